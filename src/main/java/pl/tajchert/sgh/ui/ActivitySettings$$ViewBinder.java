/*
 * Wires the ActivitySettings screen to its layout. bind looks up each required view by id in the
 * source, stores it in the matching activity field where one exists, and attaches click listeners
 * that forward to the activity's handler methods. unbind clears the same six fields so the
 * activity no longer holds those views. bind must run before any handler or field is used, since
 * the handlers read the fields it sets. A missing id fails inside findRequiredView rather than
 * leaving a null field.
 */
package pl.tajchert.sgh.ui;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import pl.tajchert.sgh.R;

public class ActivitySettings$$ViewBinder<T extends ActivitySettings> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the field assignment and the click listener below, because the same
    // view is both a field and a click target.
    view = finder.findRequiredView(source, R.id.switchNotification, "field 'switchCompatNotifications' and method 'onSwitchNotifClicked'");
    target.switchCompatNotifications = finder.castView(view, R.id.switchNotification, "field 'switchCompatNotifications'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap on the
    // switch reaches onSwitchNotifClicked only once instead of toggling twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSwitchNotifClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.notification_title, "field 'notification_title' and method 'onTitleClicked'");
    target.notification_title = finder.castView(view, R.id.notification_title, "field 'notification_title'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTitleClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.socialTitle, "field 'socialTitle' and method 'onSocialChannelsClick'");
    target.socialTitle = finder.castView(view, R.id.socialTitle, "field 'socialTitle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSocialChannelsClick();
      }
    });
    view = finder.findRequiredView(source, R.id.studyDegreeTitle, "field 'studyDegreeTitle'");
    target.studyDegreeTitle = finder.castView(view, R.id.studyDegreeTitle, "field 'studyDegreeTitle'");
    view = finder.findRequiredView(source, R.id.studyDegree, "field 'studyDegreeText'");
    target.studyDegreeText = finder.castView(view, R.id.studyDegree, "field 'studyDegreeText'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // teamTitle, inviteTitle and studyDegreeView are only click targets. No field keeps them,
    // which is why unbind does not clear them.
    view = finder.findRequiredView(source, R.id.teamTitle, "method 'onTeamClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTeamClick();
      }
    });
    view = finder.findRequiredView(source, R.id.inviteTitle, "method 'onInviteClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onInviteClick();
      }
    });
    view = finder.findRequiredView(source, R.id.studyDegreeView, "method 'onStudyDegreeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onStudyDegreeClick();
      }
    });
  }

  /**
   * Nulls every field that bind assigned. The listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.switchCompatNotifications = null;
    target.notification_title = null;
    target.socialTitle = null;
    target.studyDegreeTitle = null;
    target.studyDegreeText = null;
    target.toolbar = null;
  }
}
