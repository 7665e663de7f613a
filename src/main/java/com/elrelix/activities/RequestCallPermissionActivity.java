/*
 * Asks the user at runtime for the permissions needed to answer an incoming call, then reports the
 * outcome and closes. onCreate rebuilds the CallModel from its JSON extra, names the caller in the
 * description text, and requests the video-call permission set through RxPermissions. The single
 * result posts IncomingCallPermissionGrantedEvent or IncomingCallPermissionDeniedEvent on the
 * default EventBus with the same call model, so code waiting on the call can continue or drop it.
 */
package com.elrelix.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.elrelix.calls_implementation.events.IncomingCallPermissionDeniedEvent;
import com.elrelix.calls_implementation.events.IncomingCallPermissionGrantedEvent;
import com.elrelix.calls_implementation.models.CallModel;
import com.elrelix.calls_implementation.models.CallType;
import com.elrelix.calls_implementation.utils.CallPermissionChecker;
import com.elrelix.solaboratechat.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class RequestCallPermissionActivity extends AppCompatActivity {

    @BindView(R.id.description)
    TextView description;

    /**
     * Intent extra key holding the incoming call serialized as JSON, read back with Gson.
     */
    public static final String CALL_MODEL = "call_model";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_call_permission);
        // Binding must follow setContentView so that the description field resolves to a view in
        // this layout.
        ButterKnife.bind(this);

        String callModelJson = getIntent().getStringExtra(CALL_MODEL);
        final CallModel callModel = new Gson().fromJson(callModelJson, CallModel.class);
        String descriptionWithPlaceholder = getString(R.string.calls_permission_request);
        // The caller's name fills the placeholder in the calls_permission_request string.
        description.setText(String.format(descriptionWithPlaceholder, callModel.getFrom().getName()));

        // The video-call permission set is requested regardless of the call's own type.
        final String[] permissionToRequest = CallPermissionChecker.getPermissionsNeededForType(CallType.Video);
        RxPermissions.getInstance(this)
                .request(permissionToRequest)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        // RxPermissions emits true only when every requested permission is
                        // granted, so a single refusal leads to the denied event.
                        if(granted){
                            EventBus.getDefault().post(new IncomingCallPermissionGrantedEvent(callModel));
                        }else{
                            EventBus.getDefault().post(new IncomingCallPermissionDeniedEvent(callModel));
                            showToastIfUserCheckedNeverAskAgain(permissionToRequest);
                        }
                        // Finishing in both branches means the screen closes as soon as the one
                        // permission answer arrives.
                        finish();
                    }
                });
    }

    /**
     * This method is used for the case if the user has denied the permission and check the option for `never ask again`.
     * @param permissionToRequest String array of permission names to be checked.
     */
    private void showToastIfUserCheckedNeverAskAgain(String[] permissionToRequest) {
        for (String permission: permissionToRequest
                ) {
            // After a denial, a false rationale flag together with a permission that is still not
            // granted means the system dialog will not be shown again, the never-ask-again case.
            boolean showRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            if(!showRequestPermissionRationale
                    && ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED){
                // The toast is shown once per such permission, so if the camera and microphone
                // were both blocked this way, two toasts appear.
                Toast.makeText(this, "Microphone or camera permission not disabled. Can not process incoming call!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
