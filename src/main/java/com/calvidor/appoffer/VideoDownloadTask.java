/*
 * Downloads one URL into the directory held by a PathHolder and names the file by AdInfo.hashName
 * of the URL's base name. The download runs as a Runnable with a 15-second connect timeout and a
 * 30-second read timeout, and copies the stream in 1 KB chunks. Timeouts, other exceptions and a
 * zero-length result all count as failure, which triggers cleanup of the streams and the file.
 */
package com.calvidor.appoffer;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

public final class VideoDownloadTask
  implements Runnable
{
  private PathHolder cacheDir;
  private final String url;

  public VideoDownloadTask(PathHolder cacheDir, String url)
  {
    this.cacheDir = cacheDir;
    this.url = url;
  }

  @Override
  public final void run()
  {
    // Failure flag: 0 means success, and any nonzero value triggers the cleanup below.
    int i = 0;
    BufferedInputStream localBufferedInputStream = null;
    OutputStream localOutputStream = null;
    File localFile2 = null;
    try
    {
      URL localURL = new URL(this.url);
      URLConnection localURLConnection = localURL.openConnection();
      localURLConnection.setConnectTimeout(15000);
      localURLConnection.setReadTimeout(30000);
      localURLConnection.connect();
      localBufferedInputStream = new BufferedInputStream(localURLConnection.getInputStream());
      File localFile1 = new File(this.cacheDir.path);
      String str1 = this.url.substring(0, 1 + this.url.lastIndexOf("/"));
      String str3 = AdInfo.hashName(AdInfo.getBaseName(this.url));
      Log.i("FileCache", "fileDir: " + localFile1);
      Log.i("FileCache", "path: " + str1);
      Log.i("FileCache", "file name: " + str3);
      // mkdirs returns false when the directory already exists, and the download continues either
      // way.
      if (localFile1.mkdirs())
        Log.i("FileCache", "created directory at: " + localFile1.getPath());
      // The same URL always maps to the same file name, so a repeat download overwrites the
      // earlier file.
      localFile2 = new File(this.cacheDir.path, str3);
      localOutputStream = new FileOutputStream(localFile2);
      Log.i("FileCache", "downloading file to: " + localFile2.toString());
      byte[] arrayOfByte = new byte[1024];
      int k;
      while ((k = localBufferedInputStream.read(arrayOfByte)) != -1)
        localOutputStream.write(arrayOfByte, 0, k);
      localOutputStream.close();
      localBufferedInputStream.close();
      Log.i("FileCache", "FILE SIZE: " + localFile2.length());
      // A download that produced no bytes is treated as failed, so the empty file is deleted
      // below.
      if (localFile2.length() == 0L)
        i = 1;
    }
    catch (SocketTimeoutException localSocketTimeoutException)
    {
      Log.e("FileCache", "Network timeout: " + localSocketTimeoutException.toString());
      i = 1;
    }
    catch (Exception localException)
    {
      Log.e("FileCache", "Error caching video file: " + localException.toString());
      i = 1;
    }
    if (i != 0)
    {
      Log.i("FileCache", "Network timeout");
      try
      {
        // Either stream may still be null if the failure happened before it was opened. The empty
        // catch ignores any exception thrown here.
        localBufferedInputStream.close();
        localOutputStream.close();
      }
      catch (Exception localException1)
      {
      }
      // A partial or empty file is not left in the cache
      if (localFile2 != null)
        localFile2.delete();
    }
  }
}
