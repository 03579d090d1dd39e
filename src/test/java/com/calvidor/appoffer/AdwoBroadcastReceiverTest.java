/*
 * Covers what the SDK does in response to the device answer and to broadcasts. A newer prgversion
 * brings an update dialog, a scheduled alarm posts an offer notification, and package and SDK
 * broadcasts reach AdwoBroadcastReceiver, which reports to the server, adds points and refreshes
 * the wall's list. Each test can edit the device JSON that AdServer serves through version, and
 * SdkTestBase restores that JSON before every test.
 */
package com.calvidor.appoffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

/** The server-driven notification and update, and the SDK's broadcasts. */
public class AdwoBroadcastReceiverTest extends SdkTestBase {
	/**
	 * The charge URL of offer 101, in the form that point records and update logs store.
	 */
	static final String CHARGE = "http://api.example:8080" + REPORT + "101";

	/**
	 * Replaces text in the device answer that init will receive, for example the prgversion value
	 * 1 with 2, for the current test only.
	 */
	void version(String from, String to) {
		server.device = server.device.replace(from, to);
	}

	/**
	 * The download runs on the SDK's threads, so this runs the looper until an activity has been
	 * started, then returns its intent.
	 */
	Intent installStarted() throws InterruptedException {
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return nextStarted();
	}

	@Test
	public void aNewerVersionAsksAndOkDownloadsAndInstallsIt() throws Exception {
		// A prgversion above 1 makes init show the new-version dialog. Its positive button
		// downloads host.apk into the download directory and starts its install.
		version("\"prgversion\":\"1\"", "\"prgversion\":\"2\"");
		initSdk();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本!", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = installStarted();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/.data/download/host.apk"));
	}

	@Test
	public void anUpdateThatIsNoApkOpensAViewerAndCancelDoesNothing() throws Exception {
		version("\"prgversion\":\"1\"", "\"prgversion\":\"2\"");
		// When the update URL is a page, cancel starts nothing, and OK opens the page with
		// ACTION_VIEW.
		version("host.apk", "page.html");
		initSdk();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(nextStarted());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent view = installStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(FILES + "page.html"), view.getData());
	}

	@Test
	public void theSameVersionAsksNothing() throws Exception {
		// The unchanged prgversion of 1 brings no dialog.
		initSdk();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Fires the next alarm that init scheduled, waits for the notification it posts, and returns
	 * the first one.
	 */
	Notification notificationOfTheAlarm() throws Exception {
		ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		alarm.operation.send();
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
		return shadowOf(manager).getAllNotifications().get(0);
	}

	@Test
	public void spAdNotifiesADownloadOfAnAppThatIsNotInstalled() throws Exception {
		// For an app that is not installed, tapping the notification sends a DOWNLOAD broadcast
		// carrying the apk URL in down_url.
		initSdk();
		Notification notification = notificationOfTheAlarm();
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("com.calvidor.appoffer.DOWNLOAD", tap.getAction());
		assertEquals(FILES + "game.apk", tap.getStringExtra("down_url"));
	}

	@Test
	public void spAdOpensAnInstalledApp() throws Exception {
		installApp(GAME, 1);
		// Even with is_pop 0, an installed game gets a notification, and its tap launches the
		// game.
		version("\"is_pop\":\"1\"", "\"is_pop\":\"0\"");
		initSdk();
		notificationOfTheAlarm().contentIntent.send();
		assertEquals(GAME, nextStarted().getComponent().getPackageName());
	}

	@Test
	public void spAdWithAnotherIsPopSchedulesNothingForAnAppThatIsNotInstalled() throws Exception {
		// With is_pop 0 and the game not installed, no alarm is scheduled.
		version("\"is_pop\":\"1\"", "\"is_pop\":\"0\"");
		initSdk();
		assertNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
	}

	@Test
	public void replacingALoggedPackageValidatesItUpdatesTheListAndReports() throws Exception {
		new File(AppConfig.downloadDir).mkdirs();
		Files.copy(Paths.get("stubs/game.apk"), Paths.get(AppConfig.downloadDir, "game.apk"));
		DownloadManager.init(app);
		// installWithLog logs the copied apk under the game package and charge URL, so a later
		// replacement of that package can be matched.
		DownloadManager.getInstance().installWithLog("game.apk", GAME, CHARGE, "1");
		// the system hands PACKAGE_REPLACED to the receivers that the manifest declares for it
		Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.reader"));
		ResolveInfo declared = app.getPackageManager().queryBroadcastReceivers(replaced, 0).get(0);
		assertEquals(AdwoBroadcastReceiver.class.getName(), declared.activityInfo.name);
		new AdwoBroadcastReceiver().onReceive(app, replaced);
		// The reader is not logged and triggers nothing. Only the game's replacement sends the
		// event 13 report, appends to validlog and broadcasts LISTUIUPDATE with its package.
		new AdwoBroadcastReceiver().onReceive(app, replaced.setData(Uri.parse("package:" + GAME)));
		assertEquals("[" + REPORT + "101&eventid=13]", server.requests.toString());
		assertEquals(GAME + "|1\n", new String(Files.readAllBytes(Paths.get(AppConfig.dataDir, "validlog"))));
		Intent update = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.calvidor.appoffer.LISTUIUPDATE", update.getAction());
		assertEquals(GAME, update.getStringExtra("packagename"));
	}

	@Test
	public void adRegisterOfARecordedPackageReportsAndAddsItsPoints() throws Exception {
		PointStore.getInstance(app);
		PointStore.saveRecord(GAME, CHARGE, 40, "1");
		app.sendBroadcast(new Intent("com.calvidor.appoffer.action.AD_REGISTER").putExtra("packagename", "com.example.reader"));
		// AD_REGISTER for the game, which has a 40-point record, reports event 5, adds the points
		// and deletes the record. The reader has no record and sends nothing.
		app.sendBroadcast(new Intent("com.calvidor.appoffer.action.AD_REGISTER").putExtra("packagename", GAME));
		waitFor(() -> PointStore.getTotalPoints() == 40);
		assertEquals("[" + REPORT + "101&eventid=5]", server.requests.toString());
		assertNull(PointStore.readRecord(GAME));
	}

	@Test
	public void theNotificationsDownloadFetchesAndInstalls() throws Exception {
		// The explicit DOWNLOAD broadcast fetches the apk at down_url into a file and starts its
		// install.
		app.sendBroadcast(new Intent("com.calvidor.appoffer.DOWNLOAD").setClass(app, AdwoBroadcastReceiver.class)
				.putExtra("down_url", FILES + "game.apk"));
		Intent install = installStarted();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertFalse(server.requests.isEmpty());
		assertTrue(new File(install.getData().getPath()).exists());
	}
}
