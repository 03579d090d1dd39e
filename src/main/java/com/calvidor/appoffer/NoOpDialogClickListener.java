/*
 * Dialog button handler that ignores the click; the activity passed to the constructor is not
 * kept.
 */
package com.calvidor.appoffer;

import android.content.DialogInterface;

final class NoOpDialogClickListener
  implements DialogInterface.OnClickListener
{
  NoOpDialogClickListener(WebViewActivity webViewActivity)
  {
  }

  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
