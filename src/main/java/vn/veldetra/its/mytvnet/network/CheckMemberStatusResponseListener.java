/*
 * Reads the first object of a member-status JSON response and copies message, SMS, member and
 * device details into the member session and the global MainApp.userSession, then picks one
 * CheckMemberStatusListener callback. Before parsing, it waits on the fragment's monitor until the
 * fragment is started, and it drops the response with data status 0 if the fragment is destroyed,
 * its activity is no longer current, or the wait is interrupted. Each outcome records a
 * member-status byte in both sessions before the call. Outcomes that clear userSession do so
 * before calling back. Unmatched shapes and JSON errors end in onError with code 4.
 */
package vn.veldetra.its.mytvnet.network;

import android.util.Log;

import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.model.UserInfo;

class CheckMemberStatusResponseListener implements Response.Listener<JSONArray> {
    final TaskFragment fragment;
    final UserInfo memberSession;

    CheckMemberStatusResponseListener(TaskFragment fragment, UserInfo memberSession) {
        this.fragment = fragment;
        this.memberSession = memberSession;
    }

    @Override
    public void onResponse(JSONArray responseJsonArray) {
        Log.i("TaskFragment", "onCheckMemberStatusResponse");
        // Wait until the fragment is started again; give up if it was destroyed or belongs to another activity
        synchronized (fragment) {
            while (!fragment.started) {
                // Comparing with MainApp.getCurrentActivity() drops a response meant for a
                // replaced activity instead of waiting for a fragment attached to it.
                if (fragment.destroyed || fragment.getActivity() != MainApp.getCurrentActivity()) {
                    memberSession.setDataStatus((byte) 0);
                    return;
                }
                Log.i("TaskFragment", "onCheckMemberStatusResponse:waiting for the new activity is ready");
                try {
                    fragment.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    memberSession.setDataStatus((byte) 0);
                    return;
                }
            }
        }
        // The status is set to 3 before any parsing, so it stays 3 even when parsing below fails
        // and onError is reported.
        memberSession.setDataStatus((byte) 3);
        Log.i("TaskFragment", "onCheckMemberStatusResponse:set data status to be updated");
        // The listener is read once, after the wait, so it is whichever listener the session holds
        // at that moment.
        CheckMemberStatusListener caller = memberSession.getCheckMemberStatusListener();
        try {
            // Only index 0 is read; an empty array throws JSONException and ends in onError with
            // code 4.
            JSONObject json = responseJsonArray.getJSONObject(0);
            // tid updates MainApp's time offset and sets the global session's status to 3,
            // whichever session this check was for.
            if (json.has("tid")) {
                String tid = json.getString("tid");
                MainApp.updateDeltaT(tid);
                MainApp.userSession.setDataStatus((byte) 3);
            }
            if (json.has("message")) {
                memberSession.setServerMessage(json.getString("message"));
                // Fields written to memberSession are mirrored to MainApp.userSession when the two
                // are different objects; the identity check avoids writing the same object twice.
                if (memberSession != MainApp.userSession) {
                    MainApp.userSession.setServerMessage(json.getString("message"));
                }
            }
            if (json.has("ads")) {
                // An ads value of 1 turns ads on; any other integer turns them off.
                MainApp.setShowAd(json.getInt("ads") == 1);
            }
            // Both keys must be present; one without the other leaves the SMS details unchanged.
            if (json.has("mobile_code") && json.has("text_message")) {
                memberSession.setMobileSMS(
                        json.getString("mobile_code"),
                        json.getString("text_message")
                );
                if (memberSession != MainApp.userSession) {
                    MainApp.userSession.setMobileSMS(
                            json.getString("mobile_code"),
                            json.getString("text_message")
                    );
                }
            }
            // A response without an error key falls to the else below: userSession is cleared and
            // onError with code 4 follows.
            if (json.has("error")) {
                String error = json.getString("error");
                // Every key read from member_info here, except product_info and user_type, must be
                // present. Otherwise a getter throws and the check ends in onError with code 4,
                // and fields already written keep their new values.
                if (json.has("member_info")) {
                    JSONObject memberInfo = json.getJSONObject("member_info");
                    String userId = memberInfo.getString("id");
                    memberSession.setId(userId);
                    if (memberSession != MainApp.userSession) {
                        MainApp.userSession.setId(userId);
                    }
                    MainApp.userSession.setUserMoney(memberInfo.getLong("account_money"));
                    MainApp.userSession.setUserSubMoney(memberInfo.getLong("sub_account_money"));
                    MainApp.userSession.setId(memberInfo.getString("id"));
                    MainApp.userSession.setEmail(memberInfo.getString("email"));
                    MainApp.userSession.setFullName(memberInfo.getString("fullname"));
                    MainApp.userSession.setIdentifyNumber(memberInfo.getString("identify"));
                    MainApp.userSession.setMobile(memberInfo.getString("mobile"));
                    MainApp.userSession.setPackageId(memberInfo.getInt("product_id"));
                    // plan_type is narrowed to a byte, so values outside -128..127 wrap; for
                    // example, 200 becomes -56.
                    MainApp.userSession.setPlanPackageType((byte) memberInfo.getInt("plan_type"));
                    if (memberInfo.has("product_info")) {
                        JSONObject productInfo = memberInfo.getJSONObject("product_info");
                        MainApp.userSession.setPackageName(productInfo.getString("product_name"));
                    }
                    if (memberInfo.has("user_type")) {
                        byte userType = (byte) memberInfo.getInt("user_type");
                        memberSession.setUserType(userType);
                        if (memberSession != MainApp.userSession) {
                            MainApp.userSession.setUserType(userType);
                        }
                        // On the developer path, the server version is read from v (a missing or
                        // non-integer v is only logged) and developerList is created if absent;
                        // otherwise the list is cleared and set to null.
                        if (MainApp.isDeveloper(null)) {
                            try {
                                MainApp.setServerVersion(json.getInt("v"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (MainApp.developerList == null) {
                                MainApp.developerList = new ArrayList<>();
                            }
                        } else {
                            if (MainApp.developerList != null) {
                                MainApp.developerList.clear();
                                MainApp.developerList = null;
                            }
                        }
                    }
                } else {
                    // Without member_info, a bare member_id still updates the id in both sessions.
                    if (json.has("member_id")) {
                        String memberId = json.getString("member_id");
                        memberSession.setId(memberId);
                        if (memberSession != MainApp.userSession) {
                            MainApp.userSession.setId(memberId);
                        }
                    }
                }

                // deviceInfo stays null when device_info is absent, and the null tests below then
                // skip the password_changed and status_login checks.
                JSONObject deviceInfo = null;
                if (json.has("device_info")) {
                    deviceInfo = json.getJSONObject("device_info");
                    if (deviceInfo.has("id")) {
                        String deviceId = deviceInfo.getString("id");
                        memberSession.setDeviceId(deviceId);
                        if (memberSession != MainApp.userSession) {
                            MainApp.userSession.setDeviceId(deviceId);
                        }
                    }
                    if (deviceInfo.has("name")) {
                        String deviceName = deviceInfo.getString("name");
                        memberSession.setDeviceName(deviceName);
                        if (memberSession != MainApp.userSession) {
                            MainApp.userSession.setDeviceName(deviceName);
                        }
                    }
                }

                // For error "2" with member_status "-2", the checks run in order: password_changed
                // 1 gives relogin (status 4), status_login 0 gives must-login (status 9,
                // userSession cleared), and anything else gives in debt (status 1). A missing
                // member_status throws, and any other value falls through to onError with code 4.
                // Example: password_changed 1 together with status_login 0 gives relogin, because
                // that check comes first.
                if ("2".equals(error)) {
                    String memberStatus = json.getString("member_status");
                    if ("-2".equals(memberStatus)) {
                        // getInt throws if deviceInfo lacks password_changed or status_login,
                        // which also ends in onError with code 4.
                        if (deviceInfo != null && deviceInfo.getInt("password_changed") == 1) {
                            memberSession.setMemberStatus((byte) 4);
                            if (memberSession != MainApp.userSession) {
                                MainApp.userSession.setMemberStatus((byte) 4);
                            }
                            caller.onMemberMustRelogin("");
                            return;
                        }
                        if (deviceInfo != null && deviceInfo.getInt("status_login") == 0) {
                            memberSession.setMemberStatus((byte) 9);
                            if (memberSession != MainApp.userSession) {
                                MainApp.userSession.setMemberStatus((byte) 9);
                            }
                            // clearData(false) runs before the callback, so the listener already
                            // sees the cleared global session.
                            MainApp.userSession.clearData(false);
                            caller.onMemberMustLogin("");
                            return;
                        }
                        memberSession.setMemberStatus((byte) 1);
                        if (memberSession != MainApp.userSession) {
                            MainApp.userSession.setMemberStatus((byte) 1);
                        }
                        // The in-debt and relogin outcomes keep userSession data (relogin fills in
                        // the member id from it). The login outcome above clears it.
                        caller.onMemberInDebt(memberSession.getServerMessage());
                        return;
                    }
                } else if ("1".equals(error)) {
                    // For error "1", only device_registered "0" is handled (status 3, userSession
                    // cleared); other values fall through to onError with code 4, and a missing
                    // key throws to the same end.
                    String deviceRegistered = json.getString("device_registered");
                    if ("0".equals(deviceRegistered)) {
                        memberSession.setMemberStatus((byte) 3);
                        if (memberSession != MainApp.userSession) {
                            MainApp.userSession.setMemberStatus((byte) 3);
                        }
                        MainApp.userSession.clearData(false);
                        caller.onDeviceNotExist(memberSession.getServerMessage());
                        return;
                    }
                } else if ("0".equals(error)) {
                    // For error "0", the member counts as OK only when device_registered,
                    // member_info and device_info are all present. The same relogin and login
                    // checks run first, then status 0 and onMemberOK. If any of the three keys is
                    // missing, the code falls through to onError with code 4.
                    if (json.has("device_registered") && json.has("member_info") && json.has("device_info")) {
                        if (deviceInfo != null && deviceInfo.getInt("password_changed") == 1) {
                            memberSession.setMemberStatus((byte) 4);
                            if (memberSession != MainApp.userSession) {
                                MainApp.userSession.setMemberStatus((byte) 4);
                            }
                            caller.onMemberMustRelogin("");
                            return;
                        }
                        if (deviceInfo != null && deviceInfo.getInt("status_login") == 0) {
                            memberSession.setMemberStatus((byte) 9);
                            if (memberSession != MainApp.userSession) {
                                MainApp.userSession.setMemberStatus((byte) 9);
                            }
                            MainApp.userSession.clearData(false);
                            caller.onMemberMustLogin("");
                            return;
                        }
                        memberSession.setMemberStatus((byte) 0);
                        if (memberSession != MainApp.userSession) {
                            MainApp.userSession.setMemberStatus((byte) 0);
                        }
                        caller.onMemberOK(memberSession.getServerMessage());
                        return;
                    }
                } else if ("-1".equals(error)) {
                    // For error "-1", the tests run in order: version_expired "1" (status 5),
                    // member_exist "0" (status 6), member_status "0" (relogin or login checks,
                    // else not active, status 2) or "-1" (locked, status 7), then device_status
                    // "0" (status 8). Example: version_expired "1" together with member_status
                    // "-1" reports only the expired version.
                    if (json.has("version_expired") && "1".equals(json.getString("version_expired"))) {
                        memberSession.setMemberStatus((byte) 5);
                        if (memberSession != MainApp.userSession) {
                            MainApp.userSession.setMemberStatus((byte) 5);
                        }
                        MainApp.userSession.clearData(false);
                        caller.onAppVersionExpired(memberSession.getServerMessage());
                        return;
                    } else if (json.has("member_exist") && "0".equals(json.getString("member_exist"))) {
                        memberSession.setMemberStatus((byte) 6);
                        if (memberSession != MainApp.userSession) {
                            MainApp.userSession.setMemberStatus((byte) 6);
                        }
                        MainApp.userSession.clearData(false);
                        caller.onMemberNotExists(memberSession.getServerMessage());
                        return;
                    } else if (json.has("member_status")) {
                        if ("0".equals(json.getString("member_status"))) {
                            if (deviceInfo != null && deviceInfo.getInt("password_changed") == 1) {
                                memberSession.setMemberStatus((byte) 4);
                                if (memberSession != MainApp.userSession) {
                                    MainApp.userSession.setMemberStatus((byte) 4);
                                }
                                caller.onMemberMustRelogin("");
                                return;
                            }
                            if (deviceInfo != null && deviceInfo.getInt("status_login") == 0) {
                                memberSession.setMemberStatus((byte) 9);
                                if (memberSession != MainApp.userSession) {
                                    MainApp.userSession.setMemberStatus((byte) 9);
                                }
                                MainApp.userSession.clearData(false);
                                caller.onMemberMustLogin("");
                                return;
                            }
                            memberSession.setMemberStatus((byte) 2);
                            if (memberSession != MainApp.userSession) {
                                MainApp.userSession.setMemberStatus((byte) 2);
                            }
                            caller.onMemberNotActive(memberSession.getServerMessage());
                            return;
                        } else if ("-1".equals(json.getString("member_status"))) {
                            memberSession.setMemberStatus((byte) 7);
                            if (memberSession != MainApp.userSession) {
                                MainApp.userSession.setMemberStatus((byte) 7);
                            }
                            MainApp.userSession.clearData(false);
                            caller.onMemberIsLocked(memberSession.getServerMessage());
                            return;
                        }
                    }
                    // Reached when member_status is absent or is neither "0" nor "-1".
                    if (json.has("device_status")) {
                        if ("0".equals(json.getString("device_status"))) {
                            memberSession.setMemberStatus((byte) 8);
                            if (memberSession != MainApp.userSession) {
                                MainApp.userSession.setMemberStatus((byte) 8);
                            }
                            MainApp.userSession.clearData(false);
                            caller.onDeviceNotActive(memberSession.getServerMessage());
                            return;
                        }
                    }
                }
                // Any error value or combination not matched above ends here, with userSession
                // cleared and code 4 sent along with the stored server message.
                MainApp.userSession.clearData(false);
                caller.onError((byte) 4, memberSession.getServerMessage());
            }
            else {
                MainApp.userSession.clearData(false);
                caller.onError((byte) 4, memberSession.getServerMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MainApp.userSession.clearData(false);
            caller.onError((byte) 4, memberSession.getServerMessage());
        }
    }
}
