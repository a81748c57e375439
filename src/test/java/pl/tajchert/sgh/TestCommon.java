package pl.tajchert.sgh;

import android.Manifest;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric starts this in place of Common (the "Test" prefix): Android grants the manifest's
 * normal permissions on install, before the app runs, while Robolectric grants none unless asked.
 * Parse's command cache (saveEventually) stays offline for good without ACCESS_NETWORK_STATE.
 */
public class TestCommon extends Common {
    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.WAKE_LOCK);
        super.onCreate();
    }
}
