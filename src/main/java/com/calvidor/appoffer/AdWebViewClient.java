/*
 * Routes links tapped inside an ad WebView instead of letting the WebView load them directly. A
 * few URL prefixes go to the activity's external-application handler. tel, sms and market links
 * start system intents. Plain http links ending in .apk are handed to the activity's manager to
 * install or download. Image and media links are swallowed. Any other link is first requested with
 * a GET to read its Content-Type, then either started as an intent, dropped, or loaded back into
 * the same WebView. The client keeps the WebViewActivity and reads its appContext, manager,
 * chargeUrl and points fields.
 */
package com.calvidor.appoffer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class AdWebViewClient extends WebViewClient
{
  private WebViewActivity activity;

  AdWebViewClient(WebViewActivity paramWebViewActivity)
  {
    this.activity = paramWebViewActivity;
  }

  public final void onPageFinished(WebView paramWebView, String paramString)
  {
  }

  /**
   * Returning true tells the WebView not to load the URL itself. Only a MalformedURLException
   * returns false, which leaves the load to the WebView.
   */
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    // These prefixes are matched case-sensitively on the raw string before any parsing, so they
    // win over every check below.
    if ((paramString.startsWith("vnd.")) || (paramString.startsWith("rtsp://")) || (paramString.startsWith("itms://")) || (paramString.startsWith("itpc://")))
    {
      this.activity.onExternalApplicationUrl(paramString);
      return true;
    }
    if (paramString == null)
      return true;
    String str1 = null;
    String str3 = paramString;
    try
    {
      Uri localUri1 = Uri.parse(str3);
      // Schemes are compared ignoring case, so both "TEL:" and "tel:" open the dialer.
      if (localUri1.getScheme().equalsIgnoreCase("tel"))
      {
        Intent localIntent1 = new Intent("android.intent.action.DIAL", localUri1);
        try
        {
          this.activity.startActivity(localIntent1);
          return true;
        }
        catch (ActivityNotFoundException localActivityNotFoundException)
        {
          // The link is still consumed when no dialer exists, so the WebView never tries to load a
          // tel: URL.
          Log.e("TAG", "No activity to dial");
          return true;
        }
      }
      if (localUri1.getScheme().equalsIgnoreCase("sms"))
      {
        Intent localIntent2 = new Intent("android.intent.action.VIEW", localUri1);
        try
        {
          this.activity.startActivity(localIntent2);
          return true;
        }
        catch (ActivityNotFoundException localActivityNotFoundException)
        {
          Log.e("TAG", "No activity to send sms");
          return true;
        }
      }
      // Covers the market scheme and three lowercased web prefixes for the store. These are opened
      // as a VIEW intent rather than loaded in the page.
      if ((localUri1.getScheme().equalsIgnoreCase("market")) || (paramString.toLowerCase().startsWith("http://market.android.com")) || (paramString.toLowerCase().startsWith("https://market.android.com")) || (paramString.toLowerCase().startsWith("http://play.google.com")))
      {
        Intent localIntent2 = new Intent("android.intent.action.VIEW", localUri1);
        try
        {
          this.activity.startActivity(localIntent2);
          return true;
        }
        catch (ActivityNotFoundException localActivityNotFoundException)
        {
          Log.e("TAG", "No activity to play store");
          return true;
        }
      }
      // Only the http scheme qualifies, and the ".apk" suffix is checked on the lowercased string.
      if ((localUri1.getScheme().equalsIgnoreCase("http")) && (paramString.toLowerCase().endsWith(".apk")))
      {
        String str5 = AdInfo.getFileName(paramString);
        // Without mounted SD storage the user sees a toast and nothing is downloaded.
        if (!AdInfo.isSdCardMounted())
        {
          Toast.makeText(this.activity.appContext, "SD卡暂时不可用,请安装好SD卡后再点击下载...", Toast.LENGTH_LONG).show();
          return true;
        }
        // already queued for download
        if (DownloadQueue.pending.containsKey(AdInfo.getBaseName(paramString)))
          return true;
        // When this returns true, the already present file is installed with logging and no new
        // download starts.
        if (AdInfo.checkAndDeleteApk(this.activity, str5))
        {
          this.activity.manager.installWithLog(AdInfo.getFileName(paramString), AppConfig.offerPackage, this.activity.chargeUrl, AppConfig.offerVersion);
          return true;
        }
        // Starts download, install and report, keyed by the URL's base name, which is the same key
        // checked in DownloadQueue.pending above.
        this.activity.manager.downloadInstallReport(AdInfo.getBaseName(paramString), paramString, AppConfig.offerPackage, this.activity.chargeUrl, this.activity.points, AppConfig.offerVersion, false);
        return true;
      }
      if (((localUri1.getScheme().equalsIgnoreCase("http")) && (paramString.toLowerCase().endsWith(".jpeg"))) || 
        (paramString.toLowerCase().endsWith(".gif")) || 
        (paramString.toLowerCase().endsWith(".png")) || 
        (paramString.toLowerCase().endsWith(".jpg")) || 
        (paramString.toLowerCase().endsWith(".bmp")))
        return true;
      if ((paramString.toLowerCase().endsWith(".3gp")) || 
        (paramString.toLowerCase().endsWith(".mp3")) || 
        (paramString.toLowerCase().endsWith(".mp4")) || 
        (paramString.toLowerCase().endsWith(".mpeg")) || 
        (paramString.toLowerCase().endsWith(".wav")))
        return true;
      // request the URL without following redirects to read its content type
      URL localURL = new URL(str3);
      // This setting is static and affects every HttpURLConnection in the process, not just this
      // one.
      HttpURLConnection.setFollowRedirects(false);
      HttpURLConnection localHttpURLConnection = (HttpURLConnection)localURL.openConnection();
      localHttpURLConnection.setRequestMethod("GET");
      localHttpURLConnection.connect();
      localHttpURLConnection.getHeaderField("Location");
      // The Content-Type is the only header value used later, by the video check below.
      str1 = localHttpURLConnection.getHeaderField("Content-Type");
      localHttpURLConnection.getResponseCode();
      localHttpURLConnection.disconnect();
    }
    catch (MalformedURLException localMalformedURLException)
    {
      localMalformedURLException.printStackTrace();
      return false;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    Uri localUri2 = Uri.parse(str3);
    // The empty string lets the equalsIgnoreCase calls below run without a null receiver.
    if (str1 == null)
      str1 = "";
    if ((localUri2 != null) && (localUri2.getScheme() != null))
    {
      if (localUri2.getScheme().equalsIgnoreCase("market"))
      {
        Intent localIntent5 = new Intent("android.intent.action.VIEW", localUri2);
        this.activity.startActivity(localIntent5);
        return true;
      }
      // The block is entered unless the scheme is rtsp, or the scheme is http with Content-Type
      // video/mp4 or video/3gpp. Those cases fall through to return true and are never loaded.
      if ((!localUri2.getScheme().equalsIgnoreCase("rtsp")) && ((!localUri2.getScheme().equalsIgnoreCase("http")) || ((!str1.equalsIgnoreCase("video/mp4")) && (!str1.equalsIgnoreCase("video/3gpp")))))
      {
        if (localUri2.getScheme().equalsIgnoreCase("tel"))
        {
          Intent localIntent4 = new Intent("android.intent.action.DIAL", localUri2);
          this.activity.startActivity(localIntent4);
          return true;
        }
        if (localUri2.getScheme().equalsIgnoreCase("sms"))
        {
          Intent localIntent3 = new Intent("android.intent.action.VIEW", localUri2);
          this.activity.startActivity(localIntent3);
          return true;
        }
        // An http path whose last segment ends in .mp4 or .3gp is consumed even when the server
        // sent another Content-Type.
        if ((localUri2.getScheme().equalsIgnoreCase("http")) && (localUri2.getLastPathSegment() != null) && ((localUri2.getLastPathSegment().endsWith(".mp4")) || (localUri2.getLastPathSegment().endsWith(".3gp"))))
          return true;
        // Reloads through the same WebView, so the next navigation passes through this method
        // again.
        paramWebView.loadUrl(localUri2.toString());
        return true;
      }
    }
    return true;
  }
}
