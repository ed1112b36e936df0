/*
 * On click, logs out by calling logout on the fragment's host object.
 */
package vn.veldetra.its.mytvnet.profile;

import android.view.View;

class ProfileLogoutClickListener implements View.OnClickListener {

    final UserDetailFragment fragment;

    ProfileLogoutClickListener(final UserDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        this.fragment.host.logout();
    }

}
