/*
 * Hosts UploadingContactsFragment, created with newInstance(true), in the fragmentContainer
 * layout.
 */
package com.melrerio.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.melrerio.fragments.UploadingContactsFragment;
import com.melrerio.mobile.R;

public class UploadingContactsActivity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploading_contacts);

        // The fragment is created only on first creation. On recreation the fragment manager
        // restores the existing one, and setRetainInstance keeps that same instance across
        // configuration changes, so replacing it here would restart its work.
        if (savedInstanceState == null) {
            UploadingContactsFragment uploadingContactsFragment = UploadingContactsFragment.newInstance(true);
            uploadingContactsFragment.setRetainInstance(true);

            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, uploadingContactsFragment).commit();
        }
    }
}
