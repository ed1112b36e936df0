/*
 * Handles a tap on a news row's description. It marks that item read, so the adapter colours its
 * title blue on the next redraw, and opens the item's link with an ACTION_VIEW intent.
 */
package vn.melvetro.test;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class DescriptionClickListener implements View.OnClickListener{
	private NewsListAdapter adapter;
	private final int position;
	DescriptionClickListener(NewsListAdapter adapter,int position) {
		this.adapter=adapter;
		this.position=position;
	}
	@Override
	public final void onClick(View v) 
	{
		adapter.items.get(position).read=true;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adapter.items.get(position).getLink()));
        // NEW_TASK lets the adapter's context start the viewer; ListNewsActivity gives the adapter
        // the application context, not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.context.startActivity(intent);
	}

}
