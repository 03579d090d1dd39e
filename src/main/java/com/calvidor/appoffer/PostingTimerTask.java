/*
 * Each timer tick posts the activity's refreshTask to its handler, so the refresh does not run on
 * the Timer thread.
 */
package com.calvidor.appoffer;

import java.util.TimerTask;

final class PostingTimerTask extends TimerTask
{
  private WebViewActivity activity;

  PostingTimerTask(WebViewActivity paramWebViewActivity)
  {
    this.activity = paramWebViewActivity;
  }

  @Override
  public final void run()
  {
    this.activity.handler.post(this.activity.refreshTask);
  }
}
