/*
 * Binds event guest rows showing a photo, an HTML-rendered name, a job line and a connect button
 * whose icon and tap behaviour follow the guest's ContactsStatus. getView reuses rows through a
 * ViewHolder, hides the button for the logged-in user's own entry or status 0, and wires a
 * listener that calls ConnectUser at once or after a confirmation dialog, changing the guest's
 * status before the server replies. ConnectUser posts the action; success moves the icon on, while
 * failure puts back the status saved in pendingGuest and rebinds the list. The single flag
 * InProgressClick allows one request at a time.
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
import com.elrelix.models.EventguestListItem;
import com.elrelix.rest_api.models.requests.ContactRequestResult;
import com.elrelix.rest_api.models.requests.PostValuesProcessContactRequest;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Adapter listing event guests, each with a button to manage the contact connection.
 */

public class EventmaybeListAdapter extends ArrayAdapter<EventguestListItem> {

    /**
     * Shared singleton loader; each bind requests the guest's photo into the row's ImageView
     * again, so a recycled view is given this guest's photo.
     */
    public ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Null until setSolApp is called. getView reads the logged-in user from it and ConnectUser
     * reads the ticket, so a row bound before that throws a NullPointerException.
     */
    private MelrerioApplication globApp = null;
    private boolean fadeIn = true;
    /**
     * 1 while a contact request waits for the server, 0 otherwise. It is one flag for the whole
     * adapter: a pending request on one row makes taps on every other row do nothing until a
     * callback or the offline branch clears it.
     */
    int InProgressClick=0;
    // Row whose contact request is under way, so a failed request can put its status back.
    private EventguestListItem pendingGuest = null;
    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    //Constructor
    public EventmaybeListAdapter(Context context) {
        // Empty list for items added later through the ArrayAdapter methods; the layout given here
        // is also the one getView inflates.
        super(context, R.layout.listitem_eventguest, new ArrayList<EventguestListItem>());
    }

    //Constructor
    public EventmaybeListAdapter(Context context, List<EventguestListItem> guests) {
        super(context, R.layout.listitem_eventguest, guests);
    }

    //Returns a View whith the Content
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views already hold their ViewHolder as tag, so only a fresh row is inflated and
        // searched with findViewById.
        View view = convertView;
        final EventguestListItem guest = getItem(position);

        ViewHolder holder;

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.listitem_eventguest, parent, false);

            holder = new ViewHolder();
            holder.userPhoto = (ImageView) view.findViewById(R.id.userPhoto);
            holder.txtConnectionName = (TextView) view.findViewById(R.id.txtConnectionName);
            holder.txtUserExperience = (TextView) view.findViewById(R.id.txtUserExperience);
            holder.btnStatusContact = (Button) view.findViewById(R.id.btnStatusContact);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }
        // FullName is parsed as HTML, so its tags and entities are rendered, not shown as text;
        // "&amp;" appears as "&".
        holder.txtConnectionName.setText(Html.fromHtml(guest.FullName));

        // The line is made VISIBLE on each bind since the recycled view may have been hidden for a
        // guest without a title. Example: title T with company C shows "T at C", C in blue.
        if (guest.JobTitle != null && !guest.JobTitle.isEmpty()) {
            holder.txtUserExperience.setVisibility(View.VISIBLE);
            holder.txtUserExperience.setText(Html.fromHtml(guest.JobTitle + " at <font color='#0095da'>" + guest.CompanyName + "</font>"));
        } else holder.txtUserExperience.setVisibility(View.GONE);

        // ObjectType picks both the picture address built by Helper.getPicture and the display
        // options, which also take fadeIn as set through setFadeIn.
        mImageLoader.displayImage(Helper.getPicture(guest.ObjectType.intValue(),guest.Picture ,1),
                holder.userPhoto,
                Helper.getDisplayImageOptions(guest.ObjectType, fadeIn)
        );

        // No connect button for the logged-in user's own entry
        Boolean isConnectVis=true;
        // Both must hold: the logged-in user's Id equals UserOwner and ObjectType is 1. A status
        // of 0 hides the button as well.
        if (globApp.getUserLoggedInfo().Id.equals(guest.UserOwner)
                && guest.ObjectType.equals(1)){
            isConnectVis=false;
        }
        if (guest.ContactsStatus.intValue()==0)
            isConnectVis=false;
        // Final so the listener and the later callbacks can change this exact button.
        final Button btnclick = holder.btnStatusContact;
        // Called on every bind so a recycled button takes this guest's visibility and icon.
        setBtnConnectUser(guest.ContactsStatus, isConnectVis,btnclick);

        // The listener is attached only when the button shows; a hidden button cannot be tapped.
        if (isConnectVis){
            holder.btnStatusContact.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // While any row's request is pending, this tap is dropped.
                    if (InProgressClick==0){
                        int messageDialog=0;
                        boolean showDialog=false;
                        // Status 1 sends straight away, 2 and 4 go through a confirmation dialog,
                        // and 3 or any other value ignores the tap.
                        switch (guest.ContactsStatus)
                        {
                            case 1:
                                showDialog=false;
                                // Set before calling ConnectUser, whose offline branch puts the
                                // flag back to 0; the check below then sees 0 and leaves the
                                // status at 1.
                                InProgressClick=1;
                                pendingGuest=guest;

                                ConnectUser(guest.UserOwner,guest.ContactsStatus,btnclick);
                                // The model changes straight away unless offline, before the server
                                // answers; a failure puts it back. The icon changes only in the
                                // success callback.
                                if (InProgressClick==1) guest.ContactsStatus=3;
                                break;

                            case 2:
                                showDialog=true;
                                messageDialog=R.string.connectionAccepstRequest;
                                break;

                            case 3:
                                showDialog=false;
                                break;

                            case 4:
                                showDialog=true;
                                messageDialog=R.string.connectionRemove;
                                break;

                            default:
                                break;
                        }
                        if (showDialog){
                            // getContext() must be a FragmentActivity for this cast. The No button
                            // closes the dialog without touching the flag or the status.
                            new AlertDialog.Builder((FragmentActivity)getContext())
                                    .setIcon(R.drawable.ic_caution)
                                    .setTitle(R.string.connection)
                                    .setMessage(messageDialog)
                                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Only Yes marks the adapter busy, so dismissing the
                                            // dialog leaves taps working.
                                            InProgressClick=1;
                                            pendingGuest=guest;
                                            ConnectUser(guest.UserOwner,guest.ContactsStatus,btnclick);
                                            // Changes the model before the answer, in step with
                                            // what the success callback does to the icon: 2
                                            // becomes 4 after accepting and 4 becomes 1 after
                                            // removing. Offline, the flag is already 0 and nothing
                                            // changes.
                                            if (InProgressClick==1) switch (guest.ContactsStatus)
                                            {
                                                case 1:guest.ContactsStatus=3;
                                                    break;
                                                case 2:guest.ContactsStatus=4;
                                                    break;
                                                case 4:guest.ContactsStatus=1;
                                                    break;
                                            }
                                        }
                                    })
                                    .setNegativeButton(R.string.no, null)
                                    .show();

                        }}

                }
            });

        }

        return view;
    }

    //Stores the state of the View
    private class ViewHolder {
        /**
         * Holds a row's four child views so later binds skip findViewById; the holder is stored as
         * the row view's tag.
         */
        public ImageView userPhoto;
        public TextView txtConnectionName;
        public TextView txtUserExperience;
        public Button btnStatusContact;
    }

    /**
     * Posts the contact action for IdUser, using status (the guest's status before the tap) as the
     * action, and returns before the reply. Callers set InProgressClick and pendingGuest first;
     * the callbacks then update btnStatusContact or restore pendingGuest.
     */
    public void ConnectUser(int IdUser,final int status,final Button btnStatusContact){
        // Offline, nothing is built or sent and the else branch clears the flag.
        if (NetworkUtil.getInternetStatus(getContext())) {
            ServiceCalls sc = RestAPIFactory.getRestService();
            // serializeNulls keeps null fields; solAnl has no properties and becomes "{}", and
            // solGeo becomes an object of four empty strings.
            Gson gson = new GsonBuilder().serializeNulls().create();
            JsonObject solAnl = new JsonObject();
            JsonObject solGeo = new JsonObject();
            solGeo.addProperty("latitude", "");
            solGeo.addProperty("longitude", "");
            solGeo.addProperty("city_name", "");
            solGeo.addProperty("country_name", "");
            PostValuesProcessContactRequest postValues = new PostValuesProcessContactRequest();
            // The ticket is turned into its string form with toString before sending.
            postValues.ticket = globApp.getTicket().toString();
            // idUserContactRequest is fixed at 0 and the sender is the listed guest; accept is
            // true only for status 2. Example: accepting on a status-2 row sends typeOfAction 2
            // and accept true.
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
                        // Icon after success, from the status before the tap: 1 or 3 gives 3, 2
                        // gives 4, 4 gives 1. The model was already changed by the click handler.
                        switch (status){
                            case 1:
                                setBtnConnectUser(3, true, btnStatusContact); ;break;
                            case 2:
                                setBtnConnectUser(4, true, btnStatusContact);break;
                            case 3:
                                setBtnConnectUser(3,true,btnStatusContact); ;break;
                            case 4:
                                setBtnConnectUser(1,true,btnStatusContact);;break;
                        }

                        // Cleared after the icon update so the next tap on any row is accepted.
                        InProgressClick=0;
                    }
                    @Override
                    public void failure(RetrofitError retrofitError) {
                        String s = retrofitError.getMessage();
                        // Puts back the status from before the tap, e.g. a row changed from 1 to 3
                        // returns to 1.
                        if (pendingGuest != null) pendingGuest.ContactsStatus = status;
                        pendingGuest = null;
                        InProgressClick=0;
                        // Rebinds the visible rows, so getView redraws the button from the
                        // restored status; no message is shown on this path.
                        notifyDataSetChanged();
                    }
                });
            } catch (RetrofitError e) {
                String s = e.getMessage();
            }
        } else {
            // Clearing the flag here tells the click handler the request never went out, so it
            // skips the status change.
            InProgressClick=0;
            Toast.makeText(getContext(), R.string.offline_action_error, Toast.LENGTH_LONG).show();
        }
    }

    // Status: 0 = none/hidden, 1 = not connected, 2 = request awaiting my approval, 3 = request sent, 4 = connected
    public void setBtnConnectUser(Integer status, Boolean isVisible, Button btnStatusContact) {
        // Visibility first; case 0 below overrides a visible button with GONE.
        if (isVisible)
            btnStatusContact.setVisibility(View.VISIBLE);
        else
            btnStatusContact.setVisibility(View.GONE);

        // Values outside 0 to 4 leave the drawable untouched, so a recycled button keeps its
        // previous icon.
        switch (status) {
            case 0:
                btnStatusContact.setVisibility(View.GONE);
                break;

            case 1:
                btnStatusContact.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnconnect,0,0,0);
                break;

            case 2:
                btnStatusContact.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnconnectblue,0,0,0);
                break;

            // Same blue icon as status 2; the two states differ only in how a tap is handled.
            case 3:
                btnStatusContact.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnconnectblue,0,0,0);
                break;

            case 4:
                btnStatusContact.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnconnectgreen,0,0,0);
                break;
        }
    }

    /**
     * Call before the adapter binds rows; globApp is read in getView and ConnectUser.
     */
    public void setSolApp(MelrerioApplication sapp) {
        globApp = sapp;
    }

}
