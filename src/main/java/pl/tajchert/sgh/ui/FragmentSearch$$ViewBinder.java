package pl.tajchert.sgh.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import pl.tajchert.sgh.R;

/**
 * Same pattern for FragmentSearch: three required views looked up by id, failing when the inflated
 * layout lacks any of them.
 */
public class FragmentSearch$$ViewBinder<T extends FragmentSearch> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editTextName, "field 'editText'");
    target.editText = finder.castView(view, R.id.editTextName, "field 'editText'");
    view = finder.findRequiredView(source, R.id.recyclerEmployees, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerEmployees, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.adView, "field 'adView'");
    target.adView = finder.castView(view, R.id.adView, "field 'adView'");
  }

  /**
   * Nulls the fields again, so the fragment's listeners must check them before use.
   */
  @Override public void unbind(T target) {
    target.editText = null;
    target.recyclerView = null;
    target.adView = null;
  }
}
