/*
 * On click, reloads the user details by calling UserDetailFragment.updateUserDetail.
 */
package vn.veldetra.its.mytvnet.profile;

import android.view.View;

class ProfileRefreshClickListener implements View.OnClickListener {

    final UserDetailFragment fragment;

    ProfileRefreshClickListener(final UserDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        this.fragment.updateUserDetail();
    }

}
