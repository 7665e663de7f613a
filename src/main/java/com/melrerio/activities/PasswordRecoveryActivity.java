/*
 * Collects an e-mail address and asks the server through GetForgottenPassword to send reset
 * instructions. The keyboard's Send action and the recover button both lead to recoverPassword.
 * That method rejects an empty address, hides the keyboard, shows a progress dialog that cannot be
 * cancelled and waits for the callback. The callback dismisses the dialog, closes the screen on a
 * true result and otherwise keeps it open with a message so the user can try another address.
 * Transport failures are also reported to Sentry.
 */
package com.melrerio.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.joshdholtz.sentry.Sentry;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Asks the server to send password reset instructions to the given e-mail address (REST
 * GetForgottenPassword). true closes the screen, false means no account has that address.
 */
public class PasswordRecoveryActivity extends Activity {

	/**
	 * Set in onCreate before the listeners that use it are installed.
	 */
	protected ServiceCalls serviceClass = null;
	private EditText txtEmail;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_password_recovery);

		serviceClass = RestAPIFactory.getRestService();
		((MelrerioApplication) getApplication()).GALogScreen("Password recovery");

		txtEmail = (EditText) findViewById(R.id.txtRecoveryEmail);
		txtEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true only for Send consumes that action; other editor actions fall
				// through to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					recoverPassword();
					return true;
				}
				return false;
			}
		});

		Button btnRecover = (Button) findViewById(R.id.btnRecoverPassword);
		btnRecover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recoverPassword();
			}
		});
	}

	private void recoverPassword() {
		// Trimmed, so an address of only spaces counts as empty and shows the toast without
		// calling the server.
		String email = txtEmail.getText().toString().trim();
		if (TextUtils.isEmpty(email)) {
			Toast.makeText(getApplicationContext(), "Please provide an email!", Toast.LENGTH_LONG).show();
			return;
		}

		// Hiding the keyboard is best-effort; any failure is ignored so the request still goes
		// out.
		try {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(txtEmail.getWindowToken(), 0);
		} catch (Exception e) {
		}

		progressDialog = new ProgressDialog(PasswordRecoveryActivity.this, R.style.MyDialogTheme);
		progressDialog.setMessage("Please wait while we process your request");
		// Not cancellable, so the user cannot submit again while a request is pending; only the
		// callback dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();

		serviceClass.GetForgottenPassword(email, new Callback<Boolean>() {
			@Override
			public void success(Boolean sent, Response response) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();

				// A null body is treated like false: the screen stays open with the no-account
				// message.
				if (sent != null && sent) {
					Toast.makeText(getApplicationContext(), "We have sent you an email with instructions to reset your password.", Toast.LENGTH_LONG).show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "That email address doesn't match any existing accounts.", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();

				Toast.makeText(getApplicationContext(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
				Sentry.captureMessage("Password recovery " + retrofitError.getMessage());
			}
		});
	}
}
