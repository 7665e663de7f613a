/*
 * Lists event attendees with a photo, a name, a job line and a connect button whose icon follows
 * each attendee's ContactsStatus. A tap on the button sends a contact request either at once or
 * after a confirmation dialog, and ConnectUser posts it through the Retrofit service. On success
 * the button icon is advanced, and on failure the item's status is put back. InProgressClick is
 * shared by all rows, so only one request runs at a time. setSolApp must be called before rows are
 * bound, because getView reads the logged-in user from globApp and the dialogs and toasts use
 * myAct.
 */
package com.melrerio.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.elrelix.models.EventUserList;
import com.elrelix.rest_api.models.requests.ContactRequestResult;
import com.elrelix.rest_api.models.requests.PostValuesProcessContactRequest;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AttendingListAdapter extends ArrayAdapter<EventUserList> { 
	private Activity myAct;
	/**
	 * Passed to Helper.getDisplayImageOptions for each row's photo.
	 */
	private boolean fadeIn = true;
    private MelrerioApplication globApp = null;
    /**
     * Set to 0 when idle and 1 while a request is pending. A tap does nothing unless it is 0, and
     * the network callbacks and the offline branch reset it to 0.
     */
    int InProgressClick = 0;
    public ImageLoader mImageLoader = ImageLoader.getInstance();
    
	public void setFadeIn(boolean fadeIn){
		this.fadeIn = fadeIn;
	}

	public AttendingListAdapter(Context context) {
		super(context, R.layout.listitem_attending, new ArrayList<EventUserList>());
	}
	
	public AttendingListAdapter(Context context, List<EventUserList> attendees){
		super(context, R.layout.listitem_attending, attendees);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final EventUserList attendee = getItem(position);

		if (view == null) {

			LayoutInflater inflater = LayoutInflater.from(getContext());
			view = inflater.inflate(R.layout.listitem_attending, parent, false);

			// Initialize holder data
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.userPhoto = (ImageView) view.findViewById(R.id.userPhoto);
			viewHolder.txtUserName = (TextView) view.findViewById(R.id.txtConnectionName);
			
			viewHolder.txtWE = (TextView) view.findViewById(R.id.txtUserExperience);
			viewHolder.btnStatusContact = (Button) view.findViewById(R.id.btnStatusContact);
			
			view.setTag(viewHolder);
		}

		// Retrieve the view holder
		ViewHolder holder = (ViewHolder) view.getTag();

		// A null name falls back to placeholder text, and the result is parsed as HTML.
		String fullName = (attendee.FullName == null ? "User Name": attendee.FullName);
		holder.txtUserName.setText(Html.fromHtml(fullName));
		
		mImageLoader.displayImage(Helper.getPicture(attendee.ObjectType, attendee.Picture, 1), holder.userPhoto, Helper.getDisplayImageOptions(attendee.ObjectType, fadeIn));
		
		if(attendee.JobTitle != null){
			holder.txtWE.setVisibility(View.VISIBLE);
			holder.txtWE.setText(Html.fromHtml("<strong>"+attendee.JobTitle+"</strong> at <font color='#0095da'>"+attendee.CompanyName+"</font>"));
		}
		else{
			holder.txtWE.setVisibility(View.GONE);
		}
		
		Boolean isConnectVis = true;
		// Hides the button on the logged-in user's own entry when ObjectType is 1, and for status
		// 0. UserOwner is compared with equals, so it must not be null.
		if(attendee.UserOwner.equals(globApp.getUserLoggedInfo().Id) && attendee.ObjectType.equals(1)){
			isConnectVis=false;
		}
		if(attendee.ContactsStatus == 0){
			isConnectVis=false;
		}
		final Button btnclick = holder.btnStatusContact;
		 // Runs on every bind, including for recycled rows, so the button's visibility reflects
		 // the attendee now shown.
		 setBtnConnectUser(attendee.ContactsStatus, isConnectVis,btnclick);
		if(isConnectVis){
			holder.btnStatusContact.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
					if(InProgressClick == 0){
					boolean showDialog = false;
					int messageDialog=0;
					// Status 1 sends at once and marks the item 3 once the request is sent. Status 3 does
					// nothing, and 2 and 4 ask for confirmation first. Other values do nothing.
					switch (attendee.ContactsStatus) {
					case 1:
						InProgressClick=1;
						ConnectUser(attendee.UserOwner, attendee.ContactsStatus,btnclick);
						// ConnectUser's offline branch resets InProgressClick to 0 before
						// returning, so the local status moves to 3 only when a request was sent;
						// the network result arrives later through the callback.
						if(InProgressClick == 1){
						 attendee.ContactsStatus=3;
						}
						break;
					case 3:
						showDialog = false;
						messageDialog = 0;
						break;
					case 2:
						showDialog = true;
						messageDialog = R.string.connectionAccepstRequest;
						break;
					case 4:
						showDialog = true;
						messageDialog = R.string.connectionRemove;
						break;
					}
					if(showDialog){
						AlertDialog.Builder builder = new AlertDialog.Builder(myAct)
								.setIcon(R.drawable.ic_caution)
								.setTitle(R.string.connection)
								.setMessage(messageDialog)
								.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										InProgressClick=1;
										// The current status is sent before it is advanced. For
										// example, confirming on status 2 sends accept=true and
										// moves the item to 4, and confirming on 4 moves it to 1.
										ConnectUser(attendee.UserOwner, attendee.ContactsStatus,btnclick);
										if (InProgressClick == 1) switch (attendee.ContactsStatus) {
										case 1:
											 attendee.ContactsStatus=3;
											break;
										case 2:
										attendee.ContactsStatus=4;
											break;
										case 4:
											attendee.ContactsStatus=1;
											break;
										}
										
									}
								}).setNegativeButton(R.string.no, null);
						builder.show();
						
					}
				}
				}
			});
		}

		return view;
	}

	private class ViewHolder {
		public ImageView userPhoto;
		public TextView txtUserName;
		public TextView txtWE;
		public Button btnStatusContact;
		}
	
	
	/**
	 * Posts one process-contact request for IdUser, with status as the action type; accept is true
	 * only for status 2. The analytics field is sent as an empty JSON object and the geo field as
	 * an object whose four values are empty strings.
	 */
	public void ConnectUser(final int IdUser,final int status,final Button btnStatusContact){

		// When offline nothing is sent and a long toast is shown.
		if (NetworkUtil.getInternetStatus(myAct)) {
			
			ServiceCalls sc = RestAPIFactory.getRestService();
			final Gson gson = new GsonBuilder().serializeNulls().create();
			JsonObject solAnl = new JsonObject();
			JsonObject solGeo = new JsonObject();

			solGeo.addProperty("latitude", "");
			solGeo.addProperty("longitude", "");
			solGeo.addProperty("city_name", "");
			solGeo.addProperty("country_name", "");
			
			PostValuesProcessContactRequest postValues = new PostValuesProcessContactRequest();
			// getTicket() must be non-null here, because its string form goes into the request.
			postValues.ticket = globApp.getTicket().toString();
			postValues.idUserContactRequest = 0;
			postValues.idUserSender = IdUser;
			postValues.typeOfAction = status;
			postValues.accept = ((status==2) ? true : false);
			postValues.solAnl = gson.toJson(solAnl);
			postValues.solGeo = gson.toJson(solGeo);
			
			try {
				sc.PostProcessContactRequest(postValues, new Callback<ContactRequestResult>() {

					@Override
					public void success(ContactRequestResult cr, Response response) {
						  
							// Maps the sent status to the icon now shown: 1 and 3 give 3, 2 gives
							// 4, and 4 gives 1. The click handler has already advanced the item's
							// own status.
							switch (status) {
							case 1:
								setBtnConnectUser(3, true,btnStatusContact);
								break;
							case 3:
								setBtnConnectUser(3, true,btnStatusContact);
								break;
							case 2:
								setBtnConnectUser(4, true,btnStatusContact);
								break;
							case 4:
								setBtnConnectUser(1, true,btnStatusContact);
								break;	
							}
						  InProgressClick = 0;
					}
					@Override
					public void failure(RetrofitError retrofitError){
						
						retrofitError.getMessage();
						// Restores the sent status on every item with this user id, which undoes
						// the change made by the click handler; the button icon is left as it is
						// until the row is bound again.
						for (int i = 0; i < getCount(); i++) {
							EventUserList item = getItem(i);
							if (item.UserOwner == IdUser) {
								item.ContactsStatus = status;
							}
						}
						InProgressClick = 0;
					}
				});
			} catch (RetrofitError e) {
				e.getMessage();
			}

		} else {
			InProgressClick = 0;
			Toast.makeText(myAct, R.string.offline_action_error, Toast.LENGTH_LONG)
					.show();
		}
    	
	}
	
	/**
	 * Visibility is applied first, then status 0 hides the button whatever isVisible is. Statuses
	 * 2 and 3 share the blue icon, and a status outside 0 to 4 leaves the current icon in place.
	 */
	public void setBtnConnectUser(Integer status,Boolean isVisible, Button btnStatusContact){
		if(isVisible){
			btnStatusContact.setVisibility(View.VISIBLE);
		}
		else{
			btnStatusContact.setVisibility(View.GONE);
		}
		switch (status) {
		case 0:
			btnStatusContact.setVisibility(View.GONE);
			break;
		case 1:
			btnStatusContact.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnconnect, 0, 0, 0);
			break;
		case 2:
			btnStatusContact.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnconnectblue, 0, 0, 0);
			break;
		case 3:
			btnStatusContact.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnconnectblue, 0, 0, 0);
			break;
		case 4:
			btnStatusContact.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnconnectgreen, 0, 0, 0);
			break;	
		}
	}
	
	public void setSolApp(MelrerioApplication sapp,Activity myActivity){
		globApp = sapp;
		myAct = myActivity;
	}
	
}
