// Stand-in for the Facebook SDK 3 ProfilePictureView (a sign-in service, not served): an empty
// picture frame that keeps the profile id it is given; it loads no picture.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ProfilePictureView extends FrameLayout {
	private String profileId = null;

	public ProfilePictureView(Context context) {
		super(context);
	}

	public ProfilePictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public String getProfileId() {
		return profileId;
	}
}
