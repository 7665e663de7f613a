/*
 * Lets the user pick people for a chat group, either to create a new group or to change the
 * members of an existing one, and hands the result to the chat service as messages. Typing in the
 * search box starts a one-second delayed search, whose AsyncTask fills the suggestion list.
 * Tapping a row adds or removes a chip in the flow layout above the list. The selection lives in
 * three lists that must stay in step with the chips: the current selection, the members the screen
 * started with, and the people added on this screen. The options menu then sends either one create
 * message, or per-member remove messages plus one add message.
 */
package com.melrerio.chat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerio.activities.MainActivity;
import com.melrerio.adapters.TagingListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.network.NetworkChangeReceiver;
import com.melrerio.network.NetworkUtil;
import com.melrerio.utils.Helper;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.custom_views.FlowLayout;
import com.elrelix.interfaces.ChatHelperListener;
import com.elrelix.models.ElementTags;
import com.elrelix.models.SuggestionResultSearchOfFriends;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;
import com.elrelix.utils.DefaultChatListener;
import com.elrelix.chat.MelrerioChatHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import microsoft.aspnet.signalr.client.ConnectionState;

import pl.droidsonroids.gif.GifImageView;

import retrofit.RetrofitError;

public class ChatGroupChooseContactsActivity extends ActionBarActivity {

    protected MelrerioApplication globApp = null;
    protected Menu _menu;
    private ListView tagsListLV;
    private TagingListAdapter tagAdapter;
    TimerTask searchTimerTask;
    /**
     * Current selection, in the same order as the chips in the flow layout; chip removal relies on
     * that order.
     */
    private ArrayList<SuggestionResultSearchOfFriends> taglistTagsItems;
    /**
     * Members passed in when the screen opened, holding the same objects as the initial selection;
     * the edit branch of the options menu compares against it by IdUserGuid.
     */
    private ArrayList<SuggestionResultSearchOfFriends> orgTaglistTagsItems;
    /**
     * People added on this screen only; a non-owner may deselect only people found here.
     */
    private ArrayList<SuggestionResultSearchOfFriends> newTaglistTagsItems;
    /**
     * Single timer thread shared by all debounced searches; it is cancelled in onDestroy.
     */
    private Timer t = new Timer();
    private String groupId;
    private String groupImage;
    private String groupName;
    private FlowLayout flow;
    ScrollView scrollTags;
    protected GifImageView progressBarTagsList;
    private EditText txtSearchTags;

    /**
     * Created with the activity on the main thread, so runnables posted to it from the timer
     * thread run on the UI thread.
     */
    final Handler handler = new Handler();
    /**
     * 1 means create a new group; any other value passed in the "ActivityCallFrom" extra means
     * edit an existing group. It picks both the menu and the branch taken on the create action.
     */
    int ActivityCallFrom = 1;
    int TotalChanges = 0;
    private LinearLayout scrollTagsLinear;
    private LayoutInflater mInflater;
    /**
     * Noun shown in the remove dialog, giving "Remove Connection?".
     */
    private String RemoveMessage = "Connection";
    /**
     * Only an owner gets remove dialogs on the initial member chips and may deselect members who
     * were already in the group.
     */
    private boolean isOwner = false;
    protected NetworkChangeReceiver networkReceiver = null;

    protected RelativeLayout chatConnections;
    protected TextView chatConnectionText;
    protected int sdk = Build.VERSION.SDK_INT;

    /**
     * Undoes what onCreate and the search set up: the network receiver, the search timer and any
     * search still queued on the handler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        this.unregisterReceiver(this.networkReceiver);
        // A cancelled Timer accepts no new tasks, so no search can be scheduled after this.
        t.cancel();
        // A null token removes every pending callback and message, so a queued search cannot run
        // against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on each resume so the group creation callback below reaches this screen while it is
        // in front.
        globApp.setChatHelperListener(chatHelperListener);
    }

    /**
     * When the service reports that the group was created, this opens the group window on top of a
     * fresh MainActivity task. The back button then leads to the main screen, not back to this
     * picker.
     */
    ChatHelperListener chatHelperListener = new DefaultChatListener() {
        @Override
        public void createGroupChat(ChatUserViewModel response) {
            Intent groupChat = new Intent(ChatGroupChooseContactsActivity.this, ChatGroupWindowActivity.class);
            Intent intent = new Intent(ChatGroupChooseContactsActivity.this, MainActivity.class);
            groupChat.putExtra("contact", response);
            // NEW_TASK together with CLEAR_TASK empties the current task before the new stack
            // starts.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            TaskStackBuilder.create(ChatGroupChooseContactsActivity.this)
                    .addNextIntentWithParentStack(intent)
                    .addNextIntent(groupChat)
                    .startActivities();
        }
    };

    /**
     * Shows or hides the status bar at the top of the screen. With no internet it shows white text
     * on a black background. With internet but no chat connection it shows yellow text. With both
     * connections it is hidden.
     */
    public void toggleInternetConnection() {

        if (NetworkUtil.getInternetStatus(this)) {
            // IS Connected

            if (globApp.getChatConnectionState() == ConnectionState.Connected) {
                chatConnections.setVisibility(View.GONE);
            } else {
                chatConnections.setVisibility(View.VISIBLE);
                // set common text
                chatConnectionText.setText(getResources().getString(R.string.no_signalr_connection));
                // set font color
                chatConnectionText.setTextColor(getResources().getColor(R.color.dark_yellow));

                // setBackground exists only from API 16 (Jelly Bean); older devices need the
                // deprecated setBackgroundDrawable.
                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                    chatConnections.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.chat_noconnection));
                } else {
                    chatConnections.setBackground(getResources().getDrawable(
                            R.drawable.chat_noconnection));
                }
            }
        } else {
            // No Internet Connection
            //---------------------------------
            chatConnections.setVisibility(View.VISIBLE);
            // set common text
            chatConnectionText.setText(getResources().getString(R.string.no_internet_connection));
            // set font color
            chatConnectionText.setTextColor(getResources().getColor(R.color.white));

            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                chatConnections.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.tags_black));
            } else {
                chatConnections.setBackground(getResources().getDrawable(
                        R.drawable.tags_black));
            }
        }
    }

    /**
     * Order matters here: views and lists are created first, then the intent extras fill the
     * selection and chips, and only then does the first search run. That search needs
     * taglistTagsItems so the adapter can mark already selected rows.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_group_contacts);

        //=====================================================================================================
        // Setup the SupportActionBar
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowTitleEnabled(true);
        bar.setDisplayShowCustomEnabled(true);
        // A transparent logo keeps the up arrow and title but shows no icon.
        bar.setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        globApp = (MelrerioApplication) getApplication();

        this.progressBarTagsList = (GifImageView) findViewById(R.id.progressBarTagsList);
        this.tagsListLV = (ListView) findViewById(R.id.tagsListLV);
        this.txtSearchTags = (EditText) findViewById(R.id.txtSearchTags);
        this.txtSearchTags.setHint("Search and add people to the group ...");

        this.scrollTags = (ScrollView) findViewById(R.id.scrollTags);
        this.scrollTagsLinear = (LinearLayout) findViewById(R.id.scrollTagsLinear);

        tagAdapter = new TagingListAdapter(getApplicationContext());
        taglistTagsItems = new ArrayList<SuggestionResultSearchOfFriends>();
        newTaglistTagsItems = new ArrayList<SuggestionResultSearchOfFriends>();
        orgTaglistTagsItems = new ArrayList<SuggestionResultSearchOfFriends>();
        flow = (FlowLayout) findViewById(R.id.tagingFlow);

        // Connection status bar
        chatConnections = (RelativeLayout) findViewById(R.id.chatConnections);
        chatConnectionText = (TextView) findViewById(R.id.chatConnectionText);

        // Sets the bar once at start; after this, the receiver registered below, which is handed
        // this activity, deals with connectivity and Wi-Fi changes.
        toggleInternetConnection();
        //---------------Register internet connection change----------------
        networkReceiver = new NetworkChangeReceiver();
        networkReceiver.setActivity(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        this.registerReceiver(this.networkReceiver, filter);

        Object data = getIntent().getSerializableExtra("TagsItems");
        Object groupNamedata = getIntent().getStringExtra("GroupName");
        Object groupImagedata = getIntent().getStringExtra("GroupImage");
        Object groupIdData = getIntent().getStringExtra("groupId");
        // getBooleanExtra returns a primitive, autoboxed here, so the extra defaults to false when
        // missing.
        Object isOwnerData = getIntent().getBooleanExtra("isOwner", false);

        if (isOwnerData != null ) {
            isOwner = (boolean) isOwnerData;
        } else {
            isOwner = false;
        }

        if (groupIdData != null) {
            groupId = (String) groupIdData;
        }
        if (groupImagedata != null) {
            groupImage = (String) groupImagedata;
        }
        if (groupNamedata != null) {
            groupName = (String) groupNamedata;
            setTitle(groupName);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // Defaults to 1 (create mode) when the caller does not pass this extra.
            if (extras.containsKey("ActivityCallFrom"))
                ActivityCallFrom = extras.getInt("ActivityCallFrom");
        }


        // Builds one chip per member passed in. Chips and orgTaglistTagsItems are filled in the
        // same order as taglistTagsItems, so list index and chip index match.
        if (data != null) {
            taglistTagsItems = (ArrayList<SuggestionResultSearchOfFriends>) data;
            TotalChanges = taglistTagsItems.size();
            for (int i = 0; i < this.taglistTagsItems.size(); i++) {
                TextView tv;
                SuggestionResultSearchOfFriends item = this.taglistTagsItems.get((i));
                orgTaglistTagsItems.add(this.taglistTagsItems.get(i));
                Context mContext = getApplicationContext();
                tv = new TextView(mContext);
                tv.setTextAppearance(mContext, android.R.style.TextAppearance_Small);
                tv.setTextColor(mContext.getResources().getColor(R.color.white));
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setText(Html.fromHtml(item.FullName));
                // Chip ids encode the kind of element so removal can find the list entry again: a
                // user keeps IdUser, a company uses IdCompany times -2, and a product uses
                // IdProduct times -3. For example, company 5 gets id -10, and -10 / -2 gives back
                // 5.
                if (item.IdUser != 0) {
                    // User tag
                    tv.setBackgroundResource(R.drawable.tags_blue);
                    tv.setId(item.IdUser);
                } else if (item.IdCompany != 0) {
                    // Company tag
                    tv.setBackgroundResource(R.drawable.tags_blue);
                    tv.setId(item.IdCompany * -2);
                } else if (item.IdProduct != 0) {
                    // product tag
                    tv.setBackgroundResource(R.drawable.tags_blue);
                    tv.setId(item.IdProduct * -3);
                }
                // Without ownership the initial chips get no click listener, so existing members
                // cannot be removed through their chips.
                if (isOwner) {
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ChatGroupChooseContactsActivity.this, R.style.MyDialogTheme);
                            builder.setMessage("Remove " + RemoveMessage + "?");

                            // Finds the entry that matches the chip id under the same encoding as
                            // above and removes it. The loop index at that point is then used as
                            // the chip index in the flow layout.
                            builder.setPositiveButton("Remove", (dialog, which) -> {
                                int indexoftags = 0;
                                for (int j = 0; j < taglistTagsItems.size(); j++) {
                                    indexoftags = j;
                                    if (taglistTagsItems.get(j).IdUser != 0) {
                                        if (taglistTagsItems.get(j).IdUser == view.getId()) {
                                            taglistTagsItems.remove(taglistTagsItems.get(j));
                                            break;
                                        }
                                    } else if (taglistTagsItems.get(j).IdCompany != 0) {
                                        if (taglistTagsItems.get(j).IdCompany == view.getId() / -2) {
                                            taglistTagsItems.remove(taglistTagsItems.get(j));
                                            break;
                                        }
                                    } else if (taglistTagsItems.get(j).IdProduct != 0) {
                                        if (taglistTagsItems.get(j).IdProduct == view.getId() / -3) {
                                            taglistTagsItems.remove(taglistTagsItems.get(j));
                                            break;
                                        }
                                    }
                                }
                                // Correct only while flow children and taglistTagsItems are added
                                // and removed in the same order.
                                flow.removeViewAt(indexoftags);
                                dialog.dismiss();
                                // Hands the shrunk selection to the adapter so its rows can show
                                // the new state.
                                tagAdapter.setlistTagged(taglistTagsItems);
                                tagsListLV.refreshDrawableState();
                                //Change scrollview height to avoid extra whitespace
                                SetScrollView(false);

                            });
                            builder.setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss());

                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                }
                flow.addView(tv);

            }


        } else {
            // No member list in the intent means an empty start, which is the usual case when
            // creating a group.
            taglistTagsItems = new ArrayList<SuggestionResultSearchOfFriends>();
        }

        // The first search runs with the empty search text, so a list is shown before the user
        // types.
        searchTagsList();

        txtSearchTags.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Debounce: every keystroke cancels the pending search and schedules a new one, so
                // only the last change in a burst leads to a request.
                stopTask();
                doTimerTask();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
        });

        // Set on Item Click Listener for Tags List
        this.tagsListLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The row's check image, imgTagSelected, marks whether the person is selected. A
            // hidden image selects the person; a visible one tries to deselect.
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {

                final ImageView tv = (ImageView) view.findViewById(R.id.imgTagSelected);
                SuggestionResultSearchOfFriends item = (SuggestionResultSearchOfFriends) parent.getItemAtPosition(position);
                // Clearing the text fires onTextChanged, which schedules a fresh search with the
                // empty text about one second later.
                txtSearchTags.getText().clear();
                if (tv.getVisibility() != View.VISIBLE) {

                    // The person goes into both the selection and the added-here list, and the
                    // chip is appended last, so list and chip order stay the same.
                    taglistTagsItems.add((SuggestionResultSearchOfFriends) parent.getItemAtPosition(position));
                    newTaglistTagsItems.add((SuggestionResultSearchOfFriends) parent.getItemAtPosition(position));
                    view.setBackgroundColor(getResources().getColor(R.color.xlight_blue));
                    Context mContext = getApplicationContext();
                    TextView skill;
                    skill = new TextView(mContext);
                    skill.setTextAppearance(mContext, android.R.style.TextAppearance_Small);
                    skill.setTextColor(mContext.getResources().getColor(R.color.white));
                    skill.setSingleLine(true);
                    skill.setEllipsize(TextUtils.TruncateAt.END);
                    skill.setText(Html.fromHtml(item.FullName));
                    if (item.IdUser != 0) {
                        // User tag
                        skill.setBackgroundResource(R.drawable.tags_blue);
                        skill.setId(item.IdUser);
                    } else if (item.IdCompany != 0) {
                        // Company tag
                        skill.setBackgroundResource(R.drawable.tags_blue);
                        skill.setId(item.IdCompany * -2);
                    } else if (item.IdProduct != 0) {
                        // product tag
                        skill.setBackgroundResource(R.drawable.tags_blue);
                        skill.setId(item.IdProduct * -3);
                    }
                    // Check on Click LIstender for textview
                    skill.setOnClickListener(new View.OnClickListener() {
                        // Chips added on this screen always get a remove dialog, whether or not
                        // the user is the owner.
                        @Override
                        public void onClick(final View v) {

                            // Create Context for Alert Dialog
                            AlertDialog.Builder builder = new AlertDialog.Builder(ChatGroupChooseContactsActivity.this, R.style.MyDialogTheme);
                            builder.setMessage("Remove " + RemoveMessage + "?");

                            builder.setPositiveButton("Remove", (dialog, which) -> {
                                int indexoftags = 0;
                                for (int i = 0; i < taglistTagsItems.size(); i++) {
                                    indexoftags = i;
                                    if (taglistTagsItems.get(i).IdUser != 0) {
                                        if (taglistTagsItems.get(i).IdUser == v.getId()) {
                                            // The person is also dropped from the added-here list
                                            // so the edit-mode add message will not include them.
                                            newTaglistTagsItems.remove(taglistTagsItems.get(i));
                                            taglistTagsItems.remove(taglistTagsItems.get(i));
                                            break;
                                        }
                                    } else if (taglistTagsItems.get(i).IdCompany != 0) {
                                        if (taglistTagsItems.get(i).IdCompany == v.getId() / -2) {
                                            newTaglistTagsItems.remove(taglistTagsItems.get(i));
                                            taglistTagsItems.remove(taglistTagsItems.get(i));
                                            break;
                                        }
                                    } else if (taglistTagsItems.get(i).IdProduct != 0) {
                                        if (taglistTagsItems.get(i).IdProduct == v.getId() / -3) {
                                            newTaglistTagsItems.remove(taglistTagsItems.get(i));
                                            taglistTagsItems.remove(taglistTagsItems.get(i));
                                            break;
                                        }
                                    }
                                }
                                flow.removeViewAt(indexoftags);
                                dialog.dismiss();
                                // tv and view are the row captured when the chip was created; if
                                // the list has been refreshed since, that row may now show someone
                                // else.
                                tv.setVisibility(View.GONE);
                                view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
                                //Change scrollview height to avoid extra whitespace
                                SetScrollView(false);
                            });
                            builder.setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss());

                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                    // Shows the check mark, so the next tap on this row takes the deselect branch.
                    tv.setVisibility(View.VISIBLE);
                    flow.addView(skill);

                    //Change scrollview height to avoid extra whitespace
                    SetScrollView(true);
                } else {

                    // Checks whether the tapped person was added on this screen, matching by
                    // IdUserGuid because a new search builds new row objects.
                    boolean contains = false;
                    for (SuggestionResultSearchOfFriends datum : newTaglistTagsItems) {
                        SuggestionResultSearchOfFriends clickedItem = (SuggestionResultSearchOfFriends) parent.getItemAtPosition(position);
                        // This compares user guids, so it also matches after a new search has
                        // replaced the row objects.
                        if (clickedItem.IdUserGuid.equals(datum.IdUserGuid)) {
                            contains = true;
                        }
                    }

                    // An owner may deselect anyone; others may deselect only people they added
                    // here. Otherwise the tap does nothing.
                    if (isOwner || contains) {
                        SuggestionResultSearchOfFriends clickedItem = (SuggestionResultSearchOfFriends) parent.getItemAtPosition(position);
                        for (int i = 0; i < taglistTagsItems.size(); i++) {
                            if (taglistTagsItems.get(i).IdUserGuid.equals(clickedItem.IdUserGuid)) {
                                // Also drops them from the added-here list, so the edit-mode add
                                // message leaves them out.
                                if (contains) {
                                    newTaglistTagsItems.remove(taglistTagsItems.get(i));
                                }
                                taglistTagsItems.remove(taglistTagsItems.get(i));
                                tv.setVisibility(View.GONE);
                                view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
                                // Uses the list index i as the view index. This holds only while
                                // flow children and taglistTagsItems are added and removed in
                                // step.
                                flow.removeViewAt(i);
                                //Change scrollview height to avoid extra whitespace
                                SetScrollView(false);

                                break;
                            }
                        }
                    }
                }
            }
        });

        // On the first layout pass the flow height is known. The scroll area is sized from it
        // once, and then the listener removes itself.
        ViewTreeObserver vto = flow.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //Set default heigth
                SetScrollView(false);
                //Change scrollview height to avoid extra whitespace
                SetScrollView(true);

                // removeOnGlobalLayoutListener exists only from API 16; on older devices the call
                // throws NoSuchMethodError and the deprecated name is used instead.
                try {
                    flow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } catch (NoSuchMethodError e) {
                    flow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

    }

    /**
     * Caps the height of the chip area at 324 pixels so the suggestion list keeps room. Otherwise
     * the area wraps its chips. After adding a chip (true) the cap applies once the content is
     * taller than 220; after removing one (false), only above 325. For example, content 300 high
     * becomes 324 after an add but wraps after a removal.
     */
    public void SetScrollView(Boolean selected) {
        //Change scrollview height to avoid extra whitespace
        //========================================================================================
        if (selected) {
            if (this.scrollTagsLinear.getHeight() > 220) {
                scrollTags.getLayoutParams().height = 324;

            } else {
                scrollTags.getLayoutParams().height = ScrollView.LayoutParams.WRAP_CONTENT;

            }
        } else {
            if (this.scrollTagsLinear.getHeight() > 325) {
                scrollTags.getLayoutParams().height = 324;
            } else {
                scrollTags.getLayoutParams().height = ScrollView.LayoutParams.WRAP_CONTENT;

            }

        }
        // Scrolls to the last chip after the new height is set.
        scrollDown();
    }

    /**
     * Each call starts a new thread that only waits and then posts the scroll to the UI thread
     * (see CountDownRunner).
     */
    void scrollDown() {
        Thread myThread = null;
        Runnable runnable = new CountDownRunner();
        myThread = new Thread(runnable);
        myThread.start();
    }

    /**
     * Runs a search one second after the last keystroke. The period of 3000 ms never matters,
     * because the posted runnable cancels the task after its first run.
     */
    public void doTimerTask() {

        searchTimerTask = new TimerTask() {
            @Override
            public void run() {

                // Runs the search on the UI thread through the handler, because AsyncTask.execute
                // and reading the EditText need it.
                handler.post(() -> {
                    searchTagsList();
                    searchTimerTask.cancel();
                });
            }

        };
        t.schedule(searchTimerTask, 1000, 3000);
    }

    public void stopTask() {
        if (searchTimerTask != null)
            searchTimerTask.cancel();
    }

    /**
     * Asks the REST service for up to 1000 matching users, using the current search text as the
     * where clause, and rebuilds the suggestion list with the answer.
     */
    final void searchTagsList() {
        // Background Async Task to get tags list
        new AsyncTask<String, Void, ElementTags>() {
            @Override
            protected ElementTags doInBackground(String... params) {
                // Creating all service call objects
                ServiceCalls sc = RestAPIFactory.getRestService();
                // Make wrapper for service call back
                Map<String, String> ops = new LinkedHashMap<String, String>();
                // add elements to predict call back
                ops.put("pointedGuid", globApp.getPointedGuid().toString());
                ops.put("pointedInt", globApp.getPointedId().toString());
                ops.put("pointedType", "0");
                // params[0] is the search box text passed to execute below; an empty string is
                // sent when nothing has been typed.
                ops.put("whereClause", params[0]);
                ops.put("queryKey", "Users");
                ops.put("ticket", globApp.getTicket());
                ops.put("solAnl", "");
                ops.put("solGeo", "");
                ops.put("returnProfileInfo", "true");
                ops.put("page", "1");
                ops.put("start", "0");
                ops.put("limit", "1000");

                ElementTags tags = null;

                try {
                    // Call service for tags
                    tags = sc.GetTagsContactList_1(ops);
                } catch (RetrofitError e) {
                    // tags stays null; onPostExecute tells the user
                    Log.e("MelrerioChatService", "contact search failed", e);
                }

                // Null means the call failed; onPostExecute then shows a toast and keeps the old
                // list.
                return tags;
            }

            @Override
            protected void onPostExecute(ElementTags responseTags) {
                // Stop progress bar

                try {
                    // Hidden whether the call succeeded or failed.
                    progressBarTagsList.setVisibility(View.GONE);

                    if (responseTags == null) {
                        Toast.makeText(ChatGroupChooseContactsActivity.this,
                                "Could not load contacts, please try again...",
                                Toast.LENGTH_LONG).show();
                        return;
                    }

                    // reinite adapter
                    tagAdapter = new TagingListAdapter(globApp);

                    // Set tag adapter before addAll to check selected and others things
                    tagAdapter.setlistTagged(taglistTagsItems);

                    // lastType starts at 0, so the first item always starts a group. An item with
                    // all ids zero keeps the type of the item before it.
                    int lastType = 0;
                    int currentType = 0;
                    ArrayList<SuggestionResultSearchOfFriends> TagsItems = new ArrayList<SuggestionResultSearchOfFriends>();
                    for (int i = 0; i < responseTags.getListTagsForUser().size(); i++) {

                        SuggestionResultSearchOfFriends item = responseTags.getListTagsForUser().get(i);

                        // Types the item as user (1), company (2) or product (3) by its first
                        // non-zero id.
                        if (!Integer.toString(item.IdUser).equals("0")) {
                            // is user [category header]
                            currentType = 1;
                        } else if (!Integer.toString(item.IdCompany).equals("0")) {
                            // is company [category header]
                            currentType = 2;
                        } else if (!Integer.toString(item.IdProduct).equals("0")) {
                            // is Product [category header]
                            currentType = 3;
                        }
                        // Selected = "true" marks the first item of each run of one type, which
                        // the adapter treats as a category header. For example, users A and B
                        // followed by company C mark A and C.
                        if (currentType != lastType) {
                            item.Selected = "true";
                            lastType = currentType;
                        }
                        TagsItems.add(item);
                    }

                    // The selection was set before this call, so the adapter can already mark rows
                    // for people who are selected.
                    tagAdapter.addAll(TagsItems);
                    tagsListLV.setAdapter(tagAdapter);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }.execute(txtSearchTags.getText().toString());
    }

    /**
     * Create mode and edit mode inflate different menus; _menu is kept so the create action can be
     * disabled later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        if (ActivityCallFrom == 1) {
            inflater.inflate(R.menu.menu_activity_chatgroup1, menu);
        } else {
            inflater.inflate(R.menu.menu_activity_chatgroup2, menu);
        }

        _menu = menu;

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The create action does different work by mode. In create mode it sends one
        // CREATE_CHAT_GROUP message and stays open until the service answers through
        // chatHelperListener. In edit mode it sends membership changes and closes at once.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_creategroup:
                if (ActivityCallFrom == 1) {
                    // At least 2 people must be selected to create a group; returning false leaves
                    // the screen and the menu unchanged.
                    if (taglistTagsItems.size() < 2) {
                        Toast toast = Toast.makeText(
                                this,
                                "Please choose minimum 2 people to create the group...",
                                Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                        toast.show();
                        return false;
                    } else {
                        Toast toast = Toast.makeText(
                                this,
                                "Group is creating.... please wait a while...",
                                Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                        toast.show();
                        // Disabling the action stops a second create message from being sent while
                        // the first is in flight.
                        if (_menu != null) {
                            MenuItem mi = _menu.findItem(R.id.action_creategroup);
                            mi.setEnabled(false);
                        }
                        Log.d("MelrerioChatService", "before check create");
                        // With no service bound nothing is sent, and the action stays disabled.
                        if (globApp.getService() != null) {
                            try {
                                Message msg = Message.obtain(null, MelrerioChatHelper.CREATE_CHAT_GROUP);
                                msg.getData().putString("groupName", groupName);
                                msg.getData().putString("groupImage", groupImage);
                                // The whole selection goes to the service as one serializable
                                // list, next to the group name and image taken from the intent.
                                msg.getData().putSerializable("taglistTagsItems", this.taglistTagsItems);

                                Log.d("MelrerioChatService", "before create");
                                globApp.getService().send(msg);
                            } catch (RemoteException e) {
                                // Re-enables the action when the send fails, so the user can try
                                // again.
                                if (_menu != null) {
                                    _menu.findItem(R.id.action_creategroup).setEnabled(true);
                                }
                            }
                        }
                    }
                } else {
                    // Flags whether the group name contains " and ". The flag is passed with both
                    // the remove and the add messages.
                    boolean isdefaultname = false;
                    if (groupName.contains(" and "))
                        isdefaultname = true;

                    // Any original member whose IdUserGuid is no longer in the selection gets its
                    // own REMOVE_CONTACT_FROM_CHAT_GROUP message.
                    for (SuggestionResultSearchOfFriends ro : orgTaglistTagsItems) {
                        // An original member counts as removed when no current selection entry has
                        // the same IdUserGuid; each removed member gets its own message.
                        boolean deleteUser = true;
                        for (SuggestionResultSearchOfFriends en : taglistTagsItems) {
                            if (en.IdUserGuid.equals(ro.IdUserGuid)) {
                                deleteUser = false;
                            }
                        }
                        // Send failures below are ignored, and the screen still closes at the end
                        // of this branch.
                        if (deleteUser && globApp.getService() != null) {

                            try {
                                Message msg = Message.obtain(null, MelrerioChatHelper.REMOVE_CONTACT_FROM_CHAT_GROUP);
                                msg.getData().putInt("removeUserId", ro.IdUser);
                                msg.getData().putString("removeUserFirstName", ro.FirstName);
                                msg.getData().putBoolean("isdefaultname", isdefaultname);
                                Log.d("MelrerioChatService", "remove contact from group " + ro.FullName);
                                globApp.getService().send(msg);
                            } catch (RemoteException e) {
                            }
                        }
                    }

                    // Selected people whose IdUserGuid was not among the original members are sent
                    // together in one ADD_CONTACT_IN_CHAT_GROUP message.
                    ArrayList<SuggestionResultSearchOfFriends> contacts = new ArrayList<SuggestionResultSearchOfFriends>();
                    // Selected people whose IdUserGuid is not among the original members are
                    // collected and sent together in one message.
                    for (SuggestionResultSearchOfFriends ro : taglistTagsItems) {
                        boolean AddUser = true;
                        for (SuggestionResultSearchOfFriends en : orgTaglistTagsItems) {
                            if (en.IdUserGuid.equals(ro.IdUserGuid)) {
                                AddUser = false;
                            }
                        }
                        if (AddUser) {
                            SuggestionResultSearchOfFriends con = new SuggestionResultSearchOfFriends();
                            con.FullName = ro.FullName;
                            con.FirstName = ro.FirstName;
                            con.IdUser = ro.IdUser;
                            con.id = ro.id;
                            con.IdUserGuid = ro.IdUserGuid;
                            con.Picture = ro.Picture;
                            contacts.add(ro);
                            Log.d("MelrerioChatService", "User Add " + con.FullName);
                        }
                    }
                    // No add message is sent when nobody new was selected.
                    if (globApp.getService() != null && contacts.size() > 0) {
                        try {

                            Message msgAdd = Message.obtain(null, MelrerioChatHelper.ADD_CONTACT_IN_CHAT_GROUP);

                            msgAdd.getData().putBoolean("isdefaultname", isdefaultname);
                            msgAdd.getData().putSerializable("contacts", contacts);
                            Log.d("MelrerioChatService", "before add users");
                            globApp.getService().send(msgAdd);
                        } catch (RemoteException e) {
                        }
                    }
                    // Edit mode closes right after sending, without waiting for the service to
                    // answer.
                    finish();
                }
                // Create mode reaches this too, so the keyboard is hidden while waiting for the
                // service.
                Helper.closeKeyboard(this, this.getCurrentFocus());
                break;
            default:
                return super.onOptionsItemSelected(item);
        }


        return true;
    }

    /**
     * Hides the keyboard before leaving so it does not stay on the screen underneath.
     */
    @Override
    public void onBackPressed() {
        Helper.closeKeyboard(this, this.getCurrentFocus());
        finish();
        super.onBackPressed();
    }

    // Waits briefly, then scrolls the tag area to the bottom
    class CountDownRunner implements Runnable {
        @Override
        public void run() {
            try {
                // The 200 ms pause gives the new height of the scroll area time to take effect
                // before scrolling.
                Thread.sleep(200);
                doWork();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * fullScroll must run on the UI thread, so it is posted there from the worker thread.
     */
    private void doWork() {
        runOnUiThread(() -> scrollTags.fullScroll(View.FOCUS_DOWN));
    }

}
