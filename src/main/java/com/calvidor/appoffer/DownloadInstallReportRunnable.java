/*
 * Background task that downloads an offered package, opens the installer and reports events to
 * reportUrl. After a successful download, it removes key from DownloadQueue.pending, installs,
 * saves a PointStore record, and then requests event 9. Points are added only when shouldAward is
 * set and the flag returned is 1. Event 11 is requested on every successful run, whatever the
 * award outcome; a failed download does nothing.
 */
package com.calvidor.appoffer;

final class DownloadInstallReportRunnable
  implements Runnable
{
  private final String packageName;
  private final String reportUrl;
  private final int points;
  private final String version;
  private final boolean shouldAward;
  private final String key;
  private final String url;
  private DownloadManager manager;

  DownloadInstallReportRunnable(DownloadManager manager, String key, String url, String packageName, String reportUrl, int points, String version, boolean shouldAward)
  {
    this.manager = manager;
    this.key = key;
    this.url = url;
    this.packageName = packageName;
    this.reportUrl = reportUrl;
    this.points = points;
    this.version = version;
    this.shouldAward = shouldAward;
  }

  public final void run()
  {
    String str = DownloadQueue.enqueue(this.manager.context, this.key, this.url, AppConfig.dataDir);
    if (str != null)
    {
      DownloadQueue.pending.remove(this.key);
      this.manager.install(str);
      if (this.manager.pointStore != null)
        this.manager.pointStore.saveRecord(this.packageName, this.reportUrl, this.points, this.version);
      if ((this.shouldAward) && (NetworkFileUtil.requestFlag(this.reportUrl + "&eventid=9") == 1))
        this.manager.pointStore.addPoints(this.points);
      NetworkFileUtil.requestFlag(this.reportUrl + "&eventid=11");
    }
  }
}
