/*
 * Dialog that lets the user pick a video layout (zoom, fit, stretch) and an aspect ratio (auto,
 * 16:9, 16:10, 4:3) from two radio groups. onCreateDialog reads the starting values from the
 * fragment arguments and tags each button with its byte value. It checks the button whose value
 * matches and wires layout buttons to LayoutRatioClickListener and ratio buttons to
 * RadioOptionClickListener. Those listeners write back into layoutType and ratioType and call
 * updateViews, which sets group visibility from the orientation and the chosen layout.
 * onCreateDialog must run before updateViews, since the group fields start null.
 */
package vn.veldetra.its.mytvnet.player;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import vn.veldetra.its.mytvnet.R;

public class LayoutRatioDialogFragment extends DialogFragment {

	/**
	 * Receives the chosen layout and ratio. While it is null, a layout click only stores the new
	 * layout type and neither refreshes the views nor reports anything.
	 */
	DialogSelectionListener dialogListener = null;
	
	/**
	 * Holds one of the layoutValues; the default 0 matches the fit button.
	 */
	byte layoutType = 0;
	/**
	 * Holds one of the ratioValues; the default -1 matches the auto button.
	 */
	byte ratioType = -1;

	private RadioGroup layoutGroup = null;
	/**
	 * The three layout arrays are paired by index, so their lengths must stay equal. Index 0 is
	 * the zoom button with value 2, index 1 is fit with 0, and index 2 is stretch with 1.
	 */
	private RadioButton[] layoutButtons = new RadioButton[3];
	private final int[] layoutButtonIds = { R.id.video_zoom_toggle,
			R.id.video_fit_toggle, R.id.video_stretch_toggle };
	private final byte[] layoutValues = { 2, 0, 1 };

	private RadioGroup ratioGroup = null;
	/**
	 * Ratio arrays are paired by index the same way: auto gets -1, 16:9 gets 1, 16:10 gets 2 and
	 * 4:3 gets 0.
	 */
	private RadioButton[] ratioButtons = new RadioButton[4];
	private final int[] ratioButtonIds = { R.id.ratio_auto_toggle,
			R.id.ratio_16_9_toggle, R.id.ratio_16_10_toggle,
			R.id.ratio_4_3_toggle };
	private final byte[] ratioValues = { -1, 1, 2, 0 };
	
	/**
	 * A null listener leaves dialogListener null; it can still be set later with
	 * setDialogListener.
	 */
	public static LayoutRatioDialogFragment newDialog(DialogSelectionListener listener) {
		LayoutRatioDialogFragment dialog = new LayoutRatioDialogFragment();
		if (listener != null) {
			dialog.setDialogListener(listener);
		}
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Each value is overridden only when its key is present, because getByte falls back to the
		// current field value otherwise.
		if (args != null) {
			layoutType = args.getByte("LayoutRatioSettingFragment:mVideoLayout", layoutType);
			ratioType = args.getByte("LayoutRatioSettingFragment:mVideoRatio", ratioType);
		}
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_video_setting, null);

		layoutGroup = (RadioGroup) view.findViewById(R.id.video_layout_group);
		ratioGroup = (RadioGroup) view.findViewById(R.id.video_ratio_group);

		for (int i = 0; i < layoutButtons.length; ++i) {
			layoutButtons[i] = (RadioButton) view
					.findViewById(layoutButtonIds[i]);
			layoutButtons[i].setTag(layoutValues[i]);
			// If the stored value matches none of the array values, no button in the group starts
			// checked.
			if (layoutType == layoutValues[i]) {
				layoutButtons[i].setChecked(true);
			}
			layoutButtons[i].setOnClickListener(new LayoutRatioClickListener(this));
		}
		for (int i = 0; i < ratioButtons.length; ++i) {
			ratioButtons[i] = (RadioButton) view.findViewById(ratioButtonIds[i]);
			ratioButtons[i].setTag(ratioValues[i]);
			if (ratioType == ratioValues[i]) {
				ratioButtons[i].setChecked(true);
			}
			ratioButtons[i].setOnClickListener(new RadioOptionClickListener(this));
		}
		// Sets the starting visibility without animation, since the dialog is not shown yet.
		updateViews(false);
		Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog_Transclucent);
		dialog.setContentView(view);
		return dialog;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applies visibility because the landscape and portrait rules differ.
		updateViews(false);
	}

	/**
	 * In landscape the layout group is shown, and the ratio group is visible for layout 0 or 2 but
	 * hidden for layout 1. In portrait the layout group is removed and the ratio group is always
	 * visible. Visibility is compared first so a slide animation plays only on a real change.
	 */
	final void updateViews(boolean useAnimation) {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (layoutGroup.getVisibility() == View.GONE) {
				layoutGroup.setVisibility(View.VISIBLE);
			}
			switch (layoutType) {
			case 0:
			case 2:
				if (ratioGroup.getVisibility() == View.INVISIBLE) {
					ratioGroup.setVisibility(View.VISIBLE);
					if (useAnimation) {
						ratioGroup.startAnimation(AnimationUtils.loadAnimation(
								getActivity(), R.anim.slide_in_down));
					}
				}
				break;
			case 1:
				if (ratioGroup.getVisibility() == View.VISIBLE) {
					// INVISIBLE keeps the group's space in the layout, so the dialog does not
					// change size when stretch is chosen.
					ratioGroup.setVisibility(View.INVISIBLE);
					if (useAnimation) {
						ratioGroup.startAnimation(AnimationUtils.loadAnimation(
								getActivity(), R.anim.slide_out_up));
					}
				}
				break;
			default:
				break;
			}
		} else {

			if (layoutGroup.getVisibility() == View.VISIBLE) {
				// GONE frees the space, so in portrait only the ratio choice takes room.
				layoutGroup.setVisibility(View.GONE);
			}
			if (ratioGroup.getVisibility() == View.INVISIBLE) {
				ratioGroup.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setDialogListener(DialogSelectionListener listener) {
		this.dialogListener = listener;
	}

}
