/*
 * Hosts an InviteNetworkFragment, created with a true flag and retained across configuration
 * changes, and hands every activity result to it.
 */
package com.melrerio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.melrerio.fragments.InviteNetworkFragment;
import com.melrerio.mobile.R;

public class InviteNetworkActivity extends ActionBarActivity {

    private InviteNetworkFragment inviteNetworkFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite_network);

        inviteNetworkFragment = InviteNetworkFragment.newInstance(true);
        inviteNetworkFragment.setRetainInstance(true);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer,inviteNetworkFragment )
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

        // After the activity's own handling, each result goes to the fragment through the
        // reference kept in onCreate.
        inviteNetworkFragment.onActivityResult(requestCode, resultCode, data);
    }
}
