/*
 * Hosts a DiscoverAndInviteFragment in fragmentContainer and passes it two strings from the
 * launching intent: contacts with an account and contacts without one. The fragment is retained
 * across configuration changes.
 */
package com.melrerio.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.melrerio.fragments.DiscoverAndInviteFragment;
import com.melrerio.mobile.R;

public class InviteContactsActivity extends ActionBarActivity {
    /**
     * Intent extra keys that callers use to pass the two contact lists as strings; a missing extra
     * is read as null.
     */
    public static final String ARG_CONTACTS_WITH_MELRERIO_ACCOUNT = "arg_contacts_with_melrerio_account";
    public static final String ARG_CONTACTS_WITHOUT_MELRERIO_ACCOUNT = "arg_contacts_without_melrerio_account";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite_contacts);

        String contactsWithMelrerioAccount = getIntent().getStringExtra(ARG_CONTACTS_WITH_MELRERIO_ACCOUNT);
        String contactsWithoutMelrerioAccount = getIntent().getStringExtra(ARG_CONTACTS_WITHOUT_MELRERIO_ACCOUNT);

        DiscoverAndInviteFragment discoverAndInviteFragment = DiscoverAndInviteFragment.newInstance(true, contactsWithMelrerioAccount, contactsWithoutMelrerioAccount);
        discoverAndInviteFragment.setRetainInstance(true);

        // replace removes whatever fragment the container already holds before adding the new one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, discoverAndInviteFragment)
                .commit();
    }
}
