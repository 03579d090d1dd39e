package com.calvidor.appoffer;

import android.os.Handler;
import android.os.Message;

/**
 * The Class RefreshHandler.
 */
final class RefreshHandler extends Handler {

	/** The activity. */
	private OfferBaseAdapter activity;
	
	/**
	 * Instantiates a new refresh handler.
	 *
	 * @param activity the activity
	 */
	RefreshHandler(OfferBaseAdapter activity) {
		this.activity=activity;
		
	}
	
	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	public void handleMessage(Message msg) {
		activity.notifyDataSetChanged();
	}
}
