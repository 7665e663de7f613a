/*
 * Onboarding screen that shows SuggestionToConnectFragment. Tapping the next button calls
 * globApp.GAChat with ("useronboarding", "Continue", "") and opens InviteNetworkActivity. Views
 * are bound before the fragment is placed. globApp is assigned last in onCreate but is read only
 * in the click handler.
 */
package com.melrerio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrerio.application.MelrerioApplication;
import com.melrerio.fragments.SuggestionToConnectFragment;
import com.melrerio.mobile.R;

public class SuggestionToConnectActivity extends ActionBarActivity {

    MelrerioApplication globApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_to_connect);
        ButterKnife.bind(this);
        setupSuggestionFragment();

        globApp = (MelrerioApplication) getApplication();
    }

    private void setupSuggestionFragment() {
        // replace keeps a single fragment in the container. This runs on every create, including
        // recreation.
        getSupportFragmentManager().beginTransaction().replace(
                R.id.fragmentContainer, SuggestionToConnectFragment.newInstance()).commit();
    }

    @OnClick(R.id.nextBtn)
    public void onArrowRightClick() {
        globApp.GAChat("useronboarding", "Continue", "");

        Intent inviteNetworkActivity = new Intent(this, InviteNetworkActivity.class);
        startActivity(inviteNetworkActivity);
    }
}
