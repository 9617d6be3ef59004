/*
 * Binds the account screen's views to the matching fields of AkunActivity and clears them again.
 * inject looks up each view by resource id in the given source and casts it to the field's
 * declared type. reset sets the same fields back to null. AkunActivity calls
 * ButterKnife.inject(this) in onCreate, and that call leads here, so the fields hold views only
 * after it runs. inject and reset cover the same fifteen fields, so a newly bound view has to be
 * added to both.
 */
package pln.peduli;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * T is bounded by AkunActivity so the code can assign that class's package-visible view fields
 * directly.
 */
public class AkunActivity$$ViewInjector<T extends pln.peduli.AkunActivity> implements ButterKnife.Injector<T> {
  /**
   * The source is what the finder searches for each id; the finder hides whether that is an
   * activity or a view.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    // castView converts the found View to the field's type, such as RecyclerView here.
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.imgPreview, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.imgPreview, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_appversion, "field 'tvAppVersion'");
    target.tvAppVersion = finder.castView(view, R.id.tv_appversion, "field 'tvAppVersion'");
    view = finder.findRequiredView(source, R.id.tv_nama, "field 'tvNama'");
    target.tvNama = finder.castView(view, R.id.tv_nama, "field 'tvNama'");
    view = finder.findRequiredView(source, R.id.tv_nip, "field 'tvNIP'");
    target.tvNIP = finder.castView(view, R.id.tv_nip, "field 'tvNIP'");
    view = finder.findRequiredView(source, R.id.tv_email, "field 'tvEmail'");
    target.tvEmail = finder.castView(view, R.id.tv_email, "field 'tvEmail'");
    view = finder.findRequiredView(source, R.id.tv_unit, "field 'tvUnit'");
    target.tvUnit = finder.castView(view, R.id.tv_unit, "field 'tvUnit'");
    view = finder.findRequiredView(source, R.id.tv_post, "field 'tvPost'");
    target.tvPost = finder.castView(view, R.id.tv_post, "field 'tvPost'");
    view = finder.findRequiredView(source, R.id.tv_supload, "field 'tvSudahUpload'");
    target.tvSudahUpload = finder.castView(view, R.id.tv_supload, "field 'tvSudahUpload'");
    view = finder.findRequiredView(source, R.id.tv_bupload, "field 'tvBelumUpload'");
    target.tvBelumUpload = finder.castView(view, R.id.tv_bupload, "field 'tvBelumUpload'");
    view = finder.findRequiredView(source, R.id.tv_ketkosong, "field 'tvKosong'");
    target.tvKosong = finder.castView(view, R.id.tv_ketkosong, "field 'tvKosong'");
    view = finder.findRequiredView(source, R.id.lay_post, "field 'lay_post'");
    target.lay_post = finder.castView(view, R.id.lay_post, "field 'lay_post'");
    view = finder.findRequiredView(source, R.id.lay_supload, "field 'lay_supload'");
    target.lay_supload = finder.castView(view, R.id.lay_supload, "field 'lay_supload'");
    view = finder.findRequiredView(source, R.id.lay_bupload, "field 'lay_bupload'");
    target.lay_bupload = finder.castView(view, R.id.lay_bupload, "field 'lay_bupload'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefresh'");
    target.swipeRefresh = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefresh'");
  }

  /**
   * Dropping every reference lets the old views be released once the activity no longer needs
   * them.
   */
  @Override public void reset(T target) {
    target.recyclerView = null;
    target.ivAvatar = null;
    target.tvAppVersion = null;
    target.tvNama = null;
    target.tvNIP = null;
    target.tvEmail = null;
    target.tvUnit = null;
    target.tvPost = null;
    target.tvSudahUpload = null;
    target.tvBelumUpload = null;
    target.tvKosong = null;
    target.lay_post = null;
    target.lay_supload = null;
    target.lay_bupload = null;
    target.swipeRefresh = null;
  }
}
