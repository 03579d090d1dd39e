package com.calvidor.appoffer;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * The Class OfferBaseAdapter: the adapter over the offer list that the wall shows.
 */
abstract class OfferBaseAdapter extends BaseAdapter {

	/** The items. */
	private List items;

	/**
	 * Instantiates a new offer base adapter.
	 *
	 * @param context the context
	 * @param listView the list view
	 * @param items the items
	 */
	OfferBaseAdapter(Context context, ListView listView, List items) {
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
}
