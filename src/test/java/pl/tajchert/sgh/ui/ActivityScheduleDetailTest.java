/*
 * Drives the class detail screen under Robolectric, using a seeded employee directory, classes
 * saved through FragmentScheduleTest.saveClass and an in-memory calendar provider registered for
 * the calendar authority. Each test saves a class, opens the screen with its Parse object id and
 * waits for the loading indicator to go away before it reads any view. The tests follow the
 * add-to-calendar flow from the floating button through the WRITE_CALENDAR request and the
 * calendar choice dialog to the inserted events. They also check the attendance record that is
 * kept locally and uploaded to Parse.
 */
package pl.tajchert.sgh.ui;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pl.tajchert.sgh.AppTestCase;
import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.model2.DataSeeder;
import pl.tajchert.sgh.model2.Employee;
import pl.tajchert.sgh.model2.ScheduleItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityScheduleDetailTest extends AppTestCase {
    /**
     * The nano clock in base 36, added to class names and signatures so that queries on them match
     * only what this run saved.
     */
    private final String key = Long.toString(System.nanoTime(), 36);
    private Calendars calendars;

    /** The device's calendars: answers the calendar query and keeps the inserted events. */
    public static class Calendars extends ContentProvider {
        /**
         * Every inserted event, in arrival order; the id that insert returns is the event's
         * one-based position here, so the second event gets id 2.
         */
        final List<ContentValues> events = new ArrayList<>();
        /**
         * When set, query offers only the read-only calendar, so no calendar can be written to.
         */
        boolean readOnly;

        @Override public boolean onCreate() { return true; }

        /**
         * Ignores the selection and fills the caller's projection by position as id, display name
         * and access level, so the projection must have exactly three columns or addRow throws.
         * The read-only calendar comes first, so a screen that took the first row without
         * filtering would pick a calendar it cannot write to.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"1", "Święta", CalendarContract.Calendars.CAL_ACCESS_READ});
            if (readOnly) {
                return cursor;
            }
            cursor.addRow(new Object[]{"2", "Osobisty", CalendarContract.Calendars.CAL_ACCESS_OWNER});
            cursor.addRow(new Object[]{"3", "Praca", CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR});
            return cursor;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            events.add(values);
            return ContentUris.withAppendedId(uri, events.size());
        }

        @Override public String getType(Uri uri) { return null; }

        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void seedTheDirectoryAndTheCalendars() throws Exception {
        // Seeds the directory in the background and waits until at least one employee exists,
        // because the employee link lookups read that table.
        new DataSeeder.SeedTask(RuntimeEnvironment.getApplication()).execute();
        await(() -> Common.realm.where(Employee.class).count() > 0);
        // Registered again before each test, so events never carry over from one test to the next.
        calendars = Robolectric.setupContentProvider(Calendars.class, CalendarContract.AUTHORITY);
    }

    /**
     * Opens the screen for a saved class by its Parse object id and returns it only after loading
     * has ended and the views hold the class.
     */
    private ActivityScheduleDetail open(ParseObject item) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityScheduleDetail.class)
                .putExtra("parseId", item.getObjectId());
        final ActivityScheduleDetail activity = Robolectric.buildActivity(ActivityScheduleDetail.class, intent).setup().get();
        await(() -> activity.findViewById(R.id.loadingIndicator).getVisibility() == android.view.View.GONE);
        return activity;
    }

    private static String text(ActivityScheduleDetail activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Epoch millis in the default time zone for a day in March 2016, since GregorianCalendar
     * months start at 0; at(5, 8, 0) is 5 March at 08:00, which matches the shown date 05-03-16.
     */
    private static long at(int day, int hour, int minute) {
        return new GregorianCalendar(2016, 2, day, hour, minute).getTimeInMillis();
    }

    @Test
    public void showsTheClassOpensTheEmployeeAndAddsOneCalendarEventPerDateAfterTheFirstGrant() throws Exception {
        // The assertions below read back the defaults of the saved class: a Saturday lecture,
        // undergraduate daily study, group 3 and two dates one week apart.
        ParseObject item = FragmentScheduleTest.saveClass("Ekonometria " + key, "Marzec Joanna-KAE", "K-" + key);
        ActivityScheduleDetail activity = open(item);
        assertEquals("Ekonometria " + key, text(activity, R.id.title));
        assertEquals("wykład", text(activity, R.id.type));
        assertEquals(activity.getString(R.string.study_type_undergraduate_daily), text(activity, R.id.studyType));
        assertEquals("K-" + key, text(activity, R.id.signature));
        assertEquals("bud. C, s. 4", text(activity, R.id.room));
        assertEquals("3", text(activity, R.id.group));
        assertEquals("sobota 08:00-09:30", text(activity, R.id.time));
        assertEquals("05-03-16\n12-03-16", text(activity, R.id.dates));
        TextView employee = (TextView) activity.findViewById(R.id.employee);
        // The part after the hyphen is dropped from the shown name, and the underline marks that
        // the name matched a directory entry.
        assertEquals("Marzec Joanna", employee.getText().toString());
        assertTrue((employee.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        employee.performClick();
        // The tap starts the employee screen with the full directory name of the entry, titles
        // included.
        assertEquals("dr hab. Joanna Marzec", shadowOf(activity).getNextStartedActivity().getStringExtra("name"));

        activity.findViewById(R.id.fab_web).performClick();
        // The first tap only asks for WRITE_CALENDAR; the grant is then simulated in the shadow
        // application and by handing the result back to the activity.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_CALENDAR, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        // The read-only calendar is left out, so the two writable ones appear in the provider's
        // order.
        assertEquals(2, choices.getCount());
        assertEquals("Osobisty", choices.getItemAtPosition(0));
        assertEquals("Praca", choices.getItemAtPosition(1));
        // Position 1 selects the calendar with id 3, which every inserted event must carry.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Confirming also stores the class locally as attended, with the Parse object id kept as
        // its signature.
        ScheduleItem going = Common.realm.where(ScheduleItem.class).equalTo("isGoing", true).findFirst();
        assertEquals("Ekonometria " + key, going.getName());
        assertEquals(item.getObjectId(), going.getSignature());
        // One event per date, each spanning the class hours: the 08:00-09:30 slot on 5 and 12
        // March gives the two start and end pairs below.
        assertEquals(2, calendars.events.size());
        long[][] times = {{at(5, 8, 0), at(5, 9, 30)}, {at(12, 8, 0), at(12, 9, 30)}};
        for (int i = 0; i < times.length; i++) {
            ContentValues event = calendars.events.get(i);
            assertEquals("3", event.getAsString(CalendarContract.Events.CALENDAR_ID));
            assertEquals("Ekonometria " + key, event.getAsString(CalendarContract.Events.TITLE));
            assertEquals(times[i][0], (long) event.getAsLong(CalendarContract.Events.DTSTART));
            assertEquals(times[i][1], (long) event.getAsLong(CalendarContract.Events.DTEND));
        }
        // The attendance upload is asynchronous, so the query on the class signature is polled
        // until exactly one record exists; that record ties the class to this device's
        // installation id.
        final ParseQuery<ParseObject> attending = ParseQuery.getQuery("ClassAttending").whereEqualTo("id_class", "K-" + key);
        await(() -> attending.count() == 1);
        ParseObject attendance = attending.getFirst();
        assertEquals("Ekonometria " + key, attendance.getString("name"));
        assertEquals("Marzec Joanna-KAE", attendance.getString("employee"));
        assertEquals("3", attendance.getString("group"));
        assertEquals(ParseInstallation.getCurrentInstallation().getInstallationId(), attendance.getString("installation"));
    }

    @Test
    public void theEmployeeLinksOnlyToADirectoryEntryWithEveryWordOfTheName() throws Exception {
        // Each pair holds the employee string saved with the class and the name the employee
        // screen should receive, or null where no directory entry has every word, so the name is
        // neither underlined nor clickable.
        String[][] names = {{"Wierzbowski Tomasz", "dr Tomasz Wierzbowski"}, {"Tomasz Nowak-KFP", null}};
        for (String[] name : names) {
            ActivityScheduleDetail activity = open(FragmentScheduleTest.saveClass("Finanse " + key, name[0], "F-" + key));
            TextView employee = (TextView) activity.findViewById(R.id.employee);
            assertEquals(name[1] != null, (employee.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
            employee.performClick();
            Intent details = shadowOf(activity).getNextStartedActivity();
            // With no match the tap starts nothing, so the next started activity is null.
            assertEquals(name[1], details == null ? null : details.getStringExtra("name"));
        }
    }

    @Test
    public void withAccessHeldTheFirstWritableCalendarGetsAnEventForEachReadableDate() throws Exception {
        ParseObject item = FragmentScheduleTest.saveClass("Seminarium " + key, "Kornacka Elżbieta-KM", "S-" + key);
        // An unreadable entry and a trailing separator are mixed into the dates, and the hours are
        // changed before the screen loads them.
        item.put("dates", "19-03-16;TBA;26-03-16;");
        item.put("start", "17:45");
        item.put("end", "19:15");
        item.save();
        // The permission is granted before the screen opens, so the tap goes straight to the
        // dialog and no request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        ActivityScheduleDetail activity = open(item);
        activity.findViewById(R.id.fab_web).performClick();
        // Confirming without touching the list uses the preselected first writable calendar, which
        // has id 2.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The unreadable entry and the empty entry after the last separator give no event, which
        // leaves 19 and 26 March at 17:45-19:15.
        assertEquals(2, calendars.events.size());
        int[] days = {19, 26};
        for (int i = 0; i < days.length; i++) {
            assertEquals("2", calendars.events.get(i).getAsString(CalendarContract.Events.CALENDAR_ID));
            assertEquals(at(days[i], 17, 45), (long) calendars.events.get(i).getAsLong(CalendarContract.Events.DTSTART));
            assertEquals(at(days[i], 19, 15), (long) calendars.events.get(i).getAsLong(CalendarContract.Events.DTEND));
        }
    }

    @Test
    public void noEventIsAddedAfterADenialWithoutAnEndTimeOrWithoutAWritableCalendar() throws Exception {
        ParseObject item = FragmentScheduleTest.saveClass("Mikroekonomia " + key, "Kornacka Elżbieta-KM", "M-" + key);
        // Without an end time the screen shows only the start, and no event can be built.
        item.remove("end");
        item.save();
        ActivityScheduleDetail activity = open(item);
        assertEquals("sobota 08:00", text(activity, R.id.time));
        activity.findViewById(R.id.fab_web).performClick();
        ShadowActivity.PermissionsRequest denied = shadowOf(activity).getLastRequestedPermission();
        // After a denial the screen makes no new request and opens no dialog.
        activity.onRequestPermissionsResult(denied.requestCode, denied.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(denied, shadowOf(activity).getLastRequestedPermission());
        assertNull(ShadowDialog.getLatestDialog());
        // Once access is granted the dialog opens, but confirming it inserts nothing because the
        // class has no end.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        activity.findViewById(R.id.fab_web).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, calendars.events.size());
        // With only the read-only calendar the tap opens no dialog, so the latest dialog is still
        // the one confirmed earlier, which is already dismissed.
        calendars.readOnly = true;
        activity.findViewById(R.id.fab_web).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anUnknownClassClosesTheScreen() throws Exception {
        // No class on Parse has this id, so the screen finishes itself after the lookup, and the
        // test waits for that.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityScheduleDetail.class).putExtra("parseId", "x" + key);
        final ActivityScheduleDetail activity = Robolectric.buildActivity(ActivityScheduleDetail.class, intent).setup().get();
        await(activity::isFinishing);
    }

    @Test
    public void studyTypeLabelsFollowTheCodeWithGraduateDailyForAnyOther() {
        Context context = RuntimeEnvironment.getApplication();
        // Codes map to labels by position; the empty code and null fall back to graduate daily,
        // like any code not listed.
        String[] codes = {"DSL_dzienne", "DSL_niestac_popoludniowe", "DSL_niestac_weekendowe", "DSM_niestac_weekendowe", "DSL_ANG", "DSM_dzienne", "", null};
        int[] labels = {R.string.study_type_undergraduate_daily, R.string.study_type_undergraduate_evening,
                R.string.study_type_undergraduate_weekend, R.string.study_type_graduate_weekend,
                R.string.study_type_undergraduated_english, R.string.study_type_graduate_daily,
                R.string.study_type_graduate_daily, R.string.study_type_graduate_daily};
        for (int i = 0; i < codes.length; i++) {
            ScheduleItem item = new ScheduleItem();
            // getStudyType takes the code from the item's dates, so each code is set there.
            item.setDates(codes[i]);
            assertEquals(context.getString(labels[i]), ActivityScheduleDetail.getStudyType(item, context));
        }
        // A null item gives an empty label rather than an exception.
        assertEquals("", ActivityScheduleDetail.getStudyType(null, context));
    }
}
