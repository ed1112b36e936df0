/*
 * Redraws the news list by notifying ListNewsActivity's adapter; NewsPageLoader posts it to the UI
 * thread after each page.
 */
package vn.melvetro.test;

final class AdapterRefresher implements Runnable{
	private ListNewsActivity activity;
	AdapterRefresher(ListNewsActivity act){
		this.activity=act;
	}
	@Override
	public final void run() {
		activity.newsAdapter.notifyDataSetChanged();
	}

}
