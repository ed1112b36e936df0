package vn.veldetra.its.mytvnet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import vn.melvetro.android.sdk.MelvetroView;
import vn.veldetra.its.mytvnet.channel.ChannelRemoterActivity;
import vn.veldetra.its.mytvnet.dialog.AppDialogFragment;
import vn.veldetra.its.mytvnet.dialog.DialogType;
import vn.veldetra.its.mytvnet.entertainment.EntertainmentRemoterActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.DialogInfo;
import vn.veldetra.its.mytvnet.movie.MovieRemoterActivity;
import vn.veldetra.its.mytvnet.network.TaskFragment;

/**
 * Base of every screen. It keeps a retained TaskFragment holding the screen's data slots, shows
 * the shared alert, error and loading dialogs, builds in-layout dialog contents from DialogInfo, hosts
 * the ad view and handles the remote-control messages no screen handles itself. It registers itself
 * as MainApp's current activity while resumed.
 */
public abstract class MyTVNetBaseActivity extends ActionBarActivity {
	private static final String TASK_FRAGMENT_TAG = "MyTVNetBase:taskFragment";
	private static final String PROGRESS_TAG = "MyTVNetBase:progressDialog";
	private static final String ALERT_TAG = "MyTVNetBase:alertDialog";
	private static final String ERROR_TAG = "MyTVNetBase:errorDialog";

	/** Listeners for the buttons of in-layout dialogs, picked by the DialogInfo click index. */
	protected View.OnClickListener[] clickListeners = new View.OnClickListener[0];
	/** Listeners for AppDialogFragment buttons, picked by a click index of 0 or more. */
	public DialogInterface.OnClickListener[] dialogClickListeners = new DialogInterface.OnClickListener[0];
	/** Listeners for AppDialogFragment cancels, picked by a cancel index of 0 or more. */
	public DialogInterface.OnCancelListener[] dialogCancelListeners = new DialogInterface.OnCancelListener[0];

	/** A web banner; this build has no source for it, so setupAdView makes only melvetroView. */
	protected WebView adView = null;
	protected MelvetroView melvetroView = null;

	private TaskFragment taskFragment = null;
	private final HashMap<String, View> dialogLayouts = new HashMap<String, View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FragmentManager fm = getSupportFragmentManager();
		taskFragment = (TaskFragment) fm.findFragmentByTag(TASK_FRAGMENT_TAG);
		if (taskFragment == null) {
			taskFragment = initTaskFragment();
			fm.beginTransaction().add(taskFragment, TASK_FRAGMENT_TAG).commit();
			setupData();
		} else if (taskFragment.getDataCount() == 0) {
			// A fragment restored after the process died comes back without its data slots.
			setupData();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// The subclass's layout is in place by now.
		if (MainApp.isShowAd())
			addAdViewToActivity();
	}

	@Override
	protected void onStart() {
		super.onStart();
		MainApp.doBindAudioService();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainApp.setCurrentActivity(this);

		// A screen that needs a signed-in member goes back to the start when the session is gone.
		if (isThisActivityRequireValidUserInfo() && MainApp.userSession.isDataCleared()) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			finish();
		}
	}

	@Override
	protected void onPause() {
		if (MainApp.getCurrentActivity() == this)
			MainApp.setCurrentActivity(null);
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Lets go of the audio service once no screen of the app is in front.
		MainApp.doUnbindAudioService();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		super.onDestroy();
	}

	// DATA

	public TaskFragment getTaskFragment() {
		return taskFragment;
	}

	/**
	 * Makes the retained fragment on the first start of the screen.
	 */
	protected TaskFragment initTaskFragment() {
		return new TaskFragment();
	}

	/**
	 * Puts the screen's data holders into the new TaskFragment; returns how many were added.
	 */
	protected abstract int setupData();

	public BaseData getData(byte dataId) {
		return taskFragment == null ? null : taskFragment.getData(dataId);
	}

	/**
	 * Whether remote-control actions may run while this screen is in front.
	 */
	public boolean isThisActivityRequireUserInfo() {
		return true;
	}

	/**
	 * Whether this screen needs a signed-in member's session to be shown.
	 */
	protected boolean isThisActivityRequireValidUserInfo() {
		return true;
	}

	// ADS

	/**
	 * Adds the ad view to the screen's layout; screens with an ad slot override it.
	 */
	protected void addAdViewToActivity() {
	}

	protected void setupAdView() {
		if (adView == null && melvetroView == null) {
			melvetroView = new MelvetroView(this);
			melvetroView.setId(R.id.adview);
		}
	}

	// DIALOGS

	/**
	 * Shows message, or the text of messageRes when message is empty, with an OK button running
	 * click listener clickIndex (see AppDialogFragment). Returns false when there is nothing to
	 * show (empty message and messageRes -1) or the screen is closing.
	 */
	public boolean showAlert(CharSequence title, CharSequence message, int messageRes, int clickIndex) {
		if (TextUtils.isEmpty(message)) {
			if (messageRes <= 0)
				return false;
			message = getText(messageRes);
		}
		if (isFinishing())
			return false;

		dismissSpecificDialog(PROGRESS_TAG);
		dismissSpecificDialog(ALERT_TAG);
		// Only a plain dismiss alert may be cancelled; the others wait for their button.
		AppDialogFragment.createBuilder(this, getSupportFragmentManager()).setDialogType(DialogType.ALERT)
				.setTitle(title).setMessage(message).setPositiveButton(R.string.ok, clickIndex)
				.setIndexCancelListener(-3).setCancelableOnTouchOutside(false).setCancelable(clickIndex == -1)
				.setTag(ALERT_TAG).show();
		return true;
	}

	public boolean showAlert(int titleRes, CharSequence message, int messageRes, int clickIndex) {
		return showAlert(getText(titleRes), message, messageRes, clickIndex);
	}

	public boolean showAlert(int titleRes, int messageRes, int clickIndex) {
		return showAlert(getText(titleRes), null, messageRes, clickIndex);
	}

	public void showErrorDialogAndExit(int messageRes) {
		showErrorDialogAndExit(null, messageRes);
	}

	/**
	 * Shows message (or messageRes) as an error; its button and a cancel both leave the app.
	 */
	public void showErrorDialogAndExit(String message, int messageRes) {
		if (isFinishing())
			return;

		dismissAllDialogs();
		AppDialogFragment.createBuilder(this, getSupportFragmentManager()).setDialogType(DialogType.ALERT)
				.setTitle(R.string.error).setMessage(message, messageRes).setPositiveButton(R.string.ok, -2)
				.setIndexCancelListener(-2).setCancelableOnTouchOutside(false).setTag(ERROR_TAG).show();
	}

	public void showLoading() {
		showLoading(false);
	}

	public void showLoading(boolean cancelable) {
		showLoading(cancelable, -1);
	}

	/**
	 * cancelIndex picks the cancel listener (-1 finishes the screen, -3 does nothing).
	 */
	public void showLoading(boolean cancelable, int cancelIndex) {
		showLoading(-1, cancelable, cancelIndex, PROGRESS_TAG);
	}

	/**
	 * Shows a progress dialog under tag, with the text of messageRes (-1: the default text), in
	 * place of any dialog shown under that tag.
	 */
	public void showLoading(int messageRes, boolean cancelable, int cancelIndex, String tag) {
		if (isFinishing())
			return;

		dismissSpecificDialog(tag);
		AppDialogFragment.createBuilder(this, getSupportFragmentManager()).setDialogType(DialogType.PROGRESS)
				.setMessage(messageRes > 0 ? getText(messageRes) : getText(R.string.loading))
				.setIndexCancelListener(cancelIndex).setCancelableOnTouchOutside(false).setCancelable(cancelable)
				.setTag(tag).show();
	}

	/**
	 * Dismisses every AppDialogFragment (loading, alert, ...) this screen shows as a dialog; one
	 * placed in a layout as a page (the profile's settings tab) stays.
	 */
	public void dismissAllDialogs() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.getFragments() == null)
			return;
		for (Fragment fragment : fm.getFragments()) {
			if (fragment instanceof AppDialogFragment && ((AppDialogFragment) fragment).getShowsDialog())
				((AppDialogFragment) fragment).dismissAllowingStateLoss();
		}
	}

	public void dismissSpecificDialog(String tag) {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		if (fragment instanceof DialogFragment)
			((DialogFragment) fragment).dismissAllowingStateLoss();
	}

	/**
	 * Builds the view of an in-layout dialog (text and buttons) and keeps it under the dialog's
	 * id. Button i gets view id i and runs clickListeners[index i].
	 */
	public void addDialogLayoutContent(DialogInfo dialogInfo) {
		removeDialogLayoutContent(dialogInfo.getId());

		View content = getLayoutInflater().inflate(R.layout.dialog_layout_content, null);
		TextView text = (TextView) content.findViewById(R.id.dialog_layout_content_txt);
		text.setText(dialogInfo.getText());
		text.setVisibility(TextUtils.isEmpty(dialogInfo.getText()) ? View.GONE : View.VISIBLE);

		String[] buttonTexts = dialogInfo.getArrayButtonText();
		int[] indexes = dialogInfo.getArrayIndexClickListener();
		LinearLayout buttons = (LinearLayout) content.findViewById(R.id.dialog_layout_content_buttons);
		for (int i = 0; buttonTexts != null && i < buttonTexts.length; i++) {
			Button button = new Button(this);
			button.setId(i);
			button.setText(buttonTexts[i]);
			if (i < indexes.length && indexes[i] >= 0 && indexes[i] < clickListeners.length)
				button.setOnClickListener(clickListeners[indexes[i]]);
			buttons.addView(button);
		}

		dialogLayouts.put(dialogInfo.getId(), content);
	}

	public View getDialogLayout(String id) {
		return dialogLayouts.get(id);
	}

	public void removeDialogLayoutContent(String id) {
		View content = dialogLayouts.remove(id);
		if (content != null && content.getParent() != null)
			((ViewGroup) content.getParent()).removeView(content);
	}

	// REMOTE CONTROL

	/**
	 * A message from the set-top box this phone controls (fields as sent by sendPushMsgToClient).
	 * Returns true when handled.
	 */
	public boolean onResponseMessageReceived(int messageId, String... args) {
		switch (messageId) {
		case 3: // an entertainment clip plays on the box
			EntertainmentRemoterActivity.startActivity(this, args[1], args.length > 2 ? args[2] : "");
			return true;
		case 4: // a movie plays on the box
			MovieRemoterActivity.startActivity(this, args[1], args.length > 2 ? args[2] : "");
			return true;
		case 5: // a channel plays on the box
			ChannelRemoterActivity.startActivity(this, args[1], args[2], args[3], args[4], args[5],
					Byte.parseByte(args[6]), Byte.parseByte(args[7]));
			return true;
		case 7: // the box shows an alert
			if (ALERT_TAG.equals(args[1]))
				return showAlert(args[2], args[3], -1, -1);
			return false;
		case 8: // the box closed a dialog
			dismissSpecificDialog(args[1]);
			return true;
		default:
			return false;
		}
	}

	/**
	 * A command from the phone controlling this set-top box (fields as sent by
	 * sendRemoteMsgToServer). Returns true when handled.
	 */
	public boolean onRemoteMessageReceived(int messageId, String... args) {
		if (messageId == 8) {
			// The phone answered a dialog: 3 is its positive button, anything else closes it.
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(args[1]);
			if ("3".equals(args[2]) && fragment instanceof AppDialogFragment)
				((AppDialogFragment) fragment).executeClickListenerPositiveButton();
			else if (fragment instanceof DialogFragment)
				((DialogFragment) fragment).dismissAllowingStateLoss();
			return true;
		}
		if (!MainApp.isValidForRemoteConnectionAction(null))
			return false;

		String link = null;
		switch (messageId) {
		case 9:
		case 10:
			((AudioManager) getSystemService(Context.AUDIO_SERVICE)).adjustStreamVolume(AudioManager.STREAM_MUSIC,
					messageId == 9 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			return true;
		case 12:
			MainApp.getAudioService().playLink(args[1], getString(R.string.service_radio_description) + " " + args[2],
					args[2], getString(R.string.service_radio_title), UriLinks.buildRadioUri());
			return true;
		case 13:
			MainApp.getAudioService().playLink(args[1], getString(R.string.service_music_description) + " " + args[2],
					args[2], getString(R.string.service_music_title), UriLinks.buildMusicUri());
			return true;
		case 14:
			MainApp.getAudioService().stopPlaying();
			return true;
		case 15:
			if (MainApp.getAudioService().isPlaying())
				MainApp.sendPushMsgToClient(String.valueOf(12), "1");
			return true;
		case 2:
			link = UriLinks.buildMoviePlayerUri(args[1], args[2], args[3], args[4]);
			break;
		case 3:
			link = UriLinks.buildEntertainmentPlayerUri(args[1], args[2], args[3]);
			break;
		case 4:
			link = UriLinks.buildChannelPlayerUri(args[1], args[2], args[3], args[4], args[5], args[6], args[7], args[8]);
			break;
		case 5:
			link = UriLinks.buildTVODPlayerUri(args[1], args[2], args[3], args[4], args[5], args[6], args[7]);
			break;
		default:
			return false;
		}
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		return true;
	}
}
