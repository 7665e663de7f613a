/*
 * Binds contact rows and lets the user act on each contact's status from one button. getView fills
 * a row from a ConnectionListItem, drops Fresco's disk copies of the profile picture and labels
 * the button through setBtnConnectUser. A tap sends ConnectUser at once for status 1, or after a
 * yes/no dialog for statuses 2 and 4. ConnectUser posts the action through the REST service,
 * relabels the button on success and restores the row on failure. InProgressClick and
 * pendingConnection are shared between the tap handlers and those callbacks, and setSolApp must be
 * called before the first getView because binding reads globApp.
 */
package com.melrerio.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.network.NetworkUtil;
import com.melrerio.utils.Helper;
import com.elrelix.models.ConnectionListItem;
import com.elrelix.rest_api.models.requests.ContactRequestResult;
import com.elrelix.rest_api.models.requests.PostValuesProcessContactRequest;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConnectionListAdapter extends ArrayAdapter<ConnectionListItem> {

    public Context Kontekst;
    /**
     * Supplies the logged-in user and the ticket; stays null until setSolApp, and both getView and
     * ConnectUser dereference it.
     */
    private MelrerioApplication globApp = null;
    private boolean fadeIn = true;
    /**
     * Set to 1 while a contact action is being sent, and back to 0 by the success or failure
     * callback or by the offline branch. Taps on every row are ignored while it is not 0, so at
     * most one request is in flight.
     */
    int InProgressClick = 0;
    // Row whose contact request is under way, so a failed request can put its status back.
    private ConnectionListItem pendingConnection = null;

    public ConnectionListAdapter(Context context) {
        super(context, R.layout.listitem_connection, new ArrayList<ConnectionListItem>());
    }

    public ConnectionListAdapter(Context context, List<ConnectionListItem> connections) {
        super(context, R.layout.listitem_connection, connections);
    }

    // Image Management
    public ImageLoader mImageLoader = ImageLoader.getInstance();

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        final ConnectionListItem connectionItem = getItem(position);
        ViewHolder holder;

        if (view == null) {  // Check if an existing view is being reused, otherwise inflate the view
            view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_connection, parent, false);
            holder = new ViewHolder();

            holder.userPhoto = (SimpleDraweeView) view.findViewById(R.id.userPhoto);
            holder.txtConnectionName = (TextView) view.findViewById(R.id.txtConnectionName);
            holder.txtUserExperience = (TextView) view.findViewById(R.id.txtUserExperience);
            holder.btnStatusContact = (Button) view.findViewById(R.id.btnStatusContact);
            holder.txtUserLocation = (TextView) view.findViewById(R.id.txtUserLocation);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag(); // view holder for optimal performance
        }

        // FullName is parsed as HTML, so markup in the name is rendered rather than shown as text.
        holder.txtConnectionName.setText(Html.fromHtml(connectionItem.FullName));

        // Clears any icon left on a recycled view before the job line is set up for this item.
        holder.txtUserExperience.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        if (!connectionItem.JobTitle.isEmpty()) {
            holder.txtUserExperience.setVisibility(View.VISIBLE);
            holder.txtUserExperience.setCompoundDrawablesWithIntrinsicBounds(R.drawable.experience, 0, 0, 0);
            // The job line reads "<title> at <company>", with the title in bold and the company in
            // blue.
            holder.txtUserExperience.setText(Html.fromHtml("<strong>" + connectionItem.JobTitle + "</strong> at <font color='#0095da'>" + connectionItem.CompanyName + "</font>"));
        } else {
            holder.txtUserExperience.setVisibility(View.GONE);
        }

        // Each optional line is either filled and shown or set GONE, so a recycled row never keeps
        // text from an earlier item.
        if(!connectionItem.UserLocation.isEmpty()){

            holder.txtUserLocation.setVisibility(View.VISIBLE);
            holder.txtUserLocation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_12, 0, 0, 0);
            holder.txtUserLocation.setText(Html.fromHtml("<font color='#000000'>" + connectionItem.UserLocation + "</font>"));
        } else {
            holder.txtUserLocation.setVisibility(View.GONE);
        }

        // The same URI is used for the cache eviction and for setImageURI, so the removed keys
        // match the image that is loaded.
        String path = Helper.getPicture(1, connectionItem.ProfilePicture, 1);
        Uri uri = Uri.parse(path);

        // Evict cached copies so an updated profile picture is reloaded
        if (!(connectionItem.ProfilePicture == null)) {
            // Runs on every bind of a row with a picture, including when scrolling back to it, so
            // the image is fetched again rather than read from disk.
            Fresco.getImagePipelineFactory().getMainDiskStorageCache().remove(new SimpleCacheKey(uri.toString()));
            Fresco.getImagePipelineFactory().getSmallImageDiskStorageCache().remove(new SimpleCacheKey(uri.toString()));
        }

        holder.userPhoto.setImageURI(uri);

        // Captured for the click lambda and the REST callbacks, which relabel this row's button
        // after the reply.
        final Button btnclick = holder.btnStatusContact;

        // No connect button on the logged-in user's own entry
        Boolean isConnectVis = true;
        
        // When the row's contact is the logged-in user, isConnectVis is false and
        // setBtnConnectUser hides the button whatever the status.
        if (globApp.getUserLoggedInfo().Id.equals(connectionItem.IdUserContact)) {
            isConnectVis = false;
        }
        
        // Called on every bind so a recycled button takes this row's label and visibility.
        setBtnConnectUser(connectionItem.StatusContact, isConnectVis, btnclick);

        // setOnClickListener replaces the previous listener on each bind, so the handler always
        // acts on this position's item.
        holder.btnStatusContact.setOnClickListener(v -> {
            if (InProgressClick == 0) {
                int messageDialog = 0;
                boolean showDialog = false;
                // Status 1 sends at once; 2 and 4 ask first, each with its own message; 3 and any
                // other value do nothing.
                switch (connectionItem.StatusContact) {
                    case 1:
                        InProgressClick = 1;
                        // Holds the item rather than the view, so the failure callback can restore
                        // its status even after the row has been recycled.
                        pendingConnection = connectionItem;
                        // The request is sent with the current status 1 as its action, so the
                        // local status may only change to 3 after this call, and not offline.
                        ConnectUser(connectionItem.IdUserContact, connectionItem.StatusContact, btnclick);
                        // The offline path in ConnectUser resets the flag to 0 before returning,
                        // which leaves the status unchanged here.
                        if (InProgressClick == 1) connectionItem.StatusContact = 3;
                        break;
                    case 2:
                        messageDialog = R.string.connectionAccepstRequest;
                        showDialog = true;
                        break;
                    case 3:
                        showDialog = false;
                        break;
                    case 4:
                        messageDialog = R.string.connectionRemove;
                        showDialog = true;
                        break;
                    default:
                        break;
                }

                if (showDialog) {

                    // Only the positive button acts; No dismisses the dialog without touching the
                    // flag or the status.
                    new AlertDialog.Builder(getContext(), R.style.MyDialogTheme)
                            .setTitle(R.string.connection)
                            .setMessage(messageDialog)
                            .setPositiveButton(R.string.yes, (dialog, which) -> {
                                // The flag is set only once the user confirms, so a dismissed
                                // dialog leaves taps enabled.
                                InProgressClick = 1;
                                pendingConnection = connectionItem;
                                // Sends the status from before the change below; ConnectUser
                                // derives accept from it, so status 2 sends accept true and status
                                // 4 sends false.
                                ConnectUser(connectionItem.IdUserContact, connectionItem.StatusContact, btnclick);


                                // Local status moves ahead before the server answers: 2 to 4, 4 to
                                // 1; a failure puts it back. The button label changes only in the
                                // success callback.
                                if (InProgressClick == 1) switch (connectionItem.StatusContact) {
                                    case 1:
                                        connectionItem.StatusContact = 3;
                                        break;
                                    case 2:
                                        connectionItem.StatusContact = 4;
                                        break;
                                    case 4:
                                        connectionItem.StatusContact = 1;
                                        break;
                                    default:
                                        break;

                                }
                            })
                            .setNegativeButton(R.string.no, null)
                            .show();

                }
            }
        });
        return view;
    }

    /**
     * Sends a contact action for IdUser, where status is the row's status before the tap; a failure
     * puts the row back to it. Nothing is sent when offline; the flag is cleared and a toast is
     * shown instead.
     */
    public void ConnectUser(int IdUser, int status, Button btnStatusContact) {


        // Offline, nothing is sent: the else branch clears the flag and shows a toast, and the
        // row's status stays as it was.
        if (NetworkUtil.getInternetStatus(getContext())) {


            ServiceCalls sc = RestAPIFactory.getRestService();



            //WsApi Post Data
            Gson gson = new GsonBuilder()
                    .serializeNulls()
                    .create();

            // solAnl stays an empty object and solGeo holds four empty strings; both are converted
            // to JSON strings before they are sent.
            JsonObject solAnl = new JsonObject();
            JsonObject solGeo = new JsonObject();

            solGeo.addProperty("latitude", "");
            solGeo.addProperty("longitude", "");
            solGeo.addProperty("city_name", "");
            solGeo.addProperty("country_name", "");

            PostValuesProcessContactRequest postValues = new PostValuesProcessContactRequest();
            // Reads the ticket from globApp, so setSolApp must have been called first.
            postValues.ticket = globApp.getTicket().toString();
            // No request id is sent; the contact is identified by idUserSender and the action by
            // the pre-tap status.
            postValues.idUserContactRequest = 0;
            postValues.idUserSender = IdUser;
            postValues.typeOfAction = status;
            // accept is true only for status 2, the row's Accept state.
            postValues.accept = status == 2;
            postValues.solAnl = gson.toJson(solAnl);
            postValues.solGeo = gson.toJson(solGeo);

            try {
                // The call is asynchronous through a Retrofit Callback; the button changes only
                // when that callback runs.
                sc.PostProcessContactRequest(postValues, new Callback<ContactRequestResult>() {
                    @Override
                    public void success(ContactRequestResult cr, Response response) {

                        // Maps the sent status to the label after success: 1 and 3 show Request
                        // Sent, 2 moves to Connected, which setBtnConnectUser hides, and 4 shows
                        // Connect again.
                        switch (status) {
                            case 1:
                                setBtnConnectUser(3, true, btnStatusContact);
                                break;
                            case 2:
                                setBtnConnectUser(4, true, btnStatusContact);
                                break;
                            case 3:
                                setBtnConnectUser(3, true, btnStatusContact);
                                break;
                            case 4:
                                setBtnConnectUser(1, true, btnStatusContact);
                                break;
                            default:
                                break;
                        }

                        // Re-enables taps on all rows once the label has been updated.
                        InProgressClick = 0;
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        retrofitError.getMessage();
                        // Restores the pending item to the status it had before the tap, undoing
                        // the change made in getView.
                        if (pendingConnection != null) pendingConnection.StatusContact = status;
                        pendingConnection = null;
                        InProgressClick = 0;
                        // Redraws the list, so getView resets the button label from the restored
                        // status.
                        notifyDataSetChanged();
                    }


                });
            } catch (RetrofitError e) {
                e.getMessage();
            }
        } else {
            InProgressClick = 0;
            Toast.makeText(getContext(), R.string.offline_action_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets visibility from isVisible first and then lets the status override it: 0 and 4 always
     * hide the button, 1 to 3 set a label, and other values keep the current text. For example,
     * status 4 with isVisible true sets the text Connected and then hides the button.
     */
    public void setBtnConnectUser(Integer status, Boolean isVisible, Button btnStatusContact) {

        if (isVisible)
            btnStatusContact.setVisibility(View.VISIBLE);
        else btnStatusContact.setVisibility(View.GONE);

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
                btnStatusContact.setText("Connected");
                btnStatusContact.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Caches the row's child views in the view's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public SimpleDraweeView userPhoto;
        public TextView txtConnectionName;
        public TextView txtUserExperience;
        public TextView txtUserLocation;
        public Button btnStatusContact;
    }

    /**
     * Must be called before the list is bound; getView reads the logged-in user from this object.
     */
    public void setSolApp(MelrerioApplication sapp) {

        this.globApp = sapp;
    }
}
