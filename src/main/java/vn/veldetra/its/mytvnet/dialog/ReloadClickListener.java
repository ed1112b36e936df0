/*
 * Reloads the app from its main screen: with a current activity it resets the user session, then
 * starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP and a reload-all extra. Click index -4.
 */
package vn.veldetra.its.mytvnet.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.main.MainActivity;

/**
 * The reload click listener.
 */
final class ReloadClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no current activity the click does nothing, so session data stays as it was.
        if (MainApp.getCurrentActivity() != null) {
            // need to reset global data
            MainApp.userSession.resetData();
            Intent mainActivityIntent = new Intent(MainApp.getCurrentActivity(), MainActivity.class);
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainActivityIntent.putExtra("MainActivity:mIsReloadAll", true);
            MainApp.getCurrentActivity().startActivity(mainActivityIntent);
        }
    }
}
