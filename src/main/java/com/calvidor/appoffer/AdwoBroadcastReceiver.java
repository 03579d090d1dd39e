/*
 * Handles four broadcast actions for the offer SDK. A package-replaced event is matched against
 * the "updatelog" records; on a match the package and version go to "validlog", a list UI refresh
 * is broadcast and the server is notified. The register action reads the package's record from
 * PointStore and posts a PackageRegisterTask to the handler. The download action fetches and
 * installs an apk, and the notification action, fired by the alarm from scheduleNotification,
 * builds a notification whose tap either sends that download broadcast or launches the named
 * package.
 */
package com.calvidor.appoffer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class AdwoBroadcastReceiver extends BroadcastReceiver {
	
	/**
	 * Created on the thread running onReceive, normally the main thread, so posted tasks run there
	 * after onReceive returns.
	 */
	private Handler handler = new Handler();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null)
			return;
		// Every action comparison below ignores case.
		final String action = intent.getAction();
		if (Intent.ACTION_PACKAGE_REPLACED.equalsIgnoreCase(action)) {

			Uri packageUri = intent.getData();
			// For a package broadcast the scheme-specific part of the package: URI is the bare
			// package name.
			String packageString = packageUri.getSchemeSpecificPart();
			
			// 判断该package是否已完成记录
			List<List<String>> updates = NetworkFileUtil
					.readFieldLists("updatelog");
			boolean noRecord = true;
			String url = null;
			String version = null;
			// Records are positional: index 0 package, 2 version, 3 report url. The first matching
			// package wins and a record with a null package is skipped.
			for (List<String> item : updates) {
				if (item.get(0) == null)
					continue;
				if (packageString.equals(item.get(0))) {
					noRecord = false;
					url = item.get(3);
					version = item.get(2);
					try {
						Integer.parseInt(item.get(1));
					} catch (Exception e) {
					}

					break;
				}
			}

			if (noRecord)
				return;
			if (url == null)
				return;
			// 将该package写入validlog
			NetworkFileUtil.appendLine("validlog", packageString + "|" + version,
					true, false);
			// 更新列表
			Intent i = new Intent("com.calvidor.appoffer.LISTUIUPDATE");
			// Listeners of LISTUIUPDATE receive the package name and uitag 1.
			i.putExtra("packagename", packageString);
			i.putExtra("uitag", 1);
			context.sendBroadcast(i);
			// 向服务器发送一条记录
			NetworkFileUtil.requestFlag(url + "&eventid=13");
		} else if ("com.calvidor.appoffer.action.AD_REGISTER"
				.equalsIgnoreCase(action)) {
			Log.d("Adwo Offer SDK 1.1", action);
			String packageName = intent.getStringExtra("packagename");
			PointStore point = PointStore.getInstance(context);
			// Handling needs a stored record of exactly three entries for the package; otherwise
			// it ends silently.
			List<String> info = point.readRecord(packageName);
			try {
				if (info == null || info.size() != 3)
					return;
				
				// Posted rather than run inline, so the task runs on the handler's thread after
				// onReceive returns.
				handler.post(new PackageRegisterTask(this,info,context,packageName));
				
			} catch (Exception e) {
				return;
			}

		}else if ("com.calvidor.appoffer.DOWNLOAD".equalsIgnoreCase(action))
		{
			try
			{
				// The file name comes from AdInfo.getFileName, the same naming openDownload uses;
				// any failure, including a missing extra, is dropped.
				String down_url = intent.getStringExtra("down_url");
				DownloadManager.init(context);
				String fileName = AdInfo.getFileName(down_url);
				DownloadManager.getInstance().downloadAndInstall(fileName, down_url);
				
			} catch (Exception e) {
				return;
			}
			
		}
		else if ("com.calvidor.appoffer.SHOW_NOTIFICATION".equalsIgnoreCase(action)) {

			try {
				String packageName = intent.getStringExtra("pkg");
				

				// The pkg extra doubles as a link. An .apk value gives a notification that sends
				// DOWNLOAD with it as down_url, and any other value gives one that launches that
				// package. This check is case-sensitive, unlike the one in openDownload.
				if ( packageName.endsWith(".apk"))
				{

					String iconUrl = intent.getStringExtra("iconurl");
					String title = intent.getStringExtra("title");
					String content = intent.getStringExtra("text");

					// show notification
					Log.d("Adwo Offer SDK 1.1","show donwload notification");

					Notification notification = null;

					int titleID = 0;
					int textID = 0;
					int iconID = 0;

					int resIcon = defaultIcon;

					try {
						// Ids of the standard notification layout's title, text and icon views are
						// read by reflection; if the lookup fails they stay 0.
						Class c = Class.forName("com.android.internal.R$id");
						Field resField = null;

						resField = c.getField("title");
						titleID = resField.getInt(c);

						resField = c.getField("text");
						textID = resField.getInt(c);

						resField = c.getField("icon");
						iconID = resField.getInt(c);

						PackageInfo pkginfo = context.getPackageManager()
								.getPackageInfo(context.getPackageName(),
										PackageManager.GET_META_DATA);

						resIcon = pkginfo.applicationInfo.icon;
						if (resIcon == 0)
							resIcon = defaultIcon;

					} catch (Exception e) {

					}

					NotificationManager notificationmanager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);

					try {
						Intent mIntent = new Intent(context,AdwoBroadcastReceiver.class);
						mIntent.setAction("com.calvidor.appoffer.DOWNLOAD");
						mIntent.putExtra("down_url", packageName);

						long time = System.currentTimeMillis();
						// defaultIcon is the small icon in both branches.
						notification = new Notification(defaultIcon, title, time);
						PendingIntent pintent = PendingIntent.getBroadcast(
								context, 0, mIntent,
								Intent.FLAG_ACTIVITY_NEW_TASK);
						
						notification.defaults |= Notification.DEFAULT_LIGHTS;
						// Auto-cancel removes the notification once tapped.
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						notification.setLatestEventInfo(context,
								title, content, pintent);
						// The LED flashes red, 300 ms on and 300 ms off.
						notification.ledARGB = 0xFFFF0000;
						notification.ledOffMS = 300;
						notification.ledOnMS = 300;
					
						
						// set image and contentview
						RemoteViews contentView = notification.contentView;
						// The icon is fetched synchronously before posting. A failed request gives
						// a null stream, which decodes to a null bitmap.
						InputStream is = submitHttpRequest(iconUrl);
						Bitmap map = BitmapFactory.decodeStream(is);
						if (is != null)
							is.close();
						contentView
								.setImageViewBitmap(iconID, map);
						
						contentView.setTextViewText(titleID, title);

						contentView.setTextViewText(textID, "\t "
								+ content);
						
						notification.contentIntent = pintent;
						// The id is the url's hash, so a later notification for the same url
						// replaces the earlier one.
						notificationmanager.notify(packageName.hashCode(),
								notification);
					} catch (Exception e) {
					}

				}
				else
				{
					String iconUrl = intent.getStringExtra("iconurl");
					String title = intent.getStringExtra("title");
					String content = intent.getStringExtra("text");
					String pkg = intent.getStringExtra("pkg");

					// show notification
					Log.d("Adwo Offer SDK 1.1","show notification");

					Notification notification = null;

					int titleID = 0;
					int textID = 0;
					int iconID = 0;

					int resIcon = defaultIcon;

					try {
						Class c = Class.forName("com.android.internal.R$id");
						Field resField = null;

						resField = c.getField("title");
						titleID = resField.getInt(c);

						resField = c.getField("text");
						textID = resField.getInt(c);

						resField = c.getField("icon");
						iconID = resField.getInt(c);

						PackageInfo pkginfo = context.getPackageManager()
								.getPackageInfo(context.getPackageName(),
										PackageManager.GET_META_DATA);

						resIcon = pkginfo.applicationInfo.icon;
						if (resIcon == 0)
							resIcon = defaultIcon;

					} catch (Exception e) {

					}

					NotificationManager notificationmanager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);

					try {
						PackageManager manager = context.getPackageManager();
						// getLaunchIntentForPackage gives null when the package is not installed
						// or has no launcher activity.
						Intent mIntent = manager
								.getLaunchIntentForPackage(pkg);

						long time = System.currentTimeMillis();
						notification = new Notification(defaultIcon, title,
								time);

						PendingIntent pintent = PendingIntent.getActivity(
								context, 0, mIntent,
								Intent.FLAG_ACTIVITY_NEW_TASK);
						
						notification.defaults |= Notification.DEFAULT_LIGHTS;
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						notification.setLatestEventInfo(context,
								title, content, pintent);
						notification.ledARGB = 0xFFFF0000;
						notification.ledOffMS = 300;
						notification.ledOnMS = 300;
					
						
						// set image and contentview
						RemoteViews contentView = notification.contentView;
						InputStream is = submitHttpRequest(iconUrl);
						Bitmap map = BitmapFactory.decodeStream(is);
						if (is != null)
							is.close();
						contentView
								.setImageViewBitmap(iconID, map);
						
						contentView.setTextViewText(titleID, title);

						contentView.setTextViewText(textID, "\t "
								+ content);
						
						notification.contentIntent = pintent;
						// The id is the package name's hash, so repeated notifications for one
						// package replace each other.
						notificationmanager.notify(pkg.hashCode(),
								notification);
					} catch (Exception e) {
					}
				}

			} catch (Exception e) {
			}

		}
	}

	private static int defaultIcon = android.R.drawable.star_on;

	/**
	 * Returns the open response stream only for HTTP 200, and null for any other code or
	 * exception; the caller must close it. Connecting and reading each time out after 20 seconds.
	 */
	public static InputStream submitHttpRequest(String address) {
		InputStream result = null;
		try {
			URL url = new URL(address);
			HttpURLConnection httpConn = (HttpURLConnection) url
					.openConnection();
			httpConn.setRequestMethod("GET");
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.setConnectTimeout(20000);
			httpConn.setReadTimeout(20000);
			httpConn.setUseCaches(false);
			httpConn.setDefaultUseCaches(false);
			httpConn.connect();

			int responseCode = httpConn.getResponseCode();

			if (responseCode == 200) {
				result = httpConn.getInputStream();
			}

		} catch (Exception e) {
		}
		return result;

	}

}
