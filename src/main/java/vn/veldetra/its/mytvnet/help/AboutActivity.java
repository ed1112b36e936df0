package vn.veldetra.its.mytvnet.help;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.SupportItem;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.utils.UrlParser;

/**
 * An activity to show information about MyTVNet application.
 */
public class AboutActivity extends MyTVNetBaseActivity {
	/** ID of data needed for this activity **/
	private byte aboutDataId = -2;
	/** WebView to show HTML content of "About" information **/
	private WebView webView = null;
	/** data object containing "About" information **/
	private SupportItem aboutData = null; 
	/** RequestListener to handle server response **/
	private final BottomAlertListener listener = new AboutResponseListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The id is restored before getData so the recreated screen looks up the same data object.
		// The -2 default is used when no id was saved.
		if (savedInstanceState != null)
			aboutDataId = savedInstanceState.getByte("AboutActivity:ID_DATA_ABOUT", (byte) -2);
		setContentView(R.layout.activity_about);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		/* Set application version name to the TextView showing version */
		TextView versionView = (TextView)findViewById(R.id.version_txt);
		versionView.setText(MainApp.getResource().getString(R.string.version) + " " + MainApp.getVersionName());
		
		/* Get the WebView */
		webView = (WebView) findViewById(R.id.about_webview);
		/* Get the data object */
		aboutData = (SupportItem) getData(aboutDataId);
		// getData may return null here; loadAboutContent tries the lookup again and stops quietly
		// if it is still missing.
		if (aboutData != null)
			aboutData.setListener(listener);
		
		/* Load "About" content */
		loadAboutContent();
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		aboutDataId = savedInstanceState.getByte("AboutActivity:ID_DATA_ABOUT", (byte) -2);
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saving the id lets the recreated activity find the existing data object instead of
		// needing a new one.
		outState.putByte("AboutActivity:ID_DATA_ABOUT", aboutDataId);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Load "About" content.
	 * If data needed to show the content is not available, send a request to server. 
	 */
	private void loadAboutContent() {
		// The lookup is repeated because onCreate may have found nothing. The listener is attached
		// only when data exists.
		if (aboutData == null) {
			aboutData = (SupportItem) getData(aboutDataId);
			if (aboutData == null)
				return;
			else
				aboutData.setListener(listener);
		}
		// When sendRequest returns true, a request is in flight and the content is shown later
		// from AboutResponseListener.onSuccess. When it returns false, the content already held in
		// aboutData is shown at once.
		if (getTaskFragment().sendRequest(1, new UrlParser("/support-about?type=about"), aboutData)) 
			showLoading(true, -1);
		else
			showAboutContent();
	}
	
	/** Display "About" content to WebView **/
	final void showAboutContent() {
		try {
			// Any exception is logged and the WebView keeps whatever it showed before.
			webView.loadDataWithBaseURL(null, aboutData.getContent(), "text/html", "utf-8", null);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.about, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean ret = true;
	    switch (item.getItemId()) {
            case android.R.id.home:
                // This ID represents the Home or Up button. In the case of this
                // activity, the Up button is shown. Use NavUtils to allow users
                // to navigate up one level in the application structure.
                NavUtils.navigateUpFromSameTask(this);
                // The slide animation applies to the transition just started, so it must follow
                // navigateUpFromSameTask.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
	}

	/**
	 * A fresh SupportItem is registered with the task fragment, and its id is kept for later
	 * lookups and for saved state.
	 */
	@Override
	protected int setupData() {
		/* Initialize aboutDataId */
		aboutDataId = getTaskFragment().setData(new SupportItem());
		
		return 1;
	}
}
