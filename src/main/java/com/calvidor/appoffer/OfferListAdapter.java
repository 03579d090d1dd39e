/*
 * Binds OfferItem entries to OfferItemView rows for AdActivity's list. Each call reuses
 * convertView when given, takes the icon from the image loader's memory cache or queues an
 * ImageLoadTask, picks the button label from the item's type and flag, and tags both buttons with
 * the row position so the activity's shared detail and download listeners can find the item.
 */
package com.calvidor.appoffer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * The Class OfferListAdapter.
 */
final class OfferListAdapter extends OfferBaseAdapter {
	
	/** The activity. */
	private AdActivity activity;
	
	/** The activity context. */
	private Activity activityContext;

	/**
	 * Instantiates a new offer list adapter.
	 *
	 * @param activity the activity
	 * @param activityContext the activity context
	 * @param items the items
	 */
	public OfferListAdapter(AdActivity activity,Activity activityContext,List items) {
		super(activityContext,activity.listView,items);
		this.activity = activity;
		this.activityContext=activityContext;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, final ViewGroup parent) {
		View view;

		// A recycled view is assumed to be an OfferItemView; the casts below rely on it.
		if (convertView == null) {

			view = new OfferItemView(this.activity,this.activityContext);
		} else {
			view = convertView;
		}

		try {
			OfferItem item = (OfferItem) getItem(position);

			// 先从内存缓存取图标,没有则异步加载并显示默认图
			ImageLoader loader = activity.imageLoader;
			String iconUrl = item.getIconUrl();
			ImageView iconView = ((OfferItemView) view).icon;
			// Updated on every bind because a recycled view may still be mapped to the URL of the
			// row it showed before.
			loader.imageUrls.put(iconView, iconUrl);
			LruBitmapCache memoryCache = loader.memoryCache;
			Bitmap bitmap = !memoryCache.cache.containsKey(iconUrl) ? null : (Bitmap) memoryCache.cache.get(iconUrl);
			if (bitmap != null) {
				iconView.setImageBitmap(bitmap);
			} else {
				ImageRequest request = new ImageRequest(loader, iconUrl, iconView);
				loader.executor.submit(new ImageLoadTask(loader, request));
				// The placeholder stays until the queued load finishes.
				iconView.setImageResource(android.R.drawable.star_big_on);
			}
			
			// 内部信息设置与点击事件
			((OfferItemView) view).setTitle(item.getName());
			((OfferItemView) view).setDescription(item.getBriefIntro());
			
			// Types 7 and 8 win over flag; flag 1 also sets the item's own points to 0, so
			// setPoints below hides the label and the item keeps 0 afterwards.
			if (item.getType() == 7) {
	            ((OfferItemView) view).setButtonText("免费播放");
	        } else if (item.getType() == 8) {
	            ((OfferItemView) view).setButtonText("免费注册");
	        } else if (item.flag == 2) { // 11=打开
	            ((OfferItemView) view).setButtonText("立即打开");
	        } else if (item.flag == 1) { // 9/10=升级
	            ((OfferItemView) view).setButtonText("免费升级");
	            item.setPoints(0);
	        } else if (item.flag==3) {	//安装
	            ((OfferItemView) view).setButtonText("立即安装");
	        } else {	//下载
	            ((OfferItemView) view).setButtonText("免费下载");
	        }
			
			((OfferItemView) view).setOpenTag(position);
			((OfferItemView) view).setOpenClickListener(activity.detailClickListener);
			
			((OfferItemView) view).setPoints(item.getPoints());

			//通过设置多个tag实现一个setOnclicklistener监听多个点击事件。
			((OfferItemView) view).setDownloadTag(position);
			((OfferItemView) view).setDownloadClickListener(activity.downloadClickListener);
			
		} catch (Exception e) {
			// Any exception is only logged, and the partly bound view is still returned.
			Log.e("Offer SDK 1.1", "getView() exception");
		}
		return view;
	}
}
