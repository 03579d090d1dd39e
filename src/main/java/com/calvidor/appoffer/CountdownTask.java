/*
 * Runnable that writes the activity's remaining seconds, followed by 秒, into its countdown text
 * view, so it must run on the UI thread.
 */
package com.calvidor.appoffer;

final class CountdownTask
  implements Runnable
{
  private WebViewActivity activity;

  CountdownTask(WebViewActivity webViewActivity)
  {
    this.activity = webViewActivity;
  }

  /**
   * The seconds value is read fresh from getRemainingSeconds on each run, so posting this task
   * repeatedly refreshes the shown count.
   */
  public final void run() {
    this.activity.countdownView.setText(this.activity.getRemainingSeconds() + " 秒");
  }
}
