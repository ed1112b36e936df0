/*
 * Opens the news list for the tapped banner. The banner's RSS link goes into the ListNewsActivity
 * intent and into the banner activity's preferences, with an activity index of 1. The list
 * activity then starts for a result with request code 1.
 */
package vn.melvetro.test;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class BannerItemClickListener implements AdapterView.OnItemClickListener{
	private BannerActivity activity;
	BannerItemClickListener(BannerActivity act){
		this.activity=act;
	}
	@Override
	public final void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
		Intent intent = new Intent(activity,ListNewsActivity.class);
		Bundle extras = new Bundle();
		extras.putString("linkRSS", activity.banners.get(position).getLinkRSS());
		intent.putExtras(extras);
		//Update Last Activity is News
		SharedPreferences.Editor editor = activity.preferences.edit();
		editor.putInt("ActivityIndex",1);
		editor.putString("linkRSS",activity.banners.get(position).getLinkRSS());
		// commit writes synchronously, so the link and index are stored before the news activity
		// starts.
		editor.commit();
		activity.startActivityForResult(intent,1);
	}

}
