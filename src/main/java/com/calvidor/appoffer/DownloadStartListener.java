/*
 * Handles a WebView download for the current offer. A URL whose base name is already pending is
 * ignored, and a mounted SD card is required. An APK already on disk is installed, otherwise a
 * download-and-report is started with the activity's charge URL and points.
 */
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
    String key = AdInfo.getBaseName(url);
    // The URL's base name is the key into DownloadQueue.pending, so a second click on a file that
    // is still pending does nothing.
    if (!DownloadQueue.pending.containsKey(key)) {
      if (AdInfo.isSdCardMounted()) {
        if (AdInfo.checkAndDeleteApk(this.activity, filename))
          this.activity.manager.installWithLog(filename, AppConfig.offerPackage, this.activity.chargeUrl, AppConfig.offerVersion);
        else
          this.activity.manager.downloadInstallReport(key, url, AppConfig.offerPackage, this.activity.chargeUrl, this.activity.points, AppConfig.offerVersion, false);
      } else
        Toast.makeText(this.activity.appContext, "SD卡暂时不可用,请安装好SD卡后再点击下载...", Toast.LENGTH_LONG).show();
    }
  }
}
