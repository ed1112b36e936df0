/*
 * Shows RSS news for the link passed in the "linkRSS" extra, with a banner ad view whose callbacks
 * it receives. onCreate starts the feed load with NewsPageLoader as the on-loaded callback and
 * binds an adapter over the loader's newsList. Later pages come from InfiniteScrollListener
 * running the same NewsPageLoader, which advances the index fields and posts AdapterRefresher to
 * redraw the list.
 */
package vn.melvetro.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ListView;

import vn.melvetro.android.sdk.MelvetroView;
import vn.melvetro.android.sdk.z;
import vn.veldetra.its.mytvnet.R;

public class ListNewsActivity extends Activity implements z{
	/*** Class Member********************/
	RssFeedLoader       feedLoader;
	NewsListAdapter     newsAdapter;
	
	private String       feedUrl = "";
	
	/**
	 * Paging window passed to loadNews: the first page uses 0 and 5, then start takes the old end
	 * and end grows by pageStep, so the next window is 5 to 6.
	 */
	int                  startIndex  = 0;
	int                  pageStep    = 1;
	int                  endIndex    = startIndex+5;

	private boolean      pendingLoad = false;
	/**
	 * Both tasks are built during field initialisation with this activity, so they exist before
	 * onCreate hands loadTask to the feed loader.
	 */
	NewsPageLoader       loadTask    = new NewsPageLoader(this);
	AdapterRefresher     refreshTask = new AdapterRefresher(this);
	
	private ListView     newsList;
/******Method Override************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list_news);
	    MelvetroView.setAge("20-26");
	    MelvetroView.setGender("F");
	    MelvetroView bannerView=(MelvetroView)findViewById(2131034125);
	    bannerView.setMelveTroViewCallbackListener(this);
		newsList = (ListView)findViewById(2131034126);
		Bundle extras = getIntent().getExtras();
		// Without extras the feed URL stays the empty string.
		if(extras!=null)
			feedUrl = extras.getString("linkRSS");
		feedLoader = new RssFeedLoader();
		feedLoader.setLinkRSS(feedUrl);
		feedLoader.setOnLoaded(loadTask);
		feedLoader.loadDocument();
		
		// The adapter holds the loader's own list, so items that loadNews adds appear once
		// notifyDataSetChanged runs.
		newsAdapter = new NewsListAdapter(feedLoader.newsList, this.getApplicationContext());
		newsList.setAdapter(newsAdapter);
		newsList.setOnScrollListener(new InfiniteScrollListener(this));
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The redraw picks up read flags set by the title and description listeners, so visited
		// titles turn blue.
		newsAdapter.notifyDataSetChanged(); // Refresh Visited Links
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// Result code 2 goes to the parent activity when this one is embedded, otherwise to
			// this activity, before the default back handling runs.
			if(this.getParent()==null) setResult(2,null);
			    else this.getParent().setResult(2, null);
		}
		return super.onKeyDown(keyCode, event);
	}
/***** Method Override For Melvetro************/
	@Override
	public void onApplicationPause() {
		// Ad view pause and resume callbacks are routed to this activity's own lifecycle methods.
		onPause();
	}
	@Override
	public void onApplicationResume() {
		onResume();
	}
	@Override
	public void onError(Exception arg0) {
	}
	@Override
	public void onAdClicked() {
	}
	@Override
	public void onIllegalHttpStatusCode(int arg0, String arg1) {
		
	}
	@Override
	public void onLoaded(boolean arg0, MelvetroView arg1) {
		
	}
}
