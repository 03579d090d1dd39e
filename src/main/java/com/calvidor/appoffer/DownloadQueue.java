/*
 * Downloads one URL into a "download" folder under a given directory and reports progress through
 * DownloadManager notifications. enqueue stores a new instance in the shared pending table under
 * key, then downloads on the calling thread. It returns the absolute path of the written file, or
 * null on any failure. In the shown code, only DownloadInstallReportRunnable removes entries, and
 * only after a successful download.
 */
package com.calvidor.appoffer;

import android.app.PendingIntent;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

public final class DownloadQueue
{
  /**
   * Hashtable is synchronized, so tasks on the pool threads can share it. A second enqueue with
   * the same key replaces the earlier entry.
   */
  public static final Hashtable pending = new Hashtable();
  private boolean active = false;

  public static String enqueue(Context context, String key, String url, String dir)
  {
    DownloadQueue localDownloadQueue = new DownloadQueue();
    pending.put(key, localDownloadQueue);
    return localDownloadQueue.download(key, url, dir);
  }

  private String download(String key, String url, String dir)
  {
    URL localURL;
    try
    {
      localURL = new URL(url);
    }
    catch (MalformedURLException localMalformedURLException)
    {
      localMalformedURLException.printStackTrace();
      return null;
    }
    // As in AdInfo.getFileName, the file name is the last path segment and keeps any query string.
    String str1 = localURL.getFile();
    int i = str1.lastIndexOf('/');
    if (i >= 0)
      str1 = str1.substring(i + 1);
    if (str1 == null)
      return null;
    // Creates dir and dir/download as needed and deletes any existing file of the same name. Any
    // step that fails returns null.
    File localFile1 = new File(dir);
    if ((!localFile1.exists()) && (!localFile1.mkdirs()))
      return null;
    File localFile2 = new File(localFile1 + "/download");
    if ((!localFile2.exists()) && (!localFile2.mkdirs()))
      return null;
    File localFile3 = new File(localFile2 + "/" + str1);
    if ((localFile3.exists()) && (!localFile3.delete()))
      return null;
    try
    {
      URLConnection localURLConnection = localURL.openConnection();
      long l1 = localURLConnection.getContentLength();
      // Assume a fixed size when the server does not report one
      if (l1 < 0L)
        l1 = 1024000L;
      InputStream localInputStream = localURLConnection.getInputStream();
      String str2 = "";
      // Scales the length to megabytes, then kilobytes, then bytes, taking the first that is at
      // least 1. For example, 2,500,000 bytes gives about 2.38 and 5,000 bytes gives about 4.88.
      double d = (float)l1 / 1024.0D / 1024.0D;
      if (d < 1.0D)
      {
        d = (float)l1 / 1024.0D;
        str2 = "";
        if (d < 1.0D)
        {
          d = l1;
          str2 = "";
        }
      }
      String str3 = String.format("", Double.valueOf(d), str2);
      if (localInputStream == null)
        return null;
      byte[] arrayOfByte = new byte[4096];
      PendingIntent localPendingIntent = DownloadManager.getInstance().showProgressNotification(null, key, 0, str3);
      FileOutputStream localFileOutputStream = new FileOutputStream(localFile3);
      long l2 = 0L;
      int j = 0;
      int k;
      while ((k = localInputStream.read(arrayOfByte)) > 0)
      {
        localFileOutputStream.write(arrayOfByte, 0, k);
        l2 += k;
        // Progress is bytes written over the expected length times 100, so 512,000 of 1,024,000
        // gives 50.
        int m = (int)(l2 * 1.0D / l1 * 100.0D);
        // Update the notification only when the percentage changes
        if (j != m)
        {
          j = m;
          DownloadManager.getInstance().showProgressNotification(localPendingIntent, key, m, str3);
        }
      }
      // The assumed size may not end on 100: the notification is cleared all the same
      if (j != 100)
        DownloadManager.getInstance().showProgressNotification(localPendingIntent, key, 100, str3);
      localInputStream.close();
      localFileOutputStream.close();
      return localFile3.getAbsolutePath();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    return null;
  }
}
