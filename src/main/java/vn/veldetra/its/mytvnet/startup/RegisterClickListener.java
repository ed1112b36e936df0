/*
 * Click handler that asks the owning fragment's host to move its pager to page index 1.
 */
package vn.veldetra.its.mytvnet.startup;

import android.view.View;

class RegisterClickListener implements View.OnClickListener {
	final LoginRegisterFragment owner;
	
	RegisterClickListener(LoginRegisterFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.host.switchToPage(1);
	}
}
