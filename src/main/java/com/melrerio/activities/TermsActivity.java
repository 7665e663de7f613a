package com.melrerio.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;

/**
 * Shows the terms of use text; the back arrow and the Back key close it.
 */
public class TermsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_terms);

		((MelrerioApplication) getApplication()).GALogScreen("Terms of use");

		findViewById(R.id.termsBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
