/*
 * Shows a list of canned replies and a text box so the user can send a short message to the
 * contact taken from the launching intent. Tapping a row only copies its text into the box. The
 * Send button in the custom action bar, or the keyboard Done action, calls sendMessage.
 * sendMessage posts QUICK_MESSAGE_SEND, carrying the text and the contact, to the service held by
 * ChatApplication. The Cancel button and Back both post QUICK_MESSAGE_CANCEL instead, and on every
 * path the screen closes only after that send succeeds.
 */
package com.elrelix.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrelix.ChatApplication;
import com.elrelix.chat.MelrerioChatHelper;
import com.elrelix.chat.adapters.MessagesAdapter;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.solaboratechat.R;

/**
 * Screen for picking or typing a short message to the contact passed in the "contact" extra. The
 * message goes to the app's service as QUICK_MESSAGE_SEND; leaving sends QUICK_MESSAGE_CANCEL.
 */
public class QuickMessageActivity extends ActionBarActivity {

    private ListView listView;
    private EditText messageToSend;
    private ChatApplication globApp;
    /**
     * Read once from the "contact" extra; it stays null when the extra is absent, and sendMessage
     * then sends nothing.
     */
    private ChatUserViewModel contact;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_message);
        globApp = (ChatApplication) getApplication();
        listView = (ListView) findViewById(R.id.list);
        messageToSend = (EditText) findViewById(R.id.writeMessage);
        messageToSend.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendMessage();
                }
                // Returning false lets the editor's default action handling still run after
                // sendMessage.
                return false;
            }
        });
        // Rows come from the quick_messages string array resource, each drawn with
        // listitem_quickmessage with its text in R.id.text.
        MessagesAdapter msgAdapter = new MessagesAdapter(this, R.layout.listitem_quickmessage, R.id.text, getResources().getStringArray(R.array.quick_messages));
        listView.setAdapter(msgAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only fills the edit box with the row's text so the user can change it before
                // sending; nothing is sent here.
                messageToSend.setText(((TextView) view.findViewById(R.id.text)).getText());
            }
        });

        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated with a null parent because the view is handed to the action bar below, which is
        // why the InflateParams lint warning is suppressed on onCreate.
        View mCustomView = mInflater.inflate(R.layout.toolbar, null);
        Button leftBtn = (Button) mCustomView.findViewById(R.id.leftBtn);
        if (getIntent() != null) {
            contact = (ChatUserViewModel) getIntent().getSerializableExtra("contact");
        }
        leftBtn.setText(getResources().getString(R.string.cancel));
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (globApp.getService() != null) {
                    try {
                        Message msg = Message.obtain(null, MelrerioChatHelper.QUICK_MESSAGE_CANCEL);
                        globApp.getService().send(msg);
                        // finish comes after send inside the try, so if there is no service, or
                        // send throws RemoteException, the screen stays open.
                        finish();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        Button centerBtn = (Button) mCustomView.findViewById(R.id.centerBtn);
        centerBtn.setText(getResources().getString(R.string.quick_message));
        Button rightBtn = (Button) mCustomView.findViewById(R.id.rightBtn);
        rightBtn.setText(getResources().getString(R.string.send));
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        // The three toolbar buttons take the place of the home icon and title hidden above.
        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayShowCustomEnabled(true);
    }

    private void sendMessage() {
        // Only an exactly empty string is refused; text made only of spaces is sent as it is.
        if (messageToSend.getText().toString().equals("")) {
            Toast toast = Toast.makeText(QuickMessageActivity.this, "You can not send an empty message", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        } else if (globApp.getService() != null && contact != null) {
            try {
                Message msg = Message.obtain(null, MelrerioChatHelper.QUICK_MESSAGE_SEND);
                // The bundle carries the text under "message" and the serializable contact under
                // "contact".
                msg.getData().putString("message", messageToSend.getText().toString());
                msg.getData().putSerializable("contact", contact);
                globApp.getService().send(msg);
                finish();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back closes the screen only through finish after
        // the cancel message is sent; with no service, Back leaves the screen open.
        if (globApp.getService() != null) {
            try {
                Message msg = Message.obtain(null, MelrerioChatHelper.QUICK_MESSAGE_CANCEL);
                globApp.getService().send(msg);
                finish();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

}
