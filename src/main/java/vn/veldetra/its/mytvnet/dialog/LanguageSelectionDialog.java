/*
 * Alert that lists languages and applies the chosen one on OK. selectedPos is the shared state:
 * onCreate seeds it from the current language or saved state, and the item-click listener updates
 * it. The OK listener reads it, and the adapter and builder use it to mark the chosen row. The
 * value survives rotation through onSaveInstanceState.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import eu.inmite.android.lib.dialogs.BaseDialogBuilder;
import eu.inmite.android.lib.dialogs.BaseDialogFragment.Builder;

import vn.veldetra.its.mytvnet.Language;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;

public class LanguageSelectionDialog extends AppDialogFragment {

    /**
     * Does nothing when fragmentManager is null. Otherwise it shows a cancelable dialog that also
     * closes on an outside touch.
     */
    public static void showNewDialog(FragmentManager fragmentManager, String tag) {
        if (fragmentManager != null) {
            final Bundle args = new Bundle();
            args.putByte(dialogTypeKey, DialogType.ALERT.getValue());
            args.putBoolean(BaseDialogBuilder.ARG_CANCELABLE_ON_TOUCH_OUTSIDE, true);

            LanguageSelectionDialog languageSelectionDialog = new LanguageSelectionDialog();
            languageSelectionDialog.setCancelable(true);
            languageSelectionDialog.setArguments(args);
            languageSelectionDialog.show(fragmentManager, tag);
        }
    }

    /**
     * Stays -1 only until onCreate replaces it with a real position.
     */
    byte selectedPos = -1;
    /**
     * Built with a field initializer so it exists before build runs; it gets this dialog to read
     * selectedPos.
     */
    LanguageListAdapter adapter = new LanguageListAdapter(this);

    @Override
    protected int getDefaultIndexCancelListener() {
        return DialogInterface.BUTTON_NEUTRAL;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance keeps the row the user picked before recreation. If the key is
        // missing, it falls back to the current language's position, the same as a fresh start.
        if (savedInstanceState != null){
            selectedPos = savedInstanceState.getByte("LanguageSelectionFragment:selectedPos",
                    (byte)Language.positionOf(MainApp.getCurrentLanguage()));
        }
        else{
            selectedPos = (byte) Language.positionOf(MainApp.getCurrentLanguage());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Same key as the restore in onCreate; changing one without the other loses the selection
        // on recreation.
        savedInstanceState.putByte("LanguageSelectionFragment:selectedPos", selectedPos);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected Builder build(Builder builder) {
        builder.setTitle(R.string.language)
                .setPositiveButton(R.string.ok, new LanguageOkListener(this))
                .setNegativeButton(R.string.cancel, new LanguageCancelListener(this));

        // Passing selectedPos makes the list open with the current or restored language already
        // marked.
        builder.setItems(adapter, selectedPos, new LanguageItemClickListener(this));
        return builder;
    }
}
