/*
 * On click, sets the selected remoter's mode to 2; RemoterDetailFragment saves the list and
 * redraws.
 */
package vn.veldetra.its.mytvnet.profile;

import android.view.View;

class ActiveToggleClickListener implements View.OnClickListener {

    final RemoterDetailFragment fragment;

    ActiveToggleClickListener(final RemoterDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        this.fragment.setRemoterStatus((byte) 2);
    }

}
