/*
 * Dialog button handler that dismisses the dialog, seeks the activity's video to its saved
 * seekTime, starts playback, then passes false to resetDialogShowing; seeking first makes playback
 * resume at that point.
 */
package com.calvidor.appoffer;

import android.content.DialogInterface;

final class ResumePlaybackClickListener
  implements DialogInterface.OnClickListener
{
  private WebViewActivity activity;

  ResumePlaybackClickListener(WebViewActivity webViewActivity)
  {
    this.activity = webViewActivity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    this.activity.videoView.seekTo(this.activity.seekTime);
    this.activity.videoView.start();
    this.activity.resetDialogShowing(false);
  }
}
