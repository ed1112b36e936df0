package vn.veldetra.its.mytvnet.developer;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;

/**
 * Developer screen listing the logged API requests held in MainApp.developerList. It closes at
 * once unless that list exists and MainApp.isDeveloper(null) is true.
 */
public class ApiUrlListActivity extends MyTVNetBaseActivity {
	
	private ApiUrlListAdapter listAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (MainApp.developerList == null || !MainApp.isDeveloper(null)) {
			finish();
		} else {
			setContentView(R.layout.activity_list);
			
			listAdapter = new ApiUrlListAdapter(this);
			
			ListView apiUrlView = (ListView) findViewById(R.id.activity_list);
			apiUrlView.setAdapter(listAdapter);
			apiUrlView.setOnItemClickListener(new ApiUrlItemClickListener(this));
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.api_url_list, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_clear_api_url_list:
			// The adapter reads MainApp.developerList directly, so clearing it and notifying the
			// adapter redraws the list with no rows.
			MainApp.developerList.clear();
			listAdapter.notifyDataSetChanged();
			break;
		}
		
		// super is still called after the clear action is handled.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean isThisActivityRequireUserInfo() {
		return false;
	}
	
	@Override
	protected int setupData() {
		return 0;
	}
	
	@Override
	protected boolean isThisActivityRequireValidUserInfo() {
		return false;
	}
	
	/**
	 * Turns text string into HTML, replacing <,>,&," and new lines
	 * with their HTML escape sequences, every second space of a run
	 * with &amp;nbsp; and characters from 160 up with numeric references.
	 * 
	 * @param str
	 *            The string.
	 * @return The string with escaped HTML.
	 */
	static String escapeHtml(String str) {
		
		// The capacity is only a starting size; each escape makes the output longer than the
		// input.
		StringBuilder out = new StringBuilder(str.length());
		int len = str.length();
		boolean lastWasBlankChar = false;
		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);
			// Alternate spaces in a run become &nbsp; so the HTML keeps their width. For example,
			// "a", three spaces, "b" becomes "a &nbsp; b".
			if (c == ' ') {
				if (lastWasBlankChar) {
					lastWasBlankChar = false;
					out.append("&nbsp;");
				} else {
					lastWasBlankChar = true;
					out.append(' ');
				}
			} else {
				lastWasBlankChar = false;
				if (c == '"')
					out.append("&quot;");
				else if (c == '&')
					out.append("&amp;");
				else if (c == '<')
					out.append("&lt;");
				else if (c == '>')
					out.append("&gt;");
				else if (c == '\n')
					out.append("<br/>");
				else {
					// This is the UTF-16 code unit as an int, e.g. é (233) becomes &#233;. A
					// character outside the BMP is two surrogate units, and each becomes its own
					// reference.
					int ci = 0xffff & c;
					if (ci < 160)
						// below 160: keep the character as is
						out.append(c);
					else {
						// otherwise use a numeric character reference
						out.append("&#");
						out.append(ci);
						out.append(';');
					}
				}
			}
		}
		return out.toString();
	}
}
