/*
 * Runs the offer wall as a lazily created singleton. On first use it checks the 32-character pid,
 * the permissions and the manifest entries, sets up DeviceInfo and PointStore, and starts an
 * InitTask to load the server configuration. fetchConfig, called for that load, stores the is_open
 * flag, total points and device id. It returns the optional special ad under key 0 and program
 * update data under key 1. showOffer depends on that load: it refuses when the stored is_open is
 * false, waits off the main thread while requesting is set, and starts AdActivity only once
 * initialized is true; otherwise it starts another load.
 */
package com.calvidor.appoffer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adwo AppOffer
 * 
 */

public final class AdwoAppOffer {
	/**
	 * Assigned only in getInstance and never reset, so an instance whose construction returned
	 * early stays the instance for the process.
	 */
	private static AdwoAppOffer instance = null;
	/**
	 * Stays null when construction returned early; the point methods then report 0 or false.
	 */
	private PointStore pointsManager = null;
	/**
	 * Static, so setNotUsePoints affects the singleton whether it is called before or after
	 * getInstance; while false, point reads give 0 and spends give false.
	 */
	protected static boolean usePoints = true;
	private DeviceInfo preferences;
	/**
	 * Gate read by showOffer: while false it reloads the configuration instead of launching
	 * AdActivity.
	 */
	boolean initialized = false;
	/**
	 * Volatile because showOffer polls it on one thread while another clears it; fetchConfig sets
	 * it before its network call.
	 */
	volatile boolean requesting = false;
	/**
	 * Bound to the looper of the thread that first calls getInstance, so that thread needs a
	 * looper.
	 */
	Handler handler = new Handler();
	
	/**
	 * A null model or any model containing "sdk" counts as an emulator; for example "google_sdk"
	 * gives true.
	 */
	protected static boolean isEmulator()
	{
		//check emulator
		String devices = android.os.Build.MODEL;
		if (devices != null && devices.indexOf("sdk") >= 0)
			return true;
		if (devices == null)
			return true;
		else return false;
	}
	
	/**
	 * single instance.
	 */
	public static final AdwoAppOffer getInstance(Context activity, String pid) {
		// The class lock makes creation happen once under concurrent calls; later calls ignore
		// their context and pid and get the first instance.
		synchronized (AdwoAppOffer.class) {
			if (instance == null) {
				instance = new AdwoAppOffer(activity, pid);
				Log.d("Adwo Offer SDK 1.1", "isEmulator():" + isEmulator());
				
			}

		}
		return instance;
	}

	/**
	 * call this method if you want to use your own points. Adwo SDK will then
	 * not provide points management facilities.
	 */
	public static void setNotUsePoints() {
		usePoints = false;
	}

	/**
	 * get total points value, or 0 when points are not used.
	 */
	public final int getOfferPoints() {
		if (this.pointsManager == null)
			return 0;
		if (!usePoints)
			return 0;
		return pointsManager.getTotalPoints();
	}

	/**
	 * Spends some of the user's points.
	 * 
	 * @param points
	 *            the points you want to spend.
	 * @param context
	 *            Android application context
	 * @return true if success<br>
	 *         false otherwise, or context is null, or points are not used.
	 */
	public final boolean spendOfferPoints(int points, Context context) {
		// Only null is checked here; the spend itself goes through the PointStore obtained in the
		// constructor.
		if (context == null)
			return false;
		if (this.pointsManager == null)
			return false;

		if (!usePoints)
			return false;
		return pointsManager.spendPoints(points);
	}

	/**
	 * Logs every missing item instead of stopping at the first, so one run lists all manifest
	 * problems; the result is false if any check failed.
	 */
	private static boolean checkPermissions(Context context) {
		boolean result = true;
		if (context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) == PackageManager.PERMISSION_DENIED) {
			Log.e("Adwo Offer SDK 1.1",
					"You must add permission : android.permission.INTERNET");
			result = false;
		}
		if (context
				.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
			Log.e("Adwo Offer SDK 1.1",
					"You must add permission : android.permission.READ_PHONE_STATE");
			result = false;
		}
		if (context
				.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_DENIED) {
			Log.e("Adwo Offer SDK 1.1",
					"You must add permission : android.permission.ACCESS_NETWORK_STATE");
			result = false;
		}
		if (context
				.checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
			Log.e("Adwo Offer SDK 1.1",
					"You must add permission : android.permission.WRITE_EXTERNAL_STORAGE");
			result = false;
		}
		// An exception from the lookups is swallowed and keeps the result computed so far, so it
		// does not by itself block initialization.
		try {
			Intent mIntent = new Intent();
			mIntent.setClassName(context.getPackageName(),
					"com.calvidor.appoffer.AdActivity");
			// With an explicit class name, resolveActivity gives null when that activity is not
			// declared in the manifest.
			ResolveInfo rInfo = context.getPackageManager().resolveActivity(
					mIntent, 0);
			if (rInfo == null) {
				Log
						.e("Adwo Offer SDK 1.1",
								"You must add AdActivity : android:name='com.calvidor.appoffer.AdActivity' android:launchMode='singleTask' ");
				result = false;
			}

			mIntent = new Intent();
			mIntent.setClassName(context.getPackageName(),
					"com.calvidor.appoffer.WebViewActivity");
			rInfo = context.getPackageManager().resolveActivity(mIntent, 0);
			if (rInfo == null) {
				Log
						.e("Adwo Offer SDK 1.1",
								"You must add WebViewActivity : android:name='com.calvidor.appoffer.WebViewActivity' android:launchMode='singleTask'");
				result = false;
			}

			mIntent = new Intent();
			mIntent.setClassName(context.getPackageName(),
					"com.calvidor.appoffer.AdwoBroadcastReceiver");
			// queryBroadcastReceivers returns an empty list when no receiver matches, hence the
			// size test.
			List<ResolveInfo> rlist = context.getPackageManager()
					.queryBroadcastReceivers(mIntent, 0);
			if (rlist.size() == 0) {
				Log
						.e("Adwo Offer SDK 1.1",
								"You must add AdwoBroadcastReceiver : <receiver android:name='com.calvidor.appoffer.AdwoBroadcastReceiver' />");
				result = false;
			}
		} catch (Exception e) {
		}

		return result;

	}

	/**
	 * Each early return leaves preferences and pointsManager null and starts no load. showOffer
	 * then skips the is_open check, cannot reload and just returns true.
	 */
	private AdwoAppOffer(Context context, String pid) {
		if (context == null)
			return;

		// Only the length is checked; any 32-character string passes.
		if (pid == null || pid.length() != 32) {
			Log
					.e("Adwo Offer SDK 1.1",
							"Incorrect Adwo_PID.  Should 32 [a-z,0-9] characters:  "
									+ pid);
			return;
		}

		if (!checkPermissions(context)) {
			return;
		}

		Log.d("Adwo Offer SDK 1.1", "init..." + pid);
		Log.d("Adwo Offer SDK 1.1", "package:" + context.getPackageName());
		// DeviceInfo.getInstance takes no arguments, so init must supply the context and pid
		// first.
		DeviceInfo.init(context, pid);
		this.preferences = DeviceInfo.getInstance();

		if (this.pointsManager == null)
			this.pointsManager = PointStore.getInstance(context);

		// Starts the asynchronous configuration load with the pid; the last argument is false here
		// and true when showOffer retries.
		loadConfig(context, pid, false);
	}


	/**
	 * Returns false only for a null context or a stored is_open of false. It returns true both
	 * when AdActivity starts and when it only starts another load.
	 */
	public final boolean showOffer(Context context) {
		if (context == null) {
			Log.e("Adwo Offer SDK 1.1", "Context can not be null!");
			return false;
		}

		if ( preferences != null)
		{			
			// fetchConfig writes this flag only after the server reported true, since it returns
			// early on false.
			boolean isOpen = preferences.getBooleanPref("is_open");
			if (!isOpen)
			{
				Log.e("Adwo Offer SDK 1.1", "Appoffer closed");
				return false ;
			}
		}
		
		
		// waits for the request under way; not on the main thread, where InitTask clears the flag
		if (requesting && Looper.myLooper() != Looper.getMainLooper()) {
			// Polls every 50 ms with no timeout; an interrupt is printed and polling goes on.
			while (true) {
				if (requesting) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else
					break;
			}
		}

		if (!initialized) {
			Log.e("Adwo Offer SDK 1.1", "Try to init before showoffer");
			if (this.preferences != null)
				loadConfig(context, preferences.getStringPref("appId"), true);
			return true;
		}

		Intent intent = new Intent(context, AdActivity.class);
		// NEW_TASK lets a non-activity context, such as the application context, start the
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	/**
	 * Returns null on a short response, a false is_open or a failure in the required fields. A
	 * missing sp_ad or program block only drops that key, so the map can be empty.
	 */
	Map fetchConfig(String url, String postData) {
		Map<Integer, Object> data = new HashMap<Integer, Object>();
		// Left set on every return path, including the early nulls; clearing it is up to the
		// caller.
		requesting = true;
		String jsonString = NetworkFileUtil.putJson(url, postData);
		// Any response under 10 characters, an empty one included, counts as failure before JSON
		// parsing.
		if (jsonString.length() < 10)
			return null;
		try {
			JSONObject json = new JSONObject(jsonString);
			// parse "is_open"
			boolean isOpen = json.getBoolean("is_open");
			if (!isOpen) {
				Log
						.e("Adwo Offer SDK 1.1",
								"Pid inexist or NOT match the packageName or AppOffer closed!");
				return null;
			}

			// parse "totalpointvalue"
			String point = json.getString("totalpointvalue");

			// A non-numeric value such as "12a" throws NumberFormatException and the whole fetch
			// returns null before anything is stored.
			int points = Integer.parseInt(point);
			String deviceId = json.getString("deviceid");
			// deviceId goes to a static AppConfig field; is_open and points are persisted only
			// after all required fields parsed.
			AppConfig.deviceId = deviceId;
			preferences.putBooleanPref("is_open", isOpen);
			pointsManager.putIntValue("totalpointvalue", points);

			// parse "sp_ad"
			try {
				// The special ad needs all six fields; if one is missing the ad is dropped but the
				// fetch still succeeds.
				JSONObject spAd = json.getJSONObject("sp_ad");
				AdInfo adInfo = new AdInfo(this);
				adInfo.description = spAd.getString("adtext");
				adInfo.title = spAd.getString("adtitle");
				adInfo.isPop = spAd.getString("is_pop");
				adInfo.iconUrl = spAd.getString("iconurl");
				adInfo.pkgName = spAd.getString("packagename");
				adInfo.url = spAd.getString("down_url");

				data.put(0, adInfo);
			} catch (JSONException e) {
			}

			// parse "program"
			try {
				// Stored under key 1 only when both prgurl and prgversion are present.
				IoUtils program = new IoUtils(this);
				program.url = json.getString("prgurl");
				program.version = json.getString("prgversion");

				data.put(1, program);
			} catch (JSONException e) {
			}

		} catch (JSONException e) {
			return null;
		} catch (NumberFormatException e) {
			return null;
		} catch (Exception e) {
			return null;
		}

		return data;
	}

	private void loadConfig(Context context, String key, boolean showOffer) {
		// Each call creates a new task, so repeated showOffer calls before initialization can
		// start overlapping loads.
		new InitTask(this,context,key,showOffer).execute();
	}

	/**
	 * Compares the numeric server version with the installed versionCode. "12" against 10 gives
	 * true, "10" gives false, and a non-numeric or null string gives false.
	 */
	static boolean isUpdateAvailable(Context context, String version) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			int versionCode = packageInfo.versionCode;
			int serverCode = Integer.parseInt(version);

			if (serverCode > versionCode)
				return true;
			else
				return false;
		} catch (NameNotFoundException e) {

			return false;
		} catch (NumberFormatException e) {
			return false;
		}

	}

	// checks whether a non-system app with this package name is installed
	boolean isPackageInstalled(Context context, String packageName) {
		if (context == null)
			return false;
		// System apps are left out, so a preinstalled package reports false even when present; the
		// name match ignores case.
		List<ApplicationInfo> userApps = new ArrayList<ApplicationInfo>();
		List<ApplicationInfo> installed = context.getPackageManager()
				.getInstalledApplications(0);
		int size = installed.size();
		for (int i = 0; i < size; i++) {
			ApplicationInfo info = installed.get(i);
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
				userApps.add(info);
		}
		String target = packageName.toLowerCase();
		for (ApplicationInfo info : userApps) {
			if (info.packageName.toLowerCase().equals(target))
				return true;
		}
		return false;
	}

	// schedules a repeating broadcast that shows the notification
	void scheduleNotification(Context context, String title,
			String text, String iconUrl, String pkg) {
		Intent intent = new Intent(context, AdwoBroadcastReceiver.class);
		intent.setAction("com.calvidor.appoffer.SHOW_NOTIFICATION");
		intent.putExtra("title", title);
		intent.putExtra("text", text);
		intent.putExtra("iconurl", iconUrl);
		intent.putExtra("pkg", pkg);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the same pending broadcast, so a new call
		// updates its extras and replaces the earlier alarm.
		PendingIntent pintent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// The first broadcast is due notifyDelay milliseconds from now on wall-clock time, then
		// roughly every notifyInterval.
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + AppConfig.notifyDelay.intValue(),
				AppConfig.notifyInterval, pintent);
	}

	// downloads an .apk link or opens any other link in a viewer
	void openDownload(Context context, String url) {
		// The .apk test ignores case, so "A.APK" is downloaded; any other url goes to ACTION_VIEW.
		if (url.toLowerCase().endsWith(".apk")) {
			DownloadManager.init(context);
			DownloadManager.getInstance();
			// When checkAndDeleteApk returns true the file is installed directly, otherwise it is
			// downloaded and then installed.
			if (AdInfo.checkAndDeleteApk(context, AdInfo.getFileName(url))) {
				DownloadManager.getInstance().install(AdInfo.getFileName(url));
				return;
			}
			DownloadManager.getInstance().downloadAndInstall(AdInfo.getFileName(url), url);
			return;
		}
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Log.e("Adwo Offer SDK 1.1", "No activity to play store");
		} catch (Exception e) {
			Log.e("Adwo Offer SDK 1.1", "No activity to play store");
		}
	}

}
