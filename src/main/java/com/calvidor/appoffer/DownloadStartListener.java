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
    String packageName = AdInfo.getBaseName(url);
    if (!DownloadQueue.pending.containsKey(packageName)) {
      if (AdInfo.isSdCardMounted()) {
        if (AdInfo.checkAndDeleteApk(this.activity, filename))
        {
          DownloadManager manager = this.activity.manager;
          filename = AdInfo.getFileName(url);
          packageName = AppConfig.offerId;
          String chargeUrl = this.activity.chargeUrl;
          int points = this.activity.points;
          manager.installWithLog(filename, packageName, chargeUrl, AppConfig.offerCategory);
        }
        else {
          DownloadManager manager = this.activity.manager;
          packageName = AdInfo.getBaseName(url);
          String apkUrl = url;
          String downloadDir = AppConfig.offerId;
          String chargeUrl = this.activity.chargeUrl;
          int points = this.activity.points;
          String token = AppConfig.offerCategory;

          manager.downloadInstallReport(packageName, apkUrl, downloadDir, chargeUrl, points, token, false);
        }
      } else
        Toast.makeText(this.activity.appContext, "SD卡暂时不可用,请安装好SD卡后再点击下载...", 1).show();
    }
  }
}
