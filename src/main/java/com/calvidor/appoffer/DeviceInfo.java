/*
 * Collects device, network and location details once and saves them as strings in a private
 * SharedPreferences file that other code reads back by key. init builds the single instance under
 * a class lock with a double null check. The constructor does all the collecting and then calls
 * saveDeviceInfo. Location comes from the last known network fix, and only when both coarse and
 * fine location permissions are granted; otherwise longitude and latitude stay at "0". The
 * preference helpers use the same file as saveDeviceInfo.
 */
package com.calvidor.appoffer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfo
{
  private static String appId = "";
  private static String networkOperator = "";
  private static String manufacturer = "";
  private static String phoneModel = "";
  private static String carrier = "";
  private static String version = "";
  private static String androidId = "";

  /**
   * Package-visible, unlike the other fields, and kept as strings because they are saved with
   * putString; "0" means no fix has been read.
   */
  static String longitude = "0";
  static String latitude = "0";
  private static String packageName = "";
  private static String connectionType;
  private static int netState = 0;
  private static DeviceInfo instance = null;

  private Context context = null;

  /**
   * The outer test skips the lock once an instance exists, and the inner test stops a thread that
   * waited on the lock from building a second one. Later calls with another context or app id are
   * ignored.
   */
  public static final void init(Context imContext, String imAppId) {
    if (instance == null)
      synchronized (DeviceInfo.class) {
        if (instance == null)
          instance = new DeviceInfo(imContext, imAppId);
      }
  }

  private DeviceInfo(Context imContext, String imAppId)
  {
    this.context = imContext;
    // With a null context nothing is collected or saved, and every static field keeps its default.
    if (this.context != null) {
      appId = imAppId;
      if ((this.context.getPackageManager().checkPermission("android.permission.ACCESS_COARSE_LOCATION", this.context.getPackageName()) == PackageManager.PERMISSION_GRANTED) && (this.context.getPackageManager().checkPermission("android.permission.ACCESS_FINE_LOCATION", this.context.getPackageName()) == PackageManager.PERMISSION_GRANTED))
      {
        LocationManager locationManager = (LocationManager)this.context.getSystemService("location");

        Location location = locationManager.getLastKnownLocation("network");
        // With no cached fix, it registers for network updates with zero minimum time and distance
        // so the listener gets the next available fix; the fields stay "0" meanwhile.
        if (location == null)
          locationManager.requestLocationUpdates("network", 0L, 0.0F, new LocationUpdateListener(this));
        else {
          longitude = String.valueOf(location.getLongitude());
          latitude = String.valueOf(location.getLatitude());
        }

      }

      TelephonyManager telManager = (TelephonyManager)this.context.getSystemService("phone");
      String deviceId = telManager.getDeviceId();
      // The device id and the Android id are joined with | and the joined string is passed through
      // HashUtil.encryptHex before being stored.
      androidId = Settings.Secure.getString(this.context.getContentResolver(), "android_id");
      androidId = deviceId + "|" + androidId;
      androidId = HashUtil.encryptHex(androidId);
      phoneModel = Build.MODEL;
      manufacturer = Build.MANUFACTURER;
      networkOperator = telManager.getNetworkOperator();
      carrier = telManager.getSimOperatorName();
      connectionType = telManager.getSimOperator();
      version = Build.VERSION.RELEASE;
      packageName = this.context.getPackageName();
      try {
        // If wifi_on is missing from system settings, the exception is swallowed and netState
        // keeps its previous value, 0 on first use.
        netState = Settings.System.getInt(this.context.getContentResolver(), "wifi_on");
      }
      catch (Settings.SettingNotFoundException e)
      {
      }

      saveDeviceInfo();
    }
  }

  public final boolean getBooleanPref(String key)
  {
    // A missing key reads as true, so a flag counts as set until putBooleanPref stores false for
    // it.
    SharedPreferences prefs = this.context.getSharedPreferences("rHOcL_J1Vd2dL9hKd", Context.MODE_PRIVATE);
    return prefs.getBoolean(key, true);
  }

  public final String getStringPref(String key) {
    SharedPreferences prefs = this.context.getSharedPreferences("rHOcL_J1Vd2dL9hKd", Context.MODE_PRIVATE);
    // A missing key reads as the empty string, never null.
    String pref = prefs.getString(key, "");
    return pref;
  }

  public final void putBooleanPref(String key, boolean value) {
    SharedPreferences prefs = this.context.getSharedPreferences("rHOcL_J1Vd2dL9hKd", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(key, value);
    // commit writes synchronously and blocks until the file is saved.
    editor.commit();
  }

  /**
   * Returns null until init has created the instance.
   */
  public static DeviceInfo getInstance()
  {
    return instance;
  }

  /**
   * Writes every collected value in one commit, with sdkversion fixed at "1.1"; any exception is
   * only printed.
   */
  private void saveDeviceInfo() {
    try {
      SharedPreferences prefs = this.context.getSharedPreferences("rHOcL_J1Vd2dL9hKd", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString("appId", appId);
      editor.putString("packageName", packageName);
      editor.putString("version", version);
      editor.putString("carrier", carrier);
      editor.putString("networkOperator", networkOperator);
      editor.putString("connectionType", connectionType);
      editor.putString("phoneModel", phoneModel);
      editor.putString("manufacturer", manufacturer);
      editor.putString("longitude", longitude);
      editor.putString("latitude", latitude);
      editor.putString("sdkversion", "1.1");
      editor.putString("android_id", androidId);
      editor.putInt("netstate", netState);
      editor.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
