/*
 * Drives the sign-in screen: a username/password form and Facebook, LinkedIn and Google+ buttons,
 * each of which ends in a call on the REST service that returns a LoginWrapper. Whatever the
 * provider, a reply with status "ok" goes to setLoginData. That method stores the session in the
 * application object and shared preferences, starts the next activity and finishes this one. While
 * a request runs, the form is locked through setEnabled or hidden behind the loader, and it is
 * shown again when the request fails. Google sign-in is a small state machine over
 * mSignInProgress, driven by the GoogleApiClient callbacks, resolveSignInError and
 * onActivityResult; Facebook results come back only because onActivityResult feeds
 * callbackManager.
 */
package com.melrerio.activities;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.joshdholtz.sentry.Sentry;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.dialog.LinkedinDialog;
import com.melrerio.dialog.LinkedinDialog.OnVerifyListener;
import com.melrerio.gcm.GcmHelper;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.elrelix.models.LoginWrapper;
import com.elrelix.models.userinfo.UserLoggedInfo;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;
import com.elrelix.utils.DensityUtils;
import com.elrelix.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SigninActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Static, so it is shared by every instance; onCreate overwrites it with the newest screen's
	 * application object, and the callbacks and setLoginData read it through this field.
	 */
	protected static MelrerioApplication globApp = null;
	/**
	 * Set in onCreate before any listener can run, and used by callbacks, resolveSignInError and
	 * setLoginData, which finishes it; being static, it points at the most recently created
	 * instance.
	 */
	protected static SigninActivity activity = null;
	/**
	 * REST client obtained in onCreate; the email, Facebook, Google+ and LinkedIn logins all go
	 * through it and answer asynchronously through Retrofit Callbacks.
	 */
	protected ServiceCalls serviceClass = null;
	/**
	 * The form panel: loginUser hides it while the email request runs, and setEnabled disables its
	 * leaf views during social sign-in.
	 */
	public RelativeLayout content;
	/**
	 * Animated loader shown in place of content while an email login runs, and hidden again by
	 * every error branch of that request.
	 */
	public GifImageView loader;
	protected EditText txtUsername, txtPassword;
	/**
	 * The social buttons and the "or" separator below are hidden by the global layout listener
	 * while the soft keyboard is judged open.
	 */
	private RelativeLayout socialContainer;
	private RelativeLayout orText;
	/* Request code used to invoke sign in user interactions. */
	private static final int RC_SIGN_IN = 0;
	/**
	 * Request code for the runtime GET_ACCOUNTS request, matched again in
	 * onRequestPermissionsResult.
	 */
	private static final int REQUEST_CODE_GET_ACCOUNTS = 42;
	/**
	 * Static client shared across instances: onCreate disconnects any earlier one before building
	 * a new one bound to this screen, and onStop and loginWithGP clear its account and cycle the
	 * connection.
	 */
	public static GoogleApiClient mGoogleApiClient;
	/**
	 * Resolution intent saved by onConnectionFailed and sent by resolveSignInError; it stays null
	 * when Play services supplied no resolution.
	 */
	private static PendingIntent mSignInIntent;
	public LinkedInApiClientFactory factory;
	public LinkedInApiClient client;
	/**
	 * Google sign-in state: STATE_DEFAULT when idle, STATE_SIGN_IN once the user has asked to sign
	 * in, STATE_IN_PROGRESS while a resolution intent is on screen. Being static, it is shared
	 * across instances.
	 */
	public static int mSignInProgress;
	public static final int STATE_DEFAULT = 0;
	public static final int STATE_SIGN_IN = 1;
	private static final int STATE_IN_PROGRESS = 2;
	/**
	 * Facebook SDK dispatcher created in setupFacebookCallbacks; onActivityResult forwards every
	 * result to it so the registered callback fires.
	 */
	private CallbackManager callbackManager;
	/**
	 * Progress dialog reused by the three social logins; each creates a fresh one on the UI
	 * thread, and their REST callbacks dismiss it if it is showing.
	 */
	private ProgressDialog socialMediaLogingIn;
	private RelativeLayout loginContainer;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView adds content; ADJUST_PAN pans
		// the window over the keyboard instead of resizing the layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_signin);
		// The static references are assigned before any listener is attached, because every
		// listener and REST callback reads activity or globApp.
		activity = this;
		globApp = (MelrerioApplication) activity.getApplication();
		serviceClass = RestAPIFactory.getRestService();


		content = (RelativeLayout) findViewById(R.id.loginContent);
		loader = (GifImageView) findViewById(R.id.loginLoader);
		txtUsername = (EditText) findViewById(R.id.txtUsername);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		socialContainer = (RelativeLayout) findViewById(R.id.idSocials);
		orText = (RelativeLayout) findViewById(R.id.idOrtext);
		loginContainer = (RelativeLayout) findViewById(R.id.idlogin);

		// Installs the layout listener that measures the keyboard and toggles the social row; it
		// runs on every layout pass of the parent view.
		checkKeyboardHeight(findViewById(R.id.parentLayout));

		content.setVisibility(View.VISIBLE);

		View terms = findViewById(R.id.Terma);
		terms.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, TermsActivity.class);
				activity.startActivity(intent);
			}
		});

		TextView newaccount = (TextView) findViewById(R.id.idCreateAccount);
		newaccount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, LoginActivity.class);
				intent.putExtra("signin", false);
				startActivity(intent);
			}
		});

		TextView idChangePwd = (TextView) findViewById(R.id.idChangePwd);
		idChangePwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SigninActivity.this, PasswordRecoveryActivity.class);
				startActivity(intent);
			}

		});

		Button btnSignIn = (Button) findViewById(R.id.btnSignIn);
		btnSignIn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// TextUtils.isEmpty only tests length, so a field holding just spaces passes, and
				// loginUser sends it as typed.
				if (TextUtils.isEmpty(txtUsername.getText().toString()) || TextUtils.isEmpty(txtPassword.getText().toString())) {
					Toast.makeText(getApplicationContext(), "Please provide an email and a password!", Toast.LENGTH_LONG).show();
				} else {
					loginUser();
				}
			}
		});

		txtPassword.setOnKeyListener(new OnKeyListener() {

			// Returns true only for Enter, which consumes the key; every other key falls through
			// to the EditText's normal handling.
			public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {

				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER) {

					if (TextUtils.isEmpty(txtUsername.getText().toString()) || TextUtils.isEmpty(txtPassword.getText().toString())) {
						Toast.makeText(getApplicationContext(), "Please provide an email and a password!", Toast.LENGTH_LONG).show();
					} else {
						loginUser();
					}
					result = true;
				}
				return (result);
			};
		});

		TextView facebook = (TextView) findViewById(R.id.facebook);
		if (facebook != null) {
			facebook.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Hiding the keyboard is best effort: any exception is swallowed, so the login
					// still starts.
					try {
						InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(txtUsername.getWindowToken(), 0);
						inputManager.hideSoftInputFromWindow(txtPassword.getWindowToken(), 0);
					} catch (Exception e) {
					}
					// Disables the form's leaf views so another login cannot be started while the
					// Facebook flow runs; the Facebook callback and loginWithFB re-enable them on
					// failure.
					SigninActivity.setEnabled(content, false);
					loginFBClick();
				}
			});
		}

		TextView linkedin = (TextView) findViewById(R.id.linkedin);
		if (linkedin != null) {
			linkedin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Orientation is pinned while the LinkedIn dialog is up; loginLNClick's cancel
					// and verifier-failure paths unlock it.
					lockScreenOrientation();

					try {
						InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(txtUsername.getWindowToken(), 0);
						inputManager.hideSoftInputFromWindow(txtPassword.getWindowToken(), 0);
					} catch (Exception e) {
					}
					setEnabled(content, false);
					loginLNClick();
				}
			});
		}

		TextView googlep = (TextView) findViewById(R.id.google);
		if (googlep != null) {
			// A client left by an earlier instance is disconnected before the new one is built and
			// connected at once, so by the time the user taps, it is usually connected or
			// connecting.
			if (mGoogleApiClient != null) {
				mGoogleApiClient.disconnect();
			}
			mGoogleApiClient = buildGoogleApiClient();
			if (!mGoogleApiClient.isConnected()) {
				mGoogleApiClient.connect();
			}

			googlep.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {


					// If GET_ACCOUNTS is already granted, sign-in starts at once; on API 23 and
					// later the permission is requested and onRequestPermissionsResult continues
					// the flow.
					if(ContextCompat.checkSelfPermission(SigninActivity.this, Manifest.permission.GET_ACCOUNTS)
							== PackageManager.PERMISSION_GRANTED){
						onSignInWithGoogleClicked();
					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						requestPermissions(new String[] {Manifest.permission.GET_ACCOUNTS}, REQUEST_CODE_GET_ACCOUNTS);
					}


				}
			});
		}
		GcmHelper.checkPlayServices(this);
		// Registers the Facebook callback for this instance; loginFBClick depends on it to receive
		// the login result.
		setupFacebookCallbacks();
	}

	/**
	 * Marks the attempt as started by the user, so the connection callbacks act on it. If the
	 * client is still connecting, nothing more happens here: onConnected or onConnectionFailed
	 * will see STATE_SIGN_IN and carry the flow on.
	 */
	public void onSignInWithGoogleClicked() {
		setEnabled(content, false);
		mSignInProgress = STATE_SIGN_IN;
		if (!mGoogleApiClient.isConnecting()) {
			resolveSignInError();
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == REQUEST_CODE_GET_ACCOUNTS) {
			// Received permission result for the accounts permission.
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				onSignInWithGoogleClicked();
			} else{
				// The toast appears only when the system says no rationale is due; a denial while
				// a rationale is due shows nothing and leaves the form enabled.
				if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.GET_ACCOUNTS)){
					Toast.makeText(activity, "Enable Contacts permission in Settings in order to read available accounts.", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Last measured keyboard height in pixels, also pushed to the application object; it keeps its
	 * old value while the keyboard is closed.
	 */
	int keyboardHeight = 0;
	/**
	 * Lets the Facebook onCancel retry the login once; it is cleared after that first retry, so
	 * later cancels only re-enable the form.
	 */
	boolean automaticCancel = true;
	/**
	 * Infers whether the soft keyboard is open from the gap between the root view height and the
	 * visible window frame, recomputed on every global layout pass.
	 */
	private void checkKeyboardHeight(final View parentLayout) {
		final int parentViewHeight = (int) DensityUtils.convertPixelsToDp(50, getBaseContext());
		parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener(){

			@Override
			public void onGlobalLayout() {

				Rect r = new Rect();
				parentLayout.getWindowVisibleDisplayFrame(r);
				// When Helper.hasImmersive is true, the height from
				// Helper.getSoftNavigationBarHeight is added to the frame bottom, which shrinks
				// the measured gap by that amount.
				if(Helper.hasImmersive(SigninActivity.this)){
					r.bottom += Helper.getSoftNavigationBarHeight(SigninActivity.this);
				}
				int screenHeight = parentLayout.getRootView().getHeight();

				// Example: root height 1920 and visible frame 60..1100 give 1920 - 1040 = 880;
				// subtracting a 60 px status bar leaves 820, which is over 100, so the keyboard
				// counts as open. With no keyboard the frame is 60..1920, giving 60 - 60 = 0.
				int heightDifference = screenHeight - (r.bottom - r.top);

				//Get status bar height
				int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
				if (resourceId > 0) {
					heightDifference -= getResources().getDimensionPixelSize(resourceId);
				}

				// Below the threshold, only the visibility is restored; keyboardHeight and the
				// application's copy keep the last open-keyboard value.
				if (heightDifference > 100) {
					keyboardHeight = heightDifference;

					globApp.setKeyboardHeight(keyboardHeight);

					socialContainer.setVisibility(View.GONE);
					orText.setVisibility(View.GONE);

				} else {
					socialContainer.setVisibility(View.VISIBLE);
					orText.setVisibility(View.VISIBLE);
				}
				Log.d("Keyboard Size", "Size: " + heightDifference);
			}
		});
	}

	private void setupFacebookCallbacks(){
		callbackManager = CallbackManager.Factory.create();
		// Results of logInWithReadPermissions arrive here only after onActivityResult has passed
		// them to callbackManager.
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						// A fresh token goes through the same server exchange that loginFBClick
						// uses when a cached token already exists.
						loginWithFB(loginResult.getAccessToken().getToken());
					}

					@Override
					public void onCancel() {
						setEnabled(content, true);
						// The first cancel calls loginFBClick again before clearing the flag, so a
						// second cancel only re-enables the form.
						if(automaticCancel) {
							loginFBClick();
							automaticCancel = false;
						}
					}

					@Override
					public void onError(FacebookException exception) {
						// An SDK error re-enables the form and shows the SDK's message; no server
						// call is made.
						setEnabled(content, true);
						Toast.makeText(SigninActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onStop() {
		// Disconnect from Google Play Services
		if (!(mGoogleApiClient == null)) {
			// While connected, the default account is cleared and the connection cycled, so the
			// next connection does not keep the account chosen earlier.
			if (mGoogleApiClient.isConnected()) {
				Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
				mGoogleApiClient.disconnect();
				mGoogleApiClient.connect();
			}
		}
		super.onStop();
	}

	/**
	 * Sends the typed credentials with social set to "false"; the status and errorCode in the
	 * returned LoginWrapper decide which branch runs.
	 */
	private void loginUser() {

		try {
			InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(txtUsername.getWindowToken(), 0);
			inputManager.hideSoftInputFromWindow(txtPassword.getWindowToken(), 0);
		} catch (Exception e) {
		}
		// The form stays hidden behind the loader until an error branch restores it or
		// setLoginData leaves the screen.
		content.setVisibility(View.INVISIBLE);
		loader.setVisibility(View.VISIBLE);

		// A LinkedHashMap keeps the fields in insertion order: username, password, social.
		Map<String, String> ops = new LinkedHashMap<String, String>();
		ops.put("username", txtUsername.getText().toString());
		ops.put("password", txtPassword.getText().toString());
		ops.put("social", "false");


		serviceClass.Login(ops, new Callback<LoginWrapper>() {
			@Override
			public void success(LoginWrapper loginResult, Response response) {
				if (loginResult != null) {

					// "ok" is the only success status; any other status is routed by errorCode.
					if (loginResult.getLogin().status.equals("ok")) {

						setLoginData(loginResult);

						// The fields are cleared after setLoginData, which has already started the
						// next screen and finished this one.
						txtUsername.setText("");
						txtPassword.setText("");

					} else {
						// errorCode 1 shows a credentials toast, restores the form and clears only
						// the password.
						if (loginResult.getLogin().errorCode == 1) {
							Toast.makeText(getApplicationContext(), "Invalid username and/or password!", Toast.LENGTH_LONG).show();
							content.setVisibility(View.VISIBLE);
							loader.setVisibility(View.INVISIBLE);
							txtPassword.setText("");
						} else if (loginResult.getLogin().errorCode == 2) {


                            // errorCode 2 hands the typed email and password to
                            // ActivateAccountActivity; CLEAR_TASK together with NEW_TASK drops
                            // this screen from the back stack.
                            Intent intent = new Intent(SigninActivity.this, ActivateAccountActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(ActivateAccountActivity.ARG_EMAIL, txtUsername.getText().toString());
                            intent.putExtra(ActivateAccountActivity.ARG_PASSWORD, txtPassword.getText().toString());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

						}
						else if (loginResult.getLogin().errorCode == 11) {
							// errorCode 11 appends a fixed wait notice to the server message; the
							// final else shows the server message unchanged and keeps the
							// password.
							Toast.makeText(getApplicationContext(), loginResult.getLogin().message + " Please wait 30 minutes and try again.", Toast.LENGTH_LONG).show();
							content.setVisibility(View.VISIBLE);
							loader.setVisibility(View.INVISIBLE);
							txtPassword.setText("");
						} else {
							Toast.makeText(getApplicationContext(), loginResult.getLogin().message, Toast.LENGTH_LONG).show();
							content.setVisibility(View.VISIBLE);
							loader.setVisibility(View.INVISIBLE);
						}


					}
				} else {
					// A null body is handled like a network failure, though nothing is sent to
					// Sentry in this case.
					Toast.makeText(getApplicationContext(), "Sign in Failed! Please try again later.", Toast.LENGTH_LONG).show();
					content.setVisibility(View.VISIBLE);
					loader.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				Toast.makeText(activity.getApplicationContext(), "Sign in Failed! Please try again later.", Toast.LENGTH_LONG).show();

				// The Retrofit message is reported to Sentry; the password is cleared but the
				// username is kept for another try.
				Sentry.captureMessage("Signin with Email " + retrofitError.getMessage());
				content.setVisibility(View.VISIBLE);
				loader.setVisibility(View.INVISIBLE);
				txtPassword.setText("");
			}
		});
	}

	/**
	 * Reuses the token the Facebook SDK has cached and skips the login UI; otherwise it starts a
	 * login asking for the listed read permissions, and the result comes back through
	 * callbackManager.
	 */
	public void loginFBClick() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if(accessToken != null) {
			loginWithFB(accessToken.getToken());
		} else {
			List<String> permissions = new ArrayList<>();
			permissions.add("email");
			permissions.add("user_about_me");
			permissions.add("user_birthday");
			permissions.add("user_education_history");
			permissions.add("user_location");
			permissions.add("user_work_history");
			permissions.add("user_friends");

			LoginManager.getInstance().logInWithReadPermissions(this, permissions);
		}
	}

	/**
	 * Shows LinkedinDialog with its own progress dialog. Once the user authorizes, the dialog
	 * calls onVerify with the OAuth verifier, which is exchanged for an access token and passed to
	 * loginWithLN.
	 */
	public void loginLNClick() {
		setEnabled(content, false);
		ProgressDialog progres = new ProgressDialog(activity);
		LinkedinDialog d = new LinkedinDialog(activity, progres);
		d.show();

		d.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {

				setEnabled(content, true);
				activity.unlockScreenOrientation();

			}

		});

		d.setVerifierListener(new OnVerifyListener() {
			@Override
			public void onVerify(String verifier) {
				try {
					// The exchange uses the request token and OAuth service held statically on
					// LinkedinDialog; any exception on the way lands in the catch below.
					LinkedInAccessToken accessToken = LinkedinDialog.oAuthService.getOAuthAccessToken(LinkedinDialog.liToken, verifier);

					LinkedinDialog.factory.createLinkedInApiClient(accessToken);
					loginWithLN(accessToken, verifier);

				} catch (Exception e) {
					e.printStackTrace();
					// UI updates are posted with runOnUiThread, so they run on the main thread
					// whichever thread onVerify is called on.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setEnabled(content, true);
							unlockScreenOrientation();
							Toast.makeText(activity.getApplicationContext(), "Sign in Failed! Please try again later.", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		});
		progres.setMessage("Loading...");
		progres.setCancelable(true);
		progres.show();
	}

	/**
	 * Exchanges a Facebook access token for a session; it is reached from the SDK callback or
	 * directly from loginFBClick, so the dialog is created through runOnUiThread.
	 */
	private void loginWithFB(String token) {

		Map<String, String> ops = new LinkedHashMap<String, String>();
		ops.put("accessToken", token);

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// BadTokenException is swallowed, so a dialog shown after the window is gone does
				// not crash the login.
				try {
					socialMediaLogingIn = new ProgressDialog(SigninActivity.this, R.style.MyDialogTheme);
					socialMediaLogingIn.setTitle("Signing you in to Melrerio ");
					socialMediaLogingIn.setMessage("Please wait while we process your request");
					socialMediaLogingIn.show();
				} catch (WindowManager.BadTokenException e) {

				}
			}
		});

		setEnabled(content, false);

		serviceClass.LoginWithFB(ops, new Callback<LoginWrapper>() {
			@Override
			public void success(LoginWrapper loginResult, Response response) {
				if (loginResult != null) {

					if (loginResult.getLogin().status.equals("ok")) {

						setLoginData(loginResult);

						// On a first login the application also records a signup event labelled
						// with the provider.
						if (loginResult.getLogin().firtsTimeLogin) {
							globApp.GASignup("Facebook");

						}
					} else {
						Toast.makeText(activity.getApplicationContext(), "Sign in with Facebook Failed! Please try again later.", Toast.LENGTH_LONG)
								.show();
						setEnabled(content, true);
						txtPassword.setText("");
					}
				}

				// The dialog is dismissed after both outcomes; a null body skips the branches
				// above and leaves the form disabled.
				if(socialMediaLogingIn.isShowing()){
					socialMediaLogingIn.dismiss();
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {

				Toast.makeText(activity.getApplicationContext(), "Sign in Failed! Please try again later.", Toast.LENGTH_LONG).show();

				Sentry.captureMessage("Signin with FB " + retrofitError.getMessage());
				setEnabled(content, true);
				if(socialMediaLogingIn.isShowing()){
					socialMediaLogingIn.dismiss();
				}
				txtUsername.setText("");
				txtPassword.setText("");

			}
		});
	}

	/**
	 * elements is the JSON text built in onConnected from the profile and the account name.
	 */
	private void loginWithGP(String elements) {

		try {
			InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(txtUsername.getWindowToken(), 0);
			inputManager.hideSoftInputFromWindow(txtPassword.getWindowToken(), 0);
		} catch (Exception e) {
		}
		setEnabled(content, false);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					socialMediaLogingIn = new ProgressDialog(SigninActivity.this, R.style.MyDialogTheme);
					socialMediaLogingIn.setTitle("Signing you in to Melrerio ");
					socialMediaLogingIn.setMessage("Please wait while we process your request");
					socialMediaLogingIn.show();
				} catch (WindowManager.BadTokenException e) {

				}
			}
		});

		Map<String, String> ops = new LinkedHashMap<String, String>();
		ops.put("elements", elements);
		serviceClass.LoginWithGP(ops, new Callback<LoginWrapper>() {
			@Override
			public void success(LoginWrapper loginResult, Response response) {
				if (loginResult != null) {

					if (loginResult.getLogin().status.equals("ok")) {
						setLoginData(loginResult);

						if (loginResult.getLogin().firtsTimeLogin)
							globApp.GASignup("Gmail");
					} else {
						Toast.makeText(activity.getApplicationContext(), "Sign in with Google + Failed! Please try again later.", Toast.LENGTH_LONG)
								.show();
						setEnabled(content, true);
						if (txtPassword != null)
							txtPassword.setText("");
					}
				}

				if(socialMediaLogingIn.isShowing()){
					socialMediaLogingIn.dismiss();
				}

				// After any server reply, but not after a network failure, the default account is
				// cleared and the client cycled, so the next connection does not keep this
				// account.
				Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
				mGoogleApiClient.disconnect();
				mGoogleApiClient.connect();
			}

			@Override
			public void failure(RetrofitError retrofitError) {

				Toast.makeText(activity.getApplicationContext(), "Sign in Failed! Please try again later.", Toast.LENGTH_LONG).show();

				Sentry.captureMessage("Signin with GP " + retrofitError.getMessage());
				setEnabled(content, true);

				if(socialMediaLogingIn.isShowing()){
					socialMediaLogingIn.dismiss();
				}
				txtUsername.setText("");
				txtPassword.setText("");
			}
		});
	}

	/**
	 * Sends the LinkedIn access token and the verifier to the server; loginWithFB and loginWithGP
	 * use the same UI handling.
	 */
	public void loginWithLN(LinkedInAccessToken accessToken, final String verifier) {

		try {
			InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(txtUsername.getWindowToken(), 0);
			inputManager.hideSoftInputFromWindow(txtPassword.getWindowToken(), 0);
		} catch (Exception e) {
		}
		setEnabled(content, false);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					socialMediaLogingIn = new ProgressDialog(SigninActivity.this, R.style.MyDialogTheme);
					socialMediaLogingIn.setTitle("Signing you in to Melrerio ");
					socialMediaLogingIn.setMessage("Please wait while we process your request");
					socialMediaLogingIn.show();
				} catch (WindowManager.BadTokenException e) {

				}
			}
		});

		// Example: token "abc" with verifier "123" gives "oauth_token=abc&oauth_verifier=123"; the
		// values are not URL-encoded here.
		String liUrl = "oauth_token=" + accessToken.getToken() + "&oauth_verifier=" + verifier;
		Map<String, String> ops = new LinkedHashMap<String, String>();
		ops.put("liUrl", liUrl);
		// The token secret travels as a separate "token" field next to the query string.
		ops.put("token", accessToken.getTokenSecret());
		serviceClass.LoginWithLN(ops, new Callback<LoginWrapper>() {
			@Override
			public void success(LoginWrapper loginResult, Response response) {
				if (loginResult != null) {

					if (loginResult.getLogin().status.equals("ok")) {
						setLoginData(loginResult);
						if (loginResult.getLogin().firtsTimeLogin)
							globApp.GASignup("Linkedin");
					} else {
						Toast.makeText(activity.getApplicationContext(), "Sign in with LinkedIn Failed! Please try again later.",
								Toast.LENGTH_LONG).show();
						setEnabled(content, true);
						txtPassword.setText("");
					}
				}
				if(socialMediaLogingIn.isShowing()){
					socialMediaLogingIn.dismiss();
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {

				Sentry.captureMessage("Signin with LN " + retrofitError.getMessage());
				Toast.makeText(activity.getApplicationContext(), "Sign in Failed! Please try again later.", Toast.LENGTH_LONG).show();
				setEnabled(content, true);
				if(socialMediaLogingIn.isShowing()){
					socialMediaLogingIn.dismiss();
				}
				txtUsername.setText("");
				txtPassword.setText("");

			}
		});
	}

	/**
	 * Walks the hierarchy depth-first and sets the flag only on leaf views; the ViewGroups
	 * themselves are left unchanged. Example: content > row > button changes only the button.
	 */
	public static void setEnabled(ViewGroup g, Boolean enable) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View child = g.getChildAt(i);
			if (child instanceof ViewGroup) {
				setEnabled((ViewGroup) child, enable);
			} else {
				child.setEnabled(enable);
			}
		}
	}

    /**
     * Requires getUserLPData().UserLoggedInfo to be present. It stores the user id, the ticket and
     * the user data, calls GcmHelper, saves the onboarding flag, chooses the next activity and
     * finishes the screen.
     */
    private void setLoginData(LoginWrapper loginResult) {

        UserLoggedInfo userinfo = loginResult.getUserLPData().UserLoggedInfo;

		SharedPreferencesUtils.setLoggedUserId(userinfo.Id);
        globApp.setTicket(loginResult.getLogin().ASPXAUTH);
        globApp.setUserMainInfo(loginResult.getUserLPData());
        globApp.setUserLoggedInfo(userinfo);
        GcmHelper.checkPlayServices(activity);
		GcmHelper.registerInBackground(activity.getApplicationContext(), activity, true);

		boolean skipOnboarding = userinfo.skipOnboardingProcess;
		SharedPreferencesUtils.setShouldSkipOnboardingProcess(skipOnboarding);

		// First-time social accounts go to FirstLoginPassInputActivity, and setLogin(true) is not
		// called on that path.
		if (loginResult.getLogin().firtsTimeLogin && loginResult.getLogin().isSocial) {
			Intent intent = new Intent(this, FirstLoginPassInputActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		} else {
			globApp.setLogin(true);

			// Otherwise skipOnboardingProcess picks MainActivity or SuggestionToConnectActivity;
			// every target is started with NEW_TASK and CLEAR_TASK, which replace the back stack.
			if(skipOnboarding){
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, SuggestionToConnectActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		}


		// Finishes the screen held in the static activity field once the next screen has been
		// started.
		activity.finish();

	}

    @Override
    public void onConnected(Bundle connectionHint) {
        // Connections started by onCreate, onStop or loginWithGP arrive with STATE_DEFAULT and do
        // nothing; only a user-started attempt reads the profile.
        if (mSignInProgress != STATE_DEFAULT) {
            Log.i("Melrerio GP", "onConnected");

            Person currentUser = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);

            String email = Plus.AccountApi.getAccountName(mGoogleApiClient);

            if (currentUser != null) {
                // The JSON wraps Person.toString() as resPersonalInfo and the account name as
                // resEmailInfo.email; nothing is sent when no current person is available.
                loginWithGP("{\"resPersonalInfo\": " + currentUser.toString() + ", \"resEmailInfo\":{\"email\":\"" + email + "\"}}");
            }

        }

		// Reset on every connection, so a later reconnect does not start another login by itself.
		mSignInProgress = STATE_DEFAULT;

    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspended connection only re-enables the form; mSignInProgress is left as it is.
        setEnabled(content, true);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i("Melrerio GP", "onConnectionFailed: ConnectionResult.getErrorCode() = " + result.getErrorCode());

        // While a resolution is on screen, later failures neither overwrite the stored intent nor
        // launch a second one.
        if (mSignInProgress != STATE_IN_PROGRESS) {
            mSignInIntent = result.getResolution();

            // Only a user-started attempt launches the resolution at once; otherwise the intent
            // waits for onSignInWithGoogleClicked.
            if (mSignInProgress == STATE_SIGN_IN) {
                resolveSignInError();
            }
        }
    }

    /* Starts an appropriate intent or dialog for user interaction to resolve the current error
     * preventing the user from signing in.  This could be a dialog allowing the user to select an
     * account, an activity allowing the user to consent to the permissions being requested by
     * your app, a setting to enable device networking, etc.
     */
    public void resolveSignInError() {
        if (mSignInIntent != null) {
            // We have an intent which will allow our user to sign in or
            // resolve an error.  For example if the user needs to
            // select an account to sign in with, or if they need to consent
            // to the permissions your app is requesting.

            try {
                // Example flow: tap sets SIGN_IN, a failure with a resolution leads here and sets
                // IN_PROGRESS, the chooser returns RESULT_OK, onActivityResult sets SIGN_IN and
                // connects, and onConnected logs in and resets to DEFAULT.
                mSignInProgress = STATE_IN_PROGRESS;
                // Send the pending intent that we stored on the most recent attempt to connect to the API.
                activity.startIntentSenderForResult(mSignInIntent.getIntentSender(), RC_SIGN_IN, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent.  Attempt to connect to
                // get an updated ConnectionResult.
                Log.i("Melrerio GP", "Sign in intent could not be sent: " + e.getLocalizedMessage());
                mSignInProgress = STATE_SIGN_IN;
                mGoogleApiClient.connect();
            }
        } else {
            // Google Play services wasn't able to provide an intent,
            // so the form is enabled again.
            setEnabled(content, true);
            // No resolution is available, so the form is restored and mSignInProgress keeps its
            // current value.
            loader.setVisibility(View.INVISIBLE);
        }

        // Runs after both branches, so the client reconnects whether or not a resolution was
        // launched.
        mGoogleApiClient.reconnect();
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Forwarded first for every request code, so Facebook login results reach the callback
        // registered in setupFacebookCallbacks.
        callbackManager.onActivityResult(requestCode, responseCode, intent);
        switch (requestCode) {
            case RC_SIGN_IN:
                if (responseCode == RESULT_OK) {
                    // If the error resolution was successful we should continue processing errors.
                    mSignInProgress = STATE_SIGN_IN;
                } else {
                    // If the error resolution was not successful or the user canceled,
                    // we should stop processing errors.
                    mSignInProgress = STATE_DEFAULT;

                    // A cancelled or failed resolution also restores the form and the loader
                    // state.
                    setEnabled(content, true);
                    loader.setVisibility(View.INVISIBLE);
                }

                if (!mGoogleApiClient.isConnecting()) {
                    // If Google Play services resolved the issue with a dialog then
                    // onStart is not called so we need to re-attempt connection here.
                    mGoogleApiClient.connect();
                }

                break;
        }

        super.onActivityResult(requestCode, responseCode, intent);
    }

	private GoogleApiClient buildGoogleApiClient() {
		// When we build the GoogleApiClient we specify where connected and connection failed
		// callbacks should be returned, which Google APIs our app uses and which OAuth 2.0
		// scopes our app requests.
		return new GoogleApiClient.Builder(activity)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API, Plus.PlusOptions.builder().build()).addScope(Plus.SCOPE_PLUS_LOGIN).build();
	}

	/**
	 * Keeps the current orientation family but lets the sensor flip within it;
	 * unlockScreenOrientation hands control back to the user's setting.
	 */
	private void lockScreenOrientation() {
		if (activity != null) {
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			} else {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
	}

	private void unlockScreenOrientation() {
		if (activity != null) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
	}

}
