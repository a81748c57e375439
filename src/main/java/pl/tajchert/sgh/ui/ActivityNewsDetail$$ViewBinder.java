/*
 * Wires the five annotated view fields of ActivityNewsDetail to views in the inflated layout, and
 * clears them again. bind finds each view by resource id as a required view and casts it to the
 * field's type. unbind nulls the same fields, so the activity stops holding the views. The
 * description string passed with each lookup names the field, for the error raised when the id is
 * missing.
 */
package pl.tajchert.sgh.ui;

import android.view.View;

import butterknife.ButterKnife;

import pl.tajchert.sgh.R;

public class ActivityNewsDetail$$ViewBinder<T extends ActivityNewsDetail> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.date, "field 'cDate'");
    target.cDate = finder.castView(view, R.id.date, "field 'cDate'");
    view = finder.findRequiredView(source, R.id.content, "field 'cContent'");
    target.cContent = finder.castView(view, R.id.content, "field 'cContent'");
    view = finder.findRequiredView(source, R.id.title, "field 'cTitle'");
    target.cTitle = finder.castView(view, R.id.title, "field 'cTitle'");
    view = finder.findRequiredView(source, R.id.category, "field 'cCategory'");
    target.cCategory = finder.castView(view, R.id.category, "field 'cCategory'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.cDate = null;
    target.cContent = null;
    target.cTitle = null;
    target.cCategory = null;
    target.toolbar = null;
  }
}
