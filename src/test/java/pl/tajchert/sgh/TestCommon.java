/*
 * Test application that prepares the Robolectric environment before Common's real start-up.
 * onCreate grants four manifest permissions and sets a fixed ANDROID_ID, then calls
 * super.onCreate.
 */
package pl.tajchert.sgh;

import android.Manifest;
import android.provider.Settings;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric starts this in place of Common (the "Test" prefix): Android grants the manifest's
 * normal permissions on install, before the app runs, while Robolectric grants none unless asked.
 * The device id is set here too, as a device has one from the start.
 * Parse's command cache (saveEventually) stays offline for good without ACCESS_NETWORK_STATE.
 */
public class TestCommon extends Common {
    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.WAKE_LOCK);
        // A device has an ANDROID_ID; Robolectric's host has none until one is set.
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Comes last, so Common's start-up already sees the permissions and the device id.
        super.onCreate();
    }
}
