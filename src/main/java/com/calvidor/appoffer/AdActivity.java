/*
 * Shows a portrait, full-screen list of app offers under a title bar with a back button, a title
 * and an optional points total, and turns a tapped offer into a download, an install, a web page
 * or an app launch. onCreate builds the root layout, loading view, download manager, point store
 * and image loader, and registers two broadcast receivers. It then calls setupViews, which builds
 * the list and starts an OfferListTask. The adapter and that task are both given the same items
 * list. getInstallStatus compares an offer's version against a stored log and against installed
 * non-system apps. The points label follows the "totalpointvalue" preference, and onDestroy
 * releases receivers, listeners, thread pools and image caches.
 */
package com.calvidor.appoffer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;

public final class AdActivity extends Activity implements
		OnSharedPreferenceChangeListener, OnItemClickListener {
	Context context;
	TextView moreView = null;
	ListView listView;

	/**
	 * Offer entries; setupViews passes this same list instance to both OfferListAdapter and
	 * OfferListTask.
	 */
	List items;

	OfferListAdapter adapter = null;

	private DownloadManager downloader = null;

	LoadingView loadingView = null;

	/**
	 * Scale from dp to pixels, taken from the display metrics; e.g. the 55 dp title bar at density
	 * 1.5 is (int) 82.5 = 82 px.
	 */
	double density = 1.0;

	ImageLoader imageLoader = null;

	boolean showAds = true;

	private Handler handler = new Handler();

	private TextView pointsView;

	/**
	 * Last known total. Negative values are clamped to 0 only when read in setupViews; the
	 * preference listener stores the raw value.
	 */
	private int points = 0;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView below, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setProgressBarVisibility(true);

		context = this;

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		this.density = getResources().getDisplayMetrics().density;

		// A RelativeLayout, so the list can be placed below the title bar by view id.
		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundColor(0xFFE8E8E8);
		RelativeLayout.LayoutParams rootLayoutParms = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(rootLayoutParms);
		setContentView(rootLayout);

		items = new ArrayList();
		// A new activity instance starts with these fields null, so each of these checks passes on
		// its first onCreate.
		if (downloader == null) {
			DownloadManager.init(this);
			downloader = DownloadManager.getInstance();
		}

		if (loadingView == null) {
			loadingView = new LoadingView(this);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			loadingView.setLayoutParams(lp);
			rootLayout.addView(loadingView);
		}

		if (pointsStore == null) {
			pointsStore = PointStore.getInstance(this);
			// Lets onSharedPreferenceChanged update the points label; onDestroy unregisters it.
			PointStore.getPrefs().registerOnSharedPreferenceChangeListener(this);
		}

		if (imageLoader == null) {
			imageLoader = new ImageLoader(this);
		}

		// PACKAGE_ADDED intents carry a package: URI, and a filter without the "package" data
		// scheme would not match them.
		packageReceiver = new AdwoBroadcastReceiver(this);
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
		packageFilter.addDataScheme("package");
		this.registerReceiver(packageReceiver, packageFilter);

		// Receives this library's own list update action; both receivers are unregistered in
		// onDestroy.
		listUiReceiver = new PackageInstallReceiver(this);
		IntentFilter listUiFilter = new IntentFilter();
		listUiFilter.addAction("com.calvidor.appoffer.LISTUIUPDATE");
		this.registerReceiver(listUiReceiver, listUiFilter);

		// Runs after pointsStore is set, because setupViews reads it to fill the points label.
		setupViews();
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
		if (installedApps != null) {
			installedApps.clear();
			installedApps = null;
		}

		if (validLogs != null) {
			validLogs.clear();
			validLogs = null;
		}

		// unregisterReceiver throws for a receiver that is not registered; any exception is
		// ignored so the rest of the cleanup still runs.
		try {
			if (packageReceiver != null)
				this.unregisterReceiver(packageReceiver);
			if (listUiReceiver != null)
				this.unregisterReceiver(listUiReceiver);
		} catch (Exception e) {
		}
		PointStore.getPrefs().unregisterOnSharedPreferenceChangeListener(this);
		// Stops submit from accepting new tasks; tasks already queued still run.
		executor.shutdown();

		if (imageLoader != null) {
			// drop cached images from memory and delete the cached files
			ImageLoader loader = imageLoader;
			loader.executor.shutdown();
			loader.memoryCache.cache.clear();
			// listFiles returns null when the directory is missing or unreadable, hence the check.
			File[] files = loader.diskCache.cacheDir.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			}
			imageLoader = null;
		}
	}

	/**
	 * Set once in onCreate; setupViews and onResume treat null as no store and show 0.
	 */
	PointStore pointsStore = null;

	/**
	 * Reads "<resId>.png" from the class path under com/calvidor/appoffer/, not from Android
	 * resources. Returns null if the file is missing or cannot be opened.
	 */
	public final Drawable loadDrawable(String resId) {
		// Example: "adwo_back" becomes com/calvidor/appoffer/adwo_back.png.
		String fullPath = "com/calvidor/appoffer/" + resId + ".png";
		InputStream stream = loadInputStreamFromResource(fullPath);
		if (stream == null) {
			return null;
		}

		// The image is decoded before the stream is closed; the result is null if the data cannot
		// be decoded.
		Drawable drawable = Drawable.createFromStream(stream, fullPath);
		try {
			stream.close();
		} catch (IOException e) {
		}
		return drawable;
	}

	/**
	 * Same prefix that loadDrawable puts before resource names.
	 */
	public static final String PKGNAME = "com/calvidor/appoffer/";

	/**
	 * Looks the path up through this class's class loader and returns null if there is no such
	 * resource or opening it throws IOException; the caller must close the stream.
	 */
	public final InputStream loadInputStreamFromResource(String fullPath) {
		URL imgUrl = AdActivity.class.getClassLoader().getResource(fullPath);
		try {
			if (imgUrl == null)
				return null;
			else
				return imgUrl.openStream();
		} catch (IOException e) {
		}

		return null;
	}

	private RelativeLayout rootLayout;

	final Button createButton(String text, String name) {
		// The "_f" image is loaded twice, so the pressed and selected states get separate Drawable
		// objects.
		Drawable selected = loadDrawable(name + "_f");
		Drawable normal = loadDrawable(name);
		Drawable focused = loadDrawable(name + "_f");

		// StateListDrawable uses the first entry whose states match, so pressed wins; a focused,
		// unpressed button matches no entry and draws no background.
		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(new int[] { android.R.attr.state_pressed },
				selected);
		stateDrawable
				.addState(new int[] { -android.R.attr.state_focused,
						-android.R.attr.state_selected }, normal);
		stateDrawable.addState(new int[] { -android.R.attr.state_focused,
				android.R.attr.state_selected }, focused);
		Button btn = new Button(this);
		btn.setBackgroundDrawable(stateDrawable);
		btn.setText(text);
		btn.setTextColor(Color.BLACK);
		btn.setTextSize(textSize);
		btn.setTypeface(Typeface.create("default", Typeface.BOLD),
				Typeface.BOLD);
		// Only a positive buttonHeight overrides the button's own height; it starts at -1.
		if (buttonHeight > 0) {
			btn.setHeight(buttonHeight);
		}
		btn.setPadding(btn.getPaddingLeft(), btn.getPaddingBottom(),
				btn.getPaddingRight(), btn.getPaddingBottom());
		return btn;
	}

	/**
	 * In scaled pixels, the unit setTextSize(float) uses.
	 */
	private static int textSize = 22;

	private static int buttonHeight = -1;

	private RelativeLayout titleBar;

	private void setupViews() {
		titleBar = new RelativeLayout(context);
		// The list is placed with BELOW 1 further down, so this id and that rule must stay equal.
		titleBar.setId(1);
		titleBar.setBackgroundDrawable(loadDrawable("ad_bg"));

		RelativeLayout.LayoutParams layoutTitle = new RelativeLayout.LayoutParams(
				(int) (44.0d * this.density), (int) (32.0d * this.density));
		Button backBtn = createButton("", "adwo_back");
		backBtn.setOnClickListener(new BackClickListener(this));
		layoutTitle.setMargins(10, 0, 10, 0);
		layoutTitle.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutTitle.addRule(RelativeLayout.CENTER_VERTICAL);
		titleBar.addView(backBtn, layoutTitle);

		TextView titleView = new TextView(context);
		RelativeLayout.LayoutParams layoutTitleView = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutTitleView.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView.setTextSize(22.0f);
		// Both the title text and whether the points label is shown depend on
		// AdwoAppOffer.usePoints.
		if (AdwoAppOffer.usePoints)
			titleView.setText("安装免费应用送积分");
		else
			titleView.setText("安装免费应用");
		titleView.setTextColor(Color.BLACK);
		titleBar.addView(titleView, layoutTitleView);

		pointsView = new TextView(context);
		RelativeLayout.LayoutParams layoutPointsTextView = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutPointsTextView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutPointsTextView.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutPointsTextView.rightMargin = 10;
		pointsView.setTextSize(18.0f);
		pointsView.setTextColor(Color.BLACK);
		if (pointsStore != null) {
			// A stored total of -5 is shown as 0.
			points = PointStore.getTotalPoints();
			if (points < 0)
				points = 0;
			pointsView.setText(new StringBuilder(String.valueOf(points))
					.append("分").toString());
		} else
			pointsView.setText("0分");

		titleBar.addView(pointsView, layoutPointsTextView);
		if (!AdwoAppOffer.usePoints)
			pointsView.setVisibility(View.GONE);

		RelativeLayout.LayoutParams layoutTitleRoot = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (55.0d * this.density));
		rootLayout.addView(titleBar, layoutTitleRoot);

		if (this.packageManager == null) {
			this.packageManager = getPackageManager();
		}
		if (installedApps == null) {
			installedApps = new ArrayList();
			List<ApplicationInfo> tmp = this.packageManager
					.getInstalledApplications(0);
			int tmpSize = tmp.size();
			for (int i = 0; i < tmpSize; i++) {
				ApplicationInfo appInfo = tmp.get(i);
				// Only apps without FLAG_SYSTEM are kept, so system apps never count as installed
				// in getInstallStatus.
				if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					installedApps.add(appInfo);
				}
			}

		}
		if (validLogs == null) {
			// Package and version pairs read from "validlog"; loaded once and reused by
			// getInstallStatus.
			validLogs = NetworkFileUtil.readNameValuePairs("validlog");
		}

		listView = new ListView(context);
		listView.setScrollingCacheEnabled(false);
		listView.setFadingEdgeLength(0);
		listView.setFastScrollEnabled(true);

		listView.setOnItemClickListener(this);
		// Both gradient stops use the same color, so the selector is a flat highlight.
		listView.setSelector(new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, gradientColors));

		moreView = new TextView(context);
		moreView.setGravity(Gravity.CENTER);
		moreView.setTextSize(20.0f);
		moreView.setPadding(0, (int) (15.0d * this.density), 0,
				(int) (15.0d * this.density));
		moreView.setText("查看更多");
		moreView.setTextColor(Color.BLACK);
		moreView.setVisibility(View.GONE);
		// Added before setAdapter; older Android versions throw if a footer is added after the
		// adapter is set. Passing false makes the footer non-selectable.
		listView.addFooterView(moreView, null, false);

		adapter = new OfferListAdapter(this, this, items);
		moreView.setOnClickListener(new MoreClickListener(this));

		RelativeLayout.LayoutParams listViewParms = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 1 is the title bar's id.
		listViewParms.addRule(RelativeLayout.BELOW, 1);
		listView.setLayoutParams(listViewParms);
		rootLayout.addView(listView);
		listView.setAdapter(adapter);

		// Started after the adapter is attached, with the same items list the adapter shows.
		OfferListTask offerListTask = new OfferListTask(this, context, adapter,
				items);
		offerListTask.execute();
	}

	private static final int[] gradientColors = { 0xFFFCD581, 0xFFFCD581 };

	private List installedApps = null;

	private List validLogs = null;

	private PackageManager packageManager = null;

	private AdwoBroadcastReceiver packageReceiver;

	private PackageInstallReceiver listUiReceiver;

	/**
	 * Returns 4 if the offered version is not a number or the package is found nowhere. The
	 * validlog pairs are checked first, matching names without regard to case: an equal version
	 * returns 11 and a lower logged version returns 9. Installed non-system apps are then compared
	 * the same way, and there an installed version above the offered one returns 10.
	 */
	final int getInstallStatus(String packageName, String version) {
		int verCode = -1;
		try {
			verCode = Integer.parseInt(version);
		} catch (NumberFormatException pe) {
			return 4;
		}

		if (packageManager == null) {
			packageManager = getPackageManager();
		}
		if (validLogs == null) {
			validLogs = NetworkFileUtil.readNameValuePairs("validlog");
		}
		if (validLogs.size() != 0) {
			Iterator it = validLogs.iterator();
			while (it.hasNext()) {
				NameValuePair p = (NameValuePair) it.next();
				if (p.getName().equalsIgnoreCase(packageName)) {
					try {
						int validLogVersion = Integer.parseInt(p.getValue());
						// Example: logged 3, offered 5 gives 9. A logged value that is not a
						// number gives 11.
						if (validLogVersion == verCode) {
							return 11;
						}
						// A logged version above the offered one returns nothing here, so the loop
						// goes on to later pairs and then to the installed apps.
						if (verCode > validLogVersion) {
							return 9;
						}
					} catch (NumberFormatException pe) {
						return 11;
					}
				}

			}

		}

		// Lowercased on both sides below, so the match ignores case like equalsIgnoreCase above.
		packageName = packageName.toLowerCase();
		Iterator it = installedApps.iterator();
		String destAppName = "";
		PackageInfo info;
		while (it.hasNext()) {
			ApplicationInfo appInfo = (ApplicationInfo) it.next();
			destAppName = appInfo.packageName;
			info = null;
			try {
				// A package that is not found leaves destVersion at 4.
				info = context.getPackageManager().getPackageInfo(destAppName,
						0);
			} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			}
			int destVersion = 4;
			if (info != null)
				destVersion = info.versionCode;

			if (destAppName.toLowerCase().equals(packageName)) {
				// Installed 2, offered 3 gives 9. Installed 5, offered 3 gives 10.
				if (destVersion == verCode) {
					return 11;
				}
				if (verCode > destVersion)
					return 9;
				else
					return 10;
			}
		}

		return 4;
	}

	/**
	 * Five worker threads used by submit; once onDestroy shuts the pool down, submit throws
	 * RejectedExecutionException.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(5);

	public final void submit(Runnable task) {
		this.executor.submit(task);
	}

	View.OnClickListener downloadClickListener = new ItemClickListener(this);

	View.OnClickListener detailClickListener = new OfferClickListener(this);

	/**
	 * The offer kind comes from item.getType(). 4 and 5 download or install. 6, 7 and 8 open a
	 * web page. 11 launches the installed app. 9 and 10 download or install again. Other values do
	 * nothing.
	 */
	final void handleAdItem(final OfferItem item) {
		if (item == null) {
			return;
		}
		int type = item.getType();
		String url = item.getUrl();

		// An in-progress download is found by the URL's base name. If AdInfo.checkAndDeleteApk
		// returns true, flag is set to 3 and installWithLog runs; otherwise a download starts.
		if ((type == 4) || (type == 5)) {
			String fileName = AdInfo.getFileName(url);
			if (!AdInfo.isSdCardMounted()) {
				Toast.makeText(context, "SD卡暂时不可用,请安装好SD卡后再点击下载...", Toast.LENGTH_LONG)
						.show();
				return;
			}

			// A second tap on the same offer while its download is pending only shows a toast.
			if (DownloadQueue.pending.containsKey(AdInfo
					.getBaseName(url))) {
				Toast.makeText(context, "应用正在下载,请稍候...", Toast.LENGTH_SHORT).show();
				return;
			}

			if (AdInfo.checkAndDeleteApk(this, fileName)) {
				item.flag = 3;
				downloader.installWithLog(AdInfo.getFileName(url),
						item.getPackageName(), item.getChargeUrl(),
						item.getVersion());
			} else if (AdInfo.isSdCardMounted()) {
				Toast.makeText(context, "程序正在下载,请稍候...", Toast.LENGTH_SHORT).show();

				// The final argument is false here and true in the branches for 9, 10 and 11.
				downloader.downloadInstallReport(AdInfo.getBaseName(url),
						url, item.getPackageName(), item.getChargeUrl(),
						item.getPoints(), item.getVersion(), false);
			} else {
				Toast.makeText(context, "SD卡暂时不可用,请安装好SD卡后再点击下载...", Toast.LENGTH_LONG)
						.show();
			}

		} else if (type == 6) {
			// Types 6 and 8 build identical intents; 7 differs only in setting isVideo to true.
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("isVideo", false);
			intent.putExtra("url", item.getUrl());
			intent.putExtra("advid", item.getAdvId());
			intent.putExtra("chargeurl", item.getChargeUrl());
			intent.putExtra("points", item.getPoints());
			startActivity(intent);
		} else if (type == 7) {
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("isVideo", true);
			intent.putExtra("url", item.getUrl());
			intent.putExtra("advid", item.getAdvId());
			intent.putExtra("chargeurl", item.getChargeUrl());
			intent.putExtra("points", item.getPoints());
			startActivity(intent);
		} else if (type == 8) {
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("isVideo", false);
			intent.putExtra("url", item.getUrl());
			intent.putExtra("advid", item.getAdvId());
			intent.putExtra("chargeurl", item.getChargeUrl());
			intent.putExtra("points", item.getPoints());
			startActivity(intent);
		} else {
			if (type == 11) {
				// Any exception from the launch, such as when no launch intent exists, falls back
				// to the same download and install steps used for 9 and 10.
				try {
					PackageManager pm = context.getPackageManager();
					Intent launchIntent = pm.getLaunchIntentForPackage(item.getPackageName());
					context.startActivity(launchIntent);
					// Posted only after startActivity returns without throwing.
					handler.post(new CheckInRunnable(this, item));
				} catch (Exception e) {
					String fileName = AdInfo.getFileName(url);
					if (!AdInfo.isSdCardMounted()) {
						Toast.makeText(context,
								"SD卡暂时不可用,请安装好SD卡后再点击下载...", Toast.LENGTH_LONG).show();
						return;
					}

					if (DownloadQueue.pending.containsKey(AdInfo
							.getBaseName(url))) {
						Toast.makeText(context, "程序正在下载,请稍候...", Toast.LENGTH_SHORT).show();
						return;
					}

					if (AdInfo.checkAndDeleteApk(this, fileName))
						downloader
								.installWithLog(AdInfo.getFileName(url),
										item.getPackageName(), item.getChargeUrl(),
										item.getVersion());
					else {
						Toast.makeText(context, "程序正在下载,请稍候...", Toast.LENGTH_SHORT).show();

						downloader.downloadInstallReport(
								AdInfo.getBaseName(url), url,
								item.getPackageName(), item.getChargeUrl(),
								item.getPoints(), item.getVersion(), true);
					}

					return;
				}
			} else if ((type == 9) || (type == 10)) {
				String fileName = AdInfo.getFileName(url);
				if (!AdInfo.isSdCardMounted()) {
					Toast.makeText(context, "SD卡暂时不可用,请安装好SD卡后再点击下载...", Toast.LENGTH_LONG)
							.show();
					return;
				}

				if (DownloadQueue.pending.containsKey(AdInfo
						.getBaseName(url))) {
					Toast.makeText(context, "程序正在下载,请稍候...", Toast.LENGTH_SHORT).show();
					return;
				}

				if (AdInfo.checkAndDeleteApk(this, fileName)) {
					downloader.installWithLog(AdInfo.getFileName(url),
							item.getPackageName(), item.getChargeUrl(),
							item.getVersion());
				} else {
					// The SD card is checked a second time before the download starts.
					if (!AdInfo.isSdCardMounted()) {
						Toast.makeText(context, "SD卡暂时不可用,请安装好SD卡后再点击下载...", Toast.LENGTH_LONG)
								.show();
						return;
					}

					Toast.makeText(context, "程序正在下载,请稍候...", Toast.LENGTH_SHORT).show();

					downloader.downloadInstallReport(AdInfo.getBaseName(url),
							url, item.getPackageName(), item.getChargeUrl(),
							item.getPoints(), item.getVersion(), true);
				}
			}
		}
	}

	public final void onItemClick(AdapterView parent, View v, int position,
			long id) {
		// The position is looked up through the list's adapter; handleAdItem returns early on a
		// null item.
		OfferItem item = (OfferItem) parent.getItemAtPosition(position);
		handleAdItem(item);
	}

	@Override
	protected final void onResume() {
		super.onResume();
		// Shows the cached points without rereading the store; onSharedPreferenceChanged keeps
		// that value current.
		if (this.pointsStore != null) {
			if (pointsView != null)
				pointsView.setText(new StringBuilder(String.valueOf(points))
						.append("分").toString());
		} else if (pointsView != null)
			pointsView.setText("0分");
	}

	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// A change to any key rereads "totalpointvalue", with a default of 0, so changes to other
		// keys show the same total again. Unlike setupViews, negative values are shown as they
		// are.
		points = sharedPreferences.getInt("totalpointvalue", 0);
		pointsView.setText(new StringBuilder(String.valueOf(points)).append("分")
				.toString());
	}

	/**
	 * Static, and the constructor does not keep its argument, so the receiver holds no reference
	 * to the activity.
	 */
	public static class AdwoBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Bound to the thread that creates the receiver, which is the main thread in onCreate, so
		 * posted runnables run there.
		 */
		private Handler handler = new Handler();

		public AdwoBroadcastReceiver(AdActivity activity) {
		}

		public void onReceive(Context context, Intent data) {
			String action = data.getAction();

			if ("android.intent.action.PACKAGE_ADDED".equalsIgnoreCase(action)) {
				// For a package: URI the scheme-specific part is the bare name, e.g.
				// package:com.example.app gives com.example.app.
				String packageName = data.getData().getSchemeSpecificPart();
				PointStore.getInstance(context);
				// Only a record with exactly three entries goes on; null or any other size ends
				// here.
				List record = PointStore.readRecord(packageName);
				try {
					if (null == record) {
						return;
					}
					if (3 != record.size()) {
						return;
					}

					// A failed launch is only logged, and the award runnable below is still
					// posted.
					try {
						PackageManager pm = context.getPackageManager();
						Intent i = pm.getLaunchIntentForPackage(packageName);
						context.startActivity(i);
					} catch (Exception e) {
						e.printStackTrace();
					}

					this.handler.post(new AwardPointsRunnable(this, record,
							context, packageName));
				} catch (Exception e) {
				}
			} else {
				return;
			}
		}
	}
}
