/*
 * Finds the required checkBox view in the source, casts it to CheckBox and stores it in
 * HolderEmployee.checkBox, while unbind nulls that field.
 */
package pl.tajchert.sgh.ui.recyclers;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import pl.tajchert.sgh.R;

public class HolderEmployee$$ViewBinder<T extends HolderEmployee> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A layout without this id makes findRequiredView fail with a message naming field 'checkBox'.
    view = finder.findRequiredView(source, R.id.checkBox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkBox, "field 'checkBox'");
  }

  @Override public void unbind(T target) {
    target.checkBox = null;
  }
}
