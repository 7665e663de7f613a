/*
 * Lists users who liked an item, each with photo, name, an optional job title and company line,
 * and a contact button whose label and action follow the row's ContactsStatus. Status 1 sends a
 * request at once, while 2 and 4 first ask for a Yes in a dialog. Requests go through ConnectUser,
 * which posts to the REST service with Retrofit; on success it redraws the button, and on failure
 * it restores the row's status. One InProgressClick flag and one pendingLike reference are shared
 * by all rows, so only one request runs at a time. setSolApp must run before rows are drawn.
 */
package com.melrerio.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.network.NetworkUtil;
import com.melrerio.utils.Helper;
import com.elrelix.models.MelrerioLikesWrapper;
import com.elrelix.rest_api.models.requests.ContactRequestResult;
import com.elrelix.rest_api.models.requests.PostValuesProcessContactRequest;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LikeListAdapter extends ArrayAdapter<MelrerioLikesWrapper> {


    public Button btnOpenChat;

    /**
     * Null until setSolApp is called; getView dereferences it to get the logged-in user's Id.
     */
    private MelrerioApplication globApp = null;

    private int idUser;
    /**
     * Activity used for the dialogs, the toasts and the network check; set by setSolApp.
     */
    Activity myAct;

    public LikeListAdapter(Context context) {
        super(context, R.layout.listitem_likes, new ArrayList<MelrerioLikesWrapper>());

    }

    public LikeListAdapter(Context context, List<MelrerioLikesWrapper> likesList) {
        super(context, R.layout.listitem_likes, likesList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView;
        ViewHolder controls;

        if (item == null) {
            item = LayoutInflater.from(getContext()).inflate(R.layout.listitem_likes, parent, false);
            controls = new ViewHolder();

            controls.userPhoto = (CircularImageView) item.findViewById(R.id.userPhoto);
            controls.txtUserName = (TextView) item.findViewById(R.id.txtUserName);
            controls.txtWE = (TextView) item.findViewById(R.id.txtWE);
            controls.btnStatusContact = (Button) item.findViewById(R.id.btnStatusContact);

            item.setTag(controls);
        } else {
            controls = (ViewHolder) item.getTag();
        }

        final MelrerioLikesWrapper likeItem = getItem(position);
        controls.txtUserName.setText(Html.fromHtml(likeItem.FullName));
        // Helper supplies the image URL and display options, and the shared ImageLoader loads the
        // picture into the circular view.
        mImageLoader.displayImage(Helper.getPicture(1, likeItem.ProfilePicture, 1), controls.userPhoto, Helper.getDisplayImageOptions(1));

        // Only JobTitle decides whether the line shows; hiding it when absent keeps a recycled row
        // from showing an earlier user's title.
        if (likeItem.JobTitle != null) {
            controls.txtWE.setVisibility(View.VISIBLE);
            controls.txtWE.setText(Html.fromHtml("<strong>" + likeItem.JobTitle + "</strong>" + " at <font color='#0095da'>" + likeItem.CompanyName + "</font>"));
        }
        else
            controls.txtWE.setVisibility(View.GONE);

        // Manage Connection Button of current User

        boolean isConnectVis = true;

        // The logged-in user's own row hides the button and gets no new click listener.
        if(globApp.getUserLoggedInfo().Id.equals(likeItem.IdUser)){
            isConnectVis = false;

        }
        // Final copy so the click listener and ConnectUser update this row's button.
        final Button btnclick = controls.btnStatusContact;
        setBtnConnectUser(likeItem.ContactsStatus, isConnectVis, btnclick);

        if(isConnectVis){
            controls.btnStatusContact.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // InProgressClick is one flag for the whole adapter. While it is 1,
                            // taps on every row are ignored. It returns to 0 when the request
                            // succeeds, fails or cannot be sent offline.
                            if(InProgressClick==0){
                                int msg = 0;
                                boolean SetConnect=false;
                                // Maps the row's current status to an action; status 3 and any
                                // unlisted value do nothing.
                                switch (likeItem.ContactsStatus) {
                                    case 1:
                                        // Connect
                                        InProgressClick=1;
                                        pendingLike = likeItem;
                                        // Status 1 sends at once, without confirmation. The local
                                        // status becomes 3 right after the request is fired,
                                        // before any reply; offline nothing is fired.
                                        ConnectUser(likeItem.IdUser, likeItem.ContactsStatus, btnclick);
                                        if (InProgressClick==1) likeItem.ContactsStatus = 3;
                                        break;
                                    case 2:
                                        // Accept
                                        msg = R.string.connectionAccepstRequest;
                                        SetConnect=true;
                                        break;
                                    case 3:
                                        // Request already sent
                                        break;
                                    case 4:
                                        // Remove
                                        msg = R.string.connectionRemove;
                                        SetConnect=true;
                                        break;
                                }

                                // Ask for confirmation
                                if (SetConnect) {
                                    // The Yes handler repeats the flag and pendingLike setup and
                                    // sends the request with the unchanged status, then moves the
                                    // local status: 2 becomes 4 and 4 becomes 1. For example,
                                    // status 4 sends typeOfAction 4 with accept false, and the row
                                    // then holds 1.
                                    new AlertDialog.Builder(myAct, R.style.MyDialogTheme)
                                            .setTitle(R.string.connection)
                                            .setMessage(msg)
                                            .setPositiveButton(R.string.yes, (dialog, which) -> {
                                                InProgressClick=1;
                                                pendingLike = likeItem;
                                                ConnectUser(likeItem.IdUser, likeItem.ContactsStatus, btnclick);

                                                // ConnectUser sets the flag back to 0 at once when
                                                // offline, so the local status changes only when a
                                                // request was actually posted.
                                                if (InProgressClick==1) switch (likeItem.ContactsStatus) {
                                                    case 1:
                                                        likeItem.ContactsStatus = 3;
                                                        break;
                                                    case 2:
                                                        likeItem.ContactsStatus = 4;
                                                        break;
                                                    case 4:
                                                        likeItem.ContactsStatus = 1;
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            })
                                            .setNegativeButton(R.string.no, null)
                                            .show();
                                }
                            }


                        }
                    }
            );
        }


        return item;
    }
    /**
     * Shared by all rows: 0 means idle, and 1 means a request is running or about to be sent.
     */
    int InProgressClick=0;
    // Row whose contact request is under way, so a failed request can put its status back.
    private MelrerioLikesWrapper pendingLike = null;

    /**
     * The universal-image-loader singleton, shared by every row.
     */
    public ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * status is sent as typeOfAction, and accept is true only for 2. When offline, no request is
     * made: the flag is cleared and a toast is shown. A failure puts the row's status back.
     */
    public void ConnectUser(int Iduser,int status,Button btnStatusContact){
        // The network check needs myAct, so setSolApp must have supplied it.
        if (NetworkUtil.getInternetStatus(myAct)) {
            final ServiceCalls sc = RestAPIFactory.getRestService();
            // serializeNulls keeps null members in the JSON. Here solAnl is empty and solGeo holds
            // four empty strings, and both are sent as JSON strings.
            Gson gson = new GsonBuilder().serializeNulls().create();
            JsonObject solAnl = new JsonObject();
            JsonObject solGeo = new JsonObject();
            solGeo.addProperty("latitude", "");
            solGeo.addProperty("longitude", "");
            solGeo.addProperty("city_name", "");
            solGeo.addProperty("country_name", "");

            PostValuesProcessContactRequest postValues = new PostValuesProcessContactRequest();
            postValues.ticket = globApp.getTicket().toString();
            postValues.idUserContactRequest = 0;
            postValues.idUserSender = Iduser;
            postValues.typeOfAction = status;
            postValues.accept=(status==2)?true:false;
            postValues.solAnl=gson.toJson(solAnl);
            postValues.solGeo=gson.toJson(solGeo);

            try{
                sc.PostProcessContactRequest(postValues, new Callback<ContactRequestResult>() {
                    @Override
                    public void success(ContactRequestResult cr, Response response) {

                        // The button is redrawn from the status that was sent. 1 and 3 show
                        // "Request Sent", 2 hides the button (drawn as status 4), and 4 shows
                        // "Connect" again (drawn as status 1). Statuses 2 and 4 also show a toast.
                        switch (status) {
                            case 1:
                                setBtnConnectUser(3, true,btnStatusContact);
                                break;
                            case 2:
                                setBtnConnectUser(4, true,btnStatusContact);
                                Toast.makeText(myAct, R.string.message_connection_sent, Toast.LENGTH_LONG).show();
                                break;
                            case 3:
                                setBtnConnectUser(3, true,btnStatusContact);
                                break;
                            case 4:
                                setBtnConnectUser(1, true,btnStatusContact);
                                Toast.makeText(myAct, R.string.removed_connection_sent, Toast.LENGTH_LONG).show();
                                break;
                        }

                        InProgressClick=0; //out of InProgress


                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // something went wrong
                        String msg = retrofitError.getMessage();
                        // status holds the value from before the click changed the row, so the row
                        // goes back to it and notifyDataSetChanged redraws the button. For
                        // example, a failed Connect turns 3 back into 1.
                        if (pendingLike != null) pendingLike.ContactsStatus = status;
                        pendingLike = null;
                        InProgressClick=0;
                        notifyDataSetChanged();
                    }

                });
            }catch(RetrofitError re){
                String msg=re.getMessage();
            }
        } else {
            InProgressClick=0;
            Toast.makeText(myAct, R.string.offline_action_error, Toast.LENGTH_LONG).show();
        }
    }
    /**
     * isVisible is applied first; then statuses 0 and 4 hide the button regardless, 1 to 3 set its
     * label, and any other value leaves the text and visibility as they were.
     */
    public void setBtnConnectUser(Integer status, Boolean isVisible,Button btnStatusContact) {
        // Set the visibility of user connect button
        if (isVisible)
            btnStatusContact.setVisibility(View.VISIBLE);
        else
            btnStatusContact.setVisibility(View.GONE);

        switch (status) {
            case 0:
                btnStatusContact.setVisibility(View.GONE);
                break;
            case 1:
                btnStatusContact.setText("Connect");
                break;
            case 2:
                btnStatusContact.setText("Accept");
                break;
            case 3:
                btnStatusContact.setText("Request Sent");
                break;
            case 4:
                btnStatusContact.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Both values are used in every getView and ConnectUser call, so this must be called before
     * the list is shown.
     */
    public void setSolApp(MelrerioApplication sapp, Activity myActivity) {
        globApp = sapp;
        myAct= myActivity;
    }

    /**
     * Caches the row's child views so findViewById runs only on first inflation.
     */
    private class ViewHolder {
        public CircularImageView userPhoto;
        public TextView txtUserName;
        public TextView txtWE;
        public Button btnStatusContact;
    }
}
