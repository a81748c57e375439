/*
 * Receives Parse push broadcasts and turns their JSON payload into a notification only when the
 * payload sets shouldShow to true. Tapping the notification opens ActivityPushView with the title,
 * message, image url and button url as extras. Any parse or build failure is caught and printed,
 * so a malformed push shows nothing. Each shown notification is also logged as a custom analytics
 * event with its title and subtitle.
 */
package pl.tajchert.sgh.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import pl.tajchert.sgh.R;
import pl.tajchert.sgh.ui.ActivityPushView;

/**
 * Because super.onPushReceive is never called, only the handling below runs for received pushes.
 */
public class PushParseReceiver extends ParsePushBroadcastReceiver {

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        if (ACTION_PUSH_RECEIVE.equals(intent.getAction())) {

            // Any failure while reading the payload or building the notification is printed and
            // dropped, so the receiver does not crash.
            try {
                if(intent.hasExtra(KEY_PUSH_DATA)) {
                    String data = intent.getStringExtra(KEY_PUSH_DATA);
                    JSONObject dataJson = new JSONObject(data);
                    handlePushData(dataJson, context);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handlePushData(JSONObject jsonObject, Context context) throws JSONException{
        // A missing or false shouldShow makes the push silent: nothing is shown.
        if(jsonObject.has("shouldShow") && jsonObject.getBoolean("shouldShow")) {
            showNotification(jsonObject, context);
        }
    }

    /***
     * Shows a notification that opens ActivityPushView with the pushed title, message, image and button link.
     */
    private void showNotification(JSONObject jsonObject, Context context) throws  JSONException{
        // Missing keys default to empty strings, so the notification and extras get a value for
        // every field.
        String title = jsonObject.has("alert") ? jsonObject.getString("alert") : "";
        String subTitle = jsonObject.has("subTitle") ? jsonObject.getString("subTitle") : "";
        String imageUrl = jsonObject.has("imageUrl") ? jsonObject.getString("imageUrl") : "";
        String buttonUrl = jsonObject.has("buttonUrl") ? jsonObject.getString("buttonUrl") : "";
        String message = jsonObject.has("message") ? jsonObject.getString("message") : "";

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.boat_white)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.boat_big_icon))
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(subTitle);

        Intent startActivityIntent = new Intent(context, ActivityPushView.class);
        startActivityIntent.putExtra("title", title);
        startActivityIntent.putExtra("message", message);
        startActivityIntent.putExtra("imageUrl", imageUrl);
        startActivityIntent.putExtra("buttonUrl", buttonUrl);
        // With SINGLE_TOP and CLEAR_TOP, an ActivityPushView already on top is reused and gets the
        // new extras instead of a second copy being stacked.
        startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The fixed request code with FLAG_UPDATE_CURRENT makes every push reuse one PendingIntent
        // with the newest extras; this matches the fixed notification id below.
        PendingIntent startActivityPending = PendingIntent.getActivity(context, 123, startActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        //Notification intent
        notificationBuilder.setContentIntent(startActivityPending);
        //enable lights etc.
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        //Make visible even on lockscreen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        //Mark notification as a reminder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notificationBuilder.setCategory(Notification.CATEGORY_REMINDER);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        try {
            notification = notificationBuilder.build();
            // The fixed id 212 makes each new push replace the previous notification instead of
            // adding another one.
            notificationManager.notify(212, notification);
        } catch (SecurityException e) { //Retry with sound and lights only, without vibration
            // DEFAULT_ALL includes vibration; this set leaves it out for the second attempt.
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
            notification = notificationBuilder.build();
            notificationManager.notify(212, notification);
        }

        // Send CustomEvent
        Answers.getInstance().logCustom(new CustomEvent("Notification")
                .putCustomAttribute("Title", title)
                .putCustomAttribute("Subtitle", subTitle));
    }
}
