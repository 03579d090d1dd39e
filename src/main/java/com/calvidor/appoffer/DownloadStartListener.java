package com.calvidor.appoffer;

import android.webkit.DownloadListener;
import android.widget.Toast;

final class DownloadStartListener
  implements DownloadListener
{
  private WebViewActivity activity;

  DownloadStartListener(WebViewActivity webViewActivity)
  {
    this.activity = webViewActivity;
  }

  public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
  {
    String filename = AdInfo.getFileName(url);
    String packageName = AdInfo.getDownloadKey(url);
    if (!DownloadQueue.activeDownloads.containsKey(packageName)) {
      if (AdInfo.isSdCardAvailable()) {
        if (AdInfo.isFileDownloaded(this.activity, filename))
        {
          DownloadManager manager = this.activity.manager;
          filename = AdInfo.getFileName(url);
          packageName = AppConfig.downloadDir;
          String chargeUrl = this.activity.chargeUrl;
          int points = this.activity.points;
          manager.installDownloaded(filename, packageName, chargeUrl, AppConfig.token);
        }
        else {
          DownloadManager manager = this.activity.manager;
          packageName = AdInfo.getDownloadKey(url);
          String apkUrl = url;
          String downloadDir = AppConfig.downloadDir;
          String chargeUrl = this.activity.chargeUrl;
          int points = this.activity.points;
          String token = AppConfig.token;

          manager.startDownload(packageName, apkUrl, downloadDir, chargeUrl, points, token, false);
        }
      } else
        Toast.makeText(this.activity.appContext, "SD卡暂时不可用,请安装好SD卡后再点击下载...", 1).show();
    }
  }
}
