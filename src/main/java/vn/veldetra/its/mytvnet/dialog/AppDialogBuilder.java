/*
 * Fluent builder that collects a dialog's type, title, message, button texts and listener indexes
 * and packs them into the arguments AppDialogFragment reads. Each setter returns the builder so
 * calls chain. Nothing takes effect until show(): prepareArguments copies every field under
 * AppDialogFragment's keys. Before the dialog appears locally, show() may send its texts to a
 * connected client.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import eu.inmite.android.lib.dialogs.BaseDialogBuilder;
import eu.inmite.android.lib.dialogs.BaseDialogFragment;

import vn.veldetra.its.mytvnet.MainApp;

public class AppDialogBuilder extends BaseDialogBuilder<AppDialogBuilder> {
	
	/**
	 * Progress is the default; only setDialogType changes it.
	 */
	private DialogType dialogType = DialogType.PROGRESS;
	
	private CharSequence title = null;
	
	private CharSequence message = null;
	
	private CharSequence positiveButtonText = null;
	
	private CharSequence neutralButtonText = null;
	
	private CharSequence negativeButtonText = null;
	
	/**
	 * -1 marks an index that was never set. It passes through unchanged, so the fragment receives
	 * -1 for any listener not configured here.
	 */
	private int cancelIndex = -1;
	
	private int positiveButtonIndex = -1;
	
	private int neutralButtonIndex = -1;
	
	private int negativeButtonIndex = -1;
	
	protected AppDialogBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> clazz) {
		super(context, fragmentManager, clazz);
	}

	@Override
	protected AppDialogBuilder self() {
		return this;
	}
	
	// Type:
	
	public AppDialogBuilder setDialogType(DialogType _dialogType) {
		// EMBED is ignored, so a dialog built here never has that type; for example,
		// setDialogType(EMBED) after setDialogType(ALERT) keeps ALERT.
		if (_dialogType != DialogType.EMBED)
			this.dialogType = _dialogType;
		return this;
	}
	
	// Title:
	
	public AppDialogBuilder setTitle(int resId) {
		this.title = mContext.getText(resId);
		return this;
	}
	
	public AppDialogBuilder setTitle(CharSequence title) {
		this.title = title;
		return this;
	}
	
	// Message:
	
	public AppDialogBuilder setMessage(int resId) {
		message = mContext.getText(resId);
		return this;
	}
	
	public AppDialogBuilder setMessage(CharSequence message) {
		this.message = message;
		return this;
	}
	
	public AppDialogBuilder setMessage(CharSequence message, int resId) {
		// Falls back to the resource text when the given message is null or empty; for example,
		// setMessage("", resId) shows the resource.
		if (TextUtils.isEmpty(message))
			this.message = mContext.getText(resId);
		else
			this.message = message;
		return this;
	}

	// Cancel listener:

	public AppDialogBuilder setIndexCancelListener(final int _cancelIndex) {
		this.cancelIndex = _cancelIndex;
		return this;
	}
	
	// Buttons:
	
	public AppDialogBuilder setPositiveButton(int positiveButtonTextResId, final int positiveButtonIndex) {
		this.positiveButtonText = mContext.getText(positiveButtonTextResId);
		this.positiveButtonIndex = positiveButtonIndex;
		return this;
	}
	
	public AppDialogBuilder setPositiveButton(String positiveButtonText, final int positiveButtonIndex) {
		this.positiveButtonText = positiveButtonText;
		this.positiveButtonIndex = positiveButtonIndex;
		return this;
	}
	
	public AppDialogBuilder setNeutralButton(int neutralButtonTextResId, final int neutralButtonIndex) {
		this.neutralButtonText = mContext.getText(neutralButtonTextResId);
		this.neutralButtonIndex = neutralButtonIndex;
		return this;
	}
	
	public AppDialogBuilder setNeutralButton(int neutralButtonTextResId) {
		this.neutralButtonText = mContext.getText(neutralButtonTextResId);
		// Resets the index so that an earlier call with an index leaves no stale listener.
		this.neutralButtonIndex = -1;
		return this;
	}
	
	public AppDialogBuilder setNeutralButton(String neutralButtonText) {
		this.neutralButtonText = neutralButtonText;
		this.neutralButtonIndex = -1;
		return this;
	}
	
	@Override
	protected Bundle prepareArguments() {
		// Unset texts are stored as null and unset indexes as -1; the keys must match the ones
		// AppDialogFragment reads.
		Bundle args = new Bundle();
		args.putCharSequence(AppDialogFragment.messageKey, this.message);
		args.putCharSequence(AppDialogFragment.titleKey, this.title);
		args.putByte(AppDialogFragment.dialogTypeKey, dialogType.getValue());
		args.putInt(AppDialogFragment.cancelListenerKey, this.cancelIndex);
		args.putCharSequence(AppDialogFragment.positiveButtonKey, this.positiveButtonText);
		args.putInt(AppDialogFragment.positiveClickListenerKey, this.positiveButtonIndex);
		args.putCharSequence(AppDialogFragment.neutralButtonKey, this.neutralButtonText);
		args.putInt(AppDialogFragment.neutralClickListenerKey, this.neutralButtonIndex);
		args.putCharSequence(AppDialogFragment.negativeButtonKey, this.negativeButtonText);
		args.putInt(AppDialogFragment.negativeClickListenerKey, this.negativeButtonIndex);
		return args;
	}
	
	@Override
	public DialogFragment show() {
		// The push happens before super.show() and only for tags AppDialogFragment accepts;
		// dialogs with other tags are shown locally only.
		if (AppDialogFragment.isTagValidToPushToClient(getTag()))
			MainApp.sendPushMsgToClient(
				String.valueOf(7), 
				getTag(), 
				title, 
				message, 
				negativeButtonText, 
				neutralButtonText, 
				positiveButtonText);
		return super.show();
	}
}
