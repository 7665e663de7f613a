/*
 * Runs one conversation screen: it shows the message list and input bar, sends user actions to the
 * bound chat service as android.os.Message requests, and gets the service's results through the
 * ChatHelperListener callbacks it registers for in onResume and refreshChat. Messages live in a
 * DataToSave object whose adapter survives view recreation because the fragment is retained. The
 * first page is requested with UPDATE_COMMUNICATION and older pages with LOAD_PREVIOUS_MESSAGES.
 * updateCommunication drops any page whose localSessionId is not this instance's sessionId.
 * Attachments go through ADD_PENDING_MESSAGE, UploadFileAsyncTask and onFinishUploadFile, which
 * sends SEND_PENDING_MESSAGE once every file of a message is uploaded.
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
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.rockerhieu.emojicon.EmojiconEditText;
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

import java.io.Closeable;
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

/**
 * Implements ChatHelperListener to receive the chat service's events and FileUploadCallback so it
 * can be handed to UploadFileAsyncTask; the interface methods with empty bodies have no effect on
 * this screen.
 */
public class ChatWindowFragment extends Fragment implements ChatHelperListener, FileUploadCallback {
    /**
     * Read from the system font_scale setting in initHeaderView; stays 0 when that setting is
     * missing, and 0 never triggers the title shrink.
     */
    protected float scale = 0;//Font Scale
    /**
     * Absolute path of the file the camera was told to write to when
     * PhotoHelper.hasImageCaptureBug() holds, empty otherwise; startUploadSinglePhoto(null) reads
     * the image from here and then resets it to empty.
     */
    String ImageCaptureBugPath = "";
    /**
     * Request code for CameraActivity, whose result goes to processMediaResult; it has to differ
     * from every other request code that onActivityResult branches on.
     */
    private final int TAKE_PICTURE_VIDEO_REQUEST_CODE = 150;
    /**
     * Whether a typing-start notice has gone out without its stop notice yet; only the RxTextView
     * chain in setupTextTypingEventListener sets and clears it.
     */
    Typing currentTypingState = Typing.isNotTyping;
    TextView txtMuteConversation;
    ImageView imgMuteConversation;
    RelativeLayout btnBlockConversation;
    TextView txtBlockConversation;
    ImageView imgBlockConversation;
    RelativeLayout btnReportConversation;
    /**
     * Random per-instance id sent as localSessionId with first-page and older-page requests;
     * updateCommunication drops replies that carry any other id, so pages requested under another
     * id are never mixed into this list.
     */
    private String sessionId = UUID.randomUUID().toString();
    /**
     * These are fields because downloadFileFromDrive reads returnCursor and nameIndex to build
     * its target path before its background task starts. startUploadDocument closes the cursor
     * once that path is built.
     */
    private int nameIndex;
    private int sizeIndex;
    private Cursor returnCursor;

    // List of item in array list
    private ArrayList<SuggestionResultSearchOfFriends> listTagsItems = new ArrayList<>();
    public LayoutInflater inflater;
    public LinearLayout parentLayout;

    private TextView txtTitle;
    private TextView txtSubTitle;
    private TextView txtTyping;

    private ImageButton btnChatSend;

    private EmojiconEditText txtChatSendMessage;

    private ListView chatWindowListView;

    /**
     * Visible until the first page arrives; its GONE state is also what onOptionsItemSelected
     * checks before opening the options dialog.
     */
    private GifImageView progressWindowBar;

    private MelrerioApplication globApp;

    private View header;

    private View user_info;

    ChatUserAction chatUserAction;

    /**
     * Holds the adapter and the paging flags; created once per fragment instance in onCreateView
     * and reused when the view is rebuilt, see onRetainNonConfigurationInstance.
     */
    private DataToSave data;
    /**
     * Pixel height given to the emoji panel; starts from the height the application stored last
     * time and is replaced by checkKeyboardHeight whenever it measures a new keyboard height.
     */
    private int keyboardHeight;

    private ChatWindowActivity chatWindowActivity;

    /**
     * Request code of the document chooser; an OK result with this code is uploaded through
     * startUploadDocument.
     */
    private final int READ_REQUEST_CODE = 1337;

    /**
     * Which call the user asked for; set before the permission flow starts so the asynchronous
     * overlay and permission results know whether to start an audio or a video call.
     */
    private boolean isAudioCall;
    /**
     * Snapshot of MyBlock taken when the options dialog is built; the block row's click handler
     * uses it to choose between the confirm dialog and a direct unblock.
     */
    private boolean isBlocked;

    public FrameLayout emojicons;
    public ImageButton btnchatShowEmoji;
    EmojiconsFragment emojiconsFragment;
    private LinearLayout chatPostImagesLayout;
    ChatProfilePicureUtils chatProfilePicureUtils;

    public ArrayList<UploadFile> chatpostuploadlist;

    /**
     * File paths of the current selection; the first entry also supplies the extension for the
     * random name in startUploadSinglePhoto, so it must be filled before that call.
     */
    private ArrayList<String> mSelectPath;

    /**
     * The action, when given, is read back in onCreate and makes onViewCreated start an audio or
     * video call at once; with null no arguments are set and no call starts.
     */
    public static ChatWindowFragment newInstance(ChatUserAction chatUserAction) {
        ChatWindowFragment fragment = new ChatWindowFragment();
        if (chatUserAction != null) {
            Bundle args = new Bundle();
            args.putSerializable("action", chatUserAction);
            fragment.setArguments(args);
        }

        return fragment;
    }

    public static ChatWindowFragment newInstance() {
        ChatWindowFragment fragment = new ChatWindowFragment();

        return fragment;
    }

    public ChatWindowFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get the arguments passed to the fragment
        if (getArguments() != null) {
            chatUserAction = (ChatUserAction) getArguments().getSerializable("action");
        }

        // Puts a new EmojiconsFragment into the R.id.emojicons container; replace() removes a
        // panel already there, and the panel is then shown or hidden only through that container's
        // height and alpha.
        setEmojiconFragment(false);
    }

    /**
     * Wires the view, then either reattaches the retained adapter or creates a fresh DataToSave
     * with loading, hasMore and firstTimeLoad all true; the first page itself is requested later,
     * in onResume. The load-more header is added on every call because the ListView is new each
     * time, and is removed again here when a retained list is already known to be short.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chatwindow, container, false);

        setHasOptionsMenu(true);
        // With instance retention the same fragment object, and so its data field, outlives a
        // configuration change; onRetainNonConfigurationInstance depends on that.
        setRetainInstance(true);
        Helper.getServerTimeDiff();
        globApp = (MelrerioApplication) getActivity().getApplication();
        // Starting from the stored height lets the emoji panel match the keyboard before
        // checkKeyboardHeight has measured anything in this window.
        keyboardHeight = globApp.getKeyboardHeight();
        checkKeyboardHeight(view.findViewById(R.id.parentLayout));
        chatWindowActivity = (ChatWindowActivity) getActivity();

        // Dismisses any system notification for this conversation's group as soon as the window
        // opens.
        GcmIntentService.cancelChatNotification(chatWindowActivity, chatWindowActivity.getContact().GroupId, false);

        // Returns the data field: null on the first creation of this instance, the previous
        // DataToSave when the view is being recreated.
        Object retainedData = onRetainNonConfigurationInstance();
        //Get view item
        initComponents(view);
        header = inflater.inflate(R.layout.listitem_chat_loadmore, null);
        user_info = inflater.inflate(R.layout.chat_userinfo, null);
        chatProfilePicureUtils = new ChatProfilePicureUtils(getContext());
        // Added as non-selectable before the adapter is set; it sits at list position 0 until a
        // short page shows that no older history exists.
        chatWindowListView.addHeaderView(header, null, false);
        // Emoji picked in the activity's panel are inserted at the cursor of the message field,
        // and the panel's backspace deletes from that field.
        chatWindowActivity.setOnEmojiClickListener(new ChatWindowActivity.OnEmojiClickListener() {
            @Override
            public void OnEmojiconClicked(Emojicon emojicon) {
                EmojiconsFragment.input(txtChatSendMessage, emojicon);
            }

            @Override
            public void onEmojiconBackspace() {
                EmojiconsFragment.backspace(txtChatSendMessage);
            }
        });

        // Touching the field reserves the panel's space at keyboard height but with alpha 0 and
        // deselects the emoji button; returning false leaves the touch for the EditText to handle.
        txtChatSendMessage.setOnTouchListener((v, event) -> {
            txtChatSendMessage.requestFocus();
            btnchatShowEmoji.setSelected(false);
            emojicons.setAlpha(0);
            emojicons.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    keyboardHeight));
            return false;
        });

        setupTextTypingEventListener();

        // Losing focus collapses the panel to zero height, whatever the emoji button showed.
        txtChatSendMessage.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                emojicons.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        0));
            }
            btnchatShowEmoji.setSelected(false);
        });

        // Toggles between the emoji panel at keyboardHeight and the soft keyboard. HisBlock is
        // checked first and gives the "not receiving" toast, then MyBlock gives the "you have
        // blocked" toast; only with both false does the toggle run.
        btnchatShowEmoji.setOnClickListener((v) -> {
            if (!chatWindowActivity.getContact().HisBlock) {
                if (!chatWindowActivity.getContact().MyBlock) {
                    btnchatShowEmoji.setSelected(btnchatShowEmoji.isSelected() ? false : true);
                    if (btnchatShowEmoji.isSelected()) {
                        KeyboardUtils.hideKeyboard(getActivity());
                        emojicons.setAlpha(1);
                        emojicons.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                keyboardHeight));
                    } else {
                        showKeyboard();
                    }
                } else {
                    Toast.makeText(chatWindowActivity, "You have blocked messages from " + chatWindowActivity.getContact().FullName + ".", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(chatWindowActivity, chatWindowActivity.getContact().FullName + " is not receiving messages from you at the moment.", Toast.LENGTH_LONG).show();
            }

        });

        if (retainedData != null) {
            data = (DataToSave) retainedData;
            // The retained adapter is attached to the new ListView; transcript mode and stacking
            // from the bottom keep the newest message in view.
            chatWindowListView.setAdapter(data.chatWindowAdapter);
            chatWindowListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            chatWindowListView.setStackFromBottom(true);
            // When the first page arrived before the view was rebuilt, the list shows at once;
            // fewer than 20 retained messages mean no older page exists, so the load-more header
            // added above is taken out again.
            if (!data.firstTimeLoad) {
                chatWindowListView.setVisibility(View.VISIBLE);
                progressWindowBar.setVisibility(View.GONE);
                if (data.chatWindowAdapter.getCount() < 20) {
                    chatWindowListView.removeHeaderView(header);
                }
            }
        } else {
            // First creation: an empty adapter and flags that mark a first-page request as pending
            // and more history as possible.
            data = new DataToSave();
            data.photoList = new ArrayList<FileUploadModel>();

            data.chatWindowAdapter = new ChatWindowAdapter(chatWindowActivity, globApp.getService());
            chatWindowListView.setAdapter(data.chatWindowAdapter);
            data.loading = true;
            data.hasMore = true;
            data.firstTimeLoad = true;
        }

        chatWindowListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // With the load-more header at position 0, a first visible position of 0 or 1 counts
            // as being at the top.
            private int visibleThreshold = 1;

            //check if the view is scrolling - if not scrolling resume loading images
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading pauses while the list scrolls and resumes when it stops. An older
                // page is requested only when all of these hold: the list is idle, no request is
                // pending, the top is near, more history exists, and at least one message is shown
                // to take the cursor from.
                if (scrollState == SCROLL_STATE_IDLE) {
                    data.chatWindowAdapter.mImageLoader.resume();
                    if (!data.loading &&
                            (chatWindowListView.getFirstVisiblePosition()) <= visibleThreshold &&
                            data.hasMore &&
                            data.chatWindowAdapter.getCount() > 0) {
                        // Set before the request so later idle events cannot send a second one; it
                        // is cleared when a page arrives in updateCommunication, or right away
                        // when sending fails or no service is bound.
                        data.loading = true;
                        ChatMessageModel topItem = data.chatWindowAdapter.getItem(0);
                        Log.d("LOAD_PREVIOUS_MESSAGES", "topItem: " + topItem);
                        // The send time of the oldest message shown is the cursor for the next
                        // older page.
                        long time = topItem.TimeOfSendingI;

                        if (globApp.getService() != null) {
                            try {
                                Message msg = Message.obtain(null,
                                        MelrerioChatHelper.LOAD_PREVIOUS_MESSAGES);
                                msg.getData().putLong("time", time);
                                msg.getData().putString("groupId", chatWindowActivity.getContact().GroupId);
                                // Sent as false whatever the contact is, unlike onResume, which
                                // sends contact.IsGroup with SET_ACTIVE_CHAT.
                                msg.getData().putBoolean("isGroup", false);
                                msg.getData().putString("localSessionId", sessionId);
                                globApp.getService().send(msg);
                            } catch (RemoteException e) {
                                data.loading = false;
                            }
                        } else {
                            data.loading = false;
                        }
                    }
                } else {
                    // Image loads pause during any scroll or fling and resume at the next idle
                    // state above.
                    data.chatWindowAdapter.mImageLoader.pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        return view;
    }

    /**
     * Subscribes once per view to the message field's text. RxTextView emits the current text on
     * subscription, so skip(1) drops that first value and a restored draft does not count as
     * typing. Empty text is filtered out before the debounce, so clearing the field after sending
     * neither starts a burst nor restarts the one-second wait.
     */
    private void setupTextTypingEventListener() {
        RxTextView.textChanges(txtChatSendMessage)
                .skip(1)
                .filter(text -> text.length() > 0)
                .doOnNext(charSequence -> {
                    // Only the first change of a burst sends the start notice (SET_ME_TYPING).
                    if (currentTypingState == null || currentTypingState == Typing.isNotTyping) {
                        updateTypingStateInServer(true);
                        currentTypingState = Typing.isTyping;
                    }
                })
                .debounce(1, TimeUnit.SECONDS)
                .subscribe(charSequence -> {
                            // After one second without a further change, the stop notice
                            // (CLEAR_ME_TYPING) is sent. Example: changes at 0.0 s, 0.4 s and 0.9 s
                            // give one start notice at once and one stop notice at about 1.9 s. An
                            // error ends the subscription, and no typing notices follow after it.
                            updateTypingStateInServer(false);
                            // This callback runs on the scheduler that debounce uses by default,
                            // RxJava's computation scheduler, not on the main thread.
                            currentTypingState = Typing.isNotTyping;
                        }
                        , throwable -> {

                        });
    }

    /**
     * Sends SET_ME_TYPING when typing starts and CLEAR_ME_TYPING when it stops, with the
     * conversation's clients serialised as JSON. Nothing is sent while the service is unbound.
     */
    private void updateTypingStateInServer(boolean setTyping) {
        Message msg = Message.obtain(null, setTyping ? MelrerioChatHelper.SET_ME_TYPING : MelrerioChatHelper.CLEAR_ME_TYPING);
        msg.getData().putString("group", chatWindowActivity.getContact().GroupId);
        // Clients is replaced in notifyChatUserUpdated, so the JSON reflects the client list last
        // set there.
        msg.getData().putString("client", new Gson().toJson(chatWindowActivity.getContact().Clients));
        if (globApp.getService() != null) {
            try {
                globApp.getService().send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Estimates the soft keyboard's height on every global layout pass from how much of the root
     * view the visible window frame leaves uncovered. Example: root 1920 px, frame top 72 and
     * bottom 1100, status bar 72 px: 1920 - 1028 - 72 = 820, which exceeds 100 and becomes the new
     * keyboardHeight. A difference of 100 px or less is taken as no keyboard, and a height equal
     * to the stored one is not written again.
     */
    private void checkKeyboardHeight(final View parentLayout) {
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            parentLayout.getWindowVisibleDisplayFrame(r);

            if (Helper.hasImmersive(chatWindowActivity)) {
                int softNavigationBarHeight = Helper.getSoftNavigationBarHeight(chatWindowActivity);
                // In immersive mode the navigation bar's height is added back to the frame bottom
                // so that bar is not counted as keyboard.
                r.bottom += softNavigationBarHeight;
            }

            int screenHeight = parentLayout.getRootView().getHeight();
            int heightDifference = screenHeight - (r.bottom - r.top);

            // The status bar height is looked up by resource name; when the platform has no such
            // resource, nothing is subtracted.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                heightDifference -= getResources().getDimensionPixelSize(resourceId);
            }
            if ((heightDifference > 100) && (globApp.getKeyboardHeight() != heightDifference)) {
                keyboardHeight = heightDifference;
                emojicons.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        keyboardHeight));
                emojicons.invalidate();

                // Stored on the application so the next chat window starts with this height in
                // onCreateView.
                globApp.setKeyboardHeight(keyboardHeight);
            }
        });
    }

    /**
     * Starts the call requested through newInstance's action right after the view exists; any
     * other action value, or none, does nothing.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (chatUserAction != null) {
            if (chatUserAction == ChatUserAction.AudioCall) {
                audioCallUser();
            } else if (chatUserAction == ChatUserAction.VideoCall) {
                videoCallUser();
            }
        }
    }

    /**
     * Rebinds on each resume: the adapter gets the current service, the emoji panel and the
     * keyboard are closed, and this fragment becomes the application's ChatHelperListener so later
     * service events land here.
     */
    @Override
    public void onResume() {
        super.onResume();

        data.chatWindowAdapter.setmService(globApp.getService());
        emojicons.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                0));
        btnchatShowEmoji.setSelected(false);
        Helper.closeKeyboard(getActivity(), getActivity()
                .getCurrentFocus());
        // Baseline for toggleInternetConnection, which reacts only when a reported state differs
        // from this one.
        lastConnectionState = globApp.getChatConnectionState();
        globApp.setChatHelperListener(this);

        // SET_ACTIVE_CHAT with the group and replyTo is sent on every resume; onDestroy sends it
        // again with a null group. Without a service, ChatServicesStarterAsyncTask runs instead.
        if (globApp.getService() != null) {
            try {
                Message msg = Message.obtain(null,
                        MelrerioChatHelper.SET_ACTIVE_CHAT);
                msg.getData().putString("groupId", chatWindowActivity.getContact().GroupId);
                msg.getData().putBoolean("isGroup", chatWindowActivity.getContact().IsGroup);
                msg.replyTo = globApp.getmMessenger();
                globApp.getService().send(msg);
            } catch (RemoteException e) {
            }
        } else {
            // ChatServicesStarterAsyncTask gets this fragment and the application; the first-page
            // request below is sent only when getService() is non-null at this point.
            new ChatServicesStarterAsyncTask(this,globApp).execute();
        }

        Log.d("UPDATE_COMMUNICATION","before messeger");
        // The first page (UPDATE_COMMUNICATION) is requested only until the first non-empty page
        // has arrived, so after a rotation the retained messages are kept.
        if (globApp.getService() != null && data != null && data.firstTimeLoad) {
            try {
                Log.d("UPDATE_COMMUNICATION","messeger");
                Message msg = Message.obtain(null,
                        MelrerioChatHelper.UPDATE_COMMUNICATION);
                msg.getData().putString("groupId", chatWindowActivity.getContact().GroupId);
                msg.getData().putInt("userId", chatWindowActivity.getContact().UserId);
                msg.getData().putString("localSessionId", sessionId);
                globApp.getService().send(msg);
            } catch (RemoteException e) {

            }
        }
    }

    /**
     * Runs only with a bound service and ignores a RemoteException, like the other service
     * requests here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (globApp.getService() != null) {
            try {
                Message msg = Message.obtain(null,
                        MelrerioChatHelper.SET_ACTIVE_CHAT);
                msg.getData().putString("groupId", null);
                msg.getData().putBoolean("isGroup", false);
                msg.replyTo = globApp.getmMessenger();
                globApp.getService().send(msg);
            } catch (RemoteException e) {
            }
        }
    }

    /*
     * Sets up the action bar and binds the chat input views.
     */
    private void initComponents(View view) {
        ActionBar actionBar = chatWindowActivity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // A transparent logo leaves the custom title view, next to the up arrow, as the visible
        // action bar content.
        actionBar.setLogo(new
                ColorDrawable(getResources().getColor(android.R.color.transparent)));
        View actionBarView = chatWindowActivity.getLayoutInflater().inflate(R.layout.ab_title_chat, null);
        actionBar.setCustomView(actionBarView);
        initHeaderView(actionBarView);

        parentLayout = (LinearLayout) view.findViewById(R.id.parentLayout);

        btnChatSend = (ImageButton) view.findViewById(R.id.btnChatSend);

        txtChatSendMessage = (EmojiconEditText) view.findViewById(
                R.id.txtChatSendMessage);

        chatPostImagesLayout=(LinearLayout)view.findViewById(R.id.chatPostImagesLayout);

        progressWindowBar = (GifImageView) view.findViewById(
                R.id.progressWindowBar);

        chatWindowListView = (ListView) view.findViewById(R.id.chatWindowListview);

        ImageButton btnchatPostPhoto = (ImageButton) view.findViewById(
                R.id.btnchatPostPhoto);
        ImageButton btnchatAddFiles = (ImageButton) view.findViewById(
                R.id.btnAddFiles);
        ImageButton btnchatTakePhoto=(ImageButton)view.findViewById(
                R.id.btnChatTakePhoto);

        txtTyping = (TextView) view.findViewById(R.id.txtTyping);
        btnchatShowEmoji = (ImageButton) view.findViewById(R.id.btnEmotiocons);
        emojicons = (FrameLayout) view.findViewById(R.id.emojicons);

        // Restores the unsent draft that the home action in onOptionsItemSelected saved under this
        // contact's UserId.
        txtChatSendMessage.setText(globApp
                .getChatText(String.valueOf(chatWindowActivity.getContact().UserId))
        );

        // Make the emoji in the chat bigger
        txtChatSendMessage.setEmojiconSize((int) DensityUtils.convertDpToPixel(18, chatWindowActivity));

        Helper.closeKeyboard(getActivity(), getActivity()
                .getCurrentFocus());

        // Photo button: a block on either side or a missing connection stops it with a toast; on
        // Android 6.0 and later storage and camera permissions are checked first, earlier versions
        // open the image selector directly.
        btnchatPostPhoto.setOnClickListener((v) -> {
            if (!chatWindowActivity.getContact().HisBlock) {
                if (!chatWindowActivity.getContact().MyBlock) {
                    if (NetworkUtil.getInternetStatus(chatWindowActivity)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkForCameraAndReadExternalStoragePermission();
                        } else {
                            openPhotoOptions(2);
                        }
                    } else {
                        Toast toast = Toast.makeText(chatWindowActivity,
                                "There was an error. Please check your Internet Connection and try again",
                                Toast.LENGTH_LONG);
                        toast.show();
                    }
                } else {
                    Toast.makeText(chatWindowActivity, "You have blocked messages from " + chatWindowActivity.getContact().FullName + ".", Toast.LENGTH_LONG).show();

                }
            } else {
                Toast.makeText(chatWindowActivity, chatWindowActivity.getContact().FullName + " is not receiving messages from you at the moment.", Toast.LENGTH_LONG).show();
            }
        });
        // File button: closes the keyboard and the emoji panel, then goes through the storage
        // permission check on Android 6.0 and later before the document chooser opens.
        btnchatAddFiles.setOnClickListener((v) -> {
            Helper.closeKeyboard(getActivity(), getActivity()
                    .getCurrentFocus());
            if (!chatWindowActivity.getContact().HisBlock) {
                if (!chatWindowActivity.getContact().MyBlock) {
                    emojicons.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            0));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkForReadExternalStoragePermission();
                    } else {
                        performFileSearch();
                    }
                } else {
                    Toast.makeText(chatWindowActivity, "You have blocked messages from " + chatWindowActivity.getContact().FullName + ".", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(chatWindowActivity, chatWindowActivity.getContact().FullName + " is not receiving messages from you at the moment.", Toast.LENGTH_LONG).show();
            }
        });
        // Camera button: opens CameraActivity, after the microphone, camera and storage checks on
        // Android 6.0 and later; its result returns under TAKE_PICTURE_VIDEO_REQUEST_CODE.
        btnchatTakePhoto.setOnClickListener((v)->{
            Helper.closeKeyboard(getActivity(), getActivity().getCurrentFocus());
            if (!chatWindowActivity.getContact().HisBlock) {
                if (!chatWindowActivity.getContact().MyBlock) {
                    Helper.closeKeyboard(getActivity(), getActivity().getCurrentFocus());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkForCameraMicrophoneAndStoragePermission();
                    } else
                        startActivityForResult(new Intent(chatWindowActivity, CameraActivity.class), TAKE_PICTURE_VIDEO_REQUEST_CODE);
                } else {
                    Toast.makeText(chatWindowActivity, "You have blocked messages from " + chatWindowActivity.getContact().FullName + ".", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(chatWindowActivity, chatWindowActivity.getContact().FullName + " is not receiving messages from you at the moment.", Toast.LENGTH_LONG).show();
            }
        });
        // Sends the trimmed text (SEND_MESSAGE) together with the contact. The input is cleared
        // afterwards on every path, including the blocked ones and an unbound service.
        btnChatSend.setOnClickListener((v) -> {
            if (!chatWindowActivity.getContact().HisBlock) {
                if (!chatWindowActivity.getContact().MyBlock) {
                    if (globApp.getService() != null) {
                        try {
                            globApp.GAChat("ChatuserAndroid", "Message sent", "Individual");
                            Log.d("messages", "message send");
                            Message msg = Message.obtain(null,
                                    MelrerioChatHelper.SEND_MESSAGE);

                            msg.getData().putString("message", txtChatSendMessage.getText().toString().trim());
                            msg.getData().putSerializable("contact", chatWindowActivity.getContact());
                            globApp.getService().send(msg);
                        } catch (RemoteException e) {
                        }
                    }
                } else {
                    Toast.makeText(chatWindowActivity, "You have blocked messages from " + chatWindowActivity.getContact().FullName + ".", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(chatWindowActivity, chatWindowActivity.getContact().FullName + " is not receiving messages from you at the moment.", Toast.LENGTH_LONG).show();
            }

            txtChatSendMessage.setText(null);
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Wraps the GET_CONTENT intent from FileUtils in a chooser titled "Select a file"; the pick
     * comes back to onActivityResult under READ_REQUEST_CODE.
     */
    @SuppressLint("InlinedApi")
    public void performFileSearch() {
        Intent intent = Intent.createChooser(FileUtils.createGetContentIntent(), "Select a file");
        startActivityForResult(intent, READ_REQUEST_CODE);
    }

    /**
     * Request codes for the overlay settings screen and the permission dialogs; onActivityResult
     * and onRequestPermissionsResult branch on these values, so each must differ from the others
     * and from 150 and 1337.
     */
    private final int ALLOW_OVERLAY_PERMISSION = 10;
    private final int ALLOW_CAMERA_PERMISSION = 11;
    private final int REQUEST_CODE_FOR_PERMISSION = 12;
    private final int REQUEST_CAMERA_MICROPHONE_PERMISSION = 13;
    private final int ALLOW_STORAGE_PERMISSION = 14;
    private final int REQUEST_VIDEO_PERMISSION = 15;

    /**
     * Option 1 opens the system camera with request code CAMERA_PICTURE. Option 2 opens
     * MultiImageSelectorActivity with request code GALLERY_PICTURE, at most 9 images and no camera
     * tile. Any other value does nothing.
     */
    @SuppressLint("InlinedApi")
    public void openPhotoOptions(final int photoOptions) {
        if (photoOptions == 1) {
            // Cleared first so a path left by an earlier capture is not reused when the
            // capture-bug branch is not taken.
            ImageCaptureBugPath = "";
            PhotoHelper.pictureActionIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // On devices with PhotoHelper's capture issue, the image is sent to a new file in
            // PhotoHelper's directory through EXTRA_OUTPUT, and that path is kept in
            // ImageCaptureBugPath for imageSelecting.
            if (PhotoHelper.hasImageCaptureBug()) {
                File out = PhotoHelper.CreateMelrerioDIR();
                File outFile = new File(out, PhotoHelper.GetRandomImageName());
                ImageCaptureBugPath = outFile.getAbsolutePath();
                PhotoHelper.pictureActionIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
            }
            startActivityForResult(PhotoHelper.pictureActionIntent,
                    PhotoHelper.CAMERA_PICTURE);
        } else
            if (photoOptions == 2) {
                PhotoHelper.pictureActionIntent = new Intent(
                        chatWindowActivity, MultiImageSelectorActivity.class);
                emojicons.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        0));
                // whether show camera
                PhotoHelper.pictureActionIntent.putExtra(
                        "show_camera", false);
                // max select image amount
                PhotoHelper.pictureActionIntent.putExtra(
                        "max_select_count", 9);
                PhotoHelper.pictureActionIntent.putExtra("chat_conversation",
                        chatWindowActivity.getContact().FullName);

                // select mode (single/multiple)
                PhotoHelper.pictureActionIntent.putExtra(
                        "select_count_mode",
                        1);
                // Setting an action on an explicit intent does not change its target;
                // MultiImageSelectorActivity is still the activity that starts.
                PhotoHelper.pictureActionIntent.setAction(Intent.ACTION_GET_CONTENT);

                if (PhotoHelper.hasImageCaptureBug()) {
                    File out = PhotoHelper.CreateMelrerioDIR();
                    File outFile = new File(out, PhotoHelper.GetRandomImageName());
                    ImageCaptureBugPath = outFile.getAbsolutePath();
                    PhotoHelper.pictureActionIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
                }
                startActivityForResult(PhotoHelper.pictureActionIntent,
                        PhotoHelper.GALLERY_PICTURE);
            }
    }

    /**
     * Updates the online flag of the first list entry whose DeviceId matches the device and
     * redraws the list; it returns quietly when alertDialogStores, its list or the list's adapter
     * is missing. An entry counts as online only when both IsActive and isOnline() are true.
     */
    private void refreshCallOptionsList(ChatUserTvDevicesModel tvDevice)
    {
        if(alertDialogStores==null) return;
        ListView listViewCallOptions=(ListView)alertDialogStores.findViewById(R.id.list_id);
        if(listViewCallOptions==null || listViewCallOptions.getAdapter()==null) return;

        ListOfTvsAdapter dataAdapter=(ListOfTvsAdapter)listViewCallOptions.getAdapter();

        for(int i=0;i<dataAdapter.getCount();i++){
            ListTvsItem item=dataAdapter.getItem(i);
            if(item.DeviceId==tvDevice.IdDevice){
                item.isOnline=tvDevice.IsActive && tvDevice.isOnline();
                dataAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /*
     Shows the conversation options dialog below the action bar.
     */
    private void showOptionsDialog() {
        Helper.closeKeyboard(getActivity(), getActivity()
                .getCurrentFocus());

        // A new Dialog is built on every call, and the mute and block row views are kept in fields
        // so notifyChatUserUpdated and updateChatConversationBlock can redraw them later.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_chat_options);


        RelativeLayout btnViewProfile = (RelativeLayout) dialog.findViewById(R.id.btnViewProfile);

        btnViewProfile.setOnClickListener((v) -> {
            dialog.dismiss();
            // Records the contact as the pointed profile on the application, then finishes the
            // activity with result code 78 and navigate 20 for the calling activity to act on.
            globApp.setPointedShortInfo(1, chatWindowActivity.getContact().ProfileId, chatWindowActivity.getContact().ProfilePicture, chatWindowActivity.getContact().FullName);
            Intent u = new Intent();
            u.putExtra("navigate", 20);
            chatWindowActivity.setResult(78, u);
            chatWindowActivity.finish();
        });

        RelativeLayout btnCreateGroup = (RelativeLayout) dialog.findViewById(R.id.btnCreateGroup);

        // Opens group creation with the current contact as the only preselected member, passed in
        // a new listTagsItems list.
        btnCreateGroup.setOnClickListener((v) -> {
            dialog.dismiss();
            v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.xlight_blue));
            Intent startChatCreate = new Intent(
                    chatWindowActivity, ChatCreateGroupActivityStep1.class);
            listTagsItems = new ArrayList<>();
            SuggestionResultSearchOfFriends _contact = new SuggestionResultSearchOfFriends();
            _contact.IdUser = chatWindowActivity.getContact().UserId;
            _contact.FullName = chatWindowActivity.getContact().FullName;
            _contact.IdUserGuid = chatWindowActivity.getContact().ProfileId;
            _contact.id = chatWindowActivity.getContact().ProfileId.toString();
            listTagsItems.add(_contact);
            startChatCreate.putExtra("TagsItems", listTagsItems);
            startChatCreate.putExtra("typeChat", 1);
            chatWindowActivity.startActivity(startChatCreate);
        });

        RelativeLayout btnAddFiles = (RelativeLayout) dialog.findViewById(R.id.btnAddFiles);

        // The add-files row works only from KitKat on; below that it is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            btnAddFiles.setOnClickListener((v) -> {
                dialog.dismiss();
                if (!chatWindowActivity.getContact().HisBlock) {
                    if (!chatWindowActivity.getContact().MyBlock) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkForReadExternalStoragePermission();
                        } else
                            performFileSearch();
                    } else {
                        Toast.makeText(chatWindowActivity, "You have blocked messages from " + chatWindowActivity.getContact().FullName + ".", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(chatWindowActivity, chatWindowActivity.getContact().FullName + " is not receiving messages from you at the moment.", Toast.LENGTH_LONG).show();
                }
            });
        else
            btnAddFiles.setVisibility(View.GONE);

        RelativeLayout btnClearChatHistory = (RelativeLayout) dialog.findViewById(R.id.btnClearChatHistory);
        // Asks for confirmation in a themed AlertDialog before anything is deleted; Cancel only
        // closes it.
        btnClearChatHistory.setOnClickListener((v) -> {
            dialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(chatWindowActivity, R.style.MyDialogTheme);

            // Setting Dialog Title
            builder.setTitle("Delete Conversation");

            // Setting Dialog Message
            builder.setMessage(R.string.delet_conversation_warning);

            // Setting Negative "NO" Btn
            builder.setNegativeButton("Cancel",
                    (confirmDialog, which) -> confirmDialog.dismiss());
            // Setting Positive "Yes" Btn
            builder.setPositiveButton("Delete",
                    (confirmDialog, which) -> {
                        // Asks the service (CLEAR_CHAT_HISTORY) to delete the history, then empties
                        // the local list without waiting for a reply. With the header gone, the
                        // profile block takes its place at the top.
                        if (globApp.getService() != null) {
                            try {
                                Message msg = Message.obtain(null,
                                        MelrerioChatHelper.CLEAR_CHAT_HISTORY);

                                globApp.getService().send(msg);
                            } catch (RemoteException e) {
                            }
                        }

                        data.chatWindowAdapter.clear();
                        chatWindowListView.removeHeaderView(header);
                        if (chatWindowListView.getHeaderViewsCount() == 0) {
                            showUserInfo(userInfo);
                        }
                        confirmDialog.dismiss();
                    });

            // Showing Alert Dialog
            AlertDialog alert = builder.create();
            alert.show();
        });

        RelativeLayout btnMuteConversation = (RelativeLayout) dialog.findViewById(R.id.btnMuteConversation);
        imgMuteConversation = (ImageView) dialog.findViewById(R.id.imgMuteConversation);
        txtMuteConversation = (TextView) dialog.findViewById(R.id.txtMuteConversation);
        // MN is the contact's mute flag: true shows the sound-off icon with the unmute label,
        // false the normal icon with the mute label.
        if (chatWindowActivity.getContact().MN) {
            imgMuteConversation.setBackground(getResources().getDrawable(R.drawable.notification_sound_off));
            txtMuteConversation.setText(R.string.unmute_conversation);
        } else {
            imgMuteConversation.setBackground(getResources().getDrawable(R.drawable.notification_sound));
            txtMuteConversation.setText(R.string.mute_conversation);
        }
        btnMuteConversation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A muted chat is unmuted at once with mutenotifications false and 0 hours; an
                // unmuted one opens ChatMuteActivity through the activity with request 601, so
                // that result goes to the activity's onActivityResult, not this fragment's.
                if (chatWindowActivity.getContact().MN) {
                    try {
                        Message msg = Message.obtain(null,
                                MelrerioChatHelper.MUTE_PRIVATE_CHAT);

                        msg.getData().putInt("contactid", chatWindowActivity.getContact().UserId);

                        msg.getData().putBoolean("mutenotifications", false);

                        msg.getData().putInt("hoursmuted", 0);

                        msg.getData().putString("groupid", chatWindowActivity.getContact().GroupId);

                        Log.d("MelrerioChatService", "MUTE PRIVATE CHAT");

                        // The message is built before the service check, so with no bound service
                        // the request is simply dropped.
                        if (globApp.getService() != null) {
                            globApp.getService().send(msg);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    //create intent and start mute dialog
                    Intent intent = new Intent(chatWindowActivity, ChatMuteActivity.class);
                    intent.putExtra("typeChat", 1);

                    intent.putExtra("contactid", chatWindowActivity.getContact().UserId);

                    intent.putExtra("groupid", chatWindowActivity.getContact().GroupId);

                    chatWindowActivity.startActivityForResult(intent, 601);
                }
            }
        });


        btnBlockConversation = (RelativeLayout) dialog.findViewById(R.id.btnBlockConversation);
        imgBlockConversation = (ImageView) dialog.findViewById(R.id.imgBlockConversation);
        txtBlockConversation = (TextView) dialog.findViewById(R.id.txtBlockConversation);
        // MyBlock decides the row's icon and label and is copied into isBlocked for the click
        // handler below.
        if (chatWindowActivity.getContact().MyBlock) {
            imgBlockConversation.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.chat_unblock_user));
            txtBlockConversation.setText(R.string.unblock_messages);
            isBlocked = true;
        } else {
            imgBlockConversation.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.chat_block_user));
            txtBlockConversation.setText(R.string.block_messages);
            isBlocked = false;
        }

        btnBlockConversation.setOnClickListener((v) -> {
            dialog.dismiss();

            // Blocking asks for confirmation first, unblocking is sent at once; both send
            // BLOCK_CHAT_USER with myblock set to the opposite of the current MyBlock. This
            // handler does not change MyBlock itself; it is updated in updateChatConversationBlock
            // and notifyChatUserUpdated.
            if (!isBlocked) {
                AlertDialog.Builder builder = new AlertDialog.Builder(chatWindowActivity, R.style.MyDialogTheme);

                builder.setTitle("Block Messages");
                // The contact's name is shown in colour by wrapping it in a font tag before
                // Html.fromHtml parses the whole message.
                String fullname = "<font color=\"#0095da\">" + chatWindowActivity.getContact().FullName + "</font>";
                builder.setMessage(
                        Html.fromHtml("If you choose to block messages and calls from " + fullname + " in Corvane, they'll no longer be able to contact you, and you'll no longer be able to contact them. <br>You can unblock " + fullname + " any time you want."));

                //  Positive "Block Messages" Button
                builder.setPositiveButton("Block Messages",
                        (confirmDialog, which) -> {
                            try {
                                Message msg = Message.obtain(null,
                                        MelrerioChatHelper.BLOCK_CHAT_USER);

                                msg.getData().putInt("contactid", chatWindowActivity.getContact().UserId);

                                msg.getData().putBoolean("myblock", !chatWindowActivity.getContact().MyBlock);

                                msg.getData().putString("groupid", chatWindowActivity.getContact().GroupId);

                                Log.d("MelrerioChatService", "MUTE PRIVATE CHAT");

                                if (globApp.getService() != null) {
                                    globApp.getService().send(msg);
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        });
                // Negative "NO" Btn
                builder.setNegativeButton("Cancel",
                        (confirmDialog, which) -> confirmDialog.dismiss());
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                try {
                    Message msg = Message.obtain(null,
                            MelrerioChatHelper.BLOCK_CHAT_USER);

                    msg.getData().putInt("contactid", chatWindowActivity.getContact().UserId);

                    msg.getData().putBoolean("myblock", !chatWindowActivity.getContact().MyBlock);

                    msg.getData().putString("groupid", chatWindowActivity.getContact().GroupId);

                    Log.d("MelrerioChatService", "MUTE PRIVATE CHAT");

                    if (globApp.getService() != null) {
                        globApp.getService().send(msg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }


        });

        btnReportConversation = (RelativeLayout) dialog.findViewById(R.id.btnReportConversation);
        btnReportConversation.setOnClickListener((v) -> {
            //report user in ChatReportActivity
            dialog.dismiss();
            // The report screen gets the UserId and ProfileId as strings and returns its result
            // under request 600 to the activity.
            Intent intent = new Intent(chatWindowActivity, ChatReportActivity.class);
            intent.putExtra("contactid", String.valueOf(chatWindowActivity.getContact().UserId));
            intent.putExtra("contactguid", String.valueOf(chatWindowActivity.getContact().ProfileId));
            chatWindowActivity.startActivityForResult(intent, 600);
        });

        // The dialog is pinned to the top of the window, offset by the action bar height minus 20
        // px. Example: a 56 dp action bar at density 3 is 168 px, giving y = 148; when the
        // attribute does not resolve, y is -20.
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (chatWindowActivity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP;
        wmlp.y = actionBarHeight - 20;   //y position
        dialog.show();
    }

    AlertDialog alertDialogStores;
    ConnectionState lastConnectionState;

    /**
     * Fills the custom action bar: FullName parsed as HTML for the title, and Status for the
     * subtitle, where "0" means online, any other value offline, and null leaves the subtitle as
     * it is.
     */
    private void initHeaderView(View actionBarView) {
        txtTitle = (TextView) actionBarView.findViewById(R.id.txtTitle);
        txtTitle.setText(Html.fromHtml(chatWindowActivity.getContact().FullName));
        txtSubTitle = (TextView) actionBarView.findViewById(R.id.txtSubtitle);
        if (chatWindowActivity.getContact().Status != null) {
            if (chatWindowActivity.getContact().Status.equals("0")) {
                txtSubTitle.setText(R.string.chat_status_online);
            } else {
                txtSubTitle.setText(R.string.chat_status_offline);
            }
        }
        try {
            scale = Settings.System.getFloat(chatWindowActivity.getContentResolver(), "font_scale");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // Shrink the title texts for large system font scales
        if (scale > 1.11) {
            // Applies above 1.11, e.g. 1.15 or 1.3, while 1.1 keeps the layout sizes;
            // setTextSize(float) takes sp, so these are 14 sp and 8 sp.
            txtTitle.setTextSize(14.0F);
            txtSubTitle.setTextSize(8.0F);
        }
    }

    /**
     * onCreateView calls this to choose between reusing and creating data; it returns whatever the
     * data field holds at that moment.
     */
    public Object onRetainNonConfigurationInstance() {
        return data;
    }

    private void setEmojiconFragment(boolean useSystemDefault) {
        emojiconsFragment = EmojiconsFragment.newInstance(useSystemDefault);
        getFragmentManager().beginTransaction().replace(R.id.emojicons, emojiconsFragment).commit();
    }

    /**
     * Dispatches by request code: image picks and captures to imageSelecting, an OK document pick
     * to startUploadDocument, the overlay settings return to a call start, video picks to
     * videoSelecting and CameraActivity results to processMediaResult. Only the document branch
     * checks resultCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // CAMERA_PICTURE is the camera result and GALLERY_PICTURE the image selector. Both go to
        // imageSelecting whatever the resultCode.
        if (requestCode == PhotoHelper.GALLERY_PICTURE || requestCode == PhotoHelper.CAMERA_PICTURE) {
            imageSelecting(data, requestCode);
        } else if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri uri = null;

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    if (data != null) {
                        uri = data.getData();
                    }
                } else // Android version 4.4 rolled out internal android
                    // security to prevent app from accessing other
                    // app's data, therefore the uri permission has to be persisted
                {
                    {
                        uri = data.getData();

                        // Only the read and write grant bits of the returned intent are kept, the
                        // modes takePersistableUriPermission accepts; a SecurityException, thrown
                        // when no persistable grant is on offer, is only printed.
                        final int takeFlags = data.getFlags()
                                & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // Check for the freshest data.
                        try {
                            chatWindowActivity.getContentResolver().takePersistableUriPermission(uri,
                                    takeFlags);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                }

                startUploadDocument(uri);
            }
        } else {
            // Back from the overlay settings screen, the call type recorded in isAudioCall is
            // started if drawing over other apps is now allowed.
            if (requestCode == ALLOW_OVERLAY_PERMISSION) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(chatWindowActivity)) {
                        if (isAudioCall) {
                            audioCallUser();
                        } else {
                            videoCallUser();
                        }
                    } else {
                        Toast.makeText(chatWindowActivity, "Draw over apps permission has not been granted, can not show the call screen!", Toast.LENGTH_LONG).show();
                    }
                }
            } else
                if (requestCode == PhotoHelper.GALLERY_VIDEO || requestCode == PhotoHelper.RECORD_VIDEO) {
                    if (data != null && data.getData() != null) {
                        videoSelecting(data.getData());
                    }
                } else
                    if (requestCode == TAKE_PICTURE_VIDEO_REQUEST_CODE) {
                        processMediaResult(data);
                    }
        }
    }

    /**
     * Starts a fresh chatpostuploadlist, then uploads either a capture from the bug path or the
     * selector's select_result paths. A null intent yields an empty selection and nothing is
     * uploaded; any exception along either path, including a failed upload start, is only logged.
     */
    @SuppressLint("NewApi")
    public void imageSelecting(Intent _data, int type) {
        chatpostuploadlist = new ArrayList<>();

        try {
            if (type == PhotoHelper.CAMERA_PICTURE && PhotoHelper.hasImageCaptureBug()) {
                if (!TextUtils.isEmpty(ImageCaptureBugPath)) {
                    startUploadSinglePhoto(null);
                } else {
                    Toast toast = Toast.makeText(getActivity(),
                            "Sorry!!! We have problem with the image that you capture.",
                            Toast.LENGTH_LONG);
                    toast.show();
                }
            } else {
                if (_data != null) {
                    mSelectPath = _data
                            .getStringArrayListExtra("select_result");
                } else {
                    mSelectPath = new ArrayList<>();
                }

                // A single path is first tried as a video through videoSelecting; only when that
                // throws is it uploaded as one photo through its MediaStore URI. Two or more paths
                // go through StartUploadingPhotos, and none does nothing.
                if (mSelectPath.size() == 1) {
                    try {
                        Uri uri = Uri.parse(mSelectPath.get(0));
                        videoSelecting(uri);
                    } catch (Exception e) {
                        startUploadSinglePhoto(getImageContentUri(chatWindowActivity,
                                new File(mSelectPath.get(0))));
                    }
                } else if (mSelectPath.size() > 1) {
                    StartUploadingPhotos();
                }

            }
        } catch (Exception e) {
            Log.e("onActivityResult", "" + e);
        }


    }
    /**
     * Path of the last CameraActivity capture; onFinishUploadFile deletes that file and refreshes
     * the gallery for it after an upload finishes.
     */
    private String fileToDelete = "";
    /**
     * Handles CameraActivity's mediaPath extra: a path ending in mp4 is uploaded as a video
     * through its MediaStore video URI, any other path as one photo. The path is then kept in
     * fileToDelete and the selection cleared; a null intent does nothing.
     */
    @SuppressLint("NewApi")
    public void processMediaResult(Intent _data) {
        chatpostuploadlist = new ArrayList<>();
        mSelectPath = new ArrayList<>();
        if (_data != null) {
            final String MEDIA_PATH = "mediaPath";
            mSelectPath.add(_data.getStringExtra(MEDIA_PATH));
            if (mSelectPath.get(0).endsWith("mp4")) {
                Uri uri = getVideoContentUri(chatWindowActivity,
                        new File(mSelectPath.get(0)));
                videoSelecting(uri, mSelectPath.get(0));
            } else {
                try {
                    startUploadSinglePhoto(getImageContentUri(chatWindowActivity,
                            new File(mSelectPath.get(0))));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            fileToDelete = mSelectPath.get(0);
            mSelectPath.clear();
        }
    }

    // starts upload video if the return url is a file path
    public void videoSelecting(Uri uri, String realPath) {
        // A path without '.' has no extension to reuse, so the user is asked to download the video
        // first. Otherwise everything from the last '.' is kept on a random name: "/DCIM/clip.mp4"
        // gives "<uuid>.mp4".
        if (!realPath.contains(".")) {
            Toast.makeText(chatWindowActivity,
                    "Please download your video and try to upload again!",
                    Toast.LENGTH_LONG).show();
        } else {
            String extension = realPath.substring(realPath.lastIndexOf('.'));
            String videoFilename = UUID.randomUUID().toString() + extension;
            try {
                startUploadVideo(uri, realPath, videoFilename);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // starts upload video if the return url is a content uri
    public void videoSelecting(Uri uri) {
        // The file path is resolved in up to three steps, each used only when the one before gave
        // null: FileUtils.getPath, then FileUtils.getRealVideoPathFromURI, then the URI's own
        // path.
        String videoPath = FileUtils.getPath(chatWindowActivity, uri);

        if (videoPath == null) {
            videoPath = FileUtils.getRealVideoPathFromURI(chatWindowActivity, uri);
        }
        if (videoPath == null)
            videoPath = uri.getPath();

        // Same extension rule as the two-argument overload above.
        if (!videoPath.contains(".")) {
            Toast.makeText(chatWindowActivity, "Please download your video and try to upload again!", Toast.LENGTH_LONG).show();
        } else {
            String extension = videoPath.substring(videoPath.lastIndexOf('.'));
            String videoFilename = UUID.randomUUID().toString() + extension;
            try {
                startUploadVideo(uri, videoPath, videoFilename);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a file to its MediaStore image URI by matching the DATA column to the absolute path. A
     * found row with _ID 42 yields EXTERNAL_CONTENT_URI with "42" appended; no row but an existing
     * file inserts a new row with that path and returns its URI; a missing file returns null. The
     * cursor is closed on both branches.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Same lookup and insert as getImageContentUri, run against the MediaStore video table.
     */
    public static Uri getVideoContentUri(Context context, File videoFile) {
        String filePath = videoFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (videoFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    @Override
    public void getChatUserInfo(ChatUserViewModel user) {

    }

    @Override
    public void updateChatGroupsTab(ArrayList<ChatUserViewModel> chatUserViewModels, int curentPageIndex, int total) {

    }

    @Override
    public void updateChatContactsTab(ArrayList<ChatUserViewModel> chatUserViewModels, int curentPageIndex, int total) {

    }

    @Override
    public void notifyChatListGetNewPageFailed(ChatListType contacts, int currentPageIndex) {

    }

    /**
     * First message of the first page, kept for the profile block; showUserInfo reads it when the
     * history turns out short or is cleared. Null until that page arrives.
     */
    ChatMessageModel userInfo;

    /**
     * Applies an update only for a non-group user whose GroupId equals this conversation's:
     * status, both block flags, the mute flag and Clients are copied onto the activity's contact,
     * then the subtitle and, if the options dialog was built before, its block and mute rows are
     * redrawn.
     */
    @Override
    public void notifyChatUserUpdated(ChatUserViewModel userViewModel) {
        if (!userViewModel.IsGroup) {
            if (userViewModel.GroupId.equals(chatWindowActivity.getContact().GroupId)) {
                chatWindowActivity.getContact().Status = userViewModel.Status;
                chatWindowActivity.getContact().MyBlock = userViewModel.MyBlock;
                chatWindowActivity.getContact().HisBlock = userViewModel.HisBlock;
                chatWindowActivity.getContact().MN = userViewModel.MN;
                chatWindowActivity.getContact().Clients = userViewModel.Clients;
                if (userViewModel.Status != null) {
                    if (userViewModel.Status.equals("0")) {
                        txtSubTitle.setText(R.string.chat_status_online);
                    } else {
                        txtSubTitle.setText(R.string.chat_status_offline);
                    }
                }
                if (imgBlockConversation != null & txtBlockConversation != null) {
                    if (chatWindowActivity.getContact().MyBlock) {
                        imgBlockConversation.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.chat_unblock_user));
                        txtBlockConversation.setText(R.string.unblock_messages);
                    } else {
                        imgBlockConversation.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.chat_block_user));
                        txtBlockConversation.setText(R.string.block_messages);
                    }
                }
                if (imgMuteConversation != null && txtMuteConversation != null) {
                    if (chatWindowActivity.getContact().MN) {
                        imgMuteConversation.setBackground(getResources().getDrawable(R.drawable.notification_sound_off));
                        txtMuteConversation.setText(R.string.unmute_conversation);
                    } else {
                        imgMuteConversation.setBackground(getResources().getDrawable(R.drawable.notification_sound));
                        txtMuteConversation.setText(R.string.mute_conversation);
                    }
                }
            }
        }
    }

    @Override
    public void notifyChatUserAdded(ChatUserViewModel userViewModel) {

    }

    @Override
    public void notifyChatUserRemoved(ChatUserViewModel userViewModel) {

    }

    @Override
    public void loadChatDocuments(ArrayList<ChatDocumentsModel> documentsModelArrayList) {

    }

    /**
     * Uploads one photo as a single-item ADD_PENDING_MESSAGE. With a URI the thumbnail comes from
     * PhotoHelper.getImageTumbnail; with null, the image at ImageCaptureBugPath is decoded, saved
     * as a thumbnail and its EXIF orientation turned into degrees. The upload name is a random
     * UUID plus the extension of mSelectPath's first entry, so IMG_1.jpg gives "<uuid>.jpg".
     */
    private void startUploadSinglePhoto(Uri url) throws IOException {
        chatPostImagesLayout.removeAllViews();
        ArrayList<FileUploadModel> fileList = new ArrayList<>();

        FileUploadModel model;
        getActivity().getContentResolver();

        model = new FileUploadModel();
        model.FileName = UUID.randomUUID().toString() + "."
                + mSelectPath.get(0).substring(
                mSelectPath.get(0).lastIndexOf(".") + 1);
        model.PhotoIndex = 0;
        Log.d("uploadFile", "selected photo " + url);

        if (url != null) {
            model.PhotoUri = url;

            model = PhotoHelper.getImageTumbnail(model,globApp);

            Log.d("uploadFile", "name is " + model.FileName);
        } else {
            Bitmap b = PhotoHelper.decodeFile(
                    ImageCaptureBugPath,
                    1000, 1000);

            model.TumbnailUri = PhotoHelper.saveTumbnailBitmap(
                    model.FileName, b);

            ExifInterface exif = new ExifInterface(ImageCaptureBugPath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            model.Orientation = 0;

            // EXIF values other than the three rotations, such as flips or undefined, keep
            // Orientation at 0.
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

            // Reset after use, so imageSelecting shows its error toast if a later capture result
            // arrives without a new path.
            ImageCaptureBugPath = "";

        }

        model.isInProcess = true;
        model.isPicture = true;
        Log.d("uploadFile", "before adding the model");
        fileList.add(model);
        // The message describing the files (ADD_PENDING_MESSAGE) goes to the service before the
        // upload starts. A RemoteException still lets the upload start; without a bound service
        // neither happens.
        if (globApp.getService() != null) {
            try {
                globApp.GAChat("ChatuserAndroid", "Files shared", "Individual");

                Message msg = Message.obtain(null,
                        MelrerioChatHelper.ADD_PENDING_MESSAGE);

                msg.getData().putSerializable("message", fileList);
                msg.getData().putSerializable("contact", chatWindowActivity.getContact());
                globApp.getService().send(msg);
            } catch (RemoteException e) {
            }
            Log.d("uploadFile", "selected photo " + model.FileName);
            uploadFile(fileList);
        }
    }

    /**
     * Builds a single video model that keeps both the content URI and the file path, marked
     * uploadFromChat, with a thumbnail from FileUtils; it is announced with ADD_PENDING_MESSAGE
     * and then uploaded, both only with a bound service.
     */
    private void startUploadVideo(Uri video, String path, String fileName) throws IOException {
        chatPostImagesLayout.removeAllViews();
        ArrayList<FileUploadModel> fileList = new ArrayList<>();

        FileUploadModel model;

        model = new FileUploadModel();
        model.PhotoIndex = 0;
        model.PhotoUri = video;
        model.PhotoUrl = path;
        model.isInProcess = true;
        model.isPicture = false;
        model.isVideo = true;
        model.FileName = fileName;
        model.uploadFromChat = true;

        model.TumbnailUri = FileUtils.getThumbnailPathForLocalFile(getActivity(), video);

        fileList.add(model);

        if (globApp.getService() != null) {
            try {
                globApp.GAChat("ChatuserAndroid", "Files shared", "Individual");

                Message msg = Message.obtain(null,
                        MelrerioChatHelper.ADD_PENDING_MESSAGE);

                msg.getData().putSerializable("message", fileList);
                msg.getData().putSerializable("contact", chatWindowActivity.getContact());
                globApp.getService().send(msg);
            } catch (RemoteException e) {
            }
            uploadFile(fileList);
        }
    }

    /**
     * Turns a picked document URI into a File. A local path is used as it is. Otherwise the
     * provider is queried: for URIs containing either of the two provider strings tested below,
     * the file is expected in the public Downloads folder under its display name, and
     * downloadFileFromDrive copies it there first when absent; any other provider's row supplies
     * the path in column 0.
     */
    private void startUploadDocument(Uri url) {
        ArrayList<FileUploadModel> fileList = new ArrayList<>();
        File doc = null;

        String path = FileUtils.getPath(chatWindowActivity, url);

        if (path != null && FileUtils.isLocal(path)) {
            doc = new File(path);
        } else {
            String uri = url.toString();
            returnCursor = chatWindowActivity.getContentResolver().query(url, null, null, null, null);
            nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);

            returnCursor.moveToFirst();
            // The extension is everything from the last '.' of the URI's last segment, so
            // ".../Report.pdf" gives ".pdf"; it is empty when that segment has no '.'.
            String extension = com.elrelix.utils.FileUtils.getExtension(uri.substring(uri.lastIndexOf("/") + 1));

            // For the first provider string the computed extension is appended to the display
            // name; the second uses the display name alone.
            if (uri.contains("com.microsoft.skydrive")) {
                doc = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + baseFileName(returnCursor.getString(nameIndex)) + extension);

                if (!doc.exists()) {
                    downloadFileFromDrive(extension, url);

                    doc = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + baseFileName(returnCursor.getString(nameIndex)) + extension);

                }
            } else if (uri.contains("com.google.android")) {
                doc = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + baseFileName(returnCursor.getString(nameIndex)));

                if (!doc.exists()) {
                    downloadFileFromDrive("", url);

                    doc = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + baseFileName(returnCursor.getString(nameIndex)));
                }
            } else {
                // Column 0 of the provider's first row is read as a file path.
                doc = new File(returnCursor.getString(0));
            }
            returnCursor.close();
        }

        chatPostImagesLayout.removeAllViews();
        FileUploadModel model = new FileUploadModel();
        model.PhotoIndex = 0;
        model.PhotoUri = url;
        model.isInProcess = true;
        model.isPicture = false;
        model.DocumentFile = doc;
        // The document keeps its own file name as the upload name, unlike photos and videos, which
        // get random UUID names.
        model.FileName = model.DocumentFile.getName();
        fileList.add(model);

        if (globApp.getService() != null) {
            try {
                globApp.GAChat("ChatuserAndroid", "Files shared", "Individual");

                Message msg = Message.obtain(null,
                        MelrerioChatHelper.ADD_PENDING_MESSAGE);

                msg.getData().putSerializable("message", fileList);
                msg.getData().putSerializable("contact", chatWindowActivity.getContact());
                globApp.getService().send(msg);
            } catch (RemoteException e) {
            }
            uploadFile(fileList);
        }
    }

    /**
     * Drops any directory part, e.g. "docs/Report.pdf" gives "Report.pdf"; null stays null.
     */
    private static String baseFileName(String name) {
        if (name == null) {
            return null;
        }
        return new File(name).getName();
    }

    /**
     * Closes without reporting an IOException; used on the copy's error path so both streams are
     * released.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    // Copies the picked cloud document into the public Downloads folder
    public void downloadFileFromDrive(final String extension, final Uri uri) {
        // The target is computed on the calling thread from returnCursor before the task starts,
        // using the same display name and extension as startUploadDocument, so both build the same
        // path.
        final String target = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + baseFileName(returnCursor.getString(nameIndex)) + extension;

        // The copy runs on an AsyncTask and this method returns at once; the caller goes on
        // without waiting for the copy to finish.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                byte[] buffer = new byte[8192];

                InputStream in = null;
                FileOutputStream out = null;
                try {
                    in = chatWindowActivity.getContentResolver().openInputStream(uri);
                    out = new FileOutputStream(target);

                    // If the resolver returns no stream, the target file is still created and
                    // closed empty.
                    if (in != null) {
                        int len;
                        // Copies up to 8192 bytes per read until read returns -1 at end of stream;
                        // a 20000-byte file can take reads of 8192, 8192 and 3616 bytes.
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        in.close();
                    }
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    closeQuietly(in);
                    closeQuietly(out);
                }

                return null;
            }
        }.execute();
    }

    /**
     * Builds one model per selected path, indexed in selection order, with a random name that
     * keeps the path's extension, the MediaStore URI and a thumbnail; each is also appended to
     * data.photoList. All of them go out in one ADD_PENDING_MESSAGE and one UploadFileAsyncTask.
     */
    private void StartUploadingPhotos() {
        chatPostImagesLayout.removeAllViews();

        ArrayList<FileUploadModel> fileList = new ArrayList<>();

        FileUploadModel model;
        getActivity().getContentResolver();

        for (int i = 0; i < mSelectPath.size(); i++) {
            model = new FileUploadModel();

            model.FileName = UUID.randomUUID().toString() + "."
                    + mSelectPath.get(i).substring(
                    mSelectPath.get(i).lastIndexOf(".") + 1);
            model.PhotoIndex = i;
            model.PhotoUri = getImageContentUri(chatWindowActivity,
                    new File(mSelectPath.get(i)));
            model.isLoaded = false;

            model =  PhotoHelper.getImageTumbnail(model,globApp);

            model.isInProcess = true;
            model.isPicture = true;

            data.photoList.add(model);
            fileList.add(model);
        }
        if (globApp.getService() != null) {
            try {
                globApp.GAChat("ChatuserAndroid", "Files shared", "Individual");

                Message msg = Message.obtain(null,
                        MelrerioChatHelper.ADD_PENDING_MESSAGE);

                msg.getData().putSerializable("message", fileList);
                msg.getData().putSerializable("contact", chatWindowActivity.getContact());
                globApp.getService().send(msg);
            } catch (RemoteException e) {
            }
            uploadFile(fileList);
        }
    }


    /**
     * Each call starts a new UploadFileAsyncTask for the whole list, with this fragment passed as
     * the FileUploadCallback whose onFinishUploadFile handles finished files.
     */
    private void uploadFile(ArrayList<FileUploadModel> model) {
        new UploadFileAsyncTask(this,globApp).execute(model);
    }


    /**
     * Takes effect because onCreateView calls setHasOptionsMenu(true); notifyTvDevice forces a
     * rebuild through invalidateOptionsMenu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_activity_chat, menu);
    }

    @Override
    public void notifySearch(ArrayList<ChatUserViewModel> searchUsers) {

    }

    /**
     * Forces the soft keyboard open for the message field's window, then moves focus to the field.
     */
    public void showKeyboard() {
        InputMethodManager mInputMethodManager = (InputMethodManager) chatWindowActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.toggleSoftInputFromWindow(txtChatSendMessage.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        txtChatSendMessage.requestFocus();
    }

    /**
     * Call entry on Android 6.0 and later: without the draw-over-apps grant it opens the system
     * settings page for this package and resumes in onActivityResult; with it, it goes on to the
     * microphone and camera check.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkDrawOverlayPermission() {
        if (!Settings.canDrawOverlays(chatWindowActivity)) {
            Toast.makeText(chatWindowActivity, "Draw over apps permission is required to show the call screen!",
                    Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + globApp.getPackageName()));
            startActivityForResult(intent, ALLOW_OVERLAY_PERMISSION);
        } else {
            checkForCameraAndMicrophonePermission();
        }
    }

    /**
     * Opens the chooser at once when storage reading is granted; otherwise requests it under
     * ALLOW_STORAGE_PERMISSION, after a toast when the system says a rationale should be shown.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkForReadExternalStoragePermission(){
        // checking for required Storage permissions
        if (ContextCompat.checkSelfPermission(chatWindowActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            performFileSearch();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(chatWindowActivity,
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(chatWindowActivity,
                        "Open Camera permission is required to start video call.",
                        Toast.LENGTH_LONG).show();
            }
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, ALLOW_STORAGE_PERMISSION);
        }
    }

    /**
     * Requests only the missing ones of microphone and camera in one dialog under
     * REQUEST_CAMERA_MICROPHONE_PERMISSION; when neither is missing it starts the call chosen by
     * isAudioCall.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkForCameraAndMicrophonePermission() {
        int readAudioPermission = ContextCompat.checkSelfPermission(chatWindowActivity, Manifest.permission.RECORD_AUDIO);
        int readCameraPermission = ContextCompat.checkSelfPermission(chatWindowActivity, Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (readAudioPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }

        if (readCameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(chatWindowActivity, Manifest.permission.RECORD_AUDIO)||
                    ActivityCompat.shouldShowRequestPermissionRationale(chatWindowActivity, Manifest.permission.CAMERA)) {
                Toast.makeText(chatWindowActivity,
                        "Microphone and camera permission is required to start calls.",
                        Toast.LENGTH_LONG).show();
            }
            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_CAMERA_MICROPHONE_PERMISSION);
        } else {
            if (isAudioCall) {
                audioCallUser();
            } else {
                videoCallUser();
            }
        }
    }

    /**
     * Same pattern for microphone, camera and storage under REQUEST_VIDEO_PERMISSION; with all
     * three granted CameraActivity starts directly.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkForCameraMicrophoneAndStoragePermission(){
        int readAudioPermission = ContextCompat.checkSelfPermission(chatWindowActivity, Manifest.permission.RECORD_AUDIO);
        int readCameraPermission = ContextCompat.checkSelfPermission(chatWindowActivity, Manifest.permission.CAMERA);
        int readExternalStoragePermission = ContextCompat.checkSelfPermission(chatWindowActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (readAudioPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }

        if (readCameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (readExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(chatWindowActivity, Manifest.permission.RECORD_AUDIO)||
                    ActivityCompat.shouldShowRequestPermissionRationale(chatWindowActivity, Manifest.permission.CAMERA)||
                    ActivityCompat.shouldShowRequestPermissionRationale(chatWindowActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(chatWindowActivity,
                        "Open camera and\\or microphone and\\or storage permission are required to use this feature!",
                        Toast.LENGTH_LONG).show();
            }
            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_VIDEO_PERMISSION);
        } else {
            startActivityForResult(new Intent(chatWindowActivity, CameraActivity.class), TAKE_PICTURE_VIDEO_REQUEST_CODE);
        }
    }

    /**
     * Same pattern for storage and camera under REQUEST_CODE_FOR_PERMISSION; with both granted the
     * image selector opens.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkForCameraAndReadExternalStoragePermission() {
        int readExternalStoragePermission = ContextCompat.checkSelfPermission(chatWindowActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int readCameraPermission = ContextCompat.checkSelfPermission(chatWindowActivity, Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (readExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (readCameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(chatWindowActivity, Manifest.permission.READ_EXTERNAL_STORAGE)||
                    ActivityCompat.shouldShowRequestPermissionRationale(chatWindowActivity, Manifest.permission.CAMERA)) {
                Toast.makeText(chatWindowActivity,
                        "Read external storage and camera permission is required to add photo/video in chat.",
                        Toast.LENGTH_LONG).show();
            }
            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_CODE_FOR_PERMISSION);
        } else {
            openPhotoOptions(2);
        }
    }

    /**
     * Each multi-permission branch seeds a map with every needed permission as granted and then
     * overwrites the ones actually requested, since only missing permissions were asked for.
     * Example: camera already granted, storage requested and granted gives both granted and opens
     * the selector. An empty grantResults, as after an interrupted request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode==ALLOW_CAMERA_PERMISSION)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                videoCallUser();
            } else {
                Toast.makeText(chatWindowActivity, "Open camera permission has not been granted, can not start video call!", Toast.LENGTH_LONG).show();
            }
        } else
            if (requestCode == REQUEST_CODE_FOR_PERMISSION) {
            Map<String, Integer> perms = new HashMap<>();
            perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for both permissions
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    openPhotoOptions(2);
                } else {
                    Toast.makeText(chatWindowActivity,
                            "Open camera and\\or read external storage permission has not been granted, can not add media files in chat!",
                            Toast.LENGTH_LONG).show();
                }
            }
        } else if(requestCode==REQUEST_CAMERA_MICROPHONE_PERMISSION){
            Map<String, Integer> perms = new HashMap<>();
            perms.put(android.Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for both permissions
                if (perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CAMERA)  == PackageManager.PERMISSION_GRANTED) {
                    if (isAudioCall) {
                        audioCallUser();
                    } else {
                        videoCallUser();
                    }
                } else {
                    Toast.makeText(chatWindowActivity,
                            "Open camera and\\or microphone permission has not been granted, can not start the call!",
                            Toast.LENGTH_LONG).show();
                }
            }
        }

        // Storage for the document chooser: the single requested permission decides.
        if(requestCode==ALLOW_STORAGE_PERMISSION)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                performFileSearch();
            } else {
                Toast.makeText(chatWindowActivity, "Read external storage permission has not been granted, can not add files in conversation!", Toast.LENGTH_LONG).show();
            }
        }

        if(requestCode==REQUEST_VIDEO_PERMISSION){
            Map<String, Integer> perms = new HashMap<>();
            perms.put(android.Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);


            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for all three permissions
                if (perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CAMERA)  == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                   startActivityForResult(new Intent(chatWindowActivity, CameraActivity.class), TAKE_PICTURE_VIDEO_REQUEST_CODE);
                } else {
                    Toast.makeText(chatWindowActivity,
                            "Open camera and\\or microphone and\\or storage permission has not been granted!",
                            Toast.LENGTH_LONG).show();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Every item first collapses the emoji panel. Home saves a non-empty draft under the contact's
     * UserId before going back; the call items record isAudioCall and pass the overlay check on
     * Android 6.0 and later; options needs a connection and a loaded first page, shown by the
     * hidden progress bar.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        emojicons.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                0));
        btnchatShowEmoji.setSelected(false);

        switch (item.getItemId()) {
            case android.R.id.home:

                if (!TextUtils.isEmpty(txtChatSendMessage.getText().toString())) {
                    globApp.setChatText(txtChatSendMessage.getText().toString(),
                            String.valueOf(chatWindowActivity.getContact().UserId));
                }

                chatWindowActivity.onBackPressed();
                Helper.closeKeyboard(getActivity(), getActivity()
                        .getCurrentFocus());

                break;

            case R.id.action_video:
                isAudioCall=false;
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
                {
                    checkDrawOverlayPermission();
                } else {
                    videoCallUser();
                }
                break;
            case R.id.action_call:
                isAudioCall=true;
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
                {
                    checkDrawOverlayPermission();

                } else {
                    audioCallUser();
                }
                break;
            case R.id.action_options:
                if (NetworkUtil.getInternetStatus(chatWindowActivity) && progressWindowBar.getVisibility() == View.GONE) {
                    showOptionsDialog();
                } else {
                    Toast toast = Toast.makeText(chatWindowActivity,
                            "There was an error. Please check your Internet Connection and try again",
                            Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
            case R.id.action_chat:
                chatWindowActivity.onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);

        }
        return true;
    }

    /**
     * Both call helpers hand the current contact and the call type to CallInteractor.callUser.
     */
    private void videoCallUser(){
        CallInteractor.callUser(getContext(), chatWindowActivity.getContact(), CallType.Video);
    }

    private void audioCallUser(){
        CallInteractor.callUser(getContext(), chatWindowActivity.getContact(), CallType.Audio);
    }

    /**
     * State that outlives the view: the adapter with its messages, photos queued by
     * StartUploadingPhotos, and paging flags. hasMore turns false after a page of fewer than 20
     * messages, loading is true while a page request is outstanding, and firstTimeLoad stays true
     * until the first non-empty page arrives.
     */
    private class DataToSave {
        ArrayList<FileUploadModel> photoList;
        ChatWindowAdapter chatWindowAdapter;
        boolean hasMore;
        boolean loading;
        boolean firstTimeLoad;
    }


    @Override
    public void notifyChatRecentsDatasetChange(ArrayList<ChatUserViewModel> users) {

    }

    @Override
    public void updateChatRecentUsers(ArrayList<ChatUserViewModel> recentUsers) {

    }

    @Override
    public void updateGroupChatUsers(ArrayList<ChatUserClientView> users, Integer newAdder) {

    }

    /**
     * Renames only when the id matches; the title is unescaped as HTML4 entities, not parsed as
     * markup as initHeaderView does.
     */
    @Override
    public void updateGroupName(UUID groupId, String groupName)
    {
        if(chatWindowActivity.getContact().GroupId.equals(groupId.toString())){
            chatWindowActivity.getContact().FullName = groupName;
            txtTitle.setText(StringEscapeUtils.unescapeHtml4(groupName));
        }

    }

    /**
     * Evicts the picture URL from the image loader's disk and memory caches and from Fresco's
     * pipeline, so the next load cannot come from those caches; groupId is not checked.
     */
    @Override
    public void updateGroupPicture(UUID groupId, String groupPicture) {
        File imageFile = ImageLoader.getInstance().getDiscCache().get( groupPicture);
        if( imageFile.exists()){
            imageFile.delete();
        }
        MemoryCacheUtils.removeFromCache(groupPicture,
                ImageLoader.getInstance().getMemoryCache());

        Fresco.getImagePipeline().evictFromCache(Uri.parse(groupPicture));
    }

    @Override
    public void closeGroupChatWindow(UUID groupId) {

    }

    @Override
    public void openGroupChatWindow(String groupId, ChatUserViewModel users) {

    }

    /**
     * Builds the profile block shown above the messages from the given message's profile fields,
     * hiding each line whose parts are all empty, and adds user_info as a list header. Job title
     * and company give "<b>Title</b> at <b>Company</b>".
     */
    public void showUserInfo(ChatMessageModel user)
    {

        // Building user profession and/or company
        String professionAndCompany = "";
        String proffession = "";
        String company = "";

        if(!TextUtils.isEmpty(user.JobTitle))
        {
            proffession = "<b>" + user.JobTitle + "</b>";
        }

        if(!TextUtils.isEmpty(user.CompanyName))
        {
            company =" at <b>" + user.CompanyName + "</b>";
        }

        professionAndCompany = proffession + company;

        // Building user education
        String education = "";
        if(!TextUtils.isEmpty(user.Education))
        {
            // Education is used only in the form "A~B", rendered as "<b>B</b> in <b>A</b>"; a
            // value without '~' leaves the line hidden.
            if(user.Education.contains("~")==false) {
            }
            else {
                String[] educationArray = user.Education.split("~");
                String educationFrom = "";
                String educationTo = "";
                if(!TextUtils.isEmpty(educationArray[1]))
                {
                    educationTo = "<b>" + educationArray[1] + "</b>";
                }

                if(!TextUtils.isEmpty(educationArray[0]))
                {
                    educationFrom = " in <b>" + educationArray[0] + "</b>";
                }

                education = educationTo + educationFrom;

            }

        }

        // The location line shows when either part is present; with both it reads "Lives in
        // <b>City</b>, <b>Country</b>".
        String location = "Lives in ";
        String country = "";
        String city = "";

        if(!TextUtils.isEmpty(user.City))
        {
            city= "<b>" + user.City + "</b>, ";
        }

        if(!TextUtils.isEmpty(user.Country))
        {
            country= "<b>" + user.Country + "</b>";
        }

        location = location + city + country;

        // The photo and the name come from the current contact, not from the message.
        chatProfilePicureUtils.loadProfileImage(chatWindowActivity.getContact(), (SimpleDraweeView)user_info.findViewById(R.id.user_image));
        TextView text =(TextView) user_info.findViewById(R.id.user_name);
        text.setText(Html.fromHtml(chatWindowActivity.getContact().FullName));

        if(proffession.equals("") && company.equals(""))
        {
            user_info.findViewById(R.id.user_proffesion).setVisibility(View.GONE);
        }
        else
        {
            text =(TextView) user_info.findViewById(R.id.user_proffesion);
            text.setText(Html.fromHtml(professionAndCompany));
        }

        if(education.equals(""))
        {
            user_info.findViewById(R.id.user_edication).setVisibility(View.GONE);
        }
        else {
            text =(TextView) user_info.findViewById(R.id.user_edication);
            text.setText(Html.fromHtml(education));
        }

        if(city.equals(""))
        {
            if(country.equals(""))
            {
                user_info.findViewById(R.id.user_location).setVisibility(View.GONE);
            }
            else
            {
                text =(TextView) user_info.findViewById(R.id.user_location);
                text.setText(Html.fromHtml(location));
            }
        }
        else
        {
            text =(TextView) user_info.findViewById(R.id.user_location);
            text.setText(Html.fromHtml(location));
        }


        // Tapping the photo opens the profile the same way as the options dialog's profile row.
        user_info.findViewById(R.id.user_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globApp.setPointedShortInfo(1, chatWindowActivity.getContact().ProfileId,chatWindowActivity.getContact().ProfilePicture,chatWindowActivity.getContact().FullName);
                Intent u = new Intent();
                u.putExtra("navigate", 20);
                chatWindowActivity.setResult(78, u);
                chatWindowActivity.finish();

            }
        });
        chatWindowListView.addHeaderView(user_info);

    }

    /**
     * Receives a page of messages for this window. The first non-empty page replaces the adapter's
     * contents, including live messages already added; later pages are older history inserted
     * above. A page under 20 messages means no more history: the load-more header gives way to the
     * profile block and hasMore turns false. A null or empty page changes nothing, and loading
     * stays as it was.
     */
    @Override
    public void updateCommunication(
            ArrayList<ChatMessageModel> messages, String localSessionId) {
        Log.d("UPDATE_COMMUNICATION","updateCommunication - implementation");
        if (!sessionId.equals(localSessionId)) {
            Log.d("UPDATE_COMMUNICATION","wrong chat load avoided 1");
            return;
        }

        if(messages==null || messages.size()<=0){
            return;
        }

        if (data.firstTimeLoad) {
            data.firstTimeLoad = false;
            data.chatWindowAdapter.clear();

            // The profile block uses the first message even when that message is then dropped as
            // type 8.
            userInfo = messages.get(0);
            if (messages.size() < 20) {
                chatWindowListView.removeHeaderView(header);
                data.hasMore = false;
                showUserInfo(messages.get(0));
            }

            // A leading message of type 8 is left out of the list.
            if (messages.size() > 0 && messages.get(0).MessageType != null && messages.get(0).MessageType == 8) {
                messages.remove(0);
            }

            data.chatWindowAdapter.addAll(messages);

            chatWindowListView.setVisibility(View.VISIBLE);
            progressWindowBar.setVisibility(View.GONE);

            data.loading = false;
        } else {
            if (messages.size() < 20) {
                data.hasMore = false;
                chatWindowListView.removeHeaderView(header);
                showUserInfo(userInfo);
            }
            if (messages.size() > 0) {
                data.chatWindowAdapter.setNotifyOnChange(false);
                // Inserting from the last message down keeps the page's own order above the
                // existing items.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    data.chatWindowAdapter.insert(messages.get(i), 0);
                }
                // Remembers the new position of the message that was on top and its pixel offset.
                // Example: first visible 1 with top -30 and 20 inserted messages gives position 21
                // at -30, so the view does not jump.
                final int positionToSave = chatWindowListView.getFirstVisiblePosition() + messages.size();
                View v = chatWindowListView.getChildAt(0);
                final int top = (v == null) ? 0 : v.getTop();
                data.chatWindowAdapter.notifyDataSetChanged();
                chatWindowListView.post(new Runnable() {
                    @Override
                    public void run() {
                        chatWindowListView.setSelectionFromTop(positionToSave,
                                top);
                    }
                });
                // Skips drawing frames until the posted selection has taken effect, then removes
                // itself.
                chatWindowListView.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                if (chatWindowListView.getFirstVisiblePosition() == positionToSave) {
                                    chatWindowListView.getViewTreeObserver()
                                            .removeOnPreDrawListener(this);
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });
            }
            // Cleared even for a short page; hasMore is already false then, so the scroll listener
            // sends no further request.
            data.loading = false;
        }
    }

    /**
     * Appends a live message unless one with the same MessageId is already listed, then scrolls to
     * the last row; does nothing before the list and adapter exist.
     */
    @Override
    public void addMessage(ChatMessageModel message) {
        if (this.chatWindowListView == null || data == null || data.chatWindowAdapter == null)
            return;

        boolean exist = false;

        for (int i = 0; i < data.chatWindowAdapter.getCount(); i++) {
            ChatMessageModel m = data.chatWindowAdapter.getItem(i);
            if (m.MessageId.equals(message.MessageId)) {
                exist = true;
                // Setting i past the end stops the loop after the first match.
                i = data.chatWindowAdapter.getCount();
            }
        }
        if (!exist) {
            data.chatWindowAdapter.add(message);
            this.chatWindowListView.setSelection(chatWindowListView.getCount() - 1);
        }
    }

    /**
     * typeAction 0 marks an offline message as sent (IsSend 2) and gives it the new id and the
     * send time; 1 removes the message whose id string equals messageId; 2 removes the given
     * model; 3 clears the resend flag. Other values do nothing, and each search stops at the first
     * match.
     */
    @Override
    public void updateMessage(int typeAction, ChatOfflineMessageItem message, String newMessageId, String messageId, ChatMessageModel model) {
        switch (typeAction) {
            case 0:
                for (int i = 0; i < data.chatWindowAdapter.getCount(); i++) {
                    if (data.chatWindowAdapter.getItem(i).MessageId.equals(message.messageModel.MessageId)) {
                        data.chatWindowAdapter.getItem(i).IsSend = 2;
                        data.chatWindowAdapter.getItem(i).MessageId = UUID.fromString(newMessageId);
                        data.chatWindowAdapter.getItem(i).TimeOfSendingI = message.messageModel.TimeOfSendingI;
                        data.chatWindowAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            case 1:
                Log.d("removeMessage", messageId);
                for (int i = 0; i < data.chatWindowAdapter.getCount(); i++) {
                    Log.d("removeMessage can ", data.chatWindowAdapter.getItem(i).MessageId.toString());
                    if (data.chatWindowAdapter.getItem(i).MessageId.toString().equals(messageId)) {
                        data.chatWindowAdapter.remove(data.chatWindowAdapter.getItem(i));
                        break;
                    }
                }
                break;
            case 2:
                data.chatWindowAdapter.remove(model);
                break;
            case 3:
                for (int i = 0; i < data.chatWindowAdapter.getCount(); i++) {
                    if (data.chatWindowAdapter.getItem(i).MessageId.equals(message.messageModel.MessageId)) {
                        data.chatWindowAdapter.getItem(i).isOfflineMessageBeingResent = false;
                        data.chatWindowAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public void manageChatGroup(int type) {

    }

    @Override
    public void createGroupChat(ChatUserViewModel model) {

    }

    @Override
    public void addNewGroupChatUsers(ArrayList<ChatUserClientView> users) {

    }

    @Override
    public void removeUserGroupChat(int removeUserId) {

    }

    /**
     * Reacts only to a change from the last state. Reconnecting before the first page arrived
     * hides the spinner and repeats the active-chat and first-page requests through refreshChat;
     * every change is also passed to the activity's toggleInternetConnection.
     */
    @Override
    public void toggleInternetConnection(ConnectionState connectionState) {
        if (connectionState != lastConnectionState) {
            if (connectionState == ConnectionState.Connected && data.firstTimeLoad) {
                progressWindowBar.setVisibility(View.GONE);
                refreshChat();
            }

            chatWindowActivity.toggleInternetConnection();
        }

        lastConnectionState = connectionState;
    }

    @Override
    public void onStartTask() {

    }

    @Override
    public void onFinishTask(String result) {

    }

    /**
     * Finds the attachment named by result, searching from the newest message; only the first
     * match is marked uploaded. When that completes all attachments of its message, the message is
     * sent (SEND_PENDING_MESSAGE). The view update runs on the main thread whichever thread calls
     * back.
     */
    @Override
    public void onFinishUploadFile(PhotoTumb photo, String result) {


        messagesLoop:
        for(int i=data.chatWindowAdapter.getCount()-1;i>=0;i--){
            ChatMessageModel chatMessageModel= data.chatWindowAdapter.getItem(i);
            ArrayList<UploadFile> attachmentsList= chatMessageModel.Attachments;
            Log.d("MESSAGE ID",chatMessageModel.MessageId.toString());
            if(attachmentsList.size()>0){
                for (UploadFile uploadFile:attachmentsList){
                    if(uploadFile.FileName.equals(result)){
                        ChatUserViewModel contact = chatWindowActivity.getContact();
                        uploadFile.IsUploaded=true;

                        // A message with attachments A and B is sent when the second of them
                        // finishes, in whichever order they finish.
                        if(areAllAttachmentsUploaded(attachmentsList)){
                            sendPendingMessage(chatMessageModel,contact);
                        }

                        // The list's image view for an upload is found by the file name used as
                        // its tag, and its opacity is set to full on the main thread.
                        final ImageView imageViewShowingUploadedImage=(ImageView)chatWindowListView.findViewWithTag(result);
                        chatWindowActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(imageViewShowingUploadedImage!=null){
                                    imageViewShowingUploadedImage.setImageAlpha(255);
                                }
                                data.chatWindowAdapter.notifyDataSetChanged();
                            }
                        });
                        break messagesLoop;
                    }
                }
            }
        }

        // After the list update, the uploaded file is saved into PhotoHelper's directory, and a
        // camera file named in fileToDelete is deleted and the gallery refreshed for its path.
        PhotoHelper.savePicToSolDirectory(photo.fileUrl, photo.FileName, getActivity());
        if(!TextUtils.isEmpty(fileToDelete)) {
            File temp = new File(fileToDelete);

            if(temp.exists()){
                temp.delete();
            }

            PhotoHelper.refreshGallery(temp, getActivity());
        }
    }

    private boolean isThisFirstAttachmentUploaded(ArrayList<UploadFile> attachmentsList) {
        int countOfUploadedAttachments=0;
        for (UploadFile attachment:attachmentsList){
            if(attachment.IsUploaded)countOfUploadedAttachments++;
        }
        return countOfUploadedAttachments==1;
    }

    /**
     * True for an empty list; onFinishUploadFile calls it only for lists with at least one item.
     */
    private boolean areAllAttachmentsUploaded(ArrayList<UploadFile> attachmentsList) {
        for (UploadFile attachment:attachmentsList){
            if(!attachment.IsUploaded) return false;
        }
        return true;
    }

    /**
     * Marks the message IsSend 1 before sending SEND_PENDING_MESSAGE; with no bound service the
     * message is left unchanged and nothing is sent.
     */
    private void sendPendingMessage(ChatMessageModel chatMessageModel, ChatUserViewModel contact) {
        if (globApp.getService() != null) {
            try {
                chatMessageModel.IsSend=1;
                Message msg = Message.obtain(null,
                        MelrerioChatHelper.SEND_PENDING_MESSAGE);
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
    public void onError(Exception e) {

    }

    @Override
    public void setTumbnailPhoto(String photoUrl) {

    }


    /**
     * Shows "<FullName> is typing..." when the notice is for this conversation's group;
     * conversationType is not used.
     */
    @Override
    public void setTyping(int conversationType, String conversationId) {
        if (chatWindowActivity.getContact().GroupId.equals(conversationId.toString())) {
            txtTyping.setText(chatWindowActivity.getContact().FullName + " is typing...");
            txtTyping.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the indicator only when the notice names this conversation's group.
     */
    @Override
    public void clearTyping(int conversationType, String conversationId) {
        if (chatWindowActivity.getContact().GroupId.equals(conversationId.toString())) {
            txtTyping.setVisibility(View.GONE);
        }
    }

    @Override
    public void startSettingsActivity(ChatNotificationsSettings chatSettings) {

    }

    /**
     * Updates only the MN flag; the mute row's icon and text follow it the next time the options
     * dialog is built or notifyChatUserUpdated runs.
     */
    @Override
    public void updateChatConversationMute(UUID groupId, Boolean mutenotifications) {
        if (chatWindowActivity.getContact().GroupId.equals(groupId.toString())) {
            chatWindowActivity.getContact().MN = mutenotifications;
        }
    }

    @Override
    public void changeChatStatus(int chatstatus) {

    }

    /**
     * A null flag leaves that flag unchanged; only MyBlock has a dialog row to redraw, HisBlock is
     * just stored for the block checks on the buttons.
     */
    @Override
    public void updateChatConversationBlock(UUID groupId, Boolean myBlock, Boolean hisBlock) {
        if (chatWindowActivity.getContact().GroupId.equals(groupId.toString())) {


            if (myBlock != null) {
                chatWindowActivity.getContact().MyBlock = myBlock;

                // The block views exist only after the options dialog was opened
                if (imgBlockConversation != null && txtBlockConversation != null) {
                    if (chatWindowActivity.getContact().MyBlock) {
                        imgBlockConversation.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.chat_unblock_user));
                        txtBlockConversation.setText(R.string.unblock_messages);
                    } else {
                        imgBlockConversation.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.chat_block_user));
                        txtBlockConversation.setText(R.string.block_messages);
                    }
                }
            }

            if (hisBlock != null) {
                chatWindowActivity.getContact().HisBlock = hisBlock;
            }


        }
    }

    /**
     * invalidateOptionsMenu makes the system rebuild the menu through onCreateOptionsMenu.
     */
    @Override
    public void notifyTvDevice(boolean isTvOnline) {
        chatWindowActivity.invalidateOptionsMenu();
    }

    @Override
    public JsonElement executeCommand(ChatTVCommands comm, JsonElement extraMessage) {
        return null;
    }

    /**
     * Repeats onResume's connection steps: rebinds the adapter and this listener, resends
     * SET_ACTIVE_CHAT, and requests the first page again only while firstTimeLoad is set.
     */
    @Override
    public void refreshChat() {
        Log.d("NotiChat","refreshChat");
        data.chatWindowAdapter.setmService(globApp.getService());
        globApp.setChatHelperListener(this);
        if (globApp.getService() != null) {
            try {
                Log.d("NotiChat","SET_ACTIVE_CHAT");
                Message msg = Message.obtain(null,
                        MelrerioChatHelper.SET_ACTIVE_CHAT);
                msg.getData().putString("groupId", chatWindowActivity.getContact().GroupId);
                msg.getData().putBoolean("isGroup", chatWindowActivity.getContact().IsGroup);
                msg.replyTo = globApp.getmMessenger();
                globApp.getService().send(msg);
            } catch (RemoteException e) {
            }
        }

        Log.d("UPDATE_COMMUNICATION","before messeger");
        if (globApp.getService() != null && data != null && data.firstTimeLoad) {
            try {
                Log.d("NotiChat","UPDATE_COMMUNICATION");
                Log.d("UPDATE_COMMUNICATION","messeger");
                Message msg = Message.obtain(null,
                        MelrerioChatHelper.UPDATE_COMMUNICATION);
                msg.getData().putString("groupId", chatWindowActivity.getContact().GroupId);
                msg.getData().putInt("userId", chatWindowActivity.getContact().UserId);
                msg.getData().putString("localSessionId", sessionId);
                globApp.getService().send(msg);
            } catch (RemoteException e) {

            }
        }
    }


    /**
     * Passes the device update to refreshCallOptionsList; isOnline is not used here, since the
     * list reads the device's own flags.
     */
    @Override
    public void changeTvDeviceStatus(ChatUserTvDevicesModel tvDevice, boolean isOnline) {
        refreshCallOptionsList(tvDevice);
    }
}
