/*
 * Binds the news fragment's two required views, the swipe-refresh layout and the list, into its
 * fields by id, casting each to the field's type. unbind sets both fields back to null.
 */
package pl.tajchert.sgh.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;

import pl.tajchert.sgh.R;

public class FragmentNews$$ViewBinder<T extends pl.tajchert.sgh.ui.FragmentNews> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.swipeRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.swipeRefresh, "field 'swipeRefreshLayout'"), R.id.swipeRefresh, "field 'swipeRefreshLayout'");
    target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recyclerMain, "field 'recyclerView'"), R.id.recyclerMain, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
  }
}
