/*
 * On click, submits the password change; this is the same call the keyboard's Done action makes.
 */
package vn.veldetra.its.mytvnet.profile;

import android.view.View;

class ProfileSaveClickListener implements View.OnClickListener {

    final UserDetailFragment fragment;

    ProfileSaveClickListener(final UserDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        this.fragment.changePassword();
    }

}
