/*
 * Login and registration screen: a pager of login and register pages, Facebook sign-in, and the
 * hand-over to MainActivity. Server calls go through the task fragment on one BaseData whose byte
 * id comes from setupData and survives recreation in the saved state. checkMember and loginSuccess
 * each attach their own response listener before sending. Facebook session changes arrive in
 * onSessionStateChange, which makes sure email permission is granted before asking for the user's
 * profile. registerFacebookUser opens a LoginController dialog, and completeLoginRegister, reached
 * through LoginHostActivity, clears the session and opens the main screen.
 */
package vn.veldetra.its.mytvnet.startup;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;

import eu.inmite.android.lib.dialogs.BaseDialogBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.UriLinks;
import vn.veldetra.its.mytvnet.developer.ApiUrlListActivity;
import vn.veldetra.its.mytvnet.dialog.EnterTextDialog;
import vn.veldetra.its.mytvnet.main.MainActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.TopAlertListener;
import vn.veldetra.its.utils.UrlParser;

@SuppressWarnings("deprecation")
public class LoginRegisterActivity extends MyTVNetBaseActivity implements LoginHostActivity {

    /**
     * The Facebook lifecycle helper must receive this activity's create, resume, pause,
     * activity-result, save and destroy calls so the Facebook session is tracked; each of those
     * overrides forwards to it.
     */
    private UiLifecycleHelper facebookHelper;
    private static final String ID_DATA = "LoginRegisterActivity:ID_DATA";

    /**
     * Byte id of this screen's BaseData in the task fragment. The value -2 stays until setupData
     * runs or a saved id is restored.
     */
    private byte idData = -2;
    private ViewPager pager = null;
	boolean hasPendingLogin = false;
	/**
	 * Keeps the profile request from being sent more than once while the session stays open; see
	 * onSessionStateChange.
	 */
	boolean permissionRequested = false;

	private BaseData serverRequest = null;

	/**
	 * Kept so that onPause can dismiss the dialog opened by registerFacebookUser.
	 */
	private LoginController registerFragment = null;

	boolean facebookLoggedIn = false;
	boolean memberExists = false;
	/**
	 * Read from the launching intent in onCreate.
	 */
	boolean relogin = false;
	
	String pendingUriLink;
	String email, password, fullName, userId;

    private Session.StatusCallback sessionCallback = new FacebookSessionCallback(this);

    /**
     * Attached to the shared BaseData by checkMember.
     */
    private final TopAlertListener loginListener = new LoginResponseCallback(this);

    /**
     * Attached to the shared BaseData by loginSuccess.
     */
    private final TopAlertListener registerListener = new RegisterResponseCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // START: Facebook Logic
        facebookHelper = new UiLifecycleHelper(this, sessionCallback);
        // Set up before the rest of onCreate, so the session callback is in place before any other
        // step here runs.
        facebookHelper.onCreate(savedInstanceState);
        // END: Facebook Logic

        if (savedInstanceState != null) {
            // Restores the BaseData id, falling back to -2 when the bundle lacks the key.
            idData = savedInstanceState.getByte(ID_DATA, (byte) -2);
        }

        // Position 0 of this array holds CompleteLoginClickListener, which matches the 0 returned
        // by getClickListenerCompleteLogin.
        dialogClickListeners = new DialogInterface.OnClickListener[]{new CompleteLoginClickListener(this)};
        relogin = getIntent().getBooleanExtra("LoginRegisterActivity:mIsRelogin", false);

        // With a pending login and an empty or null user id in the session, login completes right
        // away.
        if (hasPendingLogin && TextUtils.isEmpty(MainApp.userSession.getId())) {
            completeLoginRegister();
        }
        // When a TCP connection is open, it is closed through the connection service if one exists
        // and directly otherwise. A successful disconnect goes straight to completeLoginRegister,
        // and the login UI is never built. With no connection, the && stops early and no
        // disconnect is tried.
        if (MainApp.isHavingTCPConnection()
                && (MainApp.getTCPConnectionService() != null
                ? MainApp.getTCPConnectionService().disconnectFromServer()
                : MainApp.disconnectTCPConnection())) {
            completeLoginRegister();
        } else {

            setContentView(R.layout.activity_login_register);

            // The action bar stays visible only in developer mode.
            if (!MainApp.isDeveloper(null)) {
                getSupportActionBar().hide();
            }

            LoginRegisterPagerAdapter adapter = new LoginRegisterPagerAdapter(this, getSupportFragmentManager());
            pager = (ViewPager) findViewById(R.id.login_register_pager);
            pager.setAdapter(adapter);

            PagerSlidingTabStrip tabsStrip = (PagerSlidingTabStrip) findViewById(R.id.login_register_pager_tab);
            tabsStrip.setViewPager(pager);
            // With one page or none, the tab strip is hidden because there is nothing to switch
            // between.
            if (adapter.getCount() <= 1) {
                tabsStrip.setVisibility(View.GONE);
            }

            // START: KEY-Hash
            try {
                // Logs a Base64 SHA digest of each signing certificate of the app package. A
                // missing package or missing algorithm is ignored, and the screen loads anyway.
                PackageInfo info = getPackageManager().getPackageInfo("vn.veldetra.its.mytvnet", PackageManager.GET_SIGNATURES);
                for (Signature signature : info.signatures) {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
                }
            } catch (PackageManager.NameNotFoundException e) {
            } catch (NoSuchAlgorithmException e) {
            }
            // END: KEY-Hash
        }
    }

    @Override
    protected void addAdViewToActivity() {
        // setupAdView decides which banner exists. The ad view takes priority, and melvetroView is
        // used only when there is no ad view; either one is inserted as the first child of
        // main_layout.
        setupAdView();
        if (adView != null) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);
            layout.addView(adView, 0);
        } else if (melvetroView != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The fallback view is sized to its content and centered horizontally.
            params.gravity = Gravity.CENTER_HORIZONTAL;
            melvetroView.setLayoutParams(params);
            LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);
            layout.addView(melvetroView, 0);
        }
    }

    /**
     * Asks the server whether the email is already known as a social member; the reply goes to
     * loginListener. Uri.encode escapes the email, so "a+b@c" becomes "a%2Bb%40c".
     */
    final void checkMember(String email) {
        serverRequest = getData(getIdData());
        serverRequest.setListener(loginListener);
        String urlPath = String.format(Locale.US, "/mobile/member/social-check?email=%s", Uri.encode(email));
        // Loading is shown only when forceSendRequest returns true.
        if (getTaskFragment().forceSendRequest(1, new UrlParser(urlPath), serverRequest)) {
            showLoading();
        }
    }

    /**
     * Sends a login with the given email and password, each URL-encoded, and with Build.MODEL in
     * both device fields; the reply goes to registerListener. If the encoding fails, a general
     * error alert is shown instead.
     */
    final void loginSuccess(final String email, final String password) {
        try {
            serverRequest = getData(getIdData());
            serverRequest.setListener(registerListener);
            String urlPath = String.format(Locale.US, "/login?username=%s&password=%s&device_model=%s&device_name=%s",
                    URLEncoder.encode(email, "UTF-8"), URLEncoder.encode(password, "UTF-8"), URLEncoder.encode(Build.MODEL, "UTF-8"), URLEncoder.encode(Build.MODEL, "UTF-8"));
            if (getTaskFragment().forceSendRequest(1, new UrlParser(urlPath), serverRequest)) {
                showLoading();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            showAlert(R.string.error, R.string.errormsg_general, -1);
        }
    }

    /**
     * Opens the LoginController dialog. The three argument keys are the ones its onActivityCreated
     * reads, so renaming a key here leaves that field empty in the dialog.
     */
    final void registerFacebookUser(String fullName, String mail, String fbId) {
        registerFragment = new LoginController();
        Bundle args = new Bundle();
        args.putString("MoviePlayerActivity:mFullName", fullName);
        args.putString("FacebookLoginFragment:mEmail", mail);
        args.putString("FacebookLoginFragment:mId", fbId);
        // The dialog can be closed by a touch outside it as well as by Back.
        args.putBoolean(BaseDialogBuilder.ARG_CANCELABLE_ON_TOUCH_OUTSIDE, true);
        registerFragment.setArguments(args);
        registerFragment.setCancelable(true);
        registerFragment.show(getSupportFragmentManager(), "");
    }

    /**
     * Reacts to Facebook session changes: on an opened session it first makes sure email
     * permission is granted, then requests the user's profile. Closed states lead to no action.
     */
    final void onSessionStateChange(Session session, SessionState state, Exception exception) {
        if (state.isOpened()) {
            // The flag is set before the checks, so repeated opened callbacks do not send a second
            // profile request.
            if (!permissionRequested) {
                permissionRequested = true;
                if (!session.getPermissions().contains("email")) {
                    Session.NewPermissionsRequest permsRequest = new Session.NewPermissionsRequest(this, Arrays.asList("public_profile", "email", "user_friends"));
                    session.requestNewReadPermissions(permsRequest);
                    // The flag is cleared again so that the opened callback after the permission
                    // grant runs this block once more and reaches the profile request.
                    permissionRequested = false;
                } else {
                    // The profile fetch runs asynchronously, and its result goes to
                    // FacebookUserCallback.
                    Request.newMeRequest(session, new FacebookUserCallback(this)).executeAsync();
                }
            }
        } else if (state.isClosed()) {
            if (state == SessionState.CLOSED_LOGIN_FAILED) {
            } else if (state == SessionState.CLOSED) {
            }
        }
    }

    @Override
    public boolean isThisActivityRequireUserInfo() {
        return false;
    }

    @Override
    protected boolean isThisActivityRequireValidUserInfo() {
        return false;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Uses the same -2 fallback as onCreate when the key is absent.
        idData = savedInstanceState.getByte(ID_DATA, (byte) -2);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that the same BaseData can be found by id again after recreation.
        outState.putByte(ID_DATA, idData);
        super.onSaveInstanceState(outState);

        facebookHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        facebookHelper.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        facebookHelper.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onPause() {
        super.onPause();
        facebookHelper.onPause();
        if (registerFragment != null) {
            // A registration dialog still referenced here is dismissed on every pause.
            registerFragment.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        facebookHelper.onDestroy();
    }

    @Override
    public void completeLoginRegister() {
        String uriLink = null;
        Bundle bundle = getIntent().getExtras();
        String tmp = null;
        if (bundle != null) {
            tmp = bundle.getString("LoginRegisterActivity:mUriLink");
        }
        // Only a link that UriLinks.isValidUriLink accepts is forwarded; a missing or rejected
        // link is dropped.
        if (UriLinks.isValidUriLink(tmp)) {
            uriLink = tmp;
        }
        MainApp.userSession.clearData();

        Intent i = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task, so the main
        // screen ends up on top.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (uriLink != null) {
            i.putExtra("MainActivity:mUriLink", uriLink);
        }
        startActivity(i);
        // Android applies a custom transition only when this is called right after startActivity
        // or finish.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    public void switchToPage(int index) {
        // Smooth-scrolls to the page. pager is assigned only on onCreate's UI path.
        pager.setCurrentItem(index, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_login_register, menu);

        // Outside developer mode, both developer menu items are hidden and disabled.
        if (!MainApp.isDeveloper(null)) {
            MenuItem item = menu.findItem(R.id.action_show_api_list);
            item.setVisible(false);
            item.setEnabled(false);

            item = menu.findItem(R.id.action_play_video);
            item.setVisible(false);
            item.setEnabled(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_show_api_list:
                Intent intent = new Intent(this, ApiUrlListActivity.class);
                startActivity(intent);
                break;
            case R.id.action_play_video:
                EnterTextDialog d = EnterTextDialog.newDialog(new LoginVideoDialogListener(this), true);
                d.show(getSupportFragmentManager(), "playVideoUrlDialog");
                break;
        }
        // super is called for every item, whether or not it was handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int setupData() {
        // Registers an empty BaseData with the task fragment and keeps the byte id it returns;
        // checkMember, loginSuccess and LoginController look the data up by this id.
        idData = getTaskFragment().setData(new BaseData(null));
        return 1;
    }

    @Override
    public byte getIdData() {
        return idData;
    }

    @Override
    public byte getClickListenerCompleteLogin() {
        return 0;
    }

}
