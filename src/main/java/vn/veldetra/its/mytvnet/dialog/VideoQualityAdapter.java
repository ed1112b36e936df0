/*
 * Supplies the four video quality entries for the settings dialog's quality spinner, with auto
 * first and then low, medium and high from resources. The listeners store position minus one, so
 * the saved values are -1 for auto and 0, 1 and 2 for low, medium and high.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;

class VideoQualityAdapter extends BaseAdapter {
   final UserSettingDialog owner;

   protected final String[] qualityNames;

   VideoQualityAdapter(UserSettingDialog owner) {
      super();
      this.owner = owner;
      // Inserting an entry shifts every stored value after it, because the saved value is derived
      // from this order.
      qualityNames = new String[] {
         owner.getResources().getText(R.string.auto).toString(),
         owner.getResources().getText(R.string.profile_quality_low).toString(),
         owner.getResources().getText(R.string.profile_quality_medium).toString(),
         owner.getResources().getText(R.string.profile_quality_high).toString()
      };
   }

   @Override
   public int getCount() {
      return qualityNames.length;
   }

   @Override
   public Object getItem(int position) {
      // Callers use the position, not an item object.
      return null;
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
         LayoutInflater li = (LayoutInflater) MainApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         convertView = li.inflate(R.layout.list_item_default, parent, false);
      }
      ((TextView) convertView).setText(qualityNames[position]);
      ((TextView) convertView).setGravity(Gravity.CENTER);

      return convertView;
   }
}
