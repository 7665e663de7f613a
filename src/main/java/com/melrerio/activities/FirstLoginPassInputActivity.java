/*
 * Runs the password step in three stages. The click handler checks the two fields, then
 * setPassword hides the keyboard, shows a blocking dialog and calls the REST service
 * asynchronously. The callback either reports an error and leaves the screen open for another try,
 * or moves on through navigateAfterLogin. progressDialog is shared between setPassword and the
 * callback, which dismisses it on both outcomes.
 */
package com.melrerio.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.elrelix.rest_api.models.ResetPasswordRequestModel;
import com.elrelix.rest_api.models.responses.ResultJson;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls2;
import com.elrelix.utils.SharedPreferencesUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Opened after the first social sign-in. The ticket and user data are already stored, but the
 * login is not yet marked (setLogin). The user sets a password (REST resetPassword, which needs no
 * old password); then the login is marked and the user goes on to MainActivity, or to onboarding
 * when it is not to be skipped, as after any other sign-in.
 */
public class FirstLoginPassInputActivity extends Activity {

	protected MelrerioApplication globApp = null;
	protected ServiceCalls2 sc2 = null;
	private EditText txtPassword;
	private EditText txtConfirmPassword;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_first_login_pass_input);

		globApp = (MelrerioApplication) getApplication();
		sc2 = RestAPIFactory.getRestService2();
		globApp.GALogScreen("First login password");

		txtPassword = (EditText) findViewById(R.id.txtFirstLoginPassword);
		txtConfirmPassword = (EditText) findViewById(R.id.txtFirstLoginConfirmPassword);

		Button btnSetPassword = (Button) findViewById(R.id.btnSetPassword);
		btnSetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newPass = txtPassword.getText().toString();
				String confPass = txtConfirmPassword.getText().toString();

				// Length is checked before the match, so "abc" in both fields gets the length
				// error rather than the mismatch toast.
				if (newPass.length() < 6) {
					txtPassword.setError("Password should be 6 or more characters");
				} else if (!newPass.equals(confPass)) {
					Toast.makeText(FirstLoginPassInputActivity.this, "Password does not match", Toast.LENGTH_LONG).show();
				} else {
					setPassword(newPass);
				}
			}
		});
	}

	private void setPassword(String newPass) {
		try {
			// Hiding the keyboard is optional, so any failure here is ignored.
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(txtConfirmPassword.getWindowToken(), 0);
		} catch (Exception e) {
		}

		progressDialog = new ProgressDialog(FirstLoginPassInputActivity.this, R.style.MyDialogTheme);
		progressDialog.setMessage("Please wait while we process your request");
		// Not cancellable, so the user cannot tap again and send a second request while one is
		// pending.
		progressDialog.setCancelable(false);
		progressDialog.show();

		ResetPasswordRequestModel requestModel = new ResetPasswordRequestModel(newPass);
		// The stored ticket, prefixed with "Basic ", is the request's authorization.
		String ticket = "Basic " + globApp.getTicket();
		sc2.resetPassword(ticket, requestModel, new Callback<ResultJson>() {
			@Override
			public void success(ResultJson resultJson, Response response) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();

				// A null body or HasSucceed false counts as a failure just like a network error,
				// and the login stays unmarked.
				if (resultJson != null && resultJson.HasSucceed) {
					Toast.makeText(FirstLoginPassInputActivity.this, "Password successfully set!", Toast.LENGTH_LONG).show();
					navigateAfterLogin();
				} else {
					Toast.makeText(FirstLoginPassInputActivity.this, "Error occurred while setting the password!", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();

				Toast.makeText(FirstLoginPassInputActivity.this, "Error occurred while setting the password!", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * The same next step as a sign-in that is not a first social one.
	 */
	private void navigateAfterLogin() {
		// The login is marked only here, after the password is set, so a failed or abandoned
		// attempt leaves it unmarked.
		globApp.setLogin(true);

		Intent intent;
		if (SharedPreferencesUtils.shouldSkipOnboardingProcess()) {
			intent = new Intent(this, MainActivity.class);
		} else {
			intent = new Intent(this, SuggestionToConnectActivity.class);
		}
		// NEW_TASK with CLEAR_TASK removes this screen and the earlier sign-in screens, so back
		// does not return to them.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
