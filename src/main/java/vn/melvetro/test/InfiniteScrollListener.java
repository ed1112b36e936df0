/*
 * Loads the next page of news whenever the list is scrolled to its last row.
 */
package vn.melvetro.test;

import android.widget.AbsListView;

final class InfiniteScrollListener implements AbsListView.OnScrollListener{
	private ListNewsActivity activity;
	InfiniteScrollListener(ListNewsActivity act){
		this.activity=act;
	}
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
	{
		// The last row is visible when first plus visible count equals the total, e.g. rows 5 to 9
		// of 10: 5+5 == 10; onScroll fires repeatedly, so each such call runs another load.
		if(firstVisibleItem+visibleItemCount==totalItemCount) activity.runOnUiThread(activity.loadTask);
	}

}
