/*
 * Forwards each console message of the ad's page to the SDK log, at error priority for errors and
 * info for every other level, with source and line appended.
 */
package vn.melvetro.android.sdk;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * Sends the ad page's console messages to the SDK log.
 */
class MraidChromeClient extends WebChromeClient {
	final MelvetroMraidView view;

	MraidChromeClient(MelvetroMraidView view) {
		this.view = view;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		MelvetroUtil.log(null, consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR ? 6 : 4,
				consoleMessage.message() + " (" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
		// True marks the message as handled.
		return true;
	}
}
