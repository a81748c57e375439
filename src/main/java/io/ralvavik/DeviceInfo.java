/*
 * Device and screen details that Session reads when it builds an upload payload.
 */
package io.ralvavik;

interface DeviceInfo {

  String getManufacturer();

  String getModel();

  String getSdkVersion();

  ScreenInfo getScreenInfo();

  interface ScreenInfo {

    String getResolution();

    String getScreenSize();
  }
}
