package com.calvidor.appoffer;

import android.view.View;

/**
 * The Class CloseClickListener2.
 */
final class CloseClickListener2 implements View.OnClickListener {
	
	/** The activity. */
	private AdActivity activity;
	
	/**
	 * Instantiates a new close click listener2.
	 *
	 * @param activity the activity
	 */
	CloseClickListener2 (AdActivity activity) {
		this.activity=activity;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		activity.finish();
	}
}
