/*
 * ButterKnife view binder for HolderFacebookPost. bind finds each required id in the source view,
 * casts the view to the field's type and assigns it to the holder. unbind nulls the same six
 * fields. A missing id makes findRequiredView fail, so the post layout must contain every view.
 */
package pl.tajchert.sgh.ui.recyclers;

import android.view.View;

import butterknife.ButterKnife;

import pl.tajchert.sgh.R;

public class HolderFacebookPost$$ViewBinder<T extends HolderFacebookPost> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view is cast to ProfilePictureView, which is the type of the holder's field.
    view = finder.findRequiredView(source, R.id.imageProfile, "field 'imageProfile'");
    target.imageProfile = finder.castView(view, R.id.imageProfile, "field 'imageProfile'");
    view = finder.findRequiredView(source, R.id.author, "field 'author'");
    target.author = finder.castView(view, R.id.author, "field 'author'");
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.castView(view, R.id.date, "field 'date'");
    view = finder.findRequiredView(source, R.id.likesCount, "field 'likesCount'");
    target.likesCount = finder.castView(view, R.id.likesCount, "field 'likesCount'");
  }

  /**
   * Clears the references so the holder stops pointing at its views.
   */
  @Override public void unbind(T target) {
    target.imageProfile = null;
    target.author = null;
    target.image = null;
    target.content = null;
    target.date = null;
    target.likesCount = null;
  }
}
