/*
 * Opens the tapped offer in WebViewActivity, passing its ad url, advid, charge url and points as
 * extras, then submits a ReportEventRunnable that reports the click with eventid=10.
 */
package com.calvidor.appoffer;

import android.content.Intent;
import android.view.View;

/**
 * The Class OfferClickListener.
 */
final class OfferClickListener implements View.OnClickListener
{
	
	/** The activity. */
	private AdActivity activity;
	
	/**
	 * Instantiates a new offer click listener.
	 *
	 * @param activity the activity
	 */
	OfferClickListener (AdActivity activity)
	{
		this.activity=activity;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		// The tag is the row position set by the adapter through setOpenTag or setDownloadTag.
		int position = (Integer) v.getTag();
		OfferItem item = (OfferItem)activity.listView.getItemAtPosition(position);
	
		
		// Only types 4 and 5 overwrite the static AppConfig package and version; other types leave
		// the earlier values in place.
		if (item.getType() == 4 || item.getType() == 5)
		{
			AppConfig.offerPackage = item.getPackageName();
			AppConfig.offerVersion = item.getVersion();
		}
		
		Intent intent = new Intent(activity.context, WebViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("isVideo", false);
		intent.putExtra("url", item.getAdUrl());
		intent.putExtra("advid", item.getAdvId());
		intent.putExtra("chargeurl", item.getChargeUrl());
		intent.putExtra("points", item.getPoints());
		activity.startActivity(intent);
		activity.submit(new ReportEventRunnable(this, item));
	}
	
}
