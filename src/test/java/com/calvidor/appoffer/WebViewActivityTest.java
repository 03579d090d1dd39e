/*
 * Opens WebViewActivity with the extras the wall passes (url, isVideo, chargeurl and points) and
 * drives its clients, player and dialogs by hand. The web tests check how links are routed, how
 * page downloads are recorded and installed, and the fullscreen, title, progress and geolocation
 * handling. The video tests check playback, the countdown, the back dialog, the SD-card cache and
 * the end panel. The controller from the last open call is kept in page so a test can destroy it.
 */
package com.calvidor.appoffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Web and video offers. */
public class WebViewActivityTest extends SdkTestBase {
	/**
	 * The charge URL of offer 103, passed to every page these tests open.
	 */
	static final String CHARGE = "http://api.example:8080" + REPORT + "103";

	ActivityController<WebViewActivity> page;

	/**
	 * Builds and sets up the activity with 20 points; in web mode the view with id 1 is its
	 * WebView.
	 */
	WebViewActivity open(boolean video, String url) {
		Intent intent = new Intent(app, WebViewActivity.class).putExtra("isVideo", video).putExtra("url", url)
				.putExtra("chargeurl", CHARGE).putExtra("points", 20);
		page = Robolectric.buildActivity(WebViewActivity.class, intent);
		return page.setup().get();
	}

	@Test
	public void aWebOfferLoadsItsPageAndSendsEachLinkWhereItBelongs() throws Exception {
		WebView web = open(false, FILES + "page.html").findViewById(1);
		assertEquals(FILES + "page.html", shadowOf(web).getLastLoadedUrl());
		assertFalse(web.getSettings().getSavePassword());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// tel links start a dial intent, while sms and market links are handed to other apps; the
		// client consumes all three.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
		assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());
		assertTrue(client.shouldOverrideUrlLoading(web, "sms:10086"));
		assertEquals("sms:10086", nextStarted().getDataString());
		assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=com.example.game"));
		assertEquals("market", nextStarted().getData().getScheme());
		// Image and video links are consumed without being loaded, so the last loaded URL stays
		// the page. A page link with a query loads in place, and none of these start an activity.
		assertTrue(client.shouldOverrideUrlLoading(web, FILES + "icon.png"));
		assertTrue(client.shouldOverrideUrlLoading(web, FILES + "clip.mp4"));
		assertEquals(FILES + "page.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(client.shouldOverrideUrlLoading(web, FILES + "page.html?step=2"));
		assertEquals(FILES + "page.html?step=2", shadowOf(web).getLastLoadedUrl());
		assertEquals(null, nextStarted());
	}

	@Test
	public void aDownloadFromThePageIsRecordedUnderTheOfferThatOpenedIt() throws Exception {
		// The offer package and version that the wall's detail button sets decide the key and
		// version under which the page's download is recorded.
		AppConfig.offerPackage = "com.example.reader";
		AppConfig.offerVersion = "3";
		WebView web = open(false, FILES + "page.html").findViewById(1);
		shadowOf(web).getDownloadListener().onDownloadStart(FILES + "reader.apk", "", "", "", 0);
		waitFor(() -> server.requests.contains(REPORT + "103&eventid=11"));
		// The record keeps the page's charge URL and its 20 points together with offer version 3.
		assertEquals(CHARGE + "|20|3", PointStore.getPrefs().getString("com.example.reader", null));
		assertTrue(nextStarted().getData().getPath().endsWith("/.data/download/reader.apk"));

		// an apk link of the page, now downloaded, installs at once and is logged for its update
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, FILES + "reader.apk"));
		// An apk link for a file already downloaded starts the install at once and appends
		// package, 0, version and charge URL to updatelog.
		assertEquals("application/vnd.android.package-archive", nextStarted().getType());
		assertEquals("com.example.reader|0|3|" + CHARGE + "\n",
				new String(Files.readAllBytes(Paths.get(AppConfig.dataDir, "updatelog"))));
	}

	@Test
	public void thePageGoesFullscreenFollowsTitleAndProgressAndCloses() throws Exception {
		WebViewActivity page = open(false, FILES + "page.html");
		WebView web = page.findViewById(1);
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		View movie = new View(page);
		boolean[] hidden = { false };
		// onShowCustomView wraps the movie in a TouchBlockerLayout and sets the fullscreen flag.
		// Back then hides the movie through the callback instead of finishing the activity.
		chrome.onShowCustomView(movie, () -> hidden[0] = true);
		assertTrue(movie.getParent() instanceof TouchBlockerLayout);
		assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(hidden[0]);
		assertFalse(page.isFinishing());

		chrome.onReceivedTitle(web, "示例活动");
		assertEquals("示例活动", page.getTitle());
		chrome.onProgressChanged(web, 50);
		int bar = Resources.getSystem().getIdentifier("progress_horizontal", "id", "android");
		// Progress 50 appears as 5000 on the window's horizontal bar, which runs from 0 to 10000,
		// so the value is progress times 100.
		assertEquals(5000, ((ProgressBar) page.getWindow().getDecorView().findViewById(bar)).getProgress());
		boolean[] allowed = { false };
		// The geolocation prompt asks in a dialog, and OK grants the origin.
		chrome.onGeolocationPermissionsShowPrompt(FILES, (origin, allow, retain) -> allowed[0] = allow);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> allowed[0]);

		((ViewGroup) web.getParent()).getChildAt(1).performClick();
		// The second child beside the WebView is the close control, which finishes the activity.
		assertTrue(page.isFinishing());
	}

	@Test
	public void aVideoPlaysCountsDownAndBackAsksWhetherToStop() throws Exception {
		WebViewActivity video = open(true, FILES + "clip.mp4");
		VideoView player = video.videoView;
		assertEquals(FILES + "clip.mp4", shadowOf(player).getVideoPath());
		assertTrue(player.isPlaying());
		// The clip starts playing at once, and the countdown runs down to "0 秒".
		waitFor(() -> "0 秒".contentEquals(video.countdownView.getText()));
		player.seekTo(3000);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back pauses the video and asks. OK resumes at the same 3000 ms position, while cancel on
		// the second ask finishes the activity.
		video.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("取消播放?", shadowOf(dialog).getTitle());
		assertFalse(player.isPlaying());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(player::isPlaying);
		assertEquals(3000, player.getCurrentPosition());
		video.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(video::isFinishing);
		// once the screen is gone, its countdown stops
		page.destroy();
		// After destroy the countdown no longer writes its text, so the cleared text is still
		// empty 300 ms later.
		video.countdownView.setText("");
		Thread.sleep(300);
		idle();
		assertEquals("", video.countdownView.getText().toString());
	}

	@Test
	public void theVideoIsCachedOnTheSdCardForTheNextTime() throws Exception {
		// Videos are cached in tmpDir under the file name default.
		File cached = new File(AppConfig.tmpDir, "default");
		// an empty answer is not kept
		open(true, FILES + "empty.mp4");
		// A zero-byte answer is logged by FileCache with size 0 and leaves no cache file behind.
		waitFor(() -> ShadowLog.getLogsForTag("FileCache").stream().anyMatch(log -> log.msg.equals("FILE SIZE: 0")));
		waitFor(() -> !cached.exists());
		open(true, FILES + "clip.mp4");
		// After a full download the cache file has the clip's size, and the next video page plays
		// from that file instead of the URL.
		waitFor(() -> cached.length() == new File("stubs/clip.mp4").length());
		assertEquals(AppConfig.tmpDir + "default", shadowOf(open(true, FILES + "clip.mp4").videoView).getVideoPath());
	}

	@Test
	public void theEndShowsThePointsWithReplayAndBackToTheWall() throws Exception {
		WebViewActivity video = open(true, FILES + "clip.mp4");
		// Completion shows a panel whose WebView states the 20 points, with two buttons: replay
		// restarts the video, and the second finishes back to the wall.
		shadowOf(video.videoView).getOnCompletionListener().onCompletion(null);
		View panel = video.findViewById(android.R.id.content);
		String text = shadowOf(views(panel, WebView.class).get(0)).getLastLoadData().data;
		assertTrue(text, text.contains("您获得 <font color=#004194><b>20</b></font> 沃积分!"));
		// Checks that no missing value was written into the message.
		assertFalse(text, text.contains("null"));
		Button replay = views(panel, Button.class).get(0);
		assertEquals("重新播放视频", replay.getText());
		replay.performClick();
		assertTrue(video.videoView.isPlaying());
		shadowOf(video.videoView).getOnCompletionListener().onCompletion(null);
		Button wall = views(panel, Button.class).get(1);
		assertEquals("查看积分墙", wall.getText());
		wall.performClick();
		assertTrue(video.isFinishing());
	}
}
