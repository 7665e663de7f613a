/*
 * Handles the signed-in session. logout clears notifications, push registration, the Facebook and
 * Google sessions, the chat hub, the local database and the saved preferences. saveLoginData
 * stores the ticket and user data from a LoginWrapper, persists the user id and onboarding flag,
 * and starts push registration. navigateAfterLogin reads the same wrapper and opens the next
 * screen, setting the login flag only when it leaves the first-login path.
 */
package com.melrerio.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.RemoteException;

import com.facebook.login.LoginManager;
import com.google.android.gms.plus.Plus;
import com.melrerio.activities.FirstLoginPassInputActivity;
import com.melrerio.activities.MainActivity;
import com.melrerio.activities.SigninActivity;
import com.melrerio.activities.SuggestionToConnectActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.gcm.GcmHelper;
import com.elrelix.chat.MelrerioChatHelper;
import com.elrelix.models.LoginWrapper;
import com.elrelix.models.userinfo.UserLoggedInfo;
import com.elrelix.sqllite.helpers.DatabaseHelper;
import com.elrelix.utils.SharedPreferencesUtils;

import microsoft.aspnet.signalr.client.ConnectionState;

public class UserUtils {

    public static void logout(MelrerioApplication globApp) {
        NotificationManager mNotificationManager = (NotificationManager) globApp.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
        // Sends the registration with false, while saveLoginData registers with true.
        GcmHelper.sendRegistrationIdToBackend(globApp, false);
        LoginManager.getInstance().logOut();
        // The chat service leaves the hub (DisconnectClientOnUnload) while it is still bound and
        // connected.
        if (globApp.getService() != null && globApp.getChatConnectionState() == ConnectionState.Connected) {
            try {
                // A RemoteException is only printed, and logout still completes.
                globApp.getService().send(Message.obtain(null, MelrerioChatHelper.CLEAR_SIGNALR_DATA));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        globApp.setLogin(false);
        // The shared static Google client is disconnected with no default account and then
        // reconnected. It is therefore ready for the next sign-in.
        if (SigninActivity.mGoogleApiClient != null && SigninActivity.mGoogleApiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(SigninActivity.mGoogleApiClient);
            SigninActivity.mGoogleApiClient.disconnect();
            SigninActivity.mGoogleApiClient.connect();
        }

        // Local data is wiped last, after every step that uses the session.
        DatabaseHelper db = DatabaseHelper.getInstance(globApp);
        db.clear();
        globApp.clearSharedPreferences();
    }

    public static void saveLoginData(Activity activity, LoginWrapper loginResult) {
        MelrerioApplication globApp = ((MelrerioApplication)activity.getApplication());
        // The session ticket is the login's ASPXAUTH value.
        globApp.setTicket(loginResult.getLogin().ASPXAUTH);
        globApp.setUserMainInfo(loginResult.getUserLPData());
        UserLoggedInfo userLoggedInfo = loginResult.getUserLPData().UserLoggedInfo;

        // The user id and the onboarding flag are written to shared preferences, so they are
        // available beyond the in-memory application state.
        SharedPreferencesUtils.setLoggedUserId(userLoggedInfo.Id);
        globApp.setUserLoggedInfo(userLoggedInfo);

        GcmHelper.checkPlayServices(activity);
        GcmHelper.registerInBackground(activity.getApplicationContext(), activity, true);

        boolean skipOnboarding = userLoggedInfo.skipOnboardingProcess;
        SharedPreferencesUtils.setShouldSkipOnboardingProcess(skipOnboarding);
    }

    public static void navigateAfterLogin(Activity activity, LoginWrapper loginResult) {
        MelrerioApplication globApp = ((MelrerioApplication)activity.getApplication());
        // A first-time social login goes to password entry without setting the login flag.
        if (loginResult.getLogin().firtsTimeLogin && loginResult.getLogin().isSocial) {
            Intent intent;
            intent = new Intent(activity, FirstLoginPassInputActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // CLEAR_TASK with NEW_TASK empties the back stack, so Back cannot return to the
            // sign-in screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);

        } else {

            globApp.setLogin(true);
            Intent intent;

            // The onboarding flag chooses between the main screen and the connection suggestions.
            if (loginResult.getUserLPData().UserLoggedInfo.skipOnboardingProcess) {
                intent = new Intent(activity, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);

            } else {

                intent = new Intent(activity, SuggestionToConnectActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }
        }
    }
}
