/*
 * Checks the settings screen. The notification switch and the notification title both toggle the
 * stored preference, the switch state, the scheduled alarm and the title icon together. The degree
 * dialog rewrites the news feed address and the study degree of the Parse installation. The
 * invite, social and team rows start their own screens, and the helpers run the main looper after
 * each step so posted work has finished before anything is asserted.
 */
package pl.tajchert.sgh.ui;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import com.parse.ParseInstallation;
import com.parse.ParseObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pl.tajchert.sgh.AppTestCase;
import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ActivitySettingsTest extends AppTestCase {
    /**
     * The two news feed addresses: the degree row shows option 1 only for the DSL address and
     * option 0 for the DSM address or any other one.
     */
    static final String DSM = "http://administracja.sgh.waw.pl/pl/DSM/_layouts/listfeed.aspx?List=579811a8-5a54-4825-9a23-66ab07ea177c";
    static final String DSL = "http://administracja.sgh.waw.pl/pl/DSL/_layouts/listfeed.aspx?List=5038cd92-c04c-4ab5-b4a2-4dc4177ec995";

    private static ActivitySettings open() {
        ActivitySettings activity = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        idle();
        return activity;
    }

    private static void tap(ActivitySettings activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The degree option the degree row shows. */
    private static int degreeShown(ActivitySettings activity) {
        String[] options = activity.getResources().getStringArray(R.array.degree_dialog_options);
        // Looks up the row's text in the options array, so a text that is not in the array gives
        // -1.
        return Arrays.asList(options).indexOf(((TextView) activity.findViewById(R.id.studyDegree)).getText().toString());
    }

    /** Picks an option in the degree dialog and saves; returns the option checked when it opened. */
    private static int chooseDegree(ActivitySettings activity, int option) {
        tap(activity, R.id.studyDegreeView);
        ListView list = activity.dialog.getListView();
        // Read before the click, so it reports the degree the dialog opened with.
        int checked = list.getCheckedItemPosition();
        list.performItemClick(list.getChildAt(option), option, option);
        activity.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return checked;
    }

    /** Lets an app answer the intent, and makes intents nothing answers throw, as on a device. */
    private static void answer(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.answer";
        info.activityInfo.name = "Answer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
        // Checking activities makes Robolectric throw, as a device does, when a started intent
        // resolves to no activity, so only intents registered here can start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    private static void assertNotifications(ActivitySettings activity, boolean on) {
        // The preference counts as on when it is absent; when on, exactly one alarm is scheduled
        // and the title's left drawable is the on icon.
        assertEquals(on, Common.prefs.getBoolean("background", true));
        assertEquals(on, activity.switchCompatNotifications.isChecked());
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertEquals(on ? 1 : 0, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(on ? R.drawable.ic_notifications_24dp : R.drawable.ic_notifications_off_24dp,
                shadowOf(activity.notification_title.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void settingsToggleNotificationsChangeDegreeInviteAndOpenTheirScreens() throws Exception {
        // The test starts on the DSL address, so the row first shows option 1.
        Common.setNewsUrl(DSL);
        ActivitySettings activity = open();
        assertNotifications(activity, true);
        tap(activity, R.id.switchNotification);
        assertNotifications(activity, false);
        tap(activity, R.id.notification_title);
        assertNotifications(activity, true);

        assertEquals(1, degreeShown(activity));
        // Picking option 0 switches the feed to DSM and saves the degree to the installation,
        // which is fetched back from the server once the save has finished.
        assertEquals(1, chooseDegree(activity, 0));
        assertEquals(DSM, Common.getNewsUrl());
        assertEquals(0, degreeShown(activity));
        final ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        await(() -> !installation.isDirty() && installation.getObjectId() != null);
        assertEquals("DSM", ParseObject.createWithoutData("_Installation", installation.getObjectId()).fetch().getString("study_degree"));

        // The app invite intent is made answerable, so the screen starts it instead of falling
        // back to sharing.
        Intent invite = new Intent("com.google.android.gms.appinvite.ACTION_APP_INVITE").setPackage("com.google.android.gms");
        answer(invite);
        tap(activity, R.id.inviteTitle);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(invite.getAction(), started.getAction());
        assertEquals(activity.getString(R.string.app_invite_message), started.getStringExtra("com.google.android.gms.appinvite.MESSAGE"));

        tap(activity, R.id.socialTitle);
        assertEquals(new ComponentName(activity, ActivitySocialChannels.class), shadowOf(activity).getNextStartedActivity().getComponent());
        tap(activity, R.id.teamTitle);
        assertEquals(new ComponentName(activity, ActivityTeam.class), shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void degreeFollowsTheFeedUrlAndOnlyTheDslUrlMeansDsl() throws Exception {
        ActivitySettings activity = open();
        // With no address set, the row shows option 0.
        assertEquals(0, degreeShown(activity));
        assertEquals(0, chooseDegree(activity, 1));
        assertEquals(DSL, Common.getNewsUrl());
        assertEquals(1, degreeShown(activity));
        final ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // The installation's degree changes locally at once; the wait lets the save finish before
        // the next test.
        assertEquals("DSL", installation.getString("study_degree"));
        await(() -> !installation.isDirty());

        // An address that is neither feed still shows option 0.
        Common.setNewsUrl("http://127.0.0.1:1/feed.xml");
        activity = open();
        assertEquals(0, degreeShown(activity));
        assertEquals(0, chooseDegree(activity, 0));
    }

    @Test
    public void inviteNothingAnswersSharesTheText() {
        // Only sharing is answerable, so the app invite cannot start and the screen falls back to
        // sending the invite message as plain text with the app's address appended.
        answer(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        ActivitySettings activity = open();
        tap(activity, R.id.inviteTitle);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.app_invite_message) + " http://campusnews.example/", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
