package com.calvidor.appoffer;

import android.widget.Toast;

/**
 * The Class CheckInRunnable.
 */
final class CheckInRunnable implements Runnable {
	
	/** The activity. */
	private AdActivity activity;
	
	/** The offer. */
	private final OfferItem offer;
	
	/**
	 * Instantiates a new check in runnable.
	 *
	 * @param activity the activity
	 * @param offer the offer
	 */
	CheckInRunnable(AdActivity activity,final OfferItem offer){
		this.activity=activity;
		this.offer=offer;
	}
	public void run() {
		String checkInKey="ck"+offer.getAdvId();
		// 判断是否过期
		boolean writeCacheSuccess=NetworkFileUtil.refreshCacheFile(checkInKey, true);
		boolean cacheExpired=NetworkFileUtil.isCacheExpired(checkInKey);
		if (writeCacheSuccess || cacheExpired)
		{
			int responseCode=NetworkFileUtil.requestFlag(offer.getChargeUrl()+"&eventid=9");
			
			if (responseCode == 1)
			{
				if (AdwoAppOffer.usePoints && offer.getPoints()>0)
				{
					Toast.makeText(activity.context, "签到获得"+offer.getPoints()+"积分", Toast.LENGTH_SHORT).show();
					activity.pointsStore.addPoints(offer.getPoints());
				}
			}
		}
	}

}
