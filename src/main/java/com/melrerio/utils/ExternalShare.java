/*
 * Lets the user switch Facebook, LinkedIn or Twitter on or off for sharing, and links the account
 * to the backend the first time it is switched on. initSocialShare flips the tapped item, updates
 * the row's tick and background and the caller's checkSocialShare flags, and for an account not
 * yet linked starts that network's login. The login is the Facebook SDK login or a
 * LinkedIn/Twitter dialog, and its tokens are then posted through PostSSToken. On success the
 * account is marked linked in the application's UserLoggedInfo and the row is ticked; on failure
 * the row is cleared. The Facebook login result only arrives if the host activity forwards its
 * onActivityResult to this object. Values from the latest initSocialShare call are kept in fields,
 * and the asynchronous callbacks read them as they stand when they run.
 */
package com.melrerio.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.dialog.LinkedinDialog;
import com.melrerio.dialog.TwitterDialog;
import com.melrerio.mobile.R;
import com.elrelix.models.PostValuesSocialShare;
import com.elrelix.models.SocialShareListItem;
import com.elrelix.models.userinfo.UserLoggedInfo;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ExternalShare {
    private Activity activity;
    private View itemView;
    /**
     * Created once in the constructor; it only delivers Facebook login results that reach it
     * through onActivityResult.
     */
    private CallbackManager callbackManager;
    private MelrerioApplication globApp;
    /**
     * Replaced on every switch-on and passed into the LinkedIn and Twitter dialogs; it is
     * dismissed on an already-linked account, when a Facebook token is posted, or when a dialog is
     * cancelled.
     */
    private ProgressDialog progressDialog;
    private ImageButton btnPostShare;
    /**
     * The caller's array, written in place; entries 0 to 2 decide whether the post button is
     * selected, so it needs at least three entries.
     */
    private Boolean[] checkSocialShare;
    /**
     * One index used three ways: into the adapter's items, into parent's child views, and into
     * checkSocialShare.
     */
    private int position;
    /**
     * The item from the latest call, read by the Facebook failure callback and the LinkedIn and
     * Twitter success callbacks instead of the captured local item.
     */
    private SocialShareListItem shareItem;

    /**
     * Registers the Facebook login callback at construction, so a login started by any later
     * initSocialShare call has somewhere to report.
     */
    public ExternalShare(final MelrerioApplication globApp, Activity contextActivity){
        this.globApp = globApp;
        this.activity = contextActivity;
        setupFacebookCallbacks();

    }

    /**
     * Handles one tap on a share row. postcontent only supplies the window token for hiding the
     * keyboard. item.check is inverted first, so the switch below runs only when the row has just
     * been turned on. Linking itself finishes asynchronously, and the method returns before any
     * token is posted.
     */
    public void initSocialShare(ImageButton btnPostShare, final EditText postcontent, AdapterView<?> parent, View view, int position, final Boolean[] checkSocialShare){
        this.btnPostShare = btnPostShare;
        this.position = position;
        this.checkSocialShare = checkSocialShare;
        itemView = parent.getChildAt(position);
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before any login dialog or progress dialog appears over the
        // compose field.
        imm.hideSoftInputFromWindow(postcontent.getWindowToken(), 0);
        final SocialShareListItem item = (SocialShareListItem)parent.getItemAtPosition(position);
        shareItem = item;
        item.check=!item.check;
        // Turning a row off only clears the tick, background and flag; the account stays linked in
        // UserLoggedInfo.
        if (!item.check){
            itemView.findViewById(R.id.check).setVisibility(View.GONE);
            itemView.setBackgroundColor(Color.TRANSPARENT);
            checkSocialShare[position]=false;
        }
        else {
            // A fresh progress dialog is made on every switch-on but shown only when a login is
            // needed.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(true);
            // item.name must match one of these three strings exactly; any other name leaves
            // item.check flipped but touches neither the row nor the flags.
            switch (item.name) {
                case "Facebook":
                    globApp.GANewsFeed("External Shares", "Facebook");
                    // An account already linked is ticked at once, with no network call.
                    if (globApp.getUserLoggedInfo().Facebook) {
                        ((ImageView) itemView.findViewById(R.id.check)).setVisibility(View.VISIBLE);
                        itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.xlight_blue));
                        checkSocialShare[position] = true;

                        if (progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    }
                    else {
                        progressDialog.show();

                        // If the SDK already holds a token, it is posted straight away. Otherwise
                        // a read-permission login starts, and its result comes back through
                        // onActivityResult, then the registered callback, then connectToFacebook.
                        if (AccessToken.getCurrentAccessToken() != null) {
                            connectToFacebook(AccessToken.getCurrentAccessToken().getToken());
                        } else {
                            List<String> permissions = new ArrayList<>();
                            permissions.add("email");
                            permissions.add("user_about_me");
                            permissions.add("user_birthday");
                            permissions.add("user_education_history");
                            permissions.add("user_location");
                            permissions.add("user_work_history");
                            permissions.add("user_friends");
                            LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
                        }

                    }
                    break;
                case "LinkedIn":
                    globApp.GANewsFeed("External Shares", "Linkedin");
                    // Same shape as Facebook: a linked account is ticked at once, otherwise the
                    // OAuth dialog runs and its verifier is exchanged and posted.
                    if (globApp.getUserLoggedInfo().Linkedin) {
                        itemView.findViewById(R.id.check).setVisibility(View.VISIBLE);
                        itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.xlight_blue));
                        checkSocialShare[position] = true;
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } else {
                        progressDialog.show();
                        final LinkedinDialog linkedinDialog = new LinkedinDialog(activity, progressDialog);
                        linkedinDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    dialog.dismiss();
                                }
                                // Clearing the flag makes the next tap on this row flip it back to
                                // true and retry the login, rather than fall into the switch-off
                                // branch.
                                item.check = false;
                                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(postcontent.getWindowToken(), 0);
                            }
                        });
                        linkedinDialog.setVerifierListener(new LinkedinDialog.OnVerifyListener() {

                            @Override
                            public void onVerify(String verifier) {
                                try {
                                    // Exchanges the request token kept statically on
                                    // LinkedinDialog, together with the verifier, for an access
                                    // token. Any exception here or while building the post goes to
                                    // the outer catch.
                                    LinkedInAccessToken accessToken = LinkedinDialog.oAuthService.getOAuthAccessToken(LinkedinDialog.liToken, verifier);
                                    LinkedinDialog.factory.createLinkedInApiClient(accessToken);
                                    final ServiceCalls sc = RestAPIFactory.getRestService();
                                    PostValuesSocialShare post = new PostValuesSocialShare();
                                    // Account type codes in this file are 1 for Facebook, 2 for
                                    // LinkedIn and 3 for Twitter; LinkedIn sends the token, the
                                    // secret and the verifier in token1 to token3.
                                    post.typeOfLinkAccount = 2;
                                    post.accountId = "";
                                    post.userName = "";
                                    post.token1 = accessToken.getToken();
                                    post.token2 = accessToken.getTokenSecret();
                                    post.token3 = verifier;
                                    post.ticket = globApp.getTicket();
                                    // This catch only covers a RetrofitError thrown while making
                                    // the call; errors after the request is sent arrive in
                                    // failure() instead.
                                    try {
                                        sc.PostSSToken(post, new Callback<Boolean>() {
                                            @Override
                                            public void success(Boolean linked, Response response) {
                                                // Stores the linked flag so later switch-ons of this
                                                // row take the already-linked path.
                                                UserLoggedInfo uinfo = globApp.getUserLoggedInfo();
                                                uinfo.Linkedin = true;
                                                globApp.setUserLoggedInfo(uinfo);
                                                ((ImageView) itemView.findViewById(R.id.check)).setVisibility(View.VISIBLE);
                                                itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.xlight_blue));
                                                checkSocialShare[position] = true;
                                                // The dialog cancelled itself before verifying,
                                                // and its cancel listener cleared the check.
                                                shareItem.check = true;
                                                btnPostShare.setSelected(true);
                                                linkedinDialog.dismiss();
                                                final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                // toggleSoftInput flips the keyboard's visibility
                                                // rather than setting it, so the result depends on
                                                // whether it was showing.
                                                imm.toggleSoftInput(0, 0);
                                            }

                                            @Override
                                            public void failure(RetrofitError retrofitError) {
                                                ((ImageView) itemView.findViewById(R.id.check)).setVisibility(View.GONE);
                                                itemView.setBackgroundResource(android.R.color.transparent);
                                                checkSocialShare[position] = false;
                                                item.check = false;
                                                // Recomputes the post button from all three flags,
                                                // because another network may still be switched on.
                                                // For example, with flags {true, false, false} and
                                                // LinkedIn failing at position 1, the button stays
                                                // selected.
                                                if (!checkSocialShare[0] && !checkSocialShare[1] && !checkSocialShare[2]) {
                                                    btnPostShare.setSelected(false);
                                                } else {
                                                    btnPostShare.setSelected(true);
                                                }
                                                linkedinDialog.dismiss();
                                                final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.toggleSoftInput(0, 0);
                                            }
                                        });
                                    } catch (RetrofitError e) {
                                        linkedinDialog.dismiss();
                                        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(postcontent.getWindowToken(), 0);
                                    }
                                } catch (Exception e) {
                                    item.check = false;
                                    linkedinDialog.dismiss();
                                    e.printStackTrace();
                                    final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(postcontent.getWindowToken(), 0);
                                }
                            }
                        });

                        linkedinDialog.show();

                    }
                    break;
                case "Twitter":
                    globApp.GANewsFeed("External Shares", "Twitter");
                    // A linked Twitter account is ticked at once; otherwise TwitterDialog runs the
                    // OAuth flow and hands back a twitter4j access token directly.
                    if (globApp.getUserLoggedInfo().Twitter) {
                        ((ImageView) itemView.findViewById(R.id.check)).setVisibility(View.VISIBLE);
                        itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.xlight_blue));
                        checkSocialShare[position] = true;
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } else {
                        progressDialog.show();
                        final TwitterDialog twitterDialog = new TwitterDialog(activity, progressDialog);
                        twitterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cleared for the same reason as in the LinkedIn cancel listener:
                                // the next tap retries the login.
                                item.check = false;
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    dialog.dismiss();
                                }
                                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(postcontent.getWindowToken(), 0);
                            }
                        });
                        twitterDialog.setVerifierListener(new TwitterDialog.OnVerifyListenerT() {
                            // No token exchange happens here; the dialog supplies the access token
                            // and the verifier, and both are posted with type 3.
                            @Override
                            public void onVerify(twitter4j.auth.AccessToken accessToken, String verifier) {
                                ServiceCalls sc = RestAPIFactory.getRestService();
                                PostValuesSocialShare post = new PostValuesSocialShare();
                                post.typeOfLinkAccount = 3;
                                post.accountId = "";
                                post.userName = "";
                                // A null token, or a token without a token string, is treated as a
                                // failed login by the else branch below.
                                if (accessToken != null && accessToken.getToken() != null) {
                                    post.token1 = accessToken.getToken();
                                    post.token2 = accessToken.getTokenSecret();
                                    post.token3 = verifier;
                                    post.ticket = globApp.getTicket().toString();

                                    try {
                                        sc.PostSSToken(post, new Callback<Boolean>() {
                                            @Override
                                            public void success(Boolean linked, Response response) {
                                                UserLoggedInfo uinfo = globApp.getUserLoggedInfo();
                                                uinfo.Twitter = true;
                                                globApp.setUserLoggedInfo(uinfo);

                                                itemView.findViewById(R.id.check).setVisibility(View.VISIBLE);
                                                itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.xlight_blue));
                                                checkSocialShare[position] = true;
                                                shareItem.check = true;
                                                btnPostShare.setSelected(true);
                                                twitterDialog.dismiss();
                                                final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.toggleSoftInput(0, 0);
                                            }

                                            @Override
                                            public void failure(RetrofitError retrofitError) {
                                                itemView.findViewById(R.id.check).setVisibility(View.GONE);
                                                itemView.setBackgroundColor(Color.TRANSPARENT);
                                                checkSocialShare[position] = false;
                                                item.check = false;
                                                if (!checkSocialShare[0] && !checkSocialShare[1] && !checkSocialShare[2]) {
                                                    btnPostShare.setSelected(false);
                                                } else {
                                                    btnPostShare.setSelected(true);
                                                }
                                                twitterDialog.dismiss();
                                                final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.toggleSoftInput(0, 0);
                                            }
                                        });
                                    } catch (RetrofitError e) {
                                        twitterDialog.dismiss();
                                        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(postcontent.getWindowToken(), 0);
                                    }
                                }
                                else{
                                // A failed Twitter login clears the row and item exactly as a
                                // failed post does, then recomputes the post button.
                                itemView.findViewById(R.id.check).setVisibility(View.GONE);
                                item.check = false;
                                itemView.setBackgroundColor(Color.TRANSPARENT);
                                checkSocialShare[position] = false;
                                if (!checkSocialShare[0] && !checkSocialShare[1] && !checkSocialShare[2]) {
                                    btnPostShare.setSelected(false);
                                } else {
                                    btnPostShare.setSelected(true);
                                }
                                twitterDialog.dismiss();
                                final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0, 0);
                            }
                            }
                        });
                        twitterDialog.show();
                    }
                    break;
                default:
                    break;
            }
        }

        // Runs after every branch, including right after a login has started, when this row's flag
        // is still false. The callbacks set the button again when they finish. For example,
        // switching Facebook off at index 0 with flags {true, false, false} gives all false and
        // deselects the button.
        if (!checkSocialShare[0] && !checkSocialShare[1] && !checkSocialShare[2]) {
            btnPostShare.setSelected(false);
        } else {
            btnPostShare.setSelected(true);
        }
    }

    // Using Facebook SDK for get Access Token
    private void setupFacebookCallbacks(){

        // The SDK login result is routed to the registered callback through this manager.
        callbackManager = CallbackManager.Factory.create();
        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // A fresh login ends on the same posting path as a token the SDK already held.
                connectToFacebook(loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }

        });
    }

    /**
     * Posts a Facebook token with account type 1, sending only token1. The success and failure
     * callbacks update the row and flags through the fields from the latest initSocialShare call.
     */
    private void connectToFacebook(String token) {
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        ServiceCalls sc = RestAPIFactory.getRestService();
                    PostValuesSocialShare post = new PostValuesSocialShare();
                    post.typeOfLinkAccount= 1;
                    post.accountId = "";
                    post.userName = "";
                    post.token1 = token;
                    post.token2 = "";
                    post.token3 = "";
                    post.ticket = globApp.getTicket();

                    try {
                        sc.PostSSToken(post, new Callback<Boolean>() {
                            // Marks Facebook as linked, so later switch-ons of the row skip the
                            // login.
                            @Override
                            public void success(Boolean linked, Response response) {
                                UserLoggedInfo uinfo = globApp.getUserLoggedInfo();
                                uinfo.Facebook = true;
                                globApp.setUserLoggedInfo(uinfo);
                                itemView.findViewById(R.id.check).setVisibility(View.VISIBLE);
                                itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.xlight_blue));
                                checkSocialShare[position] = true;
                                btnPostShare.setSelected(true);
                                Toast.makeText(activity, "Successfully connected to Facebook", Toast.LENGTH_SHORT).show();
                            }

                            // Clears the row and shareItem, then recomputes the post button from
                            // all three flags.
                            @Override
                            public void failure(RetrofitError retrofitError) {
                                itemView.findViewById(R.id.check).setVisibility(View.GONE);
                                shareItem.check = false;
                                itemView.setBackgroundColor(Color.TRANSPARENT);
                                checkSocialShare[position] = false;
                                if (!checkSocialShare[0] && !checkSocialShare[1] && !checkSocialShare[2]) {
                                    btnPostShare.setSelected(false);
                                } else {
                                    btnPostShare.setSelected(true);
                                }
                            }
                        });
                    }catch (RetrofitError e){

                    }
    }

    /**
     * Must be called from the host activity's onActivityResult, or the Facebook login callback
     * never fires.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (callbackManager!=null){
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

}
