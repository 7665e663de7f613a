/*
 * Presents a social sign-in screen with Facebook, LinkedIn and Google+ buttons, plus links to the
 * email sign-in, sign-up and terms screens. Each provider path gets a token or profile from the
 * provider and posts it through the REST service. A reply whose login status is "ok" goes to
 * setLoginData, which saves the session, navigates on and finishes the activity. While a request
 * runs, setEnabled disables the controls and a progress dialog held in socialMediaLogingIn is
 * shown; the error paths enable the controls again. Google sign-in is a small state machine over
 * mSignInProgress, driven by the client callbacks, resolveSignInError and onActivityResult.
 */
package com.melrerio.activities;

import android.Manifest;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemSelected;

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
import com.melrerio.gcm.GcmHelper;
import com.melrerio.mobile.R;
import com.melrerio.utils.UserUtils;
import com.elrelix.models.LoginWrapper;
import com.elrelix.models.api_constants.ApiEnvironment;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.utils.EnumAdapter;
import com.elrelix.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as both connection listener and failure listener of the Google client built in
 * buildGoogleApiClient, so onConnected and onConnectionFailed drive the Google branch.
 */
public class LoginActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	// Google sign-in progress states
	public static final int STATE_DEFAULT = 0;
	/**
	 * Set when the user asks for Google sign-in. onConnectionFailed launches a resolution only in
	 * this state, and onConnected fetches the profile only when the state is not STATE_DEFAULT.
	 */
	public static final int STATE_SIGN_IN = 1;
	/**
	 * Set just before a resolution intent starts. onConnectionFailed ignores failures in this
	 * state, so a second resolution is not launched over the first.
	 */
	private static final int STATE_IN_PROGRESS = 2;
	/**
	 * Request code for the resolution intent, matched in onActivityResult after that result has
	 * first gone to the Facebook callback manager.
	 */
	private static final int RC_SIGN_IN = 0;
	/**
	 * Used by both the click handler and onConnected, so a grant from either request leads back to
	 * onSignInWithGoogleClicked.
	 */
	private static final int REQUEST_CODE_GET_ACCOUNTS = 42;

	/**
	 * Static and set in onCreate; the callbacks and dialogs use these rather than the enclosing
	 * instance.
	 */
	protected static MelrerioApplication globApp = null;
	protected static LoginActivity activity = null;

	/**
	 * Static, so the sign-in state outlives a single activity instance along with the static
	 * client.
	 */
	public static int mSignInProgress;

	/**
	 * Static and replaced on every onCreate that finds the Google button; the previous client is
	 * disconnected first.
	 */
	public static GoogleApiClient mGoogleApiClient;
	/**
	 * Holds the last resolution from onConnectionFailed. It is null when the failure has no
	 * resolution, and then resolveSignInError enables the UI again instead of launching anything.
	 */
	private static PendingIntent mSignInIntent;
	public LinkedInApiClientFactory factory;
	public LinkedInApiClient client;

	/**
	 * Created anew on the UI thread by each loginWith method and dismissed by their success,
	 * failure or suspend paths.
	 */
	private ProgressDialog socialMediaLogingIn;

	public RelativeLayout content;
	public GifImageView loader;

	private CallbackManager callbackManager;
	private int GETACCOUNT_PERMISSION = 100;
	/**
	 * Allows exactly one automatic Facebook retry after the first cancel; it is never set back to
	 * true.
	 */
	boolean automaticCancel = true;

	@BindView(R.id.drawerLayout)
	DrawerLayout drawerLayout;

	@BindView(R.id.debug_network_endpoint_spinner)
	Spinner selectApiSpinner;

	/**
	 * Maps spinner positions to ApiEnvironment values. The initial selection uses the stored
	 * environment's ordinal as the position.
	 */
	private EnumAdapter<ApiEnvironment> apiEnviromentEnumAdapter;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_media);
		ButterKnife.bind(this);

		content = ((RelativeLayout) findViewById(R.id.rlvsocials));
		activity = this;

		globApp = (MelrerioApplication) activity.getApplication();

		loader = ((GifImageView) findViewById(R.id.loginLoader));

		Button facebook = ((Button) findViewById(R.id.facebook));
		if(facebook != null){
			facebook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabling first stops a second tap from starting another login while this
					// one runs.
					setEnabled(content, false);
					loginFBClick();
				}
			});
		}

		Button linkedin = ((Button) findViewById(R.id.linkedin));
		if (linkedin != null) {
			linkedin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Fixes the current orientation while the LinkedIn dialog is open; the cancel
					// listener and the verify failure path unlock it.
					lockScreenOrientation();
					setEnabled(content, false);
					loginLNClick();
				}
			});
		}

		Button googlep = ((Button) findViewById(R.id.google));

		if (googlep != null) {
			// The old client is disconnected before the static field is replaced, because its
			// callbacks point at an earlier instance.
			if(mGoogleApiClient != null)
				mGoogleApiClient.disconnect();
			mGoogleApiClient = buildGoogleApiClient();

			// Connecting early means the connection result, often a failure that carries a
			// resolution, is usually in by the time the button is tapped.
			if(!mGoogleApiClient.isConnected())
				mGoogleApiClient.connect();

			googlep.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// From API 23 on, GET_ACCOUNTS is granted at runtime. Without it, a request is
					// made and onRequestPermissionsResult resumes sign-in on a grant.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if(ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED){
							onSignInWithGoogleClicked();
						} else{
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
								LoginActivity.this.requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_CODE_GET_ACCOUNTS);
							}
						}
					}else{
						onSignInWithGoogleClicked();
					}
				}
			});
		}

		// idCreateAccount opens SigninActivity with "signin" true, and idEmailLogin below opens
		// SignupActivity with false.
		TextView signin = ((TextView) findViewById(R.id.idCreateAccount));
		signin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, SigninActivity.class);
				intent.putExtra("signin", true);
				startActivity(intent);
			}
		});

		TextView signup = ((TextView) findViewById(R.id.idEmailLogin));

		signup.setOnClickListener((View view) -> {
				Intent intent = new Intent(LoginActivity.this, SignupActivity.class);
				intent.putExtra("signin", false);
				startActivity(intent);
		});

		TextView terms = ((TextView) findViewById(R.id.Terma));

		terms.setOnClickListener((View view) -> {
				Intent intent = new Intent(LoginActivity.this, TermsActivity.class);
				startActivity(intent);
		});

		GcmHelper.checkPlayServices(LoginActivity.this);

		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
		{
			// Permits every operation under StrictMode for this thread, including disk and network
			// access on the main thread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// callbackManager must exist before any activity result arrives, since onActivityResult
		// forwards every result to it without a null check.
		setupFacebookCallbacks();

		// API environment selector in the drawer
		apiEnviromentEnumAdapter = new EnumAdapter<>(this, ApiEnvironment.class);
		selectApiSpinner.setAdapter(apiEnviromentEnumAdapter);
		selectApiSpinner.setSelection(SharedPreferencesUtils.getApiEnvironment().ordinal());
		// Locked closed, so the drawer cannot be opened with a swipe.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	@OnItemSelected(R.id.debug_network_endpoint_spinner)
	public void onSpinnerItemSelected(int position) {
		ApiEnvironment apiEnvironment = apiEnviromentEnumAdapter.getItem(position);
		SharedPreferencesUtils.setApiEnvironment(apiEnvironment);
		RestAPIFactory.resetRestServiceImplementations();
	}

	/**
	 * Sets STATE_SIGN_IN. If the client is still connecting, onConnectionFailed calls
	 * resolveSignInError when the result arrives; otherwise the resolution starts now.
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
		if(requestCode == REQUEST_CODE_GET_ACCOUNTS) {
			// grantResults is empty when the request was interrupted, which counts as a denial
			// here.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				onSignInWithGoogleClicked();
			}else {

				// Permission Denied
				if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.GET_ACCOUNTS)){
					// shouldShowRequestPermissionRationale returns false once the user chose not
					// to be asked again, so only then is the Settings hint shown.
					Toast.makeText(activity, "Enable Contacts permission in Settings in order to read available accounts.", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	private void setupFacebookCallbacks() {
		callbackManager = CallbackManager.Factory.create();
		// On success the token goes straight to the server login. A cancel enables the controls
		// and retries once, and an error shows its message.
		LoginManager.getInstance().registerCallback(callbackManager,new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				loginWithFB(loginResult.getAccessToken().getToken());
			}
			@Override
			public void onCancel() {
				setEnabled(content, true);
				if(automaticCancel){
					// The retry either uses a current token or opens the permission prompt again;
					// automaticCancel is cleared after the call.
					loginFBClick();
					automaticCancel = false;
				}
			}
			@Override
			public void onError(FacebookException exception) {
				Toast.makeText(LoginActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
				setEnabled(content, true);
			}
		});
	}

	@Override
	public void onStop() {
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			// Clears the chosen account and cycles the connection, so a later Google sign-in asks
			// for an account again.
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			mGoogleApiClient.connect();
		}

		super.onStop();
	}


	public void loginFBClick() {
		// An existing token skips the Facebook dialog and goes straight to the server login.
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if(accessToken!=null){
			loginWithFB(accessToken.getToken());
		}else{
			List<String> permissions = new ArrayList<>();
			permissions.add("email");
			permissions.add("user_about_me");
			permissions.add("user_birthday");
			permissions.add("user_education_history");
			permissions.add("user_location");
			permissions.add("user_work_history");
			permissions.add("user_friends");
			// The result comes back through onActivityResult to callbackManager and then to the
			// callback registered in setupFacebookCallbacks.
			LoginManager.getInstance().logInWithReadPermissions( this, permissions);
		}
	}

	public void loginLNClick() {
		setEnabled(content, false);

		// The same progress dialog is handed to LinkedinDialog and shown at the end of this method
		// with "Loading...".
		final ProgressDialog progressDialog = new ProgressDialog(activity);
		LinkedinDialog linkedinDialog = new LinkedinDialog(activity, progressDialog);
		linkedinDialog.show();
		linkedinDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				setEnabled(content, true);
				activity.unlockScreenOrientation();
			}
		});
		// set call back listener to get oauth_verifier value

		linkedinDialog.setVerifierListener(new LinkedinDialog.OnVerifyListener(){

			@Override
			public void onVerify(String verifier) {
				try {
					LinkedInAccessToken accessToken = null;

					// Exchanges the request token held in LinkedinDialog.liToken, together with
					// the verifier from the dialog, for an access token.
					accessToken = LinkedinDialog.oAuthService.getOAuthAccessToken(
							LinkedinDialog.liToken, verifier);

					LinkedinDialog.factory.createLinkedInApiClient(accessToken);

					loginWithLN(accessToken, verifier);

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(activity.getApplicationContext(), "Sign in with LinkedIn Failed! Please try again later.", Toast.LENGTH_LONG).show();
					setEnabled(content, true);
					unlockScreenOrientation();
				}
			}
		});
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	private void loginWithFB(final String token){

		Map<String,String> ops = new LinkedHashMap<String, String>();
		// The server expects the Facebook token under the "accessToken" key.
		ops.put("accessToken",token);

		// The dialog is built on the UI thread. A BadTokenException, thrown when the window is no
		// longer valid, is swallowed so the request still goes out.
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					socialMediaLogingIn = new ProgressDialog(LoginActivity.this,R.style.MyDialogTheme);
					socialMediaLogingIn.setTitle("Signing you in to Melrerio ");
					socialMediaLogingIn.setMessage("Please wait while we process your request");
					socialMediaLogingIn.show();
				} catch (WindowManager.BadTokenException e) {
				}
			}
		});
		setEnabled(content, false);

		RestAPIFactory.getRestService().LoginWithFB(ops, new Callback<LoginWrapper>() {

            @Override
			public void success(LoginWrapper loginResult, Response response) {
																					
					// Only status "ok" leads on to setLoginData. firtsTimeLogin also records a
					// signup event labelled with the provider.
					if(null != loginResult){
						if (loginResult.getLogin().status.equals("ok")) {
							setLoginData(loginResult);

						if(loginResult.getLogin().firtsTimeLogin)
							globApp.GASignup("Facebook");
						} else {
							Toast.makeText(activity.getApplicationContext(), "Sign in with Facebook Failed! Please try again later.", Toast.LENGTH_LONG).show();
                            setEnabled(content, true);
						}
					}
			 
					// The dialog is dismissed whatever the outcome of a successful call.
					if(socialMediaLogingIn.isShowing())
						socialMediaLogingIn.dismiss();
			}

			@Override
			public void failure(RetrofitError error) {
                Toast.makeText(activity.getApplicationContext(), "Sign in Failed! Please try again later.", Toast.LENGTH_LONG).show();
                // Failures are reported to Sentry with the Retrofit error message and a prefix
                // naming the provider.
                Sentry.captureMessage("Signup with Fb " + error.getMessage());
                setEnabled(content, true);
				if (socialMediaLogingIn.isShowing())
					socialMediaLogingIn.dismiss();
			}



		});
	}

	/**
	 * elements is the JSON text built in onConnected and sent under the "elements" key.
	 */
	private void loginWithGP(final String elements){
        setEnabled(content, false);

		runOnUiThread(new Runnable() {
			public void run() {
				try {
					socialMediaLogingIn = new ProgressDialog(LoginActivity.this,R.style.MyDialogTheme);
					socialMediaLogingIn.setTitle("Signing you in to Melrerio ");
					socialMediaLogingIn.setMessage("Please wait while we process your request");
					socialMediaLogingIn.show();
				} catch (WindowManager.BadTokenException e) {
				}
			}
		});

		Map<String,String> ops = new LinkedHashMap<String, String>();
		ops.put("elements", elements);

		RestAPIFactory.getRestService().LoginWithGP(ops, new Callback<LoginWrapper>() {

            @Override
			public void success(LoginWrapper loginResult, Response response) {
					
					if(null != loginResult){
						if (loginResult.getLogin().status.equals("ok")) {
							setLoginData(loginResult);

						if(loginResult.getLogin().firtsTimeLogin)
							globApp.GASignup("Gmail");
						} else {
							Toast.makeText(activity.getApplicationContext(), "Sign in with Google + Failed! Please try again later.", Toast.LENGTH_LONG).show();
                            setEnabled(content, true);
						}
					}
			 
					if(socialMediaLogingIn.isShowing())
						socialMediaLogingIn.dismiss();

					// After the reply, this clears the default account and cycles the connection,
					// as onStop does.
					Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
					mGoogleApiClient.disconnect();
					mGoogleApiClient.connect();
			}

			@Override
			public void failure(RetrofitError error) {
                Toast.makeText(activity.getApplicationContext(), "Sign in Failed! Please try again later.", Toast.LENGTH_LONG).show();
                Sentry.captureMessage("Signup with GP " + error.getMessage());
                setEnabled(content, true);
				if (socialMediaLogingIn.isShowing())
					socialMediaLogingIn.dismiss();
			}

		});
	}

	public void loginWithLN(final LinkedInAccessToken accessToken, String verifier){
		setEnabled(content, false);

		runOnUiThread(new Runnable() {
			public void run() {
				try {
					socialMediaLogingIn = new ProgressDialog(LoginActivity.this,R.style.MyDialogTheme);
					socialMediaLogingIn.setTitle("Signing you in to Melrerio ");
					socialMediaLogingIn.setMessage("Please wait while we process your request");
					socialMediaLogingIn.show();
				} catch (WindowManager.BadTokenException e) {
				}
			}
		});

		// Forms a query string; for token "abc" and verifier "123" it is
		// "oauth_token=abc&oauth_verifier=123". The token secret goes separately under "token".
		String liUrl = "oauth_token=" + accessToken.getToken() + "&oauth_verifier=" + verifier;
		Map<String,String> ops = new LinkedHashMap<String, String>();

		ops.put("liUrl", liUrl);
		ops.put("token",accessToken.getTokenSecret());

		RestAPIFactory.getRestService().LoginWithLN(ops, new Callback<LoginWrapper>() {

            @Override
			public void success(LoginWrapper loginResult, Response response) {
                if (null != loginResult) {
                    if (loginResult.getLogin().status.equals("ok")) {
                        setLoginData(loginResult);

                        if (loginResult.getLogin().firtsTimeLogin)
                            globApp.GASignup("Linkedin");
                    } else {
                        Toast.makeText(activity.getApplicationContext(), "Sign in with LinkedIn Failed! Please try again later.", Toast.LENGTH_LONG).show();
                        setEnabled(content, true);
                    }
                }

                if (socialMediaLogingIn.isShowing())
                    socialMediaLogingIn.dismiss();
            }

			@Override
			public void failure(RetrofitError error) {
                Toast.makeText(activity.getApplicationContext(), "Sign in Failed! Please try again later.", Toast.LENGTH_LONG).show();
                Sentry.captureMessage("Signup with LN " + error.getMessage());
                setEnabled(content, true);
				if (socialMediaLogingIn.isShowing())
					socialMediaLogingIn.dismiss();
			}

		});
	}
	
	/**
	 * Walks the tree recursively and toggles only leaf views, never the ViewGroups themselves. For
	 * a layout holding a button and a row of two buttons, three buttons change. The spinner is set
	 * again at each nesting level.
	 */
	public void setEnabled(ViewGroup layout, Boolean enable) {
		selectApiSpinner.setEnabled(enable);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);

			if (child instanceof ViewGroup) {
				setEnabled((ViewGroup)child, enable);
			} else {
				child.setEnabled(enable);
			}
		}
	}

	/**
	 * Saves the login, navigates to the next screen, stores the logged-in user id from
	 * UserLoggedInfo, then finishes this screen.
	 */
	private void setLoginData(LoginWrapper loginResult){
		UserUtils.saveLoginData(this, loginResult);
		UserUtils.navigateAfterLogin(this, loginResult);

		SharedPreferencesUtils.setLoggedUserId(loginResult.getUserLPData().UserLoggedInfo.Id);
		activity.finish();
	}

	// Set up Google Sign In API Client
	private GoogleApiClient buildGoogleApiClient() {
		// Requests the Plus API with the Plus login scope, with this activity as both listeners.
		return new GoogleApiClient.Builder(LoginActivity.this)
						.addConnectionCallbacks(this)
						.addOnConnectionFailedListener(this)
						.addApi(Plus.API, Plus.PlusOptions.builder().build())
						.addScope(Plus.SCOPE_PLUS_LOGIN)
						.build();
	}

	@Override
	public void onConnected(Bundle bundle) {
		// Acts only after the user asked to sign in; the early connect from onCreate just leaves
		// the state at STATE_DEFAULT.
		if (mSignInProgress != STATE_DEFAULT) {
			Log.i("Melrerio GP", "onConnected");
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				int checkSelfPermission = ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.GET_ACCOUNTS);

				if(checkSelfPermission != PackageManager.PERMISSION_GRANTED){

						this.requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_CODE_GET_ACCOUNTS);
					// Returns without resetting the state. After a grant,
					// onSignInWithGoogleClicked sets STATE_SIGN_IN again and the reconnect comes
					// back here.
					return;
				}
			}
			Person currentUser = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
			String email = Plus.AccountApi.getAccountName(mGoogleApiClient);

			if (currentUser != null) {
				// Builds the request text by joining the person's toString output under
				// resPersonalInfo with the account name under resEmailInfo.email.
				loginWithGP("{\"resPersonalInfo\": " + currentUser.toString() + ", \"resEmailInfo\":{\"email\":\"" + email + "\"}}");
			}
		}

		mSignInProgress = STATE_DEFAULT;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.i("Melrerio GP", "onConnectionFailed: ConnectionResult.getErrorCode() = " + result.getErrorCode());

		// While a resolution is running, failures are ignored. Otherwise the resolution is kept
		// and launched at once only if the user has already asked to sign in.
		if (mSignInProgress != STATE_IN_PROGRESS) {

			mSignInIntent = result.getResolution();
			if (mSignInProgress == STATE_SIGN_IN) {
				resolveSignInError();
			}
		}
	}

	/**
	 * Starts the saved resolution under RC_SIGN_IN. If the send fails, it drops back to
	 * STATE_SIGN_IN and connects again. Without a resolution it enables the controls and hides the
	 * loader. In every case it ends with a reconnect.
	 */
	public void resolveSignInError() {
		if (mSignInIntent != null) {
			try {
				mSignInProgress = STATE_IN_PROGRESS;
				activity.startIntentSenderForResult(mSignInIntent.getIntentSender(), RC_SIGN_IN, null, 0, 0, 0);
			} catch (IntentSender.SendIntentException e) {
				Log.i("Melrerio GP", "Sign in intent could not be sent: " + e.getLocalizedMessage());
				mSignInProgress = STATE_SIGN_IN;
				mGoogleApiClient.connect();
			}
		} else{
			setEnabled(content, true);
			loader.setVisibility(View.INVISIBLE);
		}

		mGoogleApiClient.reconnect();
	}

	@Override
	public void onConnectionSuspended(int cause) {

		// Enables the controls and dismisses the progress dialog if one was ever created.
		setEnabled(content, true);
		if(null != socialMediaLogingIn)
		    socialMediaLogingIn.dismiss();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Every result goes to the Facebook manager first, then the Google resolution code is
		// handled.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RC_SIGN_IN:
			// On RESULT_OK the state returns to STATE_SIGN_IN, so the next onConnected fetches the
			// profile. Any other result resets the state and enables the controls.
			if (resultCode == RESULT_OK) {
				// If the error resolution was successful we should continue
				// processing errors.

				mSignInProgress = STATE_SIGN_IN;
			} else {
				// If the error resolution was not successful or the user
				// canceled,
				// we should stop processing errors.
				mSignInProgress = STATE_DEFAULT;
				setEnabled(content, true);
				loader.setVisibility(View.INVISIBLE);
			}
			// Connects unless a connection is already in progress, so the callbacks run again with
			// the new state.
			if (!mGoogleApiClient.isConnecting())
				mGoogleApiClient.connect();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Holds the current portrait or landscape family while still letting the sensor turn the
	 * screen upside down within it.
	 */
	private void lockScreenOrientation() {
		if(activity != null){
			int currentOrientation = activity.getResources().getConfiguration().orientation;
			if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			} else {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
	}

	/**
	 * Hands orientation control back to the user's rotation preference.
	 */
	private void unlockScreenOrientation() {
		if(activity != null)
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
	}
}
