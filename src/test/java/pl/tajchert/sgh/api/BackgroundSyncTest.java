/*
 * Tests the background news sync against a MockWebServer whose /feed URL replaces the news
 * address. The hourly RetrieveFeedService and the GCM task RetrieveFeedGpsService must fetch only
 * while the background preference is on; a fetch counts as finished when a sticky PlaceList event
 * appears. Notifications are checked over repeated syncs: one for a single new item, one summary
 * for several new items, none when nothing is new. scheduleSync must set an hourly alarm aimed at
 * RetrieveFeedService and remove it once the preference is off.
 */
package pl.tajchert.sgh.api;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.android.gms.gcm.TaskParams;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import de.greenrobot.event.EventBus;
import pl.tajchert.sgh.AppTestCase;
import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.model.PlaceList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static pl.tajchert.sgh.api.FeedFetchTaskTest.item;
import static pl.tajchert.sgh.api.FeedFetchTaskTest.lead;
import static pl.tajchert.sgh.api.FeedFetchTaskTest.rss;

public class BackgroundSyncTest extends AppTestCase {
    final MockWebServer server = new MockWebServer();
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    final ShadowNotificationManager notifications = shadowOf(manager);

    @Before
    public void setUp() {
        // Set before each test, so every fetch in the test hits this server.
        Common.setNewsUrl(server.url("/feed").toString());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private void setBackground(boolean on) {
        // commit, unlike apply, writes the value before returning, so the service reads the new
        // setting.
        Common.prefs.edit().putBoolean("background", on).commit();
    }

    /** Serves the feed, lets the hourly service run and waits for the fetched list. */
    private List<Notification> syncWith(String... items) throws Exception {
        // Removed first, so the await below waits for this sync's list and not an earlier one.
        EventBus.getDefault().removeStickyEvent(PlaceList.class);
        // Cleared so the returned list holds only this sync's notifications.
        manager.cancelAll();
        server.enqueue(new MockResponse().setBody(rss(items)));
        Robolectric.buildService(RetrieveFeedService.class).create().startCommand(0, 1);
        await(() -> EventBus.getDefault().getStickyEvent(PlaceList.class) != null);
        return notifications.getAllNotifications();
    }

    @Test
    public void hourlyServiceFetchesOnlyWhileOnAndNotifiesEachNewItemOnce() throws Exception {
        setBackground(false);
        Robolectric.buildService(RetrieveFeedService.class).create().startCommand(0, 1);
        // Lets the posted work run before checking that no request was made.
        idle();
        assertEquals(0, server.getRequestCount());

        setBackground(true);
        String first = item("Rejestracja", "http://news.local/a", lead("Ruszyła"));
        List<Notification> shown = syncWith(first);
        assertEquals(1, shown.size());
        // A single new item is shown under the hash code of its title, with the title as the
        // content text.
        assertEquals("Rejestracja", shadowOf(notifications.getNotification("Rejestracja".hashCode())).getContentText());

        // Second sync: the first item is already known and two items are new, which gives one
        // summary notification.
        shown = syncWith(first, item("Stypendia", "http://news.local/b", lead("Wnioski")),
                item("Wybory", "http://news.local/c", lead("Głosowanie")));
        assertEquals(1, shown.size());
        // The summary sits under its fixed id, with the plural title for two items.
        assertEquals(app.getResources().getQuantityString(R.plurals.numberOfNotifications, 2, 2),
                shadowOf(notifications.getNotification(2143)).getContentTitle());

        // The same feed again: no item is new, so nothing is shown.
        shown = syncWith(first, item("Stypendia", "http://news.local/b", lead("Wnioski")),
                item("Wybory", "http://news.local/c", lead("Głosowanie")));
        assertEquals(0, shown.size());
    }

    @Test
    public void gcmTaskFetchesOnlyWhileOn() throws Exception {
        RetrieveFeedGpsService service = Robolectric.buildService(RetrieveFeedGpsService.class).create().get();
        setBackground(false);
        // The task runs on the same service instance both times; only the preference changes
        // between the runs.
        service.onRunTask(new TaskParams());
        idle();
        assertEquals(0, server.getRequestCount());

        setBackground(true);
        server.enqueue(new MockResponse().setBody(rss(item("Rejestracja", "http://news.local/a", lead("Ruszyła")))));
        service.onRunTask(new TaskParams());
        // The GCM task also signals its end with the sticky PlaceList.
        await(() -> EventBus.getDefault().getStickyEvent(PlaceList.class) != null);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void scheduleSyncSetsTheHourlyAlarmWithoutPlayServicesAndCancelsItWhenOff() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // No background value is written first, so this call tests the preference's default.
        Common.scheduleSync(app);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // One hour, which is 3,600,000 ms, between repeats.
        assertEquals(TimeUnit.HOURS.toMillis(1), alarm.interval);
        // The alarm's PendingIntent starts RetrieveFeedService.
        assertEquals(RetrieveFeedService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        setBackground(false);
        Common.scheduleSync(app);
        // With the preference off, the same call removes the alarm.
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
