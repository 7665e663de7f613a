/*
 * Shows a list of followers as rows with photo, name, an optional job line and a contact-status
 * button, and sends contact actions to the server when that button is tapped. getView binds each
 * row through a cached ViewHolder, draws the button with setBtnConnectUser and attaches a click
 * handler that may ask for confirmation before calling ConnectUser. ConnectUser posts the request
 * and, from the status it was given, redraws the button on success or restores the row's status on
 * failure. The click flag and pending row are shared by all rows, so one request runs at a time.
 * setSolApp must be called before rows are drawn or tapped, since binding reads the logged-in user
 * and the dialog and network check use the stored activity.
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
import com.elrelix.models.FollowersForUser;
import com.elrelix.rest_api.models.requests.ContactRequestResult;
import com.elrelix.rest_api.models.requests.PostValuesProcessContactRequest;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FollowersListAdapter extends ArrayAdapter<FollowersForUser> {
    /**
     * Application object used for the logged-in user's Id and for the request ticket; it stays
     * null until setSolApp runs.
     */
    private MelrerioApplication globApp = null;
    /**
     * Activity used as the dialog context, for the network check and for the offline toast.
     */
    Activity myAct;
    /**
     * Click lock: 1 while a request is being prepared or awaited, 0 otherwise; it is reset in the
     * success and failure callbacks and on the offline path.
     */
    int InProgressClick = 0;
    // Row whose contact request is under way, so a failed request can put its status back.
    private FollowersForUser pendingFollower = null;

    /**
     * Shared image loader instance that loads each row's profile picture into its ImageView.
     */
    public ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * Child`s constructor
     * @param context
     *            The current context.
     * @param objects
     *            The objects to represent in the ListView.
     */

    public FollowersListAdapter(Context context, List<FollowersForUser> objects) {
        // Rows always use the listitem_likes layout; the given list backs the adapter's items.
        super(context, R.layout.listitem_likes, objects);
    }

    public FollowersListAdapter(Context context) {
        // Starts with an empty list, so rows appear only once items are added.
        super(context, R.layout.listitem_likes, new ArrayList<FollowersForUser>());
    }


    /**
     * {@inheritDoc}
     */


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row whose tag already holds its ViewHolder.
        View view = convertView;
        ViewHolder controls = null;

        // Check if an existing view is being reused, otherwise inflate the view
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_likes, parent, false);

            // Create the view holder and store the views permanently
            controls = new ViewHolder();

            // Views are looked up once per inflated row; recycled rows reuse them through the tag.
            controls.userPhoto = (ImageView) view.findViewById(R.id.userPhoto);
            controls.txtUserName = (TextView) view.findViewById(R.id.txtUserName);
            controls.txtWE = (TextView) view.findViewById(R.id.txtWE);
            controls.btnStatusContact = (Button) view.findViewById(R.id.btnStatusContact);

            // Set the Tag for easy retrieval
            view.setTag(controls);
        } else {
            controls = (ViewHolder) view.getTag();
        }

        // Get the object set for this view
        final FollowersForUser follower = getItem(position);

        // The name goes through Html.fromHtml, so markup or entities in FullName are rendered
        // rather than shown literally.
        controls.txtUserName.setText(Html.fromHtml(follower.FullName));

        // The picture URL comes from Helper.getPicture and the loader applies the options from
        // Helper.getDisplayImageOptions.
        mImageLoader.displayImage(Helper.getPicture(1, follower.ProfilePicture, 1), controls.userPhoto, Helper.getDisplayImageOptions(1));

        // Only JobTitle decides whether the job line shows; CompanyName is inserted as it is.
        if (follower.JobTitle != null) {
            controls.txtWE.setVisibility(View.VISIBLE);
            controls.txtWE.setText(Html.fromHtml("<strong>" + follower.JobTitle + "</strong> at <font color='#0095da'>" + follower.CompanyName + "</font>"));
        } else {
            controls.txtWE.setVisibility(View.GONE);
        }

        // The logged-in user cannot connect with themselves
        Boolean isConnectVis = true;
        // Compares by value with the logged-in user's Id; a match hides the button for the user's
        // own row.
        if (follower.IdUserConnected.equals(globApp.getUserLoggedInfo().Id)) {
            isConnectVis = false;
        }

        Button btnclick = controls.btnStatusContact;
        // The button is redrawn on every bind, so a recycled row always shows the current item's
        // status.
        setBtnConnectUser(follower.ContactsStatus, isConnectVis, btnclick );

        if (isConnectVis) {
            controls.btnStatusContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The flag is shared by every row of the adapter: once a request starts, taps
                    // on all rows are ignored until the request ends or cannot be sent offline.
                    if (InProgressClick==0) {
                        int messageDialog = 0;
                        boolean showDialog = false;

                        // Status 1 sends at once, 2 and 4 need confirmation first, and 3 does
                        // nothing; other values also do nothing.
                        switch (follower.ContactsStatus) {
                            case 1:
                                InProgressClick = 1;
                                pendingFollower = follower;
                                ConnectUser(follower.IdUserConnected, follower.ContactsStatus, btnclick);
                                // The status changes locally before the server replies, so a row
                                // rebound while the request is pending already shows the new state
                                // (1 becomes 3). Offline nothing is sent and it stays.
                                if (InProgressClick == 1) follower.ContactsStatus = 3;
                                showDialog = false;
                                break;
                            case 2:
                                messageDialog = R.string.connectionAccepstRequest;
                                showDialog = true;
                                break;
                            case 4:
                                messageDialog = R.string.connectionRemove;
                                showDialog = true;
                                break;
                            case 3:
                                showDialog = false;
                                break;
                        }

                        // Create and show the connection confirmation dialog
                        if (showDialog) {
                            // Confirming takes the lock and sends the request with the status as
                            // it was before the tap; "no" leaves everything unchanged.
                            new AlertDialog.Builder(myAct, R.style.MyDialogTheme)
                                    .setTitle(R.string.connection)
                                    .setMessage(messageDialog)
                                    .setPositiveButton(R.string.yes, (dialog, which) -> {
                                        InProgressClick = 1;
                                        pendingFollower = follower;
                                        ConnectUser(follower.IdUserConnected, follower.ContactsStatus, btnclick);
                                        // Same offline check as the direct path: the status moves
                                        // ahead optimistically (1 to 3, 2 to 4, 4 to 1) only if
                                        // ConnectUser did not already release the lock.
                                        if (InProgressClick == 1) switch (follower.ContactsStatus) {
                                            case 1:
                                                follower.ContactsStatus = 3;
                                                break;
                                            case 2:
                                                follower.ContactsStatus = 4;
                                                break;
                                            case 4:
                                                follower.ContactsStatus = 1;
                                                break;
                                        }
                                    })
                                    .setNegativeButton(R.string.no, null)
                                    .show();
                        }
                    };
                }
            });
        }

        return view;
    }

    /**
     * Sends the contact action for status to the server and redraws the button on success; a
     * failure puts the row's status back. With no network, the flag is cleared and a toast shown.
     */
    public void ConnectUser(int IdUser, int status, Button btnStatusContact){
        // Offline, nothing is sent and the lock is released at once, which the caller checks to
        // skip the optimistic status change.
        if (NetworkUtil.getInternetStatus(myAct)){

            ServiceCalls sc = RestAPIFactory.getRestService();
            // serializeNulls only matters for null fields; the two objects here hold only empty
            // strings or nothing, so solAnl serializes to {}.
            final Gson gson = new GsonBuilder().serializeNulls().create();

            JsonObject solAnl = new JsonObject();
            JsonObject solGeo = new JsonObject();
            // The location fields are sent as empty strings.
            solGeo.addProperty("latitude", "");
            solGeo.addProperty("longitude", "");
            solGeo.addProperty("city_name", "");
            solGeo.addProperty("country_name", "");

            PostValuesProcessContactRequest postValues = new PostValuesProcessContactRequest();

            postValues.ticket = globApp.getTicket().toString();
            postValues.idUserContactRequest = 0;
            postValues.idUserSender = IdUser;
            // The action sent is the row's status before the tap; accept is true only when that
            // status is 2.
            postValues.typeOfAction = status;
            postValues.accept = (status == 2);
            postValues.solAnl = gson.toJson(solAnl);
            postValues.solGeo = gson.toJson(solGeo);

            try {
                sc.PostProcessContactRequest(postValues, new Callback<ContactRequestResult>() {

                    @Override
                    public void success(ContactRequestResult cr, Response response) {
                        // The new button state is worked out from the captured old status,
                        // matching the optimistic change in the click handler: for example, status
                        // 2 draws state 4 (the green drawable). Status 3 is redrawn unchanged.
                        switch (status) {
                            case 1:
                                setBtnConnectUser(3, true, btnStatusContact);
                                break;
                            case 2:
                                setBtnConnectUser(4, true, btnStatusContact);
                                break;
                            case 4:
                                setBtnConnectUser(1, true, btnStatusContact);
                                break;
                            case 3:
                                setBtnConnectUser(3, true, btnStatusContact);
                                break;
                        }
                        // Releases the lock so any row can start another request.
                        InProgressClick=0;
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        retrofitError.getMessage();
                        // Puts back the status captured before the tap, undoing the optimistic
                        // change, and notifyDataSetChanged rebinds rows so the button shows it
                        // again.
                        if (pendingFollower != null) pendingFollower.ContactsStatus = status;
                        pendingFollower = null;
                        InProgressClick = 0;
                        notifyDataSetChanged();
                    }
                });
            } catch (RetrofitError e) {
                e.getMessage();
            }
        } else {
            InProgressClick = 0;
            Toast.makeText(myAct, R.string.offline_action_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Visibility is set from isVisible first, and status 0 then hides the button in every case.
     * For example, status 0 with isVisible true ends hidden, while status 4 with isVisible true
     * shows the green drawable.
     */
    public void setBtnConnectUser (Integer status, Boolean isVisible, Button btnStatusContact){
        if (isVisible){
            btnStatusContact.setVisibility(View.VISIBLE);
        } else {
            btnStatusContact.setVisibility(View.GONE);
        }

        switch (status) {
            // Statuses outside 0 to 4 match no case and keep whatever drawable the recycled button
            // already had.
            case 0: btnStatusContact.setVisibility(View.GONE);
                break;
            case 1: btnStatusContact.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnconnect, 0, 0, 0);
                break;
            case 2: btnStatusContact.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnconnectblue, 0, 0, 0);
                break;
            case 3: btnStatusContact.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnconnectblue, 0, 0, 0);
                break;
            case 4: btnStatusContact.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnconnectgreen, 0, 0, 0);
                break;

        }
    }

    /**
     * Must run before the list binds rows, since getView and ConnectUser read both fields.
     */
    public void setSolApp(MelrerioApplication sapp, Activity myActivity) {
        globApp=sapp;
        myAct = myActivity;
    }



    /**
     * Holds one row's views in the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public ImageView userPhoto;
        public TextView txtUserName;
        public TextView txtWE;
        public Button btnStatusContact;
    }


}
