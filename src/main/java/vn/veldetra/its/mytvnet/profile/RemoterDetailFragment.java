/*
 * Shows one remoter from the activity's saved list and lets the user delete it or change its mode.
 * Entries are stored as strings. Each edit parses the selected entry into RemoterData, changes it,
 * writes convertToString back at the same index, and saves the whole list to default shared
 * preferences through MainApp.saveRemoterList. onActivityCreated must run after onCreateView,
 * because it fetches the activity and list and binds the views; the click handlers rely on both.
 */
package vn.veldetra.its.mytvnet.profile;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import vn.veldetra.its.mytvnet.BaseListDetailActivity;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.RemoterData;
import vn.veldetra.its.mytvnet.model.RemoterList;

public class RemoterDetailFragment extends Fragment {

    private BaseListDetailActivity activity = null;

    private TextView nameText = null;

    private TextView accountIdText = null;

    private TextView deviceIdText = null;

    private TextView accountEmailText = null;

    private TextView statusText = null;

    private ImageView statusIcon = null;

    private Button deleteButton = null;

    private Button activeToggleButton = null;

    private Button inactiveToggleButton = null;

    private Button blockButton = null;

    /**
     * Built from the application instance when the fragment is constructed, so it is usable before
     * the fragment attaches.
     */
    private final SharedPreferences preferences = PreferenceManager
            .getDefaultSharedPreferences(MainApp.getInstance());

    /**
     * This is the list the activity returns as RemoterListProvider; edits change it in place and
     * are then saved.
     */
    private RemoterList remoterList = null;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View rootView = inflater
                .inflate(R.layout.fragment_remoter_detail, container, false);

        this.nameText = (TextView) rootView.findViewById(R.id.remoter_name_txt);
        this.accountIdText = (TextView) rootView.findViewById(R.id.account_id_txt);
        this.deviceIdText = (TextView) rootView.findViewById(R.id.device_id_txt);
        this.accountEmailText = (TextView) rootView.findViewById(R.id.account_email_txt);

        this.statusIcon = (ImageView) rootView.findViewById(R.id.remoter_status_img);
        this.statusText = (TextView) rootView.findViewById(R.id.remoter_status_txt);

        this.deleteButton = (Button) rootView.findViewById(R.id.delete_remoter_btn);
        this.deleteButton.setOnClickListener(new DeleteRemoterClickListener(this));

        this.activeToggleButton = (Button) rootView.findViewById(R.id.active_toggle_remoter_btn);
        this.activeToggleButton.setOnClickListener(new ActiveToggleClickListener(this));

        this.inactiveToggleButton = (Button) rootView.findViewById(R.id.inactive_toggle_remoter_btn);
        this.inactiveToggleButton.setOnClickListener(new InactiveToggleClickListener(this));

        this.blockButton = (Button) rootView.findViewById(R.id.block_remoter_btn);
        this.blockButton.setOnClickListener(new BlockRemoterClickListener(this));

        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.activity = (BaseListDetailActivity) this.getActivity();
        // The host activity must implement RemoterListProvider, or this cast throws
        // ClassCastException.
        this.remoterList = ((RemoterListProvider) this.activity).getRemoterList();
        this.updateRemoterDetail();
    }

    final void deleteRemoter() {
        // The entry is removed before saving, so the stored list no longer has it;
        // closeDetailFragment(true) then closes this detail.
        this.remoterList.remove(this.activity.getSelectedListItemIndex());
        MainApp.saveRemoterList(this.preferences, this.remoterList);
        this.activity.closeDetailFragment(true);
    }

    /**
     * For example, the block button passes 0. After the save and redraw, the status reads blocked
     * and the block button is hidden.
     */
    final void setRemoterStatus(final byte newMode) {
        final int selectedListItemIndex = this.activity.getSelectedListItemIndex();
        final RemoterData remoterData = new RemoterData(this.remoterList.get(
                selectedListItemIndex));
        remoterData.mode = newMode;
        this.remoterList.set(selectedListItemIndex, remoterData.convertToString());
        MainApp.saveRemoterList(this.preferences, this.remoterList);
        this.activity.updateListFragment();
        this.updateRemoterDetail();
    }

    public void updateRemoterDetail() {
        // With a negative index nothing is rebound, and the views keep their earlier content.
        if (this.activity.getSelectedListItemIndex() >= 0) {
            final RemoterData remoterData = new RemoterData(this.remoterList.get(this.activity
                    .getSelectedListItemIndex()));
            // The view ids carry other names: brand, name, deviceId and model fill them in that
            // order.
            this.nameText.setText(remoterData.brand);
            this.accountIdText.setText(remoterData.name);
            this.deviceIdText.setText(remoterData.deviceId);
            this.accountEmailText.setText(remoterData.model);

            // Each call first sets the active look with all four buttons visible, so the branches
            // below only hide what does not apply.
            this.statusIcon.setImageResource(R.drawable.ic_active);
            this.statusText.setText(R.string.remoter_active);
            this.deleteButton.setVisibility(View.VISIBLE);
            this.activeToggleButton.setVisibility(View.VISIBLE);
            this.inactiveToggleButton.setVisibility(View.VISIBLE);
            this.blockButton.setVisibility(View.VISIBLE);

            // mode: 0 blocked, 1 inactive, 2 active
            if (MainApp.stbInfo != null && MainApp.tcpSocket != null
                    && MainApp.stbInfo.remoteInfo.remoterCode.equals(remoterData.remoterCode)) {
                // Reached only when stbInfo and tcpSocket are both set and the remote codes match.
                // This branch overrides the stored mode and hides every button, so no action is
                // offered for that remoter.
                this.statusIcon.setImageResource(R.drawable.ic_current_active);
                this.statusText.setText(R.string.remoter_current_active);

                this.deleteButton.setVisibility(View.GONE);
                this.activeToggleButton.setVisibility(View.GONE);
                this.inactiveToggleButton.setVisibility(View.GONE);
                this.blockButton.setVisibility(View.GONE);
            } else if (remoterData.mode == 1) {
                this.statusIcon.setImageResource(R.drawable.ic_inactive);
                this.statusText.setText(R.string.remoter_inactive);

                // Mode 1 keeps delete, active and block visible and hides only the inactive
                // button.
                this.inactiveToggleButton.setVisibility(View.GONE);
            } else if (remoterData.mode == 0) {
                this.statusIcon.setImageResource(R.drawable.ic_block);
                this.statusText.setText(R.string.remoter_blocked);

                this.blockButton.setVisibility(View.GONE);
            } else {
                // Any mode other than 0 or 1, such as 2, keeps the active look set above and hides
                // only the active button.
                this.activeToggleButton.setVisibility(View.GONE);
            }
        }
    }

}
