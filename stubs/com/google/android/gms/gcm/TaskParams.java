// Stand-in for the Play services GCM Network Manager TaskParams (not served): what a task run is given.
package com.google.android.gms.gcm;

/**
 * Empty, with no tag or extras, unlike the Play services class, which offers getTag.
 */
public class TaskParams {
}
