/*
 * Supplies one row of the developer request log for each entry of MainApp.developerList, showing
 * that RequestLog's time, URL and duration. The list is read afresh on every call, so clearing it
 * and calling notifyDataSetChanged empties the view.
 */
package vn.veldetra.its.mytvnet.developer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.RequestLog;

class ApiUrlListAdapter extends BaseAdapter {
	
	final ApiUrlListActivity activity;
	
	ApiUrlListAdapter(ApiUrlListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return MainApp.developerList.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Rows are not served through getItem; ApiUrlItemClickListener reads MainApp.developerList
		// by position directly.
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		
		// A recycled row is reused and only its three texts are overwritten below; a new row is
		// inflated only when none is offered.
		if (itemView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) MainApp
					.getInstance().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			int layoutId = R.layout.list_item_api_url;
			itemView = layoutInflater.inflate(layoutId, parent, false);
		}
		
		try {
			RequestLog log = MainApp.developerList.get(position);
			
			TextView timeTxt = (TextView) itemView
					.findViewById(R.id.api_url_time_txt);
			timeTxt.setText(log.getDateTimeRequestString());
			
			TextView urlTxt = (TextView) itemView
					.findViewById(R.id.api_url_txt);
			urlTxt.setText(log.getUrlString());
			
			TextView durationTxt = (TextView) itemView
					.findViewById(R.id.api_url_duration_txt);
			durationTxt.setText(log.getDurationInSec());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return itemView;
	}
}
