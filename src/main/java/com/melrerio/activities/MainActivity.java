/*
 * Hosts the logged-in main screen. It swaps fragments in R.id.container from the bottom tab
 * buttons, the Navigator callbacks and incoming deep-link or share intents, and it runs a
 * right-hand sliding menu with the chat lists (recents, groups, contacts and search results). The
 * chat lists are first filled from the local database on each resume, then kept current through
 * ChatHelperListener callbacks that the chat service delivers, often off the main thread. Results
 * from the posting activity drive an upload pipeline (photo, video or album, then makePost), and
 * the instance fields carry its state between the asynchronous callbacks. The static fields
 * (globApp, activity, fragmentManager and the badge views) are set during onCreate, so the static
 * badge methods only work after an instance has been created.
 */
package com.melrerio.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonElement;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.chat.ChatGroupWindowActivity;
import com.melrerio.chat.ChatOptionsActivity;
import com.melrerio.chat.ChatProfilePicureUtils;
import com.melrerio.chat.ChatUserRecyclerAdapter;
import com.melrerio.chat.ChatWindowActivity;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.fragments.AboutFragment;
import com.melrerio.fragments.AlbumFragment;
import com.melrerio.fragments.AttendingFragment;
import com.melrerio.fragments.BlogFragment;
import com.melrerio.fragments.BlogListFragment;
import com.melrerio.fragments.CompanyFragment;
import com.melrerio.fragments.ConnectionsFragment;
import com.melrerio.fragments.DiscoverAndInviteFragment;
import com.melrerio.fragments.DocumentFragment;
import com.melrerio.fragments.DocumentsFragment;
import com.melrerio.fragments.EmployeeFragment;
import com.melrerio.fragments.EventFragment;
import com.melrerio.fragments.EventguestFragment;
import com.melrerio.fragments.EventhostFragment;
import com.melrerio.fragments.EventmaybeFragment;
import com.melrerio.fragments.ExpertFragment;
import com.melrerio.fragments.ExploreBlogsFragment;
import com.melrerio.fragments.ExploreJobsFragment;
import com.melrerio.fragments.FollowerFragment;
import com.melrerio.fragments.InviteNetworkFragment;
import com.melrerio.fragments.JobFragment;
import com.melrerio.fragments.JobsFragment;
import com.melrerio.fragments.MenuFragment;
import com.melrerio.fragments.MessageConversationFragment;
import com.melrerio.fragments.NtfNotificationFragment;
import com.melrerio.fragments.NtfRequestFragment;
import com.melrerio.fragments.PollFragment;
import com.melrerio.fragments.PollsFragment;
import com.melrerio.fragments.ProductFragment;
import com.melrerio.fragments.ProfileFragment;
import com.melrerio.fragments.QuestionAnswersFragment;
import com.melrerio.fragments.QuestionFragment;
import com.melrerio.fragments.TVDevicesFragment;
import com.melrerio.fragments.TechnewsFragment;
import com.melrerio.fragments.UploadingContactsFragment;
import com.melrerio.fragments.UsergroupMemberFragment;
import com.melrerio.fragments.WallFragment;
import com.melrerio.fragments.WallPointedFragment;
import com.melrerio.gcm.GcmHelper;
import com.melrerio.gcm.GcmIntentService;
import com.melrerio.interfaces.Navigator;
import com.melrerio.interfaces.OnBackPressedReceiver;
import com.melrerio.mobile.R;
import com.melrerio.models.ChatUserAction;
import com.melrerio.network.NetworkChangeReceiver;
import com.melrerio.network.NetworkUtil;
import com.melrerio.services.ChatService;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.melrerio.utils.AppRater;
import com.melrerio.utils.ChatListUtils;
import com.melrerio.utils.ChatUserActivityComparator;
import com.melrerio.utils.EndlessChatScrollListener;
import com.melrerio.utils.FileUtils;
import com.melrerio.utils.Helper;
import com.melrerio.utils.Notifications;
import com.melrerio.utils.OfflineHelper;
import com.melrerio.utils.PhotoHelper;
import com.melrerio.utils.UserUtils;
import com.melrerio.utils.iCFLCallback;
import com.melrerio.widgets.ActionsWidget;
import com.melrerio.widgets.CflWidget;
import com.elrelix.chat.MelrerioChatHelper;
import com.elrelix.chat.UploadFileAsyncTask;
import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.ChatNotificationsSettings;
import com.elrelix.chat.models.ChatOfflineMessageItem;
import com.elrelix.chat.models.ChatTVCommands;
import com.elrelix.chat.models.ChatUserClientView;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.PhotoTumb;
import com.elrelix.interfaces.ChatHelperListener;
import com.elrelix.interfaces.FileUploadCallback;
import com.elrelix.models.AlbumModel;
import com.elrelix.models.BroadcastWrapper;
import com.elrelix.models.CflDto;
import com.elrelix.models.ChatListType;
import com.elrelix.models.ChatUserTvDevicesModel;
import com.elrelix.models.FileUploadModel;
import com.elrelix.models.LoginWrapper;
import com.elrelix.models.NotificationActionInfo;
import com.elrelix.models.NotificationListItem;
import com.elrelix.models.NtfCounterWrapper;
import com.elrelix.models.PostValues;
import com.elrelix.models.PostValuesPhoto;
import com.elrelix.models.PostValuesPhoto1;
import com.elrelix.models.PreviewPageData;
import com.elrelix.models.SharePostRet;
import com.elrelix.models.api_constants.RestApiVersion;
import com.elrelix.models.userinfo.ChatDocumentsModel;
import com.elrelix.rest_api.models.requests.PostValuesCountNewPosts;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;
import com.elrelix.sqllite.helpers.DatabaseHelper;
import com.elrelix.utils.SharedPreferencesUtils;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import microsoft.aspnet.signalr.client.ConnectionState;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Main activity and the app-wide chat listener. It is registered with the application as
 * mainActivity and chat listener in both onCreate and onResume, and cleared from mainActivity in
 * onDestroy.
 */
public class MainActivity extends ActionBarActivity implements ChatHelperListener, Navigator {

    /**
     * Request code shared by SearchActivity and AlbumViewerActivity; their result intent may carry
     * a "navigate" int that onActivityResult maps through MainActivityNavigation.getEnumByIntId
     * and then passes to navigate().
     */
    public static final int REQUEST_CODE_OPEN_WITH_NAVIGATION_RESULT = 2;
    /**
     * Used for every chat window launch (single and group); onActivityResult reads
     * "removeContactGroupId" and "navigate" from the result.
     */
    public static final int REQUEST_CODE_OPEN_CHAT = 78;
    /**
     * PostingActivity result; its "action" extra selects the post, photo, video or album branch in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_OPEN_POSTING_ACTIVITY = 500;
    /**
     * Passed when opening ChatOptionsActivity from startSettingsActivity.
     */
    public static final int REQUEST_CODE_OPEN_CHAT_SETTINGS = 600;

    /**
     * Bundle keys written in onSaveInstanceState and read back by readSavedInstanceData to reopen
     * the chat menu on the same tab.
     */
    public static final String ARG_SLIDINGMENU_STATE = "arg_slidingmenu_state";
    public static final String ARG_SLIDINGMENU_CURRENT_POSITION = "arg_slidingmenu_current_position";

    /**
     * Static so the static setNavigationBadges can look up the notifications fragment; it is
     * reassigned from getSupportFragmentManager in onCreate, switchTab and several
     * onActivityResult branches.
     */
    private static FragmentManager fragmentManager;
    /**
     * Null until the first onCreate; getNavigationBadges checks it for null because it can be
     * called statically before any instance exists.
     */
    protected static MelrerioApplication globApp = null;
    /**
     * The last created instance, used as the Context for static calls such as the badge request
     * and for launching activities from callbacks.
     */
    protected static ActionBarActivity activity = null;
    public static LinearLayout navContainer;
    /**
     * Filled by ButterKnife.bind in onCreate; setTitle and getToolbarTitle write and read this
     * view.
     */
    @BindView(R.id.toolbarTitle)
    TextView title;
    /**
     * Looked up by hand rather than bound, because setSupportActionBar needs it before
     * ButterKnife.bind runs.
     */
    Toolbar toolbar;

    /**
     * Static so that setNavigationBadges and reducedNavigationBadges can update them without an
     * instance; they are assigned in setupNavigationButtons, so they stay null on the logged-out
     * path.
     */
    protected static TextView badgeMessages, badgeRequest, badgeNotifications;

    /**
     * Stays null when onCreate redirects to login, which is why onDestroy checks it before
     * unregistering.
     */
    private NetworkChangeReceiver networkReceiver = null;//register receiver
    protected TextView txtNoInternet;

    /**
     * btnMessages is hidden in setupNavigationButtons but still takes part in unselectButtons; the
     * buttons' selected state decides whether switchTab scrolls the current list to the top.
     */
    public ImageButton btnNewsFeed, btnMessages, btnRequests, btnNotifications, btnMenu;

    /**
     * Orders the recents list in updateChatRecentsTab, notifyChatUserUpdated and
     * notifyChatUserAdded, so all three paths produce the same order.
     */
    static java.util.Comparator<ChatUserViewModel> chatActivityComparator = new ChatUserActivityComparator();
    /**
     * True from onCreate/onResume until onDestroy.
     */
    public static Boolean isActive = false;
    /**
     * Never written in this class; onCreate declares a local variable with the same name that
     * hides it.
     */
    public static String push_cnt = "";

    /**
     * Created in setupSlidingMenu; onBackPressed, onSaveInstanceState and readSavedInstanceData
     * all use it.
     */
    public SlidingMenu slidingMenu;

    /**
     * Wall fragment reference used by the upload and posting callbacks to remove the progress
     * item. It is only assigned in the posting branch of onActivityResult, before any upload
     * starts.
     */
    private WallFragment myFragment;

    /**
     * Index of the chat tab shown in the sliding menu: 0 recents, 1 groups, 2 contacts. The tab
     * click listeners set it and the menu's close listener resets it to 0.
     */
    public int slidingMenuCurrentTabPosition;

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById, the toolbar setup and ButterKnife.bind
        // below, which all look up views in it.
        setContentView(R.layout.activity_main);

        decorView = getWindow().getDecorView();

        navContainer = (LinearLayout) findViewById(R.id.navContainer);

        // Published before the logged-in check so static helpers have a Context even on the
        // redirect path.
        activity = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is shown in the bound toolbarTitle view instead of the toolbar's own title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ButterKnife.bind(this);

        // Cached statically for setNavigationBadges.
        fragmentManager = getSupportFragmentManager();

        globApp = ((MelrerioApplication) getApplication());

        // Universal Image Loader instance whose disk and memory caches updateGroupPicture clears.
        mImageLoader = ImageLoader.getInstance();

        globApp.mainActivity = this;

        // With no logged-in user, the activation deep link is still checked so an e-mail
        // confirmation can log the user in; all remaining setup is skipped and the activity
        // finishes. Calling finish inside onCreate goes straight to onDestroy, which guards the
        // receiver and timer against null.
        if (globApp.getUserLoggedInfo() == null) {
            checkForActivateAccountDeeplink(getIntent());
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
            finish();
        } else {
            // Settings.canDrawOverlays exists from API 23 onward, so the check only runs there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkDrawOverlayPermission();
            }

            // Order matters: readSavedInstanceData below needs both the sliding menu and the chat
            // tab buttons that initChatComponents looks up.
            setupSlidingMenu();

            // Created before initChatComponents because the search text watcher ends up in
            // doTimerTask, which schedules on searchTimer and posts through handler.
            handler = new Handler();
            searchTimer = new Timer();

            //init chat components
            initChatComponents();

            //instantiate network status view and add listener
            initNetworkInfoReceiverAndView();

            //add click listeners to main navigation buttons
            setupNavigationButtons();

            //if fragment is already attached we don't want to readd it
            if (savedInstanceState == null) {
                //fragment is not yet attached so we add it
                addWallFragment();
                // Called only on a fresh start, so recreating the activity does not count as
                // another launch for the rating prompt.
                AppRater.app_launched(this);
            } else {
                //fragment already attached we need to read our saved data
                //to determine if we need to reopen any tabs on the navigation.
                readSavedInstanceData(savedInstanceState);
            }

            // Runs after the wall fragment is added so a deep-link navigation is stacked above the
            // wall.
            handleDeeplinks(getIntent());

            isActive = true;

            // Requests the badge counts and the new-post count right after start; onResume does
            // the same again.
            getNavigationBadges();

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String push_cnt = "";
                if (bundle.containsKey("push_cnt")) {
                    push_cnt = bundle.getString("push_cnt");
                    //we remove the extra from intent so we won't execute this multiple times.
                    getIntent().removeExtra("push_cnt");
                }


                if (!TextUtils.isEmpty(push_cnt)) {
                    // The regex "[|]" matches a literal pipe. For example "a|b" gives two parts
                    // and is handed to GcmHelper.manageNotification together with any voice reply
                    // text, while a value without a pipe gives one part and is ignored.
                    String[] cnt = push_cnt.split("[|]");
                    CharSequence extraReplyMessage = bundle.getCharSequence(GcmIntentService.EXTRA_VOICE_REPLY);
                    if (cnt.length > 1) {
                        GcmHelper.manageNotification(push_cnt, extraReplyMessage, globApp, globApp.mainActivity);
                    }
                }
            }
        }
    }

    /**
     * Views first: toggleInternetConnection writes txtNoInternet at once, and the receiver
     * registered next may call back into this activity.
     */
    private void initNetworkInfoReceiverAndView() {
        txtNoInternet = (TextView) findViewById(R.id.txtNoInternet);
        this.toggleInternetConnection();
        createNetworkChangeRecever();
    }

    private void createNetworkChangeRecever() {
        // The receiver is given this activity so it can call back into it when connectivity
        // changes; it is unregistered in onDestroy.
        networkReceiver = new NetworkChangeReceiver();
        networkReceiver.setActivity(this);
        IntentFilter intentFilter = new IntentFilter();//filter
        // Listens for both connectivity and Wi-Fi state broadcasts, so the offline banner follows
        // either kind of change.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");

        this.registerReceiver(networkReceiver, intentFilter);
    }

    private void addWallFragment() {
        Log.d("Blend", "before adding fragment");
        // Tag and back-stack name are both "wall": switchTab(1) pops back to this name,
        // onBackPressed checks whether this fragment is visible, and the posting callbacks look it
        // up by the tag.
        WallFragment firstFragment = new WallFragment();
        firstFragment.setRetainInstance(true);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.container, firstFragment, "wall");
        trans.addToBackStack("wall");
        trans.commit();
        Log.d("Blend", "after adding fragment");
    }

    private void readSavedInstanceData(Bundle savedInstanceState) {
        boolean isSlidingMenuShowing = savedInstanceState.getBoolean(ARG_SLIDINGMENU_STATE);
        // Only reopens the menu when it was showing at save time. Tab positions 0 to 2 re-click
        // the matching button, which also re-attaches the right scroll listener and may load page
        // 1; any other value leaves the default recents tab.
        if (isSlidingMenuShowing) {
            //we need to open the menu again
            slidingMenu.toggle(true);
            int savedTabPosition = savedInstanceState.getInt(ARG_SLIDINGMENU_CURRENT_POSITION);
            switch (savedTabPosition) {
                case 0:
                    btnChatRecents.performClick();
                    break;
                case 1:
                    btnChatGroups.performClick();
                    break;
                case 2:
                    btnChatContacts.performClick();
                    break;
            }
        }
    }

    /**
     * Wires the bottom bar to switchTab: 1 news feed, 2 requests, 3 notifications, 4 menu. The
     * hardware menu key in onKeyDown also opens tab 4.
     */
    private void setupNavigationButtons() {
        btnNewsFeed = (ImageButton) findViewById(R.id.btnNewsFeed);
        btnNewsFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(1);
            }
        });

        btnMessages = (ImageButton) findViewById(R.id.btnMessages);
        // The messages button is hidden; its badge is still updated by setNavigationBadges.
        btnMessages.setVisibility(View.GONE);

        btnRequests = (ImageButton) findViewById(R.id.btnRequests);
        ((FrameLayout) btnRequests.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(2);
            }
        });

        btnNotifications = (ImageButton) findViewById(R.id.btnNotifications);
        ((FrameLayout) btnNotifications.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(3);
            }
        });

        btnMenu = (ImageButton) findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(4);
            }
        });

        // The badge views are static; setNavigationBadges can only run after this assignment.
        badgeMessages = (TextView) findViewById(R.id.badgeMessages);
        badgeNotifications = (TextView) findViewById(R.id.badgeNotifications);
        badgeRequest = (TextView) findViewById(R.id.badgeRequest);
    }

    private void setupSlidingMenu() {
        // The menu slides in from the right and can only be dragged open from a margin at the edge
        // (TOUCHMODE_MARGIN with a threshold of 30).
        slidingMenu = new com.jeremyfeinstein.slidingmenu.lib.SlidingMenu(this);
        slidingMenu.setMode(SlidingMenu.RIGHT);
        slidingMenu.setSlidingEnabled(true);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setTouchmodeMarginThreshold(30);
        slidingMenu.setOnCloseListener(new com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                // Closing the menu hides the keyboard and clears the search text. Clearing fires
                // the text watcher, and doTimerTask with empty text then puts back the selected
                // tab's adapter in place of search results.
                Helper.closeKeyboard(MainActivity.this, getCurrentFocus());
                MainActivity.this.txtSearchChatUsers.getText().clear();
                slidingMenuCurrentTabPosition = 0;
            }
        });
        // configuring width of slidingMenu
        Configuration configuration = getResources().getConfiguration();
        // Large and x-large screens get a fixed menu width of 350 dp; normal and small screens
        // leave 60 dp of content visible beside the menu. For example, at a density of 2.0 the
        // width is 350 × 2 = 700 px, and the offset is 60 × 2 = 120 px. An undefined screen size
        // keeps the library default.
        int screenLayout = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (screenLayout) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                slidingMenu.setBehindWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 350, getResources().getDisplayMetrics()));
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                slidingMenu.setBehindOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()));
                break;

        }
        slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
        slidingMenu.setBehindScrollScale(0.25f);
        slidingMenu.setFadeDegree(0.25f);
        // SLIDING_WINDOW attaches the menu to the whole window, including the toolbar, and
        // fragment_chat supplies the chat list views that initChatComponents looks up.
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        slidingMenu.setMenu(R.layout.fragment_chat);
    }

    //handle deeplinks for activating account
    private void checkForActivateAccountDeeplink(Intent mainIntent) {
        // Intents without data throw on uri.getPath(), and the catch turns that into a no-op. The
        // path match is case-insensitive because the path is lowercased first.
        try {
            //handle deeplinks to activate account
            Uri uri = mainIntent.getData();
            String uriPathLowerCase = uri.getPath().toLowerCase();
            if (uriPathLowerCase.contains("validateemail")) {
                // The "e" and "c" query parameters are sent unchanged to validateUserAccount.
                String e = uri.getQueryParameter("e");
                String c = uri.getQueryParameter("c");

                RestAPIFactory.getRestService().validateUserAccount(e, c, new Callback<LoginWrapper>() {
                    @Override
                    public void success(LoginWrapper loginResult, Response response) {
                        try {
                            String loginStatus = loginResult.getLogin().status;
                            // On "ok" the current session is logged out before the returned login
                            // is saved and the user is routed; any other status shows the server's
                            // message.
                            if (loginStatus.equals("ok")) {
                                //new activation account let's log out current account
                                UserUtils.logout(globApp);

                                //save login data
                                UserUtils.saveLoginData(MainActivity.this, loginResult);

                                //navigate to correct screen.
                                UserUtils.navigateAfterLogin(MainActivity.this, loginResult);
                                //destroy the current activity
                                finish();
                            } else {
                                Toast.makeText(MainActivity.this, loginResult.getLogin().message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                        }

                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        Toast.makeText(MainActivity.this, "Could not validate email. Please check your internet connection!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied each time the window regains focus, so the layout keeps extending under the
        // navigation bar and the immersive mode stays sticky after dialogs or other windows.
        if (hasFocus) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }

    /**
     * Opens a post preview by passing a WallFragment a CflDto that carries only the id and type,
     * under the "DataForPPCflDto" argument. The fragment gets no tag, so lookups by "wall" still
     * find the main wall. commitAllowingStateLoss lets it run after state has been saved, for
     * example from a notification callback.
     */
    public static void OpenPreviewPost(UUID id, int type, MainActivity activity) {
        CflDto cfl = new CflDto(id, null, type, null, null, null, null, null, null, null, null);
        WallFragment wallFragment = new WallFragment();
        Bundle b = new Bundle();
        b.putParcelable("DataForPPCflDto", cfl);
        wallFragment.setArguments(b);
        wallFragment.setRetainInstance(true);
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, wallFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Request code for the overlay settings screen; onActivityResult re-checks the permission when
     * it returns.
     */
    private final int ALLOW_OVERLAY_PERMISSION = 10;

    @TargetApi(Build.VERSION_CODES.M)
    public void checkDrawOverlayPermission() {
        // The dialog cannot be cancelled and has only a positive button, so the user must go
        // through the system screen for this package before using the app.
        if (!Settings.canDrawOverlays(this)) {
            new AlertDialog.Builder(this, R.style.MyDialogTheme)
                    .setTitle("Allow Permission")
                    .setMessage("We need permission to draw over apps in order to be able to dial and receive the calls. Please enable it in the next screen.")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + globApp.getPackageName()));
                            startActivityForResult(intent, ALLOW_OVERLAY_PERMISSION);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // ActionsWidget's write-storage request is routed to permissionListener, which must have
        // been set through setOnPermissionGrantedListener beforehand.
        if (requestCode == ActionsWidget.REQUEST_WRITE_EXTERNAL_SOTRAGE) {
            // An empty grantResults array (for example a cancelled request) counts as a denial and
            // shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionListener.onWritePermissionGranted();
            } else {
                Toast.makeText(this, "Write external storage not granted, can not download document!", Toast.LENGTH_LONG).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Whoever asks for write storage must register here first, because onRequestPermissionsResult
     * calls the listener without a null check.
     */
    public void setOnPermissionGrantedListener(PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    PermissionListener permissionListener;

    /**
     * Called once the write-external-storage request from ActionsWidget is granted.
     */
    public interface PermissionListener {
        public void onWritePermissionGranted();
    }

    /**
     * Resolves a short share code: "GetPostLink" returns a link whose text after the last '/' is
     * the post UUID, and that post is opened as an object of type 1. For example, a response
     * ending in "/post/<uuid>" opens <uuid>. A null response or a loading error both show the
     * connection toast.
     */
    public void getDataForSharing(String linkvalue) {
        Map<String, String> ops = new LinkedHashMap<String, String>();
        ops.put("shortUrl", linkvalue);

        DataLoadedCallback<String> getLinkDataCallback = new DataLoadedCallback<String>() {

            @Override
            public void onDataLoaded(String itemShare, Response response) {
                if (itemShare != null) {
                    UUID postID = UUID.fromString(itemShare.substring(itemShare.lastIndexOf('/') + 1));
                    NotificationListItem n = new NotificationListItem();
                    n.NotificationInfo = new NotificationActionInfo();
                    n.NotificationInfo.ObjectId = postID;
                    n.NotificationInfo.ObjectId1Type = 1;
                    Notifications.OpenPreviewPost(n, MainActivity.this);

                    invalidateOptionsMenu();
                } else {
                    Toast.makeText(MainActivity.this, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onDataLoadingError() {
                Toast.makeText(MainActivity.this, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
            }
        };

        new LoadData<String>(ops, false, MainActivity.this).execute("GetPostLink", String.class, getLinkDataCallback, MainActivity.this);
    }

    /**
     * Turns a blog deep link into a blog preview. "GetIdByBlogId" returns a second GUID that goes
     * into ObjectId1, the blog id goes into ObjectId, and type ("1" or, for company links, "2")
     * goes into ObjectId1Type. Notifications.previewDataOwner with 2 then builds the preview
     * passed to navigateToPreview.
     */
    public void getDataForBlog(final String GuidId, final String type) {
        Map<String, String> ops = new LinkedHashMap<String, String>();
        ops.put("idBlog", GuidId);
        ops.put("type", type);

        DataLoadedCallback<String> getLinkDataCallback = new DataLoadedCallback<String>() {

            @Override
            public void onDataLoaded(String itemShare, Response response) {
                if (itemShare != null) {
                    UUID postID = UUID.fromString(GuidId.toString());
                    UUID guidID = UUID.fromString(itemShare.toString());
                    NotificationListItem n = new NotificationListItem();
                    n.NotificationInfo = new NotificationActionInfo();
                    n.NotificationInfo.ObjectId = postID;
                    n.NotificationInfo.ObjectId1Type = Integer.valueOf(type);
                    n.NotificationInfo.ObjectId1 = guidID;
                    MainActivity.this.navigateToPreview(Notifications.previewDataOwner(n, 2));

                    invalidateOptionsMenu();
                } else {
                    Toast.makeText(MainActivity.this, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onDataLoadingError() {
                Toast.makeText(MainActivity.this, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
            }
        };
        new LoadData<String>(ops, false, MainActivity.this).execute("GetIdByBlogId", String.class, getLinkDataCallback, MainActivity.this);
    }

    /**
     * Handles deep links and shares for both onCreate and onNewIntent. Every failure, such as a
     * missing Uri, a malformed GUID or missing extras, is swallowed by the surrounding catch
     * blocks, so a bad link leaves the current screen unchanged.
     */
    private void handleDeeplinks(Intent mainIntent) {
        //handle deeplinks to activate account
        checkForActivateAccountDeeplink(mainIntent);

        try {
            Uri data = mainIntent.getData();
            Log.d("MainActivity", data.toString());
        } catch (Exception ex) {
        }

        try {
            //Handle activity intent and sharing
            action = mainIntent.getAction();


            // Blanks the title before any navigation so the previous screen's title does not stay
            // visible while a preview loads.
            activity.setTitle(" ");
            //BEGIN: Handle intent from sharing and intent from deep links
            if (action != null)
                switch (action) {
                    case "ViewProfile":
                        // Opens the pointed wall for whatever object the application currently
                        // holds as pointed info.
                        navigate(MainActivityNavigation.wall_pointed_fragment);
                        break;

                    case Intent.ACTION_VIEW:
                        Uri data = mainIntent.getData();
                        if (data != null) {
                            String link = data.toString();
                            // Links of 40 characters or fewer count as short links: the text after
                            // the last '=' is the share code, for example "…?l=abc" gives "abc".
                            // Longer links with "/blog/" take the last path segment as the blog
                            // GUID (type "2" when "/company/" also appears); any other long link
                            // opens its last path segment as a post of type 1.
                            if (link.length() <= 40) {
                                String getInfoFromLink = link.substring(link.lastIndexOf('=') + 1);
                                getDataForSharing(getInfoFromLink);
                            } else {
                                if (link.contains("/blog/")) {
                                    UUID guidId = UUID.fromString(link.substring(link.lastIndexOf('/') + 1));
                                    String type = "1";
                                    if (link.contains("/company/")) {
                                        type = "2";
                                    }
                                    getDataForBlog(guidId.toString(), type);
                                } else {
                                    UUID guidId = UUID.fromString(data.getLastPathSegment());
                                    NotificationListItem n = new NotificationListItem();
                                    n.NotificationInfo = new NotificationActionInfo();
                                    n.NotificationInfo.ObjectId = guidId;
                                    n.NotificationInfo.ObjectId1Type = 1;
                                    Notifications.OpenPreviewPost(n, this);
                                }
                            }
                            invalidateOptionsMenu();
                        }
                        break;
                    case Intent.ACTION_SEND:
                        String type = mainIntent.getType();
                        Intent postingIntent = new Intent(this, PostingActivity.class);

                        if (type != null) {
                            // Plain text becomes the new post's text: subject and text joined by a
                            // newline when both are present, otherwise whichever one is non-empty,
                            // otherwise an empty string.
                            if ("text/plain".equals(type)) {
                                String title = mainIntent.getStringExtra(Intent.EXTRA_SUBJECT);
                                String textUrl = mainIntent.getStringExtra(Intent.EXTRA_TEXT);

                                String newPostData = "";
                                if (TextUtils.isEmpty(title) == false && TextUtils.isEmpty(textUrl) == false) {
                                    //we have a title and url. Put a line between them.
                                    newPostData = title + "\n" + textUrl;
                                } else if (TextUtils.isEmpty(title) == false) {
                                    //we have title only. Take this.
                                    newPostData = title;
                                } else if (TextUtils.isEmpty(textUrl) == false) {
                                    //we have only url. Take this.
                                    newPostData = textUrl;
                                }
                                postingIntent.putExtra(PostingActivity.ARG_TEXT_TO_POST, newPostData);
                            } else if (type.startsWith("image/")) {
                                Uri imageUri = (Uri) mainIntent.getExtras().get(Intent.EXTRA_STREAM);
                                String selectedImagePath;

                                selectedImagePath = FileUtils.getPath(this, imageUri);

                                postingIntent.putExtra(PostingActivity.ARG_PHOTO_PATH, selectedImagePath);
                            }

                            // PostingActivity starts for any non-null MIME type, even one that
                            // neither branch handles, in which case it gets no extra. A null type
                            // starts nothing.
                            startActivityForResult(postingIntent, REQUEST_CODE_OPEN_POSTING_ACTIVITY);
                        }
                        break;
                    // App-link action. Blog URLs are handled as in ACTION_VIEW; one fixed URL, and
                    // the empty URL, open the pointed wall for object type 3 with the fixed uid
                    // and the label "HELLO"; any other URL is treated as a short link code after
                    // its last '='.
                    case "com.facebook.application.YOUR_FACEBOOK_APP_ID":
                        Uri appLinkUri = mainIntent.getData();
                        String url = appLinkUri.toString();
                        if (url.contains("/blog/")) {
                            UUID guidId = UUID.fromString(url.substring(url.lastIndexOf('/') + 1));
                            String blogType = "1";
                            if (url.contains("/company/")) {
                                blogType = "2";
                            }
                            getDataForBlog(guidId.toString(), blogType);
                            invalidateOptionsMenu();
                        } else if (url.equals("https://www.confera.example/hello")) {
                            globApp.setPointedShortInfo(3, uid, null, "HELLO");
                            navigate(MainActivityNavigation.wall_pointed_fragment);
                        } else if (url.equals("")) {
                            globApp.setPointedShortInfo(3, uid, null, "HELLO");
                            navigate(MainActivityNavigation.wall_pointed_fragment);
                        } else if (appLinkUri != null) {
                            String getInfoFromLink = url.substring(url.lastIndexOf('=') + 1);
                            getDataForSharing(getInfoFromLink);
                        }
                        break;
                }
            //END: Handle intent from sharing and intent from deep links
        } catch (Exception e) {
        }

    }

    /**
     * The activity instance is reused for new intents, so links must be handled here too;
     * getIntent() still returns the original intent, which keeps the push_cnt handling in onCreate
     * from running again.
     */
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        handleDeeplinks(newIntent);
    }

    /**
     * Called after back navigation, so a screen that locked the orientation does not leave it
     * locked for the screen underneath.
     */
    private void unlockScreenOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers as mainActivity and chat listener because another instance's onDestroy
        // clears mainActivity, and the chat service reports to whichever listener was set last.
        MainActivity.isActive = true;
        getNavigationBadges();

        globApp.mainActivity = this;
        globApp.setChatHelperListener(this);

        // Rebuilds all chat tabs from the local database each time the activity comes to the
        // front.
        this.loadChatListsFromDatabase();
    }

    private void loadChatListsFromDatabase() {
        // The database read runs on the io scheduler and the result is delivered on the main
        // thread, where the adapters can be changed; an error shows its message in a toast.
        Observable.fromCallable(new Callable<ArrayList<ChatUserViewModel>>() {
            @Override
            public ArrayList<ChatUserViewModel> call() throws Exception {
                return DatabaseHelper.getInstance(MainActivity.this).loadChatUserlistOffline(MainActivity.this);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chatUserModels -> onChatListLoadedFromDb(chatUserModels), throwable -> Toast.makeText(MainActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show());
    }

    final void onChatListLoadedFromDb(ArrayList<ChatUserViewModel> chatUserModels) {
        // Clears every adapter first so nothing is left over from before the rebuild.
        for (ChatListType chatListType : this.chatAdaptersList.keySet()) {
            ChatUserRecyclerAdapter adapter = this.chatAdaptersList.get(chatListType);
            adapter.modelList.clear();
            adapter.notifyDataSetChanged();
        }

        List<ChatUserViewModel> recentsChatList = ChatListUtils.getItemsForRecentsTab(chatUserModels);
        List<ChatUserViewModel> groupsChatList = ChatListUtils.getItemsForGroupsTab(chatUserModels);
        List<ChatUserViewModel> contactsChatList = ChatListUtils.getItemsForContactsTab(chatUserModels);

        // Restores how far the user had paged, so the endless listeners continue from the saved
        // page instead of page 1. updatePagingChatTab replaces the data when the saved page is 1
        // and appends to the now-empty adapter otherwise.
        int currentPageContacts = SharedPreferencesUtils.getCurrentPage(ChatListType.Contacts);
        int currentPageGroups = SharedPreferencesUtils.getCurrentPage(ChatListType.Groups);

        int totalPagesContacts = SharedPreferencesUtils.getTotalPages(ChatListType.Contacts);
        int totalPagesGroups = SharedPreferencesUtils.getTotalPages(ChatListType.Groups);

        updateChatRecentsTab(recentsChatList);
        updatePagingChatTab(groupsChatList, currentPageGroups, totalPagesGroups, ChatListType.Groups);
        updatePagingChatTab(contactsChatList, currentPageContacts, totalPagesContacts, ChatListType.Contacts);
    }

    /**
     * Launches through the static activity, so the result arrives at the instance that last ran
     * onCreate.
     */
    public void goToPostingActivity() {
        Intent intent = new Intent(activity, PostingActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE_OPEN_POSTING_ACTIVITY);
    }

    public void navigateToDiscoverAndInvite(String contactsWithMelrerioAccountJson, String contactsWithoutMelrerioAccountJson) {
        FragmentManager fm = getSupportFragmentManager();
        // Drops the current back-stack entry before the invite list is shown, so back skips it.
        // The pop is queued and runs before the commit made in showFragment.
        fm.popBackStack();
        DiscoverAndInviteFragment discoverAndInviteFragment = DiscoverAndInviteFragment.newInstance(false, contactsWithMelrerioAccountJson, contactsWithoutMelrerioAccountJson);
        discoverAndInviteFragment.setRetainInstance(true);
        showFragment(discoverAndInviteFragment, "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_main, menu);

        MenuItem mm = menu.findItem(R.id.action_chat);
        // The chat item uses a custom action view. CornerChatViews binds its avatar and unread
        // count, and a tap on the view toggles the sliding menu, since a custom action view does
        // not send clicks to onOptionsItemSelected.
        MenuItemCompat.setActionView(mm, R.layout.ab_chat_chat);

        FrameLayout rootChatView = (FrameLayout) MenuItemCompat.getActionView(mm);
        // Rebuilt every time the options menu is created, for example after each
        // invalidateOptionsMenu, so the badge always refers to the current views.
        cornerChatViews = new CornerChatViews(rootChatView);
        rootChatView.setOnClickListener(v -> {
            Helper.closeKeyboard(this, getCurrentFocus());
            slidingMenu.toggle();
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean consumed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
            case R.id.action_search:
                // The search screen's result is handled under
                // REQUEST_CODE_OPEN_WITH_NAVIGATION_RESULT, where a "navigate" extra opens the
                // chosen screen.
                Intent searchIntent = new Intent(this, SearchActivity.class);
                startActivityForResult(searchIntent, REQUEST_CODE_OPEN_WITH_NAVIGATION_RESULT);
                break;
            case R.id.action_chat:
                Helper.closeKeyboard(this, getCurrentFocus());
                slidingMenu.toggle();
                break;
        }

        return consumed;
    }

    public TextView getActionBarTitleView() {
        return title;
    }

    @Override
    public void setTitle(CharSequence title) {
        // setTitle writes into the bound toolbar view, so ButterKnife.bind must run before the
        // first setTitle. The activity keeps it too: the screens log getTitle() for analytics.
        super.setTitle(title);
        this.title.setText(title);
    }

    public String getToolbarTitle() {
        // Returns the text of the bound toolbar title view, which setTitle keeps in sync.
        return title.getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        // Each branch checks for a null returned intent itself; super.onActivityResult runs at the
        // end for every request code, so fragments can still receive their results.
        Log.d("onActivityResult", "  " + requestCode + " " + resultCode);

        switch (requestCode) {
            case REQUEST_CODE_OPEN_WITH_NAVIGATION_RESULT:
                if (returnedIntent != null) {
                    // A missing "navigate" extra defaults to -1; getEnumByIntId gives null for
                    // unknown ids, and nothing happens.
                    Integer nav = returnedIntent.getExtras().getInt("navigate", -1);
                    MainActivityNavigation activityNavigation = MainActivityNavigation.getEnumByIntId(nav);
                    if (activityNavigation != null) {
                        navigate(activityNavigation);
                    }
                }
                break;
            case ALLOW_OVERLAY_PERMISSION:
                // The overlay permission cannot be read from the result code, so it is checked
                // again here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "Permission not granted, you will not be able to initiate and receive calls through Confera platform!", Toast.LENGTH_LONG).show();
                }
                break;
            case REQUEST_CODE_OPEN_CHAT:
                if (returnedIntent != null) {
                    String removeContactId = returnedIntent.getStringExtra("removeContactGroupId");
                    // A contact or group that the chat window reports as removed is also taken out
                    // of the current search results.
                    if (TextUtils.isEmpty(removeContactId) == false) {
                        removeChatContactFromSearchResults(removeContactId);
                    }
                    int navigate = returnedIntent.getIntExtra("navigate", -1);
                    MainActivityNavigation activityNavigation = MainActivityNavigation.getEnumByIntId(navigate);
                    if (activityNavigation != null) {
                        // Closes the sliding menu before navigating, because chat windows are
                        // opened from the menu.
                        slidingMenu.toggle();
                        navigate(activityNavigation);
                    }
                }
                break;
            case REQUEST_CODE_OPEN_POSTING_ACTIVITY:
                if (returnedIntent != null) {
                    try {
                        // When an existing post was being edited, its old entry is removed from
                        // the wall and the edit marker cleared before the new version is posted.
                        if (Helper.getWallListItemEdit() != null) {
                            FragmentManager fm = getSupportFragmentManager();
                            WallFragment myFragment = (WallFragment) fm.findFragmentByTag("wall");
                            myFragment.removePostOnWall();
                            Helper.setWallListItemEdit(null);
                        }
                        fragmentManager = getSupportFragmentManager();
                        this.myFragment = (WallFragment) fragmentManager.findFragmentByTag("wall");
                        // A "progressBar" placeholder is added to the main wall and, if one
                        // exists, to the pointed wall; every later failure path removes it through
                        // myFragment.removeProgressBarItem.
                        this.myFragment.AddNewPostOnWall("progressBar");
                        WallPointedFragment PointedWallFragment = (WallPointedFragment) fragmentManager.findFragmentByTag("wallPointed");
                        if (PointedWallFragment != null) {
                            PointedWallFragment.AddNewPostOnWall("progressBar");
                        }

                        int action = returnedIntent.getIntExtra("action", -1);
                        switch (action) {
                            case PostingActivity.ACTION_POST:
                                this.post = (PostValues) returnedIntent.getSerializableExtra("makePost");
                                // A text post is sent directly, with no upload step.
                                makePost(this.post);
                                globApp.GANewsFeed("Post", "Status");
                                break;
                            case PostingActivity.ACTION_PHOTO:
                                PostValuesPhoto1 photo = (PostValuesPhoto1) returnedIntent.getSerializableExtra("photoObject");

                                PostValues photoPost = (PostValues) returnedIntent.getSerializableExtra("makePost");
                                // The photo is decoded with a 1000 × 1000 limit before
                                // PhotoHelper.BitMapToString turns it into the string that
                                // postPhoto sends.
                                Bitmap b = PhotoHelper.decodeFile(photo
                                        .photo, 1000, 1000);
                                try {
                                    photo.photo = PhotoHelper.BitMapToString(b);
                                    postPhoto(photo, photoPost);
                                    globApp.GANewsFeed("Post", "Picture");
                                } catch (OutOfMemoryError e) {
                                }
                                break;
                            case PostingActivity.ACTION_VIDEO:
                                // A video is uploaded as one REGULAR file. isVideo makes the
                                // upload callback pass the uploaded URL to postVideo with the
                                // stored video and post objects.
                                FileUploadModel videoModel = new FileUploadModel();
                                videoModel.PhotoIndex = 0;
                                videoModel.PhotoUri = Uri.parse(returnedIntent.getStringExtra("videoUri"));
                                videoModel.PhotoUrl = returnedIntent.getStringExtra("videoUrl");
                                videoModel.isInProcess = true;
                                videoModel.isPicture = false;
                                videoModel.isVideo = true;
                                videoModel.FileName = returnedIntent.getStringExtra("videoFileName");

                                // Keeping the video object in a field also tells makePost's
                                // success handler to show the processing toast instead of
                                // inserting the post on the wall.
                                this.video = (PostValuesPhoto1) returnedIntent.getSerializableExtra("videoObject");
                                post = (PostValues) returnedIntent.getSerializableExtra("makePost");

                                ArrayList<FileUploadModel> fileList = new ArrayList<>();
                                isVideo = true;
                                fileList.add(videoModel);
                                this.uploadFile(fileList, false);
                                globApp.GANewsFeed("Post", "Video");
                                break;
                            case PostingActivity.ACTION_MULTIPLE_PHOTO:
                                this.mSelectedPaths = returnedIntent.getStringArrayListExtra("mSelectedPaths");
                                this.albumModel = (AlbumModel) returnedIntent.getSerializableExtra("albumObject");
                                this.post = (PostValues) returnedIntent.getSerializableExtra("makePost");

                                // Album creation and the photo uploads start together;
                                // addPhotosToAlbum runs once both are done.
                                createAlbum(this.albumModel);
                                globApp.GANewsFeed("Post", "Album");
                                break;
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            case CflWidget.NEW_COMMENT_ACTION:
                if (returnedIntent != null) {
                    if (cfl_events != null) {
                        // The new comment count (0 if missing) is passed to the widget that opened
                        // the comment screen through cfl_events.
                        int nc = returnedIntent.getIntExtra("new comments", 0);
                        cfl_events.doComment(nc);
                    }
                    Integer navigate = returnedIntent.getExtras().getInt("navigate", -1);
                    MainActivityNavigation activityNavigation = MainActivityNavigation.getEnumByIntId(navigate);

                    if (activityNavigation != null) {
                        navigate(activityNavigation);
                    }
                }

                break;
            case CflWidget.NEW_SHARE_ACTION:
                // The new share count goes to cfl_events; a non-empty "AddNewPostOnWall" id also
                // inserts the shared post on the main wall and, if present, the pointed wall.
                if (cfl_events != null && returnedIntent != null) {
                    int ns = returnedIntent.getIntExtra("new share", 0);
                    cfl_events.doShare(ns);
                    if (returnedIntent.getExtras().containsKey("AddNewPostOnWall")) {
                        String idPost = returnedIntent.getExtras().getString("AddNewPostOnWall");
                        if (idPost != null && !idPost.isEmpty()) {
                            fragmentManager = getSupportFragmentManager();
                            WallFragment myFragment = (WallFragment) fragmentManager.findFragmentByTag("wall");
                            myFragment.AddNewPostOnWall(idPost);

                            WallPointedFragment PointedWallFragment = (WallPointedFragment) fragmentManager.findFragmentByTag("wallPointed");
                            if (PointedWallFragment != null)
                                PointedWallFragment.AddNewPostOnWall(idPost);
                        }
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, returnedIntent);
    }

    /**
     * Comment and share callback target used by the CflWidget result branches; both branches skip
     * it while it is null.
     */
    public iCFLCallback cfl_events;
    /**
     * Upload pipeline state, shared by the REST and upload callbacks: the post to publish, the
     * pending video and whether the current upload is a video. Starting a second post before the
     * first finishes overwrites these fields.
     */
    private PostValues post;
    private PostValuesPhoto1 video;
    String action = "";
    private boolean isVideo;
    /**
     * Album request, selected file paths and completed uploads; addPhotosToAlbum runs only when
     * the number of uploaded photos equals the number of selected paths.
     */
    private AlbumModel albumModel;
    private ArrayList<String> mSelectedPaths;
    private ArrayList<PhotoTumb> uploadedPhoto;

    /**
     * Uploads the photo, then publishes the post. The service returns the new photo's id as text,
     * and the post becomes type 3 with empty contents and IdPhotos set to that id before makePost
     * sends it.
     */
    public void postPhoto(final PostValuesPhoto1 postPhoto, final PostValues post) {
        OkHttpClient okHttpClient = new OkHttpClient();
        // The photo request uses its own OkHttp client with 60 s connect and read timeouts, sent
        // to the V1_1 endpoint, instead of the shared rest service.
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);

        // The endpoint is the V1_1 REST address of the currently selected API environment, and the
        // shared request interceptor still adds its usual request data.
        String restApiEndpoint = SharedPreferencesUtils.getApiEnvironment().getRestApiEndpoint(RestApiVersion.V1_1);

        RestAdapter resAdp = new RestAdapter.Builder()
                .setEndpoint(restApiEndpoint)
                .setRequestInterceptor(RestAPIFactory.getRequestInterceptor())
                .setClient(new OkClient(okHttpClient))
                .setLogLevel(RestAdapter.LogLevel.NONE).build();

        ServiceCalls serviceCall = resAdp.create(ServiceCalls.class);
        serviceCall.PostPhoto(postPhoto, new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                post.idTypeOfPost = 3;
                post.postContents = "";
                post.IdPhotos = UUID.fromString(o.toString());
                makePost(post);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                MainActivity.this.myFragment.removeProgressBarItem();
                Toast.makeText(MainActivity.this, "Failed to post your photo. Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Publishes a post and updates the walls. An IdPost with no pending video is inserted on the
     * main and pointed walls; otherwise the post came from a video, so the user is told it is
     * processing, the placeholder is removed and the pending video cleared.
     */
    public void makePost(PostValues post) {
        try {
            RestAPIFactory.getRestService().Posting(post, new Callback<SharePostRet>() {
                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(MainActivity.this, "Failed to post.\nPlease check your internet connection and try again.", Toast.LENGTH_LONG).show();
                    MainActivity.this.myFragment.removeProgressBarItem();
                }

                @Override
                public void success(SharePostRet result, Response response) {
                    if (!result.IdPost.toString().isEmpty() && MainActivity.this.video == null) {
                        MainActivity.this.myFragment.AddNewPostOnWall(result.IdPost.toString());
                        WallPointedFragment PointedWallFragment = (WallPointedFragment) fragmentManager.findFragmentByTag("wallPointed");
                        if (PointedWallFragment != null)
                            PointedWallFragment.AddNewPostOnWall(result.IdPost.toString());
                    } else {
                        Toast.makeText(MainActivity.this, "Your video is currently being processed.\nThe post will be visible once the encoding process is completed.", Toast.LENGTH_LONG).show();
                        MainActivity.this.myFragment.removeProgressBarItem();
                        MainActivity.this.video = null;
                    }
                }
            });
        } catch (RetrofitError e) {
            invalidateOptionsMenu();
        }
    }

    /**
     * Starts album creation and the file uploads in parallel. idAlbum is reset to "" first, so
     * onFinishUploadFile cannot pair the new uploads with an earlier album's id.
     */
    public void createAlbum(final AlbumModel album) {
        this.idAlbum = "";
        try {
            RestAPIFactory.getRestService().CreateNewMediaAlbum(album, new Callback<Object>() {
                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(MainActivity.this, "Failed to create album.\nPlease check your internet connection and try again.", Toast.LENGTH_LONG).show();
                    MainActivity.this.myFragment.removeProgressBarItem();
                }

                @Override
                public void success(Object result, Response response) {
                    MainActivity.this.idAlbum = result.toString();
                    // The uploads may all have finished before the album id came back.
                    if (MainActivity.this.uploadedPhoto.size() == MainActivity.this.mSelectedPaths.size()) {
                        addPhotosToAlbum();
                    }
                }
            });
        } catch (RetrofitError e) {
        }

        this.uploadedPhoto = new ArrayList<PhotoTumb>();
        this.fileList = new ArrayList<FileUploadModel>();
        // Collects every photo and uploads them once: `more` is true for all but the last path.
        // With 3 paths the flags are true, true, false, so uploadFile runs once with all three
        // models in MULTIPLE mode.
        int limit = mSelectedPaths.size();
        for (int i = 0; i < limit; i++) {
            try {
                startUploadMultiplePhoto(getImageContentUri(this, new File(mSelectedPaths.get(i))), mSelectedPaths.get(i), i != (limit - 1));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Publishes an uploaded video: the uploaded URL is used as both photoUrl and VideoUrl, and the
     * returned id becomes IdPhotos of a type 4 post. The request is only sent while NetworkUtil
     * reports a connection.
     */
    public void postVideo(String url, final PostValuesPhoto video, final PostValues post) {
        video.photoUrl = url;
        video.VideoUrl = url;
        if (NetworkUtil.getInternetStatus(this)) {
            try {
                RestAPIFactory.getRestService().PostVideo(video, new Callback<Object>() {
                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(MainActivity.this, "Failed to post.\nPlease check your internet connection and try again.", Toast.LENGTH_LONG).show();
                        MainActivity.this.myFragment.removeProgressBarItem();
                        MainActivity.this.video = null;
                    }

                    @Override
                    public void success(Object idPhoto, Response response) {
                        post.idTypeOfPost = 4;
                        post.IdPhotos = UUID.fromString(idPhoto.toString());
                        makePost(post);
                    }
                });
            } catch (RetrofitError e) {
            }
        }
    }

    /**
     * Gets an image content Uri from a File.
     * <p/>
     * If the image file does not exist in the MediaStore, a new row will be
     * inserted in the MediaStore.
     *
     * @param context   the current context
     * @param imageFile the file to get the Uri of
     * @return an image content Uri, or null if the file is not found
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        // Looks up the MediaStore row whose DATA column equals the absolute path. If found, the
        // Uri is EXTERNAL_CONTENT_URI plus "/" plus the id; if not found but the file exists, a
        // row is inserted; otherwise the result is null. The cursor is closed in the found branch,
        // and the final check closes a cursor that came back with no rows.
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null
        );
        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        long id;
        Uri contentUri = null;
        if (cursor != null && cursor.moveToFirst()) {
            id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            contentUri = Uri.withAppendedPath(baseUri, "" + id);
        } else if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            contentUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return contentUri;
    }

    /**
     * Builds one upload model per selected photo under a random "<uuid>.jpg" name. With a content
     * Uri, PhotoHelper makes the thumbnail; without one, the file is decoded (1000 × 1000 limit),
     * saved as a thumbnail and its EXIF orientation read.
     */
    private void startUploadMultiplePhoto(Uri uri, String filePath, boolean more) throws IOException {
        FileUploadModel model = new FileUploadModel();
        model.FileName = UUID.randomUUID().toString() + ".jpg";
        model.PhotoIndex = 0;
        Log.d("uploadFile", "selected photo " + uri);
        if (uri != null) {
            model.PhotoUri = uri;
            model = PhotoHelper.getImageTumbnail(model, globApp);
            Log.d("uploadFile", "name is " + model.FileName);
        } else {
            Bitmap b = PhotoHelper.decodeFile(filePath, 1000, 1000);
            model.TumbnailUri = PhotoHelper.saveTumbnailBitmap(model.FileName, b);

            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            model.Orientation = 0;
            // Maps EXIF orientation to degrees: ROTATE_90 gives 90, ROTATE_180 gives 180,
            // ROTATE_270 gives 270; every other value, including flipped orientations, stays 0.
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

            model.PhotoUrl = filePath;
        }
        model.isInProcess = true;
        model.isVideo = false;
        model.isPicture = true;

        Log.d("uploadFile", "before adding the model");
        this.fileList.add(model);
        // Marks the current upload as photos, so onFinishUploadFile collects them for the album
        // instead of posting a video.
        isVideo = false;

        if (!more)
            uploadFile(this.fileList, true);
    }

    /**
     * Sends one photo record per uploaded file to InsertMediaPhotos, then publishes the post for
     * the album. itemOrder follows the order in which uploads finished, which need not match the
     * selection order.
     */
    public void addPhotosToAlbum() {

        ArrayList<PostValuesPhoto1> photos = new ArrayList<PostValuesPhoto1>();
        int i = 0;
        for (PhotoTumb photo : uploadedPhoto) {
            PostValuesPhoto1 postPhoto = new PostValuesPhoto1();
            postPhoto.idCompany = this.albumModel.idCompany;
            postPhoto.idProduct = this.albumModel.idProduct;
            postPhoto.idUser = this.globApp.getUserLoggedInfo().Id;
            postPhoto.albumCover = true;
            postPhoto.itemOrder = i;
            postPhoto.photoDescription = "";
            postPhoto.photoUrl = photo.FileName;
            // The extension keeps its dot, for example "x.jpg" gives ".jpg".
            postPhoto.fileExtension = photo.FileName.substring(photo.FileName.lastIndexOf("."));
            postPhoto.idAlbums = UUID.fromString(idAlbum);
            // The cast applies to Width before the division, so this is float division: 1200 / 800
            // gives 1.5, not 1.
            postPhoto.ratio = (float) photo.Width / photo.Height;
            postPhoto.width = photo.Width;
            postPhoto.height = photo.Height;

            postPhoto.idUserWall = this.albumModel.idUserWall;
            postPhoto.idCompanyWall = this.albumModel.idCompanyWall;
            postPhoto.idProductWall = this.albumModel.idProductWall;
            postPhoto.idEventsWall = this.albumModel.idEventsWall;
            postPhoto.idCommunitiesWall = this.albumModel.idCommunitiesWall;
            postPhoto.idTypeOfVisibility = this.albumModel.IdTypeOfVisibility;

            postPhoto.listCustom = this.albumModel.listCustom;
            postPhoto.listCustomComp = this.albumModel.listCustomComp;
            postPhoto.listCustomProd = this.albumModel.listCustomProd;

            postPhoto.ticket = this.globApp.getTicket().toString();
            postPhoto.referenceTagslist = "[]";
            postPhoto.hashTagsList = this.albumModel.albumHashTagsList;

            photos.add(postPhoto);
            i++;
        }

        this.post.idAlbums = UUID.fromString(idAlbum);
        // The post's thumbnail is the file of the last uploaded photo.
        this.post.ImageTumbnail = uploadedPhoto.get(uploadedPhoto.size() - 1).FileName;
        if (NetworkUtil.getInternetStatus(this)) {
            try {
                RestAPIFactory.getRestService().InsertMediaPhotos(photos, new Callback<Object>() {
                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(MainActivity.this, "Failed to post.\nPlease check your internet connection and try again.", Toast.LENGTH_LONG).show();
                        MainActivity.this.myFragment.removeProgressBarItem();
                    }

                    @Override
                    public void success(Object result, Response response) {
                        // Lists are cleared and IdPhotos nulled on success, so the post refers to
                        // its photos only through idAlbums.
                        uploadedPhoto.clear();
                        mSelectedPaths.clear();
                        post.IdPhotos = null;
                        makePost(post);
                    }
                });

            } catch (RetrofitError e) {
            }
        }
    }

    /**
     * Empty until CreateNewMediaAlbum returns; onFinishUploadFile uses the empty value to hold
     * back addPhotosToAlbum.
     */
    private String idAlbum = "";
    /**
     * Models queued by startUploadMultiplePhoto; createAlbum replaces the list for each album.
     */
    private ArrayList<FileUploadModel> fileList = new ArrayList<FileUploadModel>();
    /**
     * Fixed id passed as the pointed object id when the app-link handler opens the pointed wall.
     */
    public UUID uid = UUID.fromString("d448424d-1db9-4b8f-a1b4-7a299a600bda");

    private void uploadFile(ArrayList<FileUploadModel> models, boolean isMultiple) {
        // MULTIPLE mode is used for album photos, REGULAR for the single video; both report to
        // fileUploadCallback.
        UploadFileAsyncTask uploadFileAsyncTask = new UploadFileAsyncTask(fileUploadCallback, globApp, isMultiple ? UploadFileAsyncTask.MULTIPLE : UploadFileAsyncTask.REGULAR);
        uploadFileAsyncTask.execute(models);
    }

    /**
     * Only onFinishUploadFile acts; the other callbacks are empty. It runs once per finished file.
     */
    FileUploadCallback fileUploadCallback = new FileUploadCallback() {

        @Override
        public void onStartTask() {
        }

        @Override
        public void onFinishTask(String fileNameSaved) {
        }

        @Override
        public void onCancelTask() {
        }

        @Override
        public void setTumbnailPhoto(String filename) {
        }

        @Override
        public void onError(Exception e) {
        }

        @Override
        public void onFinishUploadFile(PhotoTumb model, String url) {
            // A video only goes on to postVideo when the upload returned a URL.
            if (isVideo) {
                if (!TextUtils.isEmpty(url)) {
                    postVideo(url, video, post);
                }
            } else {
                MainActivity.this.uploadedPhoto.add(model);
                // Each finished photo is also saved to the app's local photo directory.
                PhotoHelper.savePicToSolDirectory(model.fileUrl, model.FileName, MainActivity.this);
                if (MainActivity.this.uploadedPhoto.size() == MainActivity.this.mSelectedPaths.size() && !TextUtils.isEmpty(idAlbum)) {
                    addPhotosToAlbum();
                }
            }
        }
    };

    private void removeChatContactFromSearchResults(String removeContactId) {
        // Search results are only changed while a search adapter exists.
        if (chatSearchAdapter != null) {
            //go through the adapterList and remove the contact specified
            chatSearchAdapter.removeContact(removeContactId);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the open chat menu first. Otherwise the fragment in the container may
        // consume it; if not, back on the visible wall moves the task to the background instead of
        // finishing, and anywhere else it pops the back stack.
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            WallFragment myFragment = (WallFragment) fragmentManager.findFragmentByTag("wall");
            Fragment currentFragment = fragmentManager.findFragmentById(R.id.container);

            boolean eventConsumed = false;
            if (currentFragment instanceof OnBackPressedReceiver) {
                eventConsumed = ((OnBackPressedReceiver) currentFragment).onBackPressed();
            }
            if (eventConsumed == false) {
                if (myFragment.isVisible()) {
                    moveTaskToBack(true);
                    return;
                } else {
                    super.onBackPressed();
                }
            }
            // Reached after a fragment consumed back or after a normal pop; the move-to-back path
            // returns before it.
            this.unlockScreenOrientation();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;
        // The hardware menu key opens the menu tab, the same as btnMenu.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            switchTab(4);
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    /**
     * Save our slidingmenu state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves whether the menu was open and which chat tab it showed, for readSavedInstanceData.
        outState.putBoolean(ARG_SLIDINGMENU_STATE, slidingMenu.isMenuShowing());
        outState.putInt(ARG_SLIDINGMENU_CURRENT_POSITION, slidingMenuCurrentTabPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        MainActivity.isActive = false;
        // Clears the application's reference so callbacks stop reaching this destroyed instance.
        globApp.mainActivity = null;
        if (networkReceiver != null) {
            this.unregisterReceiver(networkReceiver);
        }
        if (searchTimer != null) {
            // Cancelling the timer stops any repeating search task.
            searchTimer.cancel();
        }
        //clear all messages that must be sent
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        // Pending outgoing chat messages are deleted from the database on every destroy.
        db.deleteAllPendingMessages();

        super.onDestroy();
    }

    /**
     * Shows or hides the offline banner; when the device is online, queued offline work is started
     * through OfflineHelper.FinishOfflineTasks.
     */
    public void toggleInternetConnection() {
        if (NetworkUtil.getInternetStatus(this)) {
            txtNoInternet.setVisibility(View.GONE);
            OfflineHelper.FinishOfflineTasks(this);
        } else {
            txtNoInternet.setVisibility(View.VISIBLE);
        }
    }

    public void switchTab(int tabId) {

        // Hides the keyboard; when nothing has focus getCurrentFocus() is null and the exception
        // is ignored.
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(this
                            .getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
        }
        fragmentManager = getSupportFragmentManager();

        switch (tabId) {
            case 1:
                // Tab switching pattern used for tabs 1 to 4: if the tagged fragment is still
                // attached, popBackStack(name, 0) returns to it and keeps that entry; otherwise
                // any entry with that name is popped and a new retained fragment is added under
                // the same tag and back-stack name.
                WallFragment wallFragment = (WallFragment) fragmentManager.findFragmentByTag("wall");
                if (wallFragment != null && wallFragment.getActivity() != null) {
                    fragmentManager.popBackStack("wall", 0);
                } else {
                    try {
                        fragmentManager.popBackStack("wall", 0);
                    } catch (Exception e) {
                    }
                    wallFragment = new WallFragment();
                    wallFragment.setRetainInstance(true);
                    FragmentTransaction trans = fragmentManager.beginTransaction();
                    trans.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                    trans.replace(R.id.container, wallFragment, "wall");
                    trans.addToBackStack("wall");
                    trans.commitAllowingStateLoss();
                }

                // Tapping the tab that is already selected scrolls its list to the top instead of
                // only reopening it.
                if (btnNewsFeed.isSelected())//scroll to top news feed wall
                    ((WallFragment) fragmentManager.findFragmentByTag("wall")).scrollToTop();

                // Lets a registered listener react to news feed taps too.
                if (listener != null) {
                    listener.onBtnNewsFeedClick();
                }

                break;
            case 2:
                NtfRequestFragment ntfRequestFragment = (NtfRequestFragment) fragmentManager.findFragmentByTag("ntf_request");
                if (ntfRequestFragment != null && ntfRequestFragment.getActivity() != null) {
                    fragmentManager.popBackStack("ntf_request", 0);
                } else {
                    try {
                        fragmentManager.popBackStack("ntf_request", 0);
                    } catch (Exception e) {
                    }
                    ntfRequestFragment = new NtfRequestFragment();
                    ntfRequestFragment.setRetainInstance(true);
                    FragmentTransaction trans = fragmentManager.beginTransaction();
                    trans.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                    trans.replace(R.id.container, ntfRequestFragment, "ntf_request");
                    trans.addToBackStack("ntf_request");
                    trans.commitAllowingStateLoss();
                }

                // Tapping the requests tab again while it is selected scrolls its list to the top.
                if (btnRequests.isSelected())//scroll to top ntf request list
                    ((NtfRequestFragment) fragmentManager.findFragmentByTag("ntf_request")).scrollToTop();

                break;
            case 3:
                NtfNotificationFragment ntfFragment = (NtfNotificationFragment) fragmentManager.findFragmentByTag("ntf_notifications");
                if (ntfFragment != null && ntfFragment.getActivity() != null) {
                    fragmentManager.popBackStack("ntf_notifications", 0);
                } else {
                    fragmentManager.popBackStack("ntf_notifications", 0);
                    ntfFragment = new NtfNotificationFragment();
                    ntfFragment.setRetainInstance(true);
                    FragmentTransaction trans = fragmentManager.beginTransaction();
                    trans.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                    trans.replace(R.id.container, ntfFragment, "ntf_notifications");
                    trans.addToBackStack("ntf_notifications");
                    trans.commit();
                }

                // Tapping the notifications tab again while it is selected scrolls its list to the
                // top.
                if (btnNotifications.isSelected())//scroll to top ntf notification wall
                    ((NtfNotificationFragment) fragmentManager.findFragmentByTag("ntf_notifications")).scrollToTop();
                break;
            case 4:
                MenuFragment menuFragment = (MenuFragment) fragmentManager.findFragmentByTag("menu");
                if (menuFragment != null && menuFragment.getActivity() != null) {
                    fragmentManager.popBackStack("menu", 0);
                } else {
                    fragmentManager.popBackStack("menu", 0);
                    menuFragment = new MenuFragment();
                    menuFragment.setRetainInstance(true);
                    FragmentTransaction trans = fragmentManager.beginTransaction();
                    trans.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                    trans.replace(R.id.container, menuFragment, "menu");
                    trans.addToBackStack("menu");
                    trans.commit();
                }
                break;
        }
    }

    public void unselectButtons() {
        // Clears both the buttons and the parent frames, because the requests, notifications and
        // messages buttons draw their selected state on the frame too.
        btnNewsFeed.setSelected(false);
        btnMessages.setSelected(false);
        ((FrameLayout) btnMessages.getParent()).setSelected(false);
        btnNotifications.setSelected(false);
        ((FrameLayout) btnNotifications.getParent()).setSelected(false);
        btnRequests.setSelected(false);
        ((FrameLayout) btnRequests.getParent()).setSelected(false);
        btnMenu.setSelected(false);
    }

    /**
     * isParent also selects the button's FrameLayout, for the tabs whose listener and badge sit on
     * the frame.
     */
    public void selectButton(ImageButton ib, Boolean isParent) {
        this.unselectButtons();
        if (isParent)
            ((FrameLayout) ib.getParent()).setSelected(true);
        ib.setSelected(true);
        // Selecting a tab brings the logo back; navigate and navigateToPreview clear it.
        getSupportActionBar().setLogo(R.drawable.sol_logo);
    }

    @Override
    public void showFragment(android.support.v4.app.Fragment fr, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        // An empty tag adds the fragment untagged. The back-stack entry has no name, so
        // switchTab's popBackStack by tab name pops past these screens.
        if (!tag.isEmpty())
            ft.replace(R.id.container, fr, tag);
        else
            ft.replace(R.id.container, fr);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void navigate(@android.support.annotation.NonNull MainActivityNavigation navigateTo) {
        FragmentManager fm = getSupportFragmentManager();
        // Clears the logo with a transparent drawable on every navigation; selectButton sets it
        // again when a tab is chosen.
        getSupportActionBar().setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        switch (navigateTo) {
            case event_fragment:
                EventFragment liveeventFragment = new EventFragment();
                Bundle argsLiveEvent = new Bundle();
                // The "liveEvents" flag makes the event screen open with live events.
                argsLiveEvent.putBoolean("liveEvents", true);
                liveeventFragment.setArguments(argsLiveEvent);
                liveeventFragment.setRetainInstance(true);
                showFragment(liveeventFragment, "");
                break;
            case profile_fragment:
                ProfileFragment profileFragment = new ProfileFragment();
                profileFragment.setRetainInstance(true);
                // Committed with commitAllowingStateLoss, so it also works when called after state
                // has been saved.
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                ft.replace(R.id.container, profileFragment);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
                break;
            case company_fragment:
                CompanyFragment companyFragment = new CompanyFragment();
                companyFragment.setRetainInstance(true);
                showFragment(companyFragment, "");
                break;
            case attending_fragment:
                AttendingFragment attendingFragment = new AttendingFragment();
                attendingFragment.setRetainInstance(true);
                showFragment(attendingFragment, "");
                break;
            case eventhost_fragment:
                EventhostFragment hostFragment = new EventhostFragment();
                hostFragment.setRetainInstance(true);
                showFragment(hostFragment, "");
                break;
            case eventguest_fragment:
                EventguestFragment guestFragment = new EventguestFragment();
                guestFragment.setRetainInstance(true);
                showFragment(guestFragment, "");
                break;
            case eventmaybe_fragment:
                EventmaybeFragment maybeFragment = new EventmaybeFragment();
                maybeFragment.setRetainInstance(true);
                showFragment(maybeFragment, "");
                break;
            case product_fragment:
                ProductFragment productFragment = new ProductFragment();
                productFragment.setRetainInstance(true);
                showFragment(productFragment, "");
                break;
            case jobs_fragment:
                JobsFragment jobFragment = new JobsFragment();
                jobFragment.setRetainInstance(true);
                showFragment(jobFragment, "");
                break;
            case usergroup_member_fragment:
                UsergroupMemberFragment ugMemberFragment = new UsergroupMemberFragment();
                ugMemberFragment.setRetainInstance(true);
                showFragment(ugMemberFragment, "");
                break;
            case discover_and_invite_fragment:
                UploadingContactsFragment uploadingContactsFragment = UploadingContactsFragment.newInstance(false);
                uploadingContactsFragment.setRetainInstance(true);
                showFragment(uploadingContactsFragment, "");
                break;
            case connections_fragment:
                ConnectionsFragment connectionFragment = new ConnectionsFragment();
                connectionFragment.setRetainInstance(true);
                showFragment(connectionFragment, "");
                break;
            case followers_fragment:
                FollowerFragment followerFragment = new FollowerFragment();
                followerFragment.setRetainInstance(true);
                Bundle bundle = new Bundle();
                // The same fragment class serves followers ("2") and following ("1"), chosen by
                // the "type" argument.
                bundle.putString("type", "2");
                followerFragment.setArguments(bundle);
                showFragment(followerFragment, "");
                break;
            case following_fragment:
                FollowerFragment followingFragment = new FollowerFragment();
                followingFragment.setRetainInstance(true);
                Bundle argsFollowing = new Bundle();
                argsFollowing.putString("type", "1");
                followingFragment.setArguments(argsFollowing);
                showFragment(followingFragment, "");
                break;
            case explorejobs_fragment:
                // Google Analytics
                globApp.GANewsFeed("Jobs Button", "Explore Jobs & Opportunities");
                ExploreJobsFragment exploreJobsFragment = new ExploreJobsFragment();
                exploreJobsFragment.setRetainInstance(true);
                showFragment(exploreJobsFragment, "");
                break;
            case exploreblogs_fragment:
                // Google Analytics
                globApp.GANewsFeed("Blog Button", "Explore blogs");
                ExploreBlogsFragment exploreBlogsFragment = new ExploreBlogsFragment();
                exploreBlogsFragment.setRetainInstance(true);
                showFragment(exploreBlogsFragment, "");
                break;
            case blogs_fragment:
                // Google Analytics
                globApp.GANewsFeed("Blog Button", "My blogs");
                BlogListFragment blogFragment = new BlogListFragment();
                blogFragment.setRetainInstance(true);
                showFragment(blogFragment, "");
                break;
            case technews_fragment:
                TechnewsFragment newsFragment = new TechnewsFragment();
                newsFragment.setRetainInstance(true);
                showFragment(newsFragment, "");
                break;
            case expert_fragment:
                ExpertFragment expertFragment = new ExpertFragment();
                expertFragment.setRetainInstance(true);
                showFragment(expertFragment, "");
                break;
            case employee_fragment:
                EmployeeFragment employeeFragment = new EmployeeFragment();
                employeeFragment.setRetainInstance(true);
                showFragment(employeeFragment, "");
                break;
            case polls_fragment:
                PollsFragment pollFragment = new PollsFragment();
                pollFragment.setRetainInstance(true);
                showFragment(pollFragment, "");
                break;
            case invite_network_fragment:
                InviteNetworkFragment inviteNetworkFragment = new InviteNetworkFragment();
                inviteNetworkFragment.setRetainInstance(true);
                showFragment(inviteNetworkFragment, "");
                break;
            case documents_fragment:
                DocumentsFragment documentFragment = new DocumentsFragment();
                documentFragment.setRetainInstance(true);
                showFragment(documentFragment, "");
                break;
            case album_fragment:
                AlbumFragment albumFragment = new AlbumFragment();
                albumFragment.setRetainInstance(true);
                showFragment(albumFragment, "");
                break;
            case about_fragment:
                AboutFragment aboutFragment = new AboutFragment();
                aboutFragment.setRetainInstance(true);
                showFragment(aboutFragment, "");
                break;
            case wall_pointed_fragment:
                // Tagged "wallPointed": onActivityResult and makePost look this fragment up by
                // that tag to insert new posts. The "wallOpened" argument is false.
                WallPointedFragment wallPointedFragmentAbout = new WallPointedFragment();
                Bundle argsAbout = new Bundle();
                argsAbout.putBoolean("wallOpened", false);
                wallPointedFragmentAbout.setArguments(argsAbout);
                wallPointedFragmentAbout.setRetainInstance(true);
                FragmentTransaction wallPointedTransactionAbout = fm.beginTransaction();
                wallPointedTransactionAbout.replace(R.id.container, wallPointedFragmentAbout, "wallPointed");
                wallPointedTransactionAbout.addToBackStack("wallPointed");
                wallPointedTransactionAbout.commitAllowingStateLoss();
                break;
            case tv_devices_fragment:
                TVDevicesFragment tvDevicesFragment = new TVDevicesFragment();
                tvDevicesFragment.setRetainInstance(true);
                FragmentTransaction trans = fm.beginTransaction();
                trans.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                // Tagged and named "tv_device" so it can be found on the back stack.
                trans.replace(R.id.container, tvDevicesFragment, "tv_device");
                trans.addToBackStack("tv_device");
                trans.commit();
                break;
            case wireless_display:
                goToWirelessDisplaySettings();
                break;
            case log_out:
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                builder.setTitle("Sign out");
                builder.setMessage("Are you sure you want to sign out?");
                // Sign-out only happens after the user confirms.
                builder.setPositiveButton("Sign out", (dialog, which) -> {
                    logout();
                });
                builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
                AlertDialog alert = builder.create();
                alert.show();
                break;
            case change_password:
                Intent intent = new Intent(this, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case report_problem:
                startConversationWithSupportTeam();
                break;
        }
        // Runs after every case, including the ones that start an activity or show a dialog.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Opens the support chat. It reads the chat list from the database on the calling thread and
     * opens a group window for any user whose ProductId is 7503. If none is found, it asks the
     * chat service (MESSAGE_ORGANISATION, orgId 7503, isCompany false) to start the conversation;
     * getChatUserInfo later opens users with this ProductId in the group window.
     */
    public void startConversationWithSupportTeam() {
        boolean foundContactSupport = false;
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        ArrayList<ChatUserViewModel> chatList = db.loadChatUserlistOffline(this);
        for (ChatUserViewModel user : chatList) {
            if (user.ProductId == 7503) {
                foundContactSupport = true;
                Intent intent = new Intent(activity, ChatGroupWindowActivity.class);
                intent.putExtra("contact", user);
                startActivityForResult(intent, REQUEST_CODE_OPEN_CHAT);
            }
        }

        //send a message to the service to start the conversation with the support team
        if (foundContactSupport == false) {
            if (globApp.getService() != null) {
                try {
                    Message msg = Message.obtain(null, MelrerioChatHelper.MESSAGE_ORGANISATION);
                    msg.getData().putSerializable("orgId", 7503);
                    msg.getData().putSerializable("isCompany", false);
                    globApp.getService().send(msg);
                } catch (RemoteException ex) {
                }
            }
        }
    }

    private void logout() {
        UserUtils.logout(globApp);

        Intent i = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity of the task, so back cannot return to
        // the signed-in screens.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Tries the cast or wireless display actions in order and starts the first one that some
     * activity on the device can handle; when none resolves, nothing opens.
     */
    private void goToWirelessDisplaySettings() {
        String[] intents = {
                "com.samsung.wfd.LAUNCH_WFD_PICKER_DLG",
                Settings.ACTION_CAST_SETTINGS,
                "com.htc.wifidisplay.CONFIGURE_MODE_NORMAL",
                "android.settings.WIFI_DISPLAY_SETTINGS"
        };
        for (String action : intents) {
            Intent intent = new Intent(action);
            List<ResolveInfo> lstRes = getPackageManager().queryIntentActivities(intent, 0);
            if (lstRes.size() > 0) {
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void navigateToPreview(PreviewPageData preview) {

        // Stores the previewed object as the application's pointed object, which cases 2 and 8
        // fall back on.
        if (preview.SetShortInfo)
            ((MelrerioApplication) getApplication()).setPointedShortInfo(preview.ObjectType, preview.ObjectGuid, null, null);

        getSupportActionBar().setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        unselectButtons();

        // Preview types: 1 document, 2 and 8 blog (only 2 passes isComment), 3 job, 4 album viewer
        // activity, 5 question answers, 6 poll, 7 question, 9 broadcast. Other values only clear
        // the logo and the selected tabs.
        switch (preview.Type) {
            case 1:
                DocumentFragment documentFragment = new DocumentFragment();
                Bundle argsAbout = new Bundle();
                argsAbout.putString("idDocument", preview.IdGuid.toString());
                argsAbout.putBoolean("isComment", preview.isComment);
                documentFragment.setArguments(argsAbout);
                documentFragment.setRetainInstance(true);
                showFragment(documentFragment, "");
                break;
            case 2:
                // Missing owner fields (null GUID, or 0 for id and type) are filled from the
                // application's current pointed object.
                if (preview.ObjectGuid == null)
                    preview.ObjectGuid = globApp.getPointedGuid();
                if (preview.ObjectInt == 0)
                    preview.ObjectInt = globApp.getPointedId();
                if (preview.ObjectType == 0)
                    preview.ObjectType = globApp.getPointedType();

                BlogFragment blogFragment = BlogFragment.newInstance(String.valueOf(preview.ObjectInt), preview.ObjectGuid.toString(), preview.IdGuid.toString(), preview.ObjectType, preview.isComment);
                showFragment(blogFragment, "");
                break;
            case 3:
                JobFragment jobFragment = new JobFragment();
                Bundle argsJob = new Bundle();
                argsJob.putString("idJob", preview.IdGuid.toString());
                argsJob.putString("companyPhoto", preview.companyPhoto);
                argsJob.putString("companyLocation", preview.companyLocation);
                argsJob.putBoolean("isComment", preview.isComment);
                jobFragment.setArguments(argsJob);
                jobFragment.setRetainInstance(true);
                showFragment(jobFragment, "");
                break;
            case 4:
                Intent photoIntent = new Intent(this, AlbumViewerActivity.class);
                photoIntent.putExtra("idAlbums", preview.IdGuid.toString());
                photoIntent.putExtra("title", preview.Extra);
                photoIntent.putExtra("idUser", preview.IdUser);
                photoIntent.putExtra("CountComments", preview.CountComments);
                photoIntent.putExtra("CountLikes", preview.CountLikes);
                photoIntent.putExtra("ShareCount", preview.ShareCount);
                photoIntent.putExtra("idLiked", preview.IsLiked);
                photoIntent.putExtra("isComment", preview.isComment);

                // Launched for a result so the album viewer can return a "navigate" id.
                this.startActivityForResult(photoIntent, REQUEST_CODE_OPEN_WITH_NAVIGATION_RESULT);
                break;
            case 5:
                QuestionAnswersFragment questionAnswersFragment = new QuestionAnswersFragment();
                Bundle argsQaAnswers = new Bundle();
                argsQaAnswers.putString("idQuestion", preview.IdGuid.toString());
                questionAnswersFragment.setArguments(argsQaAnswers);
                questionAnswersFragment.setRetainInstance(true);
                showFragment(questionAnswersFragment, "");
                break;
            case 6:
                PollFragment pollFragment = new PollFragment();
                Bundle argsPoll = new Bundle();
                argsPoll.putString("idPoll", preview.IdGuid.toString());
                argsPoll.putBoolean("isComment", preview.isComment);
                pollFragment.setArguments(argsPoll);
                pollFragment.setRetainInstance(true);
                showFragment(pollFragment, "");
                break;
            case 7:
                QuestionFragment questionFragment = new QuestionFragment();
                Bundle argsQuestion = new Bundle();
                argsQuestion.putString("idQuestion", preview.IdGuid.toString());
                questionFragment.setArguments(argsQuestion);
                questionFragment.setRetainInstance(true);
                showFragment(questionFragment, "");
                break;
            case 8:
                if (preview.ObjectGuid == null)
                    preview.ObjectGuid = globApp.getPointedGuid();

                if (preview.ObjectInt == 0)
                    preview.ObjectInt = globApp.getPointedId();

                if (preview.ObjectType == 0)
                    preview.ObjectType = globApp.getPointedType();

                BlogFragment exploreBlogFragment = BlogFragment.newInstance(String.valueOf(preview.ObjectInt), preview.ObjectGuid.toString(), preview.IdGuid.toString(), preview.ObjectType);
                showFragment(exploreBlogFragment, "");
                break;
            case 9:
                // Asks for a single broadcast (start 1, page length 1) matching the preview's
                // GUID; the other filters are empty strings.
                Map<String, String> ops = new LinkedHashMap<>();
                ops.put("start", "1");
                ops.put("pageLenth", "1");
                ops.put("idGuid", preview.IdGuid.toString());
                ops.put("pointedType", "1");
                ops.put("ticket", globApp.getTicket());
                ops.put("idBroadcast", "");
                ops.put("pointedId", "");
                ops.put("pointedGuid", "");
                ops.put("broadcastState", "");
                ops.put("liveStreamIsRecorded", "");

                RestAPIFactory.getRestService().GetBroadcastList(ops, new Callback<List<BroadcastWrapper>>() {
                            @Override
                            public void failure(RetrofitError error) {
                                Toast.makeText(MainActivity.this, "Please check your internet connection and try again.", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void success(List<BroadcastWrapper> result, Response response) {
                                if (result != null && result.size() > 0) {
                                    try {
                                        // When BroadcastState is false, the "video" extra is the
                                        // presenterId field when the JSON text contains
                                        // "presenterid" (any case), and otherwise the raw JSON.
                                        // When it is true, presenter, start time, creator and
                                        // picture are passed along with commentObjectType 21.
                                        if (!result.get(0).BroadcastState) {
                                            Intent videoLivestream = new Intent(activity, LiveBroadcastActivity.class);
                                            if (result.get(0).BroadcastInfoJson.toLowerCase().contains("presenterid")) {
                                                videoLivestream.putExtra("video", new JSONObject(result.get(0).BroadcastInfoJson).getString("presenterId"));
                                            } else {
                                                videoLivestream.putExtra("video", result.get(0).BroadcastInfoJson);
                                            }
                                            videoLivestream.putExtra("liveBroadcastUserGuidId", result.get(0).Id.toString());
                                            activity.startActivity(videoLivestream);
                                        } else {
                                            JSONObject broadcastInfo = new JSONObject(result.get(0).BroadcastInfoJson);
                                            Intent intentPhoto = new Intent(activity, LiveBroadcastActivity.class);
                                            intentPhoto.putExtra("presenterId", broadcastInfo.getString("presenterId"));
                                            intentPhoto.putExtra("time", result.get(0).StartDate);
                                            intentPhoto.putExtra("fullname", result.get(0).CreatedByUser);
                                            intentPhoto.putExtra("photo", result.get(0).CreatedByUserPicture);
                                            intentPhoto.putExtra("liveBroadcastUserGuidId", result.get(0).Id.toString());
                                            intentPhoto.putExtra("commentObjectType", 21);
                                            activity.startActivity(intentPhoto);
                                        }
                                    } catch (JSONException e) {
                                        Log.e("MYAPP", "unexpected JSON exception", e);
                                    }
                                } else {
                                    // An empty result means the broadcast no longer exists.
                                    Toast.makeText(MainActivity.this, "The broadcast was deleted.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                );
                break;
        }
    }

    public void openMessage(String messageId, String idconversation) {
        Fragment newFragment = new MessageConversationFragment();
        Bundle b = new Bundle();
        // Opens the conversation when idconversation is a usable id; when it is null, empty or the
        // zero GUID, the message id is used instead.
        b.putString("IdMessage", (idconversation == null || idconversation.equals("00000000-0000-0000-0000-000000000000") || idconversation.length() <= 0) ? messageId : idconversation);
        b.putString("postAsIdCompany", "");
        b.putString("postAsIdProduct", "");
        newFragment.setArguments(b);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container, newFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();

        this.unselectButtons();
    }

    /**
     * Touches on views added here are not taken as drags of the sliding menu.
     */
    public void addIgnoredView(View view) {
        slidingMenu.addIgnoredView(view);
    }

    //get notification badges
    public static void getNavigationBadges() {
        // Needs an application, a logged-in user and a ticket. The callback maps each null count
        // to 0 before setNavigationBadges, and the new-post count is requested right after.
        if (globApp != null) {
            if (globApp.getUserLoggedInfo() != null && globApp.getTicket() != null) {
                Map<String, String> ops = new LinkedHashMap<>();
                ops.put("UserId", globApp.getUserLoggedInfo().Id.toString());
                ops.put("ticket", globApp.getTicket());

                // Define what to do with the return data.
                DataLoadedCallback<NtfCounterWrapper> getNotificationCounterCallback = new DataLoadedCallback<NtfCounterWrapper>() {

                    @Override
                    public void onDataLoaded(NtfCounterWrapper result, Response response) {
                        if (result != null) {
                            Integer messages = result.getEntityData().MessagesCount != null ? result.getEntityData().MessagesCount.intValue() : 0;
                            Integer notifications = result.getEntityData().NotificationsCount != null ? result.getEntityData().NotificationsCount.intValue() : 0;
                            Integer requests = result.getEntityData().RequestsCount != null ? result.getEntityData().RequestsCount.intValue() : 0;
                            setNavigationBadges(messages, notifications, requests);
                        }
                    }
                };

                // Request the server for data.
                new LoadData<NtfCounterWrapper>(ops).execute("GetNotificationCounter", NtfCounterWrapper.class, getNotificationCounterCallback, MainActivity.activity);
                NewPostCount();
            }
        }
    }

    /**
     * Sends the date of the newest post already shown, together with the ticket; the returned
     * count is stored on the application. Failures are ignored and the stored count stays as it
     * was.
     */
    public static void NewPostCount() {
        ServiceCalls sc = RestAPIFactory.getRestService();

        PostValuesCountNewPosts postValues = new PostValuesCountNewPosts();
        postValues.dateLastPost = globApp.getDateNewestPost();
        postValues.ticket = globApp.getTicket();
        try {
            sc.CountNewPosts(postValues, new retrofit.Callback<Integer>() {
                @Override
                public void failure(RetrofitError error) {
                }

                @Override
                public void success(Integer rez, Response response) {
                    globApp.setNewWallPosts(rez);
                }
            });
        } catch (RetrofitError e) {
        }
    }

    public static void reducedNavigationBadges(Integer notifications) {
        // Subtracts read messages from the visible messages badge, and only when the badge is at
        // least that large. For example 5 - 2 shows "3", 2 - 2 hides the badge, and 1 - 3 leaves
        // it unchanged.
        if (MainActivity.badgeMessages.getVisibility() == View.VISIBLE) {
            Log.d("onPull", "badge " + notifications);
            Integer counter = Integer.parseInt(MainActivity.badgeMessages.getText().toString());
            Log.d("onPull", "counter " + counter);
            if (counter >= notifications) {
                int sum = counter - notifications;
                Log.d("onPull", "sum " + sum);
                if (sum != 0)
                    MainActivity.badgeMessages.setText(String.valueOf(sum));
                else {
                    MainActivity.badgeMessages.setText("");
                    MainActivity.badgeMessages.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows each badge with its count when above 0 and hides it with empty text otherwise. A
     * positive notification count also refreshes the notifications list when that fragment is
     * visible.
     */
    private static void setNavigationBadges(Integer messages, Integer notifications, Integer requests) {
        if (messages != null && messages > 0) {
            MainActivity.badgeMessages.setText(String.valueOf(messages));
            MainActivity.badgeMessages.setVisibility(View.VISIBLE);
        } else {
            MainActivity.badgeMessages.setText("");
            MainActivity.badgeMessages.setVisibility(View.GONE);
        }
        if (messages != null && notifications > 0) {
            NtfNotificationFragment myFragment = (NtfNotificationFragment) fragmentManager.findFragmentByTag("ntf_notifications");
            if (myFragment != null && myFragment.isVisible()) {
                myFragment.refreshList();
            }
            MainActivity.badgeNotifications.setText(String.valueOf(notifications));
            MainActivity.badgeNotifications.setVisibility(View.VISIBLE);
        } else {
            MainActivity.badgeNotifications.setText("");
            MainActivity.badgeNotifications.setVisibility(View.GONE);
        }
        if (messages != null && requests > 0) {
            MainActivity.badgeRequest.setText(String.valueOf(requests));
            MainActivity.badgeRequest.setVisibility(View.VISIBLE);
        } else {
            MainActivity.badgeRequest.setText("");
            MainActivity.badgeRequest.setVisibility(View.GONE);
        }
    }

    /**
     * Set in onCreate; onWindowFocusChanged applies the system UI flags to it.
     */
    private View decorView;

    /**
     * Optional listener called on every news feed tab press.
     */
    private BtnNewsFeedClickListener listener;

    public void setOnBtnNewFeedClickListener(BtnNewsFeedClickListener listener) {
        this.listener = listener;
    }

    public interface BtnNewsFeedClickListener {
        void onBtnNewsFeedClick();
    }

    /**
     * Part of ChatHelperListener; this activity takes no action on group membership changes, just
     * as with the other empty callbacks below.
     */
    @Override
    public void updateGroupChatUsers(ArrayList<ChatUserClientView> users, Integer idorg) {

    }

    @Override
    public void updateGroupName(UUID idgroup, String newName) {

    }

    @Override
    public void updateGroupPicture(UUID idgroup, String newPicName) {
        // remove the group picture from the image caches
        File imageFile = mImageLoader.getDiskCache().get(newPicName);
        if (imageFile.exists())
            imageFile.delete();
        MemoryCacheUtils.removeFromCache(newPicName, mImageLoader.getMemoryCache());
        Fresco.getImagePipeline().evictFromCache(Uri.parse(newPicName));
    }

    @Override
    public void closeGroupChatWindow(UUID group) {

    }

    @Override
    public void openGroupChatWindow(String groupId, ChatUserViewModel users) {
        // The result comes back under REQUEST_CODE_OPEN_CHAT like every other chat window.
        Intent intent = new Intent(this, ChatGroupWindowActivity.class);
        intent.putExtra("contact", users);
        startActivityForResult(intent, REQUEST_CODE_OPEN_CHAT);
    }

    @Override
    public void notifyChatRecentsDatasetChange(ArrayList<ChatUserViewModel> users) {
        // Chat service callbacks can arrive on other threads, so adapter updates are moved to the
        // main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateChatRecentsTab(users);
            }
        });
    }

    @Override
    public void updateChatRecentUsers(ArrayList<ChatUserViewModel> recentUsers) {
        // A copy: the service still reads its page list after this call.
        notifyChatRecentsDatasetChange(new ArrayList<>(recentUsers));
    }

    @Override
    public void notifySearch(ArrayList<ChatUserViewModel> searchUsers) {
        // Results that arrive after the search box was cleared are dropped. Each result builds a
        // new adapter from a copy of the list and puts it on the chat list in place of the tab
        // adapter.
        runOnUiThread(() -> {
            if (txtSearchChatUsers.getText().length() > 0) {
                chatSearchAdapter = new ChatUserRecyclerAdapter(this, ChatUserRecyclerAdapter.ChatSubtextType.LastMessage);
                List<ChatUserViewModel> models = new ArrayList<>();
                for (ChatUserViewModel model : searchUsers) {
                    models.add(model);
                }
                chatSearchAdapter.replaceData(models);
                chatListView.setAdapter(chatSearchAdapter);
            }
        });
    }

    @Override
    public void addMessage(ChatMessageModel message) {

    }

    @Override
    public void updateMessage(int msgStatus, ChatOfflineMessageItem offlineItem, String id, String rawMessage, ChatMessageModel message) {

    }

    @Override
    public void updateCommunication(ArrayList<ChatMessageModel> chatMessageModels, String sessionId) {

    }

    @Override
    public void manageChatGroup(int state) {

    }

    @Override
    public void createGroupChat(ChatUserViewModel user) {

    }

    @Override
    public void addNewGroupChatUsers(ArrayList<ChatUserClientView> users) {

    }

    @Override
    public void removeUserGroupChat(int idremove) {

    }

    @Override
    public void toggleInternetConnection(ConnectionState state) {

    }

    //region section chat

    private HashMap<ChatListType, ChatUserRecyclerAdapter> chatAdaptersList;
    /**
     * The Recents, Groups and Contacts adapters are registered in chatAdaptersList; the search
     * adapter is kept apart and is null until the first search result arrives.
     */
    private ChatUserRecyclerAdapter chatSearchAdapter;
    ChatUserRecyclerAdapter chatGroupAdapter;
    ChatUserRecyclerAdapter chatContactsAdapter;
    private View btnChatListOptions;
    private ImageView imgChatListOptions;
    private View btnChatGroups;
    private View btnChatContacts;
    private View btnChatRecents;
    private RecyclerView chatListView;
    public EditText txtSearchChatUsers;
    /**
     * Both listeners are added to the same RecyclerView; the tab click handlers set which one is
     * attached, so only the visible paged tab loads more.
     */
    private EndlessChatScrollListener contactsScrollListener;
    private EndlessChatScrollListener groupsScrollListener;

    /**
     * Posts the timer thread's search work back to the main thread.
     */
    Handler handler;
    TimerTask searchTimerTask;
    private Timer searchTimer;

    private void initChatEvents() {
        // Each text change cancels the pending search task and lets doTimerTask decide whether to
        // schedule a new one or restore the tab list.
        txtSearchChatUsers.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MainActivity.this.stopTask();
                MainActivity.this.doTimerTask();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

        });

        btnChatRecents.setOnClickListener(v -> {
            btnChatRecents.setSelected(true);
            btnChatGroups.setSelected(false);
            btnChatContacts.setSelected(false);
            chatListView.setAdapter(chatRecentsAdapter);
            groupsScrollListener.setAttached(false);
            contactsScrollListener.setAttached(false);
            slidingMenuCurrentTabPosition = 0;
        });
        btnChatGroups.setOnClickListener(v -> {
            btnChatRecents.setSelected(false);
            btnChatGroups.setSelected(true);
            btnChatContacts.setSelected(false);
            chatListView.setAdapter(chatGroupAdapter);
            groupsScrollListener.setAttached(true);
            contactsScrollListener.setAttached(false);
            slidingMenuCurrentTabPosition = 1;
            // The groups and contacts tabs request page 1 the first time they are shown empty;
            // recents has no paging.
            if (chatGroupAdapter.getItemCount() == 0) {
                getNextPageUsersInChat(1, ChatListType.Groups);
            }
        });
        btnChatContacts.setOnClickListener(v -> {
            btnChatContacts.setSelected(true);
            btnChatGroups.setSelected(false);
            btnChatRecents.setSelected(false);
            chatListView.setAdapter(chatContactsAdapter);
            groupsScrollListener.setAttached(false);
            contactsScrollListener.setAttached(true);
            slidingMenuCurrentTabPosition = 2;
            if (chatContactsAdapter.getItemCount() == 0) {
                getNextPageUsersInChat(1, ChatListType.Contacts);
            }
        });

        btnChatListOptions.setOnClickListener(v -> {
            try {
                if (globApp.getService() != null) {
                    // Asks the chat service for the chat settings; this handler only sends the
                    // request.
                    Message msg = Message.obtain(null, MelrerioChatHelper.GET_CHAT_SETTINGS);
                    Log.d("MelrerioChatService", "GET CHAT SETTINGS");
                    globApp.getService().send(msg);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        });
    }

    public void openChatWindowForUser(ChatUserViewModel item, ChatUserAction chatAction) {
        // Makes the avatar in the toolbar chat icon visible before opening the window.
        this.cornerChatViews.chatProfileImage.setVisibility(View.VISIBLE);
        if (item.IsGroup) {
            Intent intent = new Intent(this, ChatGroupWindowActivity.class);
            intent.putExtra("contact", item);
            intent.putExtra("action", chatAction);
            startActivityForResult(intent, REQUEST_CODE_OPEN_CHAT);
        } else {
            Intent intent = new Intent(this, ChatWindowActivity.class);
            intent.putExtra("contact", item);
            intent.putExtra("action", chatAction);
            startActivityForResult(intent, REQUEST_CODE_OPEN_CHAT);
        }
    }


    /**
     * 0 shows the online settings icon, and any other value the plain one; changeChatStatus keeps
     * this field and the icon in step.
     */
    private int chatCurrentStatus = 0;

    private ChatProfilePicureUtils chatProfilePicureUtils;

    private void initChatComponents() {
        chatListView = (RecyclerView) findViewById(R.id.chatUserList);
        txtSearchChatUsers = (EditText) findViewById(R.id.txtSearch);

        // The clear button empties the search box, which through the text watcher restores the
        // selected tab's list.
        findViewById(R.id.clearSearch).setOnClickListener(v -> txtSearchChatUsers.setText(""));

        imgChatListOptions = (ImageView) findViewById(R.id.imgChatListOptions);
        if (chatCurrentStatus == 0)
            imgChatListOptions.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.chatsettings_online));
        else
            imgChatListOptions.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.chatsettings));
        btnChatListOptions = findViewById(R.id.btnChatListOptions);
        btnChatGroups = findViewById(R.id.btnChatGroups);
        btnChatRecents = findViewById(R.id.btnChatUsers);
        btnChatContacts = findViewById(R.id.btnChatContacts);
        btnChatRecents.setSelected(true);
        btnChatGroups.setSelected(false);
        btnChatContacts.setSelected(false);

        this.chatProfilePicureUtils = new ChatProfilePicureUtils(this);

        initChatEvents();

        chatRecentsAdapter = new ChatUserRecyclerAdapter(this, ChatUserRecyclerAdapter.ChatSubtextType.LastMessage);
        chatGroupAdapter = new ChatUserRecyclerAdapter(this, ChatUserRecyclerAdapter.ChatSubtextType.LastMessage);
        // Contacts show the job as subtext; recents and groups show the last message.
        chatContactsAdapter = new ChatUserRecyclerAdapter(this, ChatUserRecyclerAdapter.ChatSubtextType.Job);

        chatAdaptersList = new HashMap<>(3);
        chatAdaptersList.put(ChatListType.Recents, chatRecentsAdapter);
        chatAdaptersList.put(ChatListType.Groups, chatGroupAdapter);
        chatAdaptersList.put(ChatListType.Contacts, chatContactsAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        chatListView.setLayoutManager(linearLayoutManager);
        chatListView.setAdapter(chatRecentsAdapter);

        // Touching the list hides the keyboard; returning false lets the RecyclerView still handle
        // the touch for scrolling.
        chatListView.setOnTouchListener((v, event) -> {
            InputMethodManager inputMethodManager = (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(MainActivity.this.txtSearchChatUsers.getWindowToken(), 0);
            return false;
        });


        groupsScrollListener = new EndlessChatScrollListener(linearLayoutManager, false) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The progress row is shown before the request and removed again at once when no
                // request could be sent; otherwise updatePagingChatTab or
                // notifyChatListGetNewPageFailed takes over.
                MainActivity.this.chatGroupAdapter.addBottomProgressBar();

                boolean handled = MainActivity.this.getNextPageUsersInChat(page, ChatListType.Groups);
                if (!handled)
                    MainActivity.this.chatGroupAdapter.removeBottomProgressBar();
            }
        };

        contactsScrollListener = new EndlessChatScrollListener(linearLayoutManager, false) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                MainActivity.this.chatContactsAdapter.addBottomProgressBar();

                boolean handled = MainActivity.this.getNextPageUsersInChat(page, ChatListType.Contacts);
                if (!handled)
                    MainActivity.this.chatContactsAdapter.removeBottomProgressBar();
            }
        };

        chatListView.addOnScrollListener(groupsScrollListener);
        chatListView.addOnScrollListener(contactsScrollListener);
    }

    /**
     * Sends a next-page request to the chat service for groups or contacts and returns true once
     * it is sent. Other list types, a missing service or a RemoteException return false. replyTo
     * carries the application's messenger so the reply comes back through the chat helper
     * callbacks.
     */
    final boolean getNextPageUsersInChat(int page, ChatListType chatListType) {
        boolean requestSent = false;
        Log.d("ChatLoadMore", "getNextPageUsersInChat " + page);
        Messenger service = globApp.getService();
        if (service != null) {
            try {
                Message msg = null;
                switch (chatListType) {
                    default:
                        return requestSent;
                    case Groups:
                        msg = Message.obtain(null, MelrerioChatHelper.LOAD_NEXT_PAGE_CHATLIST_GROUPS);
                        break;
                    case Contacts:
                        msg = Message.obtain(null, MelrerioChatHelper.LOAD_NEXT_PAGE_CHATLIST_CONTACTS);
                        break;
                }
                msg.getData().putInt("pageIndex", page);
                msg.replyTo = globApp.getmMessenger();
                service.send(msg);
                requestSent = true;
            } catch (RemoteException ex) {
                Log.d("ChatLoadMore", ex.getMessage());
            }
        } else {
            Log.d("ChatLoadMore", "service is null");
        }
        return requestSent;
    }

    private ChatUserRecyclerAdapter chatRecentsAdapter;

    /**
     * Filters the given list in place, dropping inactive users and users with LastMessageTimeInt
     * of 0, then sorts it with the shared comparator. Callers therefore lose those entries from
     * their own list, which is why updateChatRecentUsers passes a copy.
     */
    private void updateChatRecentsTab(List<ChatUserViewModel> users) {
        Iterator<ChatUserViewModel> i = users.iterator();
        while (i.hasNext()) {
            ChatUserViewModel us = i.next(); // must be called before you can call i.remove()
            if (!us.IsActive || us.LastMessageTimeInt == 0) {
                i.remove();
            }
        }

        java.util.Collections.sort(users, chatActivityComparator);
        chatRecentsAdapter.replaceData(users);

        // The toolbar badge is refreshed after each change to recents, because it shows the first
        // recents entry with unread messages.
        if (this.cornerChatViews != null)
            this.cornerChatViews.fillChatNotificationBadge();

    }

    private void doTimerTask() {
        Log.d("MelrerioChatService", "doTimerTask");
        // Only two or more non-blank characters trigger a search. The task first runs after 500 ms
        // and then every 2000 ms until the next text change cancels it, each time reading the
        // current text and sending it upper-cased to the chat service.
        if (txtSearchChatUsers.getText().toString().trim().length() > 1) {
            if (searchTimerTask != null) {
                searchTimerTask.cancel();
            }
            searchTimerTask = new TimerTask() {
                @Override
                public void run() {
                    MainActivity.this.handler.post(new Runnable() {
                        public void run() {
                            String tomatch = MainActivity.this.txtSearchChatUsers.getText().toString();
                            try {
                                if (MainActivity.this.globApp.getService() != null) {

                                    String matchString = tomatch.toUpperCase();
                                    // send the search request to the chat service
                                    Message msg = Message.obtain(null, ChatService.MSG_SEARCH_FOR_USERS_AND_GROUPS);
                                    Bundle bundle = new Bundle();
                                    bundle.putString(ChatService.ARG_CHAT_SEARCH_STRING, matchString);
                                    msg.setData(bundle);
                                    MainActivity.this.globApp.getService().send(msg);
                                }
                            } catch (RemoteException ex) {
                            }

                        }
                    });
                }
            };
            searchTimer.schedule(searchTimerTask, 500, 2000);
        }
        // An empty box puts the selected tab's adapter back in place of the search adapter and
        // closes the keyboard. Exactly one character neither searches nor restores.
        if (txtSearchChatUsers.getText().toString().length() == 0) {
            if (btnChatGroups.isSelected()) {
                chatGroupAdapter.notifyDataSetChanged();
                chatListView.setAdapter(chatGroupAdapter);
            } else if (btnChatContacts.isSelected()) {
                chatContactsAdapter.notifyDataSetChanged();
                chatListView.setAdapter(chatContactsAdapter);
            } else if (btnChatRecents.isSelected()) {
                chatRecentsAdapter.notifyDataSetChanged();
                chatListView.setAdapter(chatRecentsAdapter);
            }
            Helper.closeKeyboard(this, getCurrentFocus());
        }
    }

    /**
     * Cancels only the current task; the Timer itself stays usable for the next schedule call.
     */
    private void stopTask() {
        Log.d("MelrerioChatService", "stopTimerTask");
        if (searchTimerTask != null)
            searchTimerTask.cancel();
    }

    @Override
    public void setTyping(int senderId, String message) {

    }

    @Override
    public void clearTyping(int senderId, String message) {

    }

    @Override
    public void notifyTvDevice(boolean hasTvDevice) {

    }

    @Override
    public JsonElement executeCommand(ChatTVCommands command, JsonElement data) {
        return null;
    }

    @Override
    public void refreshChat() {

    }

    @Override
    public void startSettingsActivity(ChatNotificationsSettings settings) {
        // Opens the chat options screen with the settings the service sent.
        Intent intent = new Intent(activity, ChatOptionsActivity.class);
        intent.putExtra("chatSettings", settings);
        this.startActivityForResult(intent, REQUEST_CODE_OPEN_CHAT_SETTINGS);
    }

    @Override
    public void updateChatConversationMute(UUID groupId, Boolean isMute) {

    }

    @Override
    public void changeChatStatus(int chatCurrentStatus) {
        // Updates the settings icon for the new status and stores it for initChatComponents.
        if (chatCurrentStatus == 0)
            imgChatListOptions.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.chatsettings_online));
        else
            imgChatListOptions.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.chatsettings));
        this.chatCurrentStatus = chatCurrentStatus;
    }

    @Override
    public void updateChatConversationBlock(UUID groupId, Boolean myBlock, Boolean hisBlock) {

    }

    @Override
    public void changeTvDeviceStatus(ChatUserTvDevicesModel device, boolean confirmEvent) {

    }

    /**
     * Chooses the chat window for a user the service returned. Users with ProductId 7503 open in
     * the group window; otherwise pointed type 1 opens the single window and any other type the
     * group window. A missing FullName is filled from the application's pointed info.
     */
    @Override
    public void getChatUserInfo(ChatUserViewModel user) {
        if (user != null) {
            Class<?> cls = null;
            if (user.ProductId == 7503)
                cls = ChatGroupWindowActivity.class;
            else if (globApp.getPointedType() == 1)
                cls = ChatWindowActivity.class;
            else
                cls = ChatGroupWindowActivity.class;
            Intent intent = new Intent(activity, cls);
            if (user.FullName == null)
                user.FullName = globApp.getPointedFullName();
            intent.putExtra("contact", user);
            this.startActivityForResult(intent, REQUEST_CODE_OPEN_CHAT);
        }
    }

    @Override
    public void updateChatGroupsTab(final ArrayList<ChatUserViewModel> users, final int nextPage, final int totalPages) {
        // Delivered by the chat service with the page index and total page count; both tabs share
        // updatePagingChatTab.
        updatePagingChatTab(users, nextPage, totalPages, ChatListType.Groups);
    }

    @Override
    public void updateChatContactsTab(final ArrayList<ChatUserViewModel> users, final int nextPage, final int totalPages) {
        updatePagingChatTab(users, nextPage, totalPages, ChatListType.Contacts);
    }

    @Override
    public void notifyChatListGetNewPageFailed(ChatListType chatListType, int pageIndex) {
        // On a failed page load, the progress row is removed, loading is enabled again and the
        // current page is set one below the failed one, so the next scroll asks for it again. For
        // example, a failure on page 3 sets the page to 2, and the next load requests 3.
        runOnUiThread(() -> {
            //get chat list paging adapter to remove bottom progress bar

            ChatUserRecyclerAdapter chatAdapter = MainActivity.this.getChatAdapter(chatListType);
            chatAdapter.removeBottomProgressBar();

            EndlessChatScrollListener chatScrollListener = getChatScrollListener(chatListType);
            chatScrollListener.setEnabled(true);
            chatScrollListener.overrideCurrentPage(pageIndex - 1);
            Log.d("ChatLoadMore", "getChatContactsPaging notifyChatListGetNewPageFailed");

        });
    }

    @Override
    public void notifyChatUserUpdated(ChatUserViewModel userViewModel) {
        // Each adapter updates its own entry for this user.
        for (ChatListType chatListType : this.chatAdaptersList.keySet()) {
            ChatUserRecyclerAdapter adapter = this.chatAdaptersList.get(chatListType);
            adapter.updateUserModel(userViewModel);
        }
        // A conversation the service now shows in Recents (its first message) joins that tab.
        if (userViewModel.showInRecentsTab && !chatRecentsAdapter.modelList.contains(userViewModel))
            chatRecentsAdapter.addUserModel(userViewModel, false);

        if (this.cornerChatViews != null)
            this.cornerChatViews.fillChatNotificationBadge();

        // Re-sorted after every update, because the update can change the user's last activity.
        Collections.sort(chatRecentsAdapter.modelList, chatActivityComparator);
        chatRecentsAdapter.notifyDataSetChanged();

    }

    @Override
    public void notifyChatUserAdded(ChatUserViewModel userViewModel) {
        //ONLY ADD TO RECENTS, not to the other lists.
        ChatUserRecyclerAdapter adapter = this.chatAdaptersList.get(ChatListType.Recents);
        adapter.addUserModel(userViewModel, false);

        if (this.cornerChatViews != null)
            this.cornerChatViews.fillChatNotificationBadge();

        Collections.sort(adapter.modelList, chatActivityComparator);
        chatRecentsAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyChatUserRemoved(ChatUserViewModel userViewModel) {
        // Only recents is updated; the paged tabs keep the user until their next reload.
        chatRecentsAdapter.removeUserModel(userViewModel);

        if (this.cornerChatViews != null)
            this.cornerChatViews.fillChatNotificationBadge();
    }

    @Override
    public void loadChatDocuments(ArrayList<ChatDocumentsModel> documents) {

    }

    /**
     * Applies a page of results on the main thread. Page 1 replaces the list and resets the
     * listener's page; any other page is appended. Loading stays enabled only while nextPage <
     * totalPages: page 1 of 3 keeps it on, page 2 of 2 turns it off.
     */
    private void updatePagingChatTab(final List<ChatUserViewModel> users, final int nextPage, final int totalPages, final ChatListType chatListType) {
        runOnUiThread(() -> {
            ChatUserRecyclerAdapter chatAdapter = MainActivity.this.getChatAdapter(chatListType);

            EndlessChatScrollListener chatScrollListener = getChatScrollListener(chatListType);

            if (nextPage == 1) {
                chatAdapter.replaceData(users);

                //reset current page.
                chatScrollListener.resetCurrentPage();
            } else {
                chatAdapter.addAll(users);
            }
            chatScrollListener.overrideCurrentPage(nextPage);

            //enable loading of the next page only while pages remain
            boolean canRetrieveNextPage = nextPage < totalPages;
            chatScrollListener.setEnabled(canRetrieveNextPage);
        });
    }

    /**
     * Only groups and contacts page; recents and search return null.
     */
    public EndlessChatScrollListener getChatScrollListener(ChatListType chatListType) {
        EndlessChatScrollListener chatScrollListener = null;
        switch (chatListType) {
            default:
                return chatScrollListener;
            case Groups:
                chatScrollListener = this.groupsScrollListener;
                break;
            case Contacts:
                chatScrollListener = this.contactsScrollListener;
                break;
        }

        return chatScrollListener;
    }

    /**
     * Search returns the latest search adapter, which is null before any search result.
     */
    public ChatUserRecyclerAdapter getChatAdapter(ChatListType chatListType) {
        ChatUserRecyclerAdapter chatAdapter = null;
        switch (chatListType) {
            default:
                chatAdapter = null;
                break;
            case Recents:
                chatAdapter = chatRecentsAdapter;
                break;
            case Groups:
                chatAdapter = chatGroupAdapter;
                break;
            case Contacts:
                chatAdapter = chatContactsAdapter;
                break;

            case Search:
                chatAdapter = chatSearchAdapter;
                break;
        }

        return chatAdapter;
    }

    /**
     * Views inside the chat action view in the toolbar: the avatar of a contact with unread
     * messages and the unread count. onCreateOptionsMenu builds a new instance whenever the menu
     * is rebuilt.
     */
    public class CornerChatViews {
        @BindView(R.id.chatProfileImage)
        SimpleDraweeView chatProfileImage;

        @BindView(R.id.unreadCount)
        TextView unreadCount;

        public CornerChatViews(View view) {
            // Binds to the action view, not the activity, then fills the badge at once.
            ButterKnife.bind(this, view);
            this.fillChatNotificationBadge();
        }

        /**
         * Shows the first recents entry, in sorted order, that has unread messages, using a round
         * avatar and its count. With none, the chat icon placeholder appears unrounded and the
         * count is hidden as INVISIBLE, keeping its space. Nothing changes before the recents
         * adapter exists.
         */
        public void fillChatNotificationBadge() {
            if (chatRecentsAdapter != null) {
                boolean noChatNotificationFound = true;
                for (int i = 0; i < chatRecentsAdapter.getItemCount(); i++) {
                    ChatUserViewModel user = chatRecentsAdapter.getItem(i);
                    if (user.NumUnread > 0) {
                        noChatNotificationFound = false;
                        chatProfileImage.getHierarchy().setRoundingParams(new RoundingParams().setRoundAsCircle(true));
                        chatProfilePicureUtils.loadProfileImage(user, chatProfileImage);
                        unreadCount.setText(String.format(Locale.US, "%d", user.NumUnread));
                        unreadCount.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                if (noChatNotificationFound) {
                    chatProfileImage.setImageURI(null);
                    GenericDraweeHierarchy hierarchy = chatProfileImage.getHierarchy();
                    hierarchy.setRoundingParams(new RoundingParams().setRoundAsCircle(false));
                    hierarchy.setPlaceholderImage(R.drawable.action_chat);
                    unreadCount.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Null until the options menu is first created, so every caller checks it.
     */
    public CornerChatViews cornerChatViews;
    //endregion

    private ImageLoader mImageLoader;
}
