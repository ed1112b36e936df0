/*
 * Supplies one TextView row per message in the fragment's ItemList, reading messages by position.
 * The row matching the activity's selected index is highlighted. getItem always returns null, so
 * messages must be read through the fragment's data.
 */
package vn.veldetra.its.mytvnet.message;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.Announcement;

@TargetApi(16)
class MessageListAdapter extends BaseAdapter {
    final MessageListFragment fragment;

    MessageListAdapter(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // The list shows zero rows until the fragment has its data.
        return (fragment.data != null) ? fragment.data.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convert, ViewGroup parent) {
        View view = null;
        // Recycled rows are reused. The cast below requires the row layout's root to be a
        // TextView.
        if(convert == null) {
            LayoutInflater inflater = (LayoutInflater)
                    MainApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_item_default, null);
        } else {
            view = convert;
        }
        try {
            Announcement announcement = (Announcement)fragment.data.getChildFromPosition(position);
            TextView tView = (TextView)view;
            tView.setText(announcement.getTitle());
            // A recycled view may still carry another row's highlight, so the background is
            // explicitly set or cleared on every call.
            if (fragment.activity.getSelectedListItemIndex() == position) {
                tView.setBackgroundResource(R.drawable.bg_gradient_right_profile);
            } else {
            	// setBackground exists only from API 16 (Jelly Bean); older releases use
            	// setBackgroundDrawable.
            	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            		tView.setBackgroundDrawable(null);
            	} else {
            		tView.setBackground(null);
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return view;
    }
}
