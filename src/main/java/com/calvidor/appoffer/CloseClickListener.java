/*
 * Click handler that closes the owning WebViewActivity by calling finish on it whenever the view
 * is tapped.
 */
package com.calvidor.appoffer;

import android.view.View;

final class CloseClickListener
  implements View.OnClickListener
{
  private WebViewActivity activity;

  CloseClickListener(WebViewActivity webViewActivity)
  {
    this.activity = webViewActivity;
  }

  public final void onClick(View v)
  {
    this.activity.finish();
  }
}
