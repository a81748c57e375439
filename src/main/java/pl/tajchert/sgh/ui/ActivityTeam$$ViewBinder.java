/*
 * Binds the toolbar field of ActivityTeam and attaches debounced click listeners to the fb and
 * mail views, which call onFbClick and onMailClick. Only the toolbar is kept in a field, so unbind
 * clears only that.
 */
package pl.tajchert.sgh.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import pl.tajchert.sgh.R;

public class ActivityTeam$$ViewBinder<T extends ActivityTeam> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // These views are looked up only to attach listeners; a missing id still fails here.
    view = finder.findRequiredView(source, R.id.fb, "method 'onFbClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFbClick();
      }
    });
    view = finder.findRequiredView(source, R.id.mail, "method 'onMailClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMailClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
