/*
 * Binds ActivityPushView's four annotated view fields (the button, the content text, the top image
 * and the toolbar) to views found by resource id in the given source. unbind nulls them again.
 * Each lookup is required, so a layout missing one of these ids fails during bind rather than
 * leaving a null field.
 */
package pl.tajchert.sgh.ui;

import android.view.View;

import butterknife.ButterKnife;

import pl.tajchert.sgh.R;

public class ActivityPushView$$ViewBinder<T extends ActivityPushView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.button, "field 'cButton'");
    target.cButton = finder.castView(view, R.id.button, "field 'cButton'");
    view = finder.findRequiredView(source, R.id.content, "field 'cContent'");
    target.cContent = finder.castView(view, R.id.content, "field 'cContent'");
    view = finder.findRequiredView(source, R.id.imageTop, "field 'cImage'");
    target.cImage = finder.castView(view, R.id.imageTop, "field 'cImage'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.cButton = null;
    target.cContent = null;
    target.cImage = null;
    target.toolbar = null;
  }
}
