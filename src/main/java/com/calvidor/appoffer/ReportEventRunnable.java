package com.calvidor.appoffer;

/**
 * The Class ReportEventRunnable.
 */
final class ReportEventRunnable implements Runnable {

	/** The offer. */
	private final OfferItem offer;
	
	/**
	 * Instantiates a new report event runnable.
	 *
	 * @param listener the listener
	 * @param offer the offer
	 */
	ReportEventRunnable (OfferClickListener listener, final OfferItem offer)
	{
		this.offer=offer;
	}
	public void run() {
		NetworkFileUtil.requestFlag(offer.getChargeUrl() + "&eventid=10");
	}

}
