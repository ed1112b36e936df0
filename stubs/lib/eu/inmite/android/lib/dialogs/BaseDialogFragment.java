// Stand-in for eu.inmite styled-dialogs' BaseDialogFragment (not served): a DialogFragment whose
// subclasses fill a Builder (title, message, custom view, list, up to three buttons); only the
// members the app calls.
package eu.inmite.android.lib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A DialogFragment whose subclass fills a Builder in build(); onCreateView turns that Builder into
 * views, and onCreateDialog only applies the touch-outside flag that BaseDialogBuilder stored in
 * the arguments.
 */
public abstract class BaseDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Theme 0 gives the context's default dialog theme with no custom window background, where
		// the library uses its own styled-dialog theme and background.
		Dialog dialog = new Dialog(getActivity(), getDialogStyleId());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle args = getArguments();
		if (args != null) {
			dialog.setCanceledOnTouchOutside(args.getBoolean(BaseDialogBuilder.ARG_CANCELABLE_ON_TOUCH_OUTSIDE));
		}
		return dialog;
	}

	/**
	 * The theme of the dialog window; 0 takes the context's default dialog theme.
	 */
	protected int getDialogStyleId() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Builder builder = new Builder(getActivity(), inflater, container);
		return build(builder).create();
	}

	protected abstract Builder build(Builder initialBuilder);

	@Override
	public void onDestroyView() {
		// keeps a retained dialog from being dismissed by the support library on rotation
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	/**
	 * Collects the parts of the dialog and lays them out in create().
	 */
	public static class Builder {
		private final Context mContext;
		private final LayoutInflater mInflater;

		private CharSequence mTitle;
		private CharSequence mMessage;
		private View mView;
		private ListAdapter mListAdapter;
		private int mListCheckedItemIdx = -1;
		private AdapterView.OnItemClickListener mOnItemClickListener;
		private CharSequence mPositiveButtonText;
		private View.OnClickListener mPositiveButtonListener;
		private CharSequence mNegativeButtonText;
		private View.OnClickListener mNegativeButtonListener;
		private CharSequence mNeutralButtonText;
		private View.OnClickListener mNeutralButtonListener;

		/**
		 * The container is ignored here, while the library inflates its dialog layouts against it;
		 * create() below builds plain views in code instead.
		 */
		public Builder(Context context, LayoutInflater inflater, ViewGroup container) {
			mContext = context;
			mInflater = inflater;
		}

		public LayoutInflater getLayoutInflater() {
			return mInflater;
		}

		public Builder setTitle(int titleId) {
			mTitle = mContext.getText(titleId);
			return this;
		}

		public Builder setTitle(CharSequence title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			mMessage = message;
			return this;
		}

		public Builder setView(View view) {
			mView = view;
			return this;
		}

		public Builder setItems(ListAdapter listAdapter, int checkedItemIdx, AdapterView.OnItemClickListener listener) {
			mListAdapter = listAdapter;
			mListCheckedItemIdx = checkedItemIdx;
			mOnItemClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(int textId, View.OnClickListener listener) {
			return setPositiveButton(mContext.getText(textId), listener);
		}

		public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
			mPositiveButtonText = text;
			mPositiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, View.OnClickListener listener) {
			return setNegativeButton(mContext.getText(textId), listener);
		}

		public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
			mNegativeButtonText = text;
			mNegativeButtonListener = listener;
			return this;
		}

		public Builder setNeutralButton(CharSequence text, View.OnClickListener listener) {
			mNeutralButtonText = text;
			mNeutralButtonListener = listener;
			return this;
		}

		private int dp(int value) {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
		}

		/**
		 * Stacks the title, message, custom view, list and buttons as plain views made in code
		 * with 16 dp padding, in place of the library's inflated and themed layouts.
		 */
		public View create() {
			LinearLayout content = new LinearLayout(mContext);
			content.setOrientation(LinearLayout.VERTICAL);
			content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			int pad = dp(16);

			if (!TextUtils.isEmpty(mTitle)) {
				TextView title = new TextView(mContext);
				title.setText(mTitle);
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				title.setPadding(pad, pad, pad, pad / 2);
				content.addView(title);
			}

			if (!TextUtils.isEmpty(mMessage)) {
				ScrollView scroll = new ScrollView(mContext);
				TextView message = new TextView(mContext);
				message.setText(mMessage);
				message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				message.setPadding(pad, pad / 2, pad, pad / 2);
				scroll.addView(message);
				content.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
			}

			if (mView != null) {
				if (mView.getParent() instanceof ViewGroup) {
					((ViewGroup) mView.getParent()).removeView(mView);
				}
				content.addView(mView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			}

			if (mListAdapter != null) {
				ListView list = new ListView(mContext);
				list.setAdapter(mListAdapter);
				list.setOnItemClickListener(mOnItemClickListener);
				if (mListCheckedItemIdx != -1) {
					list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					list.setItemChecked(mListCheckedItemIdx, true);
					list.setSelection(mListCheckedItemIdx);
				}
				content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
			}

			if (mNegativeButtonText != null || mNeutralButtonText != null || mPositiveButtonText != null) {
				LinearLayout buttons = new LinearLayout(mContext);
				buttons.setOrientation(LinearLayout.HORIZONTAL);
				buttons.setGravity(Gravity.END);
				buttons.setPadding(pad / 2, 0, pad / 2, pad / 2);
				addButton(buttons, mNegativeButtonText, mNegativeButtonListener, android.R.id.button2);
				addButton(buttons, mNeutralButtonText, mNeutralButtonListener, android.R.id.button3);
				addButton(buttons, mPositiveButtonText, mPositiveButtonListener, android.R.id.button1);
				content.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			return content;
		}

		private void addButton(LinearLayout parent, CharSequence text, View.OnClickListener listener, int id) {
			if (text == null) {
				return;
			}
			Button button = new Button(mContext);
			button.setId(id);
			button.setText(text);
			button.setOnClickListener(listener);
			parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}
	}
}
