/*
 * Dialog button handler that finishes the owning WebViewActivity whichever button was pressed,
 * because the which argument is never read.
 */
package com.calvidor.appoffer;

import android.content.DialogInterface;

final class CloseDialogClickListener
  implements DialogInterface.OnClickListener
{
  private WebViewActivity activity;

  CloseDialogClickListener(WebViewActivity webViewActivity)
  {
    this.activity = webViewActivity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.finish();
  }
}
