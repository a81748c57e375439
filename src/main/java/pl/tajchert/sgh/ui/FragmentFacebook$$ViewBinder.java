/*
 * Wires the Facebook fragment's views after its layout is inflated. bind looks up each required
 * view by id, casts it into the matching target field, and gives the login button a debounced
 * click handler that calls clickFacebook. unbind sets those same four fields back to null, so the
 * fragment no longer refers to the views.
 */
package pl.tajchert.sgh.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import pl.tajchert.sgh.R;

public class FragmentFacebook$$ViewBinder<T extends pl.tajchert.sgh.ui.FragmentFacebook> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The login view is looked up once and kept in view because it is both the field value and the
    // click source. The description names both uses, so a missing view reports them together.
    view = finder.findRequiredView(source, R.id.facebookLogin, "field 'loginButton' and method 'clickFacebook'");
    target.loginButton = finder.castView(view, R.id.facebookLogin, "field 'loginButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickFacebook();
      }
    });
    target.facebookDescription = finder.castView(finder.findRequiredView(source, R.id.facebook_description, "field 'facebookDescription'"), R.id.facebook_description, "field 'facebookDescription'");
    target.recyclerFacebook = finder.castView(finder.findRequiredView(source, R.id.recyclerFacebook, "field 'recyclerFacebook'"), R.id.recyclerFacebook, "field 'recyclerFacebook'");
    target.swipeRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.swipeRefresh, "field 'swipeRefreshLayout'"), R.id.swipeRefresh, "field 'swipeRefreshLayout'");
  }

  /**
   * Clears exactly the fields that bind assigned, in the same set of four.
   */
  @Override public void unbind(T target) {
    target.loginButton = null;
    target.facebookDescription = null;
    target.recyclerFacebook = null;
    target.swipeRefreshLayout = null;
  }
}
