/*
 * Shows an ad's HTML in a WebView and links it to an MRAID-style JavaScript API. Java sends state,
 * sizes, placement type and feature support into the page through injectJs, and the page calls
 * back through the @JavascriptInterface methods expand, close and the three property setters. The
 * constructor sets up the WebView and picks a WebViewClient, loadAd wraps the ad body in a decoded
 * HTML template, and initializeState then moves the page to state 2. Expanding takes the view out
 * of its parent into a wrapper on the activity's content frame through showExpanded, and
 * closeGlobal puts it back or clears it. Script prefixes come from decodeString, which rebuilds
 * them from the encodedBytes table.
 */
package vn.melvetro.android.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Formatter;
import java.util.Locale;

/**
 * Script only reaches the page when needMraid is true. With the default false, every injectJs call
 * is dropped and loadAd registers no bridge object.
 */
public class MelvetroMraidView extends WebView {
	// needMraid is used to check publisher allows using Mraid in their apps.
	// default value for needMraid is false (mean not allow using Mraid).
	private boolean needMraid = false;

	/**
	 * Holder whose view's arrHandler gets message 2 when an animation ends; when it is null, that
	 * notice is skipped.
	 */
	private MelvetroViewHolder viewHolder;
	boolean unusedFlag2 = false;
	
	private boolean fullscreen = false;
	private String unusedText = null;
	/**
	 * Last viewability sent to the page. It is only updated while state is 2, so a change seen in
	 * another state is reported at the next check made in state 2.
	 */
	private boolean lastViewable;
	private boolean unusedFlag = true;
	/**
	 * Set by onAttachedToWindow and cleared by onDetachedFromWindow; together with VISIBLE
	 * visibility it decides viewability.
	 */
	private boolean attachedToWindow;
	/**
	 * True when WebViewClient declares shouldInterceptRequest; it picks the client in the
	 * constructor and the HTML template in loadAd.
	 */
	private boolean hasInterceptRequest = false;
	/**
	 * Read and written only inside blocks synchronized on mraidLock.
	 */
	private boolean mraidLoaded = false;
	/**
	 * Passed as the first format argument to the legacy template in loadAd; it is null here.
	 */
	Object bridgeObject = null;
	/**
	 * Monitor for mraidLoaded; setMraidLoaded also calls notify on it, so one thread waiting on
	 * this lock wakes after each change.
	 */
	Object mraidLock = new Object();
	MelvetroView adView;	// used to set fetch proccess is enabled/disabled while expanding
	z listener;
	AdContent adContent;
	AdOptions adOptions;
	VideoView videoView;
	/**
	 * Container made by showExpanded and added to the content frame; closeGlobal detaches it and
	 * sets it back to null.
	 */
	FrameLayout wrapperLayout;
	/**
	 * Parent the view was taken from in showExpanded; the view's index in it is kept in
	 * childIndex, where a placeholder stands until closeGlobal puts the view back.
	 */
	ViewGroup parentGroup;
	int childIndex;
	ImageButton closeButton;
	OrientationProperties orientationProperties;
	private ResizeProperties resizeProperties;
	private Handler handler;

	ExpandProperties expandProperties;
	/**
	 * Holds the int default until setPlacementType accepts PLACEMENT_TYPE_INLINE or
	 * PLACEMENT_TYPE_INTERSTITIAL.
	 */
	int placementType;
	/**
	 * Numeric state last set by setState or showExpanded: initializeState and an inline close use
	 * 2, expand uses 3, and an interstitial close uses 1.
	 */
	int state;
	
	/**
	 * Table for decodeString: each decoded string starts from a base value and adds consecutive
	 * entries. Some entries are also passed in as base values or positions, so changing one entry
	 * can change several strings.
	 */
	static final byte[] encodedBytes = new byte[]
            { 82, -103, -36, -3, 5, -17, 8, -5, -54, 71, -2, -14, -34, 50, -2, 1, 
              -5, -2, -42, 41, 3, 4, -14, -61, 76, -2, 3, -16, -60, 18, 5, -17, 
              8, -5, -54, 69, -14, 15, -47, 51, -8, -15, 13, -10, -20, 34, -3, 1, 
              -11, 13, 2, -11, -4, 14, -75, 5, -17, 8, -5, -54, 69, -14, 15, -48, 
              33, 1, -5, 20, -9, 8, -36, 31, 4, -10, 11, -11, 6, -1, -70, 83, 
              -3, -62, 44, 12, -7, -1, -46, -2, 44, -3, -4, 3, -38, -2, 49, -8, 
              15, -19, -65, 78, -13, 12, -8, -40, -22, 79, -13, -4, 18, -7, -1, 3, 
              2, -77, -7, 67, 12, -1, 6, -15, 9, 6, -55, -22, 78, -2, -14, 13, 
              -69, 70, -16, -2, 11, -11, 1, 10, -7, -40, -13, -9, 8, 15, -2, 55, 
              1, 5, -13, -7, -39, 36, 13, -11, 21, 2, -14, -12, 17, -11, 2, 5, 
              -52, -10, 11, 53, -15, 3, 0, 5, 5, -7, -45, -10, 11, 66, -65, -13, 
              68, 1, 5, -13, -7, -39, -2, 55, -16, 15, -9, 7, 4, -84, 83, -1, 
              -15, -38, -22, 65, 12, 0, -4, -54, -11, 0, 52, 11, -1, 5, -17, 8, 
              -5, -54, 60, 9, -76, 23, -2, -13, 68, -16, 15, -9, 7, 4, -54, -2, 
              -13, 57, -3, -4, 3, -38, -2, 38, 13, -11, 21, -59, -25, 78, -55, -13, 
              51, 13, -11, 21, -59, -2, -13, 57, 12, -7, -1, -46, 5, -17, 8, -5, 
              -54, 69, -14, 15, -37, 35, -9, -4, 9, 6, -19, 19, -11, 6, -1, -30, 
              34, -3, 1, -11, 13, 2, -11, -4, 14, -75, 5, -17, 8, -5, -54, 69, 
              -14, 15, -30, 19, -4, 18, -22, 1, 10, -7, -61, 5, -17, 8, -5, -54, 
              69, -14, 15, -39, 20, 23, -37, 22, 17, -21, -61, 83, -4, -14, -5, 16, 
              -12, -46, 11, -15, 3, 19, -1, 0, -5, -1, -15, 4, 9, 3, 4, -14, 
              -55, 66, -2, -7, -13, -4, 3, 21, 44, 12, -7, -1, -46, -2, 44, -3, 
              -4, 3, -38, -2, 49, -8, 15, -19, -65, 78, -13, 12, -8, -40, -22, 79, 
              -13, -4, 18, -7, -1, 3, 2, -77, -7, 67, 12, -1, 6, -15, 9, 6, 
              -55, -22, 78, -2, -14, 13, -69, 70, -16, -2, 11, -11, 1, 10, -7, -40, 
              -13, -9, 8, 15, -2, 55, 1, 5, -13, -7, -39, 36, 13, -11, 21, 2, 
              -14, -12, 17, -11, 2, 5, -52, -10, 11, 53, -15, 3, 0, 5, 5, -7, 
              -45, -10, 11, 66, -65, -13, 68, 1, 5, -13, -7, -39, -2, 55, -16, 15, 
              -9, 7, 4, -84, 84, 5, -9, -11, -40, -22, 77, -15, 19, -4, -69, 59, 
              -9, 21, -21, 18, -16, 15, -9, 7, 4, -77, 23, -25, 78, -55, -13, 68, 
              -16, 15, -9, 7, 4, -54, -2, -13, 57, -3, -4, 3, -38, -2, 38, 13, 
              -11, 21, -59, -25, 78, -55, -13, 51, 13, -11, 21, -59, -2, -13, 57, 12, 
              -7, -1, -46, 5, -17, 8, -5, -54, 69, -14, 15, -49, 50, -3, 0, 
              -13, 9, 6, -36, 31, 4, -10, 11, -11, 6, -1, -70, 83, -3, -62, 5, 
              -17, 8, -5, -54, 69, -14, 15, -33, 16, 15, -13, 0, 9, -27, 22, 17, 
              -21, -61, 83, -4, -14, -5, 16, -12, -46 };

	/**
	 * Sets up a transparent, first invisible WebView with JavaScript and DOM storage on, no cache
	 * and no zoom, and file-URL cross access off from API 16. It then resets load state, builds
	 * expand and resize properties from the display size in pixels, and builds orientation
	 * properties from the current configuration.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public MelvetroMraidView(Context context) {
		super(context);

		// Turn off scroll bars.
		setVisibility(INVISIBLE);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);

		setBackgroundColor(0x00000000);

		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setSupportZoom(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setPluginState(WebSettings.PluginState.ON);
		
		settings.setDomStorageEnabled(true);
		
		if (Build.VERSION.SDK_INT >=
				Build.VERSION_CODES.JELLY_BEAN) {
			settings.setAllowUniversalAccessFromFileURLs(false);
			settings.setAllowFileAccessFromFileURLs(false);
		}

		setOnTouchListener(new MraidTouchListener(this));

		// Stops and clears any page and sets mraidLoaded to false before the property objects
		// exist.
		resetForNewAd();

		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		// Expand size defaults to the whole display in pixels; resize starts at the same size,
		// anchored top-right with zero offsets and false as the last flag.
		expandProperties = new ExpandProperties(this, metrics.widthPixels, metrics.heightPixels);
		resizeProperties = new ResizeProperties(this, metrics.widthPixels, metrics.heightPixels, 
				"top-right", 0, 0, false);

		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			orientationProperties = new OrientationProperties(this, true, "portrait");
		} else {
			orientationProperties = new OrientationProperties(this, true, "landscape");
		}

		// Determine if we have WebViewClient.shouldInterceptRequest
		try {
			// getMethod throws NoSuchMethodException when WebViewClient lacks this method; that
			// selects LegacyWebViewClient and leaves hasInterceptRequest false.
			WebViewClient.class.getMethod("shouldInterceptRequest", WebView.class, String.class);
			hasInterceptRequest = true;
			setWebViewClient(new MraidWebViewClient(this));
		} catch (NoSuchMethodException e) {
			setWebViewClient(new LegacyWebViewClient(this));
		}
		setWebChromeClient(new MraidChromeClient(this));
	}

	public void setMraidLoaded(boolean isLoaded) {
		synchronized (mraidLock) {
			mraidLoaded = isLoaded;
			mraidLock.notify();
		}
	}

	/**
	 * Synchronized on the view itself, not on mraidLock. Marking MRAID unloaded makes
	 * setPlacementType only store the type until loading is reported again.
	 */
	synchronized public void resetForNewAd() {
		stopLoading();
		clearView();

		setMraidLoaded(false);
	}

	private boolean readMraidLoaded() {
		synchronized (mraidLock) {
			return mraidLoaded;
		}
	}

	public boolean getMraidLoaded() {
		return readMraidLoaded();
	}

	/**
	 * Calls the one-argument constructor first, so the WebView is set up before the listener,
	 * handler, ad content and flags are stored. The needMraid given here decides whether any
	 * script is sent.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public MelvetroMraidView(Context context, z listener, MelvetroViewHolder viewHolder, Handler handler, MelvetroView thisView, AdContent adContent, boolean needMraid, boolean fullscreen, AdOptions options){
		this(context);
		this.handler = handler;
		this.viewHolder = viewHolder;
		this.listener = listener;
		this.adView = thisView;
		this.adContent = adContent;
		this.needMraid = needMraid;
		this.fullscreen = fullscreen;
		this.adOptions = options;

		this.setVisibility(View.INVISIBLE);
	}

	// pushes screen, root view and position sizes (in dp) to the ad for the given state
	void updateScreenProperties(int newState) {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		View rootView = getRootView();
		// Every value is turned from pixels to dp with MelvetroUtil.pxToDp; the current and
		// position sizes both start as the view's own size.
		int currentWidth = MelvetroUtil.pxToDp(getWidth(), getContext());
		int currentHeight = MelvetroUtil.pxToDp(getHeight(), getContext());
		int positionWidth = MelvetroUtil.pxToDp(getWidth(), getContext());
		int positionHeight = MelvetroUtil.pxToDp(getHeight(), getContext());
		int[] location = new int[2];
		getLocationOnScreen(location);
		int locationX = MelvetroUtil.pxToDp(location[0], getContext());
		int locationY = MelvetroUtil.pxToDp(location[1], getContext());
		int[] position = new int[2];
		// State 4 takes the position from the margins, so the layout params must then be
		// RelativeLayout.LayoutParams; other states use the on-screen location.
		if (newState == 4) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
			position[0] = layoutParams.leftMargin;
			position[1] = layoutParams.topMargin;
		} else {
			getLocationOnScreen(position);
		}
		int positionX = MelvetroUtil.pxToDp(position[0], getContext());
		int positionY = MelvetroUtil.pxToDp(position[1], getContext());
		int screenWidth = MelvetroUtil.pxToDp(metrics.widthPixels, getContext());
		int screenHeight = MelvetroUtil.pxToDp(metrics.heightPixels, getContext());
		int rootWidth = MelvetroUtil.pxToDp(rootView.getWidth(), getContext());
		int rootHeight = MelvetroUtil.pxToDp(rootView.getHeight(), getContext());
		// State 2 reports the on-screen location and current size as the position. State 3 reports
		// origin 0,0 with the full screen size.
		switch (newState) {
			case 2:
				positionX = locationX;
				positionY = locationY;
				positionHeight = currentHeight;
				positionWidth = currentWidth;
				break;
			case 3:
				positionX = 0;
				positionY = 0;
				positionHeight = screenHeight;
				positionWidth = screenWidth;
				break;
			default:
				break;
		}
		// An interstitial reports every position and size as the full screen at origin 0,0,
		// whatever the state.
		if (placementType == MelvetroUtil.PLACEMENT_TYPE_INTERSTITIAL) {
			locationY = 0;
			positionX = 0;
			positionY = 0;
			positionHeight = screenHeight;
			positionWidth = screenWidth;
			currentHeight = screenHeight;
			currentWidth = screenWidth;
			rootHeight = screenHeight;
			locationX = 0;
			rootWidth = screenWidth;
		}
		// Four messages go out in order: screen width and height, root view width and height, then
		// two sets of x, y, width and height, built from the location with the current size and
		// from the position.
		injectJs(new StringBuilder(decodeString(145, 537, encodedBytes[94])).append(screenWidth).append(",height:").append(screenHeight).append("});").toString());
		injectJs(new StringBuilder(decodeString(148, 294, encodedBytes[94])).append(rootWidth).append(",height:").append(rootHeight).append("});").toString());
		injectJs(new StringBuilder(decodeString(144, encodedBytes[13], encodedBytes[94])).append(locationX).append(",y:").append(locationY).append(",width:")
				.append(currentWidth).append(",height:").append(currentHeight).append("});").toString());
		injectJs(new StringBuilder(decodeString(144, 510, encodedBytes[94])).append(positionX).append(",y:").append(positionY).append(",width:")
				.append(positionWidth).append(",height:").append(positionHeight).append("});").toString());
	}

	/**
	 * Returns the top of the window's visible display frame in pixels. Any exception, such as a
	 * context that is not an Activity, leaves it at 0.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		try {
			Rect rectgle= new Rect();
			Window window= ((Activity)getContext()).getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
			result = rectgle.top;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Acts only for interstitials. It sends a decoded message, sets state 3, sends toJsString of
	 * the orientation properties, sends the same message again, then calls expand, which sets
	 * state 3 again and posts the expansion.
	 */
	protected void fullscreen(){
		if(this.placementType == MelvetroUtil.PLACEMENT_TYPE_INTERSTITIAL){
			this.injectJs(decodeString(145, encodedBytes[77], encodedBytes[94]));
			this.setState(3);
			this.injectJs(new StringBuilder(decodeString(141, 247, encodedBytes[94])).append(orientationProperties.toJsString()).append(");").toString());
			this.injectJs(decodeString(145, encodedBytes[77], encodedBytes[94]));
			this.expand();
		}
	}
	protected void loadAd() {
		// Registers this view as mraid_bridge only when needMraid is set and the API level is at
		// least 17; from that level on, only @JavascriptInterface methods can be reached from
		// script.
		if (needMraid && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			addJavascriptInterface(this, "mraid_bridge"); // this is the placeholder API object in JS
		}
		Formatter formatter = new Formatter(Locale.US);
		// Removes only these exact wrapper strings; other wrapper text stays and is nested inside
		// the template.
		final String emptyTagBody = adContent.getContent().replace("<html><body style='margin: 0 0 0 0'>", "").replace("</body></html>", "");
		byte seed = encodedBytes[166];
		// Both templates are format strings decoded from encodedBytes: the intercept template
		// takes only the body, and the legacy one takes bridgeObject and then the body.
		String legacyHtml = decodeString(seed, seed | 0x153, encodedBytes[166]);
		String interceptHtml = decodeString(encodedBytes[15], encodedBytes[458], encodedBytes[166]);
		if (hasInterceptRequest) {
			formatter.format(interceptHtml, emptyTagBody);
		} else {
			formatter.format(legacyHtml, bridgeObject, emptyTagBody);
		}

		String htmlData = formatter.toString();

		formatter.close();
		// A null base URL loads the formatted page as text/html in UTF-8.
		loadDataWithBaseURL(null, htmlData.toString(), "text/html", "UTF-8", null);
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
	}

	@Override
	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	// sends the expand properties, switches to the default state and fires the event
	void initializeState() {
		// Sends the expand properties before the state change, then fires a decoded event name and
		// reports viewability.
		injectJs(new StringBuilder(decodeString(146, -encodedBytes[236], encodedBytes[94])).append(expandProperties.toJsString()).append(");").toString());
		setState(2);
		fireEvent(decodeString(167, 335, -encodedBytes[8]));
		refreshViewableState();
	}

	// figures out whether the view is visible
	final void refreshViewableState() {
		// Viewable only when attached and exactly VISIBLE; INVISIBLE, GONE or a detached view all
		// count as not viewable.
		boolean viewable = (attachedToWindow && getVisibility() == View.VISIBLE);

		// if changed
		if (viewable != lastViewable) {
			if (state == 2) {
				lastViewable = viewable;
				injectJs(new StringBuilder(decodeString(154, 277, encodedBytes[94])).append(lastViewable).append(");").toString());
			}
		}
	}

	/**
	 * Sends the flag as the quoted string 'true' or 'false', not a JavaScript boolean, for example
	 * mraid.setSupports('tel', 'false'). A feature with no name mapped sends nothing.
	 */
	final void setFeatureSupport(Feature feature, boolean supported) {
		String val = supported ? "true" : "false";
		String feat = null;
		switch(feature) {
			case SMS: feat = "sms"; break;
			case Tel: feat = "tel"; break;
			case Calendar: feat = "calendar"; break;
			case StorePicture: feat = "storePicture"; break;
			case InlineVideo: feat = "inlineVideo"; break;
		}
		if (feat != null) {
			injectJs(new StringBuilder("mraid.setSupports('").append(feat).append("', '").append(val).append("');").toString());
		}
	}

	// reports which features the granted permissions allow
	void updateSupportedFeatures() {
		// Each check covers the calling process or this app. Calendar needs both the write and the
		// read grant, and inline video is always reported unsupported.
		Boolean sms = getContext().checkCallingOrSelfPermission("android.permission.SEND_SMS") == PackageManager.PERMISSION_GRANTED;
		Boolean tel = getContext().checkCallingOrSelfPermission("android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED;
		Boolean calendar = getContext().checkCallingOrSelfPermission("android.permission.WRITE_CALENDAR") == PackageManager.PERMISSION_GRANTED
				&& getContext().checkCallingOrSelfPermission("android.permission.READ_CALENDAR") == PackageManager.PERMISSION_GRANTED;
		Boolean storePicture = getContext().checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
		setFeatureSupport(Feature.SMS, sms.booleanValue());
		setFeatureSupport(Feature.Tel, tel.booleanValue());
		setFeatureSupport(Feature.Calendar, calendar.booleanValue());
		setFeatureSupport(Feature.StorePicture, storePicture.booleanValue());
		setFeatureSupport(Feature.InlineVideo, false);
	}

	// applies the orientation properties to the hosting activity
	void applyOrientationProperties() {
		Context context = getContext();
		Activity activity;
		// Does nothing unless the context is an Activity.
		if (context instanceof Activity) {
			activity = (Activity) context;
		} else {
			activity = null;
		}
		if (activity != null) {
			// Uses the ActivityInfo orientation values, 1 for portrait and 0 for landscape; other
			// force values leave the request unchanged here.
			if (orientationProperties.forceOrientation.equalsIgnoreCase("portrait")) {
				activity.setRequestedOrientation(1);
			} else if (orientationProperties.forceOrientation.equalsIgnoreCase("landscape")) {
				activity.setRequestedOrientation(0);
			}
			// An allowed change overrides the forced value with 4 (sensor). Otherwise a force
			// value of none locks the current orientation: configuration 1 (portrait) maps to 1, 2
			// (landscape) maps to 0, and anything else maps to 5 (nosensor).
			if (orientationProperties.allowOrientationChange) {
				activity.setRequestedOrientation(4);
			} else if (orientationProperties.forceOrientation.equalsIgnoreCase("none")) {
				switch (activity.getResources().getConfiguration().orientation) {
					case 1:
						activity.setRequestedOrientation(1);
						break;
					case 2:
						activity.setRequestedOrientation(0);
						break;
					default:
						activity.setRequestedOrientation(5);
						break;
				}
			}
		}
	}

	/**
	 * Can be called from page script off the UI thread. The layout work is posted to the UI
	 * thread, but the state change, the listener pause and switching off ad fetching happen at
	 * once on the caller's thread. For interstitials it also sets MelvetroView's static
	 * full-screen flag.
	 */
	@JavascriptInterface
	public void expand() {
		MelvetroUtil.log(null, 4, "Called expand from Ad or Java.");

		post(new ExpandRunnable(this));
		setState(3);
		if(listener != null) {
			listener.onApplicationPause();
		}
		if(adView != null) {
			adView.setFetchingAdsEnabled(false);
			if(placementType == MelvetroUtil.PLACEMENT_TYPE_INTERSTITIAL){
				MelvetroView.setHadViewFullScreen(true);
			}
		}
	}

	@JavascriptInterface
	public void setResizeProperties(String p) {
		MelvetroUtil.log(null, 4, "Called setResizeProperties from Ad with : " + p);
		resizeProperties.update(p);
	}

	@JavascriptInterface
	public void setOrientationProperties(String p) {
		MelvetroUtil.log(null, 4, "Called setOrientationProperties from Ad with : " + p);
		orientationProperties.update(p);
		// call it in main thread - the calling thread may not be UI thread.
		post(new OrientationRunnable(this));
	}

	@JavascriptInterface
	public void close() {
		MelvetroUtil.log(null, 4, "Called close from Ad.");

		post(new CloseRunnable(this));
	}

	@JavascriptInterface
	public void setExpandProperties(String p) {
		MelvetroUtil.log(null, 4, "Called setExpandProperties from Ad with : " + p);
		expandProperties.update(p);
	}

	public boolean getneedmraid() {
		return this.needMraid;
	}

	public void setneedmraid(boolean value) {
		this.needMraid = value;
	}

	public void setFullscreen(boolean b) {
		this.fullscreen = b;
	}

	public int getPlacementType() {
		return placementType;
	}

	/**
	 * Any other value is logged at level 5 and ignored, so the old type stays. An accepted type
	 * reaches the page only if MRAID is already loaded; otherwise it is only stored.
	 */
	public void setPlacementType(int type) {
		if ((type == MelvetroUtil.PLACEMENT_TYPE_INTERSTITIAL) || (type == MelvetroUtil.PLACEMENT_TYPE_INLINE)) {
			placementType = type;
			if (getMraidLoaded()) {
				injectJs("mraid.setPlacementType(" + placementType + ");");
			}
		} else {
			MelvetroUtil.log(null, 5, "Placement type must be one of MelvetroUtil.PLACEMENT_TYPE_INLINE or MelvetroUtil.PLACEMENT_TYPE_INTERSTITIAL");
		}
	}
	/**
	 * Stores the state before sending it, so Java-side checks such as refreshViewableState see the
	 * new value even when the script is dropped because needMraid is false.
	 */
	protected void setState(int state) {
		this.state = state;
		injectJs("mraid.setState(" + state + ");");
	}

	/**
	 * The name goes between single quotes without escaping, so it must not itself contain a single
	 * quote.
	 */
	protected void fireEvent(String event) {
		injectJs("mraid.fireEvent('" + event + "');");
	}

	protected ExpandProperties getExpandProperties() {
		return expandProperties;
	}

	/**
	 * Each script is posted as an InjectJsRunnable, so scripts run on the UI thread in the order
	 * they were posted; with needMraid false they are discarded.
	 */
	protected void injectJs(String javascript) {
		if (needMraid) {
			post(new InjectJsRunnable(this, javascript));
		}
	}

	/**
	 * Tells the listener first, then hands the URL to the ad content.
	 */
	void onAdClick(String url) {
		if (listener != null) {
			listener.onAdClicked();
		}
		adContent.handleClick(url);
	}

	// moves this view into a full size container on top of the activity content
	void showExpanded(int width, int height, int newState) {
		// Any exception is caught and ignored, leaving the view wherever the steps had got to.
		try {
			InputStream stream = null;
			FrameLayout content = (FrameLayout) getRootView().findViewById(android.R.id.content);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
			// The placeholder copies the old layout params, so the parent keeps the same slot
			// while the view is away.
			View placeholder = new View(getContext());
			placeholder.setLayoutParams(getLayoutParams());
			if (wrapperLayout != null) {
				wrapperLayout = null;
			}
			wrapperLayout = new FrameLayout(getContext());
			FrameLayout.LayoutParams wrapperParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			wrapperParams.gravity = Gravity.CENTER;
			wrapperLayout.setLayoutParams(wrapperParams);
			parentGroup = (ViewGroup) getParent();
			// Nothing is moved when the view has no parent.
			if (parentGroup != null) {
				int childCount = parentGroup.getChildCount();
				int index = 0;
				// Finds this view by linear search; if it is absent, index ends at childCount.
				while (index < childCount && parentGroup.getChildAt(index) != this) {
					index++;
				}
				childIndex = index;
				setLayoutParams(params);
				parentGroup.removeView(this);
				wrapperLayout.addView(this);
				// Only state 3 adds a transparent 50x50 px close button with id 43 at the right
				// edge of the wrapper. Its image comes from a decoded file name in the app's files
				// directory; a missing or unreadable file leaves the button without an image.
				if (newState == 3) {
					ViewGroup parent = (ViewGroup) getParent();
					ImageButton button = new ImageButton(getContext());
					FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(50, 50);
					buttonParams.gravity = Gravity.RIGHT;
					button.setLayoutParams(buttonParams);
					button.setBackgroundColor(0);
					button.setOnClickListener(new CloseButtonListener(this));
					parent.addView(button);
					closeButton = button;
					closeButton.setId(43);
					try {
						String fileName = decodeString(153, 317, -encodedBytes[148]);
						File file = new File(getContext().getFilesDir(), fileName);
						stream = new BufferedInputStream(new FileInputStream(file));
						Drawable drawable = Drawable.createFromStream(stream, null);
						closeButton.setImageDrawable(drawable);
					} catch (Exception e) {
					} finally {
						if (stream != null) {
							try {
								stream.close();
							} catch (Exception e) {
							}
						}
					}
				}
				// The wrapper goes onto the content frame, the placeholder takes the old index and
				// the parent is set to GONE. The state is set directly, so unlike setState the
				// page is not told here.
				content.addView(wrapperLayout);
				parentGroup.addView(placeholder, childIndex);
				parentGroup.setVisibility(View.GONE);
				state = newState;
			}
		} catch (Exception e) {
		}
	}

	// restores an inline ad to its parent or clears an interstitial ad
	void closeGlobal() {
		try {
			// Inline: takes the view out of the wrapper, swaps it back for the placeholder at
			// childIndex using the placeholder's params, shows the parent again, sets state 2,
			// resumes the listener and turns fetching back on.
			if (placementType == MelvetroUtil.PLACEMENT_TYPE_INLINE) {
				if (wrapperLayout != null && parentGroup != null) {
					ViewGroup parent = (ViewGroup) wrapperLayout.getParent();
					if (parent != null) {
						parent.removeView(wrapperLayout);
					}
					wrapperLayout.removeView(this);
					View placeholder = parentGroup.getChildAt(childIndex);
					if (placeholder != null) {
						setLayoutParams(placeholder.getLayoutParams());
						parentGroup.removeViewAt(childIndex);
						parentGroup.addView(this, childIndex);
					}
					parentGroup.setVisibility(View.VISIBLE);
					wrapperLayout.setVisibility(View.INVISIBLE);
					wrapperLayout = null;
				}
				setState(2);
				if (listener != null) {
					listener.onApplicationResume();
				}
				if (adView != null) {
					adView.setFetchingAdsEnabled(true);
				}
			} else {
				// Interstitial: the parent group loses all its children, the placeholder among
				// them; then state 1 is sent, and the page is stopped, cleared and its cache
				// dropped.
				if (wrapperLayout != null && parentGroup != null) {
					ViewGroup parent = (ViewGroup) wrapperLayout.getParent();
					if (parent != null) {
						parent.removeView(wrapperLayout);
					}
					wrapperLayout.removeView(this);
					parentGroup.setVisibility(View.VISIBLE);
					parentGroup.removeAllViews();
					wrapperLayout.setVisibility(View.INVISIBLE);
					wrapperLayout = null;
				}
				setState(1);
				stopLoading();
				clearView();
				clearCache(true);
				if (listener != null) {
					listener.onApplicationResume();
				}
				if (adView != null) {
					adView.setFetchingAdsEnabled(true);
				}
			}
		} catch (Exception e) {
			try {
				// On failure, fetching is still turned back on and an interstitial is still reset.
				// The error is logged at level 6, and an error inside this recovery is ignored.
				if (adView != null) {
					adView.setFetchingAdsEnabled(true);
				}
				if (placementType == MelvetroUtil.PLACEMENT_TYPE_INTERSTITIAL) {
					setState(1);
					stopLoading();
					clearView();
					clearCache(true);
				}
				MelvetroUtil.log(null, 6, "closeGlobal :" + e.getMessage());
			} catch (Exception e2) {
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		// Attach and detach each update the flag and recheck viewability, so the page hears of the
		// change while in state 2.
		super.onAttachedToWindow();
		attachedToWindow = true;
		refreshViewableState();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attachedToWindow = false;
		refreshViewableState();
	}

	@Override
	public void setVisibility(int visibility) {
		// Every visibility change, including those made in the constructors, goes through
		// refreshViewableState.
		super.setVisibility(visibility);
		refreshViewableState();
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();

		// notify the owning view's handler that the animation has ended
		if(viewHolder != null) {
			// Sends message 2 to the owning view's arrHandler.
			viewHolder.view.arrHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * Builds a string of 172 - lengthKey characters. The first is value + 60 cast to a byte, and
	 * each next one adds the next encodedBytes entry, starting at index position + 5. For
	 * lengthKey 145 and position 537, that gives 27 characters built from entries 542 through 567.
	 */
	static String decodeString(int lengthKey, int position, int value) {
		byte[] source = encodedBytes;
		int current = value + 60;
		int index = position + 4;
		int length = 172 - lengthKey;
		int written = -1;
		byte[] result = new byte[length];
		int last = length - 1;

		while(true) {
			++index;
			++written;
			// The byte wraps into -128..127; the String(byte[], int) constructor with high byte 0
			// turns each byte b into the char b & 0xff.
			result[written] = (byte)current;
			// The length check comes before the add, so a string of length L reads L - 1 table
			// entries.
			if(written == last) {
				return new String(result, 0);
			}

			current += source[index];
		}
	}
}
