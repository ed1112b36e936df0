/*
 * Supplies the three profile tabs. getItem creates a new fragment for each position (0 user
 * details, 1 settings, 2 cash-in), and the titles array sets both the count and the tab labels.
 */
package vn.veldetra.its.mytvnet.profile;

import android.support.v4.app.Fragment;

import java.util.Locale;

import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.dialog.UserSettingDialog;

public class ProfilePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	protected final String[] titles;
	final MainProfileActivity activity;

	public ProfilePagerAdapter(MainProfileActivity activity, android.support.v4.app.FragmentManager fm) {
		super(fm);
		this.activity = activity;
		// Title order must match the getItem cases, and CashInTabListener counts on index 2 being
		// cash-in.
		titles =
			new String[]{
					activity.getResources().getText(R.string.profile_info).toString(),
					activity.getResources().getText(R.string.profile_setting).toString(),
					activity.getResources().getText(R.string.profile_cashin).toString()};
	}

	@Override
	public Fragment getItem(int position) {
		Fragment page;
		switch (position) {
			case 0:
				page = new UserDetailFragment();
				break;
			case 1:
				page = new UserSettingDialog();
				break;
			case 2:
				page = new CashInFragment();
				break;
			// Never reached while getCount is 3.
			default:
				page = new Fragment();
		}
		return page;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are uppercased with the device's default locale each time they are asked for.
		return titles[position].toUpperCase(Locale.getDefault());
	}
}
