/*
 * Finds the two text views of an employee search row by id, casts them and stores them in the
 * holder's name and subname fields; unbind clears both.
 */
package pl.tajchert.sgh.ui.recyclers;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import pl.tajchert.sgh.R;

public class HolderEmployeeSearch$$ViewBinder<T extends HolderEmployeeSearch> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textViewName, "field 'name'");
    target.name = finder.castView(view, R.id.textViewName, "field 'name'");
    // The id textViewSubame is used exactly as spelled and must match the id in the row layout.
    view = finder.findRequiredView(source, R.id.textViewSubame, "field 'subname'");
    target.subname = finder.castView(view, R.id.textViewSubame, "field 'subname'");
  }

  @Override public void unbind(T target) {
    target.name = null;
    target.subname = null;
  }
}
