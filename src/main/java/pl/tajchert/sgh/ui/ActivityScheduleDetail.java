/*
 * Shows one class from the timetable and lets the user add it to a device calendar. onCreate takes
 * a Parse object id from the intent or from saved state, and fetchSchedule loads the matching
 * ClassSgh row in the background. parseSchedule turns that row into the schedule field, and
 * showSchedule fills or hides each label and value pair, links the lecturer to a local Realm
 * lookup and wires the button. A button press asks for calendar write permission, then
 * chooseCalendar and showCalendarDialog let the user pick a writable calendar. Saving stores the
 * class in Realm, records attendance on Parse and inserts one calendar event per date, all reading
 * the schedule that the fetch set.
 */
package pl.tajchert.sgh.ui;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.Profile;
import com.google.android.gms.analytics.HitBuilders;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import io.ralvavik.DataEvent;
import io.ralvavik.ErrorEvent;
import io.ralvavik.Ralvavik;
import io.realm.RealmQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import pl.tajchert.permission.PermissionCallback;
import pl.tajchert.permission.PermissionHelper;
import pl.tajchert.sgh.CalendarInfo;
import pl.tajchert.sgh.CalendarUtils;
import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.model2.Employee;
import pl.tajchert.sgh.model2.ScheduleItem;

public class ActivityScheduleDetail extends AppCompatActivity {
    private static final String TAG = ActivityScheduleDetail.class.getSimpleName();

    /**
     * Filled by ButterKnife.bind in onCreate; every view field is null before that call.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @Bind(R.id.fab_web)
    FloatingActionButton fabWeb;

    /**
     * Hidden only when a fetch succeeds. If onCreate gets no id, no fetch starts and the indicator
     * stays visible.
     */
    @Bind(R.id.loadingIndicator)
    FrameLayout loadingLayout;
    @Bind(R.id.titleTitle)
    TextView titleTitle;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.typeTitle)
    TextView typeTitle;
    @Bind(R.id.type)
    TextView type;
    @Bind(R.id.studyTypeTitle)
    TextView studyTypeTitle;
    @Bind(R.id.studyType)
    TextView studyType;
    @Bind(R.id.employeeTitle)
    TextView employeeTitle;
    @Bind(R.id.employee)
    TextView employee;
    @Bind(R.id.signatureTitle)
    TextView signatureTitle;
    @Bind(R.id.signature)
    TextView signature;
    @Bind(R.id.timeTitle)
    TextView timeTitle;
    @Bind(R.id.time)
    TextView time;
    @Bind(R.id.roomTitle)
    TextView roomTitle;
    @Bind(R.id.room)
    TextView room;
    @Bind(R.id.groupTitle)
    TextView groupTitle;
    @Bind(R.id.group)
    TextView group;
    @Bind(R.id.datesTitle)
    TextView datesTitle;
    @Bind(R.id.dates)
    TextView dates;
    /**
     * Id of the ClassSgh row being shown. It is kept in the saved state so a recreated screen
     * reloads the same row.
     */
    private String parseId;

    /**
     * Parses each piece of the dates text, written as day-month-two-digit year, e.g. "05-03-16".
     * This formatter and the one below are shared by every instance.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy"
            , Locale.ENGLISH);
    /**
     * Reads 24-hour times such as "08:00"; only the hour and minute are taken from the parsed
     * value.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm",
            Locale.ENGLISH);

    /**
     * Writable calendars from the latest chooseCalendar call, in the order the dialog lists them.
     * The save button indexes this list with selectedIndex.
     */
    private List<CalendarInfo> calendarChoices;
    /**
     * The last dialog shown, kept so that a second button press does not open another picker while
     * one is still showing.
     */
    private AlertDialog dialog;
    /**
     * Index of the checked calendar. It is reset to 0 for each new dialog and updated on every
     * tap.
     */
    private int selectedIndex;

    /**
     * Set only by the fetch callback, then read by showSchedule, both save paths and
     * addCalendarEvent.
     */
    private ScheduleItem schedule;
    /**
     * Granting opens the calendar picker. Denying asks again with this same callback, while
     * Android would still show the request.
     */
    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onPermissionGranted() {
            chooseCalendar();
        }

        @Override
        public void onPermissionDenied() {
            if (ActivityCompat.shouldShowRequestPermissionRationale(ActivityScheduleDetail.this, Manifest.permission.WRITE_CALENDAR)) {
                PermissionHelper.requestPermission(ActivityScheduleDetail.this, Manifest.permission.WRITE_CALENDAR, permissionCallback);
            }
        }
    };

    /**
     * A fresh start reads the id from the intent extra, and a recreation reads it from the bundle
     * that onSaveInstanceState wrote. With no extra, nothing is loaded. A recreation with no
     * stored id goes through loadDetail's null handling and leaves the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_detail);
        ButterKnife.bind(this);
        if (savedInstanceState == null) {
            if (getIntent() != null) {
                if (getIntent().getStringExtra("parseId") != null) {
                    parseId = getIntent().getStringExtra("parseId");
                    loadDetail(parseId);
                }
            }
        } else {
            parseId = savedInstanceState.getString("parseId");
            loadDetail(parseId);
        }
        // The action bar's own title is emptied so the class name, which showSchedule puts on the
        // collapsing toolbar, is the only title shown.
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.app_name));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Analytics is optional: without a tracker the screen view is simply not sent.
        if(Common.tracker != null) {
            Common.tracker.setScreenName("ClassDetail");
            Common.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Forwards every permission result to PermissionHelper, through which each permission request
     * in this class is made.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A null id starts no query and pops the back stack instead, or closes the screen when there
     * is nothing to pop. Any exception from the pop is ignored.
     */
    private void loadDetail(String parseId) {
        fetchSchedule(parseId);
        if(parseId == null){
            try {
                if (!getFragmentManager().popBackStackImmediate()) {
                    finish();
                }
            } catch (Exception e){
            }
        }
    }

    private void fetchSchedule(String parseId) {
        if (parseId != null) {
            // This callback is the only place where schedule is assigned, and a failed query is
            // not retried.
            ParseQuery<ParseObject> query = ParseQuery.getQuery("ClassSgh");
            query.whereEqualTo("objectId", parseId);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                    // Both an error and a missing object end in popping the back stack, or in
                    // closing the screen when there is nothing to pop. A Parse error code is
                    // passed on only when an exception exists.
                    if (e == null && parseObject != null) {
                        // The whole fetched row is logged as a data event before it is parsed.
                        Ralvavik.getInstance().logEvent(new DataEvent(parseObject)
                                .setMethodName("searchParseById")
                                .setScreenName("ScheduleDetail")
                                .setResourceName("ClassSgh"));

                        // parseSchedule returns null when the row cannot be fetched or mapped.
                        schedule = parseSchedule(parseObject);
                        // loadingLayout is null only after the view fields have been cleared, e.g.
                        // by the binder's unbind. In that case the result is kept in schedule but
                        // not displayed.
                        if(loadingLayout != null){
                            loadingLayout.setVisibility(View.GONE);
                            showSchedule(schedule);
                        }

                    } else {
                        if(e != null) {
                            Ralvavik.getInstance().logError(new ErrorEvent(e)
                                    .setMethodName("searchParseById")
                                    .setScreenName("ScheduleDetail")
                                    .setResponseCode(e.getCode())
                                    .setResourceName("ClassSgh"));
                        }
                        try {
                            if (!getFragmentManager().popBackStackImmediate()) {
                                finish();
                            }
                        } catch (Exception ex){
                        }
                    }
                }
            });
        }
    }

    /**
     * fetchIfNeeded loads the row's data if only a pointer is held. It blocks the calling thread,
     * and a ParseException from it makes the method return null. The setters do not follow the
     * column names: id_class goes to room, dates to parseId, room to studyType, studyType to
     * dates, and the object id to signature. Every other method here reads the fields under these
     * same pairings, so getParseId() yields the dates text and getDates() yields the study type
     * code.
     */
    public ScheduleItem parseSchedule(ParseObject item) {
        ScheduleItem scheduleItem = null;
        try {
             item.fetchIfNeeded();
        } catch (ParseException e){
            return scheduleItem;
        }
        try{
            scheduleItem = new ScheduleItem();
            scheduleItem.setDay(item.getString("day"));
            scheduleItem.setName(item.getString("title"));
            scheduleItem.setRoom(item.getString("id_class"));
            scheduleItem.setGroup(item.getString("group"));
            scheduleItem.setEmployee(item.getString("employee"));
            scheduleItem.setParseId(item.getString("dates"));
            scheduleItem.setStudyType(item.getString("room"));
            scheduleItem.setType(item.getString("type"));
            scheduleItem.setDates(item.getString("studyType"));
            scheduleItem.setHourStart(item.getString("start"));
            scheduleItem.setHourEnd(item.getString("end"));
            scheduleItem.setSignature(item.getObjectId());
        } catch (Exception e){
            // Any exception while mapping discards the partly filled item, and null is returned.
            scheduleItem = null;
        }
        return scheduleItem;
    }

    /**
     * Each label and value pair is filled when its value is non-empty. Otherwise both views are
     * hidden with GONE so the remaining rows close up. The name is the exception: an empty name
     * leaves the title views as they are. The schedule passed in must not be null.
     */
    private void showSchedule(ScheduleItem schedule) {
        if(schedule.getName() != null && schedule.getName().length() > 0) {
            collapsingToolbar.setTitle(schedule.getName());
            title.setText(schedule.getName());
        }
        if(schedule.getType() != null && schedule.getType().length() > 0) {
            type.setText(schedule.getType());
        } else {
            typeTitle.setVisibility(View.GONE);
            type.setVisibility(View.GONE);
        }

        // getStudyType falls back to a default label, so with a non-null schedule this row is
        // hidden only if that label's text is empty.
        String rawStudyType = getStudyType(schedule, this);
        if(rawStudyType != null && rawStudyType.length() > 0) {
            studyType.setText(rawStudyType);
        } else {
            studyTypeTitle.setVisibility(View.GONE);
            studyType.setVisibility(View.GONE);
        }

        if(schedule.getEmployee() != null && schedule.getEmployee().length() > 0) {
            String employeeName = schedule.getEmployee();
            // Only the part before the first dash is shown, e.g. "Prof X Y-AB" displays "Prof X
            // Y".
            if(employeeName.contains("-")){
                String splittedName = employeeName.split("-")[0];
                if(splittedName != null) {
                    employee.setText(splittedName);
                }
            } else {
                employee.setText(employeeName);
            }
        } else {
            employeeTitle.setVisibility(View.GONE);
            employee.setVisibility(View.GONE);
        }
        // getParseId() holds the dates column. Each semicolon becomes a line break and one
        // trailing break is removed, so "01-03-16;08-03-16;" shows as the two lines "01-03-16" and
        // "08-03-16".
        if(schedule.getParseId() != null && schedule.getParseId().length() > 0) {
            String rawDates = schedule.getParseId();
            if(rawDates.contains(";")){
                rawDates = rawDates.replace(";", "\n");
            }
            if(rawDates.endsWith("\n")){
                rawDates = rawDates.substring(0, rawDates.length()-1);
            }
            dates.setText(rawDates);
        } else {
            dates.setVisibility(View.GONE);
            datesTitle.setVisibility(View.GONE);
            // Without dates, the add-to-calendar button is made INVISIBLE, which keeps its space
            // in the layout but stops it from being used.
            fabWeb.setVisibility(View.INVISIBLE);
        }
        if(schedule.getGroup() != null && schedule.getGroup().length() > 0) {
            group.setText(schedule.getGroup());
        } else {
            group.setVisibility(View.GONE);
            groupTitle.setVisibility(View.GONE);
        }
        // The room view shows getStudyType(), which holds the room column. The signature view
        // below shows getRoom(), which holds id_class.
        if(schedule.getStudyType() != null && schedule.getStudyType().length() > 0) {
            room.setText(schedule.getStudyType());
        } else {
            room.setVisibility(View.GONE);
            roomTitle.setVisibility(View.GONE);
        }
        if(schedule.getRoom() != null && schedule.getRoom().length() > 0) {
            signature.setText(schedule.getRoom());
        } else {
            signature.setVisibility(View.GONE);
            signatureTitle.setVisibility(View.GONE);
        }
        // Day and start time are both required and the end time is optional: "Mon", "08:00" and
        // "09:30" give "Mon 08:00-09:30", and a missing end gives "Mon 08:00".
        if(schedule.getDay() != null && schedule.getDay().length() > 0
                && schedule.getHourStart() != null && schedule.getHourStart().length() > 0) {
            String timeText = schedule.getDay() + " " + schedule.getHourStart();
            if(schedule.getHourEnd() != null && schedule.getHourEnd().length() > 0){
                timeText += "-" + schedule.getHourEnd();
            }
            time.setText(timeText);
        } else {
            time.setVisibility(View.GONE);
            timeTitle.setVisibility(View.GONE);
        }

        // The lookup uses the full employee text. findEmployee cuts at the last dash itself, while
        // the display above cuts at the first dash.
        if(schedule.getEmployee() != null) {
            Employee foundEmployee = findEmployee(schedule.getEmployee());
            if(foundEmployee != null) {
                // The details screen receives the local employee's title, not the displayed text.
                final String name = foundEmployee.getTitle();
                employee.setPaintFlags(employee.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                View.OnClickListener clickListenerEmployee = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Answers.getInstance().logCustom(new CustomEvent("EmployeeClicked")
                                .putCustomAttribute("source", "schedule")
                                .putCustomAttribute("title", name));
                        Intent intent = new Intent(ActivityScheduleDetail.this, ActivityEmployeeDetails.class);
                        intent.putExtra("name", name);
                        startActivity(intent);
                    }
                };
                // Both the label and the underlined value open the details screen.
                employeeTitle.setOnClickListener(clickListenerEmployee);
                employee.setOnClickListener(clickListenerEmployee);
            }
        }
        // The listener reads schedule when it is clicked, not when it is set. A granted permission
        // leads on to chooseCalendar through permissionCallback.
        fabWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper.requestPermission(ActivityScheduleDetail.this, Manifest.permission.WRITE_CALENDAR, permissionCallback);
                // The logged signature attribute is getRoom(), which holds the id_class column.
                Answers.getInstance().logCustom(new CustomEvent("AddingEvent").putCustomAttribute("signature", schedule.getRoom()));
            }
        });
    }

    /**
     * Builds one Realm query in which every non-empty space-separated word of the name must appear
     * in the employee title, ignoring case, and returns the first match or null. Everything from
     * the last dash on is dropped first, so "Prof X Y-AB" requires "Prof", "X" and "Y" all to
     * appear in the title. A null or empty name returns null without running a query.
     */
    private Employee findEmployee(String name) {
        Employee foundEmployee = null;
        if(name != null && name.length() > 0){
            String[] namesRaw = null;
            if(name.contains("-")){
                name = name.substring(0, name.lastIndexOf("-"));
            }
            namesRaw = name.split(" ");
            RealmQuery<Employee> realmQuery = Common.realm.where(Employee.class);
            for(String nameRaw:namesRaw){
                // Double spaces produce empty words, and skipping them keeps an empty condition
                // out of the query.
                if(nameRaw != null && nameRaw.length() > 0) {
                    realmQuery = realmQuery.contains("title", nameRaw, false);
                }
            }
            foundEmployee = realmQuery.findFirst();
        }

       return foundEmployee;
    }

    /**
     * Reached through permissionCallback once calendar write access is granted. It rebuilds
     * calendarChoices on every call.
     */
    public void chooseCalendar() {
        List<CalendarInfo> calendars = CalendarUtils.getCalendars(this);
        // Nothing is shown when no calendars are returned or none is writable. items is filled in
        // the same order as calendarChoices, so a dialog index selects the matching calendar.
        if(calendars != null && calendars.size() > 0) {
            calendarChoices = new ArrayList<>();
            for(CalendarInfo calendar:calendars){
                // Calendars without a name are left out because the dialog needs a label for each
                // entry.
                if(calendar != null && calendar.name != null) {
                    // Only calendars with contributor, editor, owner or root access
                    if(calendar.accessLevel == CalendarContract.Calendars.CAL_ACCESS_ROOT || calendar.accessLevel == CalendarContract.Calendars.CAL_ACCESS_OWNER
                            || calendar.accessLevel == CalendarContract.Calendars.CAL_ACCESS_EDITOR || calendar.accessLevel == CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR) {
                        calendarChoices.add(calendar);
                    }
                }
            }

            CharSequence[] items = new CharSequence[calendarChoices.size()];
            int i = 0;
            for(CalendarInfo calendar:calendarChoices){
                items[i] = calendar.name;
                i++;
            }
            if(items.length > 0) {
                showCalendarDialog(items);
            }
        }
    }

    /**
     * Does nothing while an earlier picker is still showing. Otherwise the first calendar is
     * preselected, so saving without a tap uses it.
     */
    private void showCalendarDialog(CharSequence[] items) {
        if(dialog == null || !dialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemedDialogStyle);
            builder.setTitle(getString(R.string.class_dialog_calendar_picker_title));
            builder.setCancelable(true);
            selectedIndex = 0;
            builder.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectedIndex = which;
                }
            });
            builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // calendarChoices and selectedIndex are read at the moment of saving, and the
                    // id is passed to the calendar provider as a string.
                    String calendarId = String.valueOf(calendarChoices.get(selectedIndex).calendarId);
                    try {
                        // The local save and the Parse save run before the calendar inserts. An
                        // exception from either is printed and the events are still added. Because
                        // the local save runs first, an exception in it also skips saveAttendance.
                        saveScheduleLocally();
                        saveAttendance();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    // Events are added only when the dates text contains a semicolon. split drops
                    // the trailing empty piece, so "01-03-16;08-03-16;" adds two events with the
                    // same start and end times.
                    if(schedule.getParseId() != null && schedule.getParseId().contains(";")){
                        String[] dates = schedule.getParseId().split(";");
                        for(String date:dates){
                            if(date != null && date.length() > 0) {
                                addCalendarEvent(schedule, date, schedule.getHourStart(), schedule.getHourEnd(), calendarId);
                            }
                        }
                    }
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "onClick cancel");
                }
            });
            // Kept in dialog so the guard above can tell whether a picker is already open.
            dialog = builder.show();
        }
    }

    /**
     * Records on Parse that this installation attends the class, creating a new ClassAttending
     * object on each call. Optional fields are put only when present. The Facebook id, link and
     * 400x400 picture address are added only while a Facebook profile is logged in. saveEventually
     * saves the object later if the network is unavailable, so no result is reported here.
     */
    private void saveAttendance() {
        ParseObject attendObj = new ParseObject("ClassAttending");
        attendObj.put("name", schedule.getName());
        if(schedule.getRoom() != null) {
            // getRoom() holds the id_class column, so this writes the value back under its source
            // name.
            attendObj.put("id_class", schedule.getRoom());
        }
        if(schedule.getEmployee() != null) {
            attendObj.put("employee", schedule.getEmployee());
        }
        if(schedule.getGroup() != null){
            attendObj.put("group", schedule.getGroup());
        }

        attendObj.put("installation", ParseInstallation.getCurrentInstallation().getInstallationId());
        if (Common.getAndroidId(getApplicationContext()) != null) {
            attendObj.put("device_id", Common.getAndroidId(getApplicationContext()));
        }
        if(Profile.getCurrentProfile() != null) {
            attendObj.put("fb_id", Profile.getCurrentProfile().getId());
            attendObj.put("fb_url", Profile.getCurrentProfile().getLinkUri().toString());
            attendObj.put("fb_photo", Profile.getCurrentProfile().getProfilePictureUri(400,400).toString());
        }

        attendObj.saveEventually();
    }

    /**
     * Creates a new Realm ScheduleItem inside one write transaction and copies each non-null field
     * across under the same pairings. Each call adds a new row, so saving the same class twice
     * stores it twice.
     */
    private void saveScheduleLocally() {
        Common.realm.beginTransaction();
        ScheduleItem scheduleItem = Common.realm.createObject(ScheduleItem.class);
        if(schedule.getEmployee() != null) {
            scheduleItem.setEmployee(schedule.getEmployee());
        }
        if(schedule.getName() != null) {
            scheduleItem.setName(schedule.getName());
        }
        if(schedule.getSignature() != null) {
            scheduleItem.setSignature(schedule.getSignature());
        }
        if(schedule.getDay() != null) {
            scheduleItem.setDay(schedule.getDay());
        }
        if(schedule.getType() != null) {
            scheduleItem.setType(schedule.getType());
        }
        if(schedule.getHourEnd() != null) {
            scheduleItem.setHourEnd(schedule.getHourEnd());
        }
        if(schedule.getHourStart() != null) {
            scheduleItem.setHourStart(schedule.getHourStart());
        }
        if(schedule.getParseId() != null) {
            scheduleItem.setParseId(schedule.getParseId());
        }

        if(schedule.getGroup() != null) {
            scheduleItem.setGroup(schedule.getGroup());
        }

        // Every saved copy is marked as attended, whatever the source item holds.
        scheduleItem.setIsGoing(true);

        if(schedule.getStudyType() != null) {
            scheduleItem.setStudyType(schedule.getStudyType());
        }

        if(schedule.getRoom() != null) {
            scheduleItem.setRoom(schedule.getRoom());
        }
        Common.realm.commitTransaction();
    }

    /**
     * Combines the date with the start time, then the end time, on the same day. For example,
     * "05-03-16" with "08:00" and "09:30" gives an event from 08:00 to 09:30 on that day in the
     * device time zone. A missing or unparsable date or time skips the event.
     */
    private void addCalendarEvent(ScheduleItem scheduleItem, String date, String startTime, String endTime, String calendarId) {
        // Both times are required because each event needs an end as well as a start.
        if(startTime == null || endTime == null) {
            return;
        }
        ContentValues calEvent = new ContentValues();
        Calendar dateCal = Calendar.getInstance();
        Calendar timeCal = Calendar.getInstance();
        try {
            dateCal.setTime(dateFormat.parse(date));
            timeCal.setTime(timeFormat.parse(startTime));
            // dateCal holds the parsed day at midnight, so setting only the hour and minute gives
            // the exact start time.
            dateCal.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
            dateCal.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
            calEvent.put(CalendarContract.Events.DTSTART, dateCal.getTimeInMillis());

            // The end reuses dateCal, so it falls on the same day as the start.
            timeCal.setTime(timeFormat.parse(endTime));
            dateCal.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
            dateCal.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
            calEvent.put(CalendarContract.Events.DTEND, dateCal.getTimeInMillis());
        } catch (java.text.ParseException e) {
            e.printStackTrace();
            return;
        }

        // The guard reads the schedule field while the title comes from the parameter; the only
        // caller passes that same field.
        if(schedule.getName() != null) {
            calEvent.put(CalendarContract.Events.TITLE, scheduleItem.getName());
        }
        // The description is getStudyType(), which holds the room column, followed by the employee
        // text, e.g. "A101, Prof X Y-AB".
        if(scheduleItem.getStudyType() != null){
            String desc = scheduleItem.getStudyType();
            if(scheduleItem.getEmployee() != null){
                desc += ", " + scheduleItem.getEmployee();
            }
            calEvent.put(CalendarContract.Events.DESCRIPTION, desc);
        }

        // The times were built in the device's default zone, so the event is tagged with that
        // zone's id to match.
        calEvent.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        calEvent.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        // No reminder is attached to the event.
        calEvent.put(CalendarContract.Events.HAS_ALARM, 0);
        insertCalendarEvent(calEvent);
    }

    /**
     * Maps the study type code, which getDates() holds, to a display label. Null, empty and
     * unknown codes all yield the graduate daily label. An empty string is returned only when the
     * item or the context is null.
     */
    public static String getStudyType(ScheduleItem scheduleItem, Context context){
        String studyType = "";
        if(scheduleItem != null && context != null) {
            studyType = scheduleItem.getDates();
            if(studyType == null || "".equals(studyType)){
                studyType = context.getString(R.string.study_type_graduate_daily);
            } else {
                if ("DSL_dzienne".equals(studyType)) {
                    studyType = context.getString(R.string.study_type_undergraduate_daily);
                } else if ("DSL_niestac_popoludniowe".equals(studyType)) {
                    studyType = context.getString(R.string.study_type_undergraduate_evening);
                } else if ("DSL_niestac_weekendowe".equals(studyType)) {
                    studyType = context.getString(R.string.study_type_undergraduate_weekend);
                } else if ("DSM_niestac_weekendowe".equals(studyType)) {
                    studyType = context.getString(R.string.study_type_graduate_weekend);
                } else if ("DSL_ANG".equals(studyType)) {
                    studyType = context.getString(R.string.study_type_undergraduated_english);
                } else {
                    studyType = context.getString(R.string.study_type_graduate_daily);
                }
            }
        }
        return studyType;
    }

    /**
     * Inserts the row through the calendar provider and shows one toast per event. A
     * SecurityException, such as when write access has been withdrawn, and any other exception
     * both end in the failure toast rather than a crash.
     */
    private void insertCalendarEvent(ContentValues calEvent) {
        try {
            try {
                getContentResolver().insert(CalendarContract.Events.CONTENT_URI, calEvent);
                Toast.makeText(this, getString(R.string.event_added), Toast.LENGTH_LONG).show();
            } catch (SecurityException e){
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.event_added_fail), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.event_added_fail), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Hides the soft keyboard each time the screen comes to the front.
        hideKeyboard();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Home acts like back, and false is returned for it; every other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                handled = false;
                break;
            }
            default:
                handled = super.onOptionsItemSelected(item);
                break;

        }
        return handled;
    }

    /**
     * Needs a focused view for its window token; with nothing focused it does nothing.
     */
    public void hideKeyboard(){
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // parseId is stored only when it is known. On recreation a missing key reads back as null,
        // and loadDetail then leaves the screen.
        if(parseId != null) {
            outState.putString("parseId", parseId);
        }
    }

}
