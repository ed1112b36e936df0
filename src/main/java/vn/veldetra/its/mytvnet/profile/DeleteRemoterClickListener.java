/*
 * On click, removes the selected remoter through RemoterDetailFragment.deleteRemoter, which saves
 * the list and closes the detail.
 */
package vn.veldetra.its.mytvnet.profile;

import android.view.View;

class DeleteRemoterClickListener implements View.OnClickListener {

    final RemoterDetailFragment fragment;

    DeleteRemoterClickListener(final RemoterDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        this.fragment.deleteRemoter();
    }

}
