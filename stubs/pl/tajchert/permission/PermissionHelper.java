// Stand-in for the maker's permission library: asks Android for a runtime permission and calls back with the answer.
package pl.tajchert.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public class PermissionHelper {

    private static final Map<Integer, PermissionCallback> pending = new HashMap<>();
    private static int nextCode = 1;

    public static void init(Context context) {
        pending.clear();
    }

    public static void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted();
            return;
        }
        int code = nextCode;
        nextCode = nextCode % 0xffff + 1;
        pending.put(code, callback);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, code);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pending.remove(requestCode);
        if (callback == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionDenied();
        }
    }
}
