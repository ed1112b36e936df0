/*
 * Shows one level of the entertainment category tree and loads it from the server. Its arguments
 * carry the category id, the category name and a byte that both selects a slot in the activity's
 * shared category list and decides what the back button does. The NamedGroup in that slot becomes
 * selectedCate, which the adapter, the item and button listeners and CateListJsonListener all
 * read. cateListener is attached to it, so a finished request refreshes the list and the button.
 * onActivityCreated must run before getCateList, since it sets activity and host.
 */
package vn.veldetra.its.mytvnet.entertainment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.ItemList;
import vn.veldetra.its.mytvnet.model.NamedGroup;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.utils.UrlParser;

public class CateListFragment extends Fragment {
	private MyTVNetBaseActivity activity = null;
	protected CateListHost host = null;
	
	CateListAdapter adapter = null;ProgressBar progressBar = null;Button backButton = null;NamedGroup selectedCate = null;final RequestListener cateListener = new CateListJsonListener(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_entertainment_cate_list, container, false);
		ListView mCateList = (ListView)view.findViewById(R.id.entertainment_cate_list);
		mCateList.setOnItemClickListener(new CateItemClickListener(this));
		
		progressBar = (ProgressBar)view.findViewById(R.id.entertainment_cate_loading_progress);
		backButton = (Button)view.findViewById(R.id.entertainment_cate_back_btn);
		backButton.setText(getArguments().getString("CateListFragment:mCateName"));
		// A positive byte makes the button go back through the host and show a back arrow; zero
		// makes it report the current category as the root choice.
		if (getArguments().getByte("CateListFragment:mIsRoot", (byte)0) > 0) {
			backButton.setOnClickListener(new BackButtonClickListener(this));
			backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.abc_ic_ab_back_mtrl_am_alpha, 0, 0, 0);
		} else {
			backButton.setOnClickListener(new RootCateClickListener(this));
		}
		
		adapter = new CateListAdapter(this);
		mCateList.setAdapter(adapter);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		activity = (MyTVNetBaseActivity) getActivity();
		host = (CateListHost) activity;
		
		if (selectedCate == null) {
			ItemList cates = (ItemList) activity.getData(host.getIdDataArrayCateList());
			// Pads the shared list with empty groups until the slot index exists; for index 2 on
			// an empty list, three groups are added and the third is chosen.
			while (cates.getCount() <= getArguments().getByte("CateListFragment:mIsRoot", (byte)0)) {
				cates.addToList(new NamedGroup());
			}
			selectedCate = (NamedGroup) cates.getChildFromPosition(getArguments().getByte("CateListFragment:mIsRoot", (byte)0));
			if (selectedCate != null) { 
				selectedCate.setName(getArguments().getString("CateListFragment:mCateName"));
				selectedCate.setListener(cateListener);
			}
		}
		getCateList();
	}

	protected void getCateList() {
		if (selectedCate == null) {
			ItemList cates = (ItemList) activity.getData(host.getIdDataArrayCateList());
			while (cates.getCount() <= getArguments().getByte("CateListFragment:mIsRoot", (byte)0)) {
				cates.addToList(new NamedGroup());
			}
			selectedCate = (NamedGroup) cates.getChildFromPosition(getArguments().getByte("CateListFragment:mIsRoot", (byte)0));
			if (selectedCate != null) { 
				selectedCate.setName(getArguments().getString("CateListFragment:mCateName"));
				selectedCate.setListener(cateListener);
			}
		}
		
		// When sendRequest returns true, the button shows the loading text and the spinner appears
		// until the listener reports back; otherwise the list is redrawn from the data already
		// held.
		if (activity.getTaskFragment().sendRequest(1,
				new UrlParser(String.format("/android/entertainment-category?category_id=%s", getArguments().getString("CateListFragment:mCateId"))),
				selectedCate)) {
			backButton.setText(R.string.loading);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			adapter.notifyDataSetChanged();
			backButton.setText(getArguments().getString("CateListFragment:mCateName"));
			progressBar.setVisibility(View.GONE);
		}
	}
}
