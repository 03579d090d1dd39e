/*
 * Holds the fields of one offered app plus static helpers for downloaded archives, URL file names
 * and JSON request bodies. checkAndDeleteApk works on bare file names under AppConfig.downloadDir,
 * the same folder DownloadQueue writes into when given AppConfig.dataDir. The two JSON builders
 * combine telephony data, secure settings, a private SharedPreferences file and PointStore totals,
 * with saved preference values taking priority over live ones. Each builder returns null on a null
 * context or on any exception.
 */
package com.calvidor.appoffer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInfo
{
  /**
   * Both constructors leave these package-private fields null, and the class has no accessors for
   * them.
   */
  String version;
  String pkgName;
  String title;
  String url;
  String iconUrl;
  String description;
  String isPop;

  public AdInfo(AdwoAppOffer paramAdwoAppOffer)
  {
  }

  public AdInfo()
  {
  }

  /**
   * Returns true only when the package manager can parse paramString, a bare file name under
   * AppConfig.downloadDir, as a package archive. An exception is treated the same as a null
   * result.
   */
  public static boolean checkAndDeleteApk(Context paramContext, String paramString)
  {
    boolean found = false;
    String str = AppConfig.downloadDir + paramString;
    try
    {
      PackageInfo localPackageInfo = paramContext.getPackageManager().getPackageArchiveInfo(str, PackageManager.GET_ACTIVITIES);
      if (localPackageInfo != null)
        found = true;
    }
    catch (Exception localException1)
    {
      found = false;
    }
    finally
    {
      // An archive that cannot be parsed as a package is removed
      try
      {
        // This runs in finally, so it also happens after an exception; a failed delete or an error
        // while deleting is ignored and found stays false.
        if (!found)
        {
          File localFile = new File(str);
          if ((localFile.exists()) && (localFile.delete()))
            Log.d("Adwo Offer SDK 1.1", str + " delete");
        }
      }
      catch (Exception localException2)
      {
      }
    }
    return found;
  }

  public static String normalizePath(String paramString)
  {
    String str1 = "";
    int i = paramString.indexOf(str1);
    String str2 = paramString;
    if (i > 0)
      str2 = paramString.replace(str1, "");
    return str2;
  }

  /**
   * Only the exact "mounted" state gives true, so read-only or absent storage gives false.
   */
  public static boolean isSdCardMounted()
  {
    String str = Environment.getExternalStorageState();
    if (!str.equals("mounted"))
      return false;
    return true;
  }

  public static String getFileName(String paramString)
  {
    try
    {
      URL localURL = new URL(paramString);
      String str = localURL.getFile();
      int i = str.lastIndexOf('/');
      if (i >= 0)
        str = str.substring(i + 1);
      if (str == null)
        return null;
      return str;
    }
    catch (MalformedURLException localMalformedURLException)
    {
      localMalformedURLException.printStackTrace();
    }
    return null;
  }

  /**
   * Takes the text after the last slash and cuts it at the first dot, so "/x/app.v2.apk" gives
   * "app". A name with no dot, or one starting with a dot, returns the initial value of str2
   * instead.
   */
  public static String getBaseName(String paramString)
  {
    String str1 = paramString.substring(1 + paramString.lastIndexOf("/"));
    int i = str1.indexOf('.');
    String str2 = "";
    if (i > 0)
      str2 = str1.substring(0, str1.indexOf('.'));
    return str2;
  }

  /**
   * Digests the string's bytes, Base64-encodes the digest and turns "/" into "_" so the result
   * holds no path separator. If the algorithm is unavailable, it returns "default".
   */
  public static String hashName(String paramString)
  {
    try
    {
      MessageDigest localMessageDigest = MessageDigest.getInstance("");
      localMessageDigest.update(paramString.getBytes());
      String str = Base64Encoder.encode(localMessageDigest.digest()).replace("/", "_");
      return str;
    }
    catch (NoSuchAlgorithmException localNoSuchAlgorithmException)
    {
    }
    return "default";
  }

  /**
   * Builds the outer object from the public id, point total and package name, with the device
   * details nested under "device".
   */
  protected static String buildDeviceJson(Context paramContext, String paramString)
  {
    if (paramContext == null)
      return null;
    JSONObject localJSONObject1 = new JSONObject();
    JSONObject localJSONObject2 = new JSONObject();
    try
    {
      TelephonyManager localTelephonyManager = (TelephonyManager)paramContext.getSystemService("phone");
      // The device id and Android id are joined with "|" and passed through HashUtil.encryptHex,
      // so the "imei" value sent is hex cipher text rather than the raw ids.
      String str1 = HashUtil.encryptHex(localTelephonyManager.getDeviceId() + "|" + Settings.Secure.getString(paramContext.getContentResolver(), "android_id"));
      SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("", Context.MODE_PRIVATE);
      try
      {
        localJSONObject1.put("public_id", paramString);
        localJSONObject2.put("", 1);
        // The result of getInstance is discarded, and the total is then read through the static
        // getTotalPoints.
        PointStore.getInstance(paramContext);
        localJSONObject1.put("current_point", PointStore.getTotalPoints());
        localJSONObject1.put("", paramContext.getPackageName());
        // Each device field uses a saved preference when present and the live value otherwise. The
        // "imei" entry is read from the "android_id" preference key.
        localJSONObject2.put("imei", localSharedPreferences.getString("android_id", str1));
        localJSONObject2.put("netoperator_code", localSharedPreferences.getString("networkOperator", localTelephonyManager.getNetworkOperator()));
        localJSONObject2.put("manufacture", localSharedPreferences.getString("manufacturer", Build.MANUFACTURER));
        localJSONObject2.put("model", localSharedPreferences.getString("phoneModel", Build.MODEL));
        localJSONObject2.put("platform_type", "2");
        String str4 = localSharedPreferences.getString("version", Build.VERSION.RELEASE);
        localJSONObject2.put("os_version", str4);
        localJSONObject2.put("deviceid", AppConfig.deviceId);
        // netstate is 0 when no preference is stored.
        int j = localSharedPreferences.getInt("netstate", 0);
        localJSONObject2.put("netstate", j);
        localJSONObject1.put("device", localJSONObject2);
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
        return null;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return null;
    }
    return localJSONObject1.toString();
  }

  /**
   * Requests one page of offers starting at paramInt with a fixed length of 8. public_id comes
   * from the saved "appId" preference, not from a parameter.
   */
  protected static String buildOfferListJson(Context paramContext, int paramInt)
  {
    if (paramContext == null)
      return null;
    JSONObject localJSONObject = new JSONObject();
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("", Context.MODE_PRIVATE);
    try
    {
      localJSONObject.put("deviceid", AppConfig.deviceId);
      localJSONObject.put("public_id", localSharedPreferences.getString("appId", ""));
      localJSONObject.put("platform_type", "2");
      localJSONObject.put("index", paramInt);
      localJSONObject.put("length", 8);
      String str = localJSONObject.toString();
      return str;
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
      return null;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return null;
  }
}
