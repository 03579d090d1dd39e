/*
 * Click handler that closes the owning WebViewActivity by calling finish, the same action as
 * CloseClickListener.
 */
package com.calvidor.appoffer;

import android.view.View;

final class FinishClickListener
  implements View.OnClickListener
{
  private WebViewActivity activity;

  FinishClickListener(WebViewActivity webViewActivity)
  {
    this.activity = webViewActivity;
  }

  public final void onClick(View view)
  {
    this.activity.finish();
  }
}
