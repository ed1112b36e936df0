/*
 * Alert dialog that shows HTML in a WebView. The factory methods store either inline HTML or a URL
 * to post to, along with a title and a full-width flag. build picks the inline or post path by
 * whether the post URL argument exists. onStart widens the window to full width unless the caller
 * turned that off.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import eu.inmite.android.lib.dialogs.BaseDialogBuilder;
import eu.inmite.android.lib.dialogs.BaseDialogFragment;

import org.apache.http.util.EncodingUtils;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.utils.UrlParser;

public class WebContentDialog extends AppDialogFragment {

    /**
     * Argument keys; the factories write them and onStart and build read them.
     */
    public static String ARG_POST_URL  = "WebContentFragment:webUrl";
    public static String ARG_CONTENT   = "WebContentFragment:webContent";
    public static String ARG_TITLE     = "WebContentFragment:dialogTitle";
    public static String ARG_FULL_WIDTH = "WebContentFragment:fullWidth";

    /**
     * Does nothing when fragmentManager is null. Empty content is stored as "", and an empty title
     * becomes the "information" string. ARG_POST_URL is never set here, so build takes the inline
     * HTML path.
     */
    public static void showNewDialog(String title, String content, boolean full_width, FragmentManager fragmentManager, String tag) {
        if (fragmentManager != null) {
            final Bundle args = new Bundle();
            args.putByte(dialogTypeKey, DialogType.ALERT.getValue());
            args.putBoolean(BaseDialogBuilder.ARG_CANCELABLE_ON_TOUCH_OUTSIDE, true);
            args.putString(ARG_CONTENT, TextUtils.isEmpty(content) ? "" : content);
            args.putString(ARG_TITLE, TextUtils.isEmpty(title) ? MainApp.getResource().getString(R.string.information) : title);
            args.putBoolean(ARG_FULL_WIDTH, full_width);

            WebContentDialog webContentDialog = new WebContentDialog();
            webContentDialog.setCancelable(true);
            webContentDialog.setArguments(args);
            webContentDialog.show(fragmentManager, tag);
        }
    }
    /**
     * Same as the full method with full width turned on.
     */
    public static void showNewDialog(String title, String content, FragmentManager fragmentManager, String tag){
        showNewDialog(title, content, true, fragmentManager, tag);
    }
    /**
     * Empty or null postUrl is stored as "". Because "" is not null, build still takes the post
     * path for it.
     */
    public static void showNewDialogWithPostUrl(String title, String postUrl, boolean full_width, FragmentManager fragmentManager, String tag) {
        if (fragmentManager != null) {
            final Bundle args = new Bundle();
            args.putByte(dialogTypeKey, DialogType.ALERT.getValue());
            args.putBoolean(BaseDialogBuilder.ARG_CANCELABLE_ON_TOUCH_OUTSIDE, true);
            args.putString(ARG_POST_URL, TextUtils.isEmpty(postUrl) ? "" : postUrl);
            args.putString(ARG_TITLE, TextUtils.isEmpty(title) ? MainApp.getResource().getString(R.string.information) : title);
            args.putBoolean(ARG_FULL_WIDTH, full_width);

            WebContentDialog webContentDialog = new WebContentDialog();
            webContentDialog.setCancelable(true);
            webContentDialog.setArguments(args);
            webContentDialog.show(fragmentManager, tag);
        }
    }
    /**
     * Same as the full method with full width turned on.
     */
    public static void showNewDialogWithPostUrl(String title, String postUrl, FragmentManager fragmentManager, String tag){
        showNewDialogWithPostUrl(title, postUrl, true, fragmentManager, tag);
    }

    @Override
    protected int getDefaultIndexCancelListener() {
        return DialogInterface.BUTTON_NEUTRAL;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, when the dialog window exists. A missing flag defaults to full
        // width, and height follows the content.
        if (getDialog() != null && getArguments().getBoolean(ARG_FULL_WIDTH, true)) {
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        // Inflated with no parent because the builder attaches the view with setView.
        View webContentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_webcontent, null);
        Bundle args = getArguments();
        String postUrl = args.getString(ARG_POST_URL);
        // Null only for dialogs made by showNewDialog, which never store a post URL.
        if (postUrl == null){
            WebView webView = (WebView)webContentView.findViewById(R.id.webcontent_webview);
            // Renders the stored HTML with no base URL, as text/html in utf-8.
            webView.loadDataWithBaseURL(null, args.getString(ARG_CONTENT), "text/html", "utf-8", null);
        }
        else {
            // UrlParser splits the URL into a base address and a parameter string; the base is the
            // target and the parameters become the POST body.
            UrlParser parser = new UrlParser(postUrl);
            WebView webView = (WebView)webContentView.findViewById(R.id.webcontent_webview);
            webView.postUrl(parser.baseUrl, EncodingUtils.getBytes(parser.getParamString(), "BASE64"));
        }
        builder.setView(webContentView);
        // The title always comes from the arguments, where the factories put the fallback title
        // for an empty one.
        builder.setTitle(args.getString(ARG_TITLE));
        return builder;
    }
}
