package pln.peduli;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

/**
 * Binds the annotated fields by view id during ButterKnife.inject. Every view is required, so a
 * layout missing one of them fails at inject time rather than later.
 */
public class EntriDataActivity$$ViewInjector<T extends EntriDataActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.imgPreview, "field 'imgPreview'");
    target.imgPreview = (ImageView) finder.castView(view, R.id.imgPreview, "field 'imgPreview'");
    view = (View) finder.findRequiredView(source, R.id.edKeterangan, "field 'edKeterangan'");
    target.edKeterangan = (EditText) finder.castView(view, R.id.edKeterangan, "field 'edKeterangan'");
    view = (View) finder.findRequiredView(source, R.id.edLocation, "field 'edLocation'");
    target.edLocation = (EditText) finder.castView(view, R.id.edLocation, "field 'edLocation'");
    view = (View) finder.findRequiredView(source, R.id.spArea, "field 'spArea'");
    target.spArea = (MaterialBetterSpinner) finder.castView(view, R.id.spArea, "field 'spArea'");
    view = (View) finder.findRequiredView(source, R.id.spRayon, "field 'spRayon'");
    target.spRayon = (MaterialBetterSpinner) finder.castView(view, R.id.spRayon, "field 'spRayon'");
    view = (View) finder.findRequiredView(source, R.id.spBidang, "field 'spBidang'");
    target.spBidang = (MaterialBetterSpinner) finder.castView(view, R.id.spBidang, "field 'spBidang'");
  }

  /**
   * Clears exactly the fields that inject sets, so that no stale view references remain on the
   * target.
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
