package vn.veldetra.its.mytvnet.profile;

import android.view.View;

class InactiveToggleClickListener implements View.OnClickListener {

    final RemoterDetailFragment fragment;

    InactiveToggleClickListener(final RemoterDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // Mode 1 is inactive, per the mode table in RemoterDetailFragment.
        this.fragment.setRemoterStatus((byte) 1);
    }

}
