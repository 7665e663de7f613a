/*
 * Shows the account-activation screen for the email passed in, with an optional extra message, and
 * offers two actions. Activating asks the REST service whether the email's account is already
 * active. If it is, the stored email and password log the user in, and the login result picks the
 * next screen. Otherwise, or when the check fails, the device's mail apps are offered in a
 * chooser. Resending asks the service to mail the activation link again and reports the outcome in
 * a toast. The email, password and application object are set in onCreate and read by every later
 * call.
 */
package com.melrerio.activities;

import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrerio.application.MelrerioApplication;
import com.melrerio.gcm.GcmHelper;
import com.melrerio.mobile.R;
import com.elrelix.models.LoginWrapper;
import com.elrelix.models.userinfo.UserLoggedInfo;
import com.elrelix.rest_api.models.requests.ResendActivationEmailRequest;
import com.elrelix.rest_api.models.responses.ResultJson;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;
import com.elrelix.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActivateAccountActivity extends ActionBarActivity
{
	/**
	 * Intent extra keys read in onCreate; callers put the email, the password and the optional
	 * message under these names.
	 */
	public static final String ARG_EMAIL = "arg_email";
	public static final String ARG_PASSWORD = "arg_password";
	public static final String ARG_EXTRA_MESSAGE = "arg_extra_message";

	/**
	 * email identifies the account in the status check and the resend request, and is the login
	 * username; password is used only by loginUser.
	 */
	private String email;
	private String password;
	private String extraMessage;
	@BindView(R.id.txtExtraMessage) TextView txtExtraMessage;

	private MelrerioApplication globApp;

	/**
	 * Set once in onCreate; every network call in this screen goes through it and answers on a
	 * Retrofit callback.
	 */
	protected ServiceCalls serviceClass = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_activate_account);
		// Binding must follow setContentView so that txtExtraMessage exists before onCreate writes
		// to it below.
		ButterKnife.bind(this);

		//get data
		email = getIntent().getStringExtra(ARG_EMAIL);
		password = getIntent().getStringExtra(ARG_PASSWORD);
		extraMessage = getIntent().getStringExtra(ARG_EXTRA_MESSAGE);

		globApp = (MelrerioApplication) getApplication();
		serviceClass = RestAPIFactory.getRestService();

		//set extra message if any
		if (!TextUtils.isEmpty(extraMessage)) {
			txtExtraMessage.setText(extraMessage);
		}
	}

	/**
	 * A failed check takes the same path as "not activated", so the mail apps are offered whenever
	 * activation cannot be confirmed, and the user is logged in only on a positive answer.
	 */
	private void checkIfAlreadyRegistered() {
		serviceClass.checkAccountActivationStatus(
			email, new Callback<Boolean>()
			{
				@Override
				public void success(Boolean isActivated, Response response)
				{
					//if activated then login
					if (isActivated) {
						loginUser();
					}
					//not activated, then show an email app to check
					else {
						showEmailAppList();
					}
				}

				@Override
				public void failure(RetrofitError error)
				{
					//show email app list
					showEmailAppList();
				}
			}
		);
	}

	@OnClick(R.id.activateAccount)
	public void activateAccount()
	{
		checkIfAlreadyRegistered();
	}

	/**
	 * Finds every activity that can view a mailto URI. The first match's launch intent becomes the
	 * chooser's target, and the rest are added as labeled initial intents. With three mail apps,
	 * the chooser lists the first app plus two extras. When no activity matches, nothing is shown.
	 */
	private void showEmailAppList() {
		final Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"));

		PackageManager pm = this.getPackageManager();
		List<ResolveInfo> resInfo = pm.queryIntentActivities(emailIntent, 0);

		if (resInfo.size() > 0) {
			ResolveInfo ri = resInfo.get(0);
			// This is the app's launch intent rather than the mailto view, so choosing an entry
			// opens the app at its launcher entry instead of a new message.
			Intent intentChooser = pm.getLaunchIntentForPackage(ri.activityInfo.packageName);

			if (intentChooser != null) {
				Intent openInChooser = Intent.createChooser(intentChooser, "Choose mail app:");

				List<LabeledIntent> intentList = new ArrayList<>();
				// The loop starts at 1 because entry 0 is already the chooser's target; apps with
				// no launch intent are left out of the list.
				for (int i = 1; i < resInfo.size(); i++) {
					ResolveInfo otherApp = resInfo.get(i);
					String packageName = otherApp.activityInfo.packageName;
					Intent intent = pm.getLaunchIntentForPackage(packageName);

					if (intent != null) {
						intentList.add(new LabeledIntent(intent, packageName, otherApp.loadLabel(pm), otherApp.icon));
					}
				}
				LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
				openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
				this.startActivity(openInChooser);
			}
			else {
				Toast.makeText(this, "We could not find any email provider in your phone, please go to your email and activate your account.", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * A server answer with HasSucceed false shows a fixed problem message, while a transport
	 * failure shows Retrofit's own error message instead.
	 */
	@OnClick(R.id.resendEmail)
	public void resendEmail()
	{
		serviceClass.resendActivationEmail(
				new ResendActivationEmailRequest(email), new Callback<ResultJson>()
				{
					@Override
					public void success(ResultJson resultJson, Response response)
					{
						if (resultJson.HasSucceed) {
							Toast.makeText(ActivateAccountActivity.this, R.string.activation_email_resent, Toast.LENGTH_SHORT).show();
						}
						else {
							Toast.makeText(ActivateAccountActivity.this, R.string.activation_email_resent_problem, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void failure(RetrofitError error)
					{
						Toast.makeText(ActivateAccountActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
		);
	}

	/**
	 * Logs in with the form fields username, password and social set to "false". A status of "ok"
	 * stores the session and moves on; any other status, or a failed request, falls back to the
	 * login screen.
	 */
	private void loginUser()
	{
		Map<String,String> ops = new LinkedHashMap<>();
		ops.put("username", email);
		ops.put("password", password);
		ops.put("social", "false");

		serviceClass.Login(ops, new Callback<LoginWrapper>()
		{
			@Override
			public void success(LoginWrapper loginResult, Response response)
			{
				if(loginResult.getLogin().status.equals("ok"))
				{
					setLoginData(loginResult);
				}
				else
				{
					goToLoginScreen();
				}
			}

			@Override
			public void failure(RetrofitError retrofitError)
			{
				goToLoginScreen();
			}
		});
	}

	private void goToLoginScreen() {
		Intent intent = new Intent(this, LoginActivity.class);
		// CLEAR_TASK with NEW_TASK empties the task, so this screen and everything under it are
		// removed and Back cannot return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Stores the ticket, user data and user id, registers for push messages and saves the
	 * skip-onboarding flag before choosing the next screen. A first-time social login goes to
	 * password input. Otherwise the user is marked logged in and sent to the main screen when
	 * onboarding is skipped, or to the connect-suggestion screen if not. Each target starts in a
	 * new, cleared task.
	 */
	private void setLoginData(LoginWrapper loginResult){
		globApp.setTicket(loginResult.getLogin().ASPXAUTH);
		globApp.setUserMainInfo(loginResult.getUserLPData());
		UserLoggedInfo userLoggedInfo = loginResult.getUserLPData().UserLoggedInfo;
		SharedPreferencesUtils.setLoggedUserId(userLoggedInfo.Id);
		globApp.setUserLoggedInfo(userLoggedInfo);
		GcmHelper.checkPlayServices(this);
		GcmHelper.registerInBackground( getApplicationContext(), this, true);
		boolean skipOnboarding = userLoggedInfo.skipOnboardingProcess;
		SharedPreferencesUtils.setShouldSkipOnboardingProcess(skipOnboarding);
		if (loginResult.getLogin().firtsTimeLogin && loginResult.getLogin().isSocial )
		{
			Intent intent = new Intent(this, FirstLoginPassInputActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
		else
		{
			// The logged-in flag is set here only on this branch; the first-time social path
			// leaves it to the password-input screen.
			globApp.setLogin(true);
			if(skipOnboarding) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
			else {
				Intent intent = new Intent(this, SuggestionToConnectActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		}

		// Runs on every path, after the next screen has been started.
		this.finish();
	}
}
