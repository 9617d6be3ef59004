package pln.peduli;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;

/**
 * Binds the annotated fields by view id during ButterKnife.inject. All four views are required, so
 * a missing or mistyped view fails at inject time.
 */
public class FeedbackActivity$$ViewInjector<T extends FeedbackActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefresh'");
    target.swipeRefresh = (SwipeRefreshLayout) finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefresh'");
    view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = (View) finder.findRequiredView(source, R.id.feedback, "field 'edFeedback'");
    target.edFeedback = (EditText) finder.castView(view, R.id.feedback, "field 'edFeedback'");
    view = (View) finder.findRequiredView(source, R.id.ivsend, "field 'ivsend'");
    target.ivsend = (ImageButton) finder.castView(view, R.id.ivsend, "field 'ivsend'");
  }

  /**
   * Clears the same four fields that inject sets.
   */
  @Override public void reset(T target) {
    target.swipeRefresh = null;
    target.recyclerView = null;
    target.edFeedback = null;
    target.ivsend = null;
  }
}
