/*
 * Offers a one-time choice between using the device as a tablet or as a set-top box, and only on
 * devices that qualify. showNewDialog checks a "shown" flag in shared preferences, asks
 * isSTBCandidate whether the device qualifies, and then shows the fragment under a fixed tag.
 * build inflates the layout and attaches the two toggle views to listener objects. Those listeners
 * read and update this fragment's selection field and its views, and they write the final choice
 * to preferences.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.inmite.android.lib.dialogs.BaseDialogBuilder;
import eu.inmite.android.lib.dialogs.BaseDialogFragment.Builder;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class StbEnablerFragment extends AppDialogFragment {

	// 0 = nothing chosen yet, 1 = tablet chosen, 2 = STB chosen
	byte selection = 0;

	ViewGroup stbToggle = null;
	ViewGroup tabletToggle = null;
	TextView confirmText = null;

	public static boolean showNewDialog(FragmentManager fm, SharedPreferences prefs) {

		// The dialog is not shown when there is no manager, or when an earlier cancel or confirm
		// has already recorded it as shown.
		if ((fm == null) || prefs.getBoolean("STBEnablerFragment:isShowed", false)) return false;

		// A device that does not qualify is marked as shown, so later calls stop at the check
		// above, and any dialog already open under the tag is dismissed.
		if (!isSTBCandidate(prefs)) {
			prefs.edit().putBoolean("STBEnablerFragment:isShowed", true).commit();
			if (fm.findFragmentByTag("STBEnablerFragmentDialog") != null)
				((DialogFragment) fm.findFragmentByTag("STBEnablerFragmentDialog")).dismiss();
			return false;
		}

		// Showing a second fragment under the same tag is avoided.
		if (fm.findFragmentByTag("STBEnablerFragmentDialog") != null)
			return false;

		Bundle args = new Bundle();
		args.putByte(dialogTypeKey, DialogType.ALERT.getValue());
		args.putBoolean(BaseDialogBuilder.ARG_CANCELABLE_ON_TOUCH_OUTSIDE, true);
		StbEnablerFragment fragment = new StbEnablerFragment();
		fragment.setCancelable(true);
		fragment.setArguments(args);
		fragment.show(fm, "STBEnablerFragmentDialog");
		return true;
	}

	public static boolean isSTBCandidate(SharedPreferences prefs) {

		if (prefs == null)
			prefs = PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance());

		// The verdict is cached with an asymmetry. A stored false returns at once and is never
		// checked again, while a stored true is tested again on each call. For example, a
		// qualifying tablet later checked in portrait overwrites the stored value with false and
		// stays excluded from then on.
		if (prefs.contains("STBEnablerFragment:isSTBCandidate") && !prefs.getBoolean("STBEnablerFragment:isSTBCandidate", false)) {
			return false;
		} else if (MainApp.getResource().getInteger(R.integer.screen_size) >= 3 &&
				MainApp.getResource().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			prefs.edit().putBoolean("STBEnablerFragment:isSTBCandidate", true).commit();
			return true;
		} else {
			prefs.edit().putBoolean("STBEnablerFragment:isSTBCandidate", false).commit();
			return false;
		}
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		// Pressing back or touching outside counts as answered, so the dialog is not offered
		// again.
		PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance()).edit().putBoolean("STBEnablerFragment:isShowed", true).commit();
	}

	@Override
	protected Builder build(Builder builder) {

		LayoutInflater inflater = getActivity().getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_layout_stb_enabler, null);

		tabletToggle = (ViewGroup) dialogView.findViewById(R.id.tablet_device_toggle);
		stbToggle = (ViewGroup) dialogView.findViewById(R.id.stb_device_toggle);
		confirmText = (TextView) dialogView.findViewById(R.id.tablet_or_stb_confirm_txt);

		tabletToggle.setOnClickListener(new TabletToggleListener(this));
		// Calling findViewById on a view returns that view itself when its id matches, so this
		// listener is attached to stbToggle.
		stbToggle.findViewById(R.id.stb_device_toggle).setOnClickListener(new StbToggleListener(this));

		builder.setView(dialogView);
		return builder;
	}

	/**
	 * Only the direct children are faded, each animating to the given alpha over the default
	 * animation duration.
	 */
	static void setChildrenAlpha(ViewGroup vg, float alpha) {
		for (int i = 0, count = vg.getChildCount(); i < count; ++i)
			vg.getChildAt(i).animate().alpha(alpha).setDuration(MainApp.getResource().getInteger(R.integer.anim_duration_default));
	}
}
