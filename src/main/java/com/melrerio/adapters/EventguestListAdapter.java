/*
 * Binds guest items to rows that show a name, a job line, a photo and a contact button, and runs a
 * contact-request flow from that button. A click reads the guest's ContactsStatus (1 to 4). It
 * then either sends a request at once or asks for confirmation in a dialog, changes the local
 * status before any reply, and sends the request through ConnectUser. The reply only changes how
 * the button looks and clears the shared in-progress flag; a failure or a missing network puts the
 * old status back on the guest. setSolApp must be called before binding, because visibility and
 * the request both read the logged-in user and the ticket from it.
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

public class EventguestListAdapter extends ArrayAdapter<EventguestListItem> {

	private MelrerioApplication globApp = null;
	private boolean fadeIn = true;
	/**
	 * Shared by all rows: while it is 1, clicks on any row's contact button are ignored. The
	 * reply, the failure path and the offline path each set it back to 0.
	 */
	int InProgressClick=0;

	public ImageLoader mImageLoader;

	public EventguestListAdapter(Context context) {
		super(context, R.layout.listitem_eventguest,
				new ArrayList<EventguestListItem>());
		mImageLoader = ImageLoader.getInstance();
	}

	public EventguestListAdapter(Context context, List<EventguestListItem> guests) {
		super(context, R.layout.listitem_eventguest, guests);
		mImageLoader = ImageLoader.getInstance();
	}

	public void setFadeIn(boolean fade) {
		fadeIn = fade;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// Get the data item for this position
		View rowView = convertView;
		final EventguestListItem guest = getItem(position);
		final ViewHolder controls;
		if (rowView == null) {
			rowView = LayoutInflater.from(getContext()).inflate(
					R.layout.listitem_eventguest, parent, false);

			controls = new ViewHolder();
			controls.userPhoto = (ImageView) rowView
					.findViewById(R.id.userPhoto);
			controls.txtConnectionName = (TextView) rowView
					.findViewById(R.id.txtConnectionName);
			controls.txtUserExperience = (TextView) rowView
					.findViewById(R.id.txtUserExperience);

			controls.btnStatusContact = (Button) rowView
					.findViewById(R.id.btnStatusContact);

			rowView.setTag(controls);
		} else {
			controls = (ViewHolder) rowView.getTag();
		}

		controls.txtConnectionName.setText(Html.fromHtml(guest.FullName));
		// The job line appears only when a title exists, with the company name appended in a
		// coloured font. Otherwise the line is hidden, so a recycled row doesn't keep an old one.
		if (guest.JobTitle != null && !guest.JobTitle.isEmpty()) {
			controls.txtUserExperience.setVisibility(View.VISIBLE);
			controls.txtUserExperience.setText(Html.fromHtml(guest.JobTitle
					+ " at <font color='#0095da'>" + guest.CompanyName + "</font>"));
		} else {
			controls.txtUserExperience.setVisibility(View.GONE);
		}

		// Both the picture URL and the display options depend on the guest's ObjectType.
		mImageLoader.displayImage(
				Helper.getPicture(guest.ObjectType, guest.Picture, 1),
				controls.userPhoto,
				Helper.getDisplayImageOptions(guest.ObjectType, fadeIn));

		// The button is hidden when the guest is the logged-in user with ObjectType 1, or when the
		// status is 0.
		Boolean isConnectVis = true;
		if (globApp.getUserLoggedInfo().Id.equals(guest.UserOwner)
				&& guest.ObjectType.equals(1))
			isConnectVis = false;

		if (guest.ContactsStatus == 0)
			isConnectVis = false;
		final Button btnclick = controls.btnStatusContact;
		setBtnConnectUser(guest.ContactsStatus, isConnectVis, btnclick);		
		// The listener is attached only for a visible button, and it captures this row's guest and
		// button.
		if (isConnectVis){
			controls.btnStatusContact.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (InProgressClick==0){
					int messageDialog = 0;
					Boolean runDialog = false;
					switch (guest.ContactsStatus) {
					// ConnectUser receives the old status 1 as its action. The local status moves
					// to 3 first, before any reply arrives.
					case 1: // Send a connect request
						InProgressClick=1;
						guest.ContactsStatus = 3;
						ConnectUser(guest.UserOwner, 1, btnclick, guest);
						break;
					case 2: // User accept connect request
						messageDialog = R.string.connectionAccepstRequest;
						runDialog = true;
						break;
					case 3: // User Pending to accept connect request
						break;
					case 4: // User can remove connect request
						messageDialog = R.string.connectionRemove;
						runDialog = true;
						break;
					default:
						break;
					}

					// Only statuses 2 and 4 ask for confirmation; status 3 and unknown values do
					// nothing on click.
					if (runDialog) {
						new AlertDialog.Builder(
								(FragmentActivity) getContext())
								.setIcon(R.drawable.ic_caution)
								.setTitle(R.string.connection)
								.setMessage(messageDialog)
								.setPositiveButton(R.string.yes,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												// OK Action
												InProgressClick=1;
												// ConnectUser returns before the reply arrives, so
												// the local status change below runs first. Only the
												// offline path clears the flag at once; the switch
												// is then skipped and the status stays as it was.
												// Example: confirming status 2 while online sends
												// action 2 with accept true and sets the local
												// status to 4.
												ConnectUser(guest.UserOwner,guest.ContactsStatus, btnclick, guest);
												if (InProgressClick==1) switch (guest.ContactsStatus) {
												case 1:
													guest.ContactsStatus = 3;
													break;
												case 2:
													guest.ContactsStatus = 4;
													break;
												case 4:
													guest.ContactsStatus = 1;
													break;
												default:
													break;
												}
											}
										}).setNegativeButton(R.string.no, null)
								.show();
					}}
					
				}
			});
		}
		

		return rowView;
	}

	/**
	 * Public form without a guest, so a failed request has no status to restore.
	 */
	public void ConnectUser(int IdUser, final int status, final Button btnStatusContact) {
		ConnectUser(IdUser, status, btnStatusContact, null);
	}

	/**
	 * When guest is given, its status is set back to status if the request is not made or fails.
	 */
	private void ConnectUser(int IdUser, final int status, final Button btnStatusContact,
			final EventguestListItem guest) {
		// When offline, no request is made: the flag is cleared, the guest gets back the status
		// passed in, and a toast is shown.
		if (NetworkUtil.getInternetStatus((FragmentActivity) getContext())) {
			ServiceCalls sc = RestAPIFactory.getRestService();
			Gson gson = new GsonBuilder().serializeNulls().create();
			JsonObject solAnl = new JsonObject();
			JsonObject solGeo = new JsonObject();

			// Location fields are sent as empty strings, and both objects are serialized to JSON
			// strings for the request.
			solGeo.addProperty("latitude", "");
			solGeo.addProperty("longitude", "");
			solGeo.addProperty("city_name", "");
			solGeo.addProperty("country_name", "");

			PostValuesProcessContactRequest postValues = new PostValuesProcessContactRequest();
			postValues.ticket = globApp.getTicket().toString();
			postValues.idUserContactRequest = 0;
			postValues.idUserSender = IdUser;
			postValues.typeOfAction = status;
			// The action code is the guest's status before the click, and accept is true only for
			// action 2.
			postValues.accept = (status == 2);
			postValues.solAnl = gson.toJson(solAnl);
			postValues.solGeo = gson.toJson(solGeo);
			try {
				sc.PostProcessContactRequest(postValues,
						new Callback<ContactRequestResult>() {

							@Override
							public void success(ContactRequestResult cr,
									Response response) {
								// Maps the action sent to the button look shown: actions 1 and 3
								// show status 3, action 2 shows status 4, and action 4 shows
								// status 1. The guest's own status was already set before the
								// call.
								switch (status) {
								case 1:
									// New Connect request
									setBtnConnectUser(3,true,btnStatusContact);
									break;
								case 2: // accept connect request
									setBtnConnectUser(4,true,btnStatusContact);
									break;
								case 3:
									setBtnConnectUser(3,true,btnStatusContact);
									break;
								case 4:// remove connection
									setBtnConnectUser(1,true,btnStatusContact);
									break;
								default:
									break;
								}							
								InProgressClick=0;
							}

							@Override
							public void failure(RetrofitError retrofitError) {
								String res = retrofitError.getMessage();
								// Restores the status held before the click, so the next bind
								// shows the old button.
								if (guest != null)
									guest.ContactsStatus = status;
								Toast.makeText(getContext(),
										res != null ? res : getContext().getString(R.string.offline_action_error),
										Toast.LENGTH_LONG).show();
								// Cleared after the toast, so the user can retry right away.
								InProgressClick=0;
							}
						});

			} catch (RetrofitError e) {
				String res = e.getMessage();
			}
		} else {
			InProgressClick=0;
			if (guest != null)
				guest.ContactsStatus = status;
			Toast.makeText(getContext(), R.string.offline_action_error,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Visibility comes from isVisible, but status 0 always hides the button. Statuses 2 and 3
	 * share one drawable, and any unknown value leaves the current drawable unchanged.
	 */
	public void setBtnConnectUser(Integer status, Boolean isVisible, Button btnStatusContact) {

		if (isVisible) {
			btnStatusContact.setVisibility(View.VISIBLE);
		} else {
			btnStatusContact.setVisibility(View.GONE);
		}
		switch (status) {

		case 0:
			btnStatusContact.setVisibility(View.GONE);
			break;
		case 1: // Send a connect request
			btnStatusContact.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.btnconnect, 0, 0, 0);
			break;
		case 2: // User accept connect request
			btnStatusContact.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.btnconnectblue, 0, 0, 0);
			break;
		case 3: // User Pending to accept connect request
			btnStatusContact.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.btnconnectblue, 0, 0, 0);
			break;
		case 4: // User can remove connect request
			btnStatusContact.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.btnconnectgreen, 0, 0, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Must be called before binding; getView and ConnectUser read the logged-in user and ticket
	 * from it.
	 */
	public void setSolApp(MelrerioApplication sapp) {
		globApp = sapp;
	}

	private class ViewHolder {
		public ImageView userPhoto;
		public TextView txtConnectionName;
		public TextView txtUserExperience;
		public Button btnStatusContact;
	}
}
