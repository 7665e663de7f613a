/*
 * Hosts the chat screen for one contact. On creation it forwards any intent-supplied message to
 * the bound chat service, sets the connection banner, registers a network broadcast receiver and
 * attaches or looks up the retained ChatWindowFragment. toggleInternetConnection is public so it
 * can be called again after onCreate, using the views and application reference that onCreate
 * stored. Emoji picker callbacks are relayed to whatever OnEmojiClickListener was set, and the
 * back key collapses an open emoji panel before leaving the screen.
 */
package com.melrerio.chat;

import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.models.ChatUserAction;
import com.melrerio.network.NetworkChangeReceiver;
import com.melrerio.network.NetworkUtil;
import com.melrerio.utils.KeyboardUtils;
import com.melrerio.widgets.HomeWatcher;
import com.melrerio.widgets.OnHomePressedListener;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.MelrerioChatHelper;

import microsoft.aspnet.signalr.client.ConnectionState;

public class ChatWindowActivity extends ActionBarActivity implements
		EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener {
	private ChatWindowFragment chatWindowFragment;
	private FragmentManager fragmentManager;
	private ChatUserViewModel contact;
	private static final String CHAT_WINDOW_FRAGMENT = "chat_window_fragment";
	/**
	 * Stays null when the activity finishes through the EXIT extra, which is why onDestroy checks
	 * it before unregistering.
	 */
	private NetworkChangeReceiver networkReceiver = null;
	private TextView chatConnectionText;
	private RelativeLayout chatConnections;
	private MelrerioApplication globApp;

	/**
	 * Created at the top of onCreate, before the EXIT check, so onDestroy can call stopWatch even
	 * when the activity finished at once.
	 */
	HomeWatcher mHomeWatcher;
	/**
	 * Read once and used to choose between setBackgroundDrawable and setBackground.
	 */
	private int sdk = android.os.Build.VERSION.SDK_INT;

	public FragmentManager getManager() {
		return fragmentManager;
	}

	public ChatUserViewModel getContact() {
		return contact;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
		mHomeWatcher.stopWatch();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHomeWatcher = new HomeWatcher(this);
		// With EXIT set, no layout, contact, receiver or fragment is set up, but the home watcher
		// below is still started.
		if (getIntent().getBooleanExtra("EXIT", false)) {
			finish();
		} else {
			setContentView(R.layout.activity_chatwindow);
			globApp = (MelrerioApplication) getApplication();
			// The message is forwarded only when a contact extra is present, the text is non-empty
			// and the application holds a service. A RemoteException from send is caught and
			// dropped, so the screen still opens.
			if (getIntent().getSerializableExtra("contact") != null) {
				contact = (ChatUserViewModel) getIntent()
						.getSerializableExtra("contact");
				final String message = getIntent().getStringExtra("message");
				if (!TextUtils.isEmpty(message)
						&& globApp.getService() != null) {
					Message msg;
					try {
						// Ask the chat service to send the message passed in with the intent
						msg = Message.obtain(null, MelrerioChatHelper.SEND_MESSAGE);
						// The service receives the text and the contact in the Message data bundle
						// under the keys "message" and "contact".
						msg.getData().putString("message", message);
						msg.getData().putSerializable("contact", contact);
						
						globApp.getService().send(msg);
					} catch (RemoteException e) {
					}
				}

			}
			chatConnections = (RelativeLayout) findViewById(R.id.chatConnections);
			chatConnectionText = (TextView) findViewById(R.id.chatConnectionText);

			// Sets the banner for the current state once before the receiver is registered.
			// chatWindowFragment is still null here, so GET_MISSED_MESSAGES is not sent on this
			// call.
			toggleInternetConnection();

			networkReceiver = new NetworkChangeReceiver();
			// The receiver is given this activity before it is registered for broadcasts.
			networkReceiver.setActivity(this);
			IntentFilter filter = new IntentFilter();
			// Both general connectivity changes and Wi-Fi state changes trigger the receiver.
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
			registerReceiver(networkReceiver, filter);

			fragmentManager = getSupportFragmentManager();

			// On re-creation the fragment manager restores the retained fragment under
			// CHAT_WINDOW_FRAGMENT, so a new one is only added on a fresh start. On
			// re-creation the chatWindowFragment field is looked up by that tag.
			if (savedInstanceState == null) {
				chatWindowFragment = ChatWindowFragment
						.newInstance((ChatUserAction) getIntent()
								.getSerializableExtra("action"));
				// Retaining the instance keeps the fragment alive across configuration changes, so
				// the else branch can find it again by tag.
				chatWindowFragment.setRetainInstance(true);

				fragmentManager.beginTransaction()
						.replace(R.id.container, chatWindowFragment, CHAT_WINDOW_FRAGMENT)
						.commit();
			} else {
				chatWindowFragment = (ChatWindowFragment) fragmentManager
						.findFragmentByTag(CHAT_WINDOW_FRAGMENT);
			}

		}
		mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
			
			@Override
			public void onHomePressed() {
				globApp.setInternalBrowserOpen(false);

			}
			
			@Override
			public void onHomeLongPressed() {
				
			}
		}); 
		mHomeWatcher.startWatch();


	}


	/**
	 * Has three outcomes: internet present with a Connected chat state hides the banner and
	 * requests missed messages; internet present with any other state shows the
	 * no_signalr_connection text in dark yellow; no internet shows no_internet_connection in white
	 * over tags_black. It needs globApp and both banner views, so it must run after
	 * setContentView.
	 */
	public void toggleInternetConnection() {
		boolean hasInternet = NetworkUtil.getInternetStatus(this);

		ConnectionState connectionState = globApp.getChatConnectionState();
		if (hasInternet) {
			if (connectionState == ConnectionState.Connected) {
				chatConnections.setVisibility(View.GONE);
				try {
					if (chatWindowFragment != null
							&& globApp.getService() != null) {

						Message msg;

						// This Message carries no data, and it is sent on every call that finds
						// the connection up while a fragment exists.
						msg = android.os.Message.obtain(null, MelrerioChatHelper.GET_MISSED_MESSAGES);
						globApp.getService().send(msg);
					}

				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else {
				chatConnections.setVisibility(View.VISIBLE);
				chatConnectionText.setText(getResources().getString(
						R.string.no_signalr_connection));
				chatConnectionText.setTextColor(getResources().getColor(
						R.color.dark_yellow));
				// setBackground only exists from API 16 (JELLY_BEAN), so older devices use the
				// deprecated setter.
				if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
					chatConnections.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.chat_noconnection));
				} else {
					chatConnections.setBackground(getResources().getDrawable(
							R.drawable.chat_noconnection));
				}
			}
		} else {
			chatConnections.setVisibility(View.VISIBLE);
			chatConnectionText.setText(getResources().getString(
					R.string.no_internet_connection));
			chatConnectionText.setTextColor(getResources().getColor(
					R.color.white));
			if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
				chatConnections.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.tags_black));
			} else {
				chatConnections.setBackground(getResources().getDrawable(
						R.drawable.tags_black));
			}
		}
	}

	@Override
	public void onBackPressed() {
		// A panel taller than 100 pixels counts as open. Setting its height to 0 and deselecting
		// the emoji button closes it and consumes the back press, so only a later press leaves the
		// screen.
		if (chatWindowFragment != null
				&& chatWindowFragment.emojicons != null
				&& chatWindowFragment.emojicons.getHeight() > 100) {

			chatWindowFragment.emojicons.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0));
			chatWindowFragment.btnchatShowEmoji.setSelected(false);
		} else {
			super.onBackPressed();
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onSupportNavigateUp() {
		KeyboardUtils.hideKeyboard(ChatWindowActivity.this);
		return super.onSupportNavigateUp();
	}
	


	/**
	 * Lets another component receive emoji picks and backspaces, because the picker fragments
	 * deliver their callbacks to this activity.
	 */
	public interface OnEmojiClickListener {

		void OnEmojiconClicked(Emojicon emojicon);

		void onEmojiconBackspace();

	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// setOnEmojiClickListener must be called before any emoji or backspace click reaches this
		// method, because the listener field is not checked for null.
		emojiClickListener.onEmojiconBackspace();

	}

	private OnEmojiClickListener emojiClickListener;

	public void setOnEmojiClickListener(OnEmojiClickListener clickListener) {
		this.emojiClickListener = clickListener;
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {

		// The picked Emojicon is passed on unchanged to the registered listener.
		emojiClickListener.OnEmojiconClicked(emojicon);

	}

}
