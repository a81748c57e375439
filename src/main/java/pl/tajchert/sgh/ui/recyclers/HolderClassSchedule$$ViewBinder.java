/*
 * Connects HolderClassSchedule's six text fields to their views in the row layout and releases
 * them again. bind looks up each id under the given source with findRequiredView, which fails with
 * the quoted field name if a view is missing, then casts it to the field's type. unbind sets the
 * same six fields back to null.
 */
package pl.tajchert.sgh.ui.recyclers;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import pl.tajchert.sgh.R;

public class HolderClassSchedule$$ViewBinder<T extends HolderClassSchedule> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the view handed to ButterKnife.bind, here the row's item view, and each lookup and
   * cast pairs one id with one field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.className, "field 'name'");
    target.name = finder.castView(view, R.id.className, "field 'name'");
    view = finder.findRequiredView(source, R.id.classStudyLevel, "field 'studyType'");
    target.studyType = finder.castView(view, R.id.classStudyLevel, "field 'studyType'");
    view = finder.findRequiredView(source, R.id.classProfesor, "field 'profesor'");
    target.profesor = finder.castView(view, R.id.classProfesor, "field 'profesor'");
    view = finder.findRequiredView(source, R.id.classSignature, "field 'signature'");
    target.signature = finder.castView(view, R.id.classSignature, "field 'signature'");
    view = finder.findRequiredView(source, R.id.classDay, "field 'day'");
    target.day = finder.castView(view, R.id.classDay, "field 'day'");
    view = finder.findRequiredView(source, R.id.classTime, "field 'time'");
    target.time = finder.castView(view, R.id.classTime, "field 'time'");
  }

  /**
   * rootView is not touched, because the holder's constructor sets it rather than a binding.
   */
  @Override public void unbind(T target) {
    target.name = null;
    target.studyType = null;
    target.profesor = null;
    target.signature = null;
    target.day = null;
    target.time = null;
  }
}
