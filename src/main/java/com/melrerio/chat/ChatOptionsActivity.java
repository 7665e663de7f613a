/*
 * Shows the chat settings screen: two notification toggles filled from a ChatNotificationsSettings
 * passed in the launching intent, and an online toggle filled from the current chat user. Flipping
 * the toggles saves nothing. Only the menu save action turns their states into messages sent to
 * the chat service through the application, and then the screen closes. The home button and back
 * close it without sending anything.
 */
package com.melrerio.chat;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.elrelix.ChatApplication;
import com.elrelix.chat.models.ChatNotificationsSettings;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.MelrerioChatHelper;

import java.io.Serializable;

public class ChatOptionsActivity extends ActionBarActivity {

    /**
     * Cast from getApplication in onCreate. Its getService supplies the messenger that the save
     * action sends through.
     */
    protected MelrerioApplication globApp = null;

    public ToggleButton btnSoundMobileNotifications;
    public ToggleButton btnPushMobileNotifications;
    public ToggleButton btnOnlineOffline;
    protected ProgressBar progressBarot;
    /**
     * Null when the intent carried no chatSettings extra. In that case the notification toggles
     * are disabled and the save action skips the settings message.
     */
    ChatNotificationsSettings chatSettings;
    public ChatUserViewModel me;
    /**
     * Status when the screen starts: true only when the chat user's Active value is exactly
     * online. The save action compares the toggle against it, so a status message goes out only
     * when the toggle changed.
     */
    public boolean ChatStatus = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_settings_options);
        setTitle("Settings");

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        globApp = (MelrerioApplication)getApplication();

        progressBarot = (ProgressBar)findViewById(R.id.progressBar);

        btnSoundMobileNotifications = (ToggleButton)findViewById(R.id.btnSoundMobileNotifications);
        btnPushMobileNotifications = (ToggleButton) findViewById(R.id.btnPushMobileNotifications);
        btnOnlineOffline = (ToggleButton)findViewById(R.id.btnOnlineOffline);
        // Shows the initial false until the chat user is read below.
        btnOnlineOffline.setChecked(ChatStatus);
        me = ChatApplication.getInstance().getMyChatUser();

        Serializable data = getIntent().getSerializableExtra("chatSettings");
        if(data != null){
            chatSettings = (ChatNotificationsSettings)data;

            btnSoundMobileNotifications.setChecked(chatSettings.SoundMobileNotifications);
            btnPushMobileNotifications.setChecked(chatSettings.PushMobileNotifications);
        }else{
            btnSoundMobileNotifications.setEnabled(false);
            btnPushMobileNotifications.setEnabled(false);
        }

        if(me != null)
        {
            // Any Active value other than online, including a different letter case, counts as
            // offline here.
            ChatStatus = me.Active.equals("online");
            btnOnlineOffline.setChecked(ChatStatus);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_chatgroup2, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // On this screen this menu id acts as the save action.
            case R.id.action_creategroup: {

                try {

                    Message msg = Message.obtain(null, MelrerioChatHelper.SAVE_CHAT_SETTINGS);
                    if(chatSettings != null){
                        msg.getData().putBoolean("SoundMobileNotifications", btnSoundMobileNotifications.isChecked());
                        msg.getData().putBoolean("PushMobileNotifications", btnPushMobileNotifications.isChecked());
                        Log.d("MelrerioChatService", "GET CHAT SETTINGS");

                        globApp.getService().send(msg);
                    }

                    // Example: the screen starts online (true) and the toggle is switched off, so
                    // 2 is sent. If the toggle is left as it was, nothing is sent.
                    if(ChatStatus != btnOnlineOffline.isChecked()){
                        // ChatStatus 0 = online, 2 = invisible
                        msg = Message.obtain(null, MelrerioChatHelper.CHANGE_CHAT_STATUS);
                        msg.getData().putInt("ChatStatus", btnOnlineOffline.isChecked() ? 0 : 2);
                        Log.d("MelrerioChatService", "CHANGE CHAT STATUS");
                        globApp.getService().send(msg);

                    }
                }catch (RemoteException ex) { ex.printStackTrace(); }

                // Runs whether or not the sends succeeded, because a RemoteException is only
                // printed.
                onBackPressed();

                break;
            }
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        this.finish();
        super.onBackPressed();
    }
}
