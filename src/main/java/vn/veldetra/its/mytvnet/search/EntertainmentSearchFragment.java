/*
 * Lists entertainment clips found by search and runs a two-step payment before a clip plays. A tap
 * stores the clip id and grid position in the activity-held PurchaseItem and sends a price check.
 * sendPayment later sends the charge for the price found. Replies go to whichever handler is set
 * on paymentData, so each request first swaps in the handler that matches it and sets the payment
 * status to match. playEntertainmentClip reads the stored position back to find the clip.
 */
package vn.veldetra.its.mytvnet.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.entertainment.EntertainmentPlayerActivity;
import vn.veldetra.its.mytvnet.model.ImageViewHolder;
import vn.veldetra.its.mytvnet.model.MediaGroup;
import vn.veldetra.its.mytvnet.model.PurchaseItem;
import vn.veldetra.its.mytvnet.model.ThumbnailItem;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;
import vn.veldetra.its.utils.UrlParser;

/**
 * Entertainment tab of the search pager. It shows MediaGroup clips; a tap checks the clip's price
 * the way the clip lists do and plays it once it is free, bought or paid.
 */
public class EntertainmentSearchFragment extends SearchListFragment {
	/**
	 * Parses the search results into dataList. It is handed to the base class as the item-list
	 * listener.
	 */
	final BottomAlertListener responseHandler = new EntertainmentSearchResponseHandler(this);
	/**
	 * Payment status 0 pairs with paymentCheckListener and 1 with paidListener.
	 */
	private final TopAlertListener paymentCheckListener = new EntertainmentSearchPriceHandler(this);
	private final TopAlertListener paidListener = new EntertainmentSearchPaymentHandler(this);

	PurchaseItem paymentData = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// paymentData is held by the activity, so a status left from an earlier request is found
		// here and the matching handler is attached again. Any status other than 0 or 1 leaves the
		// listener unchanged.
		paymentData = (PurchaseItem) activity.getData(((SearchResultActivity) activity).getIdDataPayment());
		if (paymentData != null) {
			if (paymentData.getPaymentStatus() == 0) {
				paymentData.setListener(paymentCheckListener);
			} else if (paymentData.getPaymentStatus() == 1) {
				paymentData.setListener(paidListener);
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_simple_movie_list;
	}

	@Override
	protected RequestListener onServerResponseItemListListener() {
		return responseHandler;
	}

	@Override
	protected void onItemClickListener(int position) {
		try {
			if (paymentData != null) {
				// The previous clip's purchase data is cleared before the new check.
				paymentData.clearData();
			}
			sendCheckPayment(dataList.getChildFromPosition(position).getId(), position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	protected String getSearchUrl(String query, int page) throws UnsupportedEncodingException {
		// The search is limited to the category the search was started from ("0" = all).
		return String.format("/android/entertainment-search?keyword=%s&category_id=%s&num=%d&page=%d",
				URLEncoder.encode(query, "UTF-8"), ((SearchResultActivity) activity).getSearchCateId(), itemsPerPage, page);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// Type 0 rows are clips, and any other type gets the loading layout.
		if (adapter.getItemViewType(position) == 0) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) MainApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.clip_item, parent, false);
			}
			try {
				MediaGroup clip = (MediaGroup) dataList.getChildFromPosition(position);
				((TextView) convertView.findViewById(R.id.clip_item_title_txt)).setText(clip.getName());
				ImageViewHolder holder;
				// The holder is made once for each view, and after that only its position is
				// updated, so the image loader receives the row the view now shows.
				if (convertView.getTag() == null) {
					holder = new ImageViewHolder((ImageView) convertView.findViewById(R.id.clip_item_img), position);
					convertView.setTag(holder);
				} else {
					holder = (ImageViewHolder) convertView.getTag();
					holder.position = position;
				}
				ThumbnailItem.loadImageForMovieInfoHolder(holder, clip.getImageUrl());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) MainApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.dialog_layout_loading, parent, false);
			}
		}
		return convertView;
	}

	@Override
	protected byte getItemType() {
		return 1;
	}

	/**
	 * Asks the price of the clip; the grid position is kept to find the clip after payment.
	 */
	void sendCheckPayment(String clipId, int index) {
		// The data is looked up again when onActivityCreated found none.
		if (paymentData == null) {
			paymentData = (PurchaseItem) activity.getData(((SearchResultActivity) activity).getIdDataPayment());
		}
		if (paymentData != null) {
			paymentData.setListener(paymentCheckListener);
			paymentData.setContentId(clipId);
			paymentData.setContentIndex(index);
			// The listener and the status are set before sending, so the reply, and any later
			// onActivityCreated, pick the price handler.
			paymentData.setPaymentStatus((byte) 0);

			// Loading shows only when sendRequest reports that the request was sent.
			if (activity.getTaskFragment().sendRequest(1,
					new UrlParser(String.format("/mobile/entertainment/check-payment?clip_id=%s", clipId)), paymentData)) {
				activity.showLoading(true, -3);
			}
		}
	}

	@SuppressLint("DefaultLocale")
	void sendPayment() {
		if (paymentData == null) {
			paymentData = (PurchaseItem) activity.getData(((SearchResultActivity) activity).getIdDataPayment());
		}
		if (paymentData != null) {
			paymentData.setListener(paidListener);
			// A payment goes out only for a known clip with a positive price. For example, price
			// 5000 builds /mobile/payment?clip_id=<id>&clip_price=5000. Otherwise nothing is sent.
			if (paymentData.getContentId() != null && paymentData.getContentId().length() > 0 && paymentData.getPrice() > 0) {
				paymentData.setPaymentStatus((byte) 1);

				if (activity.getTaskFragment().sendRequest(1,
						new UrlParser(String.format("/mobile/payment?clip_id=%s&clip_price=%d", paymentData.getContentId(), paymentData.getPrice())), paymentData)) {
					activity.showLoading(true, -3);
				}
			}
		}
	}

	/**
	 * Plays the clip at the position kept by sendCheckPayment.
	 */
	void playEntertainmentClip() {
		// The handlers call this only after a reply on paymentData, so paymentData is set by then.
		MediaGroup clip = (MediaGroup) dataList.getChildFromPosition(paymentData.getContentIndex());
		if (clip != null) {
			EntertainmentPlayerActivity.startActivity(activity, clip.getId(), clip.getName(), clip.getClipUrl());
		}
	}
}
