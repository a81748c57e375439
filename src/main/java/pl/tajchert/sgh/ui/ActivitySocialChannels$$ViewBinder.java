/*
 * Binds the toolbar and channel list of ActivitySocialChannels to views found by id, failing if
 * either is missing. unbind clears both fields, and no click handlers are attached.
 */
package pl.tajchert.sgh.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import pl.tajchert.sgh.R;

public class ActivitySocialChannels$$ViewBinder<T extends ActivitySocialChannels> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.recyclerChannels, "field 'recyclerChannels'");
    target.recyclerChannels = finder.castView(view, R.id.recyclerChannels, "field 'recyclerChannels'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.recyclerChannels = null;
  }
}
