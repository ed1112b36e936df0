/*
 * When its view is clicked, asks UserDetailFragment to send the activation email through
 * sendActiveEmail.
 */
package vn.veldetra.its.mytvnet.profile;

import android.view.View;

class ProfileActionClickListener implements View.OnClickListener {

    final UserDetailFragment fragment;

    ProfileActionClickListener(final UserDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        this.fragment.sendActiveEmail();
    }

}
