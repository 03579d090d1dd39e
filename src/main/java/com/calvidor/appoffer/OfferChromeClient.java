/*
 * Passes WebView chrome events to the owning WebViewActivity. Full-screen custom views, page
 * titles and load progress go to the activity, and a page's geolocation request is answered
 * through a yes/no dialog.
 */
package com.calvidor.appoffer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class OfferChromeClient extends WebChromeClient
{
  private View progressView;
  private WebViewActivity activity;

  OfferChromeClient(WebViewActivity webViewActivity)
  {
    this.activity = webViewActivity;
  }

  /**
   * Created on the first request and reused for later videos.
   */
  public final View getVideoLoadingProgressView()
  {
    if (this.progressView == null) {
      this.progressView = new LoadingView(this.activity);
    }
    return this.progressView;
  }

  public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback)
  {
    this.activity.showCustomView(view, callback);
  }

  public final void onHideCustomView()
  {
    this.activity.hideCustomView();
  }

  public final void onReceivedTitle(WebView view, String title)
  {
    this.activity.setTitle(title);
  }

  public final void onProgressChanged(WebView view, int newProgress)
  {
    // WebView reports progress from 0 to 100, while the window progress bar uses 0 to 10000, so 50
    // percent becomes 5000.
    this.activity.setProgress(newProgress * 100);
    super.onProgressChanged(view, newProgress);
  }

  public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
  {
    // Copied into final locals so the anonymous listeners below can use them.
    final String requestOrigin = origin;
    final GeolocationPermissions.Callback permissionCallback = callback;
    // Allow grants the origin; Deny and cancelling the dialog both refuse. The last argument,
    // false, means the choice is not retained, so the page is asked again next time.
    new AlertDialog.Builder(this.activity)
      .setMessage(requestOrigin + " 请求获取您的位置信息")
      .setPositiveButton("允许", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          permissionCallback.invoke(requestOrigin, true, false);
        }
      })
      .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          permissionCallback.invoke(requestOrigin, false, false);
        }
      })
      .setOnCancelListener(new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
          permissionCallback.invoke(requestOrigin, false, false);
        }
      })
      .show();
  }
}
