/*
 * Host callbacks for the package change dialog; both return byte values.
 */
package vn.veldetra.its.mytvnet.dialog;

public interface SetupCallbacks {
    byte getClickListenerCashin();
    byte getIdDataChangePackage();
}
