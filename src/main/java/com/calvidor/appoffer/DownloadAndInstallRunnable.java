/*
 * Background task that downloads url under key into the data directory through DownloadQueue. If a
 * file path comes back, it opens the installer for that file; on failure, nothing happens.
 */
package com.calvidor.appoffer;

final class DownloadAndInstallRunnable
  implements Runnable
{
  private final String key;
  private final String url;
  private DownloadManager manager;

  DownloadAndInstallRunnable(DownloadManager manager, String key, String url)
  {
    this.manager = manager;
    this.key = key;
    this.url = url;
  }

  public final void run()
  {
    String str = DownloadQueue.enqueue(this.manager.context, this.key, this.url, AppConfig.dataDir);
    if (str != null)
      this.manager.install(str);
  }
}
