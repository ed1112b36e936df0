/*
 * Supplies six fixed dashboard entries, each built once in the constructor with an icon,
 * background, title and target activity class. getView binds those resources to a recycled or
 * freshly inflated row. getItem returns the target class rather than the DashboardItem itself.
 */
package vn.veldetra.its.mytvnet.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.audio.music.MainMusicActivity;
import vn.veldetra.its.mytvnet.audio.radio.MainRadioActivity;
import vn.veldetra.its.mytvnet.channel.MainChannelActivity;
import vn.veldetra.its.mytvnet.entertainment.MainEntertainmentActivity;
import vn.veldetra.its.mytvnet.movie.MainMovieActivity;
import vn.veldetra.its.mytvnet.tvod.MainTVODActivity;

/**
 * An adapter for data containing all available options on the dashboard.<p>
 * Available options are:
 * <li> Channel
 * <li> TVOD
 * <li> Movie
 * <li> Radio
 * <li> Music
 * <li> Entertainment
 * </p> 
 */
class DashboardAdapter extends BaseAdapter
{
	final MainActivity activity;
	private final DashboardItem[] items;

	DashboardAdapter(MainActivity activity)
	{
		this.activity = activity;
		// Array order is display order: position 0 is channels and position 5 is entertainment,
		// and getCount reports the array's length.
		items = new DashboardItem[] { new DashboardItem(activity, R.drawable.ic_channel, R.drawable.dashboard_item_channel,
				R.string.dashboard_item_channel, MainChannelActivity.class), new DashboardItem(activity, R.drawable.ic_tvod,
				R.drawable.dashboard_item_tvod, R.string.dashboard_item_tvod, MainTVODActivity.class), new DashboardItem(activity,
				R.drawable.ic_movie, R.drawable.dashboard_item_movie, R.string.dashboard_item_movie, MainMovieActivity.class), new DashboardItem(activity,
				R.drawable.ic_radio, R.drawable.dashboard_item_radio, R.string.dashboard_item_radio, MainRadioActivity.class), new DashboardItem(activity,
				R.drawable.ic_music, R.drawable.dashboard_item_music, R.string.dashboard_item_music, MainMusicActivity.class), new DashboardItem(activity,
				R.drawable.ic_entertainment, R.drawable.dashboard_item_entertainment, R.string.dashboard_item_entertainment, MainEntertainmentActivity.class) };
	}

	@Override
	public int getCount()
	{
		return items.length;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the Class object, not the DashboardItem, so callers must cast accordingly.
		return items[position].activityClass;
	}

	@Override
	public long getItemId(int position)
	{
		// Positions double as ids because the array never changes after construction.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView = convertView;
		// A non-null convertView is reused as it is, so every branch below must set image, title
		// and background again to overwrite what the recycled row showed.
		if (rowView == null)
		{
			// The inflater comes from the application instance rather than the activity. The row
			// is inflated without attaching it to parent, so the adapter view can add it itself.
			LayoutInflater inflater = (LayoutInflater) MainApp.getInstance().getSystemService(
					MainApp.getInstance().LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.dashboard_item, parent, false);
		}

		ImageView itemImageView = (ImageView) rowView.findViewById(R.id.dashboard_item_img);
		TextView itemTitleTextView = (TextView) rowView.findViewById(R.id.dashboard_item_title_txt);
		// Only an item carrying the profile icon switches to the active icon and title, and only
		// when member status is 2; its background stays the item's own.
		if (items[position].iconResId == R.drawable.ic_profile)
		{
			if (MainApp.userSession.getMemberStatus() == 2)
			{
				itemImageView.setImageResource(R.drawable.ic_profile_active);
				itemTitleTextView.setText(R.string.dashboard_item_profile_active);
				rowView.setBackgroundResource(items[position].backgroundResId);
			}
			else
			{
				itemImageView.setImageResource(items[position].iconResId);
				itemTitleTextView.setText(items[position].titleResId);
				rowView.setBackgroundResource(items[position].backgroundResId);
			}
		}
		else
		{
			itemImageView.setImageResource(items[position].iconResId);
			itemTitleTextView.setText(items[position].titleResId);
			rowView.setBackgroundResource(items[position].backgroundResId);			
		}
		
		return rowView;
	}
}
