/*
 * Supplies the two video engine entries for the settings dialog's engine spinner, with names
 * loaded once from resources in the constructor. Position 0 is the hardware entry and 1 the
 * software entry, and HardwareEngineSelectListener stores that position directly.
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

class VideoEngineAdapter extends BaseAdapter {
   final UserSettingDialog owner;

   protected final String[] engineNames;

   VideoEngineAdapter(UserSettingDialog owner) {
      super();
      this.owner = owner;
      // Order matters here: it defines the stored value 0 or 1.
      engineNames = new String[] {
         owner.getResources().getText(R.string.profile_video_engine_hw).toString(),
         owner.getResources().getText(R.string.profile_video_engine_sw).toString()
      };
   }

   @Override
   public int getCount() {
      return engineNames.length;
   }

   @Override
   public Object getItem(int position) {
      // No item object is provided; the position itself is the value callers use.
      return null;
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // Only a missing row is inflated; recycled rows just get new text and centring.
      if (convertView == null) {
         LayoutInflater li = (LayoutInflater) MainApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         convertView = li.inflate(R.layout.list_item_default, parent, false);
      }
      ((TextView) convertView).setText(engineNames[position]);
      ((TextView) convertView).setGravity(Gravity.CENTER);

      return convertView;
   }
}
