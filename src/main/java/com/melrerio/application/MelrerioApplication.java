package com.melrerio.application;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.melrerio.activities.LoginActivity;
import com.melrerio.activities.MainActivity;
import com.melrerio.chat.ChatGroupWindowActivity;
import com.melrerio.chat.ChatWindowActivity;
import com.melrerio.models.MelrerioAnalyticsModel;
import com.melrerio.utils.UserUtils;
import com.elrelix.ChatApplication;
import com.elrelix.calls_implementation.CallService;
import com.elrelix.chat.MelrerioChatHelper;
import com.elrelix.chat.MelrerioChatService;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.interfaces.OpenActivity;
import com.elrelix.models.PollAnswers;
import com.elrelix.models.userinfo.UserLPData;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.util.List;

/**
 * The application of the app. Login state decides whether the chat service is bound and the call
 * service runs. Analytics events have no service here and are only written to the log.
 */
public class MelrerioApplication extends ChatApplication implements OpenActivity {

    private static final String TAG = "MelrerioApplication";

    /**
     * Set by MainActivity while it exists, null otherwise.
     */
    public MainActivity mainActivity;
    /**
     * Answers of the poll last voted on, handed back to the list that shows it.
     */
    public List<PollAnswers> ListAnswers;
    /**
     * Position of the wall item the answers belong to; -1 means none.
     */
    public int itemPosition = -1;

    private UserLPData userMainInfo;
    private int newWallPosts;

    /**
     * Fills mService once the chat service is bound and registers this application's messenger
     * with it.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = new Messenger(service);
            try {
                Message msg = Message.obtain(null, MelrerioChatHelper.REGISTER_MESSENGER_CLIENT);
                msg.replyTo = mMessenger;
                mService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The drawee views in the layouts need Fresco before the first inflation.
        Fresco.initialize(this);
        openActivity = this;
    }

    public static MelrerioApplication getInstance() {
        return (MelrerioApplication) instance;
    }

    /**
     * Logging in binds the chat service and starts the call service; logging out stops both.
     */
    @Override
    public void setLogin(boolean login) {
        this.login = login;
        if (login) {
            doBindService();
            if (getUseCallManager()) {
                startService(new Intent(this, CallService.class));
            }
        } else {
            if (mIsBound) {
                unbindService(mConnection);
                mIsBound = false;
                mService = null;
            }
            stopService(new Intent(this, CallService.class));
        }
    }

    @Override
    public void doBindService() {
        if (!mIsBound) {
            mIsBound = bindService(new Intent(this, MelrerioChatService.class), mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void GAChat(String category, String action, String label) {
        Log.i(TAG, "event: " + category + " / " + action + " / " + label);
    }

    public void GALogScreen(String screenName) {
        Log.i(TAG, "screen: " + screenName);
    }

    public void GANewsFeed(String action, String label) {
        GAChat("Newsfeed", action, label);
    }

    public void GASignup(String label) {
        GAChat("Signup", "Signup", label);
    }

    /**
     * Opens a chat window for the user or group, from MainActivity when it exists so the chat
     * result comes back to it.
     */
    @Override
    public void onStartActivity(ChatUserViewModel user) {
        startChatWindow(ChatWindowActivity.class, user);
    }

    @Override
    public void onStartGroupActivity(ChatUserViewModel user) {
        startChatWindow(ChatGroupWindowActivity.class, user);
    }

    private void startChatWindow(Class<?> cls, ChatUserViewModel user) {
        if (mainActivity != null) {
            Intent intent = new Intent(mainActivity, cls);
            intent.putExtra("contact", user);
            mainActivity.startActivityForResult(intent, MainActivity.REQUEST_CODE_OPEN_CHAT);
        } else {
            Intent intent = new Intent(this, cls);
            intent.putExtra("contact", user);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Chat drafts are kept per chat id until overwritten.
     */
    public String getChatText(String chatId) {
        return sharedPref.getString("chatText_" + chatId, "");
    }

    public void setChatText(String text, String chatId) {
        sharedPref.edit().putString("chatText_" + chatId, text).apply();
    }

    public int getKeyboardHeight() {
        return sharedPref.getInt("keyboardHeight", 0);
    }

    public void setKeyboardHeight(int keyboardHeight) {
        sharedPref.edit().putInt("keyboardHeight", keyboardHeight).apply();
    }

    /**
     * The version code the app last ran with; 0 before the first setMelrerioVersionCode.
     */
    public int getMelrerioVersionCode() {
        return sharedPref.getInt("melrerioVersionCode", 0);
    }

    public void setMelrerioVersionCode(Context context) {
        sharedPref.edit().putInt("melrerioVersionCode", getApplicationVersionCode(context)).apply();
    }

    public int getNewWallPosts() {
        return newWallPosts;
    }

    public void setNewWallPosts(int newWallPosts) {
        this.newWallPosts = newWallPosts;
    }

    public String getDateNewestPost() {
        return sharedPref.getString("dateNewestPost", "");
    }

    public void setDateNewestPost(String dateNewestPost) {
        sharedPref.edit().putString("dateNewestPost", dateNewestPost).apply();
    }

    /**
     * Restored from preferences on first use, like the logged user info.
     */
    public UserLPData getUserMainInfo() {
        if (userMainInfo == null && sharedPref.contains("userMainInfo")) {
            userMainInfo = new Gson().fromJson(sharedPref.getString("userMainInfo", null), UserLPData.class);
        }
        return userMainInfo;
    }

    public void setUserMainInfo(UserLPData userMainInfo) {
        this.userMainInfo = userMainInfo;
        sharedPref.edit().putString("userMainInfo", new Gson().toJson(userMainInfo)).apply();
    }

    /**
     * The analytics object sent with requests, built from the logged user the same way the
     * screens build their "solAnl" JSON.
     */
    public MelrerioAnalyticsModel getUserAnalytics() {
        UserLoggedInfo uInfo = getUserLoggedInfo();
        MelrerioAnalyticsModel model = new MelrerioAnalyticsModel();
        model.parentObjectId = "";
        model.parentType = 0;
        model.birthdate = uInfo.Birthdate;
        model.gender = uInfo.IdGender != null ? uInfo.IdGender : 0;
        model.index = uInfo.ITIndex != null ? uInfo.ITIndex : 0;
        model.job = uInfo.Expirience != null ? uInfo.Expirience.JobTitle : "";
        return model;
    }

    public Messenger getmMessenger() {
        return mMessenger;
    }

    /**
     * True when the messenger, the chat service's own user, is the logged user.
     */
    public boolean isMelrerioMessangerSameUser() {
        ChatUserViewModel me = getMyChatUser();
        return me != null && me.UserId == getLoggedUserId();
    }

    /**
     * Logs out and opens the login screen in a new task, dropping the screens of the old session.
     */
    public void signOut() {
        UserUtils.logout(this);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Empties the "Melrerio" preferences and forgets the session kept in memory.
     */
    public void clearSharedPreferences() {
        sharedPref.edit().clear().commit();
        ticket = null;
        userLoggedInfo = null;
        userMainInfo = null;
        myChatUser = null;
        pointedShortInfo = null;
        newWallPosts = 0;
    }
}
