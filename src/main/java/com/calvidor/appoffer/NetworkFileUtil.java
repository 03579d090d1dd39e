/*
 * Static helpers for HTTP calls and small local cache files. requestFlag reads an integer from the
 * first line of a response, and putJson sends a JSON body with PUT and returns the reply text. The
 * file helpers resolve names against AppConfig.dataDir and store one |-separated record per line.
 * A file counts as stale once its last change is more than a day old, and refreshCacheFile then
 * empties it so appendLine can rebuild it.
 */
package com.calvidor.appoffer;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class NetworkFileUtil
{
  // Reads a status number from the first line of the response; 0 on any failure.
  protected static int requestFlag(String requestUrl) {
    if (AdwoAppOffer.isEmulator()) {
      return 1;
    }
    HttpURLConnection conn = null;
    BufferedReader rin = null;
    InputStream is = null;
    int status = 1;
    try {
      URL url = new URL(requestUrl);
      conn = (HttpURLConnection)url.openConnection();
      conn.setDoOutput(true);
      conn.setDoInput(true);

      // Ten-second connect and read limits make a stalled server end in the catch with 0 instead
      // of blocking the caller indefinitely.
      conn.setConnectTimeout(10000);
      conn.setReadTimeout(10000);
      conn.connect();

      is = conn.getInputStream();
      rin = new BufferedReader(new InputStreamReader(is));

      String line = null;
      if ((line = rin.readLine()) != null)
        status = Integer.parseInt(line);
    }
    catch (Exception exc) {
      status = 0;
      exc.printStackTrace();
    }
    finally {
      // The reader is closed first, then the stream, and the connection is released last; a failed
      // close is only printed and does not stop the later steps.
      if (rin != null) try {
          rin.close();
        } catch (IOException ex) {
          ex.printStackTrace();
        }
      if (is != null) try {
          is.close();
        } catch (IOException ex) {
          ex.printStackTrace();
        }
      if (conn != null)
        conn.disconnect();
    }
    return status;
  }

  protected static String putJson(String requestUrl, String jsonString)
  {
    String result = "";
    InputStream is = null;
    ByteArrayOutputStream baos = null;
    OutputStream os = null;
    HttpURLConnection conn = null;
    try {
      URL url = new URL(requestUrl);
      conn = (HttpURLConnection)url.openConnection();

      conn.setDoOutput(true);
      conn.setConnectTimeout(10000);
      conn.setReadTimeout(10000);
      conn.setRequestMethod("PUT");
      conn.setRequestProperty("Content-Type", "application/json");
      // The length is the byte count in the default charset, which matches the bytes written next
      // even when the JSON holds multi-byte characters.
      conn.setRequestProperty("Content-Length", Integer.toString(jsonString.getBytes().length));
      os = conn.getOutputStream();
      os.write(jsonString.getBytes());

      is = conn.getInputStream();
      baos = new ByteArrayOutputStream();
      int ch;
      // Reads one byte at a time until end of stream, then decodes the whole body as UTF-8.
      while ((ch = is.read()) != -1)
        baos.write(ch);
      result = new String(baos.toByteArray(), "utf-8");
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (ProtocolException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      closeQuietly(os);
      closeQuietly(is);
      closeQuietly(baos);
      if (conn != null)
        conn.disconnect();
    }

    // Each branch returns result unchanged, and the length checks only choose a log message.
    // Callers must test for an empty or very short reply themselves: an empty body logs a server
    // or network error, and 1 to 9 characters logs too many check-ins.
    if (result.length() == 0) {
      Log.e("Adwo Offer SDK 1.1", "Server Error or Network Error!!!");
      return result;
    }
    if (result.length() < 10) {
      Log.e("Adwo Offer SDK 1.1", "Too many checkins!!!");
      return result;
    }

    return result;
  }

  /**
   * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000: a cache file older than this counts
   * as expired.
   */
  private static Long cacheTtlMillis = Long.valueOf(86400000L);

  /**
   * A missing file gives an empty list, and a line dropped by parseNameValuePair adds nothing.
   */
  protected static List readNameValuePairs(String filename) { List list = new ArrayList();

    String filePath = AppConfig.dataDir + filename;
    File file = new File(filePath);
    if (!file.exists())
      return list;
    FileInputStream fis = null;
    InputStreamReader isr = null;
    try {
      fis = new FileInputStream(filePath);
      isr = new InputStreamReader(fis);
      BufferedReader reader = new BufferedReader(isr);
      String data = null;
      while ((data = reader.readLine()) != null) {
        NameValuePair pair = null;
        if ((pair = parseNameValuePair(data)) != null)
          list.add(pair);
      }
    }
    catch (IOException e) {
      e.printStackTrace();
    } finally {
      closeQuietly(fis);
      closeQuietly(isr);
    }return list;
  }

  /**
   * Each line becomes a list of its fields. splitFields never returns null, so an empty line still
   * adds an empty list.
   */
  protected static List readFieldLists(String filename) {
    List list = new ArrayList();
    String filePath = AppConfig.dataDir + filename;
    File file = new File(filePath);
    if (!file.exists())
      return list;
    FileInputStream fis = null;
    InputStreamReader isr = null;
    try {
      fis = new FileInputStream(filePath);
      isr = new InputStreamReader(fis);
      BufferedReader reader = new BufferedReader(isr);
      String data = null;
      while ((data = reader.readLine()) != null) {
        List l = null;
        if ((l = splitFields(data)) != null)
          list.add(l);
      }
    }
    catch (IOException e) {
      e.printStackTrace();
    } finally {
      closeQuietly(fis);
      closeQuietly(isr);
    }return list;
  }

  private static List splitFields(String line) {
    // StringTokenizer skips empty tokens, so "a||b" yields two fields, not three.
    StringTokenizer tokenizer = new StringTokenizer(line, "|");
    List fields = new ArrayList();
    while (tokenizer.hasMoreTokens()) {
      fields.add(tokenizer.nextToken());
    }
    return fields;
  }

  /**
   * Splits at the first | only, so "a|b|c" gives name "a" and value "b|c". A line with no |, or
   * one starting with |, gives null.
   */
  private static NameValuePair parseNameValuePair(String data) {
    int i = data.indexOf("|");
    NameValuePair pair = null;
    if (i > 0) {
      pair = new BasicNameValuePair(data.substring(0, i), data.substring(i + 1, data.length()));
    }

    return pair;
  }

  /**
   * A missing file counts as expired. Otherwise the file is expired when older than
   * cacheTtlMillis; a file changed 25 hours ago is 90,000,000 ms old, which is more than
   * 86,400,000, so the result is true.
   */
  protected static boolean isCacheExpired(String filename) {
    String filePath = AppConfig.dataDir + filename;
    File file = new File(filePath);
    if (file.exists()) {
      long lastModifyTime = file.lastModified();

      long currentTimeInMillis = System.currentTimeMillis();

      if (currentTimeInMillis - lastModifyTime > cacheTtlMillis)
        return true;
      return false;
    }

    return true;
  }

  /**
   * Appends data plus a newline, creating the data directory (one level, via mkdir) and the file
   * if needed. Returns false when an IOException is raised, such as when the file cannot be
   * opened.
   */
  protected static boolean appendLine(String filename, String data, boolean flag, boolean testNetworkConnection)
  {
    boolean success = true;
    String fullPath = AppConfig.dataDir + filename;
    FileWriter writer = null;
    PrintWriter pw = null;
    try {
      File path = new File(AppConfig.dataDir);
      if (!path.exists())
        path.mkdir();
      File file = new File(fullPath);
      writer = new FileWriter(file, true);
      pw = new PrintWriter(writer);
      pw.write(data + "\n");
      pw.flush();
    } catch (IOException e) {
      success = false;
      e.printStackTrace();
    } finally {
      closeQuietly(writer);
      closeQuietly(pw);
    }
    return success;
  }

  /**
   * Returns true when the caller should rebuild the file: it was missing or more than a day old,
   * and it is left as a new empty file. Returns false while the file is fresh. A failure to create
   * the file is only printed, and the result is still true.
   */
  protected static boolean refreshCacheFile(String filename, boolean flag) {
    String fullPath = AppConfig.dataDir + filename;
    File oldFile = new File(fullPath);
    if (oldFile.exists()) {
      long lastModifyTime = oldFile.lastModified();

      long currentTimeInMillis = System.currentTimeMillis();

      boolean isExpired = currentTimeInMillis - lastModifyTime > cacheTtlMillis;
      try
      {
        if (isExpired) {
          oldFile.delete();
          try {
            File dir = new File(AppConfig.dataDir);
            if (!dir.exists())
              dir.mkdir();
            File file = new File(fullPath);
            file.createNewFile();
          } catch (IOException e) {
            e.printStackTrace();
          }
          return true;
        }return false;
      }
      catch (Exception e) {
        e.printStackTrace();
        return false;
      }
    }
    try
    {
      File cacheDir = new File(AppConfig.dataDir);
      if (!cacheDir.exists())
        cacheDir.mkdir();
      File file = new File(fullPath);
      file.createNewFile();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * Lets a finally block close several resources in a row without one failure skipping the rest; a
   * null argument is ignored.
   */
  private static void closeQuietly(Closeable closeable)
  {
    try {
      if (closeable != null)
        closeable.close();
    }
    catch (IOException localIOException) {
      localIOException.printStackTrace();
    }
  }
}
