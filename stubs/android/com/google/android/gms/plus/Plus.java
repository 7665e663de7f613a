// Stand-in for com.google.android.gms.plus.Plus (Google+ sign-in of Google Play services): signs in
// with a Google account of the device (AccountManager, type "com.google"). The account chosen first
// stays the default until clearDefaultAccount; with no Google account on the device, connecting
// fails with SIGN_IN_REQUIRED and a resolution that lets the user add one.
package com.google.android.gms.plus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

    public static final class PlusOptions {
        public static final class Builder {
            public PlusOptions build() {
                return new PlusOptions();
            }
        }

        private PlusOptions() {
        }

        public static Builder builder() {
            return new Builder();
        }
    }

    public static final class Accounts {
        private Accounts() {
        }

        public void clearDefaultAccount(GoogleApiClient client) {
            prefs(client.getContext()).edit().remove(KEY_DEFAULT_ACCOUNT).apply();
        }

        /** The signed-in account's name (its e-mail address), or null when none is signed in. */
        public String getAccountName(GoogleApiClient client) {
            return client.isConnected() ? prefs(client.getContext()).getString(KEY_DEFAULT_ACCOUNT, null) : null;
        }
    }

    public static final class People {
        private People() {
        }

        public Person getCurrentPerson(GoogleApiClient client) {
            String accountName = AccountApi.getAccountName(client);
            return accountName == null ? null : new Person(accountName);
        }
    }

    private static final String ACCOUNT_TYPE = "com.google";
    private static final String KEY_DEFAULT_ACCOUNT = "default_account";

    public static final Api<PlusOptions> API = new Api<PlusOptions>("Plus.API", Plus::connect);
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("plus.login");
    public static final Accounts AccountApi = new Accounts();
    public static final People PeopleApi = new People();

    private Plus() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gms_plus", Context.MODE_PRIVATE);
    }

    private static ConnectionResult connect(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        String current = prefs(context).getString(KEY_DEFAULT_ACCOUNT, null);
        for (Account account : accounts) {
            if (account.name.equals(current)) {
                return null;
            }
        }
        if (accounts.length > 0) {
            prefs(context).edit().putString(KEY_DEFAULT_ACCOUNT, accounts[0].name).apply();
            return null;
        }
        PendingIntent addAccount = PendingIntent.getActivity(context, 0,
                AccountManager.newChooseAccountIntent(null, null, new String[]{ACCOUNT_TYPE}, null, null, null, null),
                PendingIntent.FLAG_IMMUTABLE);
        return new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, addAccount);
    }
}
