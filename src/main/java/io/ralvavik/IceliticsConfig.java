/*
 * Settings bundle built once at init. The builder creates the preferences storage, device info and
 * app info from the Context, and Ralvavik reads these package-private fields to build the user
 * session and choose a sender.
 */
package io.ralvavik;

import android.content.Context;

@SuppressWarnings("WeakerAccess")
public final class IceliticsConfig {
  final String projectKey;
  final PreferencesStorage storage;
  final DeviceInfo deviceInfo;
  final AppInfo appInfo;
  final boolean disabled;

  private IceliticsConfig(String projectKey, PreferencesStorage storage, DeviceInfo deviceInfo, AppInfo appInfo, boolean disabled) {
    this.projectKey = projectKey;
    this.storage = storage;
    this.deviceInfo = deviceInfo;
    this.appInfo = appInfo;
    this.disabled = disabled;
  }

  public static final class ConfigBuilder {
    private final PreferencesStorage storage;
    private final String projectKey;
    private final DeviceInfo deviceInfo;
    private final AppInfo appInfo;
    private boolean disabled;

    /**
     * Storage and device info are created eagerly here, so screen metrics are captured at
     * construction rather than at upload time.
     */
    public ConfigBuilder(Context context, String projectKey) {
      this.storage = new PreferencesStorage(context);
      this.projectKey = projectKey;
      this.deviceInfo = new AndroidDeviceInfo(context);
      this.appInfo = new AndroidAppInfo(context);
    }

    /**
     * Each call returns a new config that shares the same storage and info objects.
     */
    public IceliticsConfig build() {
      return new IceliticsConfig(projectKey, storage, deviceInfo, appInfo, disabled);
    }
  }
}
