/*
 * Collects name, e-mail, password and gender, validates them locally and creates the account
 * through signUpUser. The button handler checks for empty fields, then the e-mail pattern, then a
 * six-character minimum password, and stops at the first failure. signUpUser hides the keyboard,
 * shows a blocking progress dialog and waits for the callback. An "ok" status logs the sign-up and
 * replaces the whole task with ActivateAccountActivity, carrying the e-mail and password. Any
 * other result, or a failure, leaves the form open with a message.
 */
package com.melrerio.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.joshdholtz.sentry.Sentry;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.elrelix.models.Login;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Creates an account with e-mail and password (REST signUpUser). A new account must be activated,
 * so a successful sign-up hands the e-mail and password to ActivateAccountActivity, which logs the
 * user in once the account is active.
 */
public class SignupActivity extends Activity {

	protected MelrerioApplication globApp = null;
	protected ServiceCalls serviceClass = null;
	protected EditText txtFirstName, txtLastName, txtEmail, txtPassword;
	private RadioGroup rgGender;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Panning instead of resizing keeps the focused field visible above the keyboard without
		// reflowing the form.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_signup);

		globApp = (MelrerioApplication) getApplication();
		serviceClass = RestAPIFactory.getRestService();
		globApp.GALogScreen("Sign up");

		txtFirstName = (EditText) findViewById(R.id.txtFirstName);
		txtLastName = (EditText) findViewById(R.id.txtLastName);
		txtEmail = (EditText) findViewById(R.id.txtSignupEmail);
		txtPassword = (EditText) findViewById(R.id.txtSignupPassword);
		rgGender = (RadioGroup) findViewById(R.id.rgGender);

		Button btnSignUp = (Button) findViewById(R.id.btnSignUp);
		btnSignUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String firstName = txtFirstName.getText().toString().trim();
				String lastName = txtLastName.getText().toString().trim();
				String email = txtEmail.getText().toString().trim();
				// Not trimmed, so leading or trailing spaces stay part of the password and count
				// toward the length check.
				String password = txtPassword.getText().toString();

				// Only the first failing check is reported. For example, an empty last name shows
				// this toast even if the e-mail is also malformed.
				if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName) || TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
					Toast.makeText(getApplicationContext(), "Please fill in all the fields!", Toast.LENGTH_LONG).show();
				} else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
					txtEmail.setError("Please provide a valid email address");
				} else if (password.length() < 6) {
					txtPassword.setError("Password should be 6 or more characters");
				} else {
					// 1 is male, 2 is female.
					int gender = rgGender.getCheckedRadioButtonId() == R.id.rbFemale ? 2 : 1;
					// Any selection other than the female button sends 1, including no selection
					// at all.
					signUpUser(firstName, lastName, email, password, gender);
				}
			}
		});
	}

	private void signUpUser(final String firstName, final String lastName, final String email, final String password, int gender) {
		// A failure to hide the keyboard is ignored so the request is still sent.
		try {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(txtPassword.getWindowToken(), 0);
		} catch (Exception e) {
		}

		progressDialog = new ProgressDialog(SignupActivity.this, R.style.MyDialogTheme);
		progressDialog.setTitle("Creating your account");
		progressDialog.setMessage("Please wait while we process your request");
		// Not cancellable, so the form cannot be submitted again until the callback dismisses the
		// dialog.
		progressDialog.setCancelable(false);
		progressDialog.show();

		serviceClass.signUpUser(firstName, lastName, email, password, gender, new Callback<Login>() {
			@Override
			public void success(Login login, Response response) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();

				// Only the exact status "ok" counts as success; a null body or any other status
				// goes to the error branch.
				if (login != null && "ok".equals(login.status)) {
					globApp.GASignup("Email");

					// The new account waits for activation; the activation screen checks it and
					// signs in with these credentials.
					Intent intent = new Intent(SignupActivity.this, ActivateAccountActivity.class);
					intent.putExtra(ActivateAccountActivity.ARG_EMAIL, email);
					intent.putExtra(ActivateAccountActivity.ARG_PASSWORD, password);
					if (!TextUtils.isEmpty(login.message))
						intent.putExtra(ActivateAccountActivity.ARG_EXTRA_MESSAGE, login.message);
					// NEW_TASK with CLEAR_TASK removes this screen and any earlier ones from the
					// task, so Back from the activation screen does not return here.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				} else {
					// A non-empty server message is shown as it is; a null body or a blank message
					// falls back to the generic text.
					String message = login != null && !TextUtils.isEmpty(login.message) ? login.message : "Sign up failed! Please try again later.";
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();

				Toast.makeText(getApplicationContext(), "Sign up failed! Please try again later.", Toast.LENGTH_LONG).show();
				// Only the transport error text goes to Sentry; the user sees a generic toast.
				Sentry.captureMessage("Signup with Email " + retrofitError.getMessage());
			}
		});
	}
}
