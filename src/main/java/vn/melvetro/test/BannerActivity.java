package vn.melvetro.test;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import java.util.ArrayList;

import vn.veldetra.its.mytvnet.R;

/**
 * Lists the demo feeds; tapping one opens its news in ListNewsActivity. When the news screen was
 * the last one open ("ActivityIndex" 1), it is opened again on start with the saved feed.
 */
public class BannerActivity extends Activity {
	ArrayList<InfoItem> banners = new ArrayList<InfoItem>();
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_banner);
		preferences = getSharedPreferences("MelvetroTest", MODE_PRIVATE);

		Resources res = getResources();
		String[] titles = res.getStringArray(R.array.melvetro_feed_titles);
		String[] descriptions = res.getStringArray(R.array.melvetro_feed_descriptions);
		String[] links = res.getStringArray(R.array.melvetro_feed_links);
		for (int i = 0; i < titles.length; i++) {
			banners.add(new InfoItem(titles[i], descriptions[i], links[i]));
		}

		ListView bannerList = (ListView) findViewById(R.id.banner_list);
		bannerList.setAdapter(new InfoListAdapter(banners, this));
		bannerList.setOnItemClickListener(new BannerItemClickListener(this));

		if (savedInstanceState == null && preferences.getInt("ActivityIndex", 0) == 1) {
			Intent intent = new Intent(this, ListNewsActivity.class);
			intent.putExtra("linkRSS", preferences.getString("linkRSS", ""));
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The news screen answers 2 when left with Back: the banner list is the last screen again.
		if (requestCode == 1 && resultCode == 2) {
			preferences.edit().putInt("ActivityIndex", 0).commit();
		}
	}
}
