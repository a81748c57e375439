/*
 * Fills the four view fields of an ActivityMain from its inflated layout and clears them again.
 * bind looks up each view by its R.id through the ButterKnife Finder and casts it to the field's
 * type. The quoted field name goes into the error raised when a required view is missing. unbind
 * sets the same four fields back to null, so the target no longer holds those views.
 */
package pl.tajchert.sgh.ui;

import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import pl.tajchert.sgh.R;

public class ActivityMain$$ViewBinder<T extends pl.tajchert.sgh.ui.ActivityMain> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
    target.fab = finder.castView(view, R.id.fab, "field 'fab'");
    view = finder.findRequiredView(source, R.id.drawer, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.navigation_view, "field 'navigationView'");
    target.navigationView = finder.castView(view, R.id.navigation_view, "field 'navigationView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.fab = null;
    target.drawerLayout = null;
    target.navigationView = null;
    target.toolbar = null;
  }
}
