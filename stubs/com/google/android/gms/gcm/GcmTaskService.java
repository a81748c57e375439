// Stand-in for the Play services GCM Network Manager GcmTaskService (not served): the service a scheduled task runs in.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    public void onInitializeTasks() {
    }

    public abstract int onRunTask(TaskParams params);

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, unlike Play services, whose task service binds so that the scheduler
        // can run its tasks.
        return null;
    }
}
