/*
 * Dialog content record with two layouts: type 0 holds only text, while type 1 also holds button
 * labels and listener indexes. The layout-1 constructors parse the text as HTML, but the plain
 * constructor keeps it as given. The array getters return null for type 0.
 */
package vn.veldetra.its.mytvnet.model;

import android.text.Html;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;

public final class DialogInfo extends BaseData {

	// Layout type 1 carries button texts and click listener indexes
	private CharSequence text = "";
	private byte dialogLayoutType;
	private String[] buttonTexts = new String[0];
	private int[] clickListenerIndexes = new int[0];
	
	public DialogInfo(String id, CharSequence text) {
		super(id);
		this.text = (text == null ? "" : text);
		this.dialogLayoutType = 0;
	}
	
	public DialogInfo(String id, CharSequence text, int clickListenerIndex) {
		super(id);
		// Html.fromHtml turns the markup into styled text; a null text stays an empty string and
		// is not parsed.
		this.text = (text == null ? "" : Html.fromHtml(text.toString()));
		
		this.buttonTexts = new String[1];
		// Builds a single button whose label is read from the app's ok string resource at
		// construction time.
		this.buttonTexts[0] = MainApp.getResource().getString(R.string.ok);
		// A negative index leaves the listener array empty, so the button has no listener index.
		if (clickListenerIndex >= 0) {
			this.clickListenerIndexes = new int[1];
			this.clickListenerIndexes[0] = clickListenerIndex;
		}
		
		this.dialogLayoutType = 1;
	}
	
	public DialogInfo(String id, CharSequence text, int okButtonResId, int clickListenerIndex) {
		super(id);
		this.text = (text == null ? "" : Html.fromHtml(text.toString()));

		this.buttonTexts = new String[1];
		this.buttonTexts[0] = MainApp.getResource().getString(okButtonResId);
		if (clickListenerIndex >= 0) {
			this.clickListenerIndexes = new int[1];
			this.clickListenerIndexes[0] = clickListenerIndex;
		}
		
		this.dialogLayoutType = 1;
	}
	
	public DialogInfo(String id, CharSequence text, String[] buttonTexts, int[] clickListenerIndexes) {
		super(id);
		this.text = (text == null ? "" : Html.fromHtml(text.toString()));
		
		if (buttonTexts != null) {
			// The caller's arrays are stored without copying, and their lengths are not checked
			// against each other.
			this.buttonTexts = buttonTexts;
		}
		
		if (clickListenerIndexes != null) {
			this.clickListenerIndexes = clickListenerIndexes;
		}
		
		this.dialogLayoutType = 1;
	}

	public byte getDialogLayoutType() {
		return dialogLayoutType;
	}
	
	public CharSequence getText() {
		return text;
	}

	public String[] getArrayButtonText() {
		return (dialogLayoutType != 1 ? null : buttonTexts);
	}
	
	public int[] getArrayIndexClickListener() {
		return (dialogLayoutType != 1 ? null : clickListenerIndexes);
	}
	
}
