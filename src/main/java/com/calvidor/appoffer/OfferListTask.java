/*
 * Loads a page of offers for AdActivity. doInBackground posts a JSON request built from an index
 * to the adlist endpoint with NetworkFileUtil.putJson and parses its "result" array into sorted
 * OfferItem objects; onPostExecute appends them to the shared items list, re-sorts it and notifies
 * the adapter. Items with adv_type 4 or 5 take the install status from activity.getInstallStatus
 * as their type, and their points depend on that status and on a daily check-in cache. On the UI
 * side it updates the more footer, hides loadingView and sets activity.showAds to true, which
 * MoreClickListener checks before starting another task.
 */
package com.calvidor.appoffer;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class OfferListTask.
 */
final class OfferListTask extends AsyncTask {

	/** The context. */
	private Context context;

	/** The adapter. */
	private OfferListAdapter adapter;

	/** The items. */
	private List items = null;

	/** The page. */
	private int page = 1;

	/** The activity. */
	private AdActivity activity;
	public OfferListTask(AdActivity activity, Context context,
			OfferListAdapter adapter, List items) {
		this.activity = activity;
		this.context = context;
		this.items = items;
		this.adapter = adapter;
		// Each task starts at page 1, so the request index is the number of rows already shown.
		this.page = 1;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Get offerItem from server.
	 *
	 * @param context the context
	 * @param index the index
	 * @return the list< offer item>
	 */
	@SuppressWarnings("unchecked")
	private List fetchOffers(Context context, int index) {

		List offerItems = new ArrayList();

		String adUrl = "http://api.example:8080/offerwall/rest/adlist";

		String postData = AdInfo.buildOfferListJson(context, index);

		// A null or non-JSON reply makes the JSONObject constructor throw, and the catch below
		// returns an empty list.
		String response = NetworkFileUtil.putJson(adUrl, postData);

		try {

			JSONObject obj = new JSONObject(response);

			JSONArray jsonArray = obj.getJSONArray("result");

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject object = (JSONObject) jsonArray.get(i);

				OfferItem item = new OfferItem();

				// getString throws JSONException when a key is absent, so a missing field ends the
				// loop and keeps only the items added before it.
				item.setAdvId(object.getString("adv_id"));

				item.setIconUrl(object.getString("icon_url"));
				item.setName(object.getString("name"));
				item.setAdUrl(object.getString("ad_url"));

				item.setUrl(object.getString("url"));

				item.setBriefIntro(object.getString("brief_intro"));

				item.setChargeUrl(object.getString("charge_url"));

				if (object.getString("pro") != null)
					item.rank = Integer.parseInt(object.getString("pro"));

				int advType = Integer.parseInt(object.getString("adv_type"));
				if (advType == 4 || advType == 5) {
					String pkg = object.getString("package");
					String version = object.getString("version");

					item.setVersion(version);
					item.setPackageName(pkg);

					// Statuses 4 and 5 earn pointnum; 9 or 10 mark an upgrade (flag 1, rank 0), 11
					// marks an installed app to open (flag 2, rank 10); other statuses fall to
					// check-in points.
					int installStatus = activity.getInstallStatus(pkg, version);

					if (installStatus == 4 || installStatus == 5) {
						item.setPoints(Integer.parseInt(object.getString("pointnum")));
					} else {
						if (AdInfo.isSdCardMounted()) {
							try {

								// 奖励积分增加日签到功能
								String checkInKey = "ck" + item.getAdvId();

								// Check-in points are offered only once the "ck"+advId cache has
								// expired; otherwise, or with no SD card, the item shows 0.
								boolean checkInExpired = NetworkFileUtil.isCacheExpired(checkInKey);
								if (!checkInExpired) {
									item.setPoints(0);
								} else {
									item.setPoints(Integer.parseInt(object.getString("checkinpoints")));
								}

							} catch (JSONException e) {
								// A missing checkinpoints field gives 0 instead of ending the
								// whole list.
								item.setPoints(0);
							}
						} else {
							item.setPoints(0);
						}
					}

					if (installStatus == 9 || installStatus == 10) {
						item.rank = 0;
						item.flag = 1;
					} else if (installStatus == 11) {
						item.rank = 10;// 降下去
						item.flag = 2;
					}
					// The type becomes the install status, not adv_type; the adapter and
					// OfferClickListener read this value.
					item.setType(installStatus);

					offerItems.add(item);
				} else {
					item.setPoints(Integer
							.parseInt(object.getString("pointnum")));
					item.setType(advType);
					offerItems.add(item);
				}
			}
		} catch (JSONException e) {
			Log.e("Offer SDK 1.1", "Parse Exception");
		} catch (Exception e) {

		}

		// Uses OfferItem's natural ordering.
		if (!offerItems.isEmpty())
			Collections.sort(offerItems);

		return offerItems;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(Object)
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(final Object result) {
		List offerItems=(List) result;
		super.onPostExecute(offerItems);
		
		try{
			int count = offerItems.size();
			// With no rows yet this is a failure and the footer offers a refresh; with rows
			// already shown there is nothing more, so the footer is removed.
			if(count==0){
				//联网失败 或者没有更多
				if(adapter.getCount() == 0){
					Toast.makeText(context, "获取到数据失败", Toast.LENGTH_SHORT).show();
					if(activity.moreView!=null){
						activity.moreView.setText("点击刷新");
						activity.moreView.setVisibility(View.VISIBLE);
					}
				}else{
					Toast.makeText(context, "没有获取到数据", Toast.LENGTH_SHORT).show();
					//删除pagefooter的moview
					if(activity.moreView!=null){
						activity.listView.removeFooterView(activity.moreView);
					}
				}
			}else {
				//刷新列表
				page++;
				// Appends to the list passed in and re-sorts all of it, so new rows may land above
				// older ones.
				this.items.addAll(offerItems);
	
				if (!items.isEmpty()) {
					Collections.sort(items);
				}
				adapter.notifyDataSetChanged();
				if(activity.moreView!=null){
					activity.moreView.setText("查看更多");
					activity.moreView.setVisibility(View.VISIBLE);	
				}
			}
			
			// Skipped if anything above throws, which then leaves showAds false and the more
			// footer inactive.
			activity.loadingView.setVisibility(View.GONE);
			activity.showAds = true;
			
		}catch (Exception e) { 
			
			}
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Object doInBackground(Object... args) {
		// E.g. with 20 rows loaded and page 1, the request asks for index 20.
		return fetchOffers(context, adapter.getCount() * page);
	}

}
