/*
 * Shows the selected message's HTML content in a WebView. In onActivityCreated it caches the
 * activity and its MessageDataHost view, then loads the current selection. updateSupportDetail
 * looks up the shared ItemList by id and loads the content at the activity's selected index.
 * MainMessageInboxActivity calls it again through updateDetailFragment.
 */
package vn.veldetra.its.mytvnet.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import vn.veldetra.its.mytvnet.BaseListDetailActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.Announcement;
import vn.veldetra.its.mytvnet.model.ItemList;

public class MessageDetailFragment extends Fragment {

    private BaseListDetailActivity activity = null;
    private MessageDataHost host = null;
    private WebView webView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, 
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webcontent, container, false);
        webView = (WebView)view.findViewById(R.id.webcontent_webview);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseListDetailActivity)getActivity();
        host = (MessageDataHost)activity;
        updateSupportDetail();
    }
    
    /**
     * activity and host are assigned in onActivityCreated, so this method must not run before
     * then.
     */
    public void updateSupportDetail() {
        // When no item is selected (negative index), nothing is loaded and the WebView keeps its
        // previous content. Lookup or cast failures are printed and skipped.
        if (activity.getSelectedListItemIndex() >= 0) {
            try {
                ItemList data = (ItemList)activity.getData(host.getIdDataMessageList());
                Announcement selectedItem = 
                    (Announcement)data.getChildFromPosition(activity.getSelectedListItemIndex());
                // The content is loaded as UTF-8 HTML with no base URL and no history URL.
                webView.loadDataWithBaseURL(null, selectedItem.getContent(), "text/html", "utf-8", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
