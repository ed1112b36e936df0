/*
 * Loads the current page of news, moves the paging window on by pageStep, then posts
 * AdapterRefresher to the UI thread.
 */
package vn.melvetro.test;

final class NewsPageLoader implements Runnable{
	private ListNewsActivity activity;
	NewsPageLoader(ListNewsActivity act){
		this.activity=act;
	}
	@Override
	public final void run() {
		activity.feedLoader.loadNews(activity.startIndex,activity.endIndex);
		// The old end becomes the new start, e.g. 0 to 5, then 5 to 6 with pageStep 1.
		activity.startIndex=activity.endIndex;
		activity.endIndex+=activity.pageStep;
		activity.runOnUiThread(activity.refreshTask);
	}

}
