/*
 * Callbacks that fragments and dialogs use to reach their hosting login activity.
 */
package vn.veldetra.its.mytvnet.startup;

public interface LoginHostActivity {

	public void completeLoginRegister();

	public void switchToPage(int index);

	public byte getClickListenerCompleteLogin();
	public byte getIdData();
}
