/*
 * Copies the email, full name and id from the Facebook user profile onto the login-register
 * activity, closes the open Facebook session, then asks the activity to check whether that email
 * already belongs to a member.
 */
package vn.veldetra.its.mytvnet.startup;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

class FacebookUserCallback implements Request.GraphUserCallback {
    final LoginRegisterActivity activity;

    @Override
    public void onCompleted(GraphUser user, Response response) {
        // A null user returns here and leaves the activity's state unchanged.
        if (user == null)
            return;
        try {
            // If the profile has no email entry, get returns null and toString throws, which sends
            // control to the catch block.
            activity.email = user.asMap().get("email").toString();
            // The full name is built as the last name, a space, then the first name.
            activity.fullName = (new StringBuilder()).append(user.getLastName()).append(" ").append(user.getFirstName()).toString();
            activity.userId = user.getId();
            Session session = Session.getActiveSession();
            if (session != null && session.isOpened())
                session.closeAndClearTokenInformation();
            activity.checkMember(activity.email);
        } catch (Exception e) {
            activity.facebookLoggedIn = false;
            Session session = Session.getActiveSession();
            if (session != null && session.isOpened())
                session.closeAndClearTokenInformation();
        }
    }

    FacebookUserCallback(LoginRegisterActivity activity) {
        this.activity = activity;
    }
}
