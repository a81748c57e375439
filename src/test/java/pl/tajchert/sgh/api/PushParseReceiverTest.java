/*
 * Sends Parse push broadcasts to the app's own package and checks that only payloads with
 * "shouldShow" set to true raise a notification. That notification's title and text come from the
 * payload, and its content intent opens ActivityPushView with the payload fields as extras.
 */
package pl.tajchert.sgh.api;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import pl.tajchert.sgh.AppTestCase;
import pl.tajchert.sgh.ui.ActivityPushView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PushParseReceiverTest extends AppTestCase {

    /**
     * The broadcast is limited to this package and carries the JSON under "com.parse.Data"; idle()
     * runs the main looper so the receiver has finished before the caller asserts.
     */
    private static void push(Application app, String data) {
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", data));
        idle();
    }

    @Test
    public void pushWithShouldShowNotifiesAndOpensThePushViewOthersAreSilent() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // A payload with no "shouldShow" key and one with false both stay silent, so the count is
        // still zero.
        push(app, "{\"alert\":\"Juwenalia\",\"message\":\"Koncert\"}");
        push(app, "{\"alert\":\"Juwenalia\",\"shouldShow\":false}");
        assertEquals(0, notifications.size());

        push(app, "{\"alert\":\"Juwenalia\",\"subTitle\":\"Dziś\",\"message\":\"Koncert\",\"shouldShow\":true,"
                + "\"imageUrl\":\"http://push.local/a.png\",\"buttonUrl\":\"http://push.local/bilety\"}");
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Juwenalia", shadowOf(notification).getContentTitle());
        // The notification text is the subTitle, not the message; the message only travels to the
        // opened screen.
        assertEquals("Dziś", shadowOf(notification).getContentText());
        // getSavedIntent unwraps the PendingIntent so the extras it will deliver can be checked.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActivityPushView.class.getName(), opens.getComponent().getClassName());
        assertEquals("Juwenalia", opens.getStringExtra("title"));
        assertEquals("Koncert", opens.getStringExtra("message"));
        assertEquals("http://push.local/a.png", opens.getStringExtra("imageUrl"));
        assertEquals("http://push.local/bilety", opens.getStringExtra("buttonUrl"));
    }
}
