package vn.veldetra.its.mytvnet.help;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import vn.veldetra.its.mytvnet.BaseListDetailActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.ItemList;
import vn.veldetra.its.mytvnet.model.SupportItem;

/**
 * A fragment representing a single support detail screen. This fragment is
 * contained in a {@link MainHelpActivity}.
 */
public class SupportDetailFragment extends Fragment {

	/** Activity that contains this fragment **/
	private BaseListDetailActivity activity = null;
	/** Interface to get supports data **/
	private SupportDetailHost detailHost = null;
	/** WebView to show the support content **/
	private WebView webView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_webcontent, container, false);

		/* Get the WebView to display HTML support content */
		webView = (WebView)rootView.findViewById(R.id.webcontent_webview);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The host activity must be a BaseListDetailActivity that also implements
		// SupportDetailHost; otherwise these casts throw.
		activity = (BaseListDetailActivity) getActivity();
		detailHost = (SupportDetailHost) activity;
		// onCreateView has already run, so webView is set and the content can be loaded now.
		updateSupportDetail();
	}

	/**
	 * Updates the support detail content according to which item is selected in the list
	 */
	public void updateSupportDetail() {
		/* Checks if there are selected item */
		if (activity.getSelectedListItemIndex() >= 0) {
			// Any failure in the lookup is logged and the view is left as it was. This covers
			// missing list data, an index outside the list, or an item that is not a
			// SupportItem.
			try {
				ItemList listData = (ItemList) activity.getData(detailHost.getIdDataSupportList());
				SupportItem supportData = (SupportItem) listData.getChildFromPosition(activity.getSelectedListItemIndex());
				webView.loadDataWithBaseURL(null, supportData.getContent(), "text/html", "utf-8", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
