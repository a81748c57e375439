// Stand-in for Fabric's Crashlytics kit (not served): the kit handed to Fabric.with.
package com.crashlytics.android;

/**
 * Empty here, unlike the real kit, which has static logging methods.
 */
public class Crashlytics {
}
