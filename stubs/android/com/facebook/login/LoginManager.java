// Stand-in for com.facebook.login.LoginManager (Facebook login SDK): a sign-in with no dialog and
// no network. logInWithReadPermissions makes a random token on this device for the device's Facebook
// user (the user id in the c_user cookie of facebook.com, made at the first login), written after
// the token's last dot for the app's server to read; it makes that the current AccessToken and
// completes, on the main thread, through the callback registered last (the screen that set up its
// login most recently). logOut clears the current token.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.security.SecureRandom;
import java.util.Collection;

public class LoginManager {

    private static final String TOKEN_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String FACEBOOK = "https://www.facebook.com";
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        StringBuilder token = new StringBuilder("EAA");
        for (int i = 0; i < 180; i++) {
            token.append(TOKEN_CHARS.charAt(RANDOM.nextInt(TOKEN_CHARS.length())));
        }
        String session = CookieManager.getInstance().getCookie(FACEBOOK);
        if (session == null) {
            session = "c_user=" + (100000000000000L + RANDOM.nextInt(Integer.MAX_VALUE));
            CookieManager.getInstance().setCookie(FACEBOOK, session);
        }
        token.append('.').append(session.substring(session.indexOf('=') + 1));
        final AccessToken accessToken = new AccessToken(token.toString(), permissions);
        final FacebookCallback<LoginResult> target = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken.setCurrentAccessToken(accessToken);
            if (target != null) {
                target.onSuccess(new LoginResult(accessToken));
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
