/*
 * Records the tapped row as the dialog's selectedPos and refreshes the adapter so the list redraws
 * which row is selected.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.view.View;
import android.widget.AdapterView;

class LanguageItemClickListener implements AdapterView.OnItemClickListener {
    final LanguageSelectionDialog dialog;
    LanguageItemClickListener(LanguageSelectionDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        dialog.selectedPos = (byte)i;
        dialog.adapter.notifyDataSetChanged();
    }
}
