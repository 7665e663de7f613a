/*
 * Acts as the entry screen: decides where the app goes next, then finishes immediately. onCreate
 * keeps any "push_cnt" extra in a static field, stores a default keyboard height when none is
 * saved, and passes the launch intent to checkForDeeplinks. An "slb" link with host OnboardingView
 * logs in with the link's ticket, and one with host LoginView logs out and opens login. Every
 * other intent goes to proceedWithNormalFlow, which picks the main, onboarding or login screen
 * from task state, the stored user and preferences. The callbacks for the token login and the
 * onboarding flag sync can run after this activity has finished.
 */
package com.melrerio.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import com.melrerio.application.MelrerioApplication;
import com.melrerio.gcm.GcmHelper;
import com.melrerio.mobile.R;
import com.melrerio.utils.UserUtils;
import com.elrelix.models.LoginWrapper;
import com.elrelix.models.userinfo.UserLoggedInfo;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;
import com.elrelix.utils.SharedPreferencesUtils;

import java.util.Iterator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StartupActivity extends Activity {

    /**
     * The field is static, so it is reset at the top of every onCreate; otherwise a value from an
     * earlier launch would carry into a later one.
     */
    private static String push_cnt = "";

    private MelrerioApplication globApp;
    private UserLoggedInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);

        push_cnt = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("push_cnt")) {
                push_cnt = bundle.getString("push_cnt");
                bundle.remove("push_cnt");
            }
        }

        globApp = (MelrerioApplication) this.getApplication();
        globApp.GALogScreen("Application started");
        user = globApp.getUserLoggedInfo();

        // Runs only when no height is stored yet. The default is 40% of the display height, so a
        // display 1920 px tall stores 768.
        if (globApp.getKeyboardHeight() == 0) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int height = size.y;
            globApp.setKeyboardHeight((int) (height * 0.4));
        }

        checkForDeeplinks(getIntent());
        // finish runs right after dispatch, so only the activities started along the way remain on
        // screen.
        finish();

    }

    private void checkIfNewVersion(){
        Log.i("GCM", "check");
        // Runs only when the stored version code is lower than the installed one. It saves the new
        // code first, then checks Play Services and registers for push again.
        if (globApp.getMelrerioVersionCode() < globApp.getApplicationVersionCode(getApplicationContext())) {
            Log.i("GCM", "check for new");
            globApp.setMelrerioVersionCode(getApplicationContext());
            GcmHelper.checkPlayServices(this);
            GcmHelper.registerInBackground(getApplicationContext(), this, true);
        }
    }

    private void goToOnboardingProcess() {
        Intent intent = new Intent(this, SuggestionToConnectActivity.class);
        startActivity(intent);
    }

    private void goToMainActivity() {

        synchronizeOnboardingFlagIfNeccessary();

        Intent intent = new Intent(this, MainActivity.class);
        if (push_cnt != null) {
            intent.putExtra("push_cnt", push_cnt);
        }

        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(null);
    }

    /**
     * Scans up to 1024 running tasks for the first one whose base activity is in this package. It
     * returns true when that task holds a single activity, or two when push_cnt is non-empty. If
     * the list is empty or no task matches, it returns true. A false result means the app is
     * already running, so nothing new is started.
     */
    private boolean needStartApp() {
        boolean result = true;
        ActivityManager.RunningTaskInfo info;
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1024);

        if (!runningTaskInfo.isEmpty()) {
            String ourAppPackageName = getPackageName();
            Iterator<ActivityManager.RunningTaskInfo> iterator = runningTaskInfo.iterator();
            while (iterator.hasNext()) {
                info = iterator.next();
                String notificationPackageName = info.baseActivity.getPackageName();
                if (ourAppPackageName.equals(notificationPackageName)) {
                    // Examples: numActivities 2 with a non-empty push_cnt gives true, while 2 with
                    // an empty push_cnt gives false.
                    result = (info.numActivities == 1 || (push_cnt.length() > 0 && info.numActivities == 2));
                    break;
                }
            }
        }

        return result;
    }

    private void synchronizeOnboardingFlagIfNeccessary() {
        // Only acts while the preference marks the flag as unsent. Success records it as sent, and
        // failure records it as unsent, so the next trip to the main screen tries again.
        if (SharedPreferencesUtils.shouldSendOnboardingFlagToServer()) {
            final MelrerioApplication application = (MelrerioApplication) getApplication();
            ServiceCalls restService = RestAPIFactory.getRestService();
            restService.skipOnboardingProcessNextTime(application.getTicket(), true, "", new Callback<Boolean>() {
                @Override
                public void success(Boolean s, Response response) {
                    SharedPreferencesUtils.setOnboardingFlagSentToServer(true);
                }

                @Override
                public void failure(RetrofitError error) {
                    SharedPreferencesUtils.setOnboardingFlagSentToServer(false);
                    Toast.makeText(application, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void checkForDeeplinks(Intent intent) {

        boolean proceedNormalFlow = true;

        try {
            Uri data = intent.getData();
            // If the action, data or scheme is null, the exception thrown here is caught below,
            // and the intent is treated as an ordinary launch.
            if (intent.getAction().equals(Intent.ACTION_VIEW) && data.getScheme().equals("slb")) {

                // handle the deeplink
                String deepLinkPath = data.getHost();

                if (deepLinkPath != null) {
                    switch (deepLinkPath) {
                        case "OnboardingView":
                            proceedNormalFlow = false;
                            // The link's "ticket" query parameter is used as the login token.
                            String ticket = data.getQueryParameter("ticket");
                            Log.d("Onboarding", "OnboardingView " + ticket);
                            loginUserViaToken(ticket);
                            break;
                        case "LoginView":
                            Log.d("Onboarding", "LoginView");
                            proceedNormalFlow = false;
                            logoutAnyoneAndShowLogin();
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            // ignore
        }

        // This runs unless one of the deep-link cases cleared the flag, including when an
        // exception was thrown after the flag was cleared.
        if (proceedNormalFlow) {
            proceedWithNormalFlow();
        }
    }

    private void proceedWithNormalFlow() {
        // When needStartApp returns false, nothing is started, and finishing just reveals the
        // existing task.
        if (needStartApp()) {
            if (user != null) {
                checkIfNewVersion();

                boolean skipOnboardingProcess = SharedPreferencesUtils.shouldSkipOnboardingProcess();
                if (skipOnboardingProcess) {
                    goToMainActivity();
                } else {
                    goToOnboardingProcess();
                }
                // The registration id is sent with true when a user is stored and with false
                // otherwise.
                GcmHelper.sendRegistrationIdToBackend(globApp, true);
            } else {
                GcmHelper.sendRegistrationIdToBackend(globApp, false);

                Intent i = new Intent(this, LoginActivity.class);
                // push_cnt is passed on to login even when it is empty.
                i.putExtra("push_cnt", push_cnt);
                startActivity(i);
            }
        }
    }

    private void loginUserViaToken(String token) {
        // Logs out whoever is stored before fetching the user for the token, so the token's
        // account replaces the previous one.
        UserUtils.logout(globApp);
        getUserData(token);
    }

    private void getUserData(String token) {
        ServiceCalls restService = RestAPIFactory.getRestService();
        restService.getUserDataFromToken(token, new Callback<LoginWrapper>() {
            @Override
            public void success(LoginWrapper loginResult, Response response) {
                setLoginData(loginResult);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(StartupActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setLoginData(LoginWrapper loginResult) {
        // Saves the login data before navigating, so the next screen sees the new session. A
        // failure only shows the error message in a toast.
        UserUtils.saveLoginData(StartupActivity.this, loginResult);
        UserUtils.navigateAfterLogin(StartupActivity.this, loginResult);
        finish();
    }

    private void logoutAnyoneAndShowLogin() {
        UserUtils.logout(globApp);

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
