package com.calvidor.appoffer;

final class DownloadAndInstallRunnable
  implements Runnable
{
  private final String key;
  private final String url;
  private DownloadManager manager;

  DownloadAndInstallRunnable(DownloadManager paramDownloadManager, String paramString1, String paramString2)
  {
    this.manager = paramDownloadManager;
    this.key = paramString1;
    this.url = paramString2;
  }

  public final void run()
  {
    String str = DownloadQueue.enqueue(this.manager.context, this.key, this.url, AppConfig.dataDir);
    if (str != null)
      this.manager.install(str);
  }
}
