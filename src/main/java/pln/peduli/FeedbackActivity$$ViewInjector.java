/*
 * Binds the refresh layout, list, comment box and send button of FeedbackActivity by view id,
 * stopping with the field's name if one is missing; reset clears all four.
 */
package pln.peduli;

import android.view.View;

import butterknife.ButterKnife;

public class FeedbackActivity$$ViewInjector<T extends FeedbackActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefresh'");
    target.swipeRefresh = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefresh'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.feedback, "field 'edFeedback'");
    target.edFeedback = finder.castView(view, R.id.feedback, "field 'edFeedback'");
    view = finder.findRequiredView(source, R.id.ivsend, "field 'ivsend'");
    target.ivsend = finder.castView(view, R.id.ivsend, "field 'ivsend'");
  }

  @Override public void reset(T target) {
    target.swipeRefresh = null;
    target.recyclerView = null;
    target.edFeedback = null;
    target.ivsend = null;
  }
}
