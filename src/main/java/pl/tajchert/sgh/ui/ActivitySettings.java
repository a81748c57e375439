/*
 * Settings screen that lets the user turn background notifications on or off, open the social
 * channels and team screens, send an app invite, and pick a study degree. The notification state
 * lives in Common.prefs under "background", which defaults to true. onResume copies that value
 * into the switch and icon, while taps go through toggleNotifications, which writes the preference
 * and schedules or cancels the background task. The degree is kept as whichever news URL Common
 * stores. loadStudyDegree and showDegreeDialog both map the DSL URL to option 1 and any other URL
 * to option 0. Saving the dialog writes a new URL and pushes the choice to the Parse installation.
 */
package pl.tajchert.sgh.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.SaveCallback;

import de.greenrobot.event.EventBus;

import io.ralvavik.DataEvent;
import io.ralvavik.ErrorEvent;
import io.ralvavik.Ralvavik;
import io.ralvavik.IcelitycsDataType;

import pl.tajchert.sgh.Common;
import pl.tajchert.sgh.R;
import pl.tajchert.sgh.model.PlaceList;

public class ActivitySettings extends AppCompatActivity{
    private static final String TAG = ActivitySettings.class.getSimpleName();
    /**
     * Holds the degree dialog built by showDegreeDialog and is used to stop a second dialog
     * opening on top of it.
     */
    public AlertDialog dialog;
    /**
     * Pending choice in the degree dialog. showDegreeDialog resets it from the stored URL on each
     * opening, and the single-choice listener updates it before Save reads it.
     */
    private String degreeCode = "DSM";
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.switchNotification)
    SwitchCompat switchCompatNotifications;
    @Bind(R.id.notification_title)
    TextView notification_title;
    @Bind(R.id.socialTitle)
    TextView socialTitle;
    @Bind(R.id.studyDegreeTitle)
    TextView studyDegreeTitle;
    @Bind(R.id.studyDegree)
    TextView studyDegreeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must follow setContentView, because binding looks up views in the inflated layout. It
        // must also precede setSupportActionBar, which needs the bound toolbar field.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.app_name));

        // getSupportActionBar is usable here because setSupportActionBar installed the bound
        // toolbar just above.
        getSupportActionBar().setTitle(getString(R.string.action_settings));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        if (Common.tracker != null) {
            Common.tracker.setScreenName("Settings");
            Common.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        // Fills in the degree label now; the notification switch is set later, in onResume.
        loadStudyDegree();
    }

    /**
     * Sets the degree label: index 1 of degree_dialog_options when the stored news URL equals the
     * DSL feed, and index 0 otherwise, including a URL that matches neither feed. Does nothing if
     * the label view is not bound.
     */
    public void loadStudyDegree(){
        if(studyDegreeText != null) {
            // This is the same comparison showDegreeDialog uses, and the two must agree for the
            // label to match the dialog's preselected option.
            if ("http://administracja.sgh.waw.pl/pl/DSL/_layouts/listfeed.aspx?List=5038cd92-c04c-4ab5-b4a2-4dc4177ec995".equals(Common.getDefaultNewsUrl())) {
                studyDegreeText.setText(getResources().getStringArray(R.array.degree_dialog_options)[1]);
            } else {
                studyDegreeText.setText(getResources().getStringArray(R.array.degree_dialog_options)[0]);
            }
        }
    }

    @OnClick(R.id.notification_title)
    public void onTitleClicked (){
        toggleNotifications();
    }

    @OnClick(R.id.switchNotification)
    public void onSwitchNotifClicked (){
        // The tap has already flipped the switch: undo it so toggleNotifications flips it once.
        switchCompatNotifications.toggle();
        toggleNotifications();
    }

    @OnClick(R.id.socialTitle)
    public void onSocialChannelsClick(){
        Intent newIntent = new Intent(this, ActivitySocialChannels.class);
        startActivity(newIntent);
    }

    @OnClick(R.id.teamTitle)
    public void onTeamClick(){
        Intent newIntent = new Intent(this, ActivityTeam.class);
        startActivity(newIntent);
    }

    @OnClick(R.id.inviteTitle)
    public void onInviteClick(){
        sendAppInvite(getString(R.string.app_invite_message), getString(R.string.app_invite_title), getString(R.string.app_invite_action));
    }

    @OnClick(R.id.studyDegreeView)
    public void onStudyDegreeClick(){
        showDegreeDialog();
    }

    /**
     * Builds an app invite intent and starts it with request code 32. If no activity can handle
     * it, falls back to a plain-text share of the message followed by the site address.
     */
    public void sendAppInvite(String message, String title, String actionText) {
        try {
            Intent intent = new AppInviteInvitation.IntentBuilder(title)
                    .setMessage(message)
                    .setCustomImage(Uri.parse("http://campusnews.example/assets/img/icon/512x512.png"))
                    .setCallToActionText(actionText)
                    .build();
            Answers.getInstance().logCustom(new CustomEvent("App Invite start"));
            startActivityForResult(intent, 32);
        } catch (ActivityNotFoundException e) {
            // Cuts the exception message to its first 100 characters before logging it as an event
            // attribute; a null message is passed on unchanged.
            String short_message = e.getLocalizedMessage();
            if(short_message != null && short_message.length() > 100){
                short_message = short_message.substring(0,100);
            }
            Answers.getInstance().logCustom(new CustomEvent("App Invite fail").putCustomAttribute("exception", short_message));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, message +" http://campusnews.example/");
            shareIntent.setType("text/plain");
            startActivity(shareIntent);
        }
    }

    /**
     * Flips the notification state. The preference receives the negation of the switch's current
     * state, and then the switch is set to match, so both end on the same value. Example: switch
     * checked, so the preference becomes false, the switch becomes unchecked, the background task
     * is cancelled and the off icon is shown. Does nothing if the switch is not bound.
     */
    private void toggleNotifications(){
        if(switchCompatNotifications != null) {
            Common.prefs.edit().putBoolean("background", !switchCompatNotifications.isChecked()).apply();
            switchCompatNotifications.setChecked(!switchCompatNotifications.isChecked());
            // This reads the switch after the flip, so unchecked here means notifications were
            // just turned off.
            if (!switchCompatNotifications.isChecked()) {
                Common.cancelBackgroundTask(getApplicationContext());
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_notifications_off_24dp);
                // setCompoundDrawables draws nothing for a drawable without bounds, so the
                // intrinsic size is set first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                notification_title.setCompoundDrawables(drawable, null, null, null);
            }else{
                Common.scheduleBackgroundTask(getApplicationContext());
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_notifications_24dp);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                notification_title.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    /**
     * Syncs the switch and icon from the stored preference, treating a missing value as on. Unlike
     * toggleNotifications, it neither schedules nor cancels the background task.
     */
    private void updateNotificationIcon(){
        if(Common.prefs.getBoolean("background", true)){
            if(switchCompatNotifications != null) {
                switchCompatNotifications.setChecked(true);
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_notifications_24dp);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                notification_title.setCompoundDrawables(drawable, null, null, null);
            }
        } else {
            if(switchCompatNotifications != null) {
                switchCompatNotifications.setChecked(false);
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_notifications_off_24dp);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                notification_title.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen comes back, so a preference changed elsewhere shows up here.
        updateNotificationIcon();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Opens a single-choice degree dialog unless one is already showing. The preselected option
     * and degreeCode both start from the stored news URL. Picking an item only changes degreeCode;
     * only the Save button applies it.
     */
    private void showDegreeDialog(){
        if(dialog == null || !dialog.isShowing()) {
            String[] optionsString = getResources().getStringArray(R.array.degree_dialog_options);

            // Reset on each opening so that a choice left over from a dialog dismissed without
            // saving is not applied.
            degreeCode = "DSM";
            int defaultOption = 0;
            if ("http://administracja.sgh.waw.pl/pl/DSL/_layouts/listfeed.aspx?List=5038cd92-c04c-4ab5-b4a2-4dc4177ec995".equals(Common.getDefaultNewsUrl())) {
                defaultOption = 1;
                degreeCode = "DSL";
            }


            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.ThemedDialogStyle);
            builder.setTitle(getString(R.string.degree_dialog_title));
            builder.setCancelable(true);
            builder.setSingleChoiceItems(optionsString, defaultOption,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Indices follow degree_dialog_options: 0 is DSM and 1 is DSL. Any other index
                    // leaves degreeCode unchanged.
                    switch (which) {
                        case 0:
                            degreeCode = "DSM";
                            break;
                        case 1:
                            degreeCode = "DSL";
                            break;
                    }
                }
            });
            builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // Removes the sticky PlaceList event from the default EventBus, so later
                    // subscribers do not receive the cached list from before the degree change.
                    EventBus.getDefault().removeStickyEvent(PlaceList.class);
                    if(degreeCode != null){
                        if ("DSL".equals(degreeCode)) {
                            Common.setNewsUrl("http://administracja.sgh.waw.pl/pl/DSL/_layouts/listfeed.aspx?List=5038cd92-c04c-4ab5-b4a2-4dc4177ec995");
                        } else if ("DSM".equals(degreeCode)) {
                            Common.setNewsUrl("http://administracja.sgh.waw.pl/pl/DSM/_layouts/listfeed.aspx?List=579811a8-5a54-4825-9a23-66ab07ea177c");
                        }
                    }
                    // Re-reads the label through getDefaultNewsUrl after the URL has been changed.
                    loadStudyDegree();
                    // The installation record gets the degree code and device id, then saves in
                    // the background. The callback logs a Ralvavik data event on success, or an
                    // error event carrying the Parse error code on failure.
                    ParseInstallation.getCurrentInstallation().put("study_degree", degreeCode);
                    ParseInstallation.getCurrentInstallation().put("device_id", Common.getAndroidId(ActivitySettings.this));
                    ParseInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if(e == null) {
                                Ralvavik.getInstance().logEvent(new DataEvent(ParseInstallation.getCurrentInstallation())
                                        .setType(IcelitycsDataType.WRITE)
                                        .setMethodName("showDegreeDialog")
                                        .setScreenName("Settings")
                                        .setResourceName("CurrentInstallation"));
                            } else {
                                Ralvavik.getInstance().logError(new ErrorEvent(e)
                                        .setType(IcelitycsDataType.WRITE)
                                        .setResponseCode(e.getCode())
                                        .setMethodName("showDegreeDialog")
                                        .setScreenName("Settings")
                                        .setResourceName("CurrentInstallation"));
                            }
                            Log.d(TAG, "done: ");
                        }
                    });
                    // Cleared so the next tap opens a new dialog. A cancelled dialog is let
                    // through instead by the isShowing check.
                    dialog = null;
                }
            });
            // builder.show creates, displays and returns the dialog, so the guard above sees it as
            // showing.
            dialog = builder.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in onCreate, acts like the back button.
            case android.R.id.home:
                onBackPressed();
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
