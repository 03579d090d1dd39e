/*
 * Keeps the user's point total and per-key offer records in a private SharedPreferences file.
 * getInstance must be called once with a context, because it sets the static prefs field. Until
 * then every method except getPrefs does nothing or returns 0, false or null. The total is stored
 * under totalpointvalue, and each change reads it, modifies it and commits, with no locking
 * between calls.
 */
package com.calvidor.appoffer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public final class PointStore
{
  private static PointStore instance = null;
  private static SharedPreferences prefs = null;

  private PointStore(Context context) {
    prefs = context.getSharedPreferences("loS_rHOcLJ2Vd8dL9hKd", Context.MODE_PRIVATE);
  }

  /**
   * Not synchronized. The first context passed decides the preferences file, and later contexts
   * are ignored.
   */
  protected static PointStore getInstance(Context context) {
    if (instance == null) {
      instance = new PointStore(context);
    }
    return instance;
  }

  public static SharedPreferences getPrefs() {
    return prefs;
  }

  protected static void putIntValue(String key, int value) {
    if (prefs != null) {
      SharedPreferences.Editor editor = prefs.edit();
      editor.putInt(key, value);
      editor.commit();
    }
  }

  protected static void removeKey(String key) {
    if (prefs != null) {
      SharedPreferences.Editor editor = prefs.edit();
      editor.remove(key);
      editor.commit();
    }
  }

  /**
   * A non-numeric string counts as 0, so the total is rewritten unchanged: "abc" leaves 120 at
   * 120, while "30" makes it 150.
   */
  protected static void addPointsFromString(String points) {
    if (prefs != null) {
      int oldValue = prefs.getInt("totalpointvalue", 0);

      int value = 0;
      try {
        value = Integer.parseInt(points);
      }
      catch (NumberFormatException localNumberFormatException) {
      }
      SharedPreferences.Editor editor = prefs.edit();
      editor.putInt("totalpointvalue", oldValue + value);
      editor.commit();
    }
  }

  protected static void addPoints(int points) {
    if (prefs != null) {
      int oldValue = prefs.getInt("totalpointvalue", 0);

      SharedPreferences.Editor editor = prefs.edit();
      // The sum is not bounded, so adding past Integer.MAX_VALUE wraps to a negative total.
      editor.putInt("totalpointvalue", oldValue + points);
      editor.commit();
    }
  }

  protected static int getTotalPoints() {
    if (prefs != null) {
      return prefs.getInt("totalpointvalue", 0);
    }
    return 0;
  }

  /**
   * When the cost is above the balance, nothing is written and the result is false. Otherwise the
   * difference is stored and the commit result is returned; for example, spending 30 of 100 stores
   * 70, and spending 120 of 100 returns false.
   */
  protected static boolean spendPoints(int points) {
    if (prefs != null) {
      int oldValue = prefs.getInt("totalpointvalue", 0);
      SharedPreferences.Editor editor = prefs.edit();
      if (points > oldValue) {
        return false;
      }
      int newValue = oldValue - points > 0 ? oldValue - points : 0;
      editor.putInt("totalpointvalue", newValue);
      return editor.commit();
    }
    else {
      return false;
    }
  }

  /**
   * Stores chargeUrl, points and version joined by | under the key, for example "u|50|1.2", which
   * readRecord splits back into three parts.
   */
  protected static void saveRecord(String key, String chargeUrl, int points, String version) {
    if (prefs != null) {
      SharedPreferences.Editor editor = prefs.edit();
      if (editor == null) {
        return;
      }
      StringBuilder sb = new StringBuilder();
      sb.append(chargeUrl).append("|").append(points).append("|").append(version);
      String record = sb.toString();
      editor.putString(key, record);
      editor.commit();
    }
  }

  /**
   * Returns the three parts saved by saveRecord as strings, in order. It returns null when prefs
   * is unset, the key is missing, or the value does not split into exactly three non-empty tokens;
   * for example, "u|50|" gives only two tokens and therefore null.
   */
  protected static List readRecord(String key)
  {
    List records = new ArrayList();
    if (prefs != null) {
      String result = prefs.getString(key, null);
      if (result != null) {
        StringTokenizer tokenizer = new StringTokenizer(result, "|");
        if (tokenizer.countTokens() == 3) {
          try {
            records.add(tokenizer.nextToken());
            records.add(tokenizer.nextToken());
            records.add(tokenizer.nextToken());
          }
          catch (Exception localException) {
          }
        }
        else {
          records = null;
        }
      }
      else {
        records = null;
      }
    } else {
      records = null;
    }
    return records;
  }
}
