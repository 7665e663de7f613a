/*
 * Changes the user's password through one of two REST calls, chosen by whether the old-password
 * field is filled. The button handler validates the three fields. With an old password it sends
 * ChangePassValues through ServiceCalls.PostChangePassword; otherwise it sends a
 * ResetPasswordRequestModel through ServiceCalls2.resetPassword. Both calls read the ticket from
 * MainActivity.globApp. Each service field is assigned in the click handler just before its method
 * runs, so those methods depend on that order. The loader GIF is shown while a request runs and
 * hidden on every outcome.
 */
package com.melrerio.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.melrerio.mobile.R;
import com.elrelix.models.ChangePassResponse;
import com.elrelix.models.ChangePassValues;
import com.elrelix.models.userinfo.UserLoggedInfo;
import com.elrelix.rest_api.models.ResetPasswordRequestModel;
import com.elrelix.rest_api.models.responses.ResultJson;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;
import com.elrelix.rest_api.services.ServiceCalls2;

import pl.droidsonroids.gif.GifImageView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangePasswordActivity extends Activity {

    EditText oldpassword;
    EditText newpassword;
    EditText confirmpassword;
    ImageView backbtn;
    /**
     * Stay null until the button handler assigns them right before calling OldPasswordChange or
     * WithoutOldPasswordChange.
     */
    protected ServiceCalls sc = null;
    protected ServiceCalls2 sc2 = null;
    private UserLoggedInfo uInfo;
    public GifImageView loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        loader = (GifImageView) findViewById(R.id.changePassLoader);

        TextInputLayout oldPasswordWrapper = (TextInputLayout) findViewById(R.id.oldPasswordWrapper);
        TextInputLayout newPasswordWrapper = (TextInputLayout) findViewById(R.id.newPasswordWrapper);
        TextInputLayout confirmPasswordWrapper = (TextInputLayout) findViewById(R.id.confirmPasswordWrapper);

        oldPasswordWrapper.setHint("Old Password");
        newPasswordWrapper.setHint("New Password");
        confirmPasswordWrapper.setHint("Confirm Password");

        oldpassword = (EditText) findViewById(R.id.oldpassword);
        newpassword = (EditText) findViewById(R.id.newpassword);
        confirmpassword = (EditText) findViewById(R.id.confirmpassword);

        backbtn = (ImageView) findViewById(R.id.backbutton);
        backbtn.setOnClickListener(v -> onBackPressed());

        Button btnChangePwd = (Button) findViewById(R.id.btnChangePwd);
        btnChangePwd.setOnClickListener(v -> {
            String oldPass = oldpassword.getText().toString();
            String newPass = newpassword.getText().toString();
            String confPass = confirmpassword.getText().toString();

            // These setError calls only mark the fields and do not stop the handler; the checks
            // below decide whether a request is sent.
            if (newPass.equals("")) {
                newpassword.setError("Enter new password");
            }
            if (confPass.equals("")) {
                confirmpassword.setError("Confirm password");
            }

            // The length check also catches an empty new password. For example, "abc" has length
            // 3, so the field shows an error and nothing is sent; a valid new password with an
            // empty confirmation falls through to the mismatch toast.
            if (newPass.length() < 6) {
                newpassword.setError("Password should be 6 or more characters");
            } else if (!TextUtils.isEmpty(oldPass)) {
                if (newPass.equals(confPass)) {
                    sc = RestAPIFactory.getRestService();
                    OldPasswordChange(oldPass, newPass);
                } else {
                    Toast.makeText(ChangePasswordActivity.this, "Password does not match", Toast.LENGTH_LONG).show();
                }
            } else if (newPass.equals(confPass)) {
                sc2 = RestAPIFactory.getRestService2();
                WithoutOldPasswordChange(newPass);
            } else {
                Toast.makeText(ChangePasswordActivity.this, "Password does not match", Toast.LENGTH_LONG).show();
            }
        });
    }

    public void OldPasswordChange(String oldPass, String newPass) {
        loader.setVisibility(View.VISIBLE);
        ChangePassValues pass = new ChangePassValues();
        pass.oldPassword = oldPass;
        pass.newPassword = newPass;
        pass.ticket = MainActivity.globApp.getTicket();
        // The catch handles a RetrofitError thrown while the asynchronous call is being issued;
        // errors that happen during the request itself arrive in failure().
        try {
            sc.PostChangePassword(pass, new Callback<ChangePassResponse>() {
                @Override
                public void success(ChangePassResponse changePassResponse, Response response) {
                    loader.setVisibility(View.GONE);
                    // A false Value is reported as a wrong old password. The fields are cleared on
                    // both outcomes, and on success MainActivity is started without finishing this
                    // screen.
                    if (changePassResponse.Value) {
                        Toast.makeText(ChangePasswordActivity.this, "Password successfully changed!", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(ChangePasswordActivity.this, MainActivity.class);
                        startActivity(intent);
                        clean();
                    } else {
                        Toast.makeText(ChangePasswordActivity.this, "Old Password is incorrect", Toast.LENGTH_LONG).show();
                        clean();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    loader.setVisibility(View.GONE);
                    Toast.makeText(ChangePasswordActivity.this, "Error occurred while password changing!", Toast.LENGTH_LONG).show();
                }
            });
        } catch (RetrofitError error) {
            loader.setVisibility(View.GONE);
            Toast.makeText(ChangePasswordActivity.this, "Error occurred while password changing!", Toast.LENGTH_LONG).show();
        }
    }

    public void WithoutOldPasswordChange(String newPass) {
        loader.setVisibility(View.VISIBLE);
        ResetPasswordRequestModel requestModel = new ResetPasswordRequestModel(newPass);
        // The ticket goes to resetPassword with a "Basic " prefix, whereas the other path puts it
        // bare into the request body.
        String ticket = "Basic " + MainActivity.globApp.getTicket();
        try {
            sc2.resetPassword(ticket, requestModel, new Callback<ResultJson>() {
                @Override
                public void success(ResultJson resultJson, Response response) {
                    loader.setVisibility(View.GONE);
                    // When HasSucceed is false, the typed fields are kept so the user can retry.
                    if (resultJson.HasSucceed) {
                        Intent intent = new Intent(ChangePasswordActivity.this, MainActivity.class);
                        startActivity(intent);
                        // The toast is shown after finish(); it uses the activity as its context
                        // and is still displayed.
                        finish();
                        Toast.makeText(ChangePasswordActivity.this, "Password successfully changed!", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ChangePasswordActivity.this, "Error occurred while password changing!", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    loader.setVisibility(View.GONE);
                    Toast.makeText(ChangePasswordActivity.this, "Error occurred while password changing!", Toast.LENGTH_LONG).show();
                }
            });
        } catch (RetrofitError error) {
            loader.setVisibility(View.GONE);
            Toast.makeText(ChangePasswordActivity.this, "Error occurred while password changing!", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onBackPressed() {
        // Back always returns RESULT_OK with an empty Intent, whether or not the password was
        // changed.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Empties all three password fields.
     */
    public void clean() {
        oldpassword.setText("");
        newpassword.setText("");
        confirmpassword.setText("");
    }
}
