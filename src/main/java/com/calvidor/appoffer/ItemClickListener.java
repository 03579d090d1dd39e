package com.calvidor.appoffer;

import android.view.View;

/**
 * The Class ItemClickListener.
 */
final class ItemClickListener implements View.OnClickListener {
	
	/** The activity. */
	private AdActivity activity;
	
	/**
	 * Instantiates a new item click listener.
	 *
	 * @param activity the activity
	 */
	ItemClickListener (AdActivity activity)
	{
		this.activity=activity;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		OfferItem item = (OfferItem)activity.listView.getItemAtPosition(position);		
		activity.handleAdItem(item);

	}

}
