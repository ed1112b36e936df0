/*
 * Forwards a click on the category list's back button to the host's onBackBtn.
 */
package vn.veldetra.its.mytvnet.entertainment;

import android.view.View;

class BackButtonClickListener implements View.OnClickListener {
	final CateListFragment fragment;
	
	BackButtonClickListener(CateListFragment f)
	{
		fragment = f;
	}
	
	@Override
	public void onClick(View v) {
		fragment.host.onBackBtn();
	}
}
