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
  private ExecutorService executor = Executors.newFixedThreadPool(5);

  public static final void init(Context paramContext)
  {
    if (instance == null)
    {
      synchronized (DownloadManager.class)
      {
        if (instance == null)
          instance = new DownloadManager(paramContext);
      }
    }
  }

  private void execute(Runnable paramRunnable)
  {
    this.executor.submit(paramRunnable);
  }

  private DownloadManager(Context paramContext)
  {
    this.context = paramContext;
    if (this.pointStore == null)
      this.pointStore = PointStore.getInstance(paramContext);
  }

  public final void downloadInstallReport(String paramString1, String paramString2, String paramString3, String paramString4, int paramInt, String paramString5, boolean paramBoolean)
  {
    execute(new DownloadInstallReportRunnable(this, paramString1, paramString2, paramString3, paramString4, paramInt, paramString5, paramBoolean));
  }

  public final void downloadAndInstall(String paramString1, String paramString2)
  {
    execute(new DownloadAndInstallRunnable(this, paramString1, paramString2));
  }

  public final void install(String paramString)
  {
    File localFile = new File(paramString);
    Log.e("install pathName", paramString);
    if (!localFile.exists())
    {
      // Fall back to a file name inside the download directory
      localFile = new File(AppConfig.downloadDir + paramString);
      if (!localFile.exists())
        return;
    }
    try
    {
      Intent localIntent = new Intent();
      Log.e("install pathName1", paramString);
      localIntent.addFlags(268435456);
      localIntent.setAction("android.intent.action.VIEW");
      localIntent.setDataAndType(Uri.fromFile(localFile), "application/vnd.android.package-archive");
      this.context.startActivity(localIntent);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public final void installWithLog(String paramString1, String paramString2, String paramString3, String paramString4)
  {
    File localFile = new File(paramString1);
    if (!localFile.exists())
    {
      localFile = new File(AppConfig.downloadDir + paramString1);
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
        if ((localNameValuePair.getName().equalsIgnoreCase(paramString2)) && (paramString4.equalsIgnoreCase(localNameValuePair.getValue())))
        {
          // Already validated: install without writing an update record
          Intent localIntent1 = new Intent();
          localIntent1.addFlags(268435456);
          localIntent1.setAction("android.intent.action.VIEW");
          localIntent1.setDataAndType(Uri.fromFile(localFile), "application/vnd.android.package-archive");
          this.context.startActivity(localIntent1);
          return;
        }
      }
    }
    Intent localIntent2 = new Intent();
    localIntent2.addFlags(268435456);
    localIntent2.setAction("android.intent.action.VIEW");
    localIntent2.setDataAndType(Uri.fromFile(localFile), "application/vnd.android.package-archive");
    this.context.startActivity(localIntent2);
    NetworkFileUtil.appendLine("updatelog", paramString2 + "|" + 0 + "|" + paramString4 + "|" + paramString3, true, false);
  }

  public static final DownloadManager getInstance()
  {
    return instance;
  }

  public final PendingIntent showProgressNotification(PendingIntent paramPendingIntent, String paramString1, int paramInt, String paramString2)
  {
    NotificationManager localNotificationManager = (NotificationManager)this.context.getSystemService("notification");
    if (paramInt == 100)
    {
      localNotificationManager.cancel(paramString1.hashCode());
      return null;
    }
    PendingIntent localPendingIntent = paramPendingIntent;
    if (localPendingIntent == null)
      localPendingIntent = PendingIntent.getActivity(this.context, 0, new Intent(), 0);
    Notification localNotification = new Notification();
    localNotification.icon = 17301633;
    localNotification.tickerText = (paramString1 + "");
    localNotification.setLatestEventInfo(this.context, paramString1 + "", "" + paramString2 + "" + paramInt + "%", localPendingIntent);
    localNotificationManager.notify(paramString1.hashCode(), localNotification);
    return localPendingIntent;
  }
}
