/*
 * Handles cancelling the dialog the same way as ResumePlaybackClickListener: dismiss it, seek the
 * activity's video to seekTime, start playback, then pass false to resetDialogShowing.
 */
package com.calvidor.appoffer;

import android.content.DialogInterface;

final class ResumePlaybackCancelListener
  implements DialogInterface.OnCancelListener
{
  private WebViewActivity activity;

  ResumePlaybackCancelListener(WebViewActivity webViewActivity)
  {
    this.activity = webViewActivity;
  }

  public final void onCancel(DialogInterface dialog)
  {
    dialog.dismiss();
    this.activity.videoView.seekTo(this.activity.seekTime);
    this.activity.videoView.start();
    this.activity.resetDialogShowing(false);
  }
}
