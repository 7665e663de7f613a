/*
 * Binds chat group members to rows of listitem_chat_viewpeople, each showing a picture, a name and
 * a remove button. Tapping the name or picture stores the member's short profile info in the
 * application object. It then finishes the host Activity with result code 78 and the extras
 * navigate=20 and typeChat=2. The remove button asks for confirmation, then sends
 * REMOVE_CONTACT_FROM_CHAT_GROUP to the application's service with the member's id and first name.
 * The message also carries whether the host ChatGroupWindowActivity's contact name contains " and
 * ". Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.melrerio.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.os.RemoteException;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.elrelix.ChatApplication;
import com.elrelix.chat.models.ChatUserClientView;
import com.elrelix.chat.MelrerioChatHelper;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupPeopleListAdapter extends ArrayAdapter<ChatUserClientView>
{
	/**
	 * Shared ImageLoader singleton, used for every row's picture.
	 */
	public ImageLoader mImageLoader;
	/**
	 * Used to set the result, to finish, and to reach the host ChatGroupWindowActivity. Only the
	 * first constructor assigns it.
	 */
	Activity context;
	/**
	 * Supplies setPointedShortInfo and the service Messenger. Like context, only the first
	 * constructor assigns it.
	 */
	private ChatApplication globApp;

	public ChatGroupPeopleListAdapter(Activity context, ChatApplication globApp) {
		// Starts with an empty backing list, so rows appear only after items are added to the
		// adapter.
		super(context, R.layout.listitem_chat_viewpeople, new ArrayList<ChatUserClientView>());
		this.context = context;
		mImageLoader = ImageLoader.getInstance();
		this.globApp = globApp;
	}
	
	/**
	 * Leaves context and globApp unassigned, while the click handlers set in getView read both.
	 */
	public ChatGroupPeopleListAdapter(Context context, List<ChatUserClientView> friends) {
		super(context, R.layout.listitem_chat_viewpeople, friends);		
		mImageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Caches the three child views so findViewById runs once per inflated row, not on every bind.
	 */
	private class ViewHolder 
    {
		public ImageView viewPeopleChatImage;
		public TextView viewPeopleChatName;
		public Button RemovePeople;
    }
	
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder controls;

		if (view == null) {
			// Inflated with attachToRoot false, because the list itself adds the returned row to
			// the parent.
			view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_chat_viewpeople, parent, false);
			controls = new ViewHolder();
			controls.viewPeopleChatImage = (ImageView) view.findViewById(R.id.viewPeopleChatImage); 
			controls.viewPeopleChatName = (TextView) view.findViewById(R.id.viewPeopleChatName); 
			controls.RemovePeople = (Button) view.findViewById(R.id.btnRemove); 
			view.setTag(controls);
		} else {
			// A recycled row already carries its ViewHolder in the tag set when it was inflated.
			controls = (ViewHolder) view.getTag();
		}

		ChatUserClientView contactItem = getItem(position);

		// The picture URL and display options both come from Helper; ImageLoader then fills the
		// row's ImageView.
		mImageLoader.displayImage(Helper.getPicture(1,
				contactItem.ProfilePicture, 1), controls.viewPeopleChatImage,
				Helper.getDisplayImageOptions(Integer.valueOf(1), false));
		
		// FullName is rendered as HTML. A null name sets empty text, so a recycled row does not
		// keep the previous member's name.
		if (contactItem.FullName != null)
 			controls.viewPeopleChatName.setText(Html.fromHtml(contactItem.FullName));
		else
			controls.viewPeopleChatName.setText("");
		
		// Listeners are replaced on every bind, so each one captures the position of the row now
		// shown. getItem(position) is read when the click happens, which gives whatever item sits
		// at that index at that moment.
		controls.viewPeopleChatName.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				globApp.setPointedShortInfo(1,getItem(position).ProfileId,
						getItem(position).ProfilePicture,getItem(position).FullName);
				
				Intent intentMessage = new Intent();
				intentMessage.putExtra("navigate", 20);
				intentMessage.putExtra("typeChat", 2);
				// Result code 78 with navigate=20 and typeChat=2 goes back to the caller of the
				// host Activity, which then closes.
				context.setResult(78, intentMessage);
				context.finish();
			}
		});
		//Go to that person's profile if the picture got clicked
		controls.viewPeopleChatImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				globApp.setPointedShortInfo(1,getItem(position).ProfileId,
						getItem(position).ProfilePicture,getItem(position).FullName);
				
				Intent intentMessage = new Intent();
				intentMessage.putExtra("navigate", 20);
				intentMessage.putExtra("typeChat", 2);
				context.setResult(78, intentMessage);
				context.finish();
			}
		});

		controls.RemovePeople.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme);
				// A custom TextView replaces setMessage as the dialog body. Its size is 15 sp and
				// its padding is 30 by 20 pixels.
				TextView textView= new TextView(getContext());
                builder.setTitle("Remove member");
                textView.setTextSize(15);
                textView.setPadding(30, 20, 30, 20);
                textView.setText("Are you sure you want to remove this member from this conversation?");
                builder.setView(textView);
                builder.setPositiveButton("Remove",new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) 
                    {
                         // The dialog is dismissed before sending, so it closes even if the send
                         // fails.
                         dialog.dismiss();
                         try
                         {
                             Message msg = Message.obtain(null, MelrerioChatHelper.REMOVE_CONTACT_FROM_CHAT_GROUP);
                             msg.getData().putInt("removeUserId", getItem(position).UserId);
                             msg.getData().putString("removeUserFirstName", getItem(position).FirstName);
                             // Requires the host Activity to be a ChatGroupWindowActivity with a
                             // non-null contact and FullName. The name is lowercased before the
                             // check. For example, "Ann AND Bob" gives true and "Team" gives
                             // false.
                             msg.getData().putBoolean("isdefaultname", ((ChatGroupWindowActivity)context).getContact().FullName.toLowerCase().contains(" and ") ? true : false);
                             Log.d("MelrerioChatService", "REMOVE_CONTACT_FROM_CHAT_GROUP");
                             // If no service is bound, nothing is sent and no toast appears.
                             if (globApp.getService() != null)
                                 globApp.getService().send(msg);
                         }
                         catch ( RemoteException e)
                         {
                             e.printStackTrace();
                             // The toast shows only when send throws RemoteException.
                             Toast.makeText(getContext(), "Could not remove member", Toast.LENGTH_SHORT).show();
                         }
                    }

                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
			}

		});

		return view;
		
	}
	
}
