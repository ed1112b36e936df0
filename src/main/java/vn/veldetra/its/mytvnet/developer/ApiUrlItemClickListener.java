/*
 * Handles a tap on a row of the developer request log. It takes the RequestLog at the same
 * position in MainApp.developerList and shows its URL, params, response headers and HTML-escaped
 * response body in a WebContentDialog. Positions line up because ApiUrlListAdapter draws its rows
 * from the same list in the same order.
 */
package vn.veldetra.its.mytvnet.developer;

import android.view.View;
import android.widget.AdapterView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.RequestLog;
import vn.veldetra.its.mytvnet.dialog.WebContentDialog;

class ApiUrlItemClickListener implements AdapterView.OnItemClickListener {
	
	final ApiUrlListActivity activity;
	
	ApiUrlItemClickListener(ApiUrlListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// If reading or formatting the entry throws, the catch below only prints the stack
			// trace and no dialog opens.
			RequestLog log = MainApp.developerList.get(position);
			
			WebContentDialog.showNewDialog(
					MainApp.getResource().getString(R.string.information),
					"<div style='width:100%;word-wrap:break-word'><p><b>URL:</b> http://api.video.example/v5"
							+ log.getUrlString() + "</p>"
							+ "<p><b>PARAMS:</b></p>"
							+ log.getUrlParamsString()
							+ "<p><b>RESPONSE HEADERS:</b></p>"
							+ log.getExtraResponseString()
							+ "<p><b>RESPONSE:</b></p>"
							+ "</div>"
							+ "<div style='width:100%;overflow-x:scroll;white-space:nowrap;background-color:#E3E3E3'>"
							+ ApiUrlListActivity.escapeHtml(log
									.getResponseString()) + "</div>",
					activity.getSupportFragmentManager(),
					"TAG_SHOW_API_DETAIL_DIALOG");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
