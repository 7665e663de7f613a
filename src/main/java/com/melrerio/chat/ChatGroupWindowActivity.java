/*
 * Hosts a group chat screen. It reads the group contact from the launching Intent, sets the title
 * to its unescaped name, and can forward an initial message to the chat service. It then creates
 * or recovers a retained ChatGroupWindowFragment. A banner reflects connectivity: a
 * NetworkChangeReceiver is given this Activity, registered in onCreate and unregistered in
 * onDestroy. toggleInternetConnection updates the banner and asks for missed messages once SignalR
 * is Connected. A HomeWatcher runs from onCreate to onDestroy and clears the application's
 * internal-browser flag on Home. Back collapses an open emoji panel before leaving.
 */
package com.melrerio.chat;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.models.ChatUserAction;
import com.melrerio.network.NetworkChangeReceiver;
import com.melrerio.network.NetworkUtil;
import com.melrerio.widgets.HomeWatcher;
import com.melrerio.widgets.OnHomePressedListener;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.interfaces.ChatActivityI;
import com.elrelix.chat.MelrerioChatHelper;

import java.io.Serializable;

import microsoft.aspnet.signalr.client.ConnectionState;

import org.apache.commons.lang3.StringEscapeUtils;

public class ChatGroupWindowActivity extends ActionBarActivity implements
		ChatActivityI {
	/**
	 * Assigned in onCreate only on the non-EXIT path, so it stays null until then or when EXIT is
	 * set. toggleInternetConnection and onBackPressed both check it for null.
	 */
	private ChatGroupWindowFragment chatGroupWindowFragment;
	/**
	 * Stays null when the Intent has no "contact" extra. getContact then returns null.
	 */
	private ChatUserViewModel contact;
	private RelativeLayout chatConnections;
	private TextView chatConnectionText;
	private NetworkChangeReceiver networkReceiver = null;
	/**
	 * Read once at construction, to choose between setBackgroundDrawable and setBackground.
	 */
	private int sdk = android.os.Build.VERSION.SDK_INT;
	HomeWatcher mHomeWatcher;
	/**
	 * Assigned only when the EXIT extra is absent.
	 */
	protected MelrerioApplication globApp;

	public ActionBar getActionBarFromParentActivity() {
		return this.getSupportActionBar();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before the EXIT check, so onDestroy always has a watcher to stop.
		mHomeWatcher  = new HomeWatcher(this);

		// With EXIT set, the Activity finishes without a layout, receiver or fragment.
		if (getIntent().getBooleanExtra("EXIT", false)) {
			finish();
		} else {
			globApp = (MelrerioApplication) this.getApplication();
			
			setContentView(R.layout.activity_chatwindow);

			Serializable extra = getIntent().getSerializableExtra("contact");

			if (extra != null) {
				// The extra must be a ChatUserViewModel, or the cast throws.
				this.contact = (ChatUserViewModel) extra;
				// FullName may hold HTML entities. For example, "&amp;" becomes "&" in the title.
				this.setTitle(StringEscapeUtils.unescapeHtml4(this.contact.FullName));
				String message = getIntent().getStringExtra("message");

				// The initial message goes out as SEND_MESSAGE only if it is non-empty and the
				// service is bound. Otherwise it is dropped.
				if (!(TextUtils.isEmpty(message))
						&& globApp.getService() != null) {
					try {
						Message msg = Message.obtain(null, MelrerioChatHelper.SEND_MESSAGE);
						msg.getData().putString("message", message);

						msg.getData().putSerializable("contact", this.contact);
						globApp.getService().send(msg);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
			
			this.chatConnections=(RelativeLayout)findViewById(R.id.chatConnections);
			this.chatConnectionText=(TextView)findViewById(R.id.chatConnectionText);
			
			// Must run after the two banner views are found, since it writes to them. The fragment
			// isn't assigned yet, so this first call never sends GET_MISSED_MESSAGES.
			this.toggleInternetConnection();
			
			// Registered after the first banner update. onDestroy unregisters it only when
			// non-null, which covers the EXIT path where it is never created.
			this.networkReceiver = new NetworkChangeReceiver();
			networkReceiver.setActivity(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			this.registerReceiver(this.networkReceiver, filter);
			FragmentManager fragmentManager = getSupportFragmentManager();
			String CHAT_GROUPWINDOW_FRAGMENT = "chat_groupwindow_fragment";
			// A fresh start builds the fragment from the "action" extra. After recreation the same
			// tag finds the instance that setRetainInstance kept. If no fragment has that tag, the
			// field stays null.
			if (savedInstanceState == null) {
				this.chatGroupWindowFragment = ChatGroupWindowFragment
						.newInstance((ChatUserAction) (getIntent()
								.getSerializableExtra("action")));
				this.chatGroupWindowFragment.setRetainInstance(true);
				fragmentManager.beginTransaction()
						.replace(R.id.container, this.chatGroupWindowFragment,
								CHAT_GROUPWINDOW_FRAGMENT).commit();
			} else {
				this.chatGroupWindowFragment = (ChatGroupWindowFragment) fragmentManager
						.findFragmentByTag(CHAT_GROUPWINDOW_FRAGMENT);
			}
		}
		mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomePressed() {
            	// Only a Home press changes state here, by marking the internal browser as closed.
            	// A long press does nothing.
            	globApp.setInternalBrowserOpen(false);
			}

            @Override
            public void onHomeLongPressed() {
            }
        });
        mHomeWatcher.startWatch();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.networkReceiver != null)
			this.unregisterReceiver(this.networkReceiver);
		mHomeWatcher.stopWatch();
	}
	
	@Override
	public ChatUserViewModel getContact() {
		return this.contact;
	}
	@Override
	public void toggleInternetConnection()
	{
		// Three states. No internet shows white text on tags_black. Internet without a Connected
		// SignalR state shows dark yellow text. Connected hides the banner and sends
		// GET_MISSED_MESSAGES when the fragment and service both exist.
		ConnectionState currentConnectionState = globApp.getChatConnectionState();
    	if (NetworkUtil.getInternetStatus(this))
    	{
    		if(currentConnectionState==ConnectionState.Connected)
    		{
    			this.chatConnections.setVisibility(RelativeLayout.GONE);
    			 
    			try
    		    {
    			   if(this.chatGroupWindowFragment != null && globApp.getService() != null )
    			   {
    				   Message msg = Message.obtain(null, MelrerioChatHelper.GET_MISSED_MESSAGES);
    	               globApp.getService().send(msg);
    				}
    		    }
    		    catch (RemoteException e)
    		    {
    		    	e.printStackTrace();
    		    }
    		}
     		else
	    	{
     			this.chatConnections.setVisibility(RelativeLayout.VISIBLE);
     			this.chatConnectionText.setText(this.getResources().getString(R.string.no_signalr_connection));
     			this.chatConnectionText.setTextColor(this.getResources().getColor(R.color.dark_yellow));
     			
     			 // setBackground exists only from Jelly Bean (API 16), so older devices use
     			 // setBackgroundDrawable.
     			 if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
     				chatConnections.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.chat_noconnection));
     		       } else {
     		    	   chatConnections.setBackground(this.getResources().getDrawable(R.drawable.chat_noconnection));
     		       }
	    	}
    	}
    	else
    	{
    		this.chatConnections.setVisibility(RelativeLayout.VISIBLE);
    		this.chatConnectionText.setText(this.getResources().getString(R.string.no_internet_connection));
    		this.chatConnectionText.setTextColor(this.getResources().getColor(R.color.white));
    		
    		 if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
    			 chatConnections.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tags_black));
	       } else {
	    	   chatConnections.setBackground(this.getResources().getDrawable(R.drawable.tags_black));
	       }
    		
    	}
	}
	@Override
	public void onBackPressed() 
	{
		// The emoji panel counts as open when it is taller than 100 pixels. For example, a height
		// of 300 collapses it to 0 with width MATCH_PARENT and deselects the emoji button, and
		// back is consumed. A height of 80 falls through to normal back handling.
		if(chatGroupWindowFragment!=null && chatGroupWindowFragment.emojicons!=null  && chatGroupWindowFragment.emojicons.getHeight()>100)
    	{	
    		
    		LinearLayout.LayoutParams params =	new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
    				, 0);
      		chatGroupWindowFragment.emojicons.setLayoutParams(params);
      		chatGroupWindowFragment.btnchatShowEmoji.setSelected(false);
    	}
    	else
    	{
    		super.onBackPressed();
    	}
	}
}
