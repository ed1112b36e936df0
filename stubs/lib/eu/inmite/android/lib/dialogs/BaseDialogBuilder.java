// Stand-in for eu.inmite styled-dialogs' BaseDialogBuilder (not served): collects the arguments
// of a BaseDialogFragment subclass and shows it; only the members the app calls.
package eu.inmite.android.lib.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Builds and shows a BaseDialogFragment subclass like the styled-dialogs builder, but this stub
 * has no setRequestCode or target fragment, so show() always stores DEFAULT_REQUEST_CODE, -42,
 * under ARG_REQUEST_CODE.
 */
public abstract class BaseDialogBuilder<T extends BaseDialogBuilder<T>> {

	public final static String ARG_REQUEST_CODE = "request_code";
	public final static String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_oto";
	public final static String DEFAULT_TAG = "simple_dialog";
	public final static int DEFAULT_REQUEST_CODE = -42;

	protected final Context mContext;
	protected final FragmentManager mFragmentManager;
	protected final Class<? extends BaseDialogFragment> mClass;

	private boolean mCancelable = true;
	private boolean mCancelableOnTouchOutside = true;
	private String mTag = DEFAULT_TAG;
	private final int mRequestCode = DEFAULT_REQUEST_CODE;

	public BaseDialogBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> clazz) {
		mFragmentManager = fragmentManager;
		mContext = context.getApplicationContext();
		mClass = clazz;
	}

	protected abstract T self();

	protected abstract Bundle prepareArguments();

	public T setCancelable(boolean cancelable) {
		mCancelable = cancelable;
		return self();
	}

	public T setCancelableOnTouchOutside(boolean cancelable) {
		mCancelableOnTouchOutside = cancelable;
		if (cancelable) {
			mCancelable = true;
		}
		return self();
	}

	public T setTag(String tag) {
		mTag = tag;
		return self();
	}

	public String getTag() {
		return mTag;
	}

	public DialogFragment show() {
		final Bundle args = prepareArguments();
		final BaseDialogFragment fragment = (BaseDialogFragment) Fragment.instantiate(mContext, mClass.getName(), args);
		args.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, mCancelableOnTouchOutside);
		args.putInt(ARG_REQUEST_CODE, mRequestCode);
		fragment.setCancelable(mCancelable);
		fragment.show(mFragmentManager, mTag);
		return fragment;
	}
}
