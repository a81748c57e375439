/*
 * Google Play services task that GcmNetworkManager runs on the schedule set in
 * Common.scheduleBackgroundTask. Each run checks the background preference again and then starts a
 * FeedFetchTask for the default news feed.
 */
package pl.tajchert.sgh.api;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

import pl.tajchert.sgh.Common;

/***
 * Background sync task run through GcmNetworkManager, scheduled hourly while the "background" preference is on.
 * To adjust time intervals check Common#scheduleBackgroundTask(Context)
 * */

public class RetrieveFeedGpsService extends GcmTaskService {

    private final static String TAG = RetrieveFeedGpsService.class.getSimpleName();

    @Override
    public void onInitializeTasks() {
        // Re-applies the background preference when the system asks for tasks to be set up again,
        // so the periodic task is restored or cancelled as the user chose.
        Common.scheduleSync(getApplicationContext());
        super.onInitializeTasks();
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        //Check if we still want to sync
        if(Common.prefs.getBoolean("background", true)) {
            // Started with execute, so the run does not wait for the fetch to finish.
            new FeedFetchTask(true, getApplicationContext(), "NewsBackground").execute(Common.getDefaultNewsUrl());
        }
        // Success is reported as soon as the fetch is started; the fetch's own outcome never
        // reaches the scheduler.
        return GcmNetworkManager.RESULT_SUCCESS;
    }
}
