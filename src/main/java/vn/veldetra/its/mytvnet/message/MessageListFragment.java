/*
 * Shows the message list and drives its loading. In onActivityCreated it fetches the shared
 * ItemList from the activity by id, attaches MessageListRequest as its response listener, and
 * sends the list request through the task fragment. Its package-visible fields (activity, adapter,
 * data and preSelectedId) are read and written by the adapter, the click listener and the request
 * listener. A preselected message id from arguments or saved state is kept until a successful load
 * selects it.
 */
package vn.veldetra.its.mytvnet.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import vn.veldetra.its.mytvnet.BaseListDetailActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.ItemList;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.utils.UrlParser;

public class MessageListFragment extends Fragment {

    BaseListDetailActivity activity = null;
    private MessageListHost host = null;
    MessageListAdapter adapter = null;
    ItemList data = null;
    String preSelectedId = null;
    /**
     * Created once with the fragment and attached to the data whenever the data is found, so
     * responses come back to this fragment.
     */
    private final BottomAlertListener dataListener = new MessageListRequest(this);
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ListView messageListView = (ListView)inflater.inflate(
                R.layout.fragment_support_list, container, false);
        messageListView.setOnItemClickListener(new MessageItemClickListener(this));
        adapter = new MessageListAdapter(this);
        messageListView.setAdapter(adapter);
        return messageListView;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("MessageListFragment:mPreSelectedId", preSelectedId);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseListDetailActivity)getActivity();
        host = (MessageListHost)activity;
        Bundle args = getArguments();
        if (args != null) {
            preSelectedId = args.getString("MessageListFragment:mPreSelectedId");
        }
        // Saved state is read after arguments, so after recreation the saved value wins. That
        // includes null once the preselection has been used.
        if (savedInstanceState != null) {
            preSelectedId = savedInstanceState.getString("MessageListFragment:mPreSelectedId");
        }
        data = (ItemList)activity.getData(host.getIdDataMessageList());
        if (data != null) {
            data.setListener(dataListener);
        }
        getMessageList();
    }
    
    public void getMessageList() {
        // The data may not exist on the first call. It is looked up again here, and if it is still
        // missing, no request is sent.
        if (data == null) {
            data = (ItemList)activity.getData(host.getIdDataMessageList());
            if (data == null) {
                return;
            }
            data.setListener(dataListener);
        }
        // When sendRequest returns false, the adapter is only redrawn with the data it already
        // has. When it returns true, a loading indicator is shown.
        if (!activity.getTaskFragment().sendRequest(
                1, 
                new UrlParser("/message/mobile/list?"), data)) {
            adapter.notifyDataSetChanged();
        } else {
            activity.showLoading(true, -1);
        }
    }

}
