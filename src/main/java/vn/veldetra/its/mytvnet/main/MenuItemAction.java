package vn.veldetra.its.mytvnet.main;

/**
 * What an entry of the drawer menu does when it is picked.
 */
interface MenuItemAction {
	void execute();
}
