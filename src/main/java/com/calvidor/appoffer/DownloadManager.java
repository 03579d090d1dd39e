/*
 * Process-wide singleton that runs download tasks on a fixed pool of five threads and hands
 * finished archives to the system package installer. init must run before getInstance, which
 * otherwise returns null; DownloadQueue calls getInstance for its progress notifications. Tasks
 * share this manager's context and PointStore. installWithLog checks the "validlog" list of
 * package/version pairs to decide whether to append an "updatelog" line.
 */
package com.calvidor.appoffer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;

public class DownloadManager
{
  private static DownloadManager instance = null;
  Context context;
  PointStore pointStore = null;
  /**
   * At most five downloads run at once; further tasks wait in the executor's queue.
   */
  private ExecutorService executor = Executors.newFixedThreadPool(5);

  /**
   * Only the first call's context is kept, and later calls do nothing.
   */
  public static final void init(Context context)
  {
    if (instance == null)
    {
      synchronized (DownloadManager.class)
      {
        if (instance == null)
          instance = new DownloadManager(context);
      }
    }
  }

  /**
   * The Future from submit is discarded, so an exception thrown by a task is not reported here.
   */
  private void execute(Runnable task)
  {
    this.executor.submit(task);
  }

  private DownloadManager(Context context)
  {
    this.context = context;
    if (this.pointStore == null)
      this.pointStore = PointStore.getInstance(context);
  }

  public final void downloadInstallReport(String key, String url, String packageName, String chargeUrl, int points, String version, boolean shouldAward)
  {
    execute(new DownloadInstallReportRunnable(this, key, url, packageName, chargeUrl, points, version, shouldAward));
  }

  public final void downloadAndInstall(String key, String url)
  {
    execute(new DownloadAndInstallRunnable(this, key, url));
  }

  /**
   * path may be absolute or a bare file name under AppConfig.downloadDir; if neither exists, the
   * method returns silently. The VIEW intent with the APK MIME type opens the installer.
   * FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-Activity context.
   */
  public final void install(String path)
  {
    File localFile = new File(path);
    Log.e("install pathName", path);
    if (!localFile.exists())
    {
      // Fall back to a file name inside the download directory
      localFile = new File(AppConfig.downloadDir + path);
      if (!localFile.exists())
        return;
    }
    try
    {
      Intent localIntent = new Intent();
      Log.e("install pathName1", path);
      localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      localIntent.setAction("android.intent.action.VIEW");
      localIntent.setDataAndType(Uri.fromFile(localFile), "application/vnd.android.package-archive");
      this.context.startActivity(localIntent);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Resolves the file the same way as install. A "validlog" entry whose name matches packageName
   * and whose value matches version, both case-insensitively, leads to installing only. Otherwise
   * it installs and appends a line such as "com.x|0|1.2|chargeUrl" for package com.x at version
   * 1.2.
   */
  public final void installWithLog(String fileName, String packageName, String chargeUrl, String version)
  {
    File localFile = new File(fileName);
    if (!localFile.exists())
    {
      localFile = new File(AppConfig.downloadDir + fileName);
      if (!localFile.exists())
        return;
    }
    List localList = NetworkFileUtil.readNameValuePairs("validlog");
    if (localList.size() != 0)
    {
      Iterator localIterator = localList.iterator();
      while (localIterator.hasNext())
      {
        NameValuePair localNameValuePair = (NameValuePair)localIterator.next();
        if ((localNameValuePair.getName().equalsIgnoreCase(packageName)) && (version.equalsIgnoreCase(localNameValuePair.getValue())))
        {
          // Already validated: install without writing an update record
          Intent localIntent1 = new Intent();
          localIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          localIntent1.setAction("android.intent.action.VIEW");
          localIntent1.setDataAndType(Uri.fromFile(localFile), "application/vnd.android.package-archive");
          this.context.startActivity(localIntent1);
          return;
        }
      }
    }
    Intent localIntent2 = new Intent();
    localIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    localIntent2.setAction("android.intent.action.VIEW");
    localIntent2.setDataAndType(Uri.fromFile(localFile), "application/vnd.android.package-archive");
    this.context.startActivity(localIntent2);
    NetworkFileUtil.appendLine("updatelog", packageName + "|" + 0 + "|" + version + "|" + chargeUrl, true, false);
  }

  public static final DownloadManager getInstance()
  {
    return instance;
  }

  /**
   * key.hashCode() is the notification id, so every update for one key replaces a single
   * notification. A percent of 100 cancels it and returns null. The first call passes null and
   * gets back a blank PendingIntent, which later calls reuse.
   */
  public final PendingIntent showProgressNotification(PendingIntent pendingIntent, String key, int percent, String size)
  {
    NotificationManager localNotificationManager = (NotificationManager)this.context.getSystemService("notification");
    if (percent == 100)
    {
      localNotificationManager.cancel(key.hashCode());
      return null;
    }
    PendingIntent localPendingIntent = pendingIntent;
    if (localPendingIntent == null)
      localPendingIntent = PendingIntent.getActivity(this.context, 0, new Intent(), 0);
    Notification localNotification = new Notification();
    localNotification.icon = android.R.drawable.stat_sys_download;
    localNotification.tickerText = (key + "");
    localNotification.setLatestEventInfo(this.context, key + "", "" + size + "" + percent + "%", localPendingIntent);
    localNotificationManager.notify(key.hashCode(), localNotification);
    return localPendingIntent;
  }
}
