/*
 * Handles a tap on a news row's title. It marks the item read, so the adapter colours it blue on
 * the next redraw, and opens its link with an ACTION_VIEW intent.
 */
package vn.melvetro.test;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class TitleClickListener implements View.OnClickListener{
	private NewsListAdapter adapter;
	private final int position;
	TitleClickListener(NewsListAdapter adt,int position) {
		this.adapter=adt;
		this.position=position;
	}
	@Override
	public final void onClick(View v) 
	{
		adapter.items.get(position).read=true;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adapter.items.get(position).getLink()));
        // NEW_TASK lets the adapter's non-activity context start the viewer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.context.startActivity(intent);
	}

}
