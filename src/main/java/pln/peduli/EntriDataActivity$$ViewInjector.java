/*
 * Binds the six views that EntriDataActivity uses to its fields by view id; each lookup throws,
 * naming the field, if the layout lacks that view, and reset sets every field back to null.
 */
package pln.peduli;

import android.view.View;

import butterknife.ButterKnife;

public class EntriDataActivity$$ViewInjector<T extends EntriDataActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgPreview, "field 'imgPreview'");
    target.imgPreview = finder.castView(view, R.id.imgPreview, "field 'imgPreview'");
    view = finder.findRequiredView(source, R.id.edKeterangan, "field 'edKeterangan'");
    target.edKeterangan = finder.castView(view, R.id.edKeterangan, "field 'edKeterangan'");
    view = finder.findRequiredView(source, R.id.edLocation, "field 'edLocation'");
    target.edLocation = finder.castView(view, R.id.edLocation, "field 'edLocation'");
    view = finder.findRequiredView(source, R.id.spArea, "field 'spArea'");
    target.spArea = finder.castView(view, R.id.spArea, "field 'spArea'");
    view = finder.findRequiredView(source, R.id.spRayon, "field 'spRayon'");
    target.spRayon = finder.castView(view, R.id.spRayon, "field 'spRayon'");
    view = finder.findRequiredView(source, R.id.spBidang, "field 'spBidang'");
    target.spBidang = finder.castView(view, R.id.spBidang, "field 'spBidang'");
  }

  /**
   * After reset the fields stay null until inject runs again.
   */
  @Override public void reset(T target) {
    target.imgPreview = null;
    target.edKeterangan = null;
    target.edLocation = null;
    target.spArea = null;
    target.spRayon = null;
    target.spBidang = null;
  }
}
