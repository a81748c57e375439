/*
 * Version code and name of the host app, copied into each uploaded session.
 */
package io.ralvavik;

interface AppInfo {

  int getVersionCode();

  String getVersionName();
}
