/*
 * Drives the offer wall activity against the local AdServer that SdkTestBase starts. Each test
 * opens the wall with openWall, then taps row buttons, sends broadcasts and checks the started
 * intents, toasts, stored records and server requests. Because every test begins from the reset
 * SDK state, point totals start at zero. Rows are read through the wall's adapter, and
 * SdkTestBase.button asks the adapter for a row view without passing a recycled view.
 */
package com.calvidor.appoffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The offer wall. */
public class AdActivityTest extends SdkTestBase {

	/**
	 * Joins the adv ids of the adapter items in list order with single spaces, so a wall holding
	 * 101 and 102 gives "101 102"; trim removes the trailing space.
	 */
	static String titles(AdActivity wall) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < wall.adapter.getCount(); i++)
			out.append(((OfferItem) wall.adapter.getItem(i)).getAdvId()).append(' ');
		return out.toString().trim();
	}

	/**
	 * Reads the bar with view id 1. Child 2 holds the points text, for example "0分" on a fresh
	 * wall, and child 0 is the back control clicked in the cache test.
	 */
	static String pointsLabel(AdActivity wall) {
		return ((TextView) ((ViewGroup) wall.findViewById(1)).getChildAt(2)).getText().toString();
	}

	@Test
	public void theListShowsOffersByProWithTheButtonWordOfTheirKindAndState() throws Exception {
		installApp("com.example.reader", 5);
		AdActivity wall = openWall();
		assertTrue(server.requests.contains("/offerwall/rest/adlist"));
		// Offer 102 comes last because its package is installed. Without an installed package, the
		// paging test shows the plain order 101 102 103.
		assertEquals("101 103 104 111 112 113 114 102", titles(wall));
		assertEquals("免费下载", button(wall, 0, 1).getText());
		assertEquals("免费下载", button(wall, 1, 1).getText());
		assertEquals("免费播放", button(wall, 2, 1).getText());
		assertEquals("免费注册", button(wall, 3, 1).getText());
		assertEquals("免费升级", button(wall, 7, 1).getText());
		// An empty point store gives a zero label, and after the first page exactly one footer
		// view is attached.
		assertEquals("0分", pointsLabel(wall));
		assertEquals(1, wall.listView.getFooterViewsCount());
	}

	@Test
	public void anOlderInstalledVersionIsOfferedTheUpgrade() throws Exception {
		// At version 2 the reader's offer still sits last with the upgrade word, as it did at
		// version 5.
		installApp("com.example.reader", 2);
		AdActivity wall = openWall();
		assertEquals("102", ((OfferItem) wall.adapter.getItem(7)).getAdvId());
		assertEquals("免费升级", button(wall, 7, 1).getText());
	}

	@Test
	public void withNoServerTheListSaysSoAndOffersARefresh() throws Exception {
		// With the server stopped the first page request fails, so a failure toast appears and the
		// more view turns into a refresh prompt.
		stopServer();
		AdActivity wall = openWall();
		assertEquals("获取到数据失败", ShadowToast.getTextOfLatestToast());
		assertEquals("点击刷新", wall.moreView.getText());
	}

	@Test
	public void moreLoadsTheNextPageAndAnEmptyPageRemovesTheFooter() throws Exception {
		AdActivity wall = openWall();
		// The first more click appends the second page, bringing the wall to 10 offers in the
		// server's order.
		wall.moreView.performClick();
		waitFor(() -> wall.adapter.getCount() == 10);
		assertEquals("101 102 103 104 111 112 113 114 115 116", titles(wall));
		// A second click fetches an empty page, which removes the footer and shows the no-data
		// toast.
		wall.moreView.performClick();
		waitFor(() -> wall.listView.getFooterViewsCount() == 0);
		assertEquals("没有获取到数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void webAndVideoOffersOpenTheirPage() throws Exception {
		AdActivity wall = openWall();
		// Rows 2 to 4 are the web, video and web offers. Each opens WebViewActivity with its file
		// URL, its points, and isVideo true only for the clip.
		String[] urls = { "page.html", "clip.mp4", "page.html" };
		int[] points = { 20, 10, 15 };
		for (int i = 0; i < 3; i++) {
			button(wall, i + 2, 1).performClick();
			Intent page = nextStarted();
			assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(FILES + urls[i], page.getStringExtra("url"));
			assertEquals(i == 1, page.getBooleanExtra("isVideo", false));
			assertEquals(points[i], page.getIntExtra("points", 0));
		}
	}

	@Test
	public void downloadSavesTheApkRecordsTheOfferReportsAndInstalls() throws Exception {
		AdActivity wall = openWall();
		button(wall, 0, 1).performClick();
		// The tap starts a download. Waiting for the event 11 report of offer 101 lets the apk and
		// the stored record be checked afterwards.
		waitFor(() -> server.requests.contains(REPORT + "101&eventid=11"));
		File apk = new File(AppConfig.downloadDir, "game.apk");
		assertTrue(apk.exists());
		assertEquals(Uri.fromFile(apk), nextStarted().getData());
		// The record under the game package joins charge URL, points and version with bars: offer
		// 101's report URL, 50 and 1.
		assertEquals("http://api.example:8080" + REPORT + "101|50|1", PointStore.getPrefs().getString(GAME, null));

		// the apk is there now: the next tap installs it at once
		button(wall, 0, 1).performClick();
		Intent install = nextStarted();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Once the apk exists, the row's button shows the install word instead of the download
		// word.
		assertEquals("立即安装", button(wall, 0, 1).getText());
	}

	@Test
	public void aDownloadUnderWayOrNoSdCardOnlyShowsAToast() throws Exception {
		AdActivity wall = openWall();
		// A pending entry keyed by the apk's base name makes the tap toast that a download is
		// under way, and no second download starts.
		DownloadQueue.pending.put("game", new Object());
		button(wall, 0, 1).performClick();
		assertEquals("应用正在下载,请稍候...", ShadowToast.getTextOfLatestToast());
		// With external storage removed the tap only toasts about the SD card, and neither tap
		// starts an activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		button(wall, 0, 1).performClick();
		assertEquals("SD卡暂时不可用,请安装好SD卡后再点击下载...", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
	}

	@Test
	public void theInstalledPackageEarnsItsPointsOnce() throws Exception {
		AdActivity wall = openWall();
		button(wall, 0, 1).performClick();
		waitFor(() -> server.requests.contains(REPORT + "101&eventid=11"));
		// PACKAGE_ADDED for the game turns its stored record into 50 points. It toasts the amount,
		// updates the label, deletes the record and appends package and version to validlog.
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + GAME));
		app.sendBroadcast(added);
		waitFor(() -> PointStore.getTotalPoints() == 50);
		assertEquals("成功获得50积分", ShadowToast.getTextOfLatestToast());
		assertEquals("50分", pointsLabel(wall));
		assertNull(PointStore.readRecord(GAME));
		assertEquals(GAME + "|1\n", new String(Files.readAllBytes(new File(AppConfig.dataDir, "validlog").toPath())));

		// the server answers 0 for a report it had: no points
		PointStore.saveRecord(GAME, "http://api.example:8080" + REPORT + "101", 50, "1");
		// Sending the same broadcast again with a fresh record gives the already-rewarded toast,
		// and the total stays at 50.
		app.sendBroadcast(added);
		waitFor(() -> "曾经赠送过此应用的积分".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(50, PointStore.getTotalPoints());
	}

	@Test
	public void anInstalledAppOpensAndChecksInOnceADay() throws Exception {
		installApp(GAME, 1);
		AdActivity wall = openWall();
		// The installed game moves offer 101 to the end, and its button shows the open word.
		assertEquals("102 103 104 111 112 113 114 101", titles(wall));
		assertEquals("立即打开", button(wall, 7, 1).getText());
		button(wall, 7, 1).performClick();
		assertEquals(GAME, nextStarted().getComponent().getPackageName());
		// The first open earns 5 check-in points. The second open on the same day adds nothing and
		// sends no second event 9 report, so the report is counted once.
		waitFor(() -> PointStore.getTotalPoints() == 5);
		assertEquals("签到获得5积分", ShadowToast.getTextOfLatestToast());
		button(wall, 7, 1).performClick();
		idle();
		assertEquals(5, PointStore.getTotalPoints());
		assertEquals(1, java.util.Collections.frequency(server.requests, REPORT + "101&eventid=9"));
	}

	@Test
	public void theDetailButtonOpensTheOfferPageAndReportsIt() throws Exception {
		AdActivity wall = openWall();
		// Button 0 is the detail button. It opens the offer page, reports event 10 and sets
		// AppConfig.offerPackage to the offer's package.
		button(wall, 0, 0).performClick();
		Intent page = nextStarted();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(FILES + "page.html", page.getStringExtra("url"));
		waitFor(() -> server.requests.contains(REPORT + "101&eventid=10"));
		assertEquals(GAME, AppConfig.offerPackage);
	}

	@Test
	public void listUpdateMarksTheInstalledRowOpen() throws Exception {
		AdActivity wall = openWall();
		// LISTUIUPDATE changes only the row whose package matches the extra, so the other
		// package's broadcast leaves row 1 with the download word.
		app.sendBroadcast(new Intent("com.calvidor.appoffer.LISTUIUPDATE").putExtra("packagename", "com.example.other"));
		app.sendBroadcast(new Intent("com.calvidor.appoffer.LISTUIUPDATE").putExtra("packagename", GAME));
		waitFor(() -> "立即打开".contentEquals(button(wall, 0, 1).getText()));
		assertEquals("免费下载", button(wall, 1, 1).getText());
	}

	@Test
	public void backClosesTheWallAndLeavingClearsTheImageCache() throws Exception {
		AdActivity wall = openWall();
		ImageLoader loader = wall.imageLoader;
		// Building row 0 loads its icon into both the memory cache and the disk cache.
		View row = wall.adapter.getView(0, null, wall.listView);
		waitFor(() -> !loader.memoryCache.cache.isEmpty());
		assertTrue(loader.diskCache.cacheDir.list().length > 0);
		((ViewGroup) wall.findViewById(1)).getChildAt(0).performClick();
		assertTrue(wall.isFinishing());
		// Destroying the activity empties the memory cache and deletes every file in the disk
		// cache directory.
		wallController.destroy();
		assertTrue(loader.memoryCache.cache.isEmpty());
		assertEquals(0, loader.diskCache.cacheDir.list().length);
		assertFalse(row == null);
	}
}
