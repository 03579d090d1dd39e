package com.calvidor.appoffer;

import android.view.View;

/**
 * The Class BackClickListener.
 */
final class BackClickListener implements View.OnClickListener {
	
	/** The activity. */
	private AdActivity activity;
	
	/**
	 * Instantiates a new back click listener.
	 *
	 * @param activity the activity
	 */
	BackClickListener (AdActivity activity) {
		this.activity=activity;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		activity.finish();
	}
}
