/*
 * Stores the checked radio button's id, narrowed to a byte, in the package dialog's selectedViewId
 * and refreshes the summary with flag true.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.widget.RadioGroup;

class OptionCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final PackageChangeDialog setup;
    OptionCheckedListener(PackageChangeDialog setup){
        this.setup = setup;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        setup.selectedViewId = (byte)i;
        setup.updateSummary(true);
    }
}
