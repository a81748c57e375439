/*
 * Connects FragmentSchedule's four view fields to the views of an inflated layout and clears them
 * again. bind looks up each view by id in source and fails if the view is absent. It then casts
 * the view to the field's type and puts the quoted field name into any error text. unbind sets the
 * same four fields back to null, and the fragment checks for null before it uses them.
 */
package pl.tajchert.sgh.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import pl.tajchert.sgh.R;

public class FragmentSchedule$$ViewBinder<T extends FragmentSchedule> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editTextName, "field 'editText'");
    target.editText = finder.castView(view, R.id.editTextName, "field 'editText'");
    view = finder.findRequiredView(source, R.id.recyclerEmployees, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerEmployees, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.adView, "field 'adView'");
    target.adView = finder.castView(view, R.id.adView, "field 'adView'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    target.editText = null;
    target.recyclerView = null;
    target.adView = null;
    target.progressBar = null;
  }
}
