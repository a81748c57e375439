/*
 * Copies the detail screen's views into the activity's view fields and clears them again. bind
 * looks up each of the 22 view ids in the source with findRequiredView and assigns the result
 * through castView, which takes its target type from the field being assigned. The quoted text
 * names the field in the error ButterKnife raises when a view is absent or has the wrong type.
 * unbind sets the same 22 fields to null, so bind must run before the activity reads any of them,
 * and none may be read after unbind.
 */
package pl.tajchert.sgh.ui;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import pl.tajchert.sgh.R;

/**
 * T is bounded by ActivityScheduleDetail so the binder can write that class's package-visible view
 * fields directly; private fields could not be assigned from here.
 */
public class ActivityScheduleDetail$$ViewBinder<T extends ActivityScheduleDetail> implements ButterKnife.ViewBinder<T> {

  /**
   * source is where the ids are searched, which is the activity itself when it calls
   * ButterKnife.bind(this). Lookups run in declaration order, so an exception from one lookup
   * leaves every later field unassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup and only carries each found view into the cast that
    // follows it.
    View view;
    // Each pair is the same two steps: find the view by id, then cast it to the field's type and
    // store it.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'");
    target.collapsingToolbar = finder.castView(view, R.id.collapsing_toolbar, "field 'collapsingToolbar'");
    view = finder.findRequiredView(source, R.id.fab_web, "field 'fabWeb'");
    target.fabWeb = finder.castView(view, R.id.fab_web, "field 'fabWeb'");
    // The layout id loadingIndicator differs from the field name loadingLayout, and the quoted
    // text uses the field name so any error points at the Java field.
    view = finder.findRequiredView(source, R.id.loadingIndicator, "field 'loadingLayout'");
    target.loadingLayout = finder.castView(view, R.id.loadingIndicator, "field 'loadingLayout'");
    view = finder.findRequiredView(source, R.id.titleTitle, "field 'titleTitle'");
    target.titleTitle = finder.castView(view, R.id.titleTitle, "field 'titleTitle'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.typeTitle, "field 'typeTitle'");
    target.typeTitle = finder.castView(view, R.id.typeTitle, "field 'typeTitle'");
    view = finder.findRequiredView(source, R.id.type, "field 'type'");
    target.type = finder.castView(view, R.id.type, "field 'type'");
    view = finder.findRequiredView(source, R.id.studyTypeTitle, "field 'studyTypeTitle'");
    target.studyTypeTitle = finder.castView(view, R.id.studyTypeTitle, "field 'studyTypeTitle'");
    view = finder.findRequiredView(source, R.id.studyType, "field 'studyType'");
    target.studyType = finder.castView(view, R.id.studyType, "field 'studyType'");
    view = finder.findRequiredView(source, R.id.employeeTitle, "field 'employeeTitle'");
    target.employeeTitle = finder.castView(view, R.id.employeeTitle, "field 'employeeTitle'");
    view = finder.findRequiredView(source, R.id.employee, "field 'employee'");
    target.employee = finder.castView(view, R.id.employee, "field 'employee'");
    view = finder.findRequiredView(source, R.id.signatureTitle, "field 'signatureTitle'");
    target.signatureTitle = finder.castView(view, R.id.signatureTitle, "field 'signatureTitle'");
    view = finder.findRequiredView(source, R.id.signature, "field 'signature'");
    target.signature = finder.castView(view, R.id.signature, "field 'signature'");
    view = finder.findRequiredView(source, R.id.timeTitle, "field 'timeTitle'");
    target.timeTitle = finder.castView(view, R.id.timeTitle, "field 'timeTitle'");
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = finder.castView(view, R.id.time, "field 'time'");
    view = finder.findRequiredView(source, R.id.roomTitle, "field 'roomTitle'");
    target.roomTitle = finder.castView(view, R.id.roomTitle, "field 'roomTitle'");
    view = finder.findRequiredView(source, R.id.room, "field 'room'");
    target.room = finder.castView(view, R.id.room, "field 'room'");
    view = finder.findRequiredView(source, R.id.groupTitle, "field 'groupTitle'");
    target.groupTitle = finder.castView(view, R.id.groupTitle, "field 'groupTitle'");
    view = finder.findRequiredView(source, R.id.group, "field 'group'");
    target.group = finder.castView(view, R.id.group, "field 'group'");
    view = finder.findRequiredView(source, R.id.datesTitle, "field 'datesTitle'");
    target.datesTitle = finder.castView(view, R.id.datesTitle, "field 'datesTitle'");
    view = finder.findRequiredView(source, R.id.dates, "field 'dates'");
    target.dates = finder.castView(view, R.id.dates, "field 'dates'");
  }

  /**
   * After this runs, the activity's Parse callback finds loadingLayout null and skips filling the
   * views, so a late reply does not touch released views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.collapsingToolbar = null;
    target.fabWeb = null;
    target.loadingLayout = null;
    target.titleTitle = null;
    target.title = null;
    target.typeTitle = null;
    target.type = null;
    target.studyTypeTitle = null;
    target.studyType = null;
    target.employeeTitle = null;
    target.employee = null;
    target.signatureTitle = null;
    target.signature = null;
    target.timeTitle = null;
    target.time = null;
    target.roomTitle = null;
    target.room = null;
    target.groupTitle = null;
    target.group = null;
    target.datesTitle = null;
    target.dates = null;
  }
}
