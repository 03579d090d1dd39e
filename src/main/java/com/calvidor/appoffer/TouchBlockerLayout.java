/*
 * Black FrameLayout whose onTouchEvent always returns true, so any touch that reaches it is
 * consumed and not passed to views behind it.
 */
package com.calvidor.appoffer;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

final class TouchBlockerLayout extends FrameLayout
{
  public TouchBlockerLayout(Context paramContext)
  {
    super(paramContext);
    setBackgroundColor(paramContext.getResources().getColor(android.R.color.black));
  }

  public final boolean onTouchEvent(MotionEvent motionEvent) {
    return true;
  }
}
