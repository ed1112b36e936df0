package vn.melvetro.android.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The HTML body of one ad and what a click on it does: open the link in a browser.
 */
public class AdContent {
	final Context context;
	private final String content;

	public AdContent(Context context, String content) {
		this.context = context.getApplicationContext();
		this.content = content == null ? "" : content;
	}

	public String getContent() {
		return content;
	}

	public void handleClick(String url) {
		if (url == null || url.length() == 0)
			return;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			MelvetroUtil.log(null, 5, "No activity to open " + url);
		}
	}
}
