/*
 * Grid of entertainment clips fed from a MovieListData slot and loaded page by page; the clips
 * come from either the watched list or one category. It also runs the payment flow that comes
 * before a clip plays. Its host activity supplies the data slots, list type and root category. The
 * PurchaseItem slot carries the chosen clip id, its position and a payment status that selects the
 * response handler: status 0 for the payment check, 1 for the payment itself. sendCheckPayment
 * sets the clip id and position that sendPayment and playEntertainmentClip later read.
 */
package vn.veldetra.its.mytvnet.entertainment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.MediaGroup;
import vn.veldetra.its.mytvnet.model.MovieListData;
import vn.veldetra.its.mytvnet.model.PurchaseItem;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;
import vn.veldetra.its.utils.UrlParser;

public class SimpleClipListFragment extends Fragment {
	/**
	 * Evaluated once, when the class is loaded, and sent as num with each page request.
	 */
	public static final int itemsPerPage = MainApp.getResource().getInteger(R.integer.number_of_movie_item_per_page);

	protected MyTVNetBaseActivity activity = null;
	protected EntertainmentListSource host = null;
	
	protected SimpleClipListAdapter adapter = null;
	protected MovieListData clipList = null;
	protected PurchaseItem paymentData = null;
	
	private final TopAlertListener paidListener = new SimpleClipListPaymentResponseHandler(this);
	private final TopAlertListener paymentCheckListener = new SimpleClipListPriceResponseHandler(this);
	
	final BottomAlertListener clipListListener = new SimpleClipListClipsResponseHandler(this);
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView fragmentView = (GridView)inflater.inflate(R.layout.fragment_simple_entertainment_clip_list, container, false);
		adapter = new SimpleClipListAdapter(this);
		fragmentView.setAdapter(adapter);
		fragmentView.setOnItemClickListener(new SimpleClipListItemClickListener(this));
		fragmentView.setOnScrollListener(new SimpleClipListScrollListener(this));
		
		return fragmentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		activity = (MyTVNetBaseActivity) getActivity();
		host = (EntertainmentListSource) activity;
		
		clipList = (MovieListData) activity.getData(host.getIdDataClipList());
		if (clipList != null) {
			clipList.setListener(clipListListener);
		}
		
		paymentData = (PurchaseItem) activity.getData(host.getIdDataPayment());
		if (paymentData != null) {
			// After recreation, the listener is restored to match the step the payment was in;
			// other statuses leave it unchanged.
			if (paymentData.getPaymentStatus() == 0) {
				paymentData.setListener(paymentCheckListener);
			} else if (paymentData.getPaymentStatus() == 1) {
				paymentData.setListener(paidListener);
			}
		}
		
		// List type 2 is the watched list
		Bundle arguments = getArguments();
		// The watched list is chosen when either the argument or the host says type 2.
		if ((arguments != null && arguments.getByte("SimpleClipListFragment:mListType") == 2) || host.getListType() == 2) {
			getWatchedList(1);
		} else {
			// An empty category id falls back to the host's root category.
			if (TextUtils.isEmpty(clipList.getCateId())) {
				clipList.setCateId(host.getRootCateId());
			}
			
			getClipListByCate(1);
		}
	}
	
	public String getCurrentCateId() {
		return clipList.getCateId();
	}
	
	/**
	 * With reseted true, the held clips are cleared before switching category; with false, they
	 * are kept. Either way, page 1 is requested.
	 */
	public void getListByCate(String cateId, boolean reseted) {
		if (clipList == null) {
			clipList = (MovieListData) activity.getData(host.getIdDataClipList());
			if (clipList == null) {
				return;
			}
			
			clipList.setListener(clipListListener);
		}

		if (reseted)
			clipList.resetData();
		clipList.setCateId(cateId);
		
		getClipListByCate(1);
	}
	
	protected void getWatchedList(int page) {
		if (clipList == null) {
			clipList = (MovieListData) activity.getData(host.getIdDataClipList());
			if (clipList == null) {
				return;
			}
			clipList.setListener(clipListListener);
		}
		
		// Example: with itemsPerPage 20 and page 3, the path is
		// /android/entertainment-watched?num=20&page=3; a non-null result from sendRequestToAppend
		// redraws the grid.
		if (activity.getTaskFragment().sendRequestToAppend(0, 
				new UrlParser(String.format("/android/entertainment-watched?num=%d&page=%d", itemsPerPage, page)), 
				clipList, page) != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	protected void getClipListByCate(int page) {
		if (clipList == null) {
			clipList = (MovieListData) activity.getData(host.getIdDataClipList());
			if (clipList == null) {
				return;
			}
			clipList.setListener(clipListListener);
		}
		
		// Same paging as the watched list, with the stored category id added to the query.
		if (activity.getTaskFragment().sendRequestToAppend(0, 
				new UrlParser(String.format("/android/entertainment-clip?category_id=%s&num=%d&page=%d", clipList.getCateId(), itemsPerPage, page)), 
				clipList, page) != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	protected void sendCheckPayment(String clipId, int index) {
		if (paymentData == null) {
			paymentData = (PurchaseItem) activity.getData(host.getIdDataPayment());
		}
		if (paymentData != null) {
			paymentData.setListener(paymentCheckListener);
			paymentData.setContentId(clipId);
			paymentData.setContentIndex(index);
			// Status 0 together with paymentCheckListener marks the check step, so
			// onActivityCreated can reattach the same handler.
			paymentData.setPaymentStatus((byte)0);

			if (activity.getTaskFragment().sendRequest(1, 
					new UrlParser(String.format("/mobile/entertainment/check-payment?clip_id=%s", clipId)), paymentData)) {
				// The loading indicator is shown only when sendRequest returns true.
				activity.showLoading(true, -3);
			}
		}
	}
	
	public void sendPayment() {
		if (paymentData == null) {
			paymentData = (PurchaseItem) activity.getData(host.getIdDataPayment());
		}
		
		if (paymentData != null) {
			paymentData.setListener(paidListener);
			// No payment request is sent without a clip id and a positive price, though the
			// listener has already been switched by then.
			if (!TextUtils.isEmpty(paymentData.getContentId()) && paymentData.getPrice() > 0) {
				paymentData.setPaymentStatus((byte)1);
				
				if (activity.getTaskFragment().sendRequest(1, 
						new UrlParser(String.format("/mobile/payment?clip_id=%s&clip_price=%d", paymentData.getContentId(), paymentData.getPrice())), paymentData)) {
					activity.showLoading(true, -3);
				}
			}
		}
	}
	
	protected void playEntertainmentClip() {
		// The stored index is a position in clipList; a null result at that position starts
		// nothing.
		MediaGroup clip = (MediaGroup) clipList.getChildFromPosition(paymentData.getContentIndex());
		if (clip != null) { 
			EntertainmentPlayerActivity.startActivity(activity, clip.getId(), clip.getName(), clip.getClipUrl());
		}
	}
}
