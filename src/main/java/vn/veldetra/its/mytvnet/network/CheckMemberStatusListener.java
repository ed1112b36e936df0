/*
 * Declares one callback per account or device outcome of a member-status check, each carrying the
 * server message (sometimes empty), plus onError for byte-coded failures.
 */
package vn.veldetra.its.mytvnet.network;

public interface CheckMemberStatusListener {
    void onMemberOK(String serverMessage);

    void onMemberInDebt(String serverMessage);

    void onMemberNotActive(String serverMessage);

    void onDeviceNotActive(String serverMessage);

    void onDeviceNotExist(String serverMessage);

    void onAppVersionExpired(String serverMessage);

    void onMemberIsLocked(String serverMessage);

    void onMemberNotExists(String serverMessage);

    void onMemberMustLogin(String serverMessage);

    void onMemberMustRelogin(String serverMessage);

    void onError(byte errorCode, String serverMessage);
}
