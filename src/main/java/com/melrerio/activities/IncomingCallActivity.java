/*
 * Shows the webrtc_incoming_call layout; it reads no extras and does nothing beyond inflating that
 * view.
 */
package com.melrerio.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.melrerio.mobile.R;

public class IncomingCallActivity extends ActionBarActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);

            setContentView(R.layout.webrtc_incoming_call);


        }




}
