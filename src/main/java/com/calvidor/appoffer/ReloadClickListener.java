/*
 * Click handler that asks the owning WebViewActivity to start its video through playVideo.
 */
package com.calvidor.appoffer;

import android.view.View;

final class ReloadClickListener
  implements View.OnClickListener
{
  private WebViewActivity activity;

  ReloadClickListener(WebViewActivity webViewActivity)
  {
    this.activity = webViewActivity;
  }

  public final void onClick(View view)
  {
    this.activity.playVideo();
  }
}
