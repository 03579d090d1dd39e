/*
 * Shared static configuration: the data, download and temp directories under external storage, a
 * device id derived through HashUtil.encryptHex, notification timing values, and session, token
 * and offer fields that start empty or null.
 */
package com.calvidor.appoffer;

import android.os.Environment;
import android.os.SystemClock;

public final class AppConfig
{
  protected static final String dataDir = Environment.getExternalStorageDirectory() + "/.data/";
  /**
   * This is dataDir plus "download/", the folder DownloadQueue creates when it is given dataDir.
   */
  protected static final String downloadDir = Environment.getExternalStorageDirectory() + "/.data/download/";
  public static final String tmpDir = Environment.getExternalStorageDirectory() + "/.data/tmp/";
  protected static String deviceId = HashUtil.encryptHex("0");
  protected static final Integer notifyDelay = Integer.valueOf(15000);
  protected static long notifyInterval = 14400000L;

  static
  {
    SystemClock.elapsedRealtime();
    int[] flags = { -801460, -4558336 };
    int[] flagsCheck = { -877312, -8896512 };
  }

  protected static String sessionId = "";
  protected static String token = "";
  protected static String offerPackage;
  protected static String offerVersion;
}
