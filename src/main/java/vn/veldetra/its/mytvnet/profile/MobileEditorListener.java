/*
 * Lets the Done key on the mobile number box submit the profile form through the fragment's
 * updateUserDetail; only IME_ACTION_DONE is consumed, other actions return false for default
 * handling.
 */
package vn.veldetra.its.mytvnet.profile;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class MobileEditorListener implements TextView.OnEditorActionListener
{
	final UserDetailFragment fragment;
	
	MobileEditorListener(UserDetailFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
	{
		if (actionId == EditorInfo.IME_ACTION_DONE)
		{
			fragment.updateUserDetail();
			return true;
		}
		return false;
	}
}
