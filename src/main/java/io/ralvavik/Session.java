/*
 * Upload payload that combines the project key, app version, user ids, and device and screen data
 * with one batch of events. Every value except the events list is read once, in the constructor.
 */
package io.ralvavik;

import java.util.List;

/**
 * POJO for JSON serialization.
 */
class Session {

  final String source;
  final String projectKey;
  /**
   * The version code is stored as a string, for example 42 becomes "42".
   */
  final String appVerCode;
  final String appVer;
  /**
   * Comes from UserSession.getUserId(); the persisted UUID is sent separately as userIdRalvavik.
   */
  final String userId;
  final String userIdRalvavik;
  final String phoneModel;
  final String phoneManufacturer;
  final String systemVer;
  final String screenResolution;
  final String screenSize;
  /**
   * Not final. RxEventSender reads it after a failed upload to pass the batch to the unsent
   * handler.
   */
  List<IceliticsModel> events;

  Session(String projectKey, AppInfo appInfo, UserSession userSession, List<IceliticsModel> events) {
    source = "Android";
    this.projectKey = projectKey;
    appVerCode = String.valueOf(appInfo.getVersionCode());
    appVer = appInfo.getVersionName();
    userId = userSession.getUserId();
    userIdRalvavik = userSession.userIdRalvavik;

    DeviceInfo deviceInfo = userSession.getDeviceInfo();
    phoneModel = deviceInfo.getModel();
    phoneManufacturer = deviceInfo.getManufacturer();
    systemVer = deviceInfo.getSdkVersion();
    DeviceInfo.ScreenInfo screenInfo = deviceInfo.getScreenInfo();
    screenResolution = screenInfo.getResolution();
    // These are the strings AndroidDeviceInfo computed when it was built.
    screenSize = screenInfo.getScreenSize();

    this.events = events;
  }
}
