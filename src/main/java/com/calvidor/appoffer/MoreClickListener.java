package com.calvidor.appoffer;

import android.view.View;

/**
 * The Class MoreClickListener.
 */
final class MoreClickListener implements View.OnClickListener {
	/** The activity. */
	private AdActivity activity;
	
	/**
	 * Instantiates a new more click listener.
	 *
	 * @param activity the activity
	 */
	MoreClickListener(AdActivity activity) {
		this.activity=activity;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		
		if (activity.showAds)
		{
			activity.showAds=false;
			
			OfferListTask offerListTask = new OfferListTask(activity, activity.context, activity.adapter, activity.items);
			offerListTask.execute();
		}
	}

}
