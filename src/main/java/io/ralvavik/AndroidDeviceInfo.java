/*
 * Gathers device identity and screen metrics for the upload payload. All values are read once,
 * when the object is built, and the getters then return them unchanged. Build fields come from
 * static constants. Screen values come from the given Context's DisplayMetrics and are kept as
 * preformatted strings.
 */
package io.ralvavik;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

class AndroidDeviceInfo implements DeviceInfo {

  /**
   * Null Build constants become empty strings, so the getters never return null.
   */
  private final String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
  private final String model = Build.MODEL == null ? "" : Build.MODEL;
  /**
   * The integer API level is stored as its decimal string.
   */
  private final String sdkVersion = Integer.toString(Build.VERSION.SDK_INT);
  private final ScreenInfo screenInfo;

  AndroidDeviceInfo(Context context) {
    // Screen metrics are captured here, so later display changes are not reflected.
    screenInfo = new ScreenInfoImpl(context);
  }

  @Override
  public String getManufacturer() {
    return manufacturer;
  }

  @Override
  public String getModel() {
    return model;
  }

  @Override
  public String getSdkVersion() {
    return sdkVersion;
  }

  @Override
  public ScreenInfo getScreenInfo() {
    return screenInfo;
  }

  private class ScreenInfoImpl implements ScreenInfo {
    final String resolution;
    final String screenSize;

    ScreenInfoImpl(Context context) {
      DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
      // Locale.US keeps the digits ASCII whatever the device locale, for example "1080x1920".
      this.resolution = String.format(Locale.US, "%dx%d", displayMetrics.widthPixels, displayMetrics.heightPixels);
      this.screenSize = Double.toString(computeDiagonalInches(displayMetrics.widthPixels, displayMetrics.xdpi, displayMetrics.heightPixels, displayMetrics.ydpi));
    }

    /**
     * Computes the screen diagonal from the pixel sizes and densities.
     *
     * @return diagonal value in inches.
     */
    private double computeDiagonalInches(int metricsWidth, float xdpi, int metricsHeight, float ydpi) {
      // Example: 1080 px at 420 xdpi gives 2.571 in, and 1920 px at 420 ydpi gives 4.571 in. The
      // diagonal is then sqrt(6.612 + 20.898), about 5.245 in.
      double widthInches = (double) metricsWidth / xdpi;
      double heightInches = (double) metricsHeight / ydpi;
      return Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
    }

    @Override
    public String getResolution() {
      return resolution;
    }

    @Override
    public String getScreenSize() {
      return screenSize;
    }
  }
}
