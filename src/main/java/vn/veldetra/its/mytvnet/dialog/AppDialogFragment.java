package vn.veldetra.its.mytvnet.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import eu.inmite.android.lib.dialogs.BaseDialogBuilder;
import eu.inmite.android.lib.dialogs.BaseDialogFragment;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;

/**
 * The dialog fragment class to mange all dialogs.
 */
public class AppDialogFragment extends BaseDialogFragment {
    /**
     * The dialog type key.
     */
    public static String dialogTypeKey = "MyTVNetDialogFragment:dialogType";

    /**
     * The message in dialog key.
     */
    public static String messageKey = "MyTVNetDialogFragment:message";

    /**
     * The title key of dialog.
     */
    protected static String titleKey = "MyTVNetDialogFragment:title";

    /**
     * The positive button key.
     */
    protected static String positiveButtonKey = "MyTVNetDialogFragment:positiveButton";

    /**
     * The neutral button key.
     */
    protected static String neutralButtonKey = "MyTVNetDialogFragment:neutralButton";

    /**
     * The negative button key.
     */
    protected static String negativeButtonKey = "MyTVNetDialogFragment:negativeButton";

    /**
     * The cancel listener key.
     */
    protected static String cancelListenerKey = "MyTVNetDialogFragment:iCancelListener";

    /**
     * The positive click listener key.
     */
    protected static String positiveClickListenerKey = "MyTVNetDialogFragment:iPositiveClickListener";

    /**
     * The neutral click listener key.
     */
    protected static String neutralClickListenerKey = "MyTVNetDialogFragment:iNeutralClickListener";

    /**
     * The negative click listener key.
     */
    protected static String negativeClickListenerKey = "MyTVNetDialogFragment:iNegativeClickListener";

    /**
     * Define the standard dialog click listener.
     */
    private static final DialogInterface.OnClickListener[] clickListeners = new DialogInterface.OnClickListener[] {
            // index 0 is never selected
            null,
            // dismiss popup
            new DismissDialogClickListener(),
            // exit MyTVNet
            new ExitClickListener(),
            // finish current activity
            new FinishClickListener(),
            // reload current MyTVNet
            new ReloadClickListener(),
            // restart MyTVNet
            new RestartClickListener() };

    /**
     * Define the standard dialog cancel listener.
     */
    private static final DialogInterface.OnCancelListener[] cancelListeners = new DialogInterface.OnCancelListener[] {
            // index 0 is never selected
            null,
            // finish the current activity
            new FinishCancelListener(),
            // exit MyTVNet
            new ExitCancelListener(), new NoOpCancelListener() };

    /**
     * The dialog request code.
     */
    protected int requestCode;

    /**
     * Get the click listener.
     * 
     * @param clickListenerIndex The click listener index.
     * @return The click listener instance corresponding to click listener index param.
     */
    DialogInterface.OnClickListener getClickListener(int clickListenerIndex) {
        // Index rule: 0 up to the activity's array length picks the activity's listener. A
        // negative -n picks built-in entry n, so -2 exits. Anything else falls back to entry 1,
        // which dismisses. The cast requires the host activity to be a MyTVNetBaseActivity.
        if (clickListenerIndex < 0 || clickListenerIndex >= ((MyTVNetBaseActivity) getActivity()).dialogClickListeners.length) {
            if (clickListenerIndex < 0 && -clickListenerIndex < clickListeners.length)
                return clickListeners[-clickListenerIndex];
            else
                return clickListeners[1];
        }
        return ((MyTVNetBaseActivity) getActivity()).dialogClickListeners[clickListenerIndex];
    }

    /**
     * Get the cancel listener.
     * 
     * @param cancelListenerIndex The cancel listener index.
     * @return The cancel listener instance corresponding to cancel listener index param.
     */
    private DialogInterface.OnCancelListener getCancelListener(int cancelListenerIndex) {
        // Same rule as the click lookup. -3 picks the no-op listener, and any unresolved index
        // falls back to entry 1, which finishes the activity.
        if (cancelListenerIndex < 0 || cancelListenerIndex >= ((MyTVNetBaseActivity) getActivity()).dialogCancelListeners.length) {
            if (cancelListenerIndex < 0 && -cancelListenerIndex < cancelListeners.length)
                return cancelListeners[-cancelListenerIndex];
            else
                return cancelListeners[1];
        }
        return ((MyTVNetBaseActivity) getActivity()).dialogCancelListeners[cancelListenerIndex];
    }

    @Override
    protected int getDialogStyleId() {
        return R.style.Theme_Dialog;
    }

    /**
     * Get the default cancel listener index.
     * @return The default cancel listener index.
     */
    protected int getDefaultIndexCancelListener() {
        // -1 resolves to built-in cancel entry 1, so cancelling finishes the current activity by
        // default.
        return -1;
    }

    /**
     * Get the dialog type.
     * 
     * @param savedInstanceState The saved bundle instance.
     * @return The dialog type, the value of this instance is one of the three values PROGRESS, ALERT or EMBED.
     */
    protected DialogType getDialogType(Bundle savedInstanceState) {
        // Saved state wins; without it the arguments are used. With neither, the type is EMBED.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        // An unknown stored byte gives null from fromValue, and build then handles it like EMBED.
        return savedInstanceState == null ? DialogType.EMBED : DialogType.fromValue(savedInstanceState.getByte(
                dialogTypeKey, DialogType.EMBED.getValue()));
    }

    /**
     * Initiately a dialog builder instance.
     * 
     * @param context The context as an reference to create required instance.
     * @param fragmentManager The fragment manager as an reference to create necessary instance objects.
     * @return The dialog builder instance.
     */
    public static AppDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new AppDialogBuilder(context, fragmentManager, AppDialogFragment.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A target fragment's request code takes precedence over the one passed in the arguments.
        if (getTargetFragment() != null) {
            requestCode = getTargetRequestCode();
        } else {
            Bundle args = getArguments();
            if (args != null) {
                requestCode = args.getInt(BaseDialogBuilder.ARG_REQUEST_CODE, 0);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Bundle bundle = getArguments();

        // Missing arguments or a missing key both fall back to the default cancel index.
        DialogInterface.OnCancelListener cancelListener = getCancelListener(bundle == null ? getDefaultIndexCancelListener() : bundle
                .getInt(cancelListenerKey, getDefaultIndexCancelListener()));
        cancelListener.onCancel(dialog);

        // The local listener runs first, then the result goes out with code "0". Codes used here:
        // 0 cancel, 1 negative, 2 neutral, 3 positive. The server message is sent only when the
        // push to the client fails.
        if (isTagValidToPushToClient(getTag())) {
            if (!MainApp.sendPushMsgToClient(String.valueOf(8), getTag(), "0"))
                MainApp.sendRemoteMsgToServer(String.valueOf(8), getTag(), "0");
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected Builder build(Builder builder) {
        Bundle bundle = getArguments();

        DialogType dialogType = getDialogType(bundle);
        // The message is read once for all three dialog types; an empty message leaves the builder
        // untouched.
        CharSequence message = bundle == null ? null : bundle.getCharSequence(messageKey);

        if (dialogType == DialogType.PROGRESS) { // progress dialog
            CharSequence title = bundle == null ? null : bundle.getCharSequence(titleKey);
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            // Inflated with no root, since the builder owns the dialog's container; this is what
            // the lint suppression covers.
            View progressDialogView = builder.getLayoutInflater().inflate(
                    R.layout.dialog_layout_loading, null);
            if (!TextUtils.isEmpty(message)) {
                ((TextView) progressDialogView.findViewById(R.id.dialog_layout_loading_txt))
                        .setText(message);
            }
            builder.setView(progressDialogView);
        } else if (dialogType == DialogType.ALERT) { // alert dialog
            if (!TextUtils.isEmpty(message))
                builder.setMessage(message);

            CharSequence title = bundle == null ? null : bundle.getCharSequence(titleKey);
            if (!TextUtils.isEmpty(title))
                builder.setTitle(title);

            // A button is added only when its label is non-empty. Each button listener gets the
            // same argument bundle to look up its own listener index.
            CharSequence negativeButton = bundle == null ? null : bundle.getCharSequence(negativeButtonKey);
            if (!TextUtils.isEmpty(negativeButton))
                builder.setNegativeButton(negativeButton, new NegativeClickListener(this, bundle));

            CharSequence neutralButton = bundle == null ? null : bundle.getCharSequence(neutralButtonKey);
            if (!TextUtils.isEmpty(neutralButton))
                builder.setNeutralButton(neutralButton, new NeutralClickListener(this, bundle));

            CharSequence positiveButton = bundle == null ? null : bundle.getCharSequence(positiveButtonKey);
            if (!TextUtils.isEmpty(positiveButton))
                builder.setPositiveButton(positiveButton, new PositiveButtonClickListener(this, bundle));
        } else { // embed dialog
            if (!TextUtils.isEmpty(message))
                builder.setMessage(message);
        }

        return builder;
    }

    /**
     * Execute the click listener attached to dialog's positive button.
     */
    public void executeClickListenerPositiveButton() {
        Bundle bundle = getArguments();
        // Runs the positive listener with which 0 like a button press, but sends no result
        // message.
        getClickListener(bundle != null ? bundle.getInt(positiveClickListenerKey, -1) : -1)
                .onClick(getDialog(), 0);
    }

    /**
     * Check the validation of input 'tag'.<br/>
     * The valid tag is the tag satisfies all cases below:
     * <div>
     * <ul>
     * <li>The tag is not null or empty.</li>
     * <li>The tag must is not as 'MyTVNetBase:progressDialog'.</li>
     * <li>The tag must is not as 'TCPConnectionServer:securityAcception'.</li>
     * </ul>
     * </div>
     * 
     * @param tag The tag will to check the validation.
     * @return <b>True</b> for valid tag, else <b>False</b>.
     */
    public static boolean isTagValidToPushToClient(String tag) {
        // Progress dialogs and the security acceptance dialog are never reported; an empty tag is
        // skipped too.
        return !TextUtils.isEmpty(tag) && !tag.equals("MyTVNetBase:progressDialog")
                && !tag.equals("TCPConnectionServer:securityAcception");
    }
}
