/*
 * Fills list rows that show a company, a product or a user, each with a contact button whose label
 * follows the row's ContactsStatus code, and sends the contact action to the server when the
 * button is tapped. getView draws a row and wires its tap handler. The handler, either directly or
 * after a confirmation dialog, calls ConnectUser, which posts the request through the REST service
 * and repaints the button through setBtnConnectUser when the reply arrives. InProgressClick and
 * pendingShare are shared between the tap handler and the network callbacks. setSolApp must run
 * before any row is drawn, because getView, the dialog and ConnectUser all use the application and
 * activity it stores.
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
import com.elrelix.models.ShareWrapper;
import com.elrelix.rest_api.models.requests.ContactRequestResult;
import com.elrelix.rest_api.models.requests.PostValuesProcessContactRequest;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShareUserListAdapter extends ArrayAdapter<ShareWrapper> {

    /**
     * Stays null until setSolApp is called; getView reads the logged-in user from it, so drawing a
     * row earlier would fail.
     */
    private MelrerioApplication globApp = null;

    /**
     * Shared loader instance that fetches the thumbnails for every row.
     */
    public ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * Nonzero while a contact request is in flight. It is one field for the whole adapter, so a
     * pending request on any row blocks taps on every row until the response, or the offline
     * branch, sets it back to 0.
     */
    int InProgressClick = 0;
    // Row whose contact request is under way, so a failed request can put its status back.
    private ShareWrapper pendingShare = null;
    /**
     * Activity from setSolApp. It hosts the confirmation dialog and the offline toast, and is
     * passed to the connectivity check.
     */
    Activity myAct;
    public ShareUserListAdapter(Context context) {
        super(context, R.layout.listitem_likes, new ArrayList<ShareWrapper>());
    }

    public ShareUserListAdapter(Context context, List<ShareWrapper> userList) {
        super(context, R.layout.listitem_likes, userList);
    }


    /**
     * A recycled row reuses its cached ViewHolder, so findViewById runs once per inflated row.
     * Every field is reset below because the row may still show an earlier item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder controls = null;

        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_likes, parent, false);

            controls = new ViewHolder();
            controls.userPhoto = (ImageView) view.findViewById(R.id.userPhoto);
            controls.txtUserName = (TextView) view.findViewById(R.id.txtUserName);
            controls.txtWE = (TextView) view.findViewById(R.id.txtWE);
            controls.btnStatusContact = (Button) view.findViewById(R.id.btnStatusContact);
            view.setTag(controls);
        } else {
            controls = (ViewHolder) view.getTag();
        }

        final ShareWrapper shareItem = getItem(position);
        // Hidden by default and shown again only for a user row with a job title, so a recycled
        // row does not keep the previous item's job line.
        controls.txtWE.setVisibility(View.GONE);
        // Company wins over product, and product wins over user, when more than one id is set. In
        // each branch the thumbnail name gets the size suffix before its dot, for example
        // "logo.png" becomes "logo_160_160.png".
        if (shareItem.IdCompany != null){
            mImageLoader.displayImage("https://solaborateappeus.blob.core.windows.net/companypictures-thumb/" + shareItem.CompanyPhoto.replace(".", "_160_160."), controls.userPhoto, Helper.getDisplayImageOptions(Integer.valueOf(2)));
            controls.txtUserName.setText(Html.fromHtml(shareItem.CompanyName));
        }else  if (shareItem.IdProduct != null){
            mImageLoader.displayImage("https://solaborateappeus.blob.core.windows.net/productpictures-thumb/" + shareItem.ProductPicture.replace(".", "_160_160."), controls.userPhoto, Helper.getDisplayImageOptions(Integer.valueOf(3)));
            controls.txtUserName.setText(Html.fromHtml(shareItem.ProductName));

        }else if (shareItem.IdUser != null){
            mImageLoader.displayImage("https://solaborateappeus.blob.core.windows.net/profilepictures-thumb/" + shareItem.ProfilePicture.replace(".", "_160_160."), controls.userPhoto, Helper.getDisplayImageOptions(Integer.valueOf(1)));
            controls.txtUserName.setText(Html.fromHtml(shareItem.FullName));
            if(shareItem.JobTitle != null){
                controls.txtWE.setVisibility(View.VISIBLE);
                // Renders the title in bold and the company name in blue, for example
                // "<strong>Engineer</strong> at <font ...>Acme</font>".
                controls.txtWE.setText(Html.fromHtml("<strong>" + shareItem.JobTitle + "</strong> at <font color='#0095da'>" + shareItem.JobCompany + "</font>"));
            }
        }

        Boolean isConnectVis = true;

        // The logged-in user's own row never gets a contact button.
        if (globApp.getUserLoggedInfo().Id.equals(shareItem.IdUser)){
            isConnectVis = false;
        }
        // Status 0 means no contact action, so the button stays hidden and no tap handler is
        // attached.
        if (shareItem.ContactsStatus.intValue() == 0) { isConnectVis = false; }
        final Button btnclick = controls.btnStatusContact;
        setBtnConnectUser(shareItem.ContactsStatus, isConnectVis, btnclick);

        if (isConnectVis) {
            controls.btnStatusContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores the tap while any contact request is pending, so the same action
                    // cannot be sent twice.
                    if (InProgressClick == 0) {
                        int messageDialog = 0;
                        boolean showDialog = false;
                        // Connect is sent at once; Accept and Remove wait for a confirmation
                        // dialog; Request Sent does nothing.
                        switch (shareItem.ContactsStatus) {
                            case 1: // Connect
                                InProgressClick = 1;
                                pendingShare = shareItem;
                                ConnectUser(shareItem.IdUser, shareItem.ContactsStatus, btnclick);
                                // ConnectUser clears InProgressClick synchronously only on the
                                // offline path, so the status changes only when a request was
                                // actually sent. The network callback arrives later, and if it
                                // fails it restores the old value through pendingShare.
                                if (InProgressClick == 1) shareItem.ContactsStatus = 3;
                                showDialog = false;
                                break;
                            case 2: // Accept
                                messageDialog = R.string.connectionAccepstRequest;
                                showDialog = true;
                                break;
                            case 3: // Request Sent
                                showDialog = false;
                                break;
                            case 4: // Remove
                                messageDialog = R.string.connectionRemove;
                                showDialog = true;
                                break;
                            default:
                                break;
                        }
                        if (showDialog)
                            new AlertDialog.Builder(myAct, R.style.MyDialogTheme)
                                    .setTitle(R.string.connection)
                                    .setMessage(messageDialog)
                                    .setPositiveButton(R.string.yes, (dialog, which) -> {
                                        // Same flow as a direct Connect, but run from the dialog's
                                        // yes button; the no button just closes the dialog.
                                        InProgressClick = 1;
                                        pendingShare = shareItem;
                                        ConnectUser(shareItem.IdUser, shareItem.ContactsStatus, btnclick);
                                        // Optimistic transitions: 1 goes to 3, 2 goes to 4, 4 goes
                                        // to 1. For example, accepting status 2 sends typeOfAction
                                        // 2 with accept true and marks the row 4, so the repainted
                                        // button hides.
                                        if (InProgressClick == 1) switch (shareItem.ContactsStatus) {
                                            case 1: // Connect
                                                shareItem.ContactsStatus = 3;
                                                break;
                                            case 2: // Accept
                                                shareItem.ContactsStatus = 4;
                                                break;
                                            case 4: // Remove
                                                shareItem.ContactsStatus = 1;
                                                break;
                                            default:
                                                break;
                                        }
                                    }).setNegativeButton(R.string.no, null).show();
                    }
                }
            });
        }

        // Return the completed view to render on screen
        return view;
    }

    /**
     * Sends the contact action for the given user. On success it repaints the given button with
     * the resulting state and clears InProgressClick; on failure it puts the row's status back and
     * clears it. When offline it clears it and shows a toast, and sends nothing.
     */
    public void ConnectUser(final int IdUser, final int status, final Button btnStatusContact) {

        // The request is built only when a connection is available; otherwise the else branch
        // reports the problem without sending anything.
        if (NetworkUtil.getInternetStatus(myAct)){
            ServiceCalls sc = RestAPIFactory.getRestService();
            // serializeNulls keeps null members in the JSON; here both objects are serialized, the
            // analytics one empty as "{}" and the geo one with four empty strings.
            Gson gson = new GsonBuilder().serializeNulls().create();
            JsonObject solAnl = new JsonObject(), solGeo = new JsonObject();
            solGeo.addProperty("latitude", "");
            solGeo.addProperty("longitude", "");
            solGeo.addProperty("city_name", "");
            solGeo.addProperty("country_name", "");

            PostValuesProcessContactRequest postValues = new PostValuesProcessContactRequest();
            postValues.ticket = globApp.getTicket().toString();
            postValues.idUserContactRequest = 0;
            // The row's user id is sent as the sender, and the status the row had at tap time is
            // sent as the action type.
            postValues.idUserSender = IdUser;
            postValues.typeOfAction = status;
            // Only status 2 (Accept) sets accept to true.
            postValues.accept = (status == 2);
            postValues.solAnl = gson.toJson(solAnl);
            postValues.solGeo = gson.toJson(solGeo);
            try {
                sc.PostProcessContactRequest(postValues, new Callback<ContactRequestResult>() {
                    @Override
                    public void success(ContactRequestResult contactRequestResult, Response response) {
                        // Repaints the button that was captured at tap time with the state that
                        // follows the action: 1 and 3 become Request Sent, 2 becomes 4 (hidden),
                        // and 4 becomes Connect.
                        switch (status){
                            case 1:
                                setBtnConnectUser(3,true, btnStatusContact);
                                break;
                            case 2:
                                setBtnConnectUser(4,true, btnStatusContact);

                                break;
                            case 3:
                                setBtnConnectUser(3,true, btnStatusContact);
                                break;
                            case 4: // remove
                                setBtnConnectUser(1,true, btnStatusContact);
                                break;
                            default:break;
                        }
                        InProgressClick = 0;
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        retrofitError.getMessage();
                        // Puts back the status that was sent, undoing the optimistic change made
                        // after ConnectUser returned, then redraws the list so the button matches.
                        if (pendingShare != null) pendingShare.ContactsStatus = status;
                        pendingShare = null;
                        InProgressClick = 0;
                        notifyDataSetChanged();
                    }
                });
            }
            catch (RetrofitError e) {
                e.getMessage();
            }
        }else{
            // Clearing the flag here tells the caller to skip its optimistic status change.
            InProgressClick = 0;
            Toast.makeText(myAct, R.string.offline_action_error, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Caches a row's child views in the row's tag for reuse by getView.
     */
    private class ViewHolder {
        public ImageView userPhoto;
        public TextView txtUserName, txtWE;
        public Button btnStatusContact;
    }

    /**
     * Sets visibility from isVisible first, then lets the status override it. Statuses 0 and 4
     * always hide the button, while 1, 2 and 3 only change its label.
     */
    public void setBtnConnectUser(Integer status, Boolean isVisible, Button btnStatusContact){

        if (isVisible){

            btnStatusContact.setVisibility(View.VISIBLE);
        }else{

            btnStatusContact.setVisibility(View.GONE);
        }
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
            default:break;
        }
    }

    /**
     * Must be called before the list shows rows; it supplies the logged-in user and ticket, the
     * dialog host and the toast context.
     */
    public void setSolApp(MelrerioApplication sapp, Activity myActivity) {
        this.globApp = sapp;
        this.myAct = myActivity;
    }
}
