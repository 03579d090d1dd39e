package com.calvidor.appoffer;

final class DownloadInstallReportRunnable
  implements Runnable
{
  private final String offerId;
  private final String reportUrl;
  private final int points;
  private final String recordText;
  private final boolean shouldAward;
  private final String key;
  private final String url;
  private DownloadManager manager;

  DownloadInstallReportRunnable(DownloadManager paramDownloadManager, String paramString1, String paramString2, String paramString3, String paramString4, int paramInt, String paramString5, boolean paramBoolean)
  {
    this.manager = paramDownloadManager;
    this.key = paramString1;
    this.url = paramString2;
    this.offerId = paramString3;
    this.reportUrl = paramString4;
    this.points = paramInt;
    this.recordText = paramString5;
    this.shouldAward = paramBoolean;
  }

  public final void run()
  {
    String str = DownloadQueue.enqueue(this.manager.context, this.key, this.url, AppConfig.dataDir);
    if (str != null)
    {
      DownloadQueue.pending.remove(this.key);
      this.manager.install(str);
      if (this.manager.pointStore != null)
        this.manager.pointStore.saveRecord(this.offerId, this.reportUrl, this.points, this.recordText);
      if ((this.shouldAward) && (NetworkFileUtil.requestFlag(this.reportUrl + "&eventid=9") == 1))
        this.manager.pointStore.addPoints(this.points);
      NetworkFileUtil.requestFlag(this.reportUrl + "&eventid=11");
    }
  }
}
