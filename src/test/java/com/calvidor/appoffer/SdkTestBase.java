package com.calvidor.appoffer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import stubs.AdServer;

/** Plays the host app and the system around the SDK, with the offer server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	static final String PID = "0123456789abcdef0123456789abcdef";
	static final String FILES = "http://api.example:8080/offerwall/files/";
	static final String REPORT = "/offerwall/rest/report?adv_id=";
	static final String GAME = "com.example.game";
	static AdServer server;
	static String device;
	ActivityController<AdActivity> wallController;
	Application app;

	@Before
	public void resetSdk() throws Exception {
		for (Class<?> c : new Class<?>[] { AdwoAppOffer.class, DeviceInfo.class, PointStore.class, DownloadManager.class }) {
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		AdwoAppOffer.usePoints = true;
		DownloadQueue.pending.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		delete(new File(AppConfig.dataDir));
		new File(AppConfig.dataDir).mkdirs();
		app = RuntimeEnvironment.getApplication();
		grantPermissions(app);
		startServer();
	}

	/** Grants the four permissions that the SDK checks, as the installing system does. */
	static void grantPermissions(Application app) {
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	static void startServer() throws IOException {
		if (server == null) {
			server = new AdServer(8080, "stubs");
			device = server.device;
			server.start();
		}
		server.requests.clear();
		server.device = device;
	}

	static void stopServer() {
		server.stop();
		server = null;
	}

	static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while the SDK's threads do their work. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The host app's activity with an initialised SDK. */
	AdwoAppOffer initSdk() throws InterruptedException {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AdwoAppOffer offer = AdwoAppOffer.getInstance(host, PID);
		waitFor(() -> offer.initialized);
		return offer;
	}

	/** Installs a user app with a launcher activity, as the system does. */
	void installApp(String pkg, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}

	/** The offer wall, once its first page came. */
	AdActivity openWall() throws InterruptedException {
		wallController = Robolectric.buildActivity(AdActivity.class).setup();
		AdActivity wall = wallController.get();
		waitFor(() -> wall.loadingView.getVisibility() == View.GONE);
		return wall;
	}

	/** The n-th button of a row of the wall: 0 the detail button, 1 the download button. */
	static Button button(AdActivity wall, int position, int n) {
		return views(wall.adapter.getView(position, null, wall.listView), Button.class).get(n);
	}

	/** The views of a type below a view, in the order they are drawn. */
	static <T extends View> List<T> views(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				found.addAll(views(((ViewGroup) view).getChildAt(i), type));
		return found;
	}

	/** The next activity started from the app, or null. */
	Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}
}
