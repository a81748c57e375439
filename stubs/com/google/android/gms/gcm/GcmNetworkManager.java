// Stand-in for the Play services GCM Network Manager (not served): keeps the scheduled tasks per service, by tag.
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GcmNetworkManager {

    public static final int RESULT_SUCCESS = 0;

    private static GcmNetworkManager instance;
    private final Map<String, Map<String, Task>> tasks = new HashMap<>();

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new GcmNetworkManager();
        }
        return instance;
    }

    /**
     * Only records the task and never runs the service's onRunTask, whereas Play services
     * schedules and runs it.
     */
    public synchronized void schedule(Task task) {
        Map<String, Task> byTag = tasks.get(task.service.getName());
        if (byTag == null) {
            byTag = new HashMap<>();
            tasks.put(task.service.getName(), byTag);
        }
        if (task.updateCurrent || !byTag.containsKey(task.tag)) {
            byTag.put(task.tag, task);
        }
    }

    public synchronized void cancelAllTasks(Class<? extends GcmTaskService> service) {
        tasks.remove(service.getName());
    }
}
