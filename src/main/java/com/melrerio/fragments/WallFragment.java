/*
 * Shows a paged news feed for the logged-in user, or a single-post preview when the arguments
 * carry a JSON wall item or a parcelable CflDto. onCreateView picks the mode, reuses the
 * DataToSave holder this instance already has, or else asks LoadData for page 1 and installs the
 * scroll, pull-to-refresh and floating-button handlers. The DataToSave holder is the shared state:
 * the scroll listener, the refresh listener and the async callbacks all read and write its
 * adapter, page counter, date cursor and loading/hasMore flags. Pages 2 to 5 of scrolling also
 * append suggestion, job and news rows fetched through separate REST calls, and runtime permission
 * checks gate the photo, check-in and live actions.
 */
package com.melrerio.fragments;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.activities.CheckInActivity;
import com.melrerio.activities.LiveBroadcastActivity;
import com.melrerio.activities.MainActivity;
import com.melrerio.activities.PostingActivity;
import com.melrerio.adapters.WallListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.interfaces.OnBackPressedReceiver;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.melrerio.utils.Helper;
import com.elrelix.models.CflDto;
import com.elrelix.models.JobDisDto;
import com.elrelix.models.SuggestionToConnectWrapperModel;
import com.elrelix.models.WallListItem;
import com.elrelix.models.WallNews;
import com.elrelix.models.WallNewsList;
import com.elrelix.models.WallWrapper;
import com.elrelix.models.userinfo.PointedUserInfo;
import com.elrelix.models.userinfo.UserLPData;
import com.elrelix.models.userinfo.UserLoggedInfo;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements OnBackPressedReceiver so that a back press first closes an open floating action menu;
 * onBackPressed returns false when there was nothing to close.
 */
public class WallFragment extends Fragment implements OnBackPressedReceiver {
    protected ServiceCalls serviceClass = null;
    protected MelrerioApplication globApp = null;
    protected ImageLoader mImageLoader;
    /**
     * Holder for the list state. Callbacks reach it through WallFragment.this.data, so a response
     * updates whichever holder the field points to when it arrives, not the one that existed when
     * the request was sent.
     */
    protected DataToSave data;

    /**
     * Placeholder row put at position 0 by AddNewPostOnWall("progressBar"). It is removed when the
     * real post arrives or when loading it fails.
     */
    WallListItem progressbarItem;
    /**
     * Read from the arguments and passed to the adapter only in preview mode.
     */
    boolean isComment = false;
    /**
     * Holds either the feed refresh or the preview refresh, depending on the mode chosen in
     * onCreateView. The new-post banner and the news-feed button listener also call it directly,
     * not only the swipe gesture.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Preview source taken from the JSON argument. When it is set, preview refresh uses its
     * IdPost; otherwise refresh falls back to dataCfl.idObjectGuid.
     */
    private WallListItem dataWallItem;
    private CflDto dataCfl;
    /**
     * The three request codes are matched in onRequestPermissionsResult. Any other code goes to
     * the superclass.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 10;
    private final int REQUEST_CODE_READ_EXTERNAL_STORAGE = 11;
    private final int REQUEST_CAMERA_MICROPHONE_PERMISSION = 12;

    protected MainActivity activity;

    protected GifImageView wallListProgressBar;
    protected ListView wallListView;
    protected SwipeRefreshLayout swiperefresh;
    protected FloatingActionMenu wallPostOptions;
    protected LinearLayout wallPostOptionsNew;
    protected TextView txtNewPost;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        View view = inflater.inflate(R.layout.fragment_wall, container, false);
        // navContainer is a static field on MainActivity, so this shows the shared navigation bar
        // of whichever MainActivity set it.
        MainActivity.navContainer.setVisibility(View.VISIBLE);
        WallListItem dataWallItemSer = null;
        Parcelable dataCflSer = null;

        // Called before data is assigned in this method, so it returns whatever holder this
        // fragment instance kept from an earlier onCreateView (for example when the view is
        // rebuilt from the back stack). On the first creation it returns null.
        Object retained = onRetainNonConfigurationInstance();
        globApp = (MelrerioApplication) getActivity().getApplication();
        activity = ((MainActivity) getActivity());
        activity.setTitle("News Feed");
        activity.selectButton(activity.btnNewsFeed, false);

        TextView titleText = activity.getActionBarTitleView();
        titleText.setTextSize(14);
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.enter_from_right);
        titleText.startAnimation(anim);

        serviceClass = RestAPIFactory.getRestService();
        mImageLoader = ImageLoader.getInstance();
        wallPostOptions = (FloatingActionMenu) view.findViewById(R.id.wallPostOptions);
        wallPostOptionsNew = (LinearLayout) view.findViewById(R.id.wallNewPostOptions);
        txtNewPost = (TextView) view.findViewById(R.id.txtNewPost);
        txtNewPost.setText("");
        wallPostOptions.setClosedOnTouchOutside(true);
        wallListProgressBar = (GifImageView) view.findViewById(R.id.wallListProgressBar);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        wallListView = (ListView) view.findViewById(R.id.wallListView);
        swiperefresh.setColorSchemeResources(R.color.light_blue);
        // Both footers are inflated anew on every onCreateView. The lambdas below capture these
        // instances, so their removeFooterView calls act only on the views created in this call.
        final View loadMoreFooter = inflater.inflate(R.layout.listitem_loadmore, null);
        final View footerNoContent = inflater.inflate(R.layout.listitem_contentunavailable, null);

        // Adds the load-more footer only if the list has no footer yet, so the list never ends up
        // with two.
        if (wallListView.getFooterViewsCount() < 1) {
            wallListView.addFooterView(loadMoreFooter, null, false);
        }
        final DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The wall item comes as a Gson JSON string and the CflDto as a Parcelable. getInt stores
        // 0 in globApp.itemPosition when "position" is missing, and that position is later used to
        // write answers back into the list.
        if (getArguments() != null) {
            Gson gson = new Gson();
            dataWallItemSer = gson.fromJson(getArguments().getString("DataForPPWallItem"), WallListItem.class);
            dataCflSer = getArguments().getParcelable("DataForPPCflDto");
            isComment = getArguments().getBoolean("isComment", false);
            globApp.itemPosition = getArguments().getInt("position");
        }
        // Feed mode applies only when neither preview source was supplied; any argument with one
        // of them switches to preview mode in the else branch.
        if (dataWallItemSer == null && dataCflSer == null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            activity.getSupportActionBar().setHomeButtonEnabled(false);
            // Reuses the kept holder instead of reloading. The adapter is rebound to the current
            // activity and application object because those references may belong to a previous
            // view.
            if (retained != null) {
                data = (DataToSave) retained;
                wallListProgressBar.setVisibility(View.GONE);
                data.wallListAdapter.setActivity(activity);
                data.wallListAdapter.setSolApp(globApp);
                // wallInitialized is set only after a first page has loaded, so a holder whose
                // first load failed skips all restoration here and only has loading cleared.
                if (data.wallInitialized) {
                    if (data.userLPData != null) {
                        globApp.setUserLoggedInfo(data.userLPData.UserLoggedInfo);
                    }
                    // For each item in the shared removed-items list, removes the first adapter
                    // row with the same IdWall, then also removes the stored object itself. This
                    // covers both a copy with a matching id and the exact same instance. The list
                    // is not cleared here.
                    if (Helper.getWallListItemRemoved() != null) {
                        for (int i = 0; i < Helper.getWallListItemRemoved().size(); i++) {
                            WallListItem item = Helper.getWallListItemRemoved().get(i);
                            for (int r = 0; r < data.wallListAdapter.getCount(); r++) {
                                final WallListItem itemRemove = data.wallListAdapter.getItem(r);
                                if (item.IdWall.equals(itemRemove.IdWall)) {
                                    data.wallListAdapter.remove(itemRemove);
                                    break;
                                }
                            }
                            data.wallListAdapter.remove(item);
                        }
                        data.wallListAdapter.notifyDataSetChanged();
                    }
                    // Answers edited elsewhere are written into the row at the stored position,
                    // then both globals are reset so the update applies only once.
                    if (globApp.ListAnswers != null && globApp.itemPosition != -1) {
                        data.wallListAdapter.getItem(globApp.itemPosition).ListOfQuestionsAnswers = globApp.ListAnswers;
                        data.wallListAdapter.notifyDataSetChanged();
                    }
                    globApp.ListAnswers = null;
                    globApp.itemPosition = -1;
                    wallListView.setAdapter(data.wallListAdapter);
                    // When paging has ended, drops the footer just added above so the restored
                    // list shows no load-more row.
                    if (!data.hasMore) {
                        wallListView.removeFooterView(loadMoreFooter);
                    }
                    // Records the newest post's UTC date in the application and zeroes the
                    // new-posts counter that drives the banner.
                    if (data.wallInitialized && (data.wallListAdapter.getCount() > 0)) {
                        if (data.wallListAdapter.getItem(0).DateCreatedUTC != null) {
                            globApp.setDateNewestPost(data.wallListAdapter.getItem(0).DateCreatedUTC);
                        }
                        globApp.setNewWallPosts(0);
                    }
                }
                data.loading = false;
            } else {
                // loading starts true so the scroll listener cannot request page 2 before page 1
                // has arrived.
                data = new DataToSave();
                data.loading = true;
                data.hasMore = true;
                data.wallListAdapter = new WallListAdapter(activity, activity);
                // Page 1 with an empty date cursor. The success callback reads getUserLPData from
                // the response and relies on returnProfileInfo being "true".
                Map<String, String> ops = new HashMap<>();
                ops.put("dateLastPost", "");
                ops.put("idWall", "");
                ops.put("idPost", "");
                ops.put("idQuestions", "");
                ops.put("idSurvey", "");
                ops.put("pointedType", "1");
                ops.put("idPointed", Integer.toString(globApp.getUserLoggedInfo().Id));
                ops.put("idTypeOfPost", "");
                ops.put("globalFilterPost", "1");
                ops.put("pointedGuid", globApp.getUserLoggedInfo().GuidId.toString());
                ops.put("returnProfileInfo", "true");
                ops.put("solAnl", "");
                ops.put("pn", "1");
                ops.put("ticket", globApp.getTicket());
                LoadData loader = new LoadData(ops, false, activity);
                DataLoadedCallback<WallWrapper> wallCallback = new DataLoadedCallback<WallWrapper>() {
                    @Override
                    public void onDataLoaded(WallWrapper result, Response response) {
                        // A profile id of 0 counts as a deactivated account: toast and sign out.
                        // The list is not filled and loading stays true, so scroll paging stays
                        // blocked.
                        if (result.getUserLPData().UserLoggedInfo.PointedObjectInfo.PointedUserInfo.Id.intValue() == 0) {
                            Toast.makeText(activity, "Your account was deactivated. To activate your account please visit www.community-portal.example", Toast.LENGTH_LONG).show();
                            globApp.signOut();
                        } else {
                            mapUserLoggedInfo(result.getUserLPData().UserLoggedInfo.PointedObjectInfo.PointedUserInfo);
                            // Paging continues only when more than five posts came back. For
                            // example, 5 posts give hasMore false and the scroll listener never
                            // asks for page 2; 12 posts give true.
                            WallFragment.this.data.hasMore = result.getListPosts().size() > 5;
                            WallFragment.this.data.wallListAdapter.addAll(result.getListPosts());
                            WallFragment.this.data.userLPData = result.getUserLPData();
                            WallFragment.this.data.wallListAdapter.setSolApp(globApp);
                            wallListProgressBar.setVisibility(View.GONE);
                            wallListView.setAdapter(WallFragment.this.data.wallListAdapter);
                            if (WallFragment.this.data.wallListAdapter.getCount() > 0) {
                                // The DateCreated of the last row becomes the cursor sent as
                                // dateLastPost for the next page.
                                WallFragment.this.data.date = WallFragment.this.data.wallListAdapter.getItem(WallFragment.this.data.wallListAdapter.getCount() - 1).DateCreated;
                            }
                            if (!WallFragment.this.data.wallListAdapter.isEmpty()) {
                                // setTechNews appends its news row asynchronously, so it lands
                                // after whatever rows exist when its response arrives.
                                setTechNews();
                                if (WallFragment.this.data.wallListAdapter.getItem(0).DateCreatedUTC != null) {
                                    globApp.setDateNewestPost(WallFragment.this.data.wallListAdapter.getItem(0).DateCreatedUTC);
                                }
                                globApp.setNewWallPosts(0);
                            } else {
                                // Empty wall: check that the logged-in profile is still reachable.
                                Map<String, String> opsLP = new LinkedHashMap<>();
                                opsLP.put("type", "1");
                                opsLP.put("pointedObject", Integer.toString(globApp.getUserLoggedInfo().Id));
                                opsLP.put("userLoggedInGuid", globApp.getUserLoggedInfo().GuidId.toString());
                                opsLP.put("loggedInUserCompany", "");
                                opsLP.put("loggedInUserProduct", "");
                                opsLP.put("loggedInUserCompanyGuid", "");
                                opsLP.put("loggedInUserProductGuid", "");
                                opsLP.put("ticket", globApp.getTicket());
                                opsLP.put("isProfilePage", "true");
                                // The success result is ignored. This request only matters when it
                                // fails, in which case the user is told and signed out 100 ms
                                // later through a Handler on the current thread's looper.
                                new LoadData(opsLP, true, activity).execute("GetUserLPData", UserLPData.class, new DataLoadedCallback<UserLPData>() {
                                    @Override
                                    public void onDataLoaded(UserLPData userNew, Response response) {
                                    }

                                    @Override
                                    public void onDataLoadingError() {
                                        Toast.makeText(activity, "Please check your Internet Connection and login", Toast.LENGTH_LONG).show();
                                        new Handler().postDelayed(() -> globApp.signOut(), 100L);
                                    }
                                }, activity);
                            }
                            // Both the empty and non-empty branches end here, so a restored holder
                            // is treated as initialized even when the wall was empty.
                            WallFragment.this.data.wallInitialized = true;
                            WallFragment.this.data.loading = false;
                        }
                    }

                    @Override
                    public void onDataLoadingError() {
                        // On failure wallInitialized stays false, so a later restore skips the
                        // restoration block and a later refresh installs the adapter itself.
                        wallListProgressBar.setVisibility(View.GONE);
                        Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                        WallFragment.this.data.loading = false;
                    }
                };
                loader.execute("GetWallItems", WallWrapper.class, wallCallback, activity);
            }
            // Has two jobs: it hides or shows the floating menu and new-post banner depending on
            // scroll direction, and it loads the next page when the user stops near the end.
            wallListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                private int visibleThreshold = 5;
                // Start of the 300 ms window during which further direction toggles are ignored.
                private long lastChangeTimeStamp = new Date().getTime();
                private int lastScrollState = SCROLL_STATE_IDLE;
                private int lastFirstVisibleItem = 0;
                private int oldTop = 0;

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    View firstChild = wallListView.getChildAt(0);
                    int top = firstChild == null ? 0 : firstChild.getTop();
                    long timeStamp = new Date().getTime();
                    // Only user-driven scrolls (touch or fling as the last state) toggle the
                    // buttons. Direction is taken from the first visible position, and from the
                    // first child's pixel top when that position is unchanged. For example,
                    // position 4 then 6 means scrolling down, so both are hidden; same position
                    // with top -10 then -4 means scrolling up, so both are shown. The timestamp
                    // moves only when a toggle is issued.
                    if (timeStamp > lastChangeTimeStamp + 300) {
                        if (lastScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                                || lastScrollState == SCROLL_STATE_FLING) {
                            if (lastFirstVisibleItem > firstVisibleItem) {
                                toggleWallPostingOptions(View.VISIBLE);
                                toggleNewWallPostingOptions(View.VISIBLE);
                                lastChangeTimeStamp = timeStamp;
                            } else if (lastFirstVisibleItem < firstVisibleItem) {
                                toggleWallPostingOptions(View.GONE);
                                toggleNewWallPostingOptions(View.GONE);
                                lastChangeTimeStamp = timeStamp;
                            } else {
                                if (top > oldTop) {
                                    toggleWallPostingOptions(View.VISIBLE);
                                    toggleNewWallPostingOptions(View.VISIBLE);
                                    lastChangeTimeStamp = timeStamp;
                                } else if (top < oldTop) {
                                    toggleWallPostingOptions(View.GONE);
                                    toggleNewWallPostingOptions(View.GONE);
                                    lastChangeTimeStamp = timeStamp;
                                }
                            }
                        }
                    }
                    // Updated on every callback, even inside the throttle window, so each
                    // comparison is against the previous callback and not against the last toggle.
                    oldTop = top;
                    lastFirstVisibleItem = firstVisibleItem;
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                    // Pauses image loading while the list moves and resumes it once idle.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        data.wallListAdapter.mImageLoader.resume();
                    } else {
                        data.wallListAdapter.mImageLoader.pause();
                    }

                    // Next page only when idle, not already loading, more pages expected, and the
                    // last visible position is within 5 of getCount(). getCount() includes the
                    // footer, so with 20 posts plus a footer (21) a request fires once the last
                    // visible position reaches 16.
                    if (scrollState == SCROLL_STATE_IDLE && !data.loading && data.hasMore && wallListView.getLastVisiblePosition() >= wallListView.getCount() - visibleThreshold) {
                        data.loading = true;
                        data.wallListAdapter.setFadeIn(false);
                        // The page number is advanced before the request and is what gets sent as
                        // pn. The date cursor goes along with it.
                        data.currentPage++;

                        Map<String, String> ops = new LinkedHashMap<>();
                        ops.put("dateLastPost", data.date);
                        ops.put("idWall", "");
                        ops.put("idPost", "");
                        ops.put("idQuestions", "");
                        ops.put("idSurvey", "");
                        ops.put("pointedType", "1");
                        ops.put("idPointed", Integer.toString(globApp.getUserLoggedInfo().Id));
                        ops.put("idTypeOfPost", "");
                        ops.put("globalFilterPost", "1");
                        ops.put("pointedGuid", globApp.getUserLoggedInfo().GuidId.toString());
                        // Unlike page 1, later pages ask for no profile info, and this callback
                        // never reads getUserLPData.
                        ops.put("returnProfileInfo", "false");
                        ops.put("solAnl", "");
                        ops.put("pn", Integer.toString(data.currentPage));
                        ops.put("ticket", globApp.getTicket());
                        LoadData loader = new LoadData(ops, false, activity);
                        loader.execute("GetWallItems", WallWrapper.class, new DataLoadedCallback<WallWrapper>() {
                            @Override
                            public void onDataLoaded(WallWrapper result, Response response) {
                                WallFragment.this.data.wallListAdapter.addAll(result.getListPosts());
                                // Each of pages 2 to 5 adds one extra row after its posts: user,
                                // company or product suggestions, then jobs. Page 6 and later add
                                // none.
                                switch (WallFragment.this.data.currentPage) {
                                    case 2:
                                        getSuggestions(SuggestionType.Users);
                                        break;
                                    case 3:
                                        getSuggestions(SuggestionType.Companies);
                                        break;
                                    case 4:
                                        getSuggestions(SuggestionType.Products);
                                        break;
                                    case 5:
                                        getJobSuggestions();
                                        break;
                                }
                                // Fade-in was turned off while rows were appended. It is turned
                                // back on from a posted runnable, which runs after the current
                                // message has been handled.
                                wallListView.post(()-> WallFragment.this.data.wallListAdapter.setFadeIn(true));

                                if (WallFragment.this.data.wallListAdapter.getCount() > 0) {
                                    WallFragment.this.data.date = WallFragment.this.data.wallListAdapter.getItem(WallFragment.this.data.wallListAdapter.getCount() - 1).DateCreated;
                                }
                                // An empty page ends paging: the footer is removed and hasMore
                                // blocks further requests.
                                if (result.getListPosts().size() == 0) {
                                    wallListView.removeFooterView(loadMoreFooter);
                                    WallFragment.this.data.hasMore = false;
                                }

                                WallFragment.this.data.loading = false;
                            }

                            @Override
                            public void onDataLoadingError() {
                                // Failure only releases the loading flag and restores fade-in.
                                // currentPage keeps its advanced value.
                                WallFragment.this.data.loading = false;
                                WallFragment.this.data.wallListAdapter.setFadeIn(true);
                            }
                        }, WallFragment.this.activity);
                    }
                    // Stored for onScroll, which uses it to tell user scrolls from layout changes.
                    lastScrollState = scrollState;
                }
            });

            // Feed refresh. It resets the cursor, page and flags before the request, so scroll
            // paging cannot start while the refresh is in flight.
            refreshListener = () -> {
                data.date = "";
                data.currentPage = 1;
                data.loading = true;
                data.hasMore = true;
                toggleWallPostingOptions(View.VISIBLE);
                Map<String, String> ops = new HashMap<>();
                ops.put("dateLastPost", "");
                ops.put("idWall", "");
                ops.put("idPost", "");
                ops.put("idQuestions", "");
                ops.put("idSurvey", "");
                ops.put("pointedType", "1");
                ops.put("idPointed", Integer.toString(globApp.getUserLoggedInfo().Id));
                ops.put("idTypeOfPost", "");
                ops.put("globalFilterPost", "1");
                ops.put("pointedGuid", globApp.getUserLoggedInfo().GuidId.toString());
                ops.put("returnProfileInfo", "true");
                ops.put("solAnl", "");
                ops.put("pn", "1");
                ops.put("ticket", globApp.getTicket());
                new LoadData(ops, true, activity).execute("GetWallItems", WallWrapper.class, new DataLoadedCallback<WallWrapper>() {
                    @Override
                    public void onDataLoaded(WallWrapper result, Response response) {
                        wallListProgressBar.setVisibility(View.GONE);
                        // The adapter is cleared before the deactivation check, so a deactivated
                        // account leaves an empty list.
                        WallFragment.this.data.wallListAdapter.clear();
                        if (result.getUserLPData().UserLoggedInfo.PointedObjectInfo.PointedUserInfo.Id.intValue() == 0) {
                            Toast.makeText(activity, "Your account was deactivated. To activate your account please visit www.community-portal.example", Toast.LENGTH_LONG).show();
                            globApp.signOut();
                        } else {
                            mapUserLoggedInfo(result.getUserLPData().UserLoggedInfo.PointedObjectInfo.PointedUserInfo);
                            List<WallListItem> listPosts = result.getListPosts();
                            // Removing and then re-adding the footer leaves exactly one load-more
                            // footer even if an earlier empty page had removed it. hasMore is set
                            // true whatever the number of posts returned.
                            wallListView.removeFooterView(loadMoreFooter);
                            WallFragment.this.data.hasMore = true;
                            if (wallListView.getFooterViewsCount() < 1) {
                                wallListView.addFooterView(loadMoreFooter, null, false);
                            }
                            // The cursor comes from the response list itself. setTechNews is
                            // started before the posts are added, but its row is appended only
                            // when its own response arrives.
                            if (listPosts.size() > 0) {
                                WallFragment.this.data.date = listPosts.get(listPosts.size() - 1).DateCreated;
                                setTechNews();
                            }
                            WallFragment.this.data.wallListAdapter.addAll(listPosts);
                            WallFragment.this.data.userLPData = result.getUserLPData();
                            WallFragment.this.data.loading = false;
                            swiperefresh.setRefreshing(false);
                            // Covers a feed whose first load failed: the first successful refresh
                            // binds the adapter and marks the holder initialized.
                            if (!WallFragment.this.data.wallInitialized) {
                                WallFragment.this.data.wallInitialized = true;
                                WallFragment.this.data.wallListAdapter.setSolApp(globApp);
                                wallListView.setAdapter(WallFragment.this.data.wallListAdapter);
                            }
                            if (WallFragment.this.data.wallListAdapter.getCount() > 0
                                    && WallFragment.this.data.wallListAdapter.getItem(0).DateCreatedUTC != null) {
                                globApp.setDateNewestPost(WallFragment.this.data.wallListAdapter.getItem(0).DateCreatedUTC);
                            }
                            globApp.setNewWallPosts(0);
                        }
                    }

                    @Override
                    public void onDataLoadingError() {
                        Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                        WallFragment.this.data.loading = false;
                        // The spinner is stopped 100 ms later through a Handler instead of right
                        // away.
                        new Handler().postDelayed(()->swiperefresh.setRefreshing(false), 100L);
                    }
                }, activity);
            };
            swiperefresh.setOnRefreshListener(refreshListener);

            FloatingActionButton btnPost = (FloatingActionButton) view.findViewById(R.id.btnPost);
            btnPost.setOnClickListener(v -> {
                Intent intent = new Intent(activity, PostingActivity.class);
                // Closes the menu with animation before the posting screen opens.
                wallPostOptions.close(true);
                // Started through the activity, so REQUEST_CODE_OPEN_POSTING_ACTIVITY is delivered
                // to the activity's result handler rather than to this fragment.
                activity.startActivityForResult(intent, MainActivity.REQUEST_CODE_OPEN_POSTING_ACTIVITY);
            });

            LinearLayout btnNewPost = (LinearLayout) view.findViewById(R.id.btnNewPost);
            // The new-posts banner hides itself, runs the feed refresh, jumps to the top and shows
            // the swipe spinner that the refresh callback later stops.
            btnNewPost.setOnClickListener(v -> {
                wallPostOptionsNew.setVisibility(View.GONE);
                refreshListener.onRefresh();
                scrollToTop();
                swiperefresh.setRefreshing(true);
            });

            FloatingActionButton btnPostPhoto = (FloatingActionButton) view.findViewById(R.id.btnPostPhoto);
            btnPostPhoto.setOnClickListener(v -> {
                // On Android 6.0 and later the storage permission is checked first and may prompt;
                // earlier versions open the media picker directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkForReadExternalStoragePermission();
                    wallPostOptions.close(true);
                } else {
                    addMedia();
                    wallPostOptions.close(true);
                }
            });

            FloatingActionButton btnCheckIn = (FloatingActionButton) view.findViewById(R.id.btnCheckIn);
            // Check-in always goes through the location check, whatever the API level.
            btnCheckIn.setOnClickListener(v -> {
                checkForLocationPermission();
                wallPostOptions.close(true);
            });

            FloatingActionButton btnLive = (FloatingActionButton) view.findViewById(R.id.btnLive);
            btnLive.setOnClickListener(v -> {
                // Only Android 6.0 and later check camera and microphone; earlier versions start
                // the live screen at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkForCameraAndMicrophonePermission();
                } else {
                    Intent intent = new Intent(activity, LiveBroadcastActivity.class);
                    startActivity(intent);
                }
                wallPostOptions.close(true);
            });

        } else {
            // Preview mode: no paging, no floating menu or banner, and an Up button in the action
            // bar.
            activity.setTitle("Post Preview");
            activity.unselectButtons();
            activity.getSupportActionBar().setLogo(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            wallPostOptions.setVisibility(View.GONE);
            wallPostOptionsNew.setVisibility(View.GONE);
            // The load-more footer is removed, so preview lists never page.
            wallListView.removeFooterView(loadMoreFooter);
            if (retained != null) {
                data = (DataToSave) retained;
                // A kept holder is shown as is, with only its first row flagged as a preview.
                if (data.wallListAdapter.getCount() > 0) {
                    data.wallListAdapter.getItem(0).isPostPreview = true;
                }
                if (data.userLPData != null) {
                    globApp.setUserLoggedInfo(data.userLPData.UserLoggedInfo);
                }
                wallListProgressBar.setVisibility(View.GONE);
                wallListView.setAdapter(data.wallListAdapter);
            } else {
                data = new DataToSave();
                data.wallListAdapter = new WallListAdapter(getActivity(), activity);
                // The preview holder uses the application's main profile data, so a later restore
                // can push it back with setUserLoggedInfo.
                data.userLPData = globApp.getUserMainInfo();
                // A wall item from the arguments is shown immediately, without a network request.
                if (dataWallItemSer != null) {
                    dataWallItem = dataWallItemSer;
                    dataWallItem.isPostPreview = true;
                    wallListProgressBar.setVisibility(View.GONE);
                    data.wallListAdapter.addAll(dataWallItem);
                    data.wallListAdapter.setSolApp(globApp);
                    wallListView.setAdapter(data.wallListAdapter);
                }
                data.wallListAdapter.setIsComment(isComment);
                // The CflDto path runs only when no wall item was supplied. It fetches the post by
                // its guid.
                if (dataWallItem == null && dataCflSer != null) {
                    dataCfl = (CflDto) dataCflSer;
                    UserLoggedInfo uInfo = globApp.getUserLoggedInfo();
                    // serializeNulls keeps null properties in the JSON. For example, a null
                    // Birthdate is sent as "BirthDate":null instead of being dropped.
                    Gson gson = new GsonBuilder().serializeNulls().create();

                    JsonObject solAnl = new JsonObject();
                    solAnl.addProperty("ParrentObjectId", "");
                    solAnl.addProperty("ParrentType", 0);
                    solAnl.addProperty("BirthDate", uInfo.Birthdate);
                    solAnl.addProperty("Gender", uInfo.IdGender);
                    solAnl.addProperty("Index", uInfo.ITIndex);
                    // The job title comes from Expirience when present, otherwise an empty string.
                    solAnl.addProperty("Job", uInfo.Expirience != null ? uInfo.Expirience.JobTitle : "");

                    JsonObject solGeo = new JsonObject();
                    solGeo.addProperty("latitude", "");
                    solGeo.addProperty("longitude", "");
                    solGeo.addProperty("city_name", "");
                    solGeo.addProperty("country_name", "");

                    Map<String, String> ops = new LinkedHashMap<>();
                    ops.put("solAnl", gson.toJson(solAnl));
                    ops.put("solGeo", gson.toJson(solGeo));
                    ops.put("idWall", "");
                    ops.put("idPost", dataCfl.idObjectGuid.toString());
                    ops.put("pointedType", Integer.toString(globApp.getPointedType()));
                    ops.put("idPointed", Integer.toString(globApp.getPointedId()));
                    ops.put("idQuestions", "");
                    ops.put("idSurvey", "");
                    ops.put("idTypeOfPost", "");
                    ops.put("dateLastPost", "");
                    ops.put("globalFilterPost", "1");
                    ops.put("pn", "1");
                    ops.put("ticket", globApp.getTicket());
                    LoadData loader = new LoadData(ops, false, activity);
                    // Declared with the raw DataLoadedCallback type and passed to execute that
                    // way.
                    DataLoadedCallback previewCallback = new DataLoadedCallback<WallWrapper>() {
                        @Override
                        public void onDataLoaded(WallWrapper result, Response response) {
                            wallListProgressBar.setVisibility(View.GONE);
                            // Only the first returned post is shown. An empty result shows the
                            // no-content footer instead.
                            if (result.getListPosts().size() > 0) {
                                WallListItem wli = result.getListPosts().get(0);
                                wli.isPostPreview = true;
                                WallFragment.this.data.wallListAdapter.addAll(wli);
                            } else {
                                wallListView.addFooterView(footerNoContent, null, false);
                            }
                            WallFragment.this.data.wallListAdapter.setSolApp(globApp);
                            wallListView.setAdapter(WallFragment.this.data.wallListAdapter);
                        }

                        @Override
                        public void onDataLoadingError() {
                            // On error the adapter is still bound, so the list shows whatever it
                            // holds (normally nothing) instead of staying unbound.
                            wallListProgressBar.setVisibility(View.GONE);
                            WallFragment.this.data.wallListAdapter.setSolApp(globApp);
                            wallListView.setAdapter(WallFragment.this.data.wallListAdapter);
                            Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                        }
                    };
                    loader.execute("GetListPostsForAndroidPreviewPost", WallWrapper.class, previewCallback, activity);
                }
            }
            // Preview refresh. It reloads the single post and clears the shared removed-items list
            // that the feed branch reads on restore.
            refreshListener = () -> {
                UserLoggedInfo uInfo = globApp.getUserLoggedInfo();
                Helper.clearWallListItemRemoved();
                Gson gson = new GsonBuilder().serializeNulls().create();

                JsonObject solAnl = new JsonObject();
                solAnl.addProperty("ParrentObjectId", "");
                solAnl.addProperty("ParrentType", 0);
                solAnl.addProperty("BirthDate", uInfo.Birthdate);
                solAnl.addProperty("Gender", uInfo.IdGender);
                solAnl.addProperty("Index", uInfo.ITIndex);
                solAnl.addProperty("Job", uInfo.Expirience != null ? uInfo.Expirience.JobTitle : "");

                JsonObject solGeo = new JsonObject();
                solGeo.addProperty("latitude", "");
                solGeo.addProperty("longitude", "");
                solGeo.addProperty("city_name", "");
                solGeo.addProperty("country_name", "");

                Map<String, String> ops = new LinkedHashMap<>();
                ops.put("solAnl", gson.toJson(solAnl));
                ops.put("solGeo", gson.toJson(solGeo));
                ops.put("idWall", "");
                // Uses the JSON item's IdPost when one exists, otherwise the CflDto guid captured
                // when the preview was built.
                ops.put("idPost", dataWallItem != null ? dataWallItem.IdPost.toString() : dataCfl.idObjectGuid.toString());
                ops.put("pointedType", Integer.toString(globApp.getPointedType()));
                ops.put("idPointed", Integer.toString(globApp.getPointedId()));
                ops.put("idQuestions", "");
                ops.put("idSurvey", "");
                ops.put("idTypeOfPost", "");
                ops.put("dateLastPost", "");
                ops.put("globalFilterPost", "1");
                ops.put("pn", "1");
                ops.put("ticket", globApp.getTicket());
                LoadData loader = new LoadData(ops, true, activity);
                loader.execute("GetListPostsForAndroidPreviewPost", WallWrapper.class, new DataLoadedCallback<WallWrapper>() {
                    @Override
                    public void onDataLoaded(WallWrapper result, Response response) {
                        // The no-content footer is removed first, so a successful refresh never
                        // shows it next to a post.
                        WallFragment.this.data.wallListAdapter.clear();
                        wallListView.removeFooterView(footerNoContent);
                        if (result.getListPosts().size() > 0) {
                            WallListItem wli = result.getListPosts().get(0);
                            wli.isPostPreview = true;
                            if (wli.GroupPostsMobile != null) {
                                // Keep only shared posts inside the grouped preview.
                                Iterator<WallListItem> iterator = wli.GroupPostsMobile.iterator();
                                while (iterator.hasNext()) {
                                    WallListItem groupPost = iterator.next();
                                    if (!groupPost.IsShare) {
                                        iterator.remove();
                                    }
                                }
                            }
                            WallFragment.this.data.wallListAdapter.addAll(wli);
                        } else {
                            wallListView.addFooterView(footerNoContent, null, false);
                        }
                        swiperefresh.setRefreshing(false);
                    }

                    @Override
                    public void onDataLoadingError() {
                        Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                        new Handler().postDelayed(()->swiperefresh.setRefreshing(false), 100L);
                    }
                }, activity);
            };
            swiperefresh.setOnRefreshListener(refreshListener);

        }
        // Logs the screen under the title set above, "News Feed" or "Post Preview".
        globApp.GALogScreen(activity.getTitle().toString());
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The bottom news-feed button always shows the floating menu, but refreshes only when the
        // application counts new posts. In preview mode refreshListener is the preview refresh.
        activity.setOnBtnNewFeedClickListener(()-> {
                    toggleWallPostingOptions(View.VISIBLE);
                    if (globApp.getNewWallPosts() > 0) {
                        refreshListener.onRefresh();
                        swiperefresh.setRefreshing(true);
                    }
                }
        );
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Opens the posting screen through the activity with the PhotoOptions extra set to 2, so the
     * result goes to the activity's result handler.
     */
    public void addMedia() {
        Intent intentCheck = new Intent(getActivity(), PostingActivity.class);
        intentCheck.putExtra("PhotoOptions", 2);
        activity.startActivityForResult(intentCheck, MainActivity.REQUEST_CODE_OPEN_POSTING_ACTIVITY);
    }

    /**
     * Fetches up to 10 random suggestions of the given type and, on success, appends one row whose
     * IdTypeOfPost code depends on the type and whose Suggestions holds the response. Failures are
     * silently ignored. The row goes to the end of the adapter, after any posts already there.
     */
    final void getSuggestions(SuggestionType type) {
        final Map<String, String> ops = new HashMap<>();
        ops.put("loggedInId", String.valueOf(globApp.getLoggedUserId()));
        ops.put("page", "1");
        ops.put("take", "10");
        ops.put("ticket", globApp.getTicket());
        ops.put("type", String.valueOf(type.getValue()));
        RestAPIFactory.getRestService().GetRandomSuggestions(ops, new Callback<SuggestionToConnectWrapperModel>() {
            @Override
            public void success(SuggestionToConnectWrapperModel suggestionToConnectWrapperModel, Response response) {
                WallListItem item = new WallListItem();
                switch (type) {
                    case Users:
                        item.IdTypeOfPost = 111;
                        break;
                    case Companies:
                        item.IdTypeOfPost = 112;
                        break;
                    case Products:
                        item.IdTypeOfPost = 113;
                        break;
                }
                item.Suggestions = suggestionToConnectWrapperModel;
                data.wallListAdapter.add(item);
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }

    /**
     * Fetches 10 random jobs and appends them as one row with type code 115, wrapped in a
     * suggestions model. Failures are silently ignored.
     */
    final void getJobSuggestions() {
        Map<String, String> ops = new HashMap<>();
        ops.put("no", "10");
        ops.put("ticket", globApp.getTicket());
        RestAPIFactory.getRestService().GetRandomJobs(ops, new Callback<List<JobDisDto>>() {
            @Override
            public void success(List<JobDisDto> jobDisDtos, Response response) {
                WallListItem item = new WallListItem();
                item.IdTypeOfPost = 115;
                SuggestionToConnectWrapperModel suggest = new SuggestionToConnectWrapperModel();
                suggest.JobsList = jobDisDtos;
                item.Suggestions = suggest;
                data.wallListAdapter.add(item);
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }

    /**
     * Opens the check-in screen right away if location is granted. Otherwise it may show a
     * rationale toast and then still asks, and onRequestPermissionsResult continues the flow.
     */
    private void checkForLocationPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Intent intentCheck = new Intent(getActivity(), CheckInActivity.class);
            activity.startActivityForResult(intentCheck, MainActivity.REQUEST_CODE_OPEN_POSTING_ACTIVITY);
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Toast.makeText(activity, "Location permission is required for this action!", Toast.LENGTH_LONG).show();
            }
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ASK_PERMISSIONS);
        }
    }

    /**
     * Same pattern for storage: add media if granted, otherwise optional rationale toast and a
     * request handled in onRequestPermissionsResult.
     */
    private void checkForReadExternalStoragePermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            addMedia();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(activity, "Read external storage permission is required to add photo/video in post.", Toast.LENGTH_LONG).show();
            }
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_READ_EXTERNAL_STORAGE);
        }
    }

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
            // One toast covers the rationale for either permission.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                Toast.makeText(getActivity(), "Microphone and camera permission is required to start livestream.", Toast.LENGTH_LONG).show();
            }

            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_CAMERA_MICROPHONE_PERMISSION);
        } else {
            Intent intent = new Intent(activity, LiveBroadcastActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            // An empty grantResults array (request interrupted) counts as a denial and shows the
            // toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intentCheck = new Intent(getActivity(), CheckInActivity.class);
                activity.startActivityForResult(intentCheck, MainActivity.REQUEST_CODE_OPEN_POSTING_ACTIVITY);
            } else {
                Toast.makeText(activity, "Location permission has not been granted, can not make \"checkin\" post!", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == REQUEST_CODE_READ_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                addMedia();
            } else {
                Toast.makeText(activity, "Read external storage permission has not been granted, can not add photo/video in post!!", Toast.LENGTH_SHORT).show();
            }

        } else if(requestCode == REQUEST_CAMERA_MICROPHONE_PERMISSION) {
            // Both permissions default to granted, so one that was not part of the request
            // (already held) still counts. For example, requesting only CAMERA and getting it
            // granted starts the stream. An empty result array does nothing at all, with no toast.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(activity, LiveBroadcastActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "Open camera and\\or microphone permission has not been granted, can not start live streaming!", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The value of each constant is sent as the "type" parameter of the random-suggestions
     * request.
     */
    public static enum SuggestionType{
        Users(1),Companies(2),Products(3);
        int value;

        SuggestionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Reselects the news-feed button and brings the floating menu back each time the fragment
     * resumes.
     */
    @Override
    public void onResume() {
        activity.selectButton(activity.btnNewsFeed, false);
        toggleWallPostingOptions(View.VISIBLE);
        super.onResume();
    }

    /**
     * Animates only when the visibility would change. VISIBLE is applied when the slide-in starts
     * and GONE when the slide-out ends, so the menu stays on screen while it animates out.
     */
    final void toggleWallPostingOptions(int visible) {
        Animation anim;
        if (visible == View.VISIBLE) {
            anim = AnimationUtils.loadAnimation(activity, R.anim.slide_in);
        } else {
            anim = AnimationUtils.loadAnimation(activity, R.anim.slide_out);
        }
        if (wallPostOptions.getVisibility() != visible) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (visible == View.VISIBLE) {
                        wallPostOptions.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (visible == View.GONE) {
                        wallPostOptions.setVisibility(View.GONE);
                    }
                }
            });
            wallPostOptions.startAnimation(anim);
        }
    }

    /**
     * The banner appears only when the application counts new posts, and shows that count. Showing
     * moves it down by its own height and hiding moves it back to 0 before setting it GONE. With
     * no new posts it is hidden at once, whatever was asked.
     */
    final void toggleNewWallPostingOptions(int visible) {
        if (globApp.getNewWallPosts() > 0) {
            txtNewPost.setText(String.valueOf(globApp.getNewWallPosts()));
            if (visible == View.VISIBLE) {
                wallPostOptionsNew.animate().translationY(wallPostOptionsNew.getHeight())
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                wallPostOptionsNew.setVisibility(View.VISIBLE);
                            }
                        });
            } else {
                wallPostOptionsNew.animate().translationY(0)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                wallPostOptionsNew.setVisibility(View.GONE);
                            }
                        });
            }
        } else {
            wallPostOptionsNew.setVisibility(View.GONE);
        }
    }

    /**
     * Requests 10 random news items for the logged-in user and, on success, appends them as one
     * row with type code 116. dateCreated is sent as the literal text "null". Failures are
     * silently ignored.
     */
    public void setTechNews() {
        Map<String, String> ops = new HashMap<String, String>();
        ops.put("ticket", globApp.getTicket());
        ops.put("NoOfTechNews", "10");
        ops.put("dateCreated", "null");
        ops.put("type", "1");
        ops.put("idUser", String.valueOf(globApp.getLoggedUserId()));
        RestAPIFactory.getRestService().GetRandomNews(ops, new Callback<WallNewsList>() {
            @Override
            public void success(WallNewsList wallNewses, Response response) {
                WallListItem item = new WallListItem();
                item.IdTypeOfPost = 116;
                item.WallNewsList = wallNewses;
                data.wallListAdapter.add(item);
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }

    /**
     * Inner class, so each holder also keeps a reference to the fragment that created it.
     * currentPage and date act as the paging cursor, and loading/hasMore gate the scroll listener.
     */
    public class DataToSave {
        int currentPage = 1;
        String date = "";
        boolean hasMore;
        boolean loading;
        List<WallNews> trendingItems;
        WallListAdapter wallListAdapter;
        UserLPData userLPData;
        boolean wallInitialized = false;
    }

    /**
     * A plain method of this class, not a framework callback. onCreateView calls it to get the
     * current holder.
     */
    public Object onRetainNonConfigurationInstance() {
        return data;
    }

    /**
     * Two-step flow. The id "progressBar" puts a placeholder at the top and disables the floating
     * menu. Any other id loads that post and puts it at the top in place of the placeholder.
     */
    public void AddNewPostOnWall(String IdPost) {
        if (!"progressBar".equals(IdPost)) {
            data.loading = true;
            Map<String, String> ops = new HashMap<>();
            ops.put("dateLastPost", "");
            ops.put("idWall", "");
            ops.put("idPost", IdPost);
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
            LoadData loader = new LoadData(ops, false, activity);
            DataLoadedCallback<WallWrapper> callback = new DataLoadedCallback<WallWrapper>() {
                @Override
                public void onDataLoaded(WallWrapper result, Response response) {
                    if (progressbarItem != null) {
                        WallFragment.this.data.wallListAdapter.remove(progressbarItem);
                    }
                    // Only the first returned post is used. It goes to position 0, above every
                    // existing row.
                    WallFragment.this.data.wallListAdapter.insert(result.getListPosts().get(0), 0);
                    WallFragment.this.data.loading = false;
                    wallPostOptions.setEnabled(true);
                }

                @Override
                public void onDataLoadingError() {
                    // On failure the placeholder is removed, the menu is re-enabled and loading is
                    // released.
                    removeProgressBarItem();
                    wallListProgressBar.setVisibility(View.GONE);
                    Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                    WallFragment.this.data.loading = false;
                    wallPostOptions.setEnabled(true);
                }
            };
            loader.execute("GetWallItems", WallWrapper.class, callback, activity);

        } else {
            scrollToTop();
            wallPostOptions.setEnabled(false);
            // Placeholder row shown at the top while the new post is uploaded.
            progressbarItem = new WallListItem();
            progressbarItem.IdTypeOfPost = -1;
            data.wallListAdapter.insert(progressbarItem, 0);
            // No request is sent for the placeholder step, so loading is released at once.
            data.loading = false;
        }
    }

    /**
     * Does nothing when no placeholder was ever created. progressbarItem keeps its value after
     * removal.
     */
    public void removeProgressBarItem() {
        if (progressbarItem != null) {
            data.wallListAdapter.remove(progressbarItem);
            data.wallListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the row that Helper marks as being edited, then refreshes the list.
     */
    public void removePostOnWall() {
        data.wallListAdapter.remove(Helper.getWallListItemEdit());
        data.wallListAdapter.notifyDataSetChanged();
    }

    /**
     * Posted so the selection is applied after any pending layout, for example right after a
     * refresh clears and refills the adapter.
     */
    public void scrollToTop() {
        if (wallListView != null) {
            wallListView.post(() -> wallListView.setSelection(0));
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean handled = true;
        if (wallPostOptions.isOpened()) {
            wallPostOptions.close(true);
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Copies the fields of the server profile into the application's main user info, then stores
     * both that object and its UserLoggedInfo back in the application. Does nothing when the
     * application holds no main info yet.
     */
    public void mapUserLoggedInfo(PointedUserInfo dbLoggedInfo) {
        UserLPData user = globApp.getUserMainInfo();
        if (user != null) {
            user.UserLoggedInfo.Id = dbLoggedInfo.Id;
            user.UserLoggedInfo.GuidId = dbLoggedInfo.GuidId;
            user.UserLoggedInfo.FullName = dbLoggedInfo.FullName;
            user.UserLoggedInfo.FirstName = dbLoggedInfo.FirstName;
            user.UserLoggedInfo.LastName = dbLoggedInfo.LastName;
            user.UserLoggedInfo.MiddleName = dbLoggedInfo.MiddleName;
            user.UserLoggedInfo.ProfilePicture = dbLoggedInfo.ProfilePicture;
            user.UserLoggedInfo.CoverImage = dbLoggedInfo.CoverImage;
            user.UserLoggedInfo.EducationTitle = dbLoggedInfo.EducationTitle;
            user.UserLoggedInfo.Expirience = dbLoggedInfo.Expirience;
            user.UserLoggedInfo.ITIndex = dbLoggedInfo.ITIndex;
            user.UserLoggedInfo.PieIndex = dbLoggedInfo.PieIndex;
            user.UserLoggedInfo.FriendlyUrl = dbLoggedInfo.FriendlyURL;
            user.UserLoggedInfo.PointedObjectInfo.PointedUserInfo = dbLoggedInfo;
            globApp.setUserMainInfo(user);
            globApp.setUserLoggedInfo(user.UserLoggedInfo);
        }
    }
}
