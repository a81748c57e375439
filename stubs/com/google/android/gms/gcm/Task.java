// Stand-in for the Play services GCM Network Manager Task (not served): what a scheduled task asks for.
package com.google.android.gms.gcm;

/**
 * Has no getters and is not Parcelable, unlike the Play services Task.
 */
public abstract class Task {

    public static final int NETWORK_STATE_ANY = 2;

    Class<? extends GcmTaskService> service;
    String tag;
    boolean persisted;
    boolean updateCurrent;
    int requiredNetwork;
    boolean requiresCharging;
}
