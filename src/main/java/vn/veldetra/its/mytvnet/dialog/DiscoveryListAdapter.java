/*
 * Shows set-top boxes found by the discovery task in the StbSelectionDialogFragment as a list.
 * Each call reads the fragment's deviceList and findTask status fresh. While the task runs, a
 * loading row follows the found devices. Once it has finished, an empty list gives one "not found"
 * row. With no list yet, only the loading row is shown.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.utils.udpdiscovery.DiscoveryServerInfo;

class DiscoveryListAdapter extends BaseAdapter {
    /**
     * Owning fragment; its deviceList and findTask drive every count, row type and view below.
     */
    final StbSelectionDialogFragment task;
    DiscoveryListAdapter(StbSelectionDialogFragment task){
        super();
        this.task = task;
    }
    @Override
    public int getCount() {
        // Null list gives 1 (loading row only). If finished, the count is the list size, or 1 when
        // empty so a "not found" row can appear. If still running, it is size + 1; for example, 2
        // devices while searching gives 3 rows.
        int size = 1;
        if (task.deviceList != null){
            if (task.findTask.getStatus() == AsyncTask.Status.FINISHED) {
                if (task.deviceList.size() > 0)
                    size = task.deviceList.size();
            }
            else
                size = task.deviceList.size()+1;
        }
        return size;
    }

    @Override
    public Object getItem(int index) {
        // Rows are read straight from task.deviceList in getView, so no item object is exposed.
        return null;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a device or "not found" row and type 1 is the loading row. With 2 devices
        // while running, positions 0 and 1 are type 0 and position 2 is type 1. Once finished,
        // every row is type 0.
        int type = 1;
        if (task.deviceList !=null){
            if (task.findTask.getStatus() == AsyncTask.Status.FINISHED)
                type = 0;
            else if (position != task.deviceList.size())
                type = 0;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only rows backed by a device can be clicked; the loading row and the "not found" row sit
        // at index size or above.
        return task.deviceList != null && position < task.deviceList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (getItemViewType(position) == 0 && task.deviceList != null){
            if (view == null){
                LayoutInflater inflater = (LayoutInflater)MainApp.getInstance()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item_with_icon, parent, false);
            }
            // When finished with an empty list, position 0 makes get(0) throw, so the catch turns
            // the row into "not found" text with the icon hidden.
            try {
                ((TextView) view.findViewById(R.id.list_item_txt)).setText(((DiscoveryServerInfo) task.deviceList.get(position)).name);
                ((ImageView)view.findViewById(R.id.list_item_img)).setImageResource(R.drawable.ic_tv);

            } catch (Exception e) {
                ((TextView) view.findViewById(R.id.list_item_txt)).setText(R.string.not_found);
                view.findViewById(R.id.list_item_img).setVisibility(View.GONE);
            }

        }
        else {
            // Loading row, used when the list is null or for the trailing row during a search.
            if (view == null){
                LayoutInflater inflater = (LayoutInflater)MainApp.getInstance()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.dialog_layout_loading, parent, false);
            }
            ((TextView) view.findViewById(R.id.dialog_layout_loading_txt)).setText(R.string.finding_stb);

        }
        return view;
    }
}
