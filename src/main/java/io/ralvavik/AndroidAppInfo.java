/*
 * Supplies this app's version code and version name to AppInfo callers. The constructor looks up
 * the app's own package once, and the getters return the stored values. If the package cannot be
 * found, the fields keep their defaults.
 */
package io.ralvavik;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version code and name read from the package manager once, at construction.
 */
class AndroidAppInfo implements AppInfo {
  private int versionCode;
  private String versionName = "";

  AndroidAppInfo(Context context) {
    try {
      // Flags 0 asks for the basic package record only, which already carries both version fields.
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      versionCode = info.versionCode;
      versionName = info.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // Left at 0 and "".
    }
  }

  @Override
  public int getVersionCode() {
    return versionCode;
  }

  @Override
  public String getVersionName() {
    return versionName;
  }
}
