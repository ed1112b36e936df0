/*
 * Declares four getters that return byte ids, plus a logout action.
 */
package vn.veldetra.its.mytvnet.profile;

public interface ProfileSession {

    byte getIdDataUserInfo();

    byte getIdDataSendActiveEmail();

    byte getIdDataUpdatePassword();

    byte getIdDataUpdateUserDetail();

    void logout();

}
