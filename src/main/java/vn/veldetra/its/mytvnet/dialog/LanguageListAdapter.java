/*
 * Feeds a single-choice list with one row per Language value, checking the row whose position
 * equals the owning LanguageSelectionDialog's selectedPos. Row text comes from
 * Language.getLangFromPosition(position).getTitle(). Rows are recycled, so the check state is set
 * again on every bind.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import vn.veldetra.its.mytvnet.Language;
import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;

/**
 * The language list adapter
 */
class LanguageListAdapter extends BaseAdapter {
    final LanguageSelectionDialog owner;

    LanguageListAdapter(LanguageSelectionDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return Language.values().length;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; a row's language is found from its position through
        // Language.getLangFromPosition.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View returnedConvertView = convertView;
        // A new row is inflated only when no recycled view is given, using MainApp's inflater
        // service.
        if (returnedConvertView == null) {
            LayoutInflater inflater = (LayoutInflater) MainApp.getInstance()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            returnedConvertView = inflater.inflate(R.layout.list_item_single_choice_default, parent, false);
        }

        // Both branches are needed because a recycled row may still carry the previous row's check
        // state.
        if (position == owner.selectedPos) {
            ((CheckedTextView) returnedConvertView).setChecked(true);
        } else {
            ((CheckedTextView) returnedConvertView).setChecked(false);
        }
        ((CheckedTextView) returnedConvertView).setText(Language.getLangFromPosition(position).getTitle());
        return returnedConvertView;
    }
}
