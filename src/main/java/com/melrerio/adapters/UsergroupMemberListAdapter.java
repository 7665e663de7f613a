/*
 * Binds group member items to list rows that show the name, the job title with the company, the
 * profile photo and a contact button whose icon follows the member's ContactsStatus. A tap on the
 * button either starts a request at once (status 1) or first asks for confirmation (status 2 and
 * 4). Either way, the item's status is changed locally before ConnectUser posts the action. The
 * response handler then redraws the button, or restoreContactsStatus puts the old value back. The
 * shared InProgressClick flag lets one request run at a time across all rows, and setSolApp must
 * be called before rows are drawn because getView and ConnectUser both read the application
 * object.
 */
package com.melrerio.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.network.NetworkUtil;
import com.melrerio.utils.Helper;
import com.elrelix.models.UsergroupMemberItem;
import com.elrelix.rest_api.models.requests.ContactRequestResult;
import com.elrelix.rest_api.models.requests.PostValuesProcessContactRequest;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UsergroupMemberListAdapter extends ArrayAdapter<UsergroupMemberItem> {

	public UsergroupMemberListAdapter(Context context) {
		super(context, R.layout.listitem_usergroup_member, new ArrayList<UsergroupMemberItem>());
	}

	/**
	 * The given list backs the adapter, so getItem and getCount in restoreContactsStatus read the
	 * same items the caller passed in.
	 */
	public UsergroupMemberListAdapter(Context context, List<UsergroupMemberItem> members) {

        super(context, R.layout.listitem_usergroup_member, members);

	}

    /**
     * Only images displayed after this call use the new value; rows already drawn keep the options
     * they were loaded with.
     */
    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    private boolean fadeIn = true;
    private MelrerioApplication globApp= null;
    /**
     * Holds 0 when no request is pending and 1 while one runs. It is set to 1 before ConnectUser
     * and back to 0 on success, failure or offline, and while it is 1 every button tap on any row
     * is ignored.
     */
    int InProgressClick = 0;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder controls;

        final UsergroupMemberItem member = getItem(position);

        // Rows are recycled, so the ViewHolder is kept in the view's tag and findViewById runs
        // only once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_usergroup_member, parent, false);

            controls = new ViewHolder();
            controls.userPhoto = (ImageView) convertView.findViewById(R.id.userPhoto);
            controls.txtConnectionName = (TextView) convertView.findViewById(R.id.txtConnectionName);
            controls.txtUserExperience = (TextView) convertView.findViewById(R.id.txtUserExperience);
            controls.btnStatusContact = (Button) convertView.findViewById(R.id.btnStatusContact);

            convertView.setTag(controls);
        } else {
            controls = (ViewHolder) convertView.getTag();
        }

        controls.txtConnectionName.setText(Html.fromHtml(member.UserFullName));

        // The job line is shown only for a non-null, non-empty JobTitle. The GONE branch is needed
        // because a recycled row may still have the line visible from an earlier member.
        if(member.JobTitle!=null&&!member.JobTitle.isEmpty()){
            controls.txtUserExperience.setVisibility(View.VISIBLE);
            controls.txtUserExperience.setText(Html.fromHtml(member.JobTitle+" at <font color='#0095da'>" + member.CompanyName + "</font>"));
        }else{
            controls.txtUserExperience.setVisibility(View.GONE);
        }

        mImageLoader.displayImage(Helper.getPicture(1, member.UserProfilePicture, 1), controls.userPhoto, Helper.getDisplayImageOptions(Integer.valueOf(1),fadeIn));

        Boolean isConnectVis=true;

        // no connect button on the logged-in user's own row
        if(globApp.getUserLoggedInfo().Id.equals(member.IdUser)){
            isConnectVis=false;
        }

        final Button btnclick =controls.btnStatusContact;
        // The tag records which member this button shows right now, so the response handler can
        // tell whether the row has since been reused for someone else.
        btnclick.setTag(member.IdUser);
        setBtnConnectUser(member.ContactsStatus, isConnectVis, btnclick);

        if(isConnectVis){
            controls.btnStatusContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Status 1 sends at once and marks the item 3 first. Status 2 and 4 only open
                    // a confirmation dialog, and 3 does nothing.
                    if(InProgressClick==0) {
                        int messageDialog =0;
                        boolean showDialog=false;
                        switch (member.ContactsStatus) {
                            case 1:
                                // The flag is set before the call, so a second tap made while the
                                // request is in flight is ignored.
                                InProgressClick = 1;
                                member.ContactsStatus = 3;
                                ConnectUser(member.IdUser, 1, btnclick);
                                break;
                            case 2:
                                showDialog = true;
                                messageDialog = R.string.connectionAccepstRequest;
                                break;
                            case 3:
                                break;
                            case 4:
                                showDialog = true;
                                messageDialog = R.string.connectionRemove;
                                break;
                        }
                        if (showDialog) {
                            // The cast requires that the adapter was created with a
                            // FragmentActivity as its context.
                            new AlertDialog.Builder((FragmentActivity) getContext())
                                    .setIcon(R.drawable.ic_caution)
                                    .setTitle(R.string.connection)
                                    .setMessage(messageDialog)
                                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // ConnectUser gets the status saved before it is changed
                                            // below, so the server sees the action being taken.
                                            // For example, status 2 sends accept and the row then
                                            // becomes 4.
                                            InProgressClick = 1;
                                            final int sentStatus = member.ContactsStatus;
                                            switch (member.ContactsStatus) {
                                                case 1:
                                                    member.ContactsStatus = 3;
                                                    break;
                                                case 2:
                                                    member.ContactsStatus = 4;
                                                    break;
                                                case 4:
                                                    member.ContactsStatus = 1;
                                                    break;
                                            }
                                            ConnectUser(member.IdUser, sentStatus, btnclick);
                                        }

                                    })
                                    .setNegativeButton(R.string.no, null)
                                    .show();
                        }
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Sends status as typeOfAction, with accept true only for 2, so status 4 goes out as
     * typeOfAction 4 with accept false. Offline, no call is made: the item's status is restored,
     * the flag is cleared and a toast is shown.
     */
    public void ConnectUser(final int IdUser, final int status, final Button btnStatusContact){
        if (NetworkUtil.getInternetStatus(getContext())) {
            ServiceCalls sc = RestAPIFactory.getRestService();

            Gson gson = new GsonBuilder()
                    .serializeNulls()
                    .create();

            // solAnl stays an empty object and is serialized as {}. solGeo carries four keys, each
            // with an empty string.
            JsonObject solAnl = new JsonObject();
            JsonObject solGeo = new JsonObject();

            solGeo.addProperty("latitude", "");
            solGeo.addProperty("longitude", "");
            solGeo.addProperty("city_name", "");
            solGeo.addProperty("country_name", "");

            final PostValuesProcessContactRequest postValues = new PostValuesProcessContactRequest();
            postValues.ticket = globApp.getTicket().toString();
            postValues.idUserContactRequest = 0;
            postValues.idUserSender = IdUser;
            postValues.typeOfAction = status;
            postValues.accept = status == 2;
            postValues.solAnl = gson.toJson(solAnl);
            postValues.solGeo = gson.toJson(solGeo);

            try {
                sc.PostProcessContactRequest(postValues, new Callback<ContactRequestResult>() {
                    @Override
                    public void success(ContactRequestResult cr, Response response) {
                        // The redraw happens only if the tag still matches. For example, a request
                        // sent for member 42 whose button now carries tag 57 after scrolling
                        // leaves that button alone. The item's status was already changed when the
                        // tap was handled.
                        if (Integer.valueOf(IdUser).equals(btnStatusContact.getTag())) switch (status){
                            case 1:setBtnConnectUser(3, true, btnStatusContact);
                                break;
                            case 2:setBtnConnectUser(4, true, btnStatusContact);
                                break;
                            case 3:setBtnConnectUser(3, true, btnStatusContact);
                                break;
                            case 4:setBtnConnectUser(1, true, btnStatusContact);
                                break;
                        }
                        // This runs whether or not the button was redrawn, so a recycled row never
                        // leaves taps blocked after a success.
                        InProgressClick=0;

                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        retrofitError.getMessage();
                        // On failure the button keeps its old icon. The status is put back and the
                        // flag reset, so the user can tap again.
                        restoreContactsStatus(IdUser, status);
                        InProgressClick=0;
                    }
                });
            } catch (RetrofitError error) {
                error.getMessage();
            }
        } else {
            restoreContactsStatus(IdUser, status);
            InProgressClick=0;
            Toast.makeText(getContext(), R.string.offline_action_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Visibility is applied first and the icon second. Status 0 therefore hides the button even
     * when isVisible is true, 2 and 3 share the blue icon, and any other value leaves the current
     * icon unchanged.
     */
    public  void setBtnConnectUser(Integer status, Boolean isVisible, Button btnStatusContact){

        if(isVisible){
            btnStatusContact.setVisibility(View.VISIBLE);
        }else{
            btnStatusContact.setVisibility(View.GONE);
        }

        switch (status){
            case 0: btnStatusContact.setVisibility(View.GONE);break;
            case 1: btnStatusContact.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnconnect, 0, 0, 0);break;
            case 2: btnStatusContact.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnconnectblue, 0, 0, 0);break;
            case 3: btnStatusContact.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnconnectblue, 0, 0, 0);break;
            case 4: btnStatusContact.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnconnectgreen, 0, 0, 0);break;
        }
    }

    public ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * Every item with a matching IdUser gets the given status back, so a member listed twice is
     * restored in both rows.
     */
    private void restoreContactsStatus(int IdUser, int status){
        for (int i = 0; i < getCount(); i++) {
            UsergroupMemberItem item = getItem(i);
            if (item.IdUser == IdUser) {
                item.ContactsStatus = status;
            }
        }
    }

    /**
     * Must be called before the list is drawn or a request is sent, because getView and
     * ConnectUser dereference globApp without a check.
     */
    public void setSolApp(MelrerioApplication sapp){
        this.globApp=sapp;
    }

    /**
     * Caches the row's child views so that getView can rebind a recycled row without looking them
     * up again.
     */
    private class ViewHolder {
        public ImageView userPhoto;
        public TextView txtConnectionName;
        public TextView txtUserExperience;
        public Button btnStatusContact;

    }
}
