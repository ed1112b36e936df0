/*
 * Shows the home tab of the movie section. It works out from the screen size how many thumbnails
 * fit in a row and asks the page URL for that many items per category. When the response is parsed
 * it builds, for each category, a title, a main row taken from the start of the category and an
 * alternate row taken from the end. If ads are on, it also puts the host's ad view at the top of
 * the layout.
 */
package vn.veldetra.its.mytvnet.movie;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.ContentTypeGroup;
import vn.veldetra.its.mytvnet.model.ThumbnailItem;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.utils.UrlParser;

public class MovieHomeFragment extends MoviePageFragment {

	/**
	 * mainLayout is only looked up when ads are shown, and is used only under the same condition.
	 */
	private LinearLayout homeLayout = null,
			mainLayout = null;
	/**
	 * The counts are held as bytes, so a value above 127 wraps when cast.
	 */
	private byte itemsPerRowLarge = 0,
			itemsPerRowAlt = 0,
			maxItemsPerCate = 0;

	/**
	 * This listener is attached to the page's movie list so parsed responses come back to
	 * addMovieGroups.
	 */
	final BottomAlertListener requestListener = new HomeMovieRequestCallback(
			this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_movie_home,
				container, false);
		this.homeLayout = (LinearLayout) rootView
				.findViewById(R.id.movie_home_layout);
		if (MainApp.isShowAd()) {
			this.mainLayout = (LinearLayout) rootView.findViewById(R.id.main_layout);
		}
		return rootView;
	}// onCreateView

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Display display = this.activity.getWindowManager()
				.getDefaultDisplay();
		DisplayMetrics metrics = MainApp.getResource()
				.getDisplayMetrics();
		// Each slot is the item width plus 6 dp of spacing. At density 2 a 100 px item takes 112
		// px.
		int imgWidth = MainApp.getResource()
				.getDimensionPixelSize(R.dimen.movie_list_item_width)
				+ (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 6, metrics);
		int altImgWidth = MainApp.getResource()
				.getDimensionPixelSize(
						R.dimen.movie_list_item_alt_width)
				+ (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 6, metrics);
		Point size = new Point();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(size);
		} else {
			size.x = display.getWidth();
			size.y = display.getHeight();
		}

		// Horizontal margins are taken off both sides of both axes before counting slots.
		size.x -= MainApp
				.getResource()
				.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
				* 2;
		size.y -= MainApp
				.getResource()
				.getDimensionPixelSize(R.dimen.activity_horizontal_margin)
				* 2;
		// A saved count is reused so a recreated fragment asks for the same number of items.
		if (savedInstanceState != null) {
			byte num = savedInstanceState
					.getByte(
							"HomeMoviePageFragment:maxNumOfItemPerCate",
							(byte) 0);
			this.maxItemsPerCate = num;
		} else {
			// request enough items to fill both rows on the longer screen side
			if (size.x >= size.y) {
				// For example, 1900 px on the longer side with 112 px and 150 px slots gives 16 +
				// 12 = 28 items per category.
				this.maxItemsPerCate = (byte) (((byte) (size.x / imgWidth))
						+ ((byte) (size.x / altImgWidth)));
			} else {
				this.maxItemsPerCate = (byte) (((byte) (size.y / imgWidth))
						+ ((byte) (size.y / altImgWidth)));
			}
		}

		// Items per row always use the width, while the request size above used the longer side.
		this.itemsPerRowLarge = (byte) (size.x / imgWidth);
		this.itemsPerRowAlt = (byte) (size.x / altImgWidth);
		
		// Data set before this point gets the listener here; otherwise loadMovieData attaches it.
		if (this.pageData != null) {
			this.pageData.getMovieListData().setListener(this.requestListener);
		}

		loadMovieData();
		
		if (MainApp.isShowAd()) {
			// The host must implement AdContainer, or this cast throws.
			AdContainer container = (AdContainer) this.host;
			View adView = container.getAdView();
			if (adView != null) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER_HORIZONTAL;
				adView.setLayoutParams(params);
				// Index 0 places the ad above all the category rows.
				this.mainLayout.addView(adView, 0);
			}
		}
	}// onActivityCreated
	
	@Override
	public void onDestroyView() {
		// The cast runs even when ads are off, so the host must always implement AdContainer.
		AdContainer container = (AdContainer) this.host;
		container.destroyAdView();
		super.onDestroyView();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// This is the key onActivityCreated reads back.
		outState.putByte(
				"HomeMoviePageFragment:maxNumOfItemPerCate",
				this.maxItemsPerCate);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Fetches the page from the host by pageIndex on first use. A negative index or missing page
	 * means nothing is loaded.
	 */
	private void loadMovieData() {
		if (this.pageData == null) {
			if (this.pageIndex >= 0) {
				this.pageData = this.host.getMoviePageData(this.pageIndex);
			}
			if (this.pageData == null)
				return;
			this.pageData.getMovieListData().setListener(this.requestListener);
		}
		// A true result means a request went out, and the rows are built later by the callback.
		// Otherwise the rows are built at once from what the list holds. The URL gets the count
		// appended, as in url?num_category=28.
		if (this.activity.getTaskFragment().sendRequest(
				0,
				new UrlParser(String.format(this.pageData.getUrl()
						+ "?num_category=%d",
						this.maxItemsPerCate)),
				this.pageData.getMovieListData())) {
			this.activity.showLoading(true, -1);
		} else {
			addMovieGroups();
		}
	}

	/**
	 * Categories are walked from last to first and each is appended, so the last one in the list
	 * ends up at the top of the screen.
	 */
	final void addMovieGroups() {
		try {
			for (int i = this.pageData.getMovieListData().getCount() - 1; i >= 0; i--) {
				ContentTypeGroup cate = (ContentTypeGroup) this.pageData
						.getMovieListData().getChildFromPosition(i);

				// Each row takes the smaller of its fit and the category size, so 9 slots over 5
				// items show 5.
				int numOfItemPerRow = this.itemsPerRowLarge < cate.getCount() ?
						this.itemsPerRowLarge : cate.getCount();
				int numOfItemPerAltRow = this.itemsPerRowAlt < cate.getCount() ?
						this.itemsPerRowAlt : cate.getCount();

				LayoutInflater mInflater = (LayoutInflater) this.activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View categoryView = mInflater.inflate(
						R.layout.movie_group_of_extra_content_layout,
						this.homeLayout, false);

				((TextView) categoryView
						.findViewById(R.id.movie_group_extra_title_txt))
						.setText(cate.getTitle());

				LinearLayout movieRowLayout = (LinearLayout) categoryView
						.findViewById(R.id.movie_group_extra_container);
				LinearLayout movieAltRowLayout = (LinearLayout) categoryView
						.findViewById(R.id.movie_group_extra_alt_container);

				ThumbnailItem thumbnail;
				for (int j = 0; j < numOfItemPerRow; j++) {
					thumbnail = (ThumbnailItem) cate.getChildFromPosition(j);
					mInflater = (LayoutInflater) this.activity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					RelativeLayout extraMovieLayoutContainer = (RelativeLayout) mInflater
							.inflate(R.layout.movie_extra_item,
									movieRowLayout,
									false);
					TextView movieTitle = (TextView) extraMovieLayoutContainer
							.findViewById(R.id.movie_extra_item_title_txt);
					movieTitle.setText(thumbnail.getName());
					ImageButton movieImg = (ImageButton) extraMovieLayoutContainer
							.findViewById(R.id.movie_extra_item_btn);
					// The old bitmap is cleared before the asynchronous load so the button starts
					// blank.
					movieImg.setImageBitmap(null);
					ImageLoader imageLoader = MainApp.getInstance()
							.getImageLoader();
					imageLoader.get(thumbnail.getImageUrl(),
							new ExtraImageListener(this, movieImg));
					// These tags let ExtraItemClickListener find the same movie again on tap.
					movieImg.setTag(R.id.TAG_DASHBOARD_EXTRA_ROW,
							Integer.valueOf(i));
					movieImg.setTag(R.id.TAG_DASHBOARD_EXTRA_COLUMN,
							Integer.valueOf(j));
					movieImg.setOnClickListener(new ExtraItemClickListener(this));
					movieRowLayout.addView(extraMovieLayoutContainer);
				}

				// the alternate row takes items from the end of the category
				for (int j = 0; j < numOfItemPerAltRow; j++) {
					// These indexes count back from the category size: with 10 items, the alternate
					// row takes positions 9, 8, 7 and so on.
					thumbnail = (ThumbnailItem) cate
							.getChildFromPosition(cate.getCount() - 1 - j);
					mInflater = (LayoutInflater) this.activity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					RelativeLayout extraMovieLayoutContainer = (RelativeLayout) mInflater
							.inflate(
									R.layout.movie_alt_extra_item, movieAltRowLayout, false);
					extraMovieLayoutContainer.setGravity(Gravity.CENTER_HORIZONTAL);
					TextView movieTitle = (TextView) extraMovieLayoutContainer
							.findViewById(R.id.movie_extra_item_title_txt);
					movieTitle.setText(thumbnail.getName());
					ImageButton movieImg = (ImageButton) extraMovieLayoutContainer
							.findViewById(R.id.movie_extra_item_btn);
					movieImg.setImageBitmap(null);
					ImageLoader imageLoader = MainApp.getInstance()
							.getImageLoader();
					imageLoader.get(thumbnail.getAltImageUrl(),
							new AltImageListener(this, movieImg));
					movieImg.setTag(R.id.TAG_DASHBOARD_EXTRA_ROW,
							Integer.valueOf(i));
					// The stored column is the real index from the start, so the click listener
					// needs no conversion.
					movieImg.setTag(R.id.TAG_DASHBOARD_EXTRA_COLUMN,
							Integer.valueOf(cate.getCount() - 1 - j));
					movieImg.setOnClickListener(new AltItemClickListener(this));
					movieAltRowLayout.addView(extraMovieLayoutContainer);
				}
				this.homeLayout.addView(categoryView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
