/*
 * On click, sets the selected remoter's mode to 0; RemoterDetailFragment saves the list and
 * redraws.
 */
package vn.veldetra.its.mytvnet.profile;

import android.view.View;

class BlockRemoterClickListener implements View.OnClickListener {

    final RemoterDetailFragment fragment;

    BlockRemoterClickListener(final RemoterDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        this.fragment.setRemoterStatus((byte) 0);
    }

}
