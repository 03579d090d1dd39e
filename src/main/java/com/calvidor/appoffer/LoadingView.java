/*
 * Builds a vertical loading indicator: a large inverse-style spinner above a centered, fixed
 * loading text.
 */
package com.calvidor.appoffer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class LoadingView extends LinearLayout {
	public LoadingView(Context context) {
		super(context);

		this.setOrientation(LinearLayout.VERTICAL);

		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleLargeInverse);
		progress.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		progress.setLayoutParams(parameter);
		addView(progress);

		TextView text = new TextView(context);
		// This is the same LayoutParams object given to the progress bar, so the spinner also gets
		// this 10 px top margin.
		parameter.topMargin = 10;
		text.setLayoutParams(parameter);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(14);
		text.setTextColor(Color.BLACK);
		text.setText("正在加载...");
		addView(text);
	}
}
