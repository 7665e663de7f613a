/*
 * Screen for choosing how long to mute a private or group chat and sending that choice to the chat
 * service. onCreate binds four option rows and two action buttons to one shared click handler. It
 * also reads typeChat, groupid and, for private chats, contactid from the intent extras. The
 * handler keeps optionSelected, hoursmuted and the highlighted row in step. The mute button builds
 * a message from these fields and typeChat, sends it through the application's service Messenger,
 * then closes the screen.
 */
package com.melrerio.chat;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.elrelix.chat.MelrerioChatHelper;

public class ChatMuteActivity extends ActionBarActivity {
    RelativeLayout rbOption1;
    RelativeLayout rbOption2;
    RelativeLayout rbOption3;
    RelativeLayout rbOption4;
    RadioButton rb1;
    RadioButton rb2;
    RadioButton rb3;
    RadioButton rb4;
    protected MelrerioApplication globApp = null;

    LinearLayout btnMuteConversationCancel;
    LinearLayout btnMuteConversation;
    /**
     * 0 means no row has been picked yet. The mute button refuses to send until a row sets it to a
     * value from 1 to 4.
     */
    int optionSelected = 0;
    /**
     * 1 is a private chat and 2 a group chat, read from the intent. Any other value sets no title
     * and makes the mute button close the screen without sending.
     */
    int typeChat = 0;
    int contactid;
    String groupid;
    /**
     * Hours sent with the mute request, set together with optionSelected: row 1 gives 1, row 2
     * gives 12, row 3 gives 24 and row 4 gives 0.
     */
    int hoursmuted = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_mute_options);
        //For the action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // A transparent drawable takes the logo's place, so no logo shows in the action bar.
        getSupportActionBar().setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent))); //Hide the logo

        globApp = (MelrerioApplication) getApplication();

        rb1 = (RadioButton) findViewById(R.id.rb1);
        rb2 = (RadioButton) findViewById(R.id.rb2);
        rb3 = (RadioButton) findViewById(R.id.rb3);
        rb4 = (RadioButton) findViewById(R.id.rb4);
        rbOption1 = (RelativeLayout) findViewById(R.id.rbOption1);
        rbOption2 = (RelativeLayout) findViewById(R.id.rbOption2);
        rbOption3 = (RelativeLayout) findViewById(R.id.rbOption3);
        rbOption4 = (RelativeLayout) findViewById(R.id.rbOption4);


        btnMuteConversationCancel = (LinearLayout) findViewById(R.id.btnMuteConversationCancel);
        btnMuteConversation = (LinearLayout) findViewById(R.id.btnMuteConversation);


        btnMuteConversationCancel.setOnClickListener(onClickhandler);
        btnMuteConversation.setOnClickListener(onClickhandler);


        // The rows get the click listener, not the radio buttons themselves. The handler sets the
        // radio states by hand.
        rbOption1.setOnClickListener(onClickhandler);
        rbOption2.setOnClickListener(onClickhandler);
        rbOption3.setOnClickListener(onClickhandler);
        rbOption4.setOnClickListener(onClickhandler);

        // getExtras() must be non-null, so the launching intent has to carry extras. A missing
        // typeChat reads as 0.
        typeChat = getIntent().getExtras().getInt("typeChat");
        if (typeChat == 1) {
            setTitle("Mute Conversation");
            contactid = getIntent().getExtras().getInt("contactid");
            groupid = getIntent().getExtras().getString("groupid");
        } else if (typeChat == 2) {

            setTitle("Mute Group Chat");
            groupid = getIntent().getExtras().getString("groupid");
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow acts exactly like back, closing this screen.
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        // Back always closes the screen without sending anything.
        finish();

        super.onBackPressed();

    }

    View.OnClickListener onClickhandler = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Every click, including the two action buttons, first clears all four highlights. An
            // option case then re-highlights its own row, so at most one row is colored.
            rbOption1.setBackgroundColor(Color.TRANSPARENT);
            rbOption2.setBackgroundColor(Color.TRANSPARENT);
            rbOption3.setBackgroundColor(Color.TRANSPARENT);
            rbOption4.setBackgroundColor(Color.TRANSPARENT);

            switch (v.getId()) {
                case R.id.rbOption1:
                    optionSelected = 1;
                    hoursmuted = 1;
                    rbOption1.setBackgroundColor(getResources().getColor(R.color.xlight_blue));
                    // Each option case checks its own radio button and clears the other three, so
                    // the four buttons stay mutually exclusive.
                    rb1.setChecked(true);
                    rb2.setChecked(false);
                    rb3.setChecked(false);
                    rb4.setChecked(false);
                    break;
                case R.id.rbOption2:
                    optionSelected = 2;
                    hoursmuted = 12;
                    rbOption2.setBackgroundColor(getResources().getColor(R.color.xlight_blue));
                    rb1.setChecked(false);
                    rb2.setChecked(true);
                    rb3.setChecked(false);
                    rb4.setChecked(false);
                    break;
                case R.id.rbOption3:
                    optionSelected = 3;
                    hoursmuted = 24;
                    rbOption3.setBackgroundColor(getResources().getColor(R.color.xlight_blue));
                    rb1.setChecked(false);
                    rb2.setChecked(false);
                    rb3.setChecked(true);
                    rb4.setChecked(false);
                    break;
                case R.id.rbOption4:
                    optionSelected = 4;
                    // Row 4 stores 0 hours but still counts as a chosen option, because
                    // optionSelected becomes 4.
                    hoursmuted = 0;
                    rbOption4.setBackgroundColor(getResources().getColor(R.color.xlight_blue));
                    rb1.setChecked(false);
                    rb2.setChecked(false);
                    rb3.setChecked(false);
                    rb4.setChecked(true);
                    break;
                case R.id.btnMuteConversationCancel:
                    // Cancel leaves without sending, whatever row is picked.
                    ChatMuteActivity.this.onBackPressed();
                    break;
                case R.id.btnMuteConversation:
                    try {
                        // Example: tapping row 2 and then the mute button in a private chat sends
                        // contactid, groupid, hoursmuted 12 and mutenotifications true.
                        if (optionSelected != 0) {
                            // Private chats send MUTE_PRIVATE_CHAT including contactid. Groups send
                            // MUTE_GROUP_CHAT without it. Both send mutenotifications true.
                            if (typeChat == 1) {
                                Message msg = Message.obtain(null, MelrerioChatHelper.MUTE_PRIVATE_CHAT);
                                msg.getData().putInt("contactid", contactid);
                                msg.getData().putBoolean("mutenotifications", true);
                                msg.getData().putInt("hoursmuted", hoursmuted);
                                msg.getData().putString("groupid", groupid);
                                Log.d("MelrerioChatService", "MUTE PRIVATE CHAT");
                                globApp.getService().send(msg);
                            } else if (typeChat == 2) {
                                Message msg = Message.obtain(null, MelrerioChatHelper.MUTE_GROUP_CHAT);
                                msg.getData().putBoolean("mutenotifications", true);
                                msg.getData().putInt("hoursmuted", hoursmuted);
                                msg.getData().putString("groupid", groupid);
                                Log.d("MelrerioChatService", "MUTE GROUP CHAT");
                                globApp.getService().send(msg);
                            }


                            // The screen closes after a send. It also closes when typeChat matched
                            // neither branch and nothing was sent.
                            ChatMuteActivity.this.onBackPressed();

                        } else {

                            // Without a chosen row, the user is prompted and the screen stays
                            // open.
                            Toast toast = Toast.makeText(ChatMuteActivity.this, "Please select one of the options!", Toast.LENGTH_LONG);
                            toast.show();

                        }
                    } catch (RemoteException e) {
                        // A RemoteException is printed and reported in a toast. The screen stays
                        // open so the user can try again.
                        e.printStackTrace();
                        Toast.makeText(ChatMuteActivity.this, "Could not mute the conversation. Please try again.", Toast.LENGTH_LONG).show();
                    }

                    break;
            }
        }
    };
}
