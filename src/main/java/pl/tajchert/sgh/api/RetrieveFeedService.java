/*
 * AlarmManager-based fallback for background sync when Google Play services are missing.
 * scheduleAlarm and cancelAlarm build equal PendingIntents for this service, so a cancel matches
 * the alarm that was set. Each alarm delivery reaches onStartCommand, which checks the background
 * preference again and posts a FeedFetchTask for the default news feed.
 */
package pl.tajchert.sgh.api;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import pl.tajchert.sgh.Common;

/***
 * Fallback hourly sync service scheduled with AlarmManager, used when Google Play services are not available
 * (otherwise {@link pl.tajchert.sgh.api.RetrieveFeedGpsService} is used).
 *
 * To adjust time intervals check RetrieveFeedService#scheduleAlarm(Context)
 * */
public class RetrieveFeedService extends Service {

    Handler handler;

    private final static String TAG = RetrieveFeedService.class.getSimpleName();


    @Override
    public int onStartCommand (Intent intent,int flags, int startId) {
        Log.d(TAG, "onStartCommand: ");
        // onStartCommand runs on the main thread, so this Handler posts to the main looper and the
        // fetch starts after this command returns.
        handler = new Handler();
        // The preference is checked again on every alarm, so turning background sync off stops
        // fetching even before the alarm is cancelled.
        if(Common.prefs.getBoolean("background", true) && handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    new FeedFetchTask(true, getApplicationContext(), "NewsService").execute(Common.getDefaultNewsUrl());
                }
            });
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started through intents.
        return null;
    }


    /**
     * Uses the same intent and request code 0 as cancelAlarm, so the two refer to one
     * PendingIntent. Alarms set this way are cleared on reboot, unlike the persisted
     * GcmNetworkManager task.
     */
    public static void scheduleAlarm(Context context) {
        // Construct an intent that will start this service
        Intent intent = new Intent(context, RetrieveFeedService.class);
        // Create a PendingIntent to be triggered when the alarm goes off
        final PendingIntent pIntent = PendingIntent.getService(context, 0,
                intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancels any alarm already set before setting the new one, so repeated scheduling leaves
        // a single repeating alarm.
        alarmManager.cancel(pIntent);
        // Setup periodic alarm every hour
        // first start 2 seconds from now
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 2000, TimeUnit.HOURS.toMillis(1), pIntent);
    }

    /**
     * Rebuilds a matching PendingIntent (same component, request code 0) so the cancel removes the
     * alarm set by scheduleAlarm.
     */
    public static void cancelAlarm(Context context) {
        Intent intent = new Intent(context, RetrieveFeedService.class);
        PendingIntent pIntent = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pIntent);
    }
}
