/*
 * Binds the events fragment's four view fields to their layout views by id, and sends clicks on
 * the login view through a debouncing listener to clickFacebook. bind must run before the fragment
 * touches those fields. unbind sets all four back to null so the fragment holds no views after
 * teardown.
 */
package pl.tajchert.sgh.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import pl.tajchert.sgh.R;

public class FragmentEvents$$ViewBinder<T extends FragmentEvents> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout. The message string names the
    // field and method that needed it.
    view = finder.findRequiredView(source, R.id.facebookLogin, "field 'loginButton' and method 'clickFacebook'");
    target.loginButton = finder.castView(view, R.id.facebookLogin, "field 'loginButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.clickFacebook();
      }
    });
    view = finder.findRequiredView(source, R.id.facebook_description, "field 'facebookDescription'");
    target.facebookDescription = finder.castView(view, R.id.facebook_description, "field 'facebookDescription'");
    view = finder.findRequiredView(source, R.id.recyclerFacebook, "field 'recyclerFacebook'");
    target.recyclerFacebook = finder.castView(view, R.id.recyclerFacebook, "field 'recyclerFacebook'");
    view = finder.findRequiredView(source, R.id.swipeRefresh, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefresh, "field 'swipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.loginButton = null;
    target.facebookDescription = null;
    target.recyclerFacebook = null;
    target.swipeRefreshLayout = null;
  }
}
