package vn.veldetra.its.mytvnet.entertainment;

import android.widget.AbsListView;

/**
 * OnScrollListener
 * */
public class SimpleClipListScrollListener implements AbsListView.OnScrollListener {

	final SimpleClipListFragment mFragment;

	private int threshold;

	public SimpleClipListScrollListener(final SimpleClipListFragment fragment) {
		mFragment = fragment;

		threshold = 5;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		/*
		 * update data when we are running out of views to show
		 */
		if (mFragment.clipList != null
				&& totalItemCount - visibleItemCount <= firstVisibleItem
						+ threshold
				&& mFragment.clipList.getDataStatus() == 2) {
			// the watched list (type 2) pages through its own endpoint
			if (mFragment.host.getListType() == 2) {
				mFragment.getWatchedList(mFragment.clipList.getVersionOfDataStatus() + 1);
			} else {
				mFragment
						.getClipListByCate(mFragment.clipList
								.getVersionOfDataStatus() + 1);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
