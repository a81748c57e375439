/*
 * ButterKnife view binder for HolderFacebookEvent. bind looks up each annotated id in the source
 * view, casts the view to the field's type and assigns it to the holder. unbind nulls the same six
 * fields. findRequiredView fails when an id is missing, so the row layout must contain all six
 * views.
 */
package pl.tajchert.sgh.ui.recyclers;

import android.view.View;

import butterknife.ButterKnife;

import pl.tajchert.sgh.R;

public class HolderFacebookEvent$$ViewBinder<T extends HolderFacebookEvent> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the failure message when the view is absent.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = finder.castView(view, R.id.description, "field 'description'");
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.castView(view, R.id.date, "field 'date'");
    view = finder.findRequiredView(source, R.id.count, "field 'count'");
    target.count = finder.castView(view, R.id.count, "field 'count'");
    view = finder.findRequiredView(source, R.id.sponsoredTitle, "field 'sponsoredTitle'");
    target.sponsoredTitle = finder.castView(view, R.id.sponsoredTitle, "field 'sponsoredTitle'");
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
  }

  /**
   * Clears the references so the holder stops pointing at its views.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.description = null;
    target.date = null;
    target.count = null;
    target.sponsoredTitle = null;
    target.image = null;
  }
}
