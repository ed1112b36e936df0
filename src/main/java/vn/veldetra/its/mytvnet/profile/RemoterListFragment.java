/*
 * Lists remoters in a ListView through RemoteDeviceAdapter and keeps the activity's selection in
 * step with it. onActivityCreated picks what to show: a preselected device id from the arguments
 * or saved state, else the activity's current index if it is still in range. Otherwise it closes
 * the detail pane. Taps go through RemoterItemClickListener.
 */
package vn.veldetra.its.mytvnet.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import vn.veldetra.its.mytvnet.BaseListDetailActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.RemoterList;

public class RemoterListFragment extends Fragment {

    BaseListDetailActivity activity = null;

    RemoteDeviceAdapter adapter = null;

    private String preSelectedId = null;

    RemoterList remoterList = null;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final ListView view = (ListView) inflater.inflate(R.layout.fragment_device_list,
                container, false);
        view.setOnItemClickListener(new RemoterItemClickListener(this));

        this.adapter = new RemoteDeviceAdapter(this);
        view.setAdapter(this.adapter);

        return view;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putString("RemoterListFragment:mPreSelectedId", this.preSelectedId);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.activity = (BaseListDetailActivity) this.getActivity();
        // The host activity must implement RemoterListHolder, or this cast throws
        // ClassCastException.
        this.remoterList = ((RemoterListHolder) this.activity).getRemoterList();

        final Bundle args = this.getArguments();
        if (args != null) {
            this.preSelectedId = args
                    .getString("RemoterListFragment:mPreSelectedId");
            // Used once: the list's view, recreated when the detail closes, keeps the user's choice.
            args.remove("RemoterListFragment:mPreSelectedId");
        }
        // Saved state is read after the arguments, so when both hold an id the saved one wins.
        if (savedInstanceState != null) {
            this.preSelectedId = savedInstanceState
                    .getString("RemoterListFragment:mPreSelectedId");
        }
        // The list turns the id into an index, and the index is applied once. The id is then
        // cleared, so later runs fall back to the current selection.
        if (this.preSelectedId != null) {
            this.activity.onListItemSelected(this.remoterList
                    .getChildIndexFromDeviceId(this.preSelectedId));
            this.preSelectedId = null;
        } else if (this.activity.getSelectedListItemIndex() >= 0
                && this.activity.getSelectedListItemIndex() < this.remoterList.size()) {
            // The current index is reused only when 0 <= index < size. For example, index 3 with
            // three entries fails the check, and the detail closes instead.
            this.activity.onListItemSelected(this.activity.getSelectedListItemIndex());
        } else {
            this.activity.closeDetailFragment(false);
        }

        this.adapter.notifyDataSetChanged();
    }

    /**
     * Only redraws the rows from the current list; it does not fetch the list again.
     */
    public void refreshRemoterList() {
        this.adapter.notifyDataSetChanged();
    }

}
