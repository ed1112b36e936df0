/*
 * Supplies the pages of the login/register pager. Normally there are two pages, login and
 * register, and in relogin mode only the login page. Each page is a new LoginRegisterFragment that
 * receives its layout id and the relogin flag as arguments.
 */
package vn.veldetra.its.mytvnet.startup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Locale;

import vn.veldetra.its.mytvnet.R;

public class LoginRegisterPagerAdapter extends FragmentPagerAdapter {

	protected final String[] titles;
	protected final int[] layouts = { R.layout.fragment_login_page,
			R.layout.fragment_register_page };
	protected final String[] singleTitles;
	protected final int[] singleLayouts = { R.layout.fragment_login_page, };

	protected String[] pageTitles;
	protected int[] pageLayouts;
	final LoginRegisterActivity activity;

	public LoginRegisterPagerAdapter(LoginRegisterActivity activity,
			FragmentManager fm) {
		super(fm);
		this.activity = activity;
		// Titles come from the activity's resources, so they are built once it is set
		titles = new String[] { activity.getResources().getText(
				R.string.login).toString(), activity.getResources().getText(
				R.string.register).toString() };
		singleTitles = new String[] { activity.getResources().getText(
				R.string.login).toString() };

		// The set of pages is fixed here, so a later change to activity.relogin does not change
		// the page count or titles. getItem, however, reads the flag each time it runs.
		if (activity.relogin) {
			pageTitles = singleTitles;
			pageLayouts = singleLayouts;
		} else {
			pageTitles = titles;
			pageLayouts = layouts;
		}
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment is built on each call; FragmentPagerAdapter calls getItem only when it
		// holds no fragment for that position.
		Fragment fragment = new LoginRegisterFragment();
		Bundle args = new Bundle();
		// position must be below getCount, because the layout array has exactly that many entries.
		args.putInt("LoginRegisterFragment:iLayout", pageLayouts[position]);
		args.putBoolean("LoginRegisterFragment:mIsRelogin", activity.relogin);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return pageTitles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are upper-cased using the device's default locale.
		return pageTitles[position].toUpperCase(Locale.getDefault());
	}
}
