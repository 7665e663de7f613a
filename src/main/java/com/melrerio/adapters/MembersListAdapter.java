/*
 * Shows community members as rows, each with a photo, a name, an optional job line and a connect
 * button whose icon follows the member's ContactsStatus. Clicking sends a request right away for
 * status 1, or asks for confirmation first for 2 and 4. ConnectUser then posts the action, and on
 * success setBtnConnectUser redraws the button. The model's status is changed as soon as the call
 * is made and put back on failure through pendingMember and the shared InProgressClick flag.
 * setSolApp must run before any row is drawn, since getView and ConnectUser read globApp and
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
import com.elrelix.models.CommonCommunitiesUserList;
import com.elrelix.rest_api.models.requests.ContactRequestResult;
import com.elrelix.rest_api.models.requests.PostValuesProcessContactRequest;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MembersListAdapter extends ArrayAdapter<CommonCommunitiesUserList>  {
	/**
	 * Both stay null until setSolApp sets them.
	 */
	private MelrerioApplication globApp = null;
	private Activity myAct;
	/**
	 * Shared by every row. While 1, all connect clicks are ignored. It is set back to 0 when a
	 * request succeeds or fails, or when it cannot be sent offline.
	 */
	int InProgressClick = 0;
	// Row whose contact request is under way, so a failed request can put its status back.
	private CommonCommunitiesUserList pendingMember = null;
	/**
	 * Image loader singleton used to load each row's photo.
	 */
	public ImageLoader mImageLoader;
	
	public MembersListAdapter(Context context) {
        // Starts with an empty growable list, so rows can be added to the adapter afterwards.
        super(context, R.layout.listitem_likes, new ArrayList<CommonCommunitiesUserList>());
        mImageLoader = ImageLoader.getInstance();
	}
	
	public MembersListAdapter(Context context, List<CommonCommunitiesUserList> members) {
        super(context, R.layout.listitem_likes, members);
        mImageLoader = ImageLoader.getInstance();
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder controls;
		
		// Child views are looked up only for a newly inflated row; a recycled row reuses the
		// ViewHolder kept in its tag.
		if(view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_likes, parent, false);
			
			controls = new ViewHolder();
			controls.userPhoto = (ImageView) view.findViewById(R.id.userPhoto);
			controls.txtUserName = (TextView) view.findViewById(R.id.txtUserName);
			controls.txtWE = (TextView) view.findViewById(R.id.txtWE);
			controls.btnStatusContact = (Button) view.findViewById(R.id.btnStatusContact);
			view.setTag(controls);
		}
		else {
			controls = (ViewHolder) view.getTag();
		}
		
		final CommonCommunitiesUserList member = getItem(position);
		
		// The name is parsed as HTML, so any markup in it is rendered rather than shown as text.
		controls.txtUserName.setText(Html.fromHtml(member.UserFullName));
		mImageLoader.displayImage(Helper.getPicture(1, member.UserProfilePicture, 1), controls.userPhoto, Helper.getDisplayImageOptions(1));
		
		// The job line is hidden when JobTitle is null, so a recycled row does not keep the
		// previous member's text.
		if(member.JobTitle != null) {
			controls.txtWE.setVisibility(View.VISIBLE);
			controls.txtWE.setText(Html.fromHtml("<strong>"+member.JobTitle+"</strong> at <font color='#0095da'>"+member.CompanyName+"</font>"));
		}
		else {
			controls.txtWE.setVisibility(View.GONE);
		}
		
		
		Boolean isConnectVis = true;
		// The button is hidden on the signed-in user's own row. This dereferences globApp, so
		// setSolApp must have been called.
		if(globApp.getUserLoggedInfo().Id.equals(member.IdUser)) {
			isConnectVis = false;
		}
		
		// Held in a final local so the click listener and, through ConnectUser, the network
		// callback can redraw this row's button.
		final Button btnclick = controls.btnStatusContact;
		setBtnConnectUser(member.ContactsStatus, isConnectVis,btnclick);
		if(isConnectVis) {
			controls.btnStatusContact.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					// One flag covers every row, so while any request is pending, clicks on all
					// buttons are dropped.
					if(InProgressClick == 0) {
					boolean showDialog = false;
					int messageDialog = 0;
				
				// Status 3 does nothing, and 1 sends at once. For 2 and 4 a dialog asks first. For
				// example, with status 4 the connectionRemove dialog appears, and tapping yes
				// sends typeOfAction 4 and sets the model to 1.
				switch(member.ContactsStatus) {
					case 1:
					InProgressClick = 1; 	
					pendingMember = member;
					ConnectUser(member.IdUser, member.ContactsStatus, btnclick);
					// The model moves to 3 right away unless offline. The request still gets the old
					// status 1 because it was passed in above.
					if (InProgressClick == 1) member.ContactsStatus = 3;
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
				}
				
				if(showDialog) {
					new AlertDialog.Builder(myAct)
				    .setIcon(R.drawable.ic_caution)
				    .setTitle(R.string.connection)
				    .setMessage(messageDialog)
				    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
				    {
				        @Override
				        public void onClick(DialogInterface dialog, int which)
				        {
				        	InProgressClick = 1; 
				        	pendingMember = member;
				            ConnectUser(member.IdUser, member.ContactsStatus, btnclick);
				            // Same mapping as the success callback: 1 to 3, 2 to 4, 4 to 1. It is
				            // skipped when ConnectUser cleared the flag because the device was
				            // offline.
				            if (InProgressClick == 1) switch(member.ContactsStatus) {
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
				        }
	
				    }).setNegativeButton(R.string.no, null).show();
				}
			}
				
			}});
			
			}
		return view;
	}
	
	/**
	 * status is sent as typeOfAction, and accept is true only for status 2. When offline, nothing
	 * is sent, the flag is cleared and a toast is shown instead. A failure puts the status back.
	 */
	public void ConnectUser(int IdUser,int status,Button btnStatusContact) {
		
		// check internet availability
		
		if(NetworkUtil.getInternetStatus(myAct)) {
			// online
			
			// get the rest api service
			ServiceCalls sc = RestAPIFactory.getRestService();
			
			// json serializing object based on GSON
			Gson gson = new GsonBuilder().serializeNulls().create();
			
			// blank solAnl object
			JsonObject solAnl = new JsonObject();
			
			// make blank solGeo object
			JsonObject solGeo = new JsonObject();
			// The geo fields are sent blank and the analytics object is empty.
			solGeo.addProperty("latitude", "");
			solGeo.addProperty("longitude", "");
			solGeo.addProperty("city_name", "");
			solGeo.addProperty("country_name", "");
		
			// create a post object (values)
			PostValuesProcessContactRequest postValues = new PostValuesProcessContactRequest();
			postValues.ticket = globApp.getTicket().toString();
			postValues.idUserContactRequest = 0;
			// The shown member's id goes in idUserSender, and idUserContactRequest is always 0.
			postValues.idUserSender = IdUser;
			postValues.typeOfAction = status;
			postValues.accept = (status==2) ? true : false;
			postValues.solAnl = gson.toJson(solAnl);
			postValues.solGeo = gson.toJson(solGeo);
			
			try {
				// The call is asynchronous, so InProgressClick stays 1 until one of the callbacks
				// below runs.
				sc.PostProcessContactRequest(postValues, new Callback<ContactRequestResult>() {

					@Override
					public void failure(RetrofitError retrofitError) {
						retrofitError.getMessage();
						// status holds the value from before the click's change, so this undoes
						// it, and notifyDataSetChanged redraws the rows from the restored model.
						if (pendingMember != null) pendingMember.ContactsStatus = status;
						pendingMember = null;
						InProgressClick = 0;
						notifyDataSetChanged();
					}

					@Override
					public void success(ContactRequestResult cr, Response response) {
						// Only the captured button is redrawn, because onClick already updated the
						// model. For example, status 2 turns the icon green (status 4).
						switch(status) {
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
						} 
						InProgressClick = 0;
					}
				});
			} catch(RetrofitError e) {
				e.getMessage();
			}			
		} else {
			// Clearing the flag before returning lets the caller's InProgressClick == 1 check skip
			// the status change.
			InProgressClick = 0;
			Toast.makeText(myAct, R.string.offline_action_error, Toast.LENGTH_LONG).show();
		}
		
	}
	
	public void setBtnConnectUser(Integer status,Boolean isVisible,Button btnStatusContact) {
		
		// Visibility is set first, so status 0 below hides the button even when isVisible is true.
		if(isVisible) {
			btnStatusContact.setVisibility(View.VISIBLE);
		}else {
			btnStatusContact.setVisibility(View.GONE);
		}

		// Statuses 2 and 3 share the blue icon. Any value outside 0 to 4 leaves the icon as it
		// was.
		switch(status) {
		case 0:
			btnStatusContact.setVisibility(View.GONE); // remove the button
			break;
		case 1:
			btnStatusContact.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnconnect, 0, 0, 0); // not connected
			break;
		case 2:
			btnStatusContact.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnconnectblue, 0, 0, 0); // waiting for approval
			break;
		case 3:
			btnStatusContact.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnconnectblue, 0, 0, 0); // sent
			break;
		case 4:
			btnStatusContact.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btnconnectgreen, 0, 0, 0); // connected
			break;
		}
	}
	
	/**
	 * Must run before rows are drawn. globApp supplies the signed-in user and the request ticket,
	 * and myAct is used for dialogs, toasts and the network check.
	 */
	public void setSolApp(MelrerioApplication sapp, Activity MyActivity) {
		globApp = sapp;
		myAct = MyActivity;
	}
	
	/**
	 * Holds one row's child views in that row's tag.
	 */
	private class ViewHolder {
		public ImageView userPhoto;
		public TextView txtUserName;
		public TextView txtWE;
		public Button btnStatusContact;
	}
	
	
}
