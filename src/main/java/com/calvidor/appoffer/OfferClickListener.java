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
		int position = (Integer) v.getTag();
		OfferItem item = (OfferItem)activity.listView.getItemAtPosition(position);
	
		
		if (item.getPoints() == 4 || item.getPoints() == 5)
		{
			AppConfig.offerId = item.getId();
			AppConfig.offerCategory = item.getCategory();
		}
		
		Intent intent = new Intent(activity.context, WebViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("isVideo", false);
		intent.putExtra("url", item.getDescription());
		intent.putExtra("advid", item.getTitle());
		intent.putExtra("chargeurl", item.getPackageName());
		intent.putExtra("points", item.getLevel());
		activity.startActivity(intent);
		activity.submit(new ReportEventRunnable(this, item));
	}
	
}
