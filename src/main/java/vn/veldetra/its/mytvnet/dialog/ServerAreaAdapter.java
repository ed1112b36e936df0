/*
 * Supplies the server area spinner of the user settings dialog. It pairs cityNames, display
 * strings loaded from resources, with cityCodes, the codes written to preferences, by index:
 * getView shows the name, getItemCode returns the code for a chosen position, and getPosition maps
 * a stored code back to a position to preselect. Both arrays must keep the same length and order,
 * since getCount uses cityCodes while getView indexes cityNames.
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

class ServerAreaAdapter extends BaseAdapter {
   final UserSettingDialog owner;

   /**
    * Built in the constructor from the owner's resources, so the owner must be able to supply
    * resources when the adapter is created.
    */
   protected final String[] cityNames;

   // Server area codes saved to preferences, in the same order as cityNames
   protected final String[] cityCodes = {
      "",
      "hanoi",
      "quangtri",
      "binhdinh",
      "khanhhoa",
      "namdinh",
      "danang",
      "haiphong",
      "thaibinh",
      "phutho",
      "quangnam",
      "kontum",
      "nghean",
      "thanhhoa",
      "daklak",
      "hcm",
      "quangninh",
      "hue",
      "thainguyen",
      "haiduong",
      "binhduong",
      "cantho",
      "camau",
      "binhthuan",
      "quangngai",
      "vinhphuc",
      "vungtau",
      "dongthap"
   };

   ServerAreaAdapter(UserSettingDialog owner) {
      super();
      this.owner = owner;
      // Index 0 is the auto entry, paired with the first code; the remaining 27 entries follow
      // cityCodes one to one.
      cityNames = new String[] {
         owner.getResources().getText(R.string.auto).toString(),
         owner.getResources().getText(R.string.hanoi).toString(),
         owner.getResources().getText(R.string.quangtri).toString(),
         owner.getResources().getText(R.string.binhdinh).toString(),
         owner.getResources().getText(R.string.khanhhoa).toString(),
         owner.getResources().getText(R.string.namdinh).toString(),
         owner.getResources().getText(R.string.danang).toString(),
         owner.getResources().getText(R.string.haiphong).toString(),
         owner.getResources().getText(R.string.thaibinh).toString(),
         owner.getResources().getText(R.string.phutho).toString(),
         owner.getResources().getText(R.string.quangnam).toString(),
         owner.getResources().getText(R.string.kontum).toString(),
         owner.getResources().getText(R.string.nghean).toString(),
         owner.getResources().getText(R.string.thanhhoa).toString(),
         owner.getResources().getText(R.string.daklak).toString(),
         owner.getResources().getText(R.string.hcm).toString(),
         owner.getResources().getText(R.string.quangninh).toString(),
         owner.getResources().getText(R.string.hue).toString(),
         owner.getResources().getText(R.string.thainguyen).toString(),
         owner.getResources().getText(R.string.haiduong).toString(),
         owner.getResources().getText(R.string.binhduong).toString(),
         owner.getResources().getText(R.string.cantho).toString(),
         owner.getResources().getText(R.string.camau).toString(),
         owner.getResources().getText(R.string.binhthuan).toString(),
         owner.getResources().getText(R.string.quangngai).toString(),
         owner.getResources().getText(R.string.vinhphuc).toString(),
         owner.getResources().getText(R.string.vungtau).toString(),
         owner.getResources().getText(R.string.dongthap).toString()
      };
   }

   /**
    * Linear search: "danang" returns 6; a code not in the list, including null, falls back to 0,
    * the same position as the auto entry.
    */
   public int getPosition(String code) {
      int r = 0;
      for (String c : cityCodes) {
         if (c.equals(code)) {
            return r;
         }
         r++;
      }
      return 0;
   }

   @Override
   public int getCount() {
      return cityCodes.length;
   }

   @Override
   public Object getItem(int position) {
      // Returns null for every position, so callers get the code through getItemCode instead.
      return null;
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   public String getItemCode(int position) {
      // No bounds check; a position outside 0 to 27 throws ArrayIndexOutOfBoundsException.
      return cityCodes[position];
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // A recycled row is reused as-is and only a missing one is inflated; the casts require the
      // layout's root to be a TextView.
      if (convertView == null) {
         LayoutInflater li = (LayoutInflater) MainApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         convertView = li.inflate(R.layout.list_item_default, parent, false);
      }
      ((TextView) convertView).setText(cityNames[position]);
      ((TextView) convertView).setGravity(Gravity.CENTER);

      return convertView;
   }
}
