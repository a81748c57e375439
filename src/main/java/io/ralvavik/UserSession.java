/*
 * Holds the device info and a per-install UUID taken from storage.
 */
package io.ralvavik;

import java.util.UUID;

class UserSession {
  private final DeviceInfo deviceInfo;
  private String userId = "";
  final String userIdRalvavik;

  UserSession(PreferencesStorage storage, DeviceInfo deviceInfo) {
    this.userIdRalvavik = loadOrCreateUserId(storage);
    this.deviceInfo = deviceInfo;
  }

  String getUserId() {
    return userId;
  }

  DeviceInfo getDeviceInfo() {
    return deviceInfo;
  }

  private String loadOrCreateUserId(PreferencesStorage storage) {
    String uuid = storage.getUserUuid();
    // On first launch storage returns null, so a random UUID is created and saved; later launches
    // reuse it.
    if (uuid == null) {
      uuid = UUID.randomUUID().toString();
      storage.setUserUuid(uuid);
    }

    return uuid;
  }
}
