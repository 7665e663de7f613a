/*
 * Shows one group conversation and sends the user's actions as android.os.Message requests to the
 * chat service from globApp.getService(). Replies come back through the ChatHelperListener
 * callbacks once onResume or refreshChat registers the fragment. DataToSave holds what must
 * outlive a rebuilt view: the message adapter, the member list and the loading, hasMore and
 * firstTimeLoad flags, which the scroll listener, updateCommunication and the member callbacks
 * share. History comes first through UPDATE_GROUP_COMMUNICATION, then older pages through
 * LOAD_PREVIOUS_MESSAGES. Media and documents pass permission checks and activity results into a
 * pending message plus UploadFileAsyncTask, and onFinishUploadFile sends that message once all of
 * its attachments are uploaded.
 */
package com.melrerio.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.Typing;
import com.melrerio.gcm.GcmIntentService;
import com.melrerio.mobile.R;
import com.melrerio.models.ChatUserAction;
import com.melrerio.network.NetworkUtil;
import com.melrerio.utils.FileUtils;
import com.melrerio.utils.Helper;
import com.melrerio.utils.KeyboardUtils;
import com.melrerio.utils.PhotoHelper;
import com.elrelix.ChatApplication;
import com.elrelix.calls_implementation.models.CallType;
import com.elrelix.chat.UploadFileAsyncTask;
import com.elrelix.chat.adapters.ListOfTvsAdapter;
import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.ChatNotificationsSettings;
import com.elrelix.chat.models.ChatOfflineMessageItem;
import com.elrelix.chat.models.ChatTVCommands;
import com.elrelix.chat.models.ChatUserClientView;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.ListTvsItem;
import com.elrelix.chat.models.PhotoTumb;
import com.elrelix.chat.models.UploadFile;
import com.elrelix.gallery.MultiImageSelectorActivity;
import com.elrelix.gallery.camera.CameraActivity;
import com.elrelix.interfaces.ChatActivityI;
import com.elrelix.interfaces.ChatHelperListener;
import com.elrelix.interfaces.FileUploadCallback;
import com.elrelix.models.ChatListType;
import com.elrelix.models.ChatUserTvDevicesModel;
import com.elrelix.models.FileUploadModel;
import com.elrelix.models.SuggestionResultSearchOfFriends;
import com.elrelix.models.userinfo.ChatDocumentsModel;
import com.elrelix.utils.CallInteractor;
import com.elrelix.utils.DensityUtils;
import com.elrelix.chat.MelrerioChatHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import microsoft.aspnet.signalr.client.ConnectionState;

import org.apache.commons.lang3.StringEscapeUtils;

import pl.droidsonroids.gif.GifImageView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChatGroupWindowFragment extends Fragment implements ChatHelperListener, FileUploadCallback, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Its selected state stands for an open emoji panel. onEmojiButtonClick flips it, and touching
     * or leaving the input, onResume and any menu selection reset it to unselected.
     */
    public ImageButton btnchatShowEmoji;
    /**
     * Connection state last seen, captured in onResume. toggleInternetConnection reacts only when
     * a new state differs from it, and then stores the new one.
     */
    ConnectionState lastConnectionState;
    /**
     * System font scale read in initHeaderView. It stays 0 when the setting can't be read, which
     * keeps the default title sizes.
     */
    protected float scale = 0f;
    /**
     * Created anew each time the member dialog opens. When it exists, removeUserGroupChat also
     * removes a departing member from it.
     */
    ChatGroupPeopleListAdapter chatGroupPeopleListAdapter;
    /**
     * Path of the file the camera is told to write into when PhotoHelper.hasImageCaptureBug()
     * holds; an empty string means there is no such file. StartUploadSinglePhoto(null) uploads
     * from it and then resets it to empty.
     */
    String ImageCaptureBugPath = "";
    /**
     * Request code for CameraActivity. Its result goes to processMediaResult, whether the camera
     * was opened by the take-photo button or after REQUEST_VIDEO_PERMISSION was granted.
     */
    private final int TAKE_PICTURE_VIDEO_REQUESTCODE = 150;

    ListView lvMembers;
    MenuItem item;

    /**
     * Holds the EmojiconsFragment. Its height acts as the switch: 0 collapses it, and
     * keyboardHeight shows it in the space the soft keyboard would use.
     */
    public FrameLayout emojicons;
    public LinearLayout parentLayout;
    RelativeLayout btnMuteConversation;
    ImageView imgMuteConversation;
    TextView txtMuteConversation;

    /**
     * Set by the video and call menu items before the permission chain starts. It is read after
     * the overlay grant or the camera and microphone grants to choose between audioCallGroup and
     * videoCallGroup.
     */
    private boolean isAudioCall;
    /**
     * Only the change from isNotTyping to isTyping sends SET_ME_TYPING, so this field limits each
     * typing burst to one start message.
     */
    Typing currentTypingState = Typing.isNotTyping;
    /**
     * Random per fragment instance, and it survives rotation through setRetainInstance. It is sent
     * with the history requests (UPDATE_GROUP_COMMUNICATION and LOAD_PREVIOUS_MESSAGES), and
     * updateCommunication ignores responses carrying a different id.
     */
    String sessionId = UUID.randomUUID().toString();
    /**
     * Emoji panel height in pixels. It is taken from MelrerioApplication in onCreateView and
     * updated by onGlobalLayout when a keyboard is measured.
     */
    private int keyboardHeight;

    /**
     * Request codes for startActivityForResult and requestPermissions. onActivityResult and
     * onRequestPermissionsResult branch on them by equality, so each must stay distinct from the
     * other codes those methods test.
     */
    private final int ALLOW_OVERLAY_PERMISSION = 10;
    private final int ALLOW_CAMERA_PERMISSION = 11;
    private final int REQUEST_CODE_FOR_PERMISSION = 12;
    private final int REQUEST_CAMERA_MICROPHONE_PERMISSION = 13;
    private final int ALLOW_STORAGE_PERMISSION = 14;
    private final int REQUEST_VIDEO_PERMISSION = 15;
    /**
     * Request code of the document chooser started by performFileSearch; only a RESULT_OK answer
     * is uploaded.
     */
    private static final int READ_REQUEST_CODE = 1337;
    /**
     * Extra key under which CameraActivity's result carries the path of the captured file.
     */
    private final String MEDIA_PATH = "mediaPath";
   /**
    * First names of the members now typing, in the order they started. setTyping adds a name only
    * once and clearTyping removes it, and both then redraw txtTyping.
    */
   List<String> typingNameList;
    /**
     * The action goes into the arguments only when it is non-null. With null the fragment has no
     * arguments, chatUserAction stays null and processUserAction does nothing.
     */
    public static ChatGroupWindowFragment newInstance(ChatUserAction chatUserAction) {
        ChatGroupWindowFragment fragment = new ChatGroupWindowFragment();
        if (chatUserAction != null) {
            Bundle args = new Bundle();
            args.putSerializable("action", chatUserAction);
            fragment.setArguments(args);
        }
        return fragment;
    }


    /**
     * Local paths of the media just picked or captured. ImageSelecting and processMediaResult fill
     * it, and StartUploadSinglePhoto and StartUploadingPhotos read file extensions from it, so it
     * must be filled before either of them runs.
     */
    private ArrayList<String> mSelectPath;
    /**
     * Column indexes into returnCursor, set in startUploadDocument; downloadFileFromDrive reads
     * nameIndex through the same cursor.
     */
    private int sizeIndex;
    private int nameIndex;
    /**
     * Provider cursor of the document being attached. It is opened and closed within
     * startUploadDocument, so downloadFileFromDrive works only when called from there before the
     * close.
     */
    private Cursor returnCursor;

    /**
     * Call to start once the member list arrives, read from the "action" argument.
     */
    private ChatUserAction chatUserAction;

    /**
     * The emoji picker transaction is committed here, once per fragment instance. Because the
     * instance is retained, a rebuilt view does not run onCreate or this commit again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            chatUserAction = (ChatUserAction) getArguments().getSerializable("action");
        }
        setEmojiconFragment(false);
    }

    //region on View Created
    private DataToSave data;

    /**
     * Builds the view and either rebinds the DataToSave kept from before or creates a fresh one.
     * onRetainNonConfigurationInstance returns data as it stands, so it is null on a first
     * creation and holds the kept object when a retained instance rebuilds its view. Every
     * callback below dereferences data, so none of them may arrive before this method has run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view =  inflater.inflate(R.layout.fragment_chatwindow, container, false);
        setHasOptionsMenu(true);
        // Keeps this instance, and with it data and sessionId, across configuration changes.
        setRetainInstance(true);
        Helper.getServerTimeDiff();
        // Must be assigned before checkKeyboardHeight and initComponents, which both test or use
        // it.
        globApp = (ChatApplication) getActivity().getApplication();
        if (globApp instanceof MelrerioApplication)
            keyboardHeight = ((MelrerioApplication) globApp).getKeyboardHeight();
        checkKeyboardHeight(view.findViewById(R.id.parentLayout));
        // The host activity has to implement ChatActivityI. Its getContact() supplies the group
        // id, names and flags that the rest of the class uses.
        chatActivityI = (ChatActivityI) getActivity();


        // Clears this group's pending chat notification now that its window is open.
        GcmIntentService.cancelChatNotification(getActivity(), chatActivityI.getContact().GroupId, true);

        // Read before data is assigned below, so it reflects only what a previous view left
        // behind.
        Object retained = onRetainNonConfigurationInstance();
        // Assigns the view fields, so it has to run before the header and listener setup that
        // follows.
        initComponents(view);
        // "Load more" row at the top of the list. It stays while older messages may exist and is
        // removed once a batch of fewer than 20 messages arrives.
        header = inflater.inflate(R.layout.listitem_chat_loadmore, null);
        // Inflated only for ProductId 7503. updateCommunication adds it under the same ProductId
        // test, which keeps it non-null there.
        if (chatActivityI.getContact().ProductId == 7503)
            supportTeamHeader = inflater.inflate(R.layout.chat_support_team_first_message, null);
        // The header is added before setAdapter, the order that older ListView versions require.
        chatGroupWindowListView.addHeaderView(header);
        typingNameList = new ArrayList<>();
        txtGroupChatSendMessage.setOnTouchListener(this::onTxtSendMessageTouch);
        txtGroupChatSendMessage.setOnFocusChangeListener(this::onTxtSendMessageFocusChange);
        setupTextTypingEventListener();
        btnchatShowEmoji.setOnClickListener(this::onEmojiButtonClick);
        // The adapter and flags come from the retained data, so the list reappears without a new
        // history request; onResume asks again only while firstTimeLoad is still true.
        if (retained != null) {
            data = (DataToSave) retained;
            chatGroupWindowListView.setAdapter(data.chatGroupWindowAdapter);
            chatGroupWindowListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            chatGroupWindowListView.setStackFromBottom(true);

            if (!data.firstTimeLoad) {

                chatGroupWindowListView.setVisibility(View.VISIBLE);
                progressGroupWindowBar.setVisibility(View.GONE);
                // Same rule as in updateCommunication: fewer than 20 loaded messages means there
                // is no older page, so the load-more row goes.
                if (data.chatGroupWindowAdapter.getCount() < 20)
                    chatGroupWindowListView.removeHeaderView(header);
            }

        } else {
            //create a new data object
            data = new DataToSave();
            // loading starts as true so the scroll listener can't request a page before the first
            // batch arrives. firstTimeLoad set to true makes onResume or refreshChat send
            // UPDATE_GROUP_COMMUNICATION.
            data.loading = true;
            data.hasMore = true;
            data.firstTimeLoad = true;

            //create the chat conversation adapter
            data.chatGroupWindowAdapter = new ChatGroupWindowAdapter(getActivity(), chatActivityI, globApp.getService());
            chatGroupWindowListView.setAdapter(data.chatGroupWindowAdapter);

        }

        btnGroupChatSend.setOnClickListener(this::onSendButtonClick);
        // Loads older history when scrolling stops near the top. Position 0 is the header row, so
        // a first visible position of 0 or 1 means the top is on screen.
        chatGroupWindowListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int visibleThreshold = 1;

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Image loading is paused while the list scrolls and resumed when it comes to
                    // rest.
                    data.chatGroupWindowAdapter.mImageLoader.resume();
                    if (!data.loading && chatGroupWindowListView.getFirstVisiblePosition() <= visibleThreshold) {

                        // loading is set before the request. updateCommunication clears it when
                        // the reply arrives, and the branches below clear it when no request could
                        // be sent, which keeps a second request for the same page from going out.
                        if (data.hasMore) {
                            // load the messages older than the top item
                            data.loading = true;
                            // The adapter holds no header row, so item 0 is the oldest loaded
                            // message. Its TimeOfSendingI goes to the service as the paging point.
                            ChatMessageModel topItem = data.chatGroupWindowAdapter.getItem(0);
                            Log.d("LOAD_PREVIOUS_MESSAGES", "topItem: " + topItem.toString());
                            long time = topItem.TimeOfSendingI;

                            if (globApp.getService() != null) {
                                try {
                                    Message msg = Message.obtain(null, MelrerioChatHelper.LOAD_PREVIOUS_MESSAGES);
                                    msg.getData().putLong("time", time);
                                    msg.getData().putString("groupId", chatActivityI.getContact().GroupId);
                                    msg.getData().putBoolean("isGroup", true);
                                    // With the sessionId attached, updateCommunication can drop
                                    // pages that another fragment instance requested.
                                    msg.getData().putString("localSessionId", sessionId);
                                    globApp.getService().send(msg);
                                } catch (RemoteException e) {
                                    data.loading = false;
                                }
                            } else {
                                data.loading = false;
                            }
                        }
                    }
                } else
                    data.chatGroupWindowAdapter.mImageLoader.pause();
            }


            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


            }
        });

        // A contact whose IsActive is false is a group the user no longer belongs to. The input
        // and every attachment button are disabled, and the option handlers test IsActive as well.
        if (!chatActivityI.getContact().IsActive) {
            ((EditText) view.findViewById(R.id.txtChatSendMessage)).setHint("You are no longer a member of this group.");
            view.findViewById(R.id.txtChatSendMessage).setFocusable(false);
            view.findViewById(R.id.txtChatSendMessage).setEnabled(false);

            view.findViewById(R.id.btnchatPostPhoto).setClickable(false);
            view.findViewById(R.id.btnAddFiles).setClickable(false);
            view.findViewById(R.id.btnChatTakePhoto).setClickable(false);
            view.findViewById(R.id.btnEmotiocons).setClickable(false);
            view.findViewById(R.id.btnChatSend).setClickable(false);
        }

        return view;
    }

    /**
     * Returning false leaves the touch to the EditText itself. The panel keeps keyboardHeight but
     * is made transparent, so space for the keyboard stays reserved under the input.
     */
    final boolean onTxtSendMessageTouch(View v, MotionEvent event) {
        txtGroupChatSendMessage.requestFocus();
        btnchatShowEmoji.setSelected(false);
        emojicons.setAlpha(0f);
        emojicons.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight));
        return false;
    }

    /**
     * Losing focus collapses the panel to zero height; gaining focus only clears the emoji button.
     */
    final void onTxtSendMessageFocusChange(View v, boolean hasFocus) {

        if (!hasFocus) {
            emojicons.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        }
        btnchatShowEmoji.setSelected(false);
    }

    /**
     * Selecting hides the keyboard and shows the panel at keyboardHeight. Deselecting brings the
     * keyboard back through showKeyboard.
     */
    final void onEmojiButtonClick(View v) {
        btnchatShowEmoji.setSelected(!btnchatShowEmoji.isSelected());

        if (btnchatShowEmoji.isSelected()) {
            KeyboardUtils.hideKeyboard(getActivity());
            emojicons.setAlpha(1);
            emojicons.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight));
        } else {

            showKeyboard();
        }
    }

    /**
     * Analytics category priority is company, then product, then user. The same ladder is repeated
     * in every upload method. SEND_MESSAGE carries the trimmed text. The field is cleared whether
     * or not a service was available.
     */
    final void onSendButtonClick(View v) {

        if (globApp.getService() != null) {
            try {
                String category;
                if (chatActivityI.getContact().CompanyId > 0) {
                    category = "ChatcompanyAndroid";
                } else if (chatActivityI.getContact().ProductId > 0) {
                    category = "ChatproductAndroid";
                } else {
                    category = "ChatuserAndroid";
                }

                globApp.GAChat(category, "Message sent", "Group");
                Log.d("messages", "message send");
                Message msg = Message.obtain(null, MelrerioChatHelper.SEND_MESSAGE);
                // An empty or blank field is sent as an empty string, since no length check comes
                // first.
                msg.getData().putString("message", txtGroupChatSendMessage.getText().toString().trim());
                msg.getData().putSerializable("contact", chatActivityI.getContact());
                globApp.getService().send(msg);
            } catch (RemoteException e) {
                // A RemoteException returns before the field is cleared, so the unsent text stays
                // in place for another try.
                return;
            }
        }
        txtGroupChatSendMessage.setText(null);
    }

    /**
     * textChanges emits the current text on subscription, and skip(1) drops that value, so a draft
     * restored in initComponents doesn't count as typing. Each non-empty change calls
     * onTypingStarted, and debounce waits for one second of quiet before onTypingStopped runs.
     * Typing "h" at 0 s and "hi" at 0.4 s gives one SET_ME_TYPING at 0 s and one CLEAR_ME_TYPING
     * at about 1.4 s. Emptying the field is filtered out, so it neither starts nor restarts the
     * timer.
     */
    private void setupTextTypingEventListener() {
        RxTextView.textChanges(txtGroupChatSendMessage)
                .skip(1)
                .filter(ChatGroupWindowFragment::hasText)
                .doOnNext((CharSequence s) -> onTypingStarted(s))
                .debounce(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTypingStopped, Throwable::printStackTrace);
    }

    /**
     * Returns a Boolean so it can serve directly as the filter function.
     */
    static Boolean hasText(CharSequence text) {
        return text.length() > 0;
    }

    /**
     * A null state counts as not typing, so only the first change of a burst sends a request.
     */
    final void onTypingStarted(CharSequence charSequence) {
        if (currentTypingState == null || currentTypingState == Typing.isNotTyping) {
            updateTypingStateInServer(true);
            currentTypingState = Typing.isTyping;
        }
    }

    /**
     * Runs on the main thread after the debounce, and sends the clear request whatever the
     * previous state was.
     */
    final void onTypingStopped(CharSequence charSequence) {
        updateTypingStateInServer(false);
        currentTypingState = Typing.isNotTyping;
    }

    /**
     * Observable.just evaluates getClientsForAllUsers at once, on the calling thread. subscribeOn
     * and observeOn only move the emission, so the JSON mapping and the send run on the main
     * thread.
     */
    private void updateTypingStateInServer(boolean setTyping) {
        Observable.just(getClientsForAllUsers())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .map(ChatGroupWindowFragment::toJsonList)
                .subscribe((clientListJson) -> sendTypingState(setTyping, clientListJson),
                        Throwable::printStackTrace);
    }

    /**
     * Gson writes each UUID as a string, so two clients become a JSON array of two id strings, and
     * an empty member list becomes "[]".
     */
    static String toJsonList(List uuids) {
        return new Gson().toJson(uuids);
    }

    /**
     * The group id goes under "group" and the member clients' JSON under "client". A
     * RemoteException is only logged.
     */
    final void sendTypingState(boolean setTyping, String clientListJson){
        // SET_ME_TYPING is sent when typing starts and CLEAR_ME_TYPING when it stops.
        Message msg = Message.obtain(null, setTyping ? MelrerioChatHelper.SET_ME_TYPING : MelrerioChatHelper.CLEAR_ME_TYPING);
        msg.getData().putString("group", chatActivityI.getContact().GroupId);
        msg.getData().putString("client", clientListJson);
        try {
            globApp.getService().send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens the Clients lists of all members. The member list leaves out the logged-in user, so
     * the user's own clients are not included; a null list or a null Clients adds nothing.
     */
    private List<UUID> getClientsForAllUsers() {
        List<UUID> clientList = new ArrayList<>();
        if (data.groupChatUserList != null) {
            for (final ChatUserClientView chatUserClientView : data.groupChatUserList) {
                if (chatUserClientView.Clients != null) {
                    clientList.addAll(chatUserClientView.Clients);
                }
            }
        }
        return clientList;
    }

    /**
     * Only a MelrerioApplication can store the height. With any other application,
     * keyboardHeight stays 0 and the emoji panel opens at zero height. The listener stays
     * registered and runs on every layout pass.
     */
    private void checkKeyboardHeight(View parentLayout) {
        if (globApp instanceof MelrerioApplication) {
            // The local copy, typed as MelrerioApplication, is the one the layout lambda captures.
            final MelrerioApplication globApp = (MelrerioApplication) this.globApp;
            parentLayout.getViewTreeObserver()
                    .addOnGlobalLayoutListener(() -> onGlobalLayout(parentLayout, globApp));
        }
    }

    /**
     * Estimates the keyboard height as the root height minus the visible frame and minus the
     * status bar. With a 1920 px root, a visible frame from 63 to 1100 and a 63 px status bar,
     * 1920 - 1037 - 63 = 820, which is stored. The 100 px floor below keeps smaller differences
     * out.
     */
    final void onGlobalLayout(View parentLayout, MelrerioApplication globApp) {
        Rect r = new Rect();
        parentLayout.getWindowVisibleDisplayFrame(r);
        if (Helper.hasImmersive(getContext())) {

            // In immersive mode the navigation bar height is added back to the bottom of the
            // frame, so that height isn't counted as keyboard.
            r.bottom += Helper.getSoftNavigationBarHeight(getContext());
        }
        int screenHeight = parentLayout.getRootView().getHeight();

        int heightDifference = screenHeight - (r.bottom - r.top);
        int resourceId = getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            heightDifference -= getResources().getDimensionPixelSize(resourceId);
        }

        // Only a new value above 100 px is applied, so repeated layout passes with the same height
        // don't reset the panel.
        if (heightDifference > 100 && globApp.getKeyboardHeight()
                != heightDifference) {
            keyboardHeight = heightDifference;
            emojicons.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            keyboardHeight));
            emojicons.invalidate();
            globApp.setKeyboardHeight(keyboardHeight);


        }

        Log.d("Keyboard Size", "Size: " + heightDifference);
    }

    /**
     * Called at the end of every updateGroupChatUsers, so a call requested through newInstance
     * starts once the member list exists.
     */
    private void processUserAction() {

        if (chatUserAction != null) {
            if (chatUserAction == ChatUserAction.AudioCall) {
                audioCallGroup();
            } else if (chatUserAction == ChatUserAction.VideoCall) {
                videoCallGroup();
            }
        }
    }

    /**
     * A null list means the members haven't arrived yet. An empty list means there is no one
     * besides the user, because updateGroupChatUsers leaves the user out.
     */
    private void videoCallGroup() {

        if (data.groupChatUserList == null) {
            Toast.makeText(getContext(), "User list not loaded yet.", Toast.LENGTH_LONG).show();
        } else if (data.groupChatUserList.isEmpty()) {
            Toast.makeText(getContext(), "This group has no members!", Toast.LENGTH_LONG).show();
        } else
            CallInteractor.callGroup(getContext(), chatActivityI.getContact(), data.groupChatUserList, CallType.Video);
    }

    /**
     * Same checks as videoCallGroup, for an audio call.
     */
    private void audioCallGroup() {

        if (data.groupChatUserList == null) {
            Toast.makeText(getContext(), "User list not loaded yet.", Toast.LENGTH_LONG).show();
        } else if (data.groupChatUserList.isEmpty()) {
            Toast.makeText(getContext(), "This group has no members!", Toast.LENGTH_LONG).show();
        } else
            CallInteractor.callGroup(getContext(), chatActivityI.getContact(), data.groupChatUserList, CallType.Audio);
    }



    //endregion



    @Override
    public void onResume() {
        // Collapses the emoji panel and the keyboard, then marks this group as the service's
        // active chat. When no service is bound, it starts one through
        // ChatServicesStarterAsyncTask instead.
        super.onResume();

        emojicons.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        btnchatShowEmoji.setSelected(false);
        Helper.closeKeyboard(getActivity(), getActivity().getCurrentFocus());

        if (globApp.getService() != null) {
            try {
                Message msg = Message.obtain(null, MelrerioChatHelper.SET_ACTIVE_CHAT);
                msg.getData().putString("groupId", chatActivityI.getContact().GroupId);
                msg.getData().putBoolean("isGroup", chatActivityI.getContact().IsGroup);
                globApp.getService().send(msg);
            } catch (RemoteException e) {
            }
        } else {
            new ChatServicesStarterAsyncTask(this, globApp).execute();
        }

        Log.d("UPDATE_COMMUNICATION", "before messenger");

        // The history request goes out only while firstTimeLoad is true and a service exists. When
        // there is no service yet, refreshChat sends the request later, after
        // toggleInternetConnection sees a Connected state.
        if (globApp.getService() != null && data != null && data.firstTimeLoad) {
            try {
                Log.d("UPDATE_COMMUNICATION", "messenger");
                Message msg = Message.obtain(null, MelrerioChatHelper.UPDATE_GROUP_COMMUNICATION);
                msg.getData().putString("groupId", chatActivityI.getContact().GroupId);
                msg.getData().putString("localSessionId", sessionId);
                msg.getData().putInt("userId", chatActivityI.getContact().UserId);
                globApp.getService().send(msg);
            } catch (RemoteException e) {
            }
        }

        // The adapter receives the current service, which may be null here, and registering with
        // globApp makes this fragment the receiver of helper callbacks.
        data.chatGroupWindowAdapter.setmService(globApp.getService());
        lastConnectionState = globApp.getChatConnectionState();
        globApp.setChatHelperListener(this);
    }

    /**
     * A null groupId with isGroup set to false tells the service that this chat is no longer
     * active.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (globApp.getService() != null) {
            try {
                Message msg = Message.obtain(null, MelrerioChatHelper.SET_ACTIVE_CHAT);
                msg.getData().putString("groupId", null);
                msg.getData().putBoolean("isGroup", false);
                globApp.getService().send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Wraps FileUtils' GET_CONTENT intent in a chooser. The picked file returns under
     * READ_REQUEST_CODE and goes to startUploadDocument.
     */
    @SuppressLint("InlinedApi")
    public void performFileSearch() {
        final Intent intent = android.content.Intent.createChooser(FileUtils.createGetContentIntent(), "Select a file");

        startActivityForResult(intent, READ_REQUEST_CODE);
    }

    //region Open Photo Options
    public void openPhotoOptions(int photoOptions) {



        // Option 1 uses the system camera with request CAMERA_PICTURE. Option 2 uses the multi-image
        // selector with request GALLERY_PICTURE: camera hidden, at most 9 images. Any other value
        // does nothing.
        // PhotoHelper.pictureActionIntent is a shared static field.
        if (photoOptions == 1) {
            // Cleared first, so that a path from an earlier capture is not reused when this device
            // needs no output file.
            ImageCaptureBugPath = "";

            PhotoHelper.pictureActionIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            if (PhotoHelper.hasImageCaptureBug()) {
                File out = PhotoHelper.CreateMelrerioDIR();

                File outFile = new File(out, PhotoHelper.GetRandomImageName());
                ImageCaptureBugPath = outFile.getAbsolutePath();
                PhotoHelper.pictureActionIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(outFile));
            }
            startActivityForResult(
                    PhotoHelper.pictureActionIntent,
                    PhotoHelper.CAMERA_PICTURE);
        } else if (photoOptions == 2) {
            PhotoHelper.pictureActionIntent = new Intent(getContext(), MultiImageSelectorActivity.class);
            // The emoji panel is collapsed before the picker covers the screen.
            emojicons.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0));
            PhotoHelper.pictureActionIntent.putExtra("show_camera", false);
            PhotoHelper.pictureActionIntent.putExtra("max_select_count", 9);
            PhotoHelper.pictureActionIntent.putExtra("select_count_mode", 1);
            PhotoHelper.pictureActionIntent.setAction("android.intent.action.GET_CONTENT");
            if (PhotoHelper.hasImageCaptureBug()) {
                File out = PhotoHelper.CreateMelrerioDIR();

                File outFile = new File(out, PhotoHelper.GetRandomImageName());
                ImageCaptureBugPath = outFile.getAbsolutePath();
                PhotoHelper.pictureActionIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(outFile));
            }
            startActivityForResult(
                    PhotoHelper.pictureActionIntent,
                    PhotoHelper.GALLERY_PICTURE);
        }

    }
    //endregion

    private void showPeopleInGroup() {
        // Lists the members in a dialog titled with the group name. The member list must be
        // non-null; onViewPeopleClick checks that before calling.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_chat_viewmembers);


        TextView groupName = (TextView) dialog.findViewById(R.id.tvGroupName);
        lvMembers = (ListView) dialog.findViewById(R.id.lvGroupMembers);
        chatGroupPeopleListAdapter = new ChatGroupPeopleListAdapter(getActivity(), globApp);
        chatGroupPeopleListAdapter.addAll(data.groupChatUserList);
        lvMembers.setAdapter(chatGroupPeopleListAdapter);
        groupName.setText(chatActivityI.getContact().FullName);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }

    /**
     * Builds the options dialog, and each row's handler receives the dialog so it can dismiss it.
     * The mute row's views are kept in fields so notifyChatUserUpdated can repaint them while the
     * dialog is open.
     */
    private void showOptionsDialog() {
        Helper.closeKeyboard(getActivity(), getActivity().getCurrentFocus());

        final Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_chatgroup_options);

        RelativeLayout btnAddPeople = (RelativeLayout) dialog.findViewById(R.id.btnAddPeople);
        btnAddPeople.setOnClickListener(view -> onAddPeopleClick(dialog, view));
        RelativeLayout btnChatViewPeople = (RelativeLayout) dialog.findViewById(R.id.btnChatViewPeople);
        btnChatViewPeople.setOnClickListener(view -> onViewPeopleClick(dialog, view));
        RelativeLayout btnRemoveChatGroup = (RelativeLayout) dialog.findViewById(R.id.btnRemoveChatGroup);
        btnRemoveChatGroup.setOnClickListener(view -> onDeleteConversationClick(dialog, view));
        RelativeLayout btnLeaveGroupChat = (RelativeLayout) dialog.findViewById(R.id.btnLeaveGroupChat);
        btnLeaveGroupChat.setOnClickListener(view -> onLeaveGroupClick(dialog, view));
        RelativeLayout btnChangeGroupName = (RelativeLayout) dialog.findViewById(R.id.btnChangeGroupName);
        btnChangeGroupName.setOnClickListener(view -> onChangeGroupNameClick(dialog, view));
        btnRemoveChatGroup.setVisibility(View.GONE);
        btnLeaveGroupChat.setVisibility(View.VISIBLE);
        btnChangeGroupName.setVisibility(View.VISIBLE);
        RelativeLayout btnAddFiles = (RelativeLayout) dialog.findViewById(R.id.btnAddFiles);
        // Below KitKat the file row is hidden and gets no click handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            btnAddFiles.setOnClickListener(view -> onAddFilesClick(dialog, view));
        } else {
            btnAddFiles.setVisibility(View.GONE);
        }
        RelativeLayout btnClearChatHistory = (RelativeLayout) dialog.findViewById(R.id.btnClearChatHistory);
        btnClearChatHistory.setOnClickListener(view -> onClearHistoryClick(dialog, view));

        btnMuteConversation = (RelativeLayout) dialog.findViewById(R.id.btnMuteConversation);
        imgMuteConversation = (ImageView) dialog.findViewById(R.id.imgMuteConversation);
        txtMuteConversation = (TextView) dialog.findViewById(R.id.txtMuteConversation);

        if (chatActivityI.getContact().MN) {
            imgMuteConversation.setBackground(getResources().getDrawable(R.drawable.notification_sound_off));
            txtMuteConversation.setText(R.string.unmute_conversation);
        } else {
            imgMuteConversation.setBackground(getResources().getDrawable(R.drawable.notification_sound));
            txtMuteConversation.setText(R.string.mute_conversation);
        }
        btnMuteConversation.setOnClickListener(view -> onMuteClick(dialog, view));

        // Contacts with a CompanyId or ProductId lose the add, rename, view-members and leave
        // rows.
        if (chatActivityI.getContact().CompanyId > 0 || chatActivityI.getContact().ProductId > 0) {
            btnAddPeople.setVisibility(View.GONE);
            btnChangeGroupName.setVisibility(View.GONE);
            btnChatViewPeople.setVisibility(View.GONE);
            btnLeaveGroupChat.setVisibility(View.GONE);
        }

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

        wmlp.gravity = Gravity.TOP;

        TypedValue tv = new TypedValue();
        // With a 56 dp action bar at density 3, the bar is 168 px tall and the dialog's top sits
        // at 148 px.
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            // place the dialog just below the action bar
            wmlp.y = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics()) - 20;
        }
        dialog.show();
    }

    /**
     * Converts each member into a SuggestionResultSearchOfFriends marked IsReference, then opens
     * the contact chooser with the group's name and id. When the member list is still null, the
     * dialog closes and nothing opens.
     */
    final void onAddPeopleClick(Dialog dialog, View v) {
        if (chatActivityI.getContact().IsActive) {
            dialog.dismiss();

            if (data.groupChatUserList != null) {
                ArrayList<SuggestionResultSearchOfFriends> listTagsItems = new ArrayList<>();

                Intent intent = new Intent(getContext(), ChatGroupChooseContactsActivity.class);
                for (int i = 0; i < data.groupChatUserList.size(); i++) {
                    ChatUserClientView user = data.groupChatUserList.get(i);
                    SuggestionResultSearchOfFriends contactLocal = new SuggestionResultSearchOfFriends();
                    contactLocal.IdUser = user.UserId;
                    contactLocal.FirstName = user.FirstName;
                    contactLocal.FullName = user.FullName;
                    contactLocal.IdUserGuid = user.ProfileId;
                    contactLocal.id = user.ProfileId.toString();
                    contactLocal.IsReference = true;

                    listTagsItems.add(contactLocal);
                }
                intent.putExtra("TagsItems", listTagsItems);
                intent.putExtra("ActivityCallFrom", 2);
                intent.putExtra("GroupName", chatActivityI.getContact().FullName);
                intent.putExtra("groupId", chatActivityI.getContact().GroupId);
                intent.putExtra("isOwner", true);
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Dismisses the options dialog first, then shows either the members or a wait message.
     */
    final void onViewPeopleClick(Dialog dialog, View v) {
        if (chatActivityI.getContact().IsActive) {
            dialog.dismiss();
            if (data.groupChatUserList == null) {
                Toast.makeText(getContext(), "Please wait until chat list is loaded.", Toast.LENGTH_SHORT).show();
            } else
                showPeopleInGroup();
        }
    }

    /**
     * Asks for confirmation first; only the positive button sends anything.
     */
    final void onClearHistoryClick(Dialog dialog, View v) {
        if (chatActivityI.getContact().IsActive) {
            dialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("You're about to clear this conversation. \nThis action can't be undone. How do you wish do proceed?");
            builder.setPositiveButton("Clear conversation", this::onClearConversationConfirm);
            builder.setNegativeButton("Cancel", ChatGroupWindowFragment::onCancelClearConversation);
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * CLEAR_CHAT_HISTORY carries no group id. This fragment names its group to the service only
     * through SET_ACTIVE_CHAT in onResume and refreshChat. The local list is not changed here.
     */
    final void onClearConversationConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();


        if (globApp.getService() != null) {
            try {
                Message msg = Message.obtain(null, MelrerioChatHelper.CLEAR_CHAT_HISTORY);
                globApp.getService().send(msg);
            } catch (RemoteException e) {

            }
        }
    }

    static void onCancelClearConversation(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Dialog of call options; when it is non-null, refreshCallOptionsList updates the device list
     * inside it.
     */
    private AlertDialog alertDialogStores;

    final void onLeaveGroupClick(Dialog dialog, View v) {
        if (chatActivityI.getContact().IsActive) {
            dialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme);
            builder.setTitle("Leave Conversation");
            builder.setMessage("Are you sure you want to leave this conversation? " +
                    "You will stop receiving messages and calls.");
            builder.setPositiveButton("Leave", this::onLeaveGroupConfirm);
            builder.setNegativeButton("Cancel", ChatGroupWindowFragment::onCancelLeaveGroup);
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * isdefaultname is true when the name contains " and " in any letter case. "Ann and Bob" gives
     * true, while "Sandy" gives false because the spaces are part of the match. Like the other
     * group requests, LEAVE_CHAT_GROUP names no group.
     */
    final void onLeaveGroupConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();

        boolean isdefaultname = false;
        if (chatActivityI.getContact().FullName.toLowerCase().contains(" and "))
            isdefaultname = true;
        if (globApp.getService() != null) {
            try {
                Message msg = Message.obtain(null, MelrerioChatHelper.LEAVE_CHAT_GROUP);
                msg.getData().putBoolean("isdefaultname", isdefaultname);
                globApp.getService().send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    static void onCancelLeaveGroup(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The result returns under 101 to onActivityResult, which applies a new name and a new
     * picture.
     */
    final void onChangeGroupNameClick(Dialog dialog, View v) {
        if (chatActivityI.getContact().IsActive) {
            dialog.dismiss();

            Intent intent = new Intent(getActivity(), ChatCreateGroupActivityStep1.class);
            intent.putExtra("groupName", chatActivityI.getContact().FullName);
            intent.putExtra("groupId", chatActivityI.getContact().GroupId);
            intent.putExtra("typeChat", 2);
            startActivityForResult(intent, 101);

        }
    }

    /**
     * From Marshmallow on, the chooser opens only after READ_EXTERNAL_STORAGE is granted.
     */
    final void onAddFilesClick(Dialog dialog, View v) {
        if (chatActivityI.getContact().IsActive) {
            dialog.dismiss();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkForReadExternalStoragePermission();
            } else
                performFileSearch();
        }
    }

    /**
     * Unlike the other options this one doesn't test IsActive; showOptionsDialog hides its row.
     */
    final void onDeleteConversationClick(Dialog dialog, View v) {
        dialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme);
        builder.setTitle("Delete Conversation");
        builder.setMessage("You're about to delete this conversation. "
                + "This action can't be undone. How do you wish to proceed?");
        builder.setPositiveButton("Delete", this::onDeleteConversationConfirm);
        builder.setNegativeButton("Cancel", ChatGroupWindowFragment::onCancelDeleteConversation);
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * The local list is emptied and the header removed even when no service is bound, so the
     * window shows an empty conversation either way.
     */
    final void onDeleteConversationConfirm(DialogInterface dialog, int which) {

        if (globApp.getService() != null) {
            try {
                Message msg = Message.obtain(null, MelrerioChatHelper.REMOVE_CHAT_GROUP);
                globApp.getService().send(msg);
            } catch (RemoteException e) {
            }
        }
        data.chatGroupWindowAdapter.clear();
        data.chatGroupWindowAdapter.notifyDataSetChanged();
        chatGroupWindowListView.removeHeaderView(header);
        dialog.dismiss();
    }

    static void onCancelDeleteConversation(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    final void onMuteClick(Dialog dialog, View v) {
        if(chatActivityI.getContact().IsActive) {
            dialog.dismiss();

            // When MN is set, MUTE_GROUP_CHAT is sent with mutenotifications false and 0 hours.
            // Otherwise ChatMuteActivity is started from the activity with 601, so that result
            // goes to the activity's onActivityResult, not this fragment's.
            if (chatActivityI.getContact().MN) {
                try {
                    Message msg = Message.obtain(null, MelrerioChatHelper.MUTE_GROUP_CHAT);
                    msg.getData().putBoolean("mutenotifications", false);
                    msg.getData().putInt("hoursmuted", 0);
                    msg.getData().putString("groupid", chatActivityI.getContact().GroupId);
                    Log.d("MelrerioChatService", "MUTE GROUP CHAT");

                    globApp.getService().send(msg);

                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            } else {
                Intent intent = new Intent(getContext(), ChatMuteActivity.class);
                intent.putExtra("typeChat", 2);
                intent.putExtra("groupid", chatActivityI.getContact().GroupId);
                getActivity().startActivityForResult(intent, 601);

            }
        }
    }

    /**
     * Finds the first list row whose DeviceId equals the device's IdDevice and marks it online
     * only if the device is both active and online. Other rows are left untouched.
     */
    private void refreshCallOptionsList(ChatUserTvDevicesModel tvDevice) {


        if (alertDialogStores != null) {
            ListView listViewCallOptions = (ListView) alertDialogStores
                    .findViewById(R.id.list_id);

            if (listViewCallOptions != null && listViewCallOptions.getAdapter() != null) {
                ListOfTvsAdapter dataAdapter = (ListOfTvsAdapter) listViewCallOptions
                        .getAdapter();

                for (int i = 0; i < dataAdapter.getCount(); i++) {
                    ListTvsItem item = dataAdapter.getItem(i);
                    if (item.DeviceId == tvDevice.IdDevice) {
                        item.isOnline = tvDevice.IsActive
                                && tvDevice.isOnline();

                        dataAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    /**
     * The host must be an ActionBarActivity with a support action bar, and the custom title view
     * replaces the default title.
     */
    private void initComponents(View view) {
        ActionBar actionbar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        View actionBarView = getActivity().getLayoutInflater().inflate(R.layout.ab_title_chat, null);
        actionbar.setCustomView(actionBarView);
        initHeaderView(actionBarView);

        parentLayout = (LinearLayout) view.findViewById(R.id.parentLayout);
        progressGroupWindowBar = (GifImageView) view.findViewById(R.id.progressWindowBar);

        //get references to graphic elements
        btnGroupChatSend = (ImageButton) view.findViewById(R.id.btnChatSend);
        txtGroupChatSendMessage = (EmojiconEditText) view.findViewById(R.id.txtChatSendMessage);
        chatGroupWindowListView = (ListView) view.findViewById(R.id.chatWindowListview);
        chatGroupPostImagesLayout = (LinearLayout) view.findViewById(R.id.chatPostImagesLayout);

        ImageButton btnchatAddFiles = (ImageButton) view.findViewById(R.id.btnAddFiles);
        ImageButton btnchatTakePhoto = (ImageButton) view.findViewById(R.id.btnChatTakePhoto);
        btnchatShowEmoji = (ImageButton) view.findViewById(R.id.btnEmotiocons);
        txtTyping = (TextView) view.findViewById(R.id.txtTyping);
        emojicons = (FrameLayout) view.findViewById(R.id.emojicons);

        new ListView(getActivity());
        Helper.closeKeyboard(getActivity(), getActivity().getCurrentFocus());
        // 18 dp converted to pixels, for example 54 px at density 3.
        txtGroupChatSendMessage.setEmojiconSize((int) DensityUtils.convertDpToPixel(18, getActivity()));
        // Restores the draft saved for this group by the home button. This happens before the
        // typing listener subscribes, so it sends no typing state.
        if (globApp instanceof MelrerioApplication)
            txtGroupChatSendMessage.setText(((MelrerioApplication) globApp).getChatText(chatActivityI.getContact().GroupId));

        //onClick for the post photos button
        ImageButton btnGroupchatPostPhoto = (ImageButton) view.findViewById(R.id.btnchatPostPhoto);
        btnGroupchatPostPhoto.setOnClickListener(this::onPostPhotoClick);

        //add file button
        btnchatAddFiles.setOnClickListener(this::onAddFilesButtonClick);

        //take photo/video button
        btnchatTakePhoto.setOnClickListener(this::onTakePhotoClick);
    }

    /**
     * Needs a network connection; without one, only a toast appears. Below Marshmallow the gallery
     * opens directly, and from Marshmallow on it opens after camera and storage are granted.
     */
    final void onPostPhotoClick(View v) {
        Helper.closeKeyboard(getActivity(), getActivity().getCurrentFocus());
        if (NetworkUtil.getInternetStatus(getActivity())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkForCameraAndReadExternalStoragePermission();
            } else
                openPhotoOptions(2);
        } else
            Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
    }

    /**
     * Collapses the emoji panel, then opens the document chooser, behind a storage check from
     * Marshmallow on.
     */
    final void onAddFilesButtonClick(View v) {
        Helper.closeKeyboard(getActivity(), getActivity().getCurrentFocus());
        emojicons.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkForReadExternalStoragePermission();
        } else
            performFileSearch();
    }

    /**
     * From Marshmallow on, CameraActivity needs microphone, camera and storage. Its result returns
     * under TAKE_PICTURE_VIDEO_REQUESTCODE.
     */
    final void onTakePhotoClick(View v) {
        Helper.closeKeyboard(getActivity(), getActivity().getCurrentFocus());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkForCameraMicrophoneAndStoragePermission();
        } else
            startActivityForResult(new Intent(getContext(), CameraActivity.class), TAKE_PICTURE_VIDEO_REQUESTCODE);
    }

    private TextView txtGroupTitle;
    TextView txtTyping;

    /**
     * Puts the group name on one ellipsized title line and hides the subtitle.
     */
    private void initHeaderView(View actionBarView) {
        txtGroupTitle = (TextView) actionBarView.findViewById(R.id.txtTitle);
        txtGroupTitle.setEllipsize(TextUtils.TruncateAt.END);
        txtGroupTitle.setLines(1);

        String name = chatActivityI.getContact().FullName != null ? chatActivityI.getContact().FullName : "";
        // HTML entities are decoded, so "A &amp; B" is shown as "A & B". A null name is shown as
        // empty.
        txtGroupTitle.setText(StringEscapeUtils.unescapeHtml4(name));
        TextView txtGroupSubTitle = (TextView) actionBarView.findViewById(R.id.txtSubtitle);
        txtGroupSubTitle.setVisibility(View.GONE);

        try {
            scale = Settings.System.getFloat(getActivity().getContentResolver(), Settings.System.FONT_SCALE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // A scale above 1.11 shrinks the title to 14 sp and the subtitle to 8 sp. A scale of 1.15
        // shrinks them, while 1.1 and the fallback 0 don't.
        if (scale > 1.11) {
            txtGroupTitle.setTextSize(14);
            txtGroupSubTitle.setTextSize(8);
        }
    }

    //region interfaces implementation

    public Object onRetainNonConfigurationInstance() {
        // save data
        return data;
    }

    /**
     * Puts a new EmojiconsFragment into the emojicons container through the child fragment
     * manager; the flag is passed unchanged to EmojiconsFragment.newInstance.
     */
    private void setEmojiconFragment(boolean useSystemDefault) {
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault))
                .commit();
    }

    /**
     * Both emoji callbacks edit the input field, so they also feed the typing stream.
     */
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(txtGroupChatSendMessage);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {

        EmojiconsFragment.input(txtGroupChatSendMessage, emojicon);
    }

    //endregion interfaces implementation

    public void showKeyboard() {
        // toggleSoftInputFromWindow toggles, so it hides a keyboard that is already showing. Focus
        // is requested afterwards.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.toggleSoftInputFromWindow(txtGroupChatSendMessage.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        txtGroupChatSendMessage.requestFocus();
    }

    /**
     * Without overlay rights, the settings page opens and onActivityResult picks up under
     * ALLOW_OVERLAY_PERMISSION. With them, the camera and microphone check runs next.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkDrawOverlayPermission() {
        /** check if we already  have permission to draw over other apps */
        if (!Settings.canDrawOverlays(getActivity())) {
            Toast.makeText(getActivity(),
                    "Draw over apps permission is required to show the call screen!",
                    Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + globApp.getPackageName()));
            startActivityForResult(intent, ALLOW_OVERLAY_PERMISSION);
        } else {
            checkForCameraAndMicrophonePermission();
        }
    }

    /**
     * Collects only the missing permissions and asks for them in one request, showing a rationale
     * toast first when the system says one is due. With both already granted, the call starts at
     * once, audio or video according to isAudioCall.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkForCameraAndMicrophonePermission() {
        int microphonePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (microphonePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)
                    || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)
                    )
                Toast.makeText(getActivity(), "Microphone and camera permission is required to start calls.",
                        Toast.LENGTH_LONG).show();

            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_CAMERA_MICROPHONE_PERMISSION);
        } else {
            if (isAudioCall) {
                audioCallGroup();

            } else
                videoCallGroup();
        }
    }

    /**
     * Same pattern for the three permissions CameraActivity needs; the answers come back under
     * REQUEST_VIDEO_PERMISSION.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkForCameraMicrophoneAndStoragePermission() {
        int microphonePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (microphonePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)
                    || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)
                    || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    )
                Toast.makeText(getActivity(), "Open camera and\\or microphone and\\or storage permission are required to use this feature!",
                        Toast.LENGTH_LONG).show();

            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_VIDEO_PERMISSION);
        } else {
            startActivityForResult(new Intent(getContext(), CameraActivity.class), TAKE_PICTURE_VIDEO_REQUESTCODE);
        }
    }

    /**
     * Opens the chooser at once when storage is granted. Otherwise it asks under
     * ALLOW_STORAGE_PERMISSION and the chooser waits for the answer.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkForReadExternalStoragePermission() {
        int storagePermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE);

        if (storagePermission == PackageManager.PERMISSION_GRANTED) {
            performFileSearch();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(getActivity(), "Open Camera permission is required to start video call.",
                        Toast.LENGTH_LONG).show();
            }

            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, ALLOW_STORAGE_PERMISSION);
        }
    }

    /**
     * Same pattern for the gallery: with both permissions granted it opens option 2, otherwise the
     * answer comes back under REQUEST_CODE_FOR_PERMISSION.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkForCameraAndReadExternalStoragePermission() {
        int readExternalStoragePermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (readExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)
                    ) {
                Toast.makeText(getActivity(), "Read external storage and camera permission is required to add photo/video in chat.",
                        Toast.LENGTH_LONG).show();
            }

            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_CODE_FOR_PERMISSION);
        } else {
            openPhotoOptions(2);
        }
    }

    /**
     * For the multi-permission codes, a map is preset to granted for every permission the flow
     * needs and then overwritten with the answers. A permission granted earlier and left out of
     * this request therefore still counts: with storage already held and only CAMERA requested and
     * granted, the gallery opens. An empty grantResults, as after an interrupted request, does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == ALLOW_CAMERA_PERMISSION) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                videoCallGroup();
            } else {
                Toast.makeText(getActivity(), "Open camera permission has not been granted, can not start video call!",
                        Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_CODE_FOR_PERMISSION) {
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                    openPhotoOptions(2);   // both Read external storage and camera permission are granted
                } else {
                    Toast.makeText(getActivity(), "Open camera and\\or read external storage permission has not been granted, can not add media files in chat!",
                            Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == REQUEST_CAMERA_MICROPHONE_PERMISSION) {
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    if (isAudioCall) {
                        audioCallGroup();

                    } else
                        videoCallGroup();
                } else {
                    Toast.makeText(getContext(), "Open camera and\\or microphone permission has not been granted, can not start the call!",
                            Toast.LENGTH_LONG).show();
                }
            }
        }

        // This test and the next one stand outside the else-if chain above, so every code is
        // checked against them.
        if (requestCode == ALLOW_STORAGE_PERMISSION) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                performFileSearch();
            } else {
                Toast.makeText(getContext(), "Read external storage permission has not been granted, can not add files in conversation!",
                        Toast.LENGTH_LONG).show();
            }
        }
        // The else after this block pairs only with this test, so every other code, including
        // those handled above, also reaches super.
        if (requestCode == REQUEST_VIDEO_PERMISSION) {
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(getContext(), CameraActivity.class), TAKE_PICTURE_VIDEO_REQUESTCODE);
                } else {
                    Toast.makeText(getContext(), "Open camera and\\or microphone and\\or storage permission has not been granted!",
                            Toast.LENGTH_LONG).show();
                }
            }
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Photo and camera results go to ImageSelecting whatever the resultCode, and that method
     * handles a null intent. The other branches dispatch on the request codes used in this class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        if (requestCode == PhotoHelper.GALLERY_PICTURE
                || requestCode == PhotoHelper.CAMERA_PICTURE) {
            ImageSelecting(resultData, requestCode);

        } else if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // result of the file chooser started by performFileSearch()

            if (resultData != null) {
                Uri uri;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    uri = resultData.getData();

                } else {
                    uri = resultData.getData();

                    // Take persistable URI permission for future use.

                    final int takeFlags = resultData.getFlags()
                            & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Only the read and write grant bits are kept, as takePersistableUriPermission
                    // accepts. A provider that offers no persistable grant makes the call throw
                    // SecurityException, which is logged, and the upload goes on.
                    try {
                        getActivity().getContentResolver().takePersistableUriPermission(uri, takeFlags);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }

                }
                startUploadDocument(uri);
            }
        } else if (requestCode == 101) {
            if (resultData != null && resultData.getExtras() != null) {
                String groupNameNew = resultData.getStringExtra("groupName");

                // The local contact name changes before RENAME_CHAT_GROUP is sent. The title falls
                // back to the raw name if stripping HTML leaves nothing.
                if (groupNameNew != null && !groupNameNew.equals(chatActivityI.getContact().FullName)) {
                    try {
                        chatActivityI.getContact().FullName = groupNameNew;
                        String name = Html.fromHtml(groupNameNew).toString();
                        txtGroupTitle.setText(TextUtils.isEmpty(name) ? groupNameNew : name);

                        Message msg = Message.obtain(null, MelrerioChatHelper.RENAME_CHAT_GROUP);
                        msg.getData().putString("newGroupName", groupNameNew);
                        Log.d("MelrerioChatService", "rename Chat Group");
                        globApp.getService().send(msg);

                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                // This reads FullName after the rename branch above may have changed it, so
                // REPLACE_CHAT_GROUP_IMAGE carries the new name when both a rename and a picture
                // change come back together.
                Boolean changeGroupPicture = resultData.getBooleanExtra("changeGroupPicture", false);

                if (changeGroupPicture) {
                    try {
                        String newGroupPicture = resultData.getStringExtra("newGroupPicture");
                        Message msg = Message.obtain(null, MelrerioChatHelper.REPLACE_CHAT_GROUP_IMAGE);
                        msg.getData().putString("groupId", chatActivityI.getContact().GroupId);
                        msg.getData().putString("groupName", chatActivityI.getContact().FullName);
                        msg.getData().putString("newGroupPicture", newGroupPicture);
                        Log.d("MelrerioChatService", "replace Chat Group icture");

                        globApp.getService().send(msg);

                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == ALLOW_OVERLAY_PERMISSION) {
            // The settings screen's resultCode is not used; the overlay permission is read again
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(getContext())) {
                    if (isAudioCall) {
                        audioCallGroup();

                    } else
                        videoCallGroup();
                } else {
                    Toast.makeText(getContext(), "Draw over apps permission has not been granted, can not show the call screen!",
                            Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == PhotoHelper.GALLERY_VIDEO || requestCode == PhotoHelper.RECORD_VIDEO) {
            // Picked or recorded videos go through the three-step path lookup in videoSelecting.
            if (resultData != null && resultData.getData() != null) {
                videoSelecting(resultData.getData());
            }
        } else if (requestCode == TAKE_PICTURE_VIDEO_REQUESTCODE) {
            // A null intent is ignored by processMediaResult.
            processMediaResult(resultData);
        }
    }

    /**
     * Resolves a file path from FileUtils.getPath, then from the video store, then from the URI's
     * own path. The extension is taken from the last dot: "/sdcard/DCIM/clip.mp4" gives ".mp4" and
     * an upload name of "<random UUID>.mp4". A path without a dot gets only a toast.
     */
    public void videoSelecting(Uri uri) {
        String realPath = FileUtils.getPath(getContext(), uri);

        if (realPath == null)
            realPath = FileUtils.getRealVideoPathFromURI(getContext(), uri);

        if (realPath == null)
            realPath = uri.getPath();

        if(!realPath.contains(".")){
            Toast.makeText(getContext(), "Please download your video and try to upload again!", Toast.LENGTH_LONG).show();
        }else {
            String extension = realPath.substring(realPath.lastIndexOf('.'));

            String videoFilename = UUID.randomUUID().toString() + extension;

            try {
                startUploadVideo(uri, realPath, videoFilename);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Path of the last file from CameraActivity. After an upload finishes, onFinishUploadFile
     * deletes it and rescans the gallery.
     */
    private String fileToDelete = "";

    /**
     * Handles CameraActivity's result: a path ending in "mp4" is uploaded as a video with a
     * MediaStore URI, and any other as a photo. StartUploadSinglePhoto runs before the list is
     * cleared because it reads the extension from its first entry.
     */
    @SuppressLint("NewApi")
    public void processMediaResult(Intent resultData) {


        mSelectPath = new ArrayList<>();
        if(resultData != null){
            mSelectPath.add(resultData.getStringExtra(MEDIA_PATH));
            if (mSelectPath.get(0).endsWith("mp4")) {
                Uri uri = getVideoContentUri(getContext(), new File(mSelectPath.get(0)));
                videoSelecting(uri, mSelectPath.get(0));
            } else {
                try {
                    StartUploadSinglePhoto(getImageContentUri(getContext(), new File(mSelectPath.get(0))));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            fileToDelete = mSelectPath.get(0);
            mSelectPath.clear();
        }


    }

    /**
     * Same dot check and file name as videoSelecting(Uri), with the path already known.
     */
    public void videoSelecting(Uri uri, String realPath) {
        if(!realPath.contains(".")){
            Toast.makeText(getContext(), "Please download your video and try to upload again!", Toast.LENGTH_LONG).show();
        }else {
            String extension = realPath.substring(realPath.lastIndexOf('.'));
            String videoFilename = UUID.randomUUID().toString() + extension;
            try {
                startUploadVideo(uri, realPath, videoFilename);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks the file up in the external video store by its DATA path; a hit gives a content URI
     * ending in the row id, so id 42 gives ".../video/media/42". Otherwise an existing file is
     * inserted as a new row and that row's URI is returned, while a missing file gives null. The
     * cursor is closed on both paths.
     */
    public static Uri getVideoContentUri(Context context, File videoFile) {
        Uri uri = null;
        String filePath = videoFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Video.Media._ID },
                MediaStore.Video.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            uri = Uri.withAppendedPath(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (cursor != null) cursor.close();
            if (videoFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, filePath);
                uri = context.getContentResolver().insert(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        return uri;
    }

    /**
     * Videos go out as ADD_PENDING_MESSAGE, while photos and documents use
     * ADD_GROUP_PENDING_MESSAGE. Both the message and the upload task are skipped when no service
     * is bound.
     */
    private void startUploadVideo(Uri videoUri, String realPath, String fileName) throws IOException {
        ArrayList<FileUploadModel> fileList = new ArrayList<>();
        FileUploadModel model = new FileUploadModel();
        // A single model at index 0 describes the video, carrying both its content URI and its
        // file path.
        model.PhotoIndex = 0;
        model.PhotoUri = videoUri;
        model.PhotoUrl = realPath;
        model.isInProcess = true;
        model.isPicture = false;
        model.isVideo = true;
        model.uploadFromChat = true;
        model.FileName = fileName;
        // Thumbnail path that FileUtils builds from the video URI.
        model.TumbnailUri = FileUtils.getThumbnailPathForLocalFile(getActivity(), videoUri);
        fileList.add(model);
        if (globApp.getService() != null) {
            try {
                String category;
                if (chatActivityI.getContact().CompanyId > 0) {
                    category = "ChatcompanyAndroid";
                } else if (chatActivityI.getContact().ProductId > 0) {
                    category = "ChatproductAndroid";
                } else {
                    category = "ChatuserAndroid";
                }
                globApp.GAChat(category, "Files shared", "Group");
                Message msg = Message.obtain(null, MelrerioChatHelper.ADD_PENDING_MESSAGE);
                msg.getData().putSerializable("message", fileList);
                msg.getData().putSerializable("contact", chatActivityI.getContact());
                globApp.getService().send(msg);
            } catch (RemoteException e) {

            }
            UploadFileAsyncTask(fileList);
        }

    }

    private void startUploadDocument(Uri uri) {
        ArrayList<FileUploadModel> fileList = new ArrayList<>();

        File file;
        String path = FileUtils.getPath(getContext(), uri);

        // Local paths are used directly. Otherwise the provider is queried for display name and
        // size. The cursor and indexes are kept in fields because downloadFileFromDrive reads them.
        if (path != null && FileUtils.isLocal(path)) {
            file = new File(path);
        } else {
            String URIpath = uri.toString();
            returnCursor = getActivity().getContentResolver().query(uri, null, null, null, null);
            nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
            returnCursor.moveToFirst();
            // The extension comes from the last dot in the URI's last segment (empty when it has
            // none) and is appended only in the first provider branch.
            String extension = com.elrelix.utils.FileUtils.getExtension(URIpath.substring(URIpath.lastIndexOf("/") + 1));
            // Files from the skydrive authority are looked for in Downloads under their display
            // name plus the extension. When the file is absent, downloadFileFromDrive starts a
            // background copy, and the same path is taken at once without waiting for the copy to
            // finish.
            if (URIpath.contains("com.microsoft.skydrive")) {
                file = downloadsFile(returnCursor.getString(nameIndex) + extension);

                if (!file.exists()) {
                    downloadFileFromDrive(extension, uri);
                    file = downloadsFile(returnCursor.getString(nameIndex) + extension);
                }
            } else if (URIpath.contains("com.google.android")) {
                // Files from com.google.android authorities use the display name as it is, with no
                // extension added.
                file = downloadsFile(returnCursor.getString(nameIndex));

                if (!file.exists()) {
                    downloadFileFromDrive("", uri);
                    file = downloadsFile(returnCursor.getString(nameIndex));
                }
            } else {
                // For other providers, the first column of the full projection is read as a file
                // path.
                file = new File(returnCursor.getString(0));
            }
            returnCursor.close();
        }
        // Clears the preview row before the new attachment is queued.
        chatGroupPostImagesLayout.removeAllViews();
        FileUploadModel model = new FileUploadModel();
        model.PhotoIndex = 0;
        model.PhotoUri = uri;
        model.isInProcess = true;
        model.isPicture = false;
        model.DocumentFile = file;
        // The upload name is the local file's own name, unlike photos and videos, which get UUID
        // names.
        model.FileName = model.DocumentFile.getName();

        fileList.add(model);
        if (globApp.getService() != null) {
            try {
                String category;
                if (chatActivityI.getContact().CompanyId > 0) {
                    category = "ChatcompanyAndroid";
                } else if (chatActivityI.getContact().ProductId > 0) {
                    category = "ChatproductAndroid";
                } else {
                    category = "ChatuserAndroid";
                }
                globApp.GAChat(category, "Files shared", "Group");
                Message msg = Message.obtain(null, MelrerioChatHelper.ADD_GROUP_PENDING_MESSAGE);
                msg.getData().putSerializable("message", fileList);
                msg.getData().putSerializable("contact", chatActivityI.getContact());
                globApp.getService().send(msg);
            } catch (RemoteException e) {

            }
            UploadFileAsyncTask(fileList);
        }

    }

    /**
     * Resolves a name inside the public Downloads folder. The file is kept only if its canonical
     * path stays inside that folder; otherwise, or if canonicalisation fails, only the last part
     * of the name is used, so "../x.pdf" becomes Downloads/x.pdf. A null name becomes the text
     * "null" through String.valueOf.
     */
    private File downloadsFile(String fileName) {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String name = String.valueOf(fileName);
        File file = new File(downloads, name);
        try {
            if (file.getCanonicalPath().startsWith(downloads.getCanonicalPath() + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new File(downloads, new File(name).getName());
    }

    /**
     * The target name is read from returnCursor before the task starts, so the caller's cursor
     * must still be open. The copy itself runs on an AsyncTask in 8 KiB chunks and closes both
     * streams in finally, logging any IOException.
     */
    public void downloadFileFromDrive(String extension, Uri uri) {
        final File target = downloadsFile(returnCursor.getString(nameIndex) + extension);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                InputStream inputStream = null;
                FileOutputStream out = null;
                byte[] buffer = new byte[8192];

                try {
                    inputStream = getActivity().getContentResolver().openInputStream(uri);
                    out = new FileOutputStream(target);
                    int read;
                    while ((read = inputStream.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (inputStream != null) inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }.execute();
    }

    /**
     * Image-store counterpart of getVideoContentUri. It returns the row URI for an indexed file,
     * inserts a row for an unindexed file that exists, and returns null otherwise.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        Uri uri = null;
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            uri = Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (cursor != null) cursor.close();
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                uri = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        return uri;
    }

    /**
     * When hasImageCaptureBug() holds, camera results are read from ImageCaptureBugPath, with a
     * toast when it is empty. All other results read "select_result": a single path is first tried
     * as a video and falls back to a single photo when that throws, several paths go to
     * StartUploadingPhotos, and an empty list does nothing. Any other exception is logged.
     */
    @SuppressLint("NewApi")
    public void ImageSelecting(Intent resultData, int type) {

        try {
            if (type == PhotoHelper.CAMERA_PICTURE
                    && PhotoHelper.hasImageCaptureBug()) {

                if (!TextUtils.isEmpty(ImageCaptureBugPath)) {
                    StartUploadSinglePhoto(null);

                } else {
                    Toast toast = Toast
                            .makeText(
                                    getActivity(),
                                    "Sorry!!! We have problem with the image that you capture.",
                                    Toast.LENGTH_LONG);
                    toast.show();
                }
            } else {
                if (resultData == null) {
                    return;
                }
                mSelectPath = resultData.getStringArrayListExtra("select_result");
                if (mSelectPath.size() == 1) {
                    try {
                        Uri uri = Uri.parse(mSelectPath.get(0));
                        videoSelecting(uri);
                    } catch (Exception e) {
                        StartUploadSinglePhoto(getImageContentUri(getContext(), new File(mSelectPath.get(0))));
                    }
                } else if (mSelectPath.size() > 1) {
                    StartUploadingPhotos();
                }
            }

        } catch (Exception ex) {
            Log.e("onActivityResult", ex + "");
        }
    }

    /**
     * Asks the media scanner to index the file.
     */
    private void refreshGallery(File file) {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        getActivity().sendBroadcast(mediaScanIntent);
    }

    /**
     * Names the upload "<random UUID>.<text after the last dot of mSelectPath's first entry>", so
     * "/x/IMG_1.jpg" gives "<uuid>.jpg". A non-null URI gets its thumbnail from PhotoHelper. A
     * null URI means the camera file at ImageCaptureBugPath is decoded and used instead.
     */
    private void StartUploadSinglePhoto(Uri url) throws IOException {
        chatGroupPostImagesLayout.removeAllViews();
        ArrayList<FileUploadModel> fileList = new ArrayList<>();
        getActivity().getContentResolver();
        FileUploadModel model = new FileUploadModel();
        model.FileName = UUID.randomUUID().toString() + "." + mSelectPath.get(0).substring((mSelectPath.get(0).lastIndexOf(".") + 1));
        model.PhotoIndex = 0;
        Log.d("uploadFile", "selected photo " + url);
        if (url != null) {

            model.PhotoUri = url;
            model = PhotoHelper.getImageTumbnail(model, (MelrerioApplication) globApp);


            Log.d("uploadFile", "name is " + model.FileName);
        } else {
            // Decoded with 1000 by 1000 as the size limits passed to PhotoHelper.decodeFile, then
            // saved as the thumbnail.
            Bitmap b = PhotoHelper.decodeFile(ImageCaptureBugPath, 1000, 1000);
            model.TumbnailUri = PhotoHelper.saveTumbnailBitmap(model.FileName, b);
            ExifInterface exif = new ExifInterface(ImageCaptureBugPath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            model.Orientation = 0;

            // The EXIF rotation becomes degrees for the upload; flipped or unknown orientations
            // keep 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    model.Orientation = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    model.Orientation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    model.Orientation = 270;
                    break;

            }
            model.PhotoUrl = ImageCaptureBugPath;
            // Cleared so that the next capture starts without a stale path.
            ImageCaptureBugPath = "";
        }
        model.isInProcess = true;
        model.isPicture = true;
        Log.d("uploadFile", "before adding the model");
        fileList.add(model);
        if (globApp.getService() != null) {
            try {
                String category;
                if (chatActivityI.getContact().CompanyId > 0) {
                    category = "ChatcompanyAndroid";
                } else if (chatActivityI.getContact().ProductId > 0) {
                    category = "ChatproductAndroid";
                } else {
                    category = "ChatuserAndroid";
                }
                globApp.GAChat(category, "Files shared", "Group");
                Message msg = Message.obtain(null, MelrerioChatHelper.ADD_GROUP_PENDING_MESSAGE);
                msg.getData().putSerializable("message", fileList);
                msg.getData().putSerializable("contact", chatActivityI.getContact());
                globApp.getService().send(msg);
            } catch (RemoteException e) {

            }
            UploadFileAsyncTask(fileList);
        }

    }

    /**
     * Builds one model per selected path, indexed 0, 1, 2 and so on in selection order, and sends
     * them all in one ADD_GROUP_PENDING_MESSAGE and one upload task. An empty selection sends
     * nothing.
     */
    private void StartUploadingPhotos() {
        ArrayList<FileUploadModel> fileList = new ArrayList<>();
        chatGroupPostImagesLayout.removeAllViews();
        for (int i = 0; i < mSelectPath.size(); i++) {
            FileUploadModel model = new FileUploadModel();
            model.FileName = UUID.randomUUID().toString() + "." + mSelectPath.get(i).substring((mSelectPath.get(i).lastIndexOf(".") + 1));
            model.PhotoIndex = i;
            model.PhotoUri = getImageContentUri(getContext(), new File(mSelectPath.get(i)));


            model.isLoaded = false;
            model = PhotoHelper.getImageTumbnail(model, (MelrerioApplication) globApp);
            model.isInProcess = true;
            model.isPicture = true;

            fileList.add(model);

        }
        if (mSelectPath.size() > 0) {
            if (globApp.getService() != null) {
                try {
                    String category;
                    if (chatActivityI.getContact().CompanyId > 0) {
                        category = "ChatcompanyAndroid";
                    } else if (chatActivityI.getContact().ProductId > 0) {
                        category = "ChatproductAndroid";
                    } else {
                        category = "ChatuserAndroid";
                    }
                    globApp.GAChat(category, "Files shared", "Group");
                    Message msg = Message.obtain(null, MelrerioChatHelper.ADD_GROUP_PENDING_MESSAGE);
                    msg.getData().putSerializable("message", fileList);
                    msg.getData().putSerializable("contact", chatActivityI.getContact());
                    globApp.getService().send(msg);
                } catch (RemoteException e) {

                }
                UploadFileAsyncTask(fileList);
            }
        }
    }

    /**
     * Starts UploadFileAsyncTask with this fragment as its callback object, so finished files come
     * back through onFinishUploadFile.
     */
    private void UploadFileAsyncTask(ArrayList<FileUploadModel> model) {
        UploadFileAsyncTask fileUpload = new UploadFileAsyncTask(this, globApp);
        fileUpload.execute(model);

    }

    /**
     * The recents, search, group-creation, settings, tab and list-paging callbacks have empty
     * bodies in this fragment.
     */
    @Override
    public void notifyChatRecentsDatasetChange(ArrayList<ChatUserViewModel> users) {

    }

    @Override
    public void updateChatRecentUsers(ArrayList<ChatUserViewModel> recentUsers) {

    }

    /**
     * A non-null userId means a member has left: each matching member gets a local MessageType 5
     * notice, and the member list itself is kept as it is. With a null userId, users replaces the
     * list minus the logged-in user, so for users with ids 5, 7 and 9 and a logged-in id of 5, the
     * list holds 7 and 9.
     */
    @Override
    public void updateGroupChatUsers(ArrayList<ChatUserClientView> users, Integer userId) {

        if (userId != null) {
            Log.d("NotifyLeaveNew", "user " + userId);
            // add a "left the group chat" message for the user who left
            for (ChatUserClientView leaver : data.groupChatUserList != null ? data.groupChatUserList : new ArrayList<ChatUserClientView>()) {

                if (leaver.UserId == userId) {
                    ChatUserViewModel contact = new ChatUserViewModel();
                    contact.Active = leaver.Active;
                    contact.ActiveFrom = leaver.ActiveFrom;
                    contact.CGroupList = leaver.CGroupList;
                    contact.FirstName = leaver.FirstName;
                    contact.FullName = leaver.FullName;
                    contact.GroupId = leaver.GroupId.toString();
                    contact.IsGroup = leaver.IsGroup;
                    contact.IsOwner = leaver.IsOwner;
                    contact.IsRegister = leaver.IsRegister;
                    contact.LastActivityInt = leaver.LastActivityInt;
                    contact.NumUnread = leaver.NumUnread;
                    contact.ProfileId = leaver.ProfileId;
                    contact.ProfilePicture = leaver.ProfilePicture;
                    contact.Status = leaver.Status;
                    contact.UserId = leaver.UserId;
                    contact.UserListName = leaver.UserListName;
                    contact.VideoId = leaver.VideoId;

                    ChatMessageModel messageModel = new ChatMessageModel();
                    messageModel.Content = leaver.FullName + " left the group chat...";
                    messageModel.MessageId = UUID.randomUUID();
                    // IsSend 2 is also the value updateMessage's action 0 sets when it swaps in
                    // the new id.
                    messageModel.IsSend = 2;
                    // The value is in 100-nanosecond ticks. Milliseconds × TICKS_PER_MILLISECOND
                    // gives ticks, and TICKS_AT_EPOCH is the .NET DateTime tick count at the Unix
                    // epoch. For example, currentTimeMillis() = 1 gives 621,355,968,000,010,000.
                    messageModel.TimeOfSendingI = (System.currentTimeMillis() * Helper.TICKS_PER_MILLISECOND) + Helper.TICKS_AT_EPOCH;
                    messageModel.User = contact;
                    messageModel.Attachments = new ArrayList<UploadFile>();
                    messageModel.MessageType = 5;
                    data.chatGroupWindowAdapter.add(messageModel);
                }
            }

        } else {
            Log.d("updateGroupChatUsers", " number is " + users.size());

            // An existing list is cleared in place, so data keeps the same list object.
            if (data.groupChatUserList != null)
                data.groupChatUserList.clear();
            else
                data.groupChatUserList = new ArrayList<>();


            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).UserId != globApp.getUserLoggedInfo().Id) {
                    data.groupChatUserList.add(users.get(i));

                }
            }
        }

        processUserAction();
    }

    /**
     * Applies a rename only for this group. The decoded name is shown; if unescaping throws
     * StringIndexOutOfBoundsException, Html.fromHtml is used instead, and the raw name is shown
     * when that leaves nothing.
     */
    @Override
    public void updateGroupName(UUID groupId, String name) {
        if (chatActivityI.getContact().GroupId.equals(groupId.toString())) {
            chatActivityI.getContact().FullName = name;
            try {
                txtGroupTitle.setText(StringEscapeUtils.unescapeHtml4(name));
            } catch (StringIndexOutOfBoundsException e) {
                String rename = Html.fromHtml(name).toString();
                txtGroupTitle.setText(TextUtils.isEmpty(rename) ? name : rename);
            }

        }
    }

    /**
     * Drops the picture from the disc cache, the memory cache and the Fresco pipeline, so the next
     * load fetches it again; groupId is not checked.
     */
    @Override
    public void updateGroupPicture(UUID groupId, String pictureUrl) {


        File imageFile = ImageLoader.getInstance().getDiscCache().get(pictureUrl);
        if (imageFile.exists()) {
            imageFile.delete();
        }
        MemoryCacheUtils.removeFromCache(pictureUrl, ImageLoader.getInstance().getMemoryCache());
        Fresco.getImagePipeline().evictFromCache(Uri.parse(pictureUrl));

    }

    /**
     * Ends the host activity, whichever group id is passed.
     */
    @Override
    public void closeGroupChatWindow(UUID groupId) {
        getActivity().finish();
    }

    @Override
    public void openGroupChatWindow(String groupId, ChatUserViewModel users) {

    }

    /**
     * Replies carrying another sessionId are ignored. The first reply replaces the adapter's
     * content and shows the list; later replies are older pages and go to the top. A batch of
     * fewer than 20 messages is treated as the last page: hasMore becomes false, so the scroll
     * listener stops asking, and the load-more row goes.
     */
    @Override
    public void updateCommunication(ArrayList<ChatMessageModel> messages, String localSessionId) {
        Log.d("UPDATE_COMMUNICATION", "updateCommunication - implementation" + messages.size());
        if (!sessionId.equals(localSessionId)) {

            Log.d("UPDATE_COMMUNICATION", "wrong chat load avoided 1");
        } else if (data.firstTimeLoad) {

            data.firstTimeLoad = false;
            data.chatGroupWindowAdapter.clear();
            data.chatGroupWindowAdapter.addAll(messages);
            chatGroupWindowListView.setVisibility(View.VISIBLE);
            progressGroupWindowBar.setVisibility(View.GONE);

            if (messages.size() < 20) {
                chatGroupWindowListView.removeHeaderView(header);

                data.hasMore = false;
                if (chatActivityI.getContact().ProductId == 7503 && chatActivityI.getContact().GroupOwnerId == globApp.getLoggedUserId()) {

                    chatGroupWindowListView.addHeaderView(supportTeamHeader);
                }
            }
            data.loading = false;
        } else {
            if (messages.size() < 20) {

                data.hasMore = false;
                chatGroupWindowListView.removeHeaderView(header);
                if (chatActivityI.getContact().ProductId == 7503 && chatActivityI.getContact().GroupOwnerId == globApp.getLoggedUserId()) {
                    chatGroupWindowListView.addHeaderView(supportTeamHeader);
                }
            }
            if (messages.size() > 0) {

                // Inserting from the end at index 0 keeps the batch in order: m1, m2, m3 are
                // inserted as m3, m2, m1 and end up as m1, m2, m3 before the old first message.
                // Change notifications wait for the single refresh below.
                data.chatGroupWindowAdapter.setNotifyOnChange(false);
                for (int i = messages.size() - 1; i >= 0; i--)
                    data.chatGroupWindowAdapter.insert(messages.get(i), 0);
                // The view that was first on screen moves down by the batch size: with 20 new
                // messages and position 1 visible, it is now at 21, and its old top offset is
                // reused.
                final int positionToSave = (messages.size() + chatGroupWindowListView.getFirstVisiblePosition());
                View v = chatGroupWindowListView.getChildAt(0);

                final int top = (v == null) ? 0 : v.getTop();
                data.chatGroupWindowAdapter.notifyDataSetChanged();
                chatGroupWindowListView.post(new Runnable() {
                    public void run() {
                        // keep the previously visible item in place after prepending
                        chatGroupWindowListView.setSelectionFromTop(positionToSave, top);

                    }
                });

                chatGroupWindowListView.post(new Runnable() {
                    public void run() {
                        chatGroupWindowListView.setSelectionFromTop(positionToSave, top);
                    }
                });
                // The pre-draw listener cancels each frame until the list's first visible position
                // equals the saved one, then removes itself, so the jump back to the old spot
                // isn't drawn.
                chatGroupWindowListView.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                if (chatGroupWindowListView.getFirstVisiblePosition() == positionToSave) {
                                    chatGroupWindowListView.getViewTreeObserver().removeOnPreDrawListener(this);
                                    return true;
                                }
                                return false;
                            }
                        });
            }
            data.loading = false;
        }
    }

    /**
     * Accepts only messages for this group. The MessageId scan ends early by setting i past the
     * last index; a message with an unknown id is appended, and the list scrolls to its last row.
     */
    @Override
    public void addMessage(ChatMessageModel message) {
        if (data != null && chatActivityI.getContact().GroupId.equals(message.GroupId.toString())) {
            if (data.chatGroupWindowAdapter != null) {
                boolean exist = false;
                for (int i = 0; i < data.chatGroupWindowAdapter.getCount(); i++) {

                    ChatMessageModel m = data.chatGroupWindowAdapter.getItem(i);

                    if (m.MessageId.equals(message.MessageId)) {

                        exist = true;
                        i = data.chatGroupWindowAdapter.getCount();
                    }
                }
                if (!exist) {
                    data.chatGroupWindowAdapter.add(message);
                    chatGroupWindowListView.setSelection(chatGroupWindowListView.getCount() - 1);
                }
            }
        }
    }

    @Override
    public void updateMessage(int typeAction, ChatOfflineMessageItem message, String newMessageId, String messageId, ChatMessageModel model) {
        Log.d("Melrerio", "updateMessage typeAction:" + typeAction);
        // Action 0 replaces the temporary MessageId with newMessageId and copies the send time.
        // Action 1 removes by id string. Action 2 removes the given model. Action 3 clears the
        // resend flag. Other values are ignored.
        switch (typeAction) {
            case 0:
                for (int i = 0; i < data.chatGroupWindowAdapter.getCount(); i++) {
                    // Matching uses the id held in the offline item, the one the message had
                    // before newMessageId replaces it; only the first match is changed.
                    if (data.chatGroupWindowAdapter.getItem(i).MessageId.equals(message.messageModel.MessageId)) {
                        data.chatGroupWindowAdapter.getItem(i).IsSend = 2;
                        data.chatGroupWindowAdapter.getItem(i).MessageId = UUID.fromString(newMessageId);
                        data.chatGroupWindowAdapter.getItem(i).TimeOfSendingI = message.messageModel.TimeOfSendingI;
                        data.chatGroupWindowAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            case 1:
                for (int i = 0; i < data.chatGroupWindowAdapter.getCount(); i++) {
                    // Here the id arrives as a string and is compared with the string form of each
                    // MessageId.
                    if (data.chatGroupWindowAdapter.getItem(i).MessageId.toString().equals(messageId)) {
                        data.chatGroupWindowAdapter.remove(data.chatGroupWindowAdapter.getItem(i));
                        data.chatGroupWindowAdapter.notifyDataSetChanged();

                        break;
                    }
                }
                break;
            case 2:
                data.chatGroupWindowAdapter.remove(model);
                data.chatGroupWindowAdapter.notifyDataSetChanged();
                break;
            case 3:
                for (int i = 0; i < data.chatGroupWindowAdapter.getCount(); i++) {
                    if (data.chatGroupWindowAdapter.getItem(i).MessageId.equals(message.messageModel.MessageId)) {
                        data.chatGroupWindowAdapter.getItem(i).isOfflineMessageBeingResent = false;
                        data.chatGroupWindowAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void notifySearch(ArrayList<ChatUserViewModel> searchUsers) {

    }

    /**
     * Type 0 just ends the activity. Type 1 first sets RESULT_OK with this group's id under
     * removeContactGroupId, then ends it.
     */
    @Override
    public void manageChatGroup(int type) {
        switch (type) {
            case 0:
                getActivity().finish();
                break;
            case 1:
                Log.d("leaveGroup", "implementation on chatHelper");
                Intent resultIntent = new Intent();
                resultIntent.putExtra("removeContactGroupId", chatActivityI.getContact().GroupId);
                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void createGroupChat(ChatUserViewModel model) {

    }

    /**
     * Adds each incoming user whose UserId is not yet in the list. Because the list grows as the
     * loop runs, a user who appears twice in the incoming list is added once. The list must
     * already exist.
     */
    @Override
    public void addNewGroupChatUsers(ArrayList<ChatUserClientView> users) {
        for (ChatUserClientView user : users) {
            boolean exists = false;
            for (ChatUserClientView oldUser : data.groupChatUserList) {
                if (user.UserId == oldUser.UserId)
                    exists = true;
            }
            if (!exists)
                data.groupChatUserList.add(user);
        }
    }

    /**
     * Removes the first member with that id from both the list and the open dialog's adapter. The
     * break right after the removal also ends the for-each before its iterator would meet the
     * changed list.
     */
    @Override
    public void removeUserGroupChat(int removeUserId) {
        for (ChatUserClientView user : data.groupChatUserList) {
            if (user.UserId == removeUserId) {
                data.groupChatUserList.remove(user);
                if (chatGroupPeopleListAdapter != null) {
                    chatGroupPeopleListAdapter.remove(user);
                    chatGroupPeopleListAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * Reacts only to a change of state. Reaching Connected while the first history load is still
     * pending hides the spinner and resends the requests through refreshChat. The activity is told
     * about every change.
     */
    @Override
    public void toggleInternetConnection(ConnectionState connectionState) {
        if (connectionState != lastConnectionState) {
            if (connectionState == ConnectionState.Connected && data.firstTimeLoad) {
                progressGroupWindowBar.setVisibility(View.GONE);
                refreshChat();
            }
            chatActivityI.toggleInternetConnection();
            lastConnectionState = connectionState;
        }
    }

    /**
     * The first two items are hidden by index for contacts with a CompanyId or ProductId, so this
     * depends on the item order in menu_activity_chat_group.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_activity_chat_group, menu);

        if (chatActivityI.getContact().CompanyId > 0 || chatActivityI.getContact().ProductId > 0) {
            menu.getItem(0).setVisible(false);
            menu.getItem(1).setVisible(false);
        }
    }

    /**
     * Collapses the emoji panel first, whichever item was chosen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        emojicons.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        btnchatShowEmoji.setSelected(false);
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                if(txtGroupChatSendMessage.getText().toString() != "" && globApp instanceof MelrerioApplication)
                    ((MelrerioApplication)globApp).setChatText(txtGroupChatSendMessage.getText().toString(), chatActivityI.getContact().GroupId);
                getActivity().onBackPressed();
                Helper.closeKeyboard(getActivity(), getActivity().getCurrentFocus());

                handled = true;
                break;
            case R.id.action_video:

                if (chatActivityI.getContact().IsActive) {
                    // isAudioCall is set before any check, because the permission and overlay
                    // results read it later. From Marshmallow on, the chain runs through the
                    // overlay, then camera and microphone, then the call.
                    isAudioCall = false;
                    if (data.groupChatUserList == null) {

                        Toast.makeText(getContext(), "Please wait until chat list is loaded.", Toast.LENGTH_SHORT).show();
                    } else {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkDrawOverlayPermission();
                        } else
                            videoCallGroup();
                    }
                }
                handled = true;
                break;
            case R.id.action_call:
                if (chatActivityI.getContact().IsActive) {
                    // Same chain as the video item, with isAudioCall set to true.
                    isAudioCall = true;
                    if (data.groupChatUserList == null) {
                        Toast.makeText(getContext(), "Please wait until chat list is loaded.", Toast.LENGTH_SHORT).show();
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            checkDrawOverlayPermission();

                        } else
                            audioCallGroup();
                    }
                }

                handled = true;
                break;
            case R.id.action_options:

                // The options dialog opens only with a network connection.
                if (NetworkUtil.getInternetStatus(getContext())) {
                    showOptionsDialog();
                } else
                    Toast.makeText(getContext(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();

                handled = true;
                break;
            case R.id.action_chat:
                getActivity().onBackPressed();

                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * onStartTask, onFinishTask, onCancelTask and onError are left empty; a finished file is
     * handled in onFinishUploadFile.
     */
    @Override
    public void onStartTask() {

    }

    @Override
    public void onFinishTask(String result) {

    }

    /**
     * Searches from the newest message backwards for an attachment named result, marks it uploaded
     * and refreshes the view on the main thread. When that was the last outstanding attachment of
     * its message, the message is sent, and the labelled break stops at the first match. With
     * three attachments, the third to finish triggers the send.
     */
    @Override
    public void onFinishUploadFile(PhotoTumb photo, String result) {

        outer:
        for (int i = data.chatGroupWindowAdapter.getCount() - 1; i >= 0; i--) {
            ChatMessageModel chatMessageModel = data.chatGroupWindowAdapter.getItem(i);
            ArrayList<UploadFile> attachmentsList = chatMessageModel.Attachments;

            if (attachmentsList.size() > 0) {
                for (UploadFile uploadFile : attachmentsList) {
                    if (uploadFile.FileName.equals(result)) {
                        ChatUserViewModel contact = chatActivityI.getContact();
                        uploadFile.IsUploaded = true;
                        final ImageView imageViewShowingUploadedImage = (ImageView) chatGroupWindowListView.findViewWithTag(result);
                        if(getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (imageViewShowingUploadedImage != null) {
                                        imageViewShowingUploadedImage.setImageAlpha(255);
                                    }
                                    data.chatGroupWindowAdapter.notifyDataSetChanged();
                                }
                            });
                        }

                        if(areAllAttachmentsUploaded(attachmentsList)) {
                            sendGroupPendingMessage(chatMessageModel, contact);
                        }
                        break outer;
                    }
                }
            }

        }
        // After the search, the photo is handed to PhotoHelper.savePicToSolDirectory, and the
        // CameraActivity file named in fileToDelete is removed and the gallery rescanned.
        PhotoHelper.savePicToSolDirectory(photo.fileUrl, photo.FileName, getActivity());
        if (!TextUtils.isEmpty(fileToDelete)) {
            File temp = new File(fileToDelete);
            if (temp.exists())
                temp.delete();
            PhotoHelper.refreshGallery(temp, getActivity());
        }

    }

    /**
     * True when exactly one attachment is uploaded: [true, false, false] gives true, and [true,
     * true] gives false.
     */
    private boolean isThisFirstAttachmentUploaded(ArrayList<UploadFile> attachments) {
        byte uploadedAttachmentCount = 0;
        for (UploadFile attachment : attachments) {
            if(attachment.IsUploaded) {
                uploadedAttachmentCount++;
            }
        }
        return uploadedAttachmentCount == 1;
    }

    /**
     * An empty list counts as all uploaded.
     */
    private boolean areAllAttachmentsUploaded(ArrayList<UploadFile> attachments) {
        for (UploadFile attachment : attachments) {
            if(!attachment.IsUploaded) {
                return false;
            }
        }
        return true;
    }

    /**
     * IsSend becomes 1 just before the message is posted; without a service nothing is sent and
     * IsSend stays as it was.
     */
    private void sendGroupPendingMessage(ChatMessageModel chatMessageModel, ChatUserViewModel contact) {
        if (globApp.getService() != null) {
            try {
                chatMessageModel.IsSend = 1;
                Message msg = Message.obtain(null, MelrerioChatHelper.SEND_GROUP_PENDING_MESSAGE);
                msg.getData().putSerializable("message", chatMessageModel);
                msg.getData().putSerializable("contact", contact);
                globApp.getService().send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCancelTask() {

    }

    @Override
    public void onError(Exception ex) {

    }

    /**
     * State that survives a rebuilt view through onRetainNonConfigurationInstance. Its fields are
     * set in onCreateView or by the service callbacks.
     */
    private class DataToSave {



        /**
         * Becomes false once a batch of fewer than 20 messages arrives, after which the scroll
         * listener stops requesting older pages.
         */
        boolean hasMore;

        /**
         * True while a history request is outstanding, which keeps the scroll listener from
         * sending a second one.
         */
        boolean loading;
        boolean firstTimeLoad; //true when no messages have been send/received before

        /**
         * Holds the messages in display order, oldest first: updateCommunication prepends older
         * pages and addMessage appends new ones.
         */
        ChatGroupWindowAdapter chatGroupWindowAdapter;
        /**
         * Null until updateGroupChatUsers first runs, so null means not loaded and empty means
         * there are no other members. The logged-in user is left out.
         */
        ArrayList<ChatUserClientView> groupChatUserList;
    }



    // UI elements
    private GifImageView progressGroupWindowBar;
    private EmojiconEditText txtGroupChatSendMessage;
    private ImageButton btnGroupChatSend;
    private ListView chatGroupWindowListView;
    /**
     * Preview row that the photo and document uploads clear before queuing.
     */
    private LinearLayout chatGroupPostImagesLayout;
    /**
     * header is the load-more row; supportTeamHeader exists only for ProductId 7503.
     */
    private View header, supportTeamHeader;

    // global variables
    private ChatApplication globApp;
    /**
     * Host activity cast in onCreateView. getContact() is read again at each use, so changes such
     * as a new FullName or MN are seen at once.
     */
    private ChatActivityI chatActivityI;

    public void setTumbnailPhoto(final String FileName) {

    }

    /**
     * Adds the first name of the member with this id, then redraws the label. Names are compared
     * as text, so two members called Ann share one entry. Nothing happens until the member list
     * has loaded.
     */
    public void setTyping(int userId, String groupId){
        if(chatActivityI.getContact().GroupId.equals(groupId)){
            if(data.groupChatUserList != null){
                for (ChatUserClientView grMember: data.groupChatUserList) {
                    if(grMember.UserId == userId ){
                        if(!typingNameList.contains(grMember.FirstName))
                        typingNameList.add(grMember.FirstName);
                    }
                }
                setUpTypingText(typingNameList);
            }
        }
    }

    /**
     * Removes that member's first name and redraws; with two members called Ann, one of them
     * stopping removes the shared entry.
     */
    public void clearTyping(int userId, String groupId){
        if(chatActivityI.getContact().GroupId.equals(groupId)){
            if(data.groupChatUserList != null){
                for (ChatUserClientView grMember: data.groupChatUserList) {
                    if(grMember.UserId == userId ){
                        if(typingNameList.contains(grMember.FirstName))
                            typingNameList.remove(grMember.FirstName);
                    }
                }
                setUpTypingText(typingNameList);
            }
        }
    }

    /**
     * An empty list hides the label, and ["Ann"] gives "Ann is typing...". ["Ann", "Bo"] gives
     * "Ann and Bo are typing...", and four names give "Ann, Bo and 2 are typing...".
     */
    public void setUpTypingText(List<String> typers) {
        String result = "";
        txtTyping.setVisibility(View.VISIBLE);
        switch (typers.size()) {
            case 0:
                txtTyping.setVisibility(View.GONE);
                break;
            case 1:
                result = typers.get(0) + " is typing...";
                break;
            case 2:
                result = typers.get(0) + " and " + typers.get(1) + " are typing...";
                break;
            default:
                result = typers.get(0) + ", " + typers.get(1) + " and " + (typers.size()-2) + " are typing...";
        }
        txtTyping.setText(result);
    }


    @Override
    public void startSettingsActivity(ChatNotificationsSettings chatSettings) {

    }

    /**
     * Stores the new mute flag for this group only; the options dialog reads it the next time it
     * opens.
     */
    @Override
    public void updateChatConversationMute(UUID chatId, Boolean mute) {
            if(chatActivityI.getContact().GroupId.equals(chatId.toString())){
                chatActivityI.getContact().MN = mute;
            }
    }

    @Override
    public void changeChatStatus(int status) {

    }

    @Override
    public void updateChatConversationBlock(UUID groupId, Boolean myBlock, Boolean hisBlock) {

    }

    /**
     * Has the activity rebuild the options menu.
     */
    @Override
    public void notifyTvDevice(boolean reset) {
        getActivity().invalidateOptionsMenu();
    }

    /**
     * No command is handled here, and the result is always null.
     */
    @Override
    public JsonElement executeCommand(ChatTVCommands command, JsonElement commandData) {
        return null;
    }

    /**
     * Repeats onResume's service steps: the active chat, the first history request while
     * firstTimeLoad is true, the adapter's service and the listener registration. Unlike onResume,
     * it starts nothing when no service is bound.
     */
    @Override
    public void refreshChat() {

        if (globApp.getService() != null) {
            try {



                Message msg = Message.obtain(null, MelrerioChatHelper.SET_ACTIVE_CHAT);
                msg.getData().putString("groupId", chatActivityI.getContact().GroupId);
                msg.getData().putBoolean("isGroup", chatActivityI.getContact().IsGroup);
                globApp.getService().send(msg);
            } catch (RemoteException e) {
            }
        }

        Log.d("UPDATE_COMMUNICATION", "before messenger");

        if (globApp.getService() != null && data != null && data.firstTimeLoad) {
            try {
                Log.d("UPDATE_COMMUNICATION", "messenger");
                Message msg = Message.obtain(null, MelrerioChatHelper.UPDATE_GROUP_COMMUNICATION);
                msg.getData().putString("groupId", chatActivityI.getContact().GroupId);

                msg.getData().putInt("userId", chatActivityI.getContact().UserId);
                msg.getData().putString("localSessionId", sessionId);
                globApp.getService().send(msg);
            } catch (RemoteException e) {
            }
        }
        data.chatGroupWindowAdapter.setmService(globApp.getService());
        globApp.setChatHelperListener(this);
    }
    /**
     * The chat user held by the application's singleton.
     */
    protected ChatUserViewModel getMe() {

        return ChatApplication.getInstance().getMyChatUser();
    }

    @Override
    public void getChatUserInfo(ChatUserViewModel user) {

    }

    @Override
    public void updateChatGroupsTab(ArrayList<ChatUserViewModel> items, int pageIndex, int groupsCount) {

    }

    @Override
    public void updateChatContactsTab(ArrayList<ChatUserViewModel> items, int pageIndex, int contactsCount) {

    }

    @Override
    public void notifyChatListGetNewPageFailed(ChatListType type, int pageIndex) {

    }

    /**
     * Passes the device on to refreshCallOptionsList.
     */
    @Override
    public void changeTvDeviceStatus(ChatUserTvDevicesModel tvDevice, boolean isNew) {
        refreshCallOptionsList(tvDevice);

    }

    /**
     * For this group, it copies the mute flag and repaints the mute row if the options dialog has
     * been built. For a person whose CGroupList contains this group, it copies the new Clients
     * onto the matching member, so getClientsForAllUsers sends typing notices to that person's
     * current clients.
     */
    @Override
    public void notifyChatUserUpdated(ChatUserViewModel user) {

        if(user.IsGroup && user.GroupId.equals(chatActivityI.getContact().GroupId)) {
            chatActivityI.getContact().MN = user.MN;
            if(imgMuteConversation != null && txtMuteConversation != null) {
                if (chatActivityI.getContact().MN) {
                    imgMuteConversation.setBackground(getResources().getDrawable(R.drawable.notification_sound_off));
                    txtMuteConversation.setText(R.string.unmute_conversation);
                } else {
                    imgMuteConversation.setBackground(getResources().getDrawable(R.drawable.notification_sound));
                    txtMuteConversation.setText(R.string.mute_conversation);
                }
            }
        }else if(!user.IsGroup && user.CGroupList != null && user.CGroupList.contains(UUID.fromString(chatActivityI.getContact().GroupId))){

            if(data.groupChatUserList != null){
                for(ChatUserClientView chatUserClientView : data.groupChatUserList) {
                    if (chatUserClientView.UserId == user.UserId) {
                        chatUserClientView.Clients = user.Clients;
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void notifyChatUserAdded(ChatUserViewModel user) {

    }

    @Override
    public void notifyChatUserRemoved(ChatUserViewModel user) {

    }

    @Override
    public void loadChatDocuments(ArrayList<ChatDocumentsModel> items) {

    }
}
