/*
 * Shows the wall of the pointed object held in the application object: a ListView whose header is
 * a business card picked by pointed type 1 to 5, and whose adapter is swapped as the user picks a
 * tab (About, news feed, btnOne, btnTwo or an item of the card menu dialog). All tab and paging
 * state lives in one DataToSave instance. onCreateView gets it back through
 * onRetainNonConfigurationInstance, so when the view is built again on the same fragment instance
 * it restores the chosen tab instead of loading again. The first load is one GetWallItems request
 * that fills both the feed adapter and the profile adapter, then fills the card. The string
 * data.currentFragment names the current tab, and the restore switch, the scroll listener's
 * load-more chain and the swipe-refresh switch all dispatch on it, so a new tab needs a case in
 * each.
 */
package com.melrerio.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.gson.Gson;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.activities.CommentsActivity;
import com.melrerio.activities.GalleryActivity;
import com.melrerio.activities.MainActivity;
import com.melrerio.adapters.AlbumListAdapter;
import com.melrerio.adapters.AttendingListAdapter;
import com.melrerio.adapters.BlogListAdapter;
import com.melrerio.adapters.CompanyListAdapter;
import com.melrerio.adapters.DocumentListAdapter;
import com.melrerio.adapters.EventListAdapter;
import com.melrerio.adapters.EventguestListAdapter;
import com.melrerio.adapters.EventhostListAdapter;
import com.melrerio.adapters.EventmaybeListAdapter;
import com.melrerio.adapters.ExploreJobsListAdapter;
import com.melrerio.adapters.JobListAdapter;
import com.melrerio.adapters.MenuListAdapter;
import com.melrerio.adapters.PollsListAdapter;
import com.melrerio.adapters.ProductListAdapter;
import com.melrerio.adapters.ProfileAdapter;
import com.melrerio.adapters.UsergroupListAdapter;
import com.melrerio.adapters.UsergroupMemberListAdapter;
import com.melrerio.adapters.WallListAdapter;
import com.melrerio.application.BroadcastManager;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.chat.ChatGroupWindowActivity;
import com.melrerio.chat.ChatWindowActivity;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.interfaces.OnBackPressedReceiver;
import com.melrerio.interfaces.OnDataLoadedListener;
import com.melrerio.mobile.R;
import com.melrerio.models.MenuListItem;
import com.melrerio.network.NetworkUtil;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.melrerio.utils.BusinessCardHelper;
import com.melrerio.utils.Helper;
import com.melrerio.wallpointed.Attending;
import com.melrerio.wallpointed.Blog;
import com.melrerio.wallpointed.Company;
import com.melrerio.wallpointed.Document;
import com.melrerio.wallpointed.Event;
import com.melrerio.wallpointed.EventHost;
import com.melrerio.wallpointed.ExploreJobs;
import com.melrerio.wallpointed.InvitedGuests;
import com.melrerio.wallpointed.Jobs;
import com.melrerio.wallpointed.MaybeAttending;
import com.melrerio.wallpointed.PhotosAndVideos;
import com.melrerio.wallpointed.Polls;
import com.melrerio.wallpointed.Product;
import com.melrerio.wallpointed.UserGroup;
import com.melrerio.wallpointed.UsergroupMembers;
import com.melrerio.widgets.CflWidget;
import com.elrelix.chat.MelrerioChatHelper;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.models.BlogsWrapper;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;
import com.elrelix.models.WallListItem;
import com.elrelix.models.WallWrapper;
import com.elrelix.models.userinfo.PointedCompanyInfo;
import com.elrelix.models.userinfo.PointedEventInfo;
import com.elrelix.models.userinfo.PointedProductInfo;
import com.elrelix.models.userinfo.PointedUserInfo;
import com.elrelix.models.userinfo.UserCompany;
import com.elrelix.models.userinfo.UserLPData;
import com.elrelix.models.userinfo.UserLoggedInfo;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;
import com.elrelix.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Back presses reach onBackPressed, which closes an open post menu first. Tab loaders report
 * finished loads through onDataLoaded, which scrolls the list to just below the card.
 */
public class WallPointedFragment extends Fragment implements OnBackPressedReceiver, OnDataLoadedListener {
    public RelativeLayout bussinesCard;
    public RelativeLayout rlFoll, rlFollw, rlConn, rlProd;
    /**
     * Everything that must outlive the view: the adapters, the tab name, the paging counters and
     * the last loaded profile data. It is set once and never cleared, so
     * onRetainNonConfigurationInstance returns non-null on every later onCreateView of this
     * instance.
     */
    protected DataToSave data;
    public TextView tvConnections, tvFollowers, tvFollowing;
    protected Resources r;
    protected ImageLoader mImageLoader;
    protected Toast toast;
    /**
     * Paging cursor for the feed: the DateCreated of the last item in the feed adapter, sent as
     * dateLastPost. It is empty for the first page and after a refresh. It is a fragment field,
     * not part of DataToSave, so it keeps its value across view rebuilds of the same instance.
     */
    protected String date = "";
    public TextView likesCount;
    /**
     * Replaced on every setPostButtons call. The storage permission paths call postOnObjWall on
     * whichever instance was set last, so setPostButtons must have run before a photo post can
     * start.
     */
    private BusinessCardHelper bch;
    protected RestAdapter restAdapter = null;
    protected ServiceCalls serviceClass = null;
    protected MelrerioApplication globApp = null;
    protected GifImageView wallListProgressBar;
    protected SwipeRefreshLayout swiperefresh;
    protected ListView wallListView;
    protected MainActivity activity;
    protected AlertDialog alertListMenu;
    protected ListView listMenu;
    /**
     * Set when the pointed name is known but empty at view creation. The first load then sets the
     * activity title again, once the name has been filled in.
     */
    boolean setTitleAfterReturn = false;
    /**
     * Cleared in onDetach and set again in onCreateView. The first-load, About-refresh and
     * feed-refresh callbacks check it before they touch views.
     */
    private boolean isFragmentActive = true;
    /**
     * Filled with the system font scale in setActionsBcButtons. It stays 0 if that setting is
     * missing.
     */
    protected float scale = 0;
    /**
     * Measured height of the business card, written once by the global layout listener in
     * onCreateView.
     */
    int height = 0;
    public TextView followingCount, followCount;
    public boolean isScrolled = false;
    /**
     * Bound to the main looper, so the delayed scrolls it runs touch the list on the UI thread
     * whatever thread posts them.
     */
    Handler handler = new Handler(Looper.getMainLooper());


    FloatingActionMenu postElements;
    View footer, footerNoContent, footerEmpty;
    LinearLayout navigation;
    /**
     * Placeholder row that AddNewPostOnWall("progressBar") puts at the top of the feed. It is
     * removed when the real post arrives or the fetch fails.
     */
    WallListItem progressbarItem;
    /**
     * Index in menuItemsList of the card menu item last marked selected, or -1 before the first
     * pick. The tab buttons use it to clear that mark but leave the index itself as it is.
     */
    int previousPosition = -1;

    Button btnMenuBc, btnNewsFeedBc, btnAbout, btnOne, btnTwo;
    List<MenuListItem> menuItemsList;
    private final int REQUEST_CODE_READ_EXTERNAL_STORAGE = 11;
    /**
     * True while the card is shifted down to show the score panel. The pie button toggles it. The
     * close button and a downward scroll clear it.
     */
    private boolean isScoreVisible = false;


    /**
     * One loader per tab. Each is created when its tab is picked and reused by the restore,
     * load-more and refresh switches. Because these are fragment fields and the retained data only
     * comes back on the same instance, the loader for a restored tab is still set.
     */
    private Company company;
    private Product product;
    private UserGroup usergroup;
    private Jobs jobs;
    private Attending attending;
    private Blog blog;
    private UsergroupMembers ugMembers;
    private Event event;
    private ExploreJobs exploreJobs;
    private EventHost eventHost;
    private InvitedGuests invitedGuests;
    private MaybeAttending maybeAttending;
    private Document document;
    private Polls poll;
    private PhotosAndVideos photosAndVideos;

    @Override
    public void onDetach() {
        // Cleared before super.onDetach so that network callbacks arriving later skip their view
        // updates.
        isFragmentActive = false;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_wall_pointed, container, false);

        // The activity's navigation container is hidden while this wall is shown. It is a static
        // view on MainActivity, so this reaches the activity directly.
        MainActivity.navContainer.setVisibility(View.GONE);

        // Returns the data field itself. It is null on the first onCreateView of this instance,
        // and on later ones it is the previous DataToSave, which decides between the restore
        // branch and the fresh load further down.
        Object retained = onRetainNonConfigurationInstance();

        globApp = (MelrerioApplication) getActivity().getApplication();

        isFragmentActive = true;

        if (retained != null) {

            data = (DataToSave) retained;

            // Reset so that fillPointedObjectInfo marks it again for the rebuilt header.
            data.pagerInitialized = false;
            // The logged-user info is restored from the last successful load, because later code
            // reads it from globApp. The object tapped since then no longer overrides it.
            if (data.userLPData != null) {
                globApp.setUserLoggedInfo(data.userLPData.UserLoggedInfo);
                globApp.resetPointedShortInfo();
            }
        } else {
            // Fresh state starts on the About tab. loading is true so the scroll listener asks for
            // no second page until the first request ends, and hasMore is true so paging is
            // allowed once it does.
            data = new DataToSave();
            data.currentFragment = "about";
            data.loading = true;
            data.hasMore = true;
        }
        r = getResources();

        mImageLoader = ImageLoader.getInstance();

        activity = ((MainActivity) getActivity());
        // Only an empty name, not a null one, asks for the title to be set again after the load. A
        // null name leaves the flag false.
        if (globApp.getPointedFullName() != null)
            if (globApp.getPointedFullName().isEmpty()) {
                setTitleAfterReturn = true;
            }
        activity.setTitle(Html.fromHtml(globApp.getPointedFullName()));
        activity.unselectButtons();

        // A transparent drawable stands in for the action bar logo, and Up navigation is turned on
        // for this screen.
        activity.getSupportActionBar().setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView title = activity.getActionBarTitleView();
        // The title view slides in from the right each time the wall view is built.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.enter_from_right);
        title.startAnimation(animation);

        serviceClass = RestAPIFactory.getRestService();

        wallListProgressBar = (GifImageView) view.findViewById(R.id.wallListProgressBar);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        wallListView = (ListView) view.findViewById(R.id.wallListView);
        postElements = (FloatingActionMenu) view.findViewById(R.id.wallPostOptions);

        // The post menu closes when the user touches outside it.
        postElements.setClosedOnTouchOutside(true);
        swiperefresh.setColorSchemeResources(R.color.light_blue);

        int bcLayout;

        // Picks the card layout by pointed type. Any value other than 2 to 5, including 1, gets
        // the user card.
        switch (globApp.getPointedType()) {

            case 2:
                bcLayout = R.layout.business_card_company;
                break;

            case 3:
                bcLayout = R.layout.business_card_product;
                break;

            case 4:
                bcLayout = R.layout.business_card_event;
                break;

            case 5:
                bcLayout = R.layout.business_card_usergroup;
                break;
            default:
                bcLayout = R.layout.business_card_user;
                break;
        }

        // Inflated with no parent and added as a list header, so the card scrolls with the list
        // and stays in place when the adapter is swapped. It is list position 0, so the first data
        // row is position 1.
        final View header = inflater.inflate(bcLayout, null);
        wallListView.addHeaderView(header);
        bussinesCard = (RelativeLayout) header.findViewById(R.id.businessCard);

        // Three footers share the list: a content-unavailable one for a missing pointed object, a
        // load-more row shown while a page loads, and an empty-list message. The tabs add and
        // remove them as they switch.
        footerNoContent = inflater.inflate(R.layout.listitem_contentunavailable, null);

        footer = inflater.inflate(R.layout.listitem_loadmore, null);
        footerEmpty = inflater.inflate(R.layout.listitem_wall_empty, null);

        /*** LISTENERS NAVIGATION ***/

        navigation = (LinearLayout) header.findViewById(R.id.navigation);
        // The load-more footer goes in before any adapter is set, so the first load shows it. It
        // is added as not selectable.
        wallListView.addFooterView(footer, null, false);

        // Records the card's measured height once. The listener removes itself on its first call,
        // so later layouts do not run it again.
        ViewTreeObserver vto = bussinesCard.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                bussinesCard.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                bussinesCard.getMeasuredWidth();
                height = bussinesCard.getMeasuredHeight();
                Log.d("X", "height" + height);
            }
        });
        btnNewsFeedBc = (Button) header.findViewById(R.id.btnNewsFeedBc);
        btnAbout = (Button) header.findViewById(R.id.btnAbout);
        btnMenuBc = (Button) header.findViewById(R.id.btnMenuBc);

        btnOne = (Button) header.findViewById(R.id.btnOne);
        btnTwo = (Button) header.findViewById(R.id.btnTwo);


        // Counter views exist only on cards for types other than 4 and 5. For those two types
        // these fields stay null, which is why setCountInfo and the listeners below check the type
        // first.
        if (globApp.getPointedType() != 4 && globApp.getPointedType() != 5) {
            followCount = (TextView) header.findViewById(R.id.followCount);
            likesCount = (TextView) header.findViewById(R.id.likesCount);
            followingCount = (TextView) header.findViewById(R.id.followingCount);

            tvConnections = (TextView) header.findViewById(R.id.tvConnection);
            tvFollowers = (TextView) header.findViewById(R.id.tvFollowers);
            tvFollowing = (TextView) header.findViewById(R.id.tvFollowing);
            rlConn = (RelativeLayout) header.findViewById(R.id.rlConn);
            rlFoll = (RelativeLayout) header.findViewById(R.id.rlFoll);
            rlFollw = (RelativeLayout) header.findViewById(R.id.rlFollw);
            rlProd = (RelativeLayout) header.findViewById(R.id.rlProd);
        }

        // On a type 1 card the connections and followers rows navigate only when StatusContact is
        // 4. For any other status a tap does nothing.
        if (globApp.getPointedType() == 1) {
            rlConn.setOnClickListener(v -> {
                if (globApp.getPointedObjectInfo().PointedUserInfo.StatusContact == 4)
                    activity.navigate(MainActivityNavigation.connections_fragment);
            });
            rlFollw.setOnClickListener(v -> {
                if (globApp.getPointedObjectInfo().PointedUserInfo.StatusContact == 4)
                    activity.navigate(MainActivityNavigation.followers_fragment);
            });
        }

        // Event and user group cards have no counters row
        if (globApp.getPointedType() != 4 && globApp.getPointedType() != 5) {
            // The rlFoll row opens following for type 1 when StatusContact is 4, and followers for
            // types 2 and 3 when UserConnected is set.
            rlFoll.setOnClickListener(v -> {
                if (globApp.getPointedType() == 1) {
                    if (globApp.getPointedObjectInfo().PointedUserInfo.StatusContact == 4)
                        activity.navigate(MainActivityNavigation.following_fragment);
                } else if (globApp.getPointedType() == 2) {
                    if (globApp.getPointedObjectInfo().PointedCompanyInfo.UserConnected)
                        activity.navigate(MainActivityNavigation.followers_fragment);
                } else if (globApp.getPointedType() == 3) {
                    if (globApp.getPointedObjectInfo().PointedProductInfo.UserConnected)
                        activity.navigate(MainActivityNavigation.followers_fragment);
                }
            });
        }

        // Only type 2 cards wire the products row. The tap needs UserConnected.
        if (globApp.getPointedType() == 2) {
            rlProd.setOnClickListener(v -> {
                if (globApp.getPointedObjectInfo().PointedCompanyInfo.UserConnected)
                    activity.navigate(MainActivityNavigation.product_fragment);
            });
        }
        // Types 4 and 5 have no btnOne tab.
        if (globApp.getPointedType() == 4 || globApp.getPointedType() == 5) {
            btnOne.setVisibility(View.GONE);
        }

        // A tap on the already selected tab does nothing. Otherwise the list goes back to the
        // profile adapter with no dividers and no footers, and every other tab button and the last
        // menu item are unmarked.
        btnAbout.setOnClickListener(v -> {
            if (!btnAbout.isSelected()) {
                // Posted 100 ms ahead so the scroll runs after this handler has set the profile
                // adapter.
                handler.postDelayed(() -> wallListView.smoothScrollToPosition(0), 100);
                ((TextView) footerEmpty.findViewById(R.id.txtEmpty)).setText(activity.getResources().getString(R.string.wall_empty));
                data.currentFragment = "about";
                wallListView.removeFooterView(footer);
                wallListView.removeFooterView(footerEmpty);
                wallListView.setDividerHeight((int) DensityUtils.convertDpToPixel(0, activity));
                btnNewsFeedBc.setSelected(false);
                btnOne.setSelected(false);
                btnTwo.setSelected(false);
                btnAbout.setSelected(true);
                if (btnMenuBc != null)
                    btnMenuBc.setSelected(false);
                if (previousPosition != -1)
                    menuItemsList.get(previousPosition).isSelected = false;
                postElements.setVisibility(View.GONE);
                wallListView.setAdapter(data.profileAdapter);
                wallListView.removeFooterView(footer);
            }
        });

        // Scrolls so that row 1, the first post, sits navigation height plus 10 dp below the list
        // top. With the 10 dp divider set just after, this leaves the card's navigation row in
        // view. For example, a 120 px navigation row at density 2 gives an offset of 120 + 20 =
        // 140 px.
        btnNewsFeedBc.setOnClickListener(v -> {
            if (!btnNewsFeedBc.isSelected()) {
                smoothScrollToPosition(wallListView, navigation.getHeight() + (int) DensityUtils.convertDpToPixel(10, activity), 1);
                ((TextView) footerEmpty.findViewById(R.id.txtEmpty)).setText(activity.getResources().getString(R.string.wall_empty));
                data.currentFragment = "newsfeed";
                wallListView.removeFooterView(footer);
                wallListView.removeFooterView(footerEmpty);
                wallListView.setDividerHeight((int) DensityUtils.convertDpToPixel(10, activity));
                btnNewsFeedBc.setSelected(true);
                btnAbout.setSelected(false);
                btnOne.setSelected(false);
                btnTwo.setSelected(false);
                if (btnMenuBc != null)
                    btnMenuBc.setSelected(false);
                if (previousPosition != -1)
                    menuItemsList.get(previousPosition).isSelected = false;
                wallListView.setAdapter(data.wallListAdapter);
                postElements.setVisibility(View.VISIBLE);
                // The empty message is added after the adapter swap whenever the feed adapter
                // holds no items.
                if (data.wallListAdapter.getCount() == 0)
                    wallListView.addFooterView(footerEmpty, null, false);
            }
        });

        // btnOne opens documents for type 3 and jobs for the other types that show it. Each load
        // builds a new loader and adapter, and the loader reports back to this fragment.
        btnOne.setOnClickListener(v -> {
            if (!btnOne.isSelected()) {
                if (globApp.getPointedType() == 3) {
                    wallListView.setDividerHeight((int) DensityUtils.convertDpToPixel(10, activity));
                    data.currentFragment = "document";
                    document = new Document();
                    data.documentAdapter = document.getDocumentData(globApp, activity, wallListView, footer, footerEmpty);
                    document.setOnDataLoadedListener(this);
                    wallListView.setAdapter(data.documentAdapter);
                } else {
                    wallListView.setDividerHeight((int) DensityUtils.convertDpToPixel(10, activity));
                    data.currentFragment = "jobs";
                    jobs = new Jobs();
                    data.jobAdapter = jobs.getJobsData(globApp, activity, getFragmentManager(), wallListView, footer, footerEmpty);
                    jobs.setOnDataLoadedListener(this);
                    wallListView.setAdapter(data.jobAdapter);
                    // When the jobs adapter notifies a change with no items, the tab falls back to
                    // explore: no divider, load-more footer added, and currentFragment set to
                    // "explore" so scrolling and refresh go to exploreJobs. Each such notification
                    // builds a new ExploreJobs loader.
                    data.jobAdapter.setOnNotifyAdapterChangeListener(adapter -> {
                        if (adapter.getCount() == 0) {
                            wallListView.setDividerHeight((int) DensityUtils.convertDpToPixel(0, activity));
                            wallListView.addFooterView(footer);
                            data.currentFragment = "explore";
                            exploreJobs = new ExploreJobs();
                            data.exploreJobsListAdapter = exploreJobs.getExploreJobs(globApp, activity, wallListView, footer, footerEmpty);
                            exploreJobs.setOnDataLoadedListener(WallPointedFragment.this);
                            data.exploreJobsListAdapter.setNavigator(activity);
                            wallListView.setAdapter(data.exploreJobsListAdapter);
                        }
                    });
                }
                btnNewsFeedBc.setSelected(false);
                btnAbout.setSelected(false);
                if (btnMenuBc != null)
                    btnMenuBc.setSelected(false);
                if (previousPosition != -1) {
                    menuItemsList.get(previousPosition).isSelected = false;
                }
                btnOne.setSelected(true);
                btnTwo.setSelected(false);
                // The empty message footer is left to the tab loader, which receives it as a
                // parameter.
                wallListView.removeFooterView(footerEmpty);
                postElements.setVisibility(View.GONE);
            }
        });

        // btnTwo opens by type: 1 companies, 2 products, 3 a blog check, 4 attendees, 5 group
        // members. The attendee and member loaders get no data-loaded listener, so no scroll
        // follows their loads.
        btnTwo.setOnClickListener(v -> {
            if (!btnTwo.isSelected()) {
                wallListView.setDividerHeight((int) DensityUtils.convertDpToPixel(10, activity));
                switch (globApp.getPointedType()) {

                    case 1:
                        data.currentFragment = "company";
                        company = new Company();
                        data.companyAdapter = company.getCompanyData(globApp, activity, wallListView, footer, footerEmpty);
                        company.setOnDataLoadedListener(this);
                        wallListView.setAdapter(data.companyAdapter);
                        break;
                    case 2:
                        data.currentFragment = "product";
                        product = new Product();
                        data.productAdapter = product.getProductData(globApp, activity, wallListView, footer, footerEmpty);
                        product.setOnDataLoadedListener(this);
                        wallListView.setAdapter(data.productAdapter);
                        break;
                    case 3:
                        // For type 3 currentFragment is not changed here. checkIfUserHasBlogs runs
                        // on a new Handler after 300 ms and then leaves this fragment for a blogs
                        // screen.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkIfUserHasBlogs();
                            }
                        }, 300);
                        break;
                    case 4:
                        data.currentFragment = "attending";
                        attending = new Attending();
                        data.attendingAdapter = attending.getAttendingData(globApp, activity, wallListView, footer, footerEmpty);
                        wallListView.setAdapter(data.attendingAdapter);
                        break;
                    case 5:
                        data.currentFragment = "ugMembers";
                        ugMembers = new UsergroupMembers();
                        data.ugMembersAdapter = ugMembers.getMemberListData(globApp, activity, wallListView, footer, footerEmpty);
                        wallListView.setAdapter(data.ugMembersAdapter);
                        break;
                }
                postElements.setVisibility(View.GONE);
                btnNewsFeedBc.setSelected(false);
                btnAbout.setSelected(false);
                if (btnMenuBc != null)
                    btnMenuBc.setSelected(false);
                if (previousPosition != -1)
                    menuItemsList.get(previousPosition).isSelected = false;
                btnOne.setSelected(false);
                btnTwo.setSelected(true);
                wallListView.removeFooterView(footerEmpty);
            }
        });

        // The card menu exists only for types below 5. For type 5 btnMenuBc gets no listener and
        // menuItemsList stays null, but previousPosition also stays -1, so the list is never read.
        if (globApp.getPointedType() < 5) {
            menuItemsList = Helper.getPointedMenuItems(globApp.getPointedType());
            setMenuItems(menuItemsList, activity);
            // The dialog is built on the first tap with listMenu as its content and shown again on
            // later taps.
            btnMenuBc.setOnClickListener(v -> {
                if (alertListMenu == null) {
                    alertListMenu = new AlertDialog.Builder(activity).setView(listMenu).show();
                    alertListMenu.getWindow().setGravity(Gravity.CENTER);
                    alertListMenu.setCancelable(true);
                    alertListMenu.setCanceledOnTouchOutside(true);
                } else {
                    alertListMenu.show();
                }
            });
        }
        activity.addIgnoredView(header);
        activity.addIgnoredView(footer);

        /************** Restore values from obj fragment **************/
        if (retained != null) {
            data = (DataToSave) retained;
            wallListProgressBar.setVisibility(View.GONE);
            // The retained adapters are pointed at the activity and application fetched in this
            // call.
            data.wallListAdapter.setActivity(activity);
            data.wallListAdapter.setSolApp(globApp);
            data.profileAdapter.setData(false, globApp, activity);

            // Cleared so that scroll paging can run again on the restored list.
            data.loading = false;
            // Posts removed elsewhere while this wall was away are taken out of the retained feed.
            // Each one is matched by IdWall, so a different object with the same id still removes
            // the adapter's row, and the removed object itself is then removed as well. The loop
            // variable r hides the Resources field r inside the loop.
            if (Helper.getWallListItemRemoved() != null) {
                for (int r = 0; r < Helper.getWallListItemRemoved().size(); r++) {
                    WallListItem wltremove = Helper.getWallListItemRemoved().get(r);

                    for (int i = 0; i < data.wallListAdapter.getCount(); i++) {
                        WallListItem wlt = data.wallListAdapter.getItem(i);
                        if (wltremove.IdWall.equals(wlt.IdWall)) {
                            data.wallListAdapter.remove(wlt);
                            break;
                        }
                    }
                    data.wallListAdapter.remove(wltremove);
                }
                data.wallListAdapter.notifyDataSetChanged();
            }


            // Rebuilds the chosen tab from its kept loader, which builds a fresh adapter, and
            // marks its button. The host, guests and maybe-attending tabs mark no button. "about"
            // falls through to default, which also catches any unknown name.
            switch (data.currentFragment) {

                case "blog":
                    data.blogAdapter = blog.getBlogData(globApp, getActivity(), wallListView, footer, footerEmpty);
                    wallListView.setAdapter(data.blogAdapter);
                    if (globApp.getPointedType() == 1) {
                        btnMenuBc.setSelected(true);
                    } else {
                        btnTwo.setSelected(true);
                    }
                    break;

                case "jobs":
                    data.jobAdapter = jobs.getJobsData(globApp, activity, getFragmentManager(), wallListView, footer, footerEmpty);
                    wallListView.setAdapter(data.jobAdapter);
                    btnOne.setSelected(true);
                    break;

                case "explore":
                    data.exploreJobsListAdapter = exploreJobs.getExploreJobs(globApp, activity, wallListView, footer, footerEmpty);
                    data.exploreJobsListAdapter.setNavigator(activity);
                    wallListView.setAdapter(data.exploreJobsListAdapter);
                    btnOne.setSelected(true);
                    break;

                case "ugroup":
                    data.ugAdapter = usergroup.getUserGroupData(globApp, getActivity(), wallListView, footer, footerEmpty);
                    wallListView.setAdapter(data.ugAdapter);
                    btnMenuBc.setSelected(true);
                    break;

                case "company":
                    data.companyAdapter = company.getCompanyData(globApp, activity, wallListView, footer, footerEmpty);
                    wallListView.setAdapter(data.companyAdapter);
                    btnTwo.setSelected(true);
                    break;

                case "product":
                    data.productAdapter = product.getProductData(globApp, activity, wallListView, footer, footerEmpty);
                    wallListView.setAdapter(data.productAdapter);
                    btnTwo.setSelected(true);
                    break;

                case "attending":
                    data.attendingAdapter = attending.getAttendingData(globApp, activity, wallListView, footer, footerEmpty);
                    wallListView.setAdapter(data.attendingAdapter);
                    btnTwo.setSelected(true);
                    break;

                case "ugMembers":
                    data.ugMembersAdapter = ugMembers.getMemberListData(globApp, getActivity(), wallListView, footer, footerEmpty);
                    wallListView.setAdapter(data.ugMembersAdapter);
                    btnTwo.setSelected(true);
                    break;

                case "event":
                    data.eventAdapter = event.getEventData(globApp, getActivity(), wallListView, footer, footerEmpty);
                    wallListView.setAdapter(data.eventAdapter);
                    btnMenuBc.setSelected(true);
                    break;

                case "document":
                    data.documentAdapter = document.getDocumentData(globApp, getActivity(), wallListView, footer, footerEmpty);
                    wallListView.setAdapter(data.documentAdapter);
                    btnMenuBc.setSelected(true);
                    break;

                case "polls":
                    data.pollAdapter = poll.getPollData(globApp, activity, wallListView, footer, footerEmpty);
                    wallListView.setAdapter(data.pollAdapter);
                    btnMenuBc.setSelected(true);
                    break;

                case "photosAndVideos":
                    data.photoAdapter = photosAndVideos.getAlbumsData(globApp, getActivity(), wallListView, footer, footerEmpty);
                    wallListView.setAdapter(data.photoAdapter);
                    btnMenuBc.setSelected(true);
                    break;

                case "eventHost":
                    data.hostAdapter = eventHost.getEventHostData(globApp, getActivity(), wallListView, footer, footerEmpty);
                    wallListView.setAdapter(data.hostAdapter);
                    break;

                case "invitedGuests":
                    data.guestAdapter = invitedGuests.getGuestData(globApp, getActivity(), wallListView, footer, footerEmpty);
                    wallListView.setAdapter(data.guestAdapter);
                    break;

                case "maybeAttending":
                    data.maybeAdapter = maybeAttending.getMaybeAttendingData(globApp, getActivity(), wallListView, footer, footerEmpty);
                    wallListView.setAdapter(data.maybeAdapter);
                    break;

                // The feed adapter is reused as is. Nothing is reloaded for the news feed on
                // restore.
                case "newsfeed":
                    wallListView.setAdapter(data.wallListAdapter);
                    btnNewsFeedBc.setSelected(true);
                    break;

                case "about":

                default:
                    btnAbout.setSelected(true);
                    wallListView.setAdapter(data.profileAdapter);
                    if (previousPosition != -1)
                        menuItemsList.get(previousPosition).isSelected = false;
                    // An empty profile ends paging and shows the empty message. Otherwise paging
                    // stays allowed.
                    if (data.profileAdapter.getCount() == 0) {
                        data.hasMore = false;
                        wallListView.removeFooterView(footer);
                        wallListView.addFooterView(footerEmpty, null, false);

                    } else {
                        data.hasMore = true;
                    }
                    // The screen visit is logged only when the view is rebuilt for a reason other
                    // than a configuration change.
                    if (!activity.isChangingConfigurations())
                        // Google Analytics
                        globApp.GALogScreen(activity.getTitle().toString() + " - Visited Profile");
                    break;
            }
            // The post menu starts hidden even on the news feed tab. An upward scroll there brings
            // it back.
            postElements.setVisibility(View.GONE);
            // Uses globApp's logged info, which was set from data.userLPData at the top of this
            // method when a load had succeeded before.
            fillPointedObjectInfo(header, globApp.getUserLoggedInfo(), true);
            setActionsBcButtons(header, globApp.getUserLoggedInfo());


            setPostButtons(globApp.getUserLoggedInfo());
            // Counters are filled only if some load has stored profile data. Otherwise
            // setCountInfo would read a null userLPData.
            if (data.userLPData != null)
                setCountInfo();


        } else {
            // First creation of this instance: new adapters, then one request for page 1 of the
            // feed with returnProfileInfo "true", so the same response also carries the profile
            // data.
            data.wallListAdapter = new WallListAdapter(activity, activity);
            data.wallListAdapter.setSolApp(globApp);
            data.profileAdapter = new ProfileAdapter(activity, false, globApp, activity);
            Map<String, String> ops = new HashMap<>();
            ops.put("dateLastPost", "");
            ops.put("idWall", "");
            ops.put("idPost", "");
            ops.put("idQuestions", "");
            ops.put("idSurvey", "");
            ops.put("pointedType", Integer.toString(globApp.getPointedType()));
            ops.put("idPointed", globApp.getPointedId().toString());
            ops.put("idTypeOfPost", "");
            ops.put("globalFilterPost", "1");
            ops.put("pointedGuid", globApp.getPointedGuid().toString());
            ops.put("returnProfileInfo", "true");
            ops.put("solAnl", "");
            ops.put("pn", "1");
            // Sent as "true" or "false". It is true only on a type 2 wall owned by the logged
            // user.
            ops.put("isCreatorOrAdmin", "" + isAdminOrCreator());
            ops.put("ticket", globApp.getTicket());
            new LoadData<WallWrapper>(ops, false, activity)
                    .execute("GetWallItems", WallWrapper.class, new DataLoadedCallback<WallWrapper>() {
                        @Override
                        public void onDataLoaded(WallWrapper resultObj, Response response) {
                            if (isFragmentActive) {
                                wallListProgressBar.setVisibility(View.GONE);
                                // Posts with IdTypeOfPost 46 are left out of the feed here and in
                                // every GetWallItems handler of this class except
                                // AddNewPostOnWall.
                                for (WallListItem wlt : resultObj.getListPosts()) {
                                    if (wlt.IdTypeOfPost != 46) {
                                        data.wallListAdapter.add(wlt);
                                    }
                                }
                                data.profileAdapter.addAll(resultObj.getUserLPData());
                                // globApp's logged info is replaced with the one just loaded. The
                                // card, post-button and counter code reads it from there.
                                globApp.setUserLoggedInfo(resultObj.getUserLPData().UserLoggedInfo);
                                data.userLPData = resultObj.getUserLPData();
                                setCountInfo();
                                // A null pointed name after the load is treated as missing
                                // content. Header and load-more footer are removed, the
                                // content-unavailable footer is shown, and paging is switched off
                                // for good.
                                if (globApp.getPointedFullName() == null) {
                                    data.loading = false;
                                    data.wallOpenedInitialized = false;
                                    data.hasMore = false;
                                    wallListView.removeFooterView(footer);
                                    wallListView.removeHeaderView(header);
                                    wallListView.addFooterView(footerNoContent, null, false);
                                    wallListView.setAdapter(data.wallListAdapter);
                                    swiperefresh.setRefreshing(false);
                                } else {
                                    // Card, action buttons and post buttons are filled from the
                                    // freshly loaded info, in that order. setPostButtons reads the
                                    // value just stored in globApp.
                                    fillPointedObjectInfo(header, resultObj.getUserLPData().UserLoggedInfo, true);
                                    setActionsBcButtons(header, resultObj.getUserLPData().UserLoggedInfo);
                                    setPostButtons(globApp.getUserLoggedInfo());
                                    if (setTitleAfterReturn) {
                                        activity.setTitle(Html.fromHtml(globApp.getPointedFullName()));

                                    }

                                    // The cursor becomes the DateCreated of the last feed item, if
                                    // it has one. For example, with posts A then B loaded, the
                                    // next page request sends B's DateCreated as dateLastPost.
                                    if (data.wallListAdapter.getCount() > 0 && data.wallListAdapter.getItem(data.wallListAdapter.getCount() - 1).DateCreated != null) {
                                        date = data.wallListAdapter.getItem(data.wallListAdapter.getCount() - 1).DateCreated;
                                    }
                                    data.wallOpenedInitialized = true;
                                    data.loading = false;
                                    // Paging is allowed based on the profile adapter's count, not
                                    // the feed's. An empty profile shows the empty message and
                                    // stops paging.
                                    if (data.profileAdapter.getCount() == 0) {
                                        data.hasMore = false;
                                        wallListView.addFooterView(footerEmpty, null, false);
                                    } else {
                                        data.hasMore = true;
                                    }
                                    // The wall opens on the About tab with the post menu hidden,
                                    // and the load-more footer added before the request is taken
                                    // away.
                                    btnAbout.setSelected(true);
                                    wallListView.setAdapter(data.profileAdapter);
                                    postElements.setVisibility(View.GONE);
                                    wallListView.removeFooterView(footer);


                                    globApp.GALogScreen(activity.getTitle().toString() + " - Visited Profile");
                                }
                            }
                        }

                        @Override
                        public void onDataLoadingError() {
                            // On failure paging stays allowed with hasMore true and the cursor
                            // empty, so a later scroll to the end can request the next page
                            // number.
                            if (isFragmentActive) {
                                wallListProgressBar.setVisibility(View.GONE);
                                Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                                data.loading = false;
                            }
                        }
                    }, activity);

        }

        /************** Infinite scrolling for wall view **************/
        wallListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Rows from the end that trigger the next page: 5. The timestamp limits menu show/hide
            // changes to one every 300 ms, and the last state, first row and child top are kept to
            // tell the scroll direction.
            private final int visibleThreshold = 5;
            private long lastChangeTimeStamp = (new Date()).getTime();
            private int lastScrollState = SCROLL_STATE_IDLE;
            private int lastFirstVisibleItem = 0;
            private int oldTop = 0;


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The top offset of the first visible child. It tells the direction when the first
                // visible row index has not changed. An empty list counts as 0.
                View v = wallListView.getChildAt(0);
                int top = v == null ? 0 : v.getTop();
                long timeStamp = (new Date()).getTime();

                if (timeStamp > lastChangeTimeStamp + 300) // ignore changes closer than 300 ms apart
                {
                    // Direction is judged only when the last reported state was a touch scroll or
                    // fling. A smaller first-row index, or the same index with a larger top, means
                    // moving up, which shows the post menu on the news feed only. Moving down
                    // resets the card shift, clears the score flag and hides the post menu on any
                    // tab. For example, a first visible row going from 3 to 2 counts as moving up.
                    if (lastScrollState == SCROLL_STATE_TOUCH_SCROLL || lastScrollState == SCROLL_STATE_FLING) {
                        if (lastFirstVisibleItem > firstVisibleItem) { //head to top
                            if (data.currentFragment.equals("newsfeed"))
                                toggleWallPostingOptions(View.VISIBLE);
                            lastChangeTimeStamp = timeStamp;
                        } else if (lastFirstVisibleItem < firstVisibleItem) { //to bottom
                            header.findViewById(R.id.businessCard).animate().translationY(0).setDuration(150).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                            isScoreVisible = false;
                            toggleWallPostingOptions(View.GONE);
                            lastChangeTimeStamp = timeStamp;

                        } else if (top > oldTop) { //head to top
                            if (data.currentFragment.equals("newsfeed"))
                                toggleWallPostingOptions(View.VISIBLE);
                            lastChangeTimeStamp = timeStamp;

                        } else if (top < oldTop) { //to bottom
                            header.findViewById(R.id.businessCard).animate().translationY(0).setDuration(150).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                            isScoreVisible = false;
                            toggleWallPostingOptions(View.GONE);
                            lastChangeTimeStamp = timeStamp;
                        }
                    }
                }

                // Updated on every call, even when the 300 ms gate skipped the checks, so the next
                // comparison is against the latest position.
                oldTop = top;
                lastFirstVisibleItem = firstVisibleItem;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading pauses while the list moves and resumes when it stops.
                if (scrollState == SCROLL_STATE_IDLE) {
                    data.wallListAdapter.mImageLoader.resume(); // resume loader

                } else {
                    data.wallListAdapter.mImageLoader.pause(); // pause loader
                }

                // Paging runs only on an idle stop, while no page is loading and more may exist.
                // The feed pages when the last visible position is within 5 of
                // ListView.getCount(), which counts header and footers too. For example, with a
                // count of 30, a last visible position of 25 triggers a load and 24 does not.
                // Other tabs reach their loader on every idle stop, wherever the list is, as long
                // as these feed flags allow it.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (!data.loading && data.hasMore) {
                        if (wallListView.getLastVisiblePosition() >= wallListView.getCount() - visibleThreshold && (data.currentFragment.equals("newsfeed") || data.currentFragment.equals("about"))) {
                            data.loading = true;
                            data.wallListAdapter.setFadeIn(false);
                            // The page number goes up before the request and is not lowered again
                            // if the request fails.
                            data.currentPage++;
                            Map<String, String> ops = new LinkedHashMap<>();
                            ops.put("dateLastPost", date);
                            ops.put("idWall", "");
                            ops.put("idPost", "");
                            ops.put("idQuestions", "");
                            ops.put("idSurvey", "");
                            ops.put("pointedType", Integer.toString(globApp.getPointedType()));
                            ops.put("idPointed", globApp.getPointedId().toString());
                            ops.put("idTypeOfPost", "");
                            ops.put("globalFilterPost", "1");
                            ops.put("pointedGuid", globApp.getPointedGuid().toString());
                            ops.put("returnProfileInfo", "false");
                            ops.put("solAnl", "");
                            ops.put("isCreatorOrAdmin", "" + isAdminOrCreator());
                            ops.put("pn", Integer.toString(data.currentPage));
                            ops.put("ticket", globApp.getTicket());
                            // The load-more footer is shown only on the news feed. The About tab
                            // shows the profile adapter, even though it also pages the feed in the
                            // background.
                            if (!data.currentFragment.equals("about"))
                                wallListView.addFooterView(footer, null, false);
                            new LoadData<WallWrapper>(ops, false, activity)
                                    .execute("GetWallItems", WallWrapper.class, new DataLoadedCallback<WallWrapper>() {
                                        @Override
                                        public void onDataLoaded(WallWrapper resultObj, Response response) {
                                            for (WallListItem wlt : resultObj.getListPosts()) {
                                                if (wlt.IdTypeOfPost != 46) {
                                                    data.wallListAdapter.add(wlt);
                                                }
                                            }
                                            // Fade-in is turned back on in a runnable posted to
                                            // the list, not in this callback, while the new rows
                                            // were added with it off.
                                            wallListView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    data.wallListAdapter.setFadeIn(true);
                                                }
                                            });
                                            if (data.wallListAdapter.getCount() > 0 && data.wallListAdapter.getItem(data.wallListAdapter.getCount() - 1).DateCreated != null) {
                                                date = data.wallListAdapter.getItem(data.wallListAdapter.getCount() - 1).DateCreated;
                                            }
                                            // An empty page ends paging until the next refresh
                                            // sets hasMore again.
                                            if (resultObj.getListPosts().size() == 0) {
                                                data.hasMore = false;
                                            }
                                            wallListView.removeFooterView(footer);
                                            data.loading = false;
                                        }

                                        @Override
                                        public void onDataLoadingError() {
                                            data.loading = false;
                                            data.wallListAdapter.setFadeIn(true);
                                        }
                                    }, activity);
                        } else if (data.currentFragment.equals("jobs")) {
                            jobs.loadMoreJobsData(globApp, getActivity(), wallListView, footer, footerEmpty);
                        } else if (data.currentFragment.equals("ugroup")) {
                            usergroup.loadMoreUgData(globApp, getActivity(), wallListView, footer, footerEmpty);
                        } else if (data.currentFragment.equals("company")) {
                            company.loadMoreCompanyData(globApp, getActivity(), wallListView, footer, footerEmpty);
                        } else if (data.currentFragment.equals("product")) {
                            product.loadMoreProductData(globApp, getActivity(), wallListView, footer, footerEmpty);
                        } else if (data.currentFragment.equals("blog")) {
                            blog.loadMoreBlogData(globApp, getActivity(), wallListView, footer, footerEmpty);
                        } else if (data.currentFragment.equals("attending")) {
                            attending.loadMoreAttendingData(globApp, getActivity(), wallListView, footer, footerEmpty);
                        } else if (data.currentFragment.equals("ugMembers")) {
                            ugMembers.loadMoreMembersData(globApp, getActivity(), wallListView, footer, footerEmpty);
                        } else if (data.currentFragment.equals("event")) {
                            event.loadMoreEventData(globApp, getActivity(), wallListView, footer, footerEmpty);
                        } else if (data.currentFragment.equals("document")) {
                            document.loadMoreDocumentData(globApp, getActivity(), wallListView, footer, footerEmpty);
                        } else if (data.currentFragment.equals("polls")) {
                            poll.loadMorePollsData(globApp, getActivity(), wallListView, footer, footerEmpty);
                        } else if (data.currentFragment.equals("photosAndVideos")) {
                            // The photo tab does not page here. It only passes the scroll state to
                            // its loader, and this branch is reached only when the state is idle.
                            photosAndVideos.pauseImageLoadingWhileScrolling(scrollState, SCROLL_STATE_IDLE);
                        } else if (data.currentFragment.equals("eventHost")) {
                            eventHost.loadMoreEventHostData(globApp, getActivity(), wallListView, footer, footerEmpty);
                        } else if (data.currentFragment.equals("invitedGuests")) {
                            invitedGuests.loadMoreGuestData(globApp, getActivity(), wallListView, footer, footerEmpty);
                        } else if (data.currentFragment.equals("maybeAttending")) {
                            maybeAttending.loadMoreMaybeData(globApp, getActivity(), wallListView, footer, footerEmpty);
                        } else if (data.currentFragment.equals("explore")) {
                            exploreJobs.loadMoreExploreJobsData(globApp, activity, wallListView, footer, footerEmpty);
                        }
                    }
                }
                // Stored for onScroll, which reacts only when this was a touch scroll or fling.
                lastScrollState = scrollState;
            }
        });

        // Pull-to-refresh reloads whichever tab currentFragment names, through that tab's loader.
        // About and the news feed are handled here.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                switch (data.currentFragment) {
                    case "blog":
                        blog.refreshBlogData(globApp, getActivity(), wallListView, footer, footerEmpty);
                        break;
                    case "jobs":
                        jobs.refreshJobsData(globApp, getActivity(), getFragmentManager(), wallListView, footer, footerEmpty);
                        break;
                    case "ugroup":
                        usergroup.refreshUgData(globApp, getActivity(), wallListView, footer, footerEmpty);
                        break;
                    case "company":
                        company.refreshCompanyData(globApp, getActivity(), wallListView, footer, footerEmpty);
                        break;
                    case "product":
                        product.refreshProductData(globApp, getActivity(), wallListView, footer, footerEmpty);
                        break;
                    case "attending":
                        attending.refreshAttendingData(globApp, getActivity(), wallListView, footer, footerEmpty);
                        break;
                    case "ugMembers":
                        ugMembers.refreshMembersData(globApp, getActivity(), wallListView, footer, footerEmpty);
                        break;
                    case "event":
                        event.refreshEventData(globApp, getActivity(), wallListView, footer, footerEmpty);
                        break;
                    case "document":
                        document.refreshDocumentData(globApp, getActivity(), wallListView, footer, footerEmpty);
                        break;
                    case "polls":
                        poll.refreshPollsData(globApp, getActivity(), wallListView, footer, footerEmpty);
                        break;
                    case "photosAndVideos":
                        photosAndVideos.refreshAlbumsData(footerEmpty);
                        break;
                    case "eventHost":
                        eventHost.refreshEventHostData(globApp, getActivity(), wallListView, footer, footerEmpty);
                        break;
                    case "invitedGuests":
                        invitedGuests.refreshGuestData(globApp, getActivity(), wallListView, footer, footerEmpty);
                        break;
                    case "maybeAttending":
                        maybeAttending.refreshMaybeData(globApp, getActivity(), wallListView, footer, footerEmpty);
                        break;
                    case "explore":
                        exploreJobs.refreshExploreJobsData(globApp, activity, wallListView, footer, footerEmpty);
                        break;
                    case "about":
                    case "newsfeed":
                        // Both tabs restart feed paging from page 1 with an empty cursor, even
                        // though the About branch does not reload the feed.
                        data.currentPage = 1;
                        date = "";
                        if (data.currentFragment.equals("about")) {
                            // On About only the profile is reloaded, through GetUserLPData. The feed
                            // items stay as they are.
                            Map<String, String> ops = new LinkedHashMap<>();
                            // Reloads only the profile through GetUserLPData, keyed by pointed
                            // type and pointedObjectId.
                            ops.put("ticket", globApp.getTicket());
                            ops.put("pointedType", Integer.toString(globApp.getPointedType()));
                            ops.put("pointedObjectId", globApp.getPointedId().toString());
                            new LoadData<UserLPData>(ops, false, activity)
                                    .execute("GetUserLPData", UserLPData.class, new DataLoadedCallback<UserLPData>() {
                                        @Override
                                        public void onDataLoaded(UserLPData resultObj, Response response) {
                                            if (isFragmentActive) {
                                                // The new info goes into globApp first, because
                                                // fillPointedObjectInfo and setPostButtons read it
                                                // from there.
                                                globApp.setUserLoggedInfo(resultObj.UserLoggedInfo);
                                                fillPointedObjectInfo(header, globApp.getUserLoggedInfo(), true);
                                                setActionsBcButtons(header, resultObj.UserLoggedInfo);
                                                setPostButtons(globApp.getUserLoggedInfo());
                                                data.userLPData = resultObj;
                                                data.profileAdapter.setData(true, globApp, activity);

                                                setCountInfo();
                                                swiperefresh.setRefreshing(false);
                                            }
                                        }

                                        @Override
                                        public void onDataLoadingError() {
                                            if (isFragmentActive) {
                                                swiperefresh.setRefreshing(false);
                                            }
                                        }
                                    }, activity);
                        } else {
                            // The feed is emptied and reattached with the progress view shown.
                            // loading is set so scroll paging waits for this request.
                            data.wallListAdapter.clear();
                            data.wallListAdapter.notifyDataSetChanged();
                            wallListView.setAdapter(data.wallListAdapter);
                            wallListProgressBar.setVisibility(View.VISIBLE);
                            wallListView.removeFooterView(footerEmpty);
                            data.loading = true;
                            Map<String, String> ops = new HashMap<>();
                            ops.put("dateLastPost", "");
                            ops.put("idWall", "");
                            ops.put("idPost", "");
                            ops.put("idQuestions", "");
                            ops.put("idSurvey", "");
                            ops.put("pointedType", Integer.toString(globApp.getPointedType()));
                            ops.put("idPointed", globApp.getPointedId().toString());
                            ops.put("idTypeOfPost", "");
                            ops.put("globalFilterPost", "1");
                            ops.put("pointedGuid", globApp.getPointedGuid().toString());
                            ops.put("returnProfileInfo", "true");
                            ops.put("solAnl", "");
                            ops.put("isCreatorOrAdmin", "" + isAdminOrCreator());
                            ops.put("pn", "1");
                            ops.put("ticket", globApp.getTicket());


                                new LoadData<WallWrapper>(ops, false, activity)
                                        .execute("GetWallItems", WallWrapper.class, new DataLoadedCallback<WallWrapper>() {
                                            @Override
                                            public void onDataLoaded(WallWrapper resultObj, Response response) {
                                                // The refresh spinner stops before the active check,
                                                // so it stops even when the fragment has been
                                                // detached.
                                                swiperefresh.setRefreshing(false);
                                                if (isFragmentActive) {
                                                    wallListProgressBar.setVisibility(View.GONE);
                                                    for (WallListItem wlt : resultObj.getListPosts()) {
                                                        if (wlt.IdTypeOfPost != 46) {
                                                            data.wallListAdapter.add(wlt);
                                                        }
                                                    }

                                                    data.userLPData = resultObj.getUserLPData();
                                                    data.profileAdapter.setData(true, globApp, activity);
                                                    // The tab is checked again when the response
                                                    // arrives, since the user may have switched. Only
                                                    // the news feed and About get their adapter
                                                    // reattached.
                                                    switch (data.currentFragment) {
                                                        case "newsfeed":
                                                            wallListView.setAdapter(data.wallListAdapter);
                                                            break;
                                                        case "about":
                                                            wallListView.setAdapter(data.profileAdapter);
                                                            break;
                                                    }
                                                    setCountInfo();
                                                    data.currentPage = 1;
                                                    // Page 1 with posts allows paging and moves the
                                                    // cursor to the last item's DateCreated. An empty
                                                    // page 1 stops paging and leaves the cursor empty.
                                                    if (resultObj.getListPosts().size() == 0)
                                                        data.hasMore = false;
                                                    else {
                                                        data.hasMore = true;
                                                        if (data.wallListAdapter.getCount() > 0 && data.wallListAdapter.getItem(data.wallListAdapter.getCount() - 1).DateCreated != null)
                                                            date = data.wallListAdapter.getItem(data.wallListAdapter.getCount() - 1).DateCreated;
                                                    }
                                                    data.loading = false;
                                                }

                                            }

                                            @Override
                                            public void onDataLoadingError() {
                                                wallListProgressBar.setVisibility(View.GONE);
                                                data.loading = false;
                                                swiperefresh.setRefreshing(false);

                                            }
                                        }, activity);
                        }
                        break;
                }
            }
        });

        // Needs arguments to be set. When the flag is true, the pointed event's comments open at
        // once with request code NEW_COMMENT_ACTION.
        boolean wallOpenEventComments = getArguments().getBoolean("wallOpenEventComments");

        if (wallOpenEventComments) {
            // Comment data for the pointed object as an event, with only the guid and object type
            // filled in.
            CflDto cfl = new CflDto(globApp.getPointedGuid(), null, EnumObjectTypes.events.getValue(), null, null, null, null, null, null, null, null);
            Intent intent = new Intent(activity, CommentsActivity.class);
            intent.putExtra("DataForComments", cfl);
            // The activity's cached event comment data is cleared before the comments screen
            // starts.
            activity.cfl_events = null;
            activity.startActivityForResult(intent, CflWidget.NEW_COMMENT_ACTION);
        }
        return view;
    }

    /**
     * Whether the logged user is among the owners of the pointed company.
     */
    final boolean isAdminOrCreator() {
        // True only on a type 2 wall when one of the logged user's Companies has an Id equal to
        // the pointed guid. Every other type returns false without reading the list. For example,
        // a user owning companies X and Y on company Y's wall gets true.
        if (globApp.getPointedType() == 2) {
            for (UserCompany userCompany : globApp.getUserMainInfo().Details.UserDetails.Companies) {
                if (userCompany.Id.equals(globApp.getPointedGuid())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void checkIfUserHasBlogs() {
        // Asks for one blog of the pointed object's first page. A non-empty list opens the blogs
        // screen, an empty one opens the explore-blogs screen.
        Map<String, String> ops = new LinkedHashMap<>();
        ops.put("take", "1");
        ops.put("pointedInt", globApp.getPointedId().toString());
        ops.put("pointedType", Integer.toString(globApp.getPointedType()));
        ops.put("filterString", "");
        ops.put("currPage", String.valueOf(1));
        ops.put("ticket", globApp.getTicket());
        RestAPIFactory.getRestService().GetBlogs(ops, new Callback<BlogsWrapper>() {
            @Override
            public void success(BlogsWrapper blogsWrapper, Response response) {
                if (blogsWrapper.getListBlogs().size() > 0)
                    activity.navigate(MainActivityNavigation.blogs_fragment);
                else {
                    // Replaces the main container with an explore-blogs fragment that keeps its
                    // instance, with fade animations and a back stack entry. Its arguments are set
                    // just after commit, which only schedules the transaction, so they are in
                    // place before the fragment is attached.
                    ExploreBlogsFragment exploreBlogsFragment = new ExploreBlogsFragment();
                    exploreBlogsFragment.setRetainInstance(true);
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                    fragmentTransaction.replace(R.id.container, exploreBlogsFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    Bundle args = new Bundle();
                    args.putInt("explore", 1);
                    exploreBlogsFragment.setArguments(args);
                }
            }

            // On failure nothing opens and an error message is shown.
            @Override public void failure(RetrofitError error) {
                Toast.makeText(activity, R.string.offline_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Starts an animation only when the post menu's visibility is about to change. A slide-out
     * sets GONE when it ends, so the menu stays drawn while it leaves. A slide-in sets VISIBLE
     * when it starts, so the menu is drawn while it arrives.
     */
    private void toggleWallPostingOptions(int visiblity) {
        final Animation animation;
        if (visiblity == View.GONE) {
            animation = AnimationUtils.loadAnimation(activity, R.anim.slide_out);
        } else {
            animation = AnimationUtils.loadAnimation(activity, R.anim.slide_in);
        }
        if (postElements.getVisibility() != visiblity) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation anim) {
                    if (visiblity == View.GONE) {
                        postElements.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation anim) { }

                @Override
                public void onAnimationStart(Animation anim) {
                    if (visiblity == View.VISIBLE) {
                        postElements.setVisibility(View.VISIBLE);
                    }
                }
            });
            postElements.startAnimation(animation);
        }
    }


    /**
     * Fills the counters row of the business card for the pointed object.
     */
    public void setCountInfo() {
        // Needs data.userLPData to be set. Type 1 shows ConnectionsCount under the label
        // "Connections ", plus followers and following. Type 2 shows ProductsCount under
        // "Products". Type 3 shows LikeCount under "Likes ". All of these go into the likesCount
        // view. Other types leave both strings empty.
        if (isFragmentActive) {
            String likeCounts = "", followersCount = "";
            String follow = "Followers ", like = "Likes ", conn = "Connections ";
            switch (globApp.getPointedType()) {

                case 1:
                    likeCounts = data.userLPData.UserLoggedInfo.PointedObjectInfo.PointedUserInfo.ConnectionsCount + "";
                    followersCount = data.userLPData.UserLoggedInfo.PointedObjectInfo.PointedUserInfo.FollowersCount + "";
                    String followingCountText = data.userLPData.UserLoggedInfo.PointedObjectInfo.PointedUserInfo.FollowingCount + "";
                    tvConnections.setText(conn);
                    followingCount.setText(followingCountText);
                    break;
                case 2:
                    likeCounts = data.userLPData.UserLoggedInfo.PointedObjectInfo.PointedCompanyInfo.ProductsCount + "";
                    followersCount = data.userLPData.UserLoggedInfo.PointedObjectInfo.PointedCompanyInfo.FollowCount + "";
                    tvConnections.setText("Products");
                    break;
                case 3:
                    likeCounts = data.userLPData.UserLoggedInfo.PointedObjectInfo.PointedProductInfo.LikeCount + "";
                    followersCount = data.userLPData.UserLoggedInfo.PointedObjectInfo.PointedProductInfo.FollowCount + "";
                    tvConnections.setText(like);
                    break;

            }
            // Event and user group cards have no counter views
            if (globApp.getPointedType() != 4 && globApp.getPointedType() != 5) {
                // The counts are set through Html.fromHtml. A type with no case above would show
                // empty counts here.
                likesCount.setText(Html.fromHtml(likeCounts));
                tvFollowers.setText(follow);
                followCount.setText(Html.fromHtml(followersCount));
            }
        }
    }

    private boolean checkWallOpened() {
        // Works out whether the pointed wall is open to the logged user. Type 1 with StatusContact
        // 1 or 2 is open only while FollowState is true, and any other status is open. Types 2 and
        // 3 need connected, creator or owner. Type 4 needs PrivacySettings or IsMyEvent. Type 5 is
        // always open. Any other type is closed.
        boolean opened = false;
        PointedUserInfo puinfo;
        PointedCompanyInfo pcinfo;
        PointedProductInfo ppinfo;
        PointedEventInfo peinfo;

        switch (globApp.getPointedType()) {

            case 1:
                puinfo = data.userLPData.UserLoggedInfo.PointedObjectInfo.PointedUserInfo;
                if (puinfo.StatusContact == 1 || puinfo.StatusContact == 2) {
                    if (puinfo.FollowState)
                        opened = true;
                } else {
                    opened = true;
                }
                break;

            case 2:
                pcinfo = data.userLPData.UserLoggedInfo.PointedObjectInfo.PointedCompanyInfo;
                if (pcinfo.UserConnected || pcinfo.IsCompanyCreator || pcinfo.IsCompanyOwner) {
                    opened = true;
                }
                break;

            case 3:
                ppinfo = data.userLPData.UserLoggedInfo.PointedObjectInfo.PointedProductInfo;
                if (ppinfo.UserConnected || ppinfo.IsProductCreator || ppinfo.IsProductOwner) {
                    opened = true;
                }
                break;

            case 4:
                peinfo = data.userLPData.UserLoggedInfo.PointedObjectInfo.PointedEventInfo;
                if (peinfo.PrivacySettings || peinfo.IsMyEvent) {
                    opened = true;
                }
                break;

            case 5:
                opened = true;
                break;
        }

        return opened;

    }

    private void checkForReadExternalStoragePermission() {
        // With read access already granted, the photo post starts at once. Otherwise a rationale
        // toast shows when the platform asks for it, and the fragment requests the permission. The
        // answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            bch.postOnObjWall(globApp.getPointedType(), 2);
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(activity, "Read external storage permission is required to add photo/video in post.", Toast.LENGTH_LONG).show();
            }
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only this fragment's request code is handled here. A grant in the first slot starts the
        // photo post. A denial or an empty result shows a toast.
        if (requestCode == REQUEST_CODE_READ_EXTERNAL_STORAGE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                bch.postOnObjWall(globApp.getPointedType(), 2);
            } else {
                Toast.makeText(activity, "Read external storage permission has not been granted, can not add photo/video in post!!", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void setPostButtons(final UserLoggedInfo user) {
        // Builds the post helper with the screen density. The text post button passes mode 1 and
        // the photo button mode 2, and each tap closes the post menu.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        bch = new BusinessCardHelper((MainActivity) getActivity(), globApp, user, metrics.density);
        FloatingActionButton btnPost = (FloatingActionButton) postElements.findViewById(R.id.btnPost);
        FloatingActionButton btnPostPhoto = (FloatingActionButton) postElements.findViewById(R.id.btnPostPhoto);
        btnPost.setOnClickListener(v -> {
            bch.postOnObjWall(globApp.getPointedType(), 1);
            postElements.close(true);
        });

        btnPostPhoto.setOnClickListener(v -> {
            // From Android M on, the photo post first goes through the runtime storage permission.
            // Older versions post directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkForReadExternalStoragePermission();
                postElements.close(true);
            } else {
                bch.postOnObjWall(globApp.getPointedType(), 2);
                postElements.close(true);
            }
        });
    }

    final void setActionsBcButtons(View header, UserLoggedInfo user) {
        // Uses a local helper that hides the bch field, so these card actions are bound to the
        // info passed in, not to the post helper.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Bussines cards
        final BusinessCardHelper bch = new BusinessCardHelper((MainActivity) getActivity(), globApp, user, metrics.density);

        ImageButton btnOptionsBc = (ImageButton) header.findViewById(R.id.btnOptionsBc);
        btnOptionsBc.setOnClickListener(v -> {
            // A pending toast is cancelled before the options dialog opens.
            if (toast != null)
                toast.cancel();

            bch.OpenUserBCDialog(globApp.getPointedType());
        });
        if (globApp.getPointedType() == 4 || globApp.getPointedType() == 5) {
            btnOptionsBc.setVisibility(View.GONE);
        }


        try {
            // The font scale is read and logged. A missing setting only prints the stack trace and
            // leaves scale as it was.
            scale = Settings.System.getFloat(activity.getContentResolver(), Settings.System.FONT_SCALE);
            Log.i("Font Scale", String.valueOf(scale));
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // Above density 1.5 the connect and follow buttons are shown by state. At 1.5 or below
        // they are set up but hidden. For example, density 2.0 takes the first branch and 1.5
        // takes the second.
        if (metrics.density > 1.5) {
            switch (globApp.getPointedType()) {
                case 1:
                    Button btnConnectUserBc = (Button) header.findViewById(R.id.btnConnectUserBc);
                    // A type 1 connect button is hidden when StatusContact is 4 and shown
                    // otherwise.
                    if (globApp.getPointedObjectInfo().PointedUserInfo.StatusContact == 4) {
                        btnConnectUserBc.setVisibility(View.GONE);
                    } else {
                        btnConnectUserBc.setVisibility(View.VISIBLE);
                    }
                    bch.ConnectUserBtnClick(globApp.getPointedType(), btnConnectUserBc);
                    break;
                case 2:
                    Button btnFollowBc = (Button) header.findViewById(R.id.btnFollowBc);
                    // The follow button is hidden when globApp's info says connected, and also for
                    // the company creator. Otherwise its text follows UserConnected from the
                    // passed info, and a tap follows only when the network check passes.
                    if (globApp.getPointedObjectInfo().PointedCompanyInfo.UserConnected) {
                        btnFollowBc.setVisibility(View.GONE);
                    } else {
                        btnFollowBc.setVisibility(View.VISIBLE);
                    }
                    if (user.PointedObjectInfo.PointedCompanyInfo.IsCompanyCreator) {
                        btnFollowBc.setVisibility(View.GONE);
                    } else {
                        if (user.PointedObjectInfo.PointedCompanyInfo.UserConnected) {
                            btnFollowBc.setText("Following");
                        } else {
                            btnFollowBc.setText("Follow");
                        }
                        btnFollowBc.setOnClickListener(v -> {
                            if (NetworkUtil.getInternetStatus(activity)) {
                                bch.FollowUseObject(globApp.getPointedType(), false, true);
                            } else
                                Toast.makeText(activity, R.string.offline_action_error, Toast.LENGTH_LONG).show();
                        });
                    }
                    break;
                case 3:
                    Button btnFollowBc2 = (Button) header.findViewById(R.id.btnFollowBc);
                    // Same rules as for companies, using the product's creator and connected
                    // flags.
                    if (globApp.getPointedObjectInfo().PointedProductInfo.UserConnected) {
                        btnFollowBc2.setVisibility(View.GONE);
                    } else {
                        btnFollowBc2.setVisibility(View.VISIBLE);
                    }
                    if (user.PointedObjectInfo.PointedProductInfo.IsProductCreator) {
                        btnFollowBc2.setVisibility(View.GONE);
                    } else {
                        if (user.PointedObjectInfo.PointedProductInfo.UserConnected) {
                            btnFollowBc2.setText("Following");
                        } else {
                            btnFollowBc2.setText("Follow");
                        }
                        btnFollowBc2.setOnClickListener(v -> {
                            if (NetworkUtil.getInternetStatus(activity)) {
                                bch.FollowUseObject(globApp.getPointedType(), false, true);
                            } else
                                Toast.makeText(activity, R.string.offline_action_error, Toast.LENGTH_LONG).show();
                        });
                    }
                    break;
                case 4:
                    // Event cards get attend, share and watch-live buttons. Attend is initialised
                    // by the helper and needs a network connection when tapped.
                    Button btnAttendEvBc = (Button) header.findViewById(R.id.btnAttendEvBc);
                    bch.AttendEventInit(btnAttendEvBc);
                    btnAttendEvBc.setOnClickListener(v -> {
                        if (NetworkUtil.getInternetStatus(activity)) {
                            bch.AttendEvent(btnAttendEvBc);
                        } else
                            Toast.makeText(activity, R.string.offline_action_error, Toast.LENGTH_LONG).show();
                    });

                    Button btnShareBc2 = (Button) header.findViewById(R.id.btnShareBc);
                    btnShareBc2.setOnClickListener(v -> bch.ShareObject(globApp.getPointedType()));

                    Button btnWatchLive = (Button) header.findViewById(R.id.btnWatchLive);
                    bch.setVisibilitybtnWatchLive(btnWatchLive);
                    btnWatchLive.setOnClickListener(v -> Toast.makeText(activity, "Work in progress", Toast.LENGTH_LONG).show());
                    break;
                case 5:
                    // Group cards get join and share buttons. Join is initialised by the helper
                    // and needs a network connection when tapped.
                    Button btnJoinUgBc = (Button) header.findViewById(R.id.btnJoinUgBc);
                    bch.JoinUgInit(btnJoinUgBc);
                    btnJoinUgBc.setOnClickListener(v -> {
                        if (NetworkUtil.getInternetStatus(activity)) {
                            bch.JoinUg(btnJoinUgBc);
                        } else
                            Toast.makeText(activity, R.string.offline_action_error, Toast.LENGTH_LONG).show();

                    });

                    Button btnShareBc = (Button) header.findViewById(R.id.btnShareBc);
                    btnShareBc.setOnClickListener(v -> bch.ShareObject(globApp.getPointedType()));
                    break;
            }
        } else {
            // Low-density cards hide connect and follow but still give them text and listeners.
            // Event and group buttons are wired here too, but share and watch-live are not.
            switch (globApp.getPointedType()) {
                case 1:
                    Button btnConnectUserBc = (Button) header.findViewById(R.id.btnConnectUserBc);
                    bch.ConnectUserBtnClick(globApp.getPointedType(), btnConnectUserBc);
                    btnConnectUserBc.setVisibility(View.GONE);
                    break;
                case 2:
                    Button btnFollowBc = (Button) header.findViewById(R.id.btnFollowBc);
                    if (user.PointedObjectInfo.PointedCompanyInfo.UserConnected) {
                        btnFollowBc.setText("Following");
                    } else {
                        btnFollowBc.setText("Follow");
                    }
                    btnFollowBc.setVisibility(View.GONE);
                    btnFollowBc.setOnClickListener(v -> {
                        if (NetworkUtil.getInternetStatus(activity)) {
                            bch.FollowUseObject(globApp.getPointedType(), false, true);
                        } else
                            Toast.makeText(activity, R.string.offline_action_error, Toast.LENGTH_LONG).show();

                    });
                    break;
                case 3:
                    Button btnFollowBc2 = (Button) header.findViewById(R.id.btnFollowBc);
                    if (user.PointedObjectInfo.PointedProductInfo.UserConnected) {
                        btnFollowBc2.setText("Following");
                    } else {
                        btnFollowBc2.setText("Follow");
                    }
                    btnFollowBc2.setVisibility(View.GONE);
                    btnFollowBc2.setOnClickListener(v -> {
                        if (NetworkUtil.getInternetStatus(activity)) {
                            bch.FollowUseObject(globApp.getPointedType(), false, true);
                        } else
                            Toast.makeText(activity, R.string.offline_action_error, Toast.LENGTH_LONG).show();

                    });
                    break;
                case 4:
                    Button btnAttendEvBc = (Button) header.findViewById(R.id.btnAttendEvBc);
                    bch.AttendEventInit(btnAttendEvBc);
                    btnAttendEvBc.setOnClickListener(v -> {
                        if (NetworkUtil.getInternetStatus(activity)) {
                            bch.AttendEvent(btnAttendEvBc);
                        } else
                            Toast.makeText(activity, R.string.offline_action_error, Toast.LENGTH_LONG).show();

                    });
                    break;
                case 5:
                    Button btnJoinUgBc = (Button) header.findViewById(R.id.btnJoinUgBc);
                    bch.JoinUgInit(btnJoinUgBc);
                    btnJoinUgBc.setOnClickListener(v -> {
                        if (NetworkUtil.getInternetStatus(activity)) {
                            bch.JoinUg(btnJoinUgBc);
                        } else
                            Toast.makeText(activity, R.string.offline_action_error, Toast.LENGTH_LONG).show();

                    });
                    break;
            }
        }
        // Message button for types 1 to 3. Types 4 and 5 leave it untouched.
        if (globApp.getPointedType() < 4) {
            Button btnMessageBc = (Button) header.findViewById(R.id.btnMessageBc);
            if (globApp.getPointedType() == 1) {
                btnMessageBc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A StatusContact of 4 fetches the chat contact and opens a chat. Any
                        // other status sends MESSAGE_NONCONNECTION_USER to the bound service with
                        // the pointed id.
                        if (globApp.getPointedObjectInfo().PointedUserInfo.StatusContact == 4) {
                            // The list is hidden and the progress view shown while the contact is
                            // fetched. Both the callback outcomes and a thrown RetrofitError
                            // restore them.
                            wallListProgressBar.setVisibility(View.VISIBLE);
                            wallListView.setVisibility(View.INVISIBLE);
                            final ServiceCalls sc = RestAPIFactory.getRestService();
                            Map<String, String> ops = new LinkedHashMap<>();
                            ops.put("pointeduser", globApp.getPointedId().toString());
                            ops.put("ticket", globApp.getTicket());
                            try {
                                sc.GetConnectionInfo(ops, new Callback<ChatUserViewModel>() {
                                    @Override
                                    public void success(ChatUserViewModel item, Response response) {
                                        wallListProgressBar.setVisibility(View.INVISIBLE);
                                        wallListView.setVisibility(View.VISIBLE);
                                        // The same user is handed to the messenger through a
                                        // broadcast of the contact as JSON. Otherwise a group or
                                        // single chat window opens with REQUEST_CODE_OPEN_CHAT.
                                        if (globApp.isMelrerioMessangerSameUser()) {
                                            BroadcastManager.openChat(globApp, new Gson().toJson(item));
                                        } else {
                                            // Open Chat Activity
                                            if (item.IsGroup) {
                                                Intent intent = new Intent(activity, ChatGroupWindowActivity.class);
                                                intent.putExtra("contact", item);
                                                startActivityForResult(intent, MainActivity.REQUEST_CODE_OPEN_CHAT);
                                            } else {
                                                Intent intent = new Intent(activity, ChatWindowActivity.class);
                                                intent.putExtra("contact", item);
                                                startActivityForResult(intent, MainActivity.REQUEST_CODE_OPEN_CHAT);
                                            }
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        wallListProgressBar.setVisibility(View.INVISIBLE);
                                        wallListView.setVisibility(View.VISIBLE);
                                        Toast.makeText(globApp.mainActivity, globApp.getString(R.string.offline_error), Toast.LENGTH_LONG).show();
                                        error.printStackTrace();
                                    }
                                });
                            } catch (RetrofitError e) {
                                wallListProgressBar.setVisibility(View.INVISIBLE);
                                wallListView.setVisibility(View.VISIBLE);
                                Toast.makeText(globApp.mainActivity, globApp.getString(R.string.offline_error), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                        } else {
                            // With no bound service nothing happens, and a RemoteException from
                            // send is ignored.
                            if (globApp.getService() != null) {
                                try {
                                    Message msg = Message.obtain(null, MelrerioChatHelper.MESSAGE_NONCONNECTION_USER);
                                    msg.getData().putSerializable("userId", globApp.getPointedId());
                                    globApp.getService().send(msg);
                                } catch (RemoteException e) {

                                }
                            }
                        }
                    }
                });
            } else if (globApp.getPointedType() == 2) {
                // Company and product walls send MESSAGE_ORGANISATION with the pointed id.
                // isCompany tells the two apart.
                btnMessageBc.setOnClickListener(v -> {
                    if (globApp.getService() != null) {
                        try {
                            Message msg = Message.obtain(null, MelrerioChatHelper.MESSAGE_ORGANISATION);
                            msg.getData().putSerializable("orgId", globApp.getPointedId());
                            msg.getData().putSerializable("isCompany", true);
                            globApp.getService().send(msg);
                        } catch (RemoteException e) {

                        }
                    }
                });
                // Creators and owners of the company do not see a message button.
                if (globApp.getPointedObjectInfo().PointedCompanyInfo.IsCompanyCreator || globApp.getPointedObjectInfo().PointedCompanyInfo.IsCompanyOwner)
                    btnMessageBc.setVisibility(View.GONE);
            } else if (globApp.getPointedType() == 3) {
                btnMessageBc.setOnClickListener(v -> {
                    if (globApp.getService() != null) {
                        try {
                            Message msg = Message.obtain(null, MelrerioChatHelper.MESSAGE_ORGANISATION);
                            msg.getData().putSerializable("orgId", globApp.getPointedId());
                            msg.getData().putSerializable("isCompany", false);
                            globApp.getService().send(msg);
                        } catch (RemoteException e) {

                        }
                    }
                });
                if (globApp.getPointedObjectInfo().PointedProductInfo.IsProductCreator || globApp.getPointedObjectInfo().PointedProductInfo.IsProductOwner)
                    btnMessageBc.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set Extra info to header of wall
     *
     * @param header
     * @param user
     */
    final boolean fillPointedObjectInfo(View header, final UserLoggedInfo user, boolean profile) {
        // Returns false and leaves the card untouched when the pointed name is null. Otherwise it
        // fills the card and returns true. The profile argument is not read.
        if (globApp.getPointedFullName() == null) {
            return false;
        }

        ImageView bcCoverImage = (ImageView) header.findViewById(R.id.bcCoverImage);
        // The cover image uses picture kind 12 and display options 80, the avatar uses the pointed
        // type for both, and both are fetched at size 5.
        String pccCoverImage = Helper.getPicture(12, globApp.getPointedCoverPicture(), 5);
        mImageLoader.displayImage(pccCoverImage, bcCoverImage, Helper.getDisplayImageOptions(80));


        final CircularImageView bcImage = (CircularImageView) header.findViewById(R.id.bcImage);
        String mpc = Helper.getPicture(globApp.getPointedType(), globApp.getPointedPicture(), 5);
        mImageLoader.displayImage(mpc, bcImage, Helper.getDisplayImageOptions(globApp.getPointedType()));

        final TextView bcName = (TextView) header.findViewById(R.id.bcName);
        bcName.setText(Html.fromHtml("<b>" + globApp.getPointedFullName() + "</b>"));

        RelativeLayout businessCard = (RelativeLayout) header.findViewById(R.id.businessCard);

        RelativeLayout rlPieHolder = (RelativeLayout) header.findViewById(R.id.rlvPieHolder);
        RelativeLayout rlScore = (RelativeLayout) header.findViewById(R.id.rlScore);

        ImageButton imageButton = (ImageButton) rlPieHolder.findViewById(R.id.ibAnimateBC);
        ImageButton ibClose = (ImageButton) rlScore.findViewById(R.id.ibCloseInfo);
        PieChart mainPie = (PieChart) header.findViewById(R.id.pieScoreBc);

        // The pie button shifts the card down by the score panel's height to reveal it, or back to
        // 0, and flips isScoreVisible to match.
        imageButton.setOnClickListener(v -> {
            if (isScoreVisible) {
                businessCard.animate().translationY(0).setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            } else {
                businessCard.animate().translationY(rlScore.getHeight()).setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            }
            isScoreVisible = !isScoreVisible;
        });
        // Closing moves the card back and clears isScoreVisible.
        ibClose.setOnClickListener(v -> {
            businessCard.animate().translationY(0).setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            isScoreVisible = false;
        });

        // Tapping the avatar opens the gallery with that one picture URL.
        bcImage.setOnClickListener(v -> {
            Intent intentPhoto = new Intent(activity, GalleryActivity.class);
            String[] image = {Helper.getPicture(globApp.getPointedType(), globApp.getPointedPicture(), 5)};
            intentPhoto.putExtra("images", image);
            activity.startActivityForResult(intentPhoto, MainActivity.REQUEST_CODE_OPEN_WITH_NAVIGATION_RESULT);
        });

        // Every user.Type except 4 gets a score pie from its PieIndex JSON. Types other than 1, 2,
        // 3 and 5 draw no chart but still pass this check.
        if (user.Type != 4) {
            String piIndex = "";
            RelativeLayout businessCardScore = (RelativeLayout) header.findViewById(R.id.rlvPieHolder);

            final TextView txtScoreBcNumber = (TextView) businessCardScore.findViewById(R.id.txtScoreBcNumber);

            switch (user.Type) {
                case 1:
                    piIndex = user.PointedObjectInfo.PointedUserInfo.PieIndex;
                    fillPieChart(mainPie, piIndex, txtScoreBcNumber, rlScore);
                    break;
                case 2:
                    piIndex = user.PointedObjectInfo.PointedCompanyInfo.PieIndex;
                    fillPieChart(mainPie, piIndex, txtScoreBcNumber, rlScore);
                    break;
                case 3:
                    piIndex = user.PointedObjectInfo.PointedProductInfo.PieIndex;
                    fillPieChart(mainPie, piIndex, txtScoreBcNumber, rlScore);
                    break;
                case 5:
                    piIndex = user.PointedObjectInfo.PointedCommunityInfo.PieIndex;
                    fillPieChart(mainPie, piIndex, txtScoreBcNumber, rlScore);
                    break;
            }
            if (!data.pagerInitialized) {
                data.pagerInitialized = true;
            }
        }
        TextView bcTitle = (TextView) header.findViewById(R.id.bcTitle);
        TextView bcLocation = (TextView) header.findViewById(R.id.bcLocation);
        // Title and location by user.Type. For type 1 the job line reads "<title> at <company>"
        // and the location comes from setLocationTextView. For example, a job title with no city
        // but a country falls to the last branch: the title shows and the location shows the
        // country alone.
        switch (user.Type) {
            case 1:

                if ((user.PointedObjectInfo.PointedUserInfo.Expirience == null || user.PointedObjectInfo.PointedUserInfo.Expirience.JobTitle == null) && user.PointedObjectInfo.PointedUserInfo.City == null && user.PointedObjectInfo.PointedUserInfo.CountryName == null) {
                    bcTitle.setVisibility(View.INVISIBLE);
                    bcLocation.setVisibility(View.GONE);
                } else if (user.PointedObjectInfo.PointedUserInfo.Expirience != null && user.PointedObjectInfo.PointedUserInfo.Expirience.JobTitle != null && user.PointedObjectInfo.PointedUserInfo.City != null && user.PointedObjectInfo.PointedUserInfo.CountryName != null) {
                    bcTitle.setText(Html.fromHtml("<strong>" + user.PointedObjectInfo.PointedUserInfo.Expirience.JobTitle + "</strong> at <font color='#0095da'>" + user.PointedObjectInfo.PointedUserInfo.Expirience.CompanyName + "</font>"));
                    bcTitle.setVisibility(View.VISIBLE);

                    setLocationTextView(bcLocation, user.PointedObjectInfo.PointedUserInfo.City, user.PointedObjectInfo.PointedUserInfo.CountryName);
                    bcLocation.setVisibility(View.VISIBLE);

                } else if (user.PointedObjectInfo.PointedUserInfo.Expirience != null && user.PointedObjectInfo.PointedUserInfo.Expirience.JobTitle != null && user.PointedObjectInfo.PointedUserInfo.City == null && user.PointedObjectInfo.PointedUserInfo.CountryName == null) {
                    bcTitle.setText(Html.fromHtml("<strong>" + user.PointedObjectInfo.PointedUserInfo.Expirience.JobTitle + "</strong> at <font color='#0095da'>" + user.PointedObjectInfo.PointedUserInfo.Expirience.CompanyName + "</font>"));
                    bcTitle.setVisibility(View.VISIBLE);
                    bcLocation.setVisibility(View.GONE);
                } else if (user.PointedObjectInfo.PointedUserInfo.City != null && user.PointedObjectInfo.PointedUserInfo.CountryName != null) {
                    bcTitle.setVisibility(View.GONE);
                    setLocationTextView(bcLocation, user.PointedObjectInfo.PointedUserInfo.City, user.PointedObjectInfo.PointedUserInfo.CountryName);
                    bcLocation.setVisibility(View.VISIBLE);

                } else {
                    if (user.PointedObjectInfo.PointedUserInfo.Expirience != null && user.PointedObjectInfo.PointedUserInfo.Expirience.JobTitle != null) {
                        bcTitle.setText(Html.fromHtml("<strong>" + user.PointedObjectInfo.PointedUserInfo.Expirience.JobTitle + "</strong> at <font color='#0095da'>" + user.PointedObjectInfo.PointedUserInfo.Expirience.CompanyName + "</font>"));
                        bcTitle.setVisibility(View.VISIBLE);
                    } else bcTitle.setVisibility(View.GONE);
                    setLocationTextView(bcLocation, user.PointedObjectInfo.PointedUserInfo.City, user.PointedObjectInfo.PointedUserInfo.CountryName);
                }
                break;

            case 2:

                // For type 2 the title shows the website. With website, city and country all
                // missing, the title keeps its space but is invisible and the location is removed.
                if (user.PointedObjectInfo.PointedCompanyInfo.City == null && user.PointedObjectInfo.PointedCompanyInfo.CountryDescription == null && user.PointedObjectInfo.PointedCompanyInfo.WebSite == null) {
                    bcTitle.setVisibility(View.INVISIBLE);
                    bcLocation.setVisibility(View.GONE);
                } else if (user.PointedObjectInfo.PointedCompanyInfo.City != null && user.PointedObjectInfo.PointedCompanyInfo.CountryDescription != null && user.PointedObjectInfo.PointedCompanyInfo.WebSite != null) {
                    bcTitle.setText(Html.fromHtml(user.PointedObjectInfo.PointedCompanyInfo.WebSite));
                    bcTitle.setVisibility(View.VISIBLE);
                    setLocationTextView(bcLocation, user.PointedObjectInfo.PointedCompanyInfo.City, user.PointedObjectInfo.PointedCompanyInfo.CountryDescription);
                    bcLocation.setVisibility(View.VISIBLE);

                } else if (user.PointedObjectInfo.PointedCompanyInfo.WebSite != null) {
                    bcTitle.setText(Html.fromHtml(user.PointedObjectInfo.PointedCompanyInfo.WebSite));
                    bcTitle.setVisibility(View.VISIBLE);
                    bcLocation.setVisibility(View.GONE);
                } else if (user.PointedObjectInfo.PointedCompanyInfo.CountryDescription != null && user.PointedObjectInfo.PointedCompanyInfo.City != null) {
                    bcTitle.setVisibility(View.GONE);
                    setLocationTextView(bcLocation, user.PointedObjectInfo.PointedCompanyInfo.City, user.PointedObjectInfo.PointedCompanyInfo.CountryDescription);
                    bcLocation.setVisibility(View.VISIBLE);
                } else {
                    bcTitle.setVisibility(View.GONE);
                    bcLocation.setVisibility(View.INVISIBLE);
                }
                break;
            case 3:

                // Product cards link "Created by" to the owning company. A tap points globApp at
                // type 2 with the company guid and name, then opens a new pointed wall.
                if (user.PointedObjectInfo.PointedProductInfo.CompanyName == null) {
                    bcTitle.setVisibility(View.INVISIBLE);
                } else {
                    bcTitle.setText(Html.fromHtml("Created by:  <font color='#0095da'>" + user.PointedObjectInfo.PointedProductInfo.CompanyName + "</font>"));
                    bcTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            globApp.setPointedShortInfo(2, user.PointedObjectInfo.PointedProductInfo.CompanyGuid, "", user.PointedObjectInfo.PointedProductInfo.CompanyName);
                            activity.navigate(MainActivityNavigation.wall_pointed_fragment);
                        }
                    });
                }
                break;
            case 4:
                // For events with a live stream state, the avatar is loaded again with display
                // options 12. The "Created by" link opens the creator's wall with its owner type.
                if (user.PointedObjectInfo.PointedEventInfo.LiveStreamState != null) {
                    mImageLoader.displayImage(mpc, bcImage, Helper.getDisplayImageOptions(12));
                }
                bcTitle.setText(Html.fromHtml("<font color='#888888'>Created by: </font><font color='#0095da'>" + user.PointedObjectInfo.PointedEventInfo.CreatedByUser + "</font>"));
                bcTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        globApp.setPointedShortInfo(user.PointedObjectInfo.PointedEventInfo.OwnerType, user.PointedObjectInfo.PointedEventInfo.CreatedObjectGuid, "", user.PointedObjectInfo.PointedEventInfo.CreatedByUser);
                        activity.navigate(MainActivityNavigation.wall_pointed_fragment);
                    }
                });
                break;
            case 5:
                // Group cards link "Created by" to the owner's wall in the same way, using the
                // owner type, guid and name.
                bcTitle.setText(Html.fromHtml("<font color='#888888'>Created by: </font><font color='#0095da'>" + user.PointedObjectInfo.PointedCommunityInfo.OwnerName + "</font>"));
                bcTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        globApp.setPointedShortInfo(user.PointedObjectInfo.PointedCommunityInfo.OwnerType, user.PointedObjectInfo.PointedCommunityInfo.OwnerGuid, "", user.PointedObjectInfo.PointedCommunityInfo.OwnerName);
                        activity.navigate(MainActivityNavigation.wall_pointed_fragment);
                    }
                });
                break;
        }

        return true;
    }

    /**
     * After 100 ms, scrolls so that the row at position sits height pixels below the list's top.
     * Position 1 is the first row after the card header.
     */
    public void smoothScrollToPosition(final AbsListView view, final int height, final int position) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.smoothScrollToPositionFromTop(position, height);
            }
        }, 100);
    }

    /**
     * Countdown state for the score label, shared across fillPieChart calls. Each call resets
     * index to 100 and clears mHandler's queue, so an older countdown stops.
     */
    int index = 100;
    int step = 1;
    Handler mHandler = new Handler();

    /**
     * The piIndex JSON needs IndexValue and an IndexArray of {Title, Percent}. Slices with 0
     * percent are left out of the chart, but their labels are still set. Each title needs a view
     * id "txtScoreBc"+Title and a string resource named by the lowercased title. A JSON error only
     * prints the stack trace.
     */
    private void fillPieChart(PieChart mChart, String piIndex, final TextView txtScoreBcNumber, RelativeLayout rlScoreLayout) {
        mChart.setDragDecelerationFrictionCoef(0.95f);

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(Color.WHITE);
        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);
        mChart.setHoleRadius(87f);

        mChart.setDrawCenterText(false);

        mChart.setDescription("");


        mChart.setRotationAngle(-90);
        // enable rotation of the chart by touch
        mChart.setRotationEnabled(true);
        mChart.setHighlightPerTapEnabled(false);

        //Set data
        ArrayList<Entry> yVals1 = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        JSONObject jsonRootObject = null;
        final int finalScoreValue;
        try {
            jsonRootObject = new JSONObject(piIndex);
            JSONArray jsonArray = jsonRootObject.getJSONArray("IndexArray");
            int scoreValue = jsonRootObject.getInt("IndexValue");

            int countOfItemsInArray = jsonArray.length();
            for (int p = 0; p < countOfItemsInArray; p++) {
                JSONObject actingIndex = jsonArray.getJSONObject(p);
                String itemTitle = actingIndex.getString("Title");
                int itemPercent = actingIndex.getInt("Percent");

                if (itemPercent != 0) {
                    yVals1.add(new Entry(itemPercent, p));
                    xVals.add("");
                    // Slice colours come from getPieSliceColor, which throws for any title other
                    // than followers, connections or activity.
                    colors.add(getPieSliceColor(itemTitle.toLowerCase()));
                }
                TextView txt = (TextView) rlScoreLayout.findViewById(r.getIdentifier("txtScoreBc" + itemTitle, "id", activity.getPackageName()));
                txt.setText(Html.fromHtml("" + r.getString(r.getIdentifier(itemTitle.toLowerCase(), "string", activity.getPackageName())) + " <strong>(" + itemPercent + "%)</strong>"));
            }

            PieDataSet dataSet = new PieDataSet(yVals1, "");
            dataSet.setSelectionShift(5f);
            dataSet.setColors(colors);
            PieData data = new PieData(xVals, dataSet);
            data.setDrawValues(false);
            mChart.setData(data);
            mChart.highlightValues(null);
            mChart.invalidate();
            mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

            Legend l = mChart.getLegend();
            l.setEnabled(false);

            index = 100;
            finalScoreValue = scoreValue;
            // Scores from 1 to 39 count down by 2 until within one step of the target. For
            // example, for 35 the label shows 100, 98, ... 38, 36, 35 and stops. For 95 it counts
            // 100, 99, ... 95 by 1.
            if (scoreValue > 0 && scoreValue < 40)
                step = 2;

            // Counts the score label down from 100 to the actual value
            Runnable mUpdate = new Runnable() {
                @Override
                public void run() {
                    txtScoreBcNumber.setText(String.valueOf(index));
                    index -= step;
                    if (index >= finalScoreValue) {
                        mHandler.postDelayed(this, 20);
                        // When fewer than one step remains, the step drops to 1 so the last shown
                        // number equals the score and never goes past it.
                        if (index - finalScoreValue < step)
                            step = 1;
                    }
                }
            };
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(mUpdate);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Matching ignores case. Any other title throws a RuntimeException instead of giving a default
     * colour.
     */
    private int getPieSliceColor(String indexItem) {
        int colorId;
        switch (indexItem.toLowerCase()) {
            case "followers":
                colorId = R.color.score_followers;
                break;
            case "connections":
                colorId = R.color.score_connections;
                break;
            case "activity":
                colorId = R.color.score_activity;
                break;

            default:
                throw new RuntimeException("No color for this item. Must add it.");
        }
        return ContextCompat.getColor(activity, colorId);
    }

    /**
     * A null, empty or "false" (any case) value counts as missing. City and country give "City,
     * Country", one of them alone shows that one, and neither hides the view. For example,
     * ("Paris", "false") shows "Paris".
     */
    private void setLocationTextView(TextView txtLocation, String locationsCityName, String locationsCountryName) {
        if (locationsCityName == null || locationsCityName.isEmpty() || locationsCityName.toLowerCase().equals("false")) {
            if (locationsCountryName == null || locationsCountryName.isEmpty() || locationsCountryName.toLowerCase().equals("false")) {
                txtLocation.setVisibility(View.GONE);
            } else {
                txtLocation.setText(Html.fromHtml(locationsCountryName));
                txtLocation.setVisibility(View.VISIBLE);
            }
        } else {
            if (locationsCountryName == null || locationsCountryName.isEmpty() || locationsCountryName.toLowerCase().equals("false")) {
                txtLocation.setText(Html.fromHtml(locationsCityName));
            } else {
                txtLocation.setText(Html.fromHtml(locationsCityName + ", " + locationsCountryName));
            }
            txtLocation.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Builds the card menu list. For types 1 and 2, index 0 runs the blog check, 1 documents, 2
     * photos and 3 polls. For type 4, 0 is hosts, 1 invited guests, 2 maybe attending. For type 3,
     * 0 is polls. Other indexes load nothing but still go through the selection steps below.
     */
    private void setMenuItems(final List<MenuListItem> mli, final Context mContext) {
        listMenu = new ListView(mContext);
        listMenu.setBackgroundResource(R.drawable.selector_listitem);
        listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> av, final View v, final int index, final long id) {
                switch (globApp.getPointedType()) {
                    case 1:
                    case 2:
                        switch (index) {
                            case 0:
                                alertListMenu.dismiss();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkIfUserHasBlogs();
                                    }
                                }, 300);
                                break;
                            case 1:
                                wallListView.setDividerHeight((int) DensityUtils.convertDpToPixel(10, activity));
                                data.currentFragment = "document";
                                document = new Document();
                                data.documentAdapter = document.getDocumentData(globApp, activity, wallListView, footer, footerEmpty);
                                document.setOnDataLoadedListener(WallPointedFragment.this);
                                wallListView.setAdapter(data.documentAdapter);
                                break;
                            case 2:
                                wallListView.setDividerHeight((int) DensityUtils.convertDpToPixel(10, activity));
                                data.currentFragment = "photosAndVideos";
                                photosAndVideos = new PhotosAndVideos();
                                data.photoAdapter = photosAndVideos.getAlbumsData(globApp, activity, wallListView, footer, footerEmpty);
                                photosAndVideos.setOnDataLoadedListener(WallPointedFragment.this);
                                wallListView.setAdapter(data.photoAdapter);
                                break;
                            case 3:
                                wallListView.setDividerHeight((int) DensityUtils.convertDpToPixel(10, activity));
                                data.currentFragment = "polls";
                                poll = new Polls();
                                data.pollAdapter = poll.getPollData(globApp, activity, wallListView, footer, footerEmpty);
                                poll.setOnDataLoadedListener(WallPointedFragment.this);
                                wallListView.setAdapter(data.pollAdapter);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 4:
                        switch (index) {
                            case 0:
                                wallListView.setDividerHeight((int) DensityUtils.convertDpToPixel(10, activity));
                                data.currentFragment = "eventHost";
                                eventHost = new EventHost();
                                data.hostAdapter = eventHost.getEventHostData(globApp, activity, wallListView, footer, footerEmpty);
                                wallListView.setAdapter(data.hostAdapter);
                                break;
                            case 1:
                                wallListView.setDividerHeight((int) DensityUtils.convertDpToPixel(10, activity));
                                data.currentFragment = "invitedGuests";
                                invitedGuests = new InvitedGuests();
                                data.guestAdapter = invitedGuests.getGuestData(globApp, activity, wallListView, footer, footerEmpty);
                                wallListView.setAdapter(data.guestAdapter);
                                break;
                            case 2:
                                wallListView.setDividerHeight((int) DensityUtils.convertDpToPixel(10, activity));
                                data.currentFragment = "maybeAttending";
                                maybeAttending = new MaybeAttending();
                                data.maybeAdapter = maybeAttending.getMaybeAttendingData(globApp, activity, wallListView, footer, footerEmpty);
                                wallListView.setAdapter(data.maybeAdapter);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        switch (index) {
                            case 0:
                                wallListView.setDividerHeight((int) DensityUtils.convertDpToPixel(10, activity));
                                data.currentFragment = "polls";
                                poll = new Polls();
                                data.pollAdapter = poll.getPollData(globApp, activity, wallListView, footer, footerEmpty);
                                poll.setOnDataLoadedListener(WallPointedFragment.this);
                                wallListView.setAdapter(data.pollAdapter);
                                break;
                            default:
                                break;
                        }
                        break;
                }
                // After any pick the menu button is marked selected and the other tab buttons are
                // not. The last item is unmarked and the picked one marked and stored as
                // previousPosition. The dialog closes and the post menu is hidden.
                btnTwo.setSelected(false);
                btnNewsFeedBc.setSelected(false);
                btnOne.setSelected(false);
                btnAbout.setSelected(false);
                btnMenuBc.setSelected(true);
                wallListView.removeFooterView(footerEmpty);
                if (previousPosition != -1)
                    mli.get(previousPosition).isSelected = false;
                mli.get(index).isSelected = true;
                previousPosition = index;
                alertListMenu.cancel();
                postElements.setVisibility(View.GONE);

            }
        });
        MenuListAdapter lvb = new MenuListAdapter(mContext);
        lvb.addAll(mli);
        listMenu.setAdapter(lvb);
    }


    public void AddNewPostOnWall(String idPost) {
        // Called with "progressBar" first, it puts a placeholder row (IdTypeOfPost -1) at the top
        // of the feed. Called with a post id, it fetches that post from the logged user's own wall
        // (pointedType "1", the user's guid) and puts the first returned post at the top in place
        // of the placeholder.
        if (!idPost.equals("progressBar")) {
            data.loading = true;
            Map<String, String> ops = new HashMap<>();
            ops.put("dateLastPost", "");
            ops.put("idWall", "");
            ops.put("idPost", idPost);
            ops.put("idQuestions", "");
            ops.put("idSurvey", "");
            ops.put("pointedType", "1");
            ops.put("idPointed", "");
            ops.put("idTypeOfPost", "");
            ops.put("globalFilterPost", "1");
            ops.put("pointedGuid", globApp.getUserLoggedInfo().GuidId.toString());
            ops.put("returnProfileInfo", "true");
            ops.put("solAnl", "");
            ops.put("pn", "1");
            ops.put("ticket", globApp.getTicket());
            new LoadData<WallWrapper>(ops, false, activity)
                    .execute("GetWallItems", WallWrapper.class, new DataLoadedCallback<WallWrapper>() {
                        @Override
                        public void onDataLoaded(WallWrapper resultObj, Response response) {
                            if (progressbarItem != null)
                                data.wallListAdapter.remove(progressbarItem);
                            // This uses the first post of the response as is, without the type 46
                            // filter the other feed loads apply.
                            data.wallListAdapter.insert(resultObj.getListPosts().get(0), 0);
                            data.loading = false;
                        }

                        @Override
                        public void onDataLoadingError() {
                            {
                                if (progressbarItem != null)
                                    data.wallListAdapter.remove(progressbarItem);
                                wallListProgressBar.setVisibility(View.GONE);
                                Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                                data.loading = false;
                            }
                        }
                    }, activity);
        } else {
            progressbarItem = new WallListItem();
            progressbarItem.IdTypeOfPost = -1;
            data.wallListAdapter.insert(progressbarItem, 0);
            data.loading = false;
        }

    }

    @Override
    public void onResume() {
        // Every tab except About uses a 10 dp divider when the fragment resumes.
        if (!data.currentFragment.equals("about"))
            wallListView.setDividerHeight((int) DensityUtils.convertDpToPixel(10, activity));
        super.onResume();

    }

    /**
     * Not a framework callback here. onCreateView calls it to get the current data, null until the
     * first view has been built.
     */
    public Object onRetainNonConfigurationInstance() {
        return data;
    }

    @Override
    public boolean onBackPressed() {
        // An open post menu is closed and the back press consumed. Otherwise false lets the
        // activity handle it.
        if (postElements.isOpened()) {
            postElements.close(true);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDataLoaded() {
        // Called by tab loaders when data arrives. It scrolls row 1 to navigation height plus the
        // current divider height below the top, so the card's navigation row stays in view.
        smoothScrollToPosition(wallListView, navigation.getHeight() + wallListView.getDividerHeight(), 1);
    }

    /**
     * State kept across view rebuilds of one fragment instance. currentFragment names the shown
     * tab ("about", "newsfeed", "jobs", "explore", "document", "company" and so on). The feed
     * paging fields apply to the feed but also gate load-more for the other tabs.
     */
    class DataToSave {
        UserLPData userLPData;
        String currentFragment = "";

        WallListAdapter wallListAdapter;
        ProfileAdapter profileAdapter;
        CompanyListAdapter companyAdapter;
        ProductListAdapter productAdapter;
        UsergroupListAdapter ugAdapter;
        JobListAdapter jobAdapter;
        ExploreJobsListAdapter exploreJobsListAdapter;
        BlogListAdapter blogAdapter;
        AttendingListAdapter attendingAdapter;
        EventListAdapter eventAdapter;
        PollsListAdapter pollAdapter;
        DocumentListAdapter documentAdapter;
        AlbumListAdapter photoAdapter;
        EventhostListAdapter hostAdapter;
        EventguestListAdapter guestAdapter;
        EventmaybeListAdapter maybeAdapter;

        UsergroupMemberListAdapter ugMembersAdapter;

        /**
         * Feed page last requested. It is raised before each page request and set back to 1 by a
         * refresh.
         */
        int currentPage = 1;
        /**
         * True while a feed request is running, so the scroll listener starts no second one.
         */
        boolean loading = true;
        /**
         * False once a feed page comes back empty, or when the profile is empty.
         */
        boolean hasMore = true;

        boolean pagerInitialized = false;
        boolean wallOpenedInitialized = false;
        int bcOpenedItem = 0;
    }

}
