/*
 * Shows people as rows with a photo, a name, a job or location line, and a contact button whose
 * label follows each item's cst status. Pressing the button sends a request at once when the
 * status is 1, or after a yes in a confirm dialog when it is 2 or 4. ConnectUser posts the status
 * to the server and, on success, relabels the button and advances the stored status. The
 * InProgressClick flag and pendingItem are shared by all rows, so only one request runs at a time
 * and later clicks are ignored until it ends. setSolApp must be called before rows are drawn,
 * because neither constructor sets the application.
 */
package com.melrerio.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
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
import com.elrelix.models.FollowerListItem;
import com.elrelix.rest_api.models.requests.ContactRequestResult;
import com.elrelix.rest_api.models.requests.PostValuesProcessContactRequest;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FollowerListAdapter extends ArrayAdapter<FollowerListItem> {
    private MelrerioApplication globApp = null;
    /**
     * Passed to the display options on each image load, so callers can turn the fade-in on or off
     * for later rows.
     */
    private boolean fadeIn = true;
    /**
     * Set to 1 while a contact request is in flight and back to 0 when it ends. Any button click
     * is ignored while it is 1.
     */
    int InProgressClick = 0;
    /**
     * Row whose contact request is in flight; its status is advanced only when the server succeeds.
     */
    private FollowerListItem pendingItem = null;
    /**
     * A single loader instance is shared by every row, and displayImage binds each download to its
     * target ImageView.
     */
    public ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * Neither constructor sets globApp; getView reads the logged-in user from it, so setSolApp has
     * to come first.
     */
    public FollowerListAdapter(final Context context) {
        super(context, R.layout.listitem_follower, new ArrayList<FollowerListItem>());
    }

    public FollowerListAdapter(final Context context, List<FollowerListItem> data) {
        super(context, R.layout.listitem_follower, data);
    }

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        ViewHolder holder;
        final FollowerListItem item = getItem(position);

        if (rowView == null) {
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_follower, parent, false);
            holder = new ViewHolder();
            holder.userPhoto = (ImageView) rowView.findViewById(R.id.userPhoto);
            holder.txtFollowerName = (TextView) rowView.findViewById(R.id.txtFollowerName);
            holder.txtUserExperience = (TextView) rowView.findViewById(R.id.txtUserExperience);
            holder.btnStatusContact = (Button) rowView.findViewById(R.id.btnStatusContact);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.txtFollowerName.setText(Html.fromHtml(item.ufn));
        // The icon and the line limit are reset on every bind because a recycled row may still
        // carry the location branch's icon and one-line limit.
        holder.txtUserExperience.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.txtUserExperience.setMaxLines(2);
        mImageLoader.displayImage(Helper.getPicture(1, item.up, 1), holder.userPhoto, Helper.getDisplayImageOptions(1, fadeIn));

        // A job title wins over a location. For example, jot "Engineer" with company ucn renders
        // as a bold "Engineer", then "at", then the company name in blue; with no job and no
        // location the line is hidden.
        if (!TextUtils.isEmpty(item.jot)) {
            holder.txtUserExperience.setVisibility(View.VISIBLE);
            holder.txtUserExperience.setCompoundDrawablesWithIntrinsicBounds(R.drawable.experience, 0, 0, 0);
            holder.txtUserExperience.setText(Html.fromHtml("<strong>" + item.jot + "</strong> at <font color='#0095da'>" + item.ucn + "</font>"));
        } else if (!TextUtils.isEmpty(item.ul)) {
            holder.txtUserExperience.setMaxLines(1);
            holder.txtUserExperience.setVisibility(View.VISIBLE);
            holder.txtUserExperience.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location_12, 0, 0, 0);
            holder.txtUserExperience.setText(Html.fromHtml("<font color='#000000'> " + item.ul + "</font>"));
        } else {
            holder.txtUserExperience.setVisibility(View.GONE);
        }

        // The button is hidden on the logged-in user's own row, since a user cannot connect to
        // themselves.
        Boolean isConnectVis = true;

        if (globApp.getUserLoggedInfo().Id.equals(item.ucid)) {
            isConnectVis = false;
        }

        final Button btnclick = holder.btnStatusContact;

        setBtnConnectUser(item.cst, isConnectVis, btnclick);

        if (isConnectVis) {
            // A listener is attached only when the button is shown; a hidden row may keep an older
            // listener, but its button is GONE and cannot be tapped.
            holder.btnStatusContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int messageDialog;

                    if (InProgressClick == 0) {
                        boolean showDialog = false;

                        // Status 3 (request already sent) does nothing on click. Statuses 2 and 4
                        // ask for confirmation first, and any other value shows no dialog.
                        switch (item.cst) {
                            // Connect is sent without confirmation, and the item is marked as sent
                            // (3) once the server accepts it.
                            case 1:  // Retrofit call
                                InProgressClick = 1;
                                pendingItem = item;
                                ConnectUser(item.ucid, item.cst, btnclick);
                                messageDialog = 0;
                                showDialog = false;
                                break;
                            case 2:
                                messageDialog = R.string.connectionAccepstRequest;
                                showDialog = true;
                                break;
                            case 3:
                                messageDialog = 0;
                                showDialog = false;
                                break;
                            case 4:
                                messageDialog = R.string.connectionRemove;
                                showDialog = true;
                                break;
                            default:
                                messageDialog = 0;
                                break;
                        }

                        // Choosing no only closes the dialog, and InProgressClick stays 0, so the
                        // button can be pressed again.
                        if (showDialog) {
                            new AlertDialog.Builder(getContext(), R.style.MyDialogTheme)
                                    .setTitle(R.string.connection)
                                    .setMessage(messageDialog)
                                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Retrofit Call
                                            InProgressClick = 1;
                                            // The request carries the current status; it is
                                            // advanced only after the server succeeds.
                                            pendingItem = item;
                                            ConnectUser(item.ucid, item.cst, btnclick);
                                        }
                                    }).setNegativeButton(R.string.no, null).show();
                        }

                    }
                }
            });
        }

        return rowView;
    }

    /**
     * Sends the item's current status as typeOfAction, with accept true only for status 2. Without
     * a connection it clears the guard at once and shows a toast instead.
     */
    public void ConnectUser(int IdUser, final int status, final Button btnStatusContact) {
//        typeOfAction 1 request, 2 accept, 3 cancel request, 4 remove connection (Disconnect)
        if (NetworkUtil.getInternetStatus(getContext())) {
            ServiceCalls sc = RestAPIFactory.getRestService();
            // serializeNulls keeps null members in the output. solAnl stays empty and serializes
            // as "{}", and solGeo sends four empty strings.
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
            postValues.idUserSender = IdUser;
            postValues.typeOfAction = status;
            postValues.accept = status == 2;
            postValues.solAnl = gson.toJson(solAnl);
            postValues.solGeo = gson.toJson(solGeo);

            try {

                sc.PostProcessContactRequest(postValues, new Callback<ContactRequestResult>() {
                    @Override
                    public void success(ContactRequestResult contactRequestResult, Response response) {
                        // The button label follows the action sent: 1 and 3 show "Request Sent", 2
                        // hides the button, and 4 shows "Connect" again.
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
                                // Nothing to do here.
                                break;
                        }
                        // Accept moves 2 to 4, and remove moves 4 to 1.
                        if (pendingItem != null) {
                            switch (pendingItem.cst) {
                                case 1:  // Retrofit call
                                    pendingItem.cst = 3;
                                    break;
                                case 2: // Accept
                                    pendingItem.cst = 4;
                                    break;
                                case 4:
                                    pendingItem.cst = 1;
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Both are cleared after every success so the next click is accepted and
                        // no later response changes this row.
                        pendingItem = null;
                        InProgressClick = 0;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        String err = error.getMessage();
                        pendingItem = null;
                        InProgressClick = 0;
                    }
                });

            } catch (RetrofitError ex) {
                String err = ex.getMessage();
            }
        } else {
            // Clearing here matters because the click handlers set the guard before calling, and
            // no callback will run to reset it.
            pendingItem = null;
            InProgressClick = 0;
            Toast.makeText(getContext(), R.string.offline_action_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Visibility is set first and the status may then override it. Statuses 0 and 4 hide the
     * button even when isVisible is true, and any other value keeps the current text.
     */
    public void setBtnConnectUser(final Integer status, final Boolean isVisible, final Button btnStatusContact) {
        if (isVisible) {
            btnStatusContact.setVisibility(View.VISIBLE);
        } else {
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
            default:
                break;
        }
    }

    /**
     * Supplies the application that getView and ConnectUser use for the logged-in user and the
     * ticket.
     */
    public void setSolApp(MelrerioApplication sapp) {
        this.globApp = sapp;
    }

    /**
     * Holds one row's views, looked up once when the row is inflated and stored as the row's tag
     * for reuse.
     */
    public class ViewHolder {
        public ImageView userPhoto;
        public TextView txtFollowerName;
        public TextView txtUserExperience;
        public Button btnStatusContact;
    }
}
