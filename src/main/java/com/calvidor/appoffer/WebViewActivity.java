/*
 * Full-screen activity that, depending on the isVideo extra, either plays a video with a countdown
 * or shows a web page with a close button. In video mode the clip is played from the temp
 * directory when already cached, otherwise from its URL while a background thread is started for
 * it; a Timer drives periodic updates, BACK pauses and raises an exit dialog, and completion
 * replaces the player with a panel showing the points earned plus replay and points buttons. In
 * web mode a configured WebView loads the URL and can pass a view to showCustomView for
 * full-screen display. seekTime and dialogShowing carry playback state across pause, resume and
 * instance-state saving.
 */
package com.calvidor.appoffer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Timer;

public class WebViewActivity extends Activity implements OnCompletionListener,OnErrorListener, OnPreparedListener{
	/**
	 * Default target; onCreate overwrites it with the url extra, which is null when that extra is
	 * absent.
	 */
	private String url = "http://www.ads.example/";
	
	private RelativeLayout rootLayout; // The root layout.
	VideoView videoView = null;
	private WebView webView = null;
	private Dialog dialog;
	private LinearLayout infoLayout;
	private TextView titleView = null; // Title text.
	private TextView hintView = null; // Hint about the post-video state.
	private Button replayButton = null; // The "Replay" button.
	private Button pointsButton = null; // The "View Points" button.
	private ImageView closeButton = null;
	private boolean loadingFlag = false;
	/**
	 * Set while the exit dialog is up; onResume and playVideo use it to decide between resuming
	 * playback and only seeking.
	 */
	boolean dialogShowing = false; 
	private boolean playbackEnded = false; // True if playback has ended.

	/**
	 * In milliseconds; saved on pause, on BACK and in the instance state, then passed to seekTo.
	 */
	int seekTime = 0; // The current playback time.

	private Timer progressTimer = null; // The timer for the periodic playback task.

	TextView countdownView; // Countdown text view.

	// Constants.
	private static int titleTextSize = 14;
	/**
	 * Raw pixels, not scaled by density.
	 */
	private static int padding = 10;
	/**
	 * A value of -1 makes createButton keep the default button height.
	 */
	private static int buttonHeight = -1;
	private static int[] backgroundColors = new int[] { 0xFFEA7A16, 0xFFFB9E13 };
	private static int[] panelColors = new int[] { 0xFFFFFFFF, 0xFFE8E8E8 };
	private static int[] buttonColors = new int[] { 0xFFFFFFFF, 0xFFE8E8E8 };
	/**
	 * Eight values, one x/y radius pair per corner, as setCornerRadii expects.
	 */
	private static float[] cornerRadii = new float[] { 10, 10, 10, 10, 10, 10, 10, 10 };

	/**
	 * Wraps AppConfig.tmpDir; playVideo looks for the cached video file inside it.
	 */
	private PathHolder cacheDir = null;
	DownloadManager manager = null;
	private boolean isVideo = false;

	static {
		float[] topRadii = new float[] { 12, 12, 12, 12, 0, 0, 0, 0 };
		new RectF(6, 6, 6, 6);
		float[] diagonalRadii = new float[] { 12, 12, 0, 0, 12, 12, 0, 0 };
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only seek_time is read back here; onResume seeks to it when it is above 0.
		if (savedInstanceState != null) {
			seekTime = savedInstanceState.getInt("seek_time");
		}
		super.onCreate(savedInstanceState);
		appContext = this;
		// requestWindowFeature must come before setContentView, which is called a few lines below.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setProgressBarVisibility(true);
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		rootLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		rootLayout.setLayoutParams(rootParams);
		setContentView(rootLayout);
		// Absent extras fall back to each getter's default (false, null, 0); anything thrown while
		// reading them is swallowed.
		try{
			isVideo = getIntent().getBooleanExtra("isVideo", false);
			url = getIntent().getStringExtra("url");
			chargeUrl = getIntent().getStringExtra("chargeurl");
			points = getIntent().getIntExtra("points", 0);
		}catch(Exception e){}
		
		// Created once per instance and reused if onCreate runs again.
		if (cacheDir == null) cacheDir = new PathHolder(AppConfig.tmpDir);
		if (manager == null) {
			DownloadManager.init(this);
			manager = DownloadManager.getInstance();
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Scale factor from dp to pixels, used for the close button size.
		density = dm.density;
		if(isVideo) {
			playVideo();
		} else {
			rootLayout.removeAllViews();
			rootLayout.setBackgroundColor(0xffffffff);
			if (webView == null) {
				webView = new WebView(this);
				webView.setId(1); 
				webView.setBackgroundColor(0xffffffff);
				WebSettings ws = webView.getSettings();
				ws.setJavaScriptEnabled(true);
				ws.setLoadsImagesAutomatically(true);
				ws.setUseWideViewPort(true);
				ws.setLoadWithOverviewMode(false);
				ws.setSaveFormData(true);
				ws.setSavePassword(false);
				CookieManager.getInstance().setAcceptCookie(true);
				// Plugin support is only switched on for API 7 (ECLAIR_MR1) and below.
				if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
					ws.setPluginsEnabled(true);
				}
				ws.setSupportZoom(true);
				ws.setSupportMultipleWindows(true);
				ws.setAppCacheEnabled(true);
				ws.setDatabaseEnabled(true);
				ws.setDomStorageEnabled(true);
				webView.setLongClickable(true);
				webView.setScrollbarFadingEnabled(true);
				webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				webView.setDrawingCacheEnabled(true);
				webView.setWebViewClient(new AdWebViewClient(this));
				webView.loadUrl(url);
				webView.setDownloadListener(new DownloadStartListener(this));
				webView.setWebChromeClient(new OfferChromeClient(this));
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			rootLayout.addView(webView, params);
			
			//set the close button
			if(closeButton == null){
				// The icon is a PNG loaded from the class path by loadDrawable; at density 2.0 the
				// 31 dp side becomes 62 pixels, while the 10-pixel margins are not scaled.
				closeButton = new ImageView(this);
				Drawable BtnDrawable = loadDrawable("adwo_close");
				closeButton.setBackgroundDrawable(BtnDrawable);
				int x = (int)(31*density);
				int y = (int)(31*density);
				RelativeLayout.LayoutParams closeparams = new RelativeLayout.LayoutParams(x, y);
				closeparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				closeparams.setMargins(10, 10, 10, 10);
				closeButton.setLayoutParams(closeparams);
				rootLayout.addView(closeButton);
				closeButton.setOnClickListener(new FinishClickListener(this));
			}
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Video mode locks landscape; playback resumes from seekTime only when it is above 0 and
		// no exit dialog is open, so a video paused for the dialog stays paused.
		if(isVideo){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			if (seekTime > 0) {
				videoView.seekTo(seekTime);
				// Starts if the flag is clear, the dialog was never created, or it is no longer on
				// screen.
				if (!dialogShowing || dialog == null || !dialog.isShowing())
					videoView.start();
				else
					return;
			}
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(isVideo){
			// The position is only saved while playing; when already paused, for example by the
			// exit dialog, the seekTime saved on BACK is kept.
			if (videoView.isPlaying()) seekTime = videoView.getCurrentPosition(); // save playing position.
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the periodic task so it does not keep running after the activity is destroyed.
		if (progressTimer != null) progressTimer.cancel();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (isVideo) {
			// Save the data we want view after orientation change.
			outState.putBoolean("dialog_showing", dialogShowing);
			outState.putInt("seek_time", seekTime);
		}
	}
	
	
	public Drawable loadDrawable(String resName) {
		// For a name such as "x" this builds "com/calvidor/appoffer/x.png"; a missing resource
		// yields null.
		String imageAsset = PKGNAME + resName + ".png";
		InputStream in = loadInputStreamFromResource(imageAsset);
		if (in == null) {
			return null;
		}
		Drawable drawable = Drawable.createFromStream(in, imageAsset);
		try {
			in.close();
		} catch (IOException e) {
		}
		return drawable;
	}
	
	public InputStream loadInputStreamFromResource(String assetPath) {
		// Resolves the path through AdActivity's class loader, so it finds resources packaged with
		// the classes; a missing resource or an I/O failure yields null.
		URL resourceURL = AdActivity.class.getClassLoader().getResource(assetPath);
		InputStream assetStream = null;
		try {
			if (resourceURL == null) {
				return null;
			}
			assetStream = resourceURL.openStream();
		} catch (IOException e) {
			return null;
		}
		return assetStream;
	}
	
	/**When the URL points to an external application, we need
	 * to launch this application explicitly.
	 * @param url The URL of the application.
	 */
	public void onExternalApplicationUrl(String url) {
		// Any failure to start the view intent, such as no activity handling the scheme, is caught
		// and shown as an alert instead of crashing.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
			// Alert the user that the application cannot be launched.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("不能打开网址!").setMessage(String.format("本程序不支持这个网址: %s.", url))
					.setPositiveButton(android.R.string.ok, new NoOpDialogClickListener(this)).setCancelable(true).create().show();
		}
	}
	
	// Passing true clears the fullscreen flag, false sets it.
	private void setFullscreen(boolean enabled) {
		// Using FLAG_FULLSCREEN as the mask means only that one window flag is changed.
		int flag = enabled ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	FrameLayout customViewContainer;
	WebChromeClient.CustomViewCallback customViewCallback;
	View customView;
	/**
	 * Shared match-parent params for both the container and the custom view inside it.
	 */
	static FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.FILL_PARENT,
			FrameLayout.LayoutParams.FILL_PARENT);

	/**
	 * 将视频作为全屏view显示.
	 * @param view
	 *            a view containing the video.
	 * @param callback
	 *            the custom view callback.
	 */
	void showCustomView(View view,
			WebChromeClient.CustomViewCallback callback) {
		// Only one custom view at a time: a second request is refused by immediately reporting it
		// as hidden.
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
		// The container is added to the window's decor view, so it covers the whole window
		// including the root layout.
		customViewContainer = new TouchBlockerLayout(this);
		customViewContainer.addView(view, fullScreenParams);
		decorView.addView(customViewContainer, fullScreenParams);
		customView = view;
		// Because the argument is inverted, false here turns the fullscreen flag on.
		setFullscreen(false);
		customViewCallback = callback;
	}

	/**
	 * Hides the fullscreen custom view.
	 */
	final void hideCustomView() {
		if (customView == null) {
			return;
		}
		Log.e("doll", "hideCustomView");
		setFullscreen(true);
		FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
		decorView.removeView(customViewContainer);

		customViewContainer = null;
		customView = null;
		// The callback is notified after the fields are cleared, so a following showCustomView is
		// not refused.
		customViewCallback.onCustomViewHidden();
	}

	/**
	 * Remaining playback time in seconds, never negative.
	 */
	int getRemainingSeconds() {
		// Example: duration 30000 ms and position 12500 ms give 17500 / 1000 = 17, the fraction
		// dropped; a duration of -1 before the player is ready drives the result negative, which
		// is clamped to 0.
		int seconds = (videoView.getDuration() - videoView.getCurrentPosition()) / 1000;
		if (seconds < 0) {
			seconds = 0;
		}
		return seconds;
	}

	// The flag is always cleared; the argument is ignored.
	void resetDialogShowing(boolean showing) {
		dialogShowing = false;
	}
	
	/** 
	 * handle video
	 */
	final void playVideo() {
		rootLayout.removeAllViews(); // Clear it first.
		rootLayout.setBackgroundColor(0xffffffff);

		{	
			// The cached file name is derived from the URL's base name, so the same URL finds the
			// same file in the temp directory.
			String fileName = AdInfo.hashName(AdInfo.getBaseName(this.url));
			File descFile = new File(new File(cacheDir.path), fileName);
			if (descFile.exists()) { // 文件存在
			    // The path is built by plain concatenation, so tmpDir must end with a separator
			    // for this to name the file checked above.
			    this.url = AppConfig.tmpDir + fileName;
			} else {
				// On a miss playback uses the remote URL, and a VideoDownloadTask for the
				// directory and URL is started on a new thread only when the SD card is mounted.
				if (AdInfo.isSdCardMounted()) {
					Thread downloadThread = new Thread(new VideoDownloadTask(cacheDir, this.url));
					downloadThread.start();
				}
			}
			
			//set the videoview and countdown textview.
			if(videoView == null && countdownView == null) {
				// Views are built only once; later calls reuse them with the video path set the
				// first time.
				videoView = new VideoView(this);
				videoView.setBackgroundColor(0xffffffff);
				videoView.setOnCompletionListener(this);
				videoView.setOnErrorListener(this);
				videoView.setOnPreparedListener(this);
				videoView.setVideoPath(this.url);
				RelativeLayout.LayoutParams videoparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				videoparams.addRule(RelativeLayout.CENTER_IN_PARENT);
				videoView.setLayoutParams(videoparams);
				//set countdown textview
				countdownView = new TextView(this);
				countdownView.setTextSize(16);
				countdownView.setTypeface(Typeface.create("default", Typeface.BOLD), Typeface.BOLD);
				RelativeLayout.LayoutParams countdownviewparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				countdownviewparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				countdownView.setLayoutParams(countdownviewparams);
			}
		}
		// Restore playback.
		if (dialogShowing) {
			// With the exit dialog open, only seek and wait; otherwise restart from the beginning.
			videoView.seekTo(seekTime);
		} else {
			videoView.seekTo(0);
			videoView.start();
		}
		// The previous timer is cancelled first so only one periodic task runs.
		if (progressTimer != null) progressTimer.cancel();
		progressTimer = new Timer();
		// First run after 500 ms, then every 100 ms, on the Timer's own thread.
		progressTimer.schedule(new PostingTimerTask(this), 500, 100);
		rootLayout.addView(videoView);
		rootLayout.addView(countdownView);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(isVideo){
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Before the end, BACK saves the position, pauses and asks for confirmation
				// through the exit dialog.
				if (!playbackEnded) {
					seekTime = videoView.getCurrentPosition(); // Save the position.
					// Pause before showing the dialog.
					videoView.pause();				
					dialogShowing = true;
					showDialog(DIALOG_EXIT);
					return true;
				} else if(videoView.isPlaying()){ // 播放完毕, 按BACK返回
					videoView.stopPlayback();
					showInfoPanel();
					if (progressTimer != null) progressTimer.cancel();
					return true ;
				}
			}
		}else{
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// In web mode BACK leaves the full-screen custom view first, otherwise closes the
				// activity; the key is consumed either way.
				if (customView != null) {
					hideCustomView();
				} else {
					finish();
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void onPrepared(MediaPlayer mp) {
	}
	 
	/**
	 * Returning false lets VideoView apply its own error handling; marking the end means BACK no
	 * longer raises the exit dialog.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		playbackEnded = true;
		if (progressTimer != null) progressTimer.cancel();
		return false;
	}

	public void onCompletion(MediaPlayer mp) {
        if (progressTimer != null) progressTimer.cancel();
		// Sizes come from the raw display: an 800x480 landscape screen gives topHeight 160 and
		// buttonWidth 800/2 - 20 = 380.
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth(); // Screen width.
		int screenHeight = display.getHeight(); // Screen height.
		int topHeight = screenHeight/3; // Top view height.
		int buttonWidth = ((display.getWidth()/2)-(padding*2)); // Button widths.

		// Create top info view.
		infoLayout = new LinearLayout(this);
		// This field is the outer vertical container that showInfoPanel attaches; a local of the
		// same name is declared below for the inner panel.
		infoLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		layoutParams.setMargins(padding, padding, padding, padding);
		infoLayout.setLayoutParams(layoutParams);
		
		// Post-video Title.
		titleView = new TextView(this);
		titleView.setText("广告详情");
		titleView.setTextColor(0xffffffff);
		titleView.setTextSize(titleTextSize);
		titleView.setTypeface(Typeface.create("default", Typeface.BOLD), Typeface.BOLD);
		titleView.setShadowLayer(1, 1, 1, Color.BLACK);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(padding, padding, padding, 0);
		titleView.setLayoutParams(layoutParams);
		titleView.setId(2111);
		
		// Create the text view for the earned points.
		final CharSequence bulletin = String.valueOf(points);
		// The count comes from the points extra, 0 when it was absent.
		final String message = "";

		WebView descView = new WebView(this);
		descView.setBackgroundColor(0);

		// HTML is assembled by concatenation; sizeSmall and sizeLarge already carry their quotes,
		// giving size="3" and size="4".
		final String points_str = "您获得 <font color=" + "#004194" + "><b>"
				+ bulletin + "</b></font> " + pointsUnit + "! " + "<br /> <font color="
				+ "#909090" + " size=" + sizeSmall + ">" + "<b>" + message
				+ "</b></p></font></font></body></html>";
		// loadData takes the markup inline with a text/html MIME type and utf-8 encoding.
		descView.loadData("<html><body>" + "<font face=\"helvetica\" color=\"" + "black"
				+ "\" size=" + sizeLarge + ">" + "<p>" + points_str, "text/html", "utf-8");

		LinearLayout descViewLayout =  new LinearLayout(this);
		descViewLayout.addView(descView);
		// Negative left padding shifts the description half the padding to the left.
		descViewLayout.setPadding(-padding/2, padding/2, 0, 0);

		// Create the info layout.
		LinearLayout infoLayout = new LinearLayout(this);
		// This local shadows the field: it is the rounded panel holding the points text, one third
		// of the screen tall.
		layoutParams = new LinearLayout.LayoutParams(screenWidth - (padding * 2),
				topHeight);
		layoutParams.setMargins(padding, padding, padding, padding);
		infoLayout.setLayoutParams(layoutParams);
		infoLayout.setOrientation(LinearLayout.HORIZONTAL);
		infoLayout.setPadding(0, padding*2, 0, padding*2);
		// Panel background uses panelColors with the shared rounded corners.
		infoLayout.setBackgroundDrawable(createGradientDrawable(panelColors));
		infoLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		infoLayout.addView(descViewLayout);

		// Hint at the top of the buttom buttons.
		hintView = new TextView(this);		
		hintView.setText("接下来你可以?");
		hintView.setTextColor(0xffffffff);
		hintView.setTextSize(titleTextSize);
		hintView.setTypeface(Typeface.create("default", Typeface.BOLD), Typeface.BOLD);
		hintView.setShadowLayer(1, 1, 1, Color.BLACK);
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(padding, padding, padding, 0);
		hintView.setLayoutParams(layoutParams);
		hintView.setId(3112);
		
		replayButton = createButton("重新播放视频");
		layoutParams = new LinearLayout.LayoutParams(buttonWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(padding, padding, padding, padding);
		replayButton.setLayoutParams(layoutParams);
		replayButton.setId(1113);
		replayButton.setOnClickListener(new ReloadClickListener(this));
		
		// View points button.
		pointsButton = createButton("查看积分墙");
		layoutParams = new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(padding, padding, padding, padding);
		pointsButton.setLayoutParams(layoutParams);
		
        pointsButton.setOnClickListener(new CloseClickListener(this));
       
		// Include both "replay" and "points" buttons in the same row.
		LinearLayout buttonLayout = new LinearLayout(this);
		buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.addView(replayButton);
		buttonLayout.addView(pointsButton);

		// Add all info views.
		this.infoLayout.addView(titleView);
		// Child order: title, points panel, hint, then the row of two buttons.
		this.infoLayout.addView(infoLayout);
		this.infoLayout.addView(hintView);
		this.infoLayout.addView(buttonLayout);
		// Set after the panel is shown, so BACK from now on takes the ended branch.
		showInfoPanel();
		playbackEnded = true;
	}
	
	/**
	 * Sets the background to the info panel. Also, clear any other content in
	 * the root view.
	 */
	private void showInfoPanel() {
		// Removes the player or anything else in the root; infoLayout must already have been built
		// by onCompletion.
		rootLayout.removeAllViews();
		rootLayout.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, backgroundColors));
		rootLayout.addView(infoLayout);
	}
	
	/**
	 * Creates a gradient drawable with given colors and fixed corner radii.
	 * 
	 * @param colors
	 *            an array of colors used in the gradient (at least 2 colors).
	 * @return a gradient drawable.
	 */
	private static GradientDrawable createGradientDrawable(int[] colors) {
		GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		// The same radii apply to every drawable; setGradientRadius only matters for radial
		// gradients, not this linear one.
		d.setCornerRadii(cornerRadii);
		d.setGradientRadius(50);
		return d;
	}
	
	/**
	 * Creates a button with given initial text.
	 * 
	 * @param text
	 *            the initial button text.
	 * @return a button.
	 */
	private Button createButton(String text) {
		// Set button backgrounds.
		Drawable d1 = createGradientDrawable(buttonColors);
		// Each state gets its own drawable instance because a Drawable tracks its own bounds and
		// state.
		Drawable d2 = createGradientDrawable(buttonColors);
		Drawable d3 = createGradientDrawable(buttonColors);
		StateListDrawable drawable = new StateListDrawable();
		// The first matching entry wins: pressed, then unfocused and unselected, then unfocused
		// and selected; a focused button that is not pressed matches none.
		drawable.addState(new int[] { android.R.attr.state_pressed }, d1);
		drawable.addState(new int[] { -android.R.attr.state_focused,
				-android.R.attr.state_selected }, d2);
		drawable.addState(new int[] { -android.R.attr.state_focused,
				android.R.attr.state_selected }, d3);

		Button button = new Button(this);
		button.setBackgroundDrawable(drawable);
		button.setText(text);
		button.setTextColor(0xFF033C92);
		button.setTextSize(titleTextSize);
		button.setTypeface(Typeface.create("default", Typeface.BOLD), Typeface.BOLD);
		if (buttonHeight > 0) button.setHeight(buttonHeight);
		// Top padding takes the bottom padding value, making the vertical padding symmetric.
		button.setPadding(button.getPaddingLeft(), button.getPaddingBottom(), button.getPaddingRight(), button.getPaddingBottom());
		return button;
	}
	
	// ************** dialog handle *******************/
	protected Dialog onCreateDialog(int id) {
		// Activity calls this only the first time showDialog is used for an id and reuses the
		// returned dialog afterwards; without a pending exit request it returns the current field,
		// which may be null.
		if(!dialogShowing){
			return dialog;
		}
		switch (id) {
		case DIALOG_EXIT:
			// The negative button gets the close listener and the positive one the resume
			// listener; cancelling the dialog also resumes playback.
			dialog = new AlertDialog.Builder(this).setTitle("取消播放?")
					.setMessage("现在取消播放,将不能获得积分,是否继续?")
					.setNegativeButton("是的", new CloseDialogClickListener(this))
					.setPositiveButton("不是", new ResumePlaybackClickListener(this)).create();
			dialog.setOnCancelListener(new ResumePlaybackCancelListener(this));
			dialog.show();
			dialogShowing = true;
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}
	
	/**
	 * Stays 1.0 until onCreate reads the display metrics.
	 */
	private double density = 1.0;
	
	/**
	 * Class-path prefix for the bundled PNGs read by loadDrawable.
	 */
	public final static String PKGNAME = "com/calvidor/appoffer/";
	private static final int DIALOG_EXIT = 1;
	
	final Runnable refreshTask = new CountdownTask(this);
	/**
	 * Created while the activity is constructed on the main thread, so work posted through it runs
	 * on the UI thread.
	 */
	final Handler handler = new Handler();
	
	/**
	 * Both are read from extras in onCreate; null and 0 when absent.
	 */
	String chargeUrl;
	int points;
	
	
	private String pointsUnit="沃积分";
	
    Context appContext;
	private static String sizeLarge = "\"4\"";
	private static String sizeSmall = "\"3\"";
}
