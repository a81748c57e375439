/*
 * Sets up process-wide state when the app starts and exposes it through static fields:
 * preferences, the Realm store of feeds and seen ids, the analytics tracker and the ranking
 * weights. onCreate must assign prefs and realm first, because scheduleSync, addPage and the
 * FacebookEvents helpers read them. Startup then seeds default feed pages, starts background sync
 * through GcmNetworkManager or AlarmManager, and asks Parse for a Parameters object that may
 * replace the weights later. The remaining static methods read and write preference values used
 * across the app.
 */
package pl.tajchert.sgh;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.CallbackManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;
import com.parse.GetCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import io.fabric.sdk.android.Fabric;
import io.ralvavik.DataEvent;
import io.ralvavik.ErrorEvent;
import io.ralvavik.Ralvavik;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import pl.tajchert.sgh.api.RetrieveFeedGpsService;
import pl.tajchert.sgh.api.RetrieveFeedService;
import pl.tajchert.sgh.model2.Feed;
import pl.tajchert.sgh.model2.SchemaMigration;

/**
 * Runs before any activity, service or receiver of the process, so the static fields are set by
 * the time those components use them.
 */
public class Common extends Application {
    /**
     * Null until onCreate assigns it; scheduleSync checks for that, while the other static helpers
     * assume it is already set.
     */
    public static SharedPreferences prefs;
    private static final String TAG = Common.class.getSimpleName();
    //Number parameters for algorithm
    public static double daysWeight = 1;
    /**
     * Both weights start at 1 and are replaced only when the Parameters query returns, so code
     * that reads them earlier sees the defaults.
     */
    public static double peopleWeight = 1;

    public static int screenWidth;
    /**
     * Opened on the main thread in onCreate and shared directly by addPage and FacebookEvents;
     * Realm instances are bound to the thread that opened them.
     */
    public static Realm realm;
    public static ArrayList<Object> items = new ArrayList<>();
    public static CallbackManager callbackManager;

    public static Tracker tracker;
    public static int screenHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // Assigned before scheduleSync runs, because scheduleSync does nothing while prefs is
        // null.
        prefs = getSharedPreferences("com.example.sgh", Context.MODE_PRIVATE);
        // Must be open before the feed checks below, which query it straight away.
        realm = initRealm(this);

        scheduleSync(this.getApplicationContext());

        // An empty store gets the whole default list; otherwise only these two urls are ensured,
        // so a store that already holds other feeds still gains them without duplicates.
        if(realm.where(Feed.class).count() == 0) {
            addDefaultPages();
        } else {
            if (realm.where(Feed.class).equalTo("url", "679269662147904").count() == 0) {
                addPage("Czy Budynek F jeszcze stoi?", "679269662147904", false, "fb");
            }
            if (realm.where(Feed.class).equalTo("url", "183134252026219").count() == 0) {
                addPage("SGH Daily", "183134252026219", true, "fb");
            }
        }


        // A failure here is only printed, so tracker can stay null.
        try {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker("UA-00000000-0");
            tracker.enableAdvertisingIdCollection(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The local datastore has to be enabled before Parse.initialize is called.
        Parse.enableLocalDatastore(this);

        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId("PARSE_APP_ID")
                .server(System.getProperty("parse.server", "http://203.0.113.10:1337/parse/"))
                .build()
        );

        // Runs in the background; the callback may fire after other components have already read
        // the default weights.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Parameters");
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (e == null && object != null) {
                    Ralvavik.getInstance().logEvent(new DataEvent(object).setMethodName("OnCreate").setScreenName("Application").setResourceName("Parameters"));

                    // Each key is optional, and a missing key keeps the current weight.
                    if(object.containsKey("parameterDaysWeight")) {
                        daysWeight = object.getDouble("parameterDaysWeight");
                    }
                    if(object.containsKey("parameterPeopleWeight")) {
                        peopleWeight = object.getDouble("parameterPeopleWeight");
                    }

                } else {
                    Ralvavik.getInstance().logError(new ErrorEvent(e).setMethodName("OnCreate").setScreenName("Application").setResponseCode(e.getCode()).setResourceName("Parameters"));
                }
            }
        });
        Ralvavik.init(this, "pl.sghdaily");
    }

    /**
     * Every page goes through addPage, which skips urls already stored, so calling this twice
     * creates no duplicates; the boolean becomes the feed's subscribed flag.
     */
    public void addDefaultPages() {
        addPage("SGH Memes", "316352608468968", false, "fb");
        addPage("SGH", "117171761665853", true, "fb");
        addPage("Samorząd SGH", "321571687797", true, "fb");
        addPage("SGH Nieznana", "186635151542893", false, "fb");
        addPage("Dziś na Spado", "1039442782740251", true, "fb");
        addPage("SGH FAQ", "177081455790549", true, "fb");
        addPage("SGH TV", "438722566184388", false, "fb");
        addPage("Serwis Kariera SGH", "1748331298726977", false, "fb");
        addPage("Kultura dla Studenta SGH", "229431923782656", false, "fb");
        addPage("Czy Budynek F jeszcze stoi?", "679269662147904", false, "fb");
        addPage("SGH Daily", "183134252026219", true, "fb");
    }

    /**
     * Looks the feed up by url and creates it only when absent, in its own write transaction;
     * notify is stored as subscribed.
     */
    private void addPage(String name, String url, boolean notify, String source) {
        Feed existingFeed = realm.where(Feed.class).equalTo("url", url).findFirst();
        if (existingFeed == null) {
            realm.beginTransaction();
            Feed feedModel = realm.createObject(Feed.class);
            feedModel.setSubscribed(notify);
            feedModel.setName(name);
            feedModel.setUrl(url);
            feedModel.setSource(source);
            realm.commitTransaction();
        }
    }


    /**
     * The background preference defaults to on, so sync is scheduled unless the user turned it
     * off; RetrieveFeedGpsService calls this again when its tasks need to be set up anew.
     */
    public static void scheduleSync(Context context) {
        if(prefs != null) {
            if (prefs.getBoolean("background", true)) {
                scheduleBackgroundTask(context);
            } else {
                cancelBackgroundTask(context);
            }
        }
    }

    /**
     * Returns null for a null context. It first opens schema version 5 with SchemaMigration; on
     * any exception it logs and reopens with deleteRealmIfMigrationNeeded, which throws away the
     * stored feeds and seen ids if a migration is needed. A failure on that second attempt
     * propagates to the caller.
     */
    public static Realm initRealm(Context context) {
        if(context == null) {
            return null;
        }
        RealmConfiguration realmConfig = new RealmConfiguration.Builder(context).name("realmBase").schemaVersion(5L).migration(new SchemaMigration()).build();
        Realm realm = null;
        try {
            realm = Realm.getInstance(realmConfig);
        } catch (Exception e) {
            Log.e(TAG, "initRealm error: " + e.getLocalizedMessage());
            realmConfig = new RealmConfiguration.Builder(context).name("realmBase").schemaVersion(5L).deleteRealmIfMigrationNeeded().build();
            realm = Realm.getInstance(realmConfig);
        }
        return realm;
    }

    /**
     * With Google Play services, schedules an hourly task with a 15 minute flex window that
     * survives reboots and replaces any earlier task with the same tag. Otherwise it falls back to
     * RetrieveFeedService's AlarmManager alarm.
     */
    public static void scheduleBackgroundTask(Context context) {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {

            PeriodicTask task = new PeriodicTask.Builder()
                    .setService(RetrieveFeedGpsService.class)
                    .setPeriod(TimeUnit.HOURS.toSeconds(1))
                    .setFlex(TimeUnit.MINUTES.toSeconds(15))
                    .setTag("shg_daily")
                    .setPersisted(true)
                    .setUpdateCurrent(true)
                    .setRequiredNetwork(Task.NETWORK_STATE_ANY)
                    .setRequiresCharging(false)
                    .build();

            GcmNetworkManager.getInstance(context).schedule(task);
        } else {
            RetrieveFeedService.scheduleAlarm(context);
        }
    }

    /**
     * Cancels both mechanisms whichever one was scheduled, so switching the preference off also
     * stops a fallback alarm.
     */
    public static void cancelBackgroundTask(Context context) {
        GcmNetworkManager.getInstance(context).cancelAllTasks(RetrieveFeedGpsService.class);
        RetrieveFeedService.cancelAlarm(context);
    }

    /**
     * Show rate dialog after more than 35 starts
     * */
    public static boolean shouldShowRateDialog() {
        // While rate_isoff is unset, the counter rises by one per call until it passes 35 and is
        // not written after that. Starting from 0, calls 1 to 36 return false and leave it at 36,
        // and call 37 returns true. Once rate_isoff is set, nothing is counted or shown.
        boolean isOff = prefs.getBoolean("rate_isoff", false);
        boolean shouldShow = false;
        if(!isOff) {
            int counter = prefs.getInt("start_counter", 0);
            if (counter > 35) {
                shouldShow = true;
            } else {
                counter++;
                prefs.edit().putInt("start_counter", counter).apply();
            }
        }

        return shouldShow;
    }

    /**
     * Falls back to an empty string, while getDefaultNewsUrl falls back to a fixed feed address;
     * the background sync services use the latter.
     */
    public static String getNewsUrl() {
        return prefs.getString("news_url", "");
    }

    public static String getDefaultNewsUrl() {
        return prefs.getString("news_url", "http://administracja.sgh.waw.pl/pl/DSM/_layouts/listfeed.aspx?List=579811a8-5a54-4825-9a23-66ab07ea177c");
    }

    /**
     * Logs the choice as a StudyDegree analytics event, then uses commit, which writes
     * synchronously, so the value is on disk when this returns.
     */
    public static void setNewsUrl(String url) {
        Answers.getInstance().logCustom(new CustomEvent("StudyDegree")
                .putCustomAttribute("news_url", url));
        prefs.edit().putString("news_url", url).commit();
    }

    /**
     * Reads the platform's ANDROID_ID setting for this device.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
