/*
 * Shows the followers or followings of the currently pointed user in a paged list, with
 * pull-to-refresh and a tap that opens a user's wall. The "type" argument picks the list, "1" for
 * following and anything else for followers, and is sent on as typeSearch. The first load, the
 * scroll-triggered next page and the refresh each send a GetFollowers call through LoadData. All
 * three share the DataToSave flags: loading blocks overlapping requests, hasMore stops paging
 * after a short page and currentPage counts pages asked for.
 */
package com.melrerio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerio.activities.MainActivity;
import com.melrerio.adapters.FollowerListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.FollowerListItem;
import com.elrelix.models.FollowerWrapper;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

public class FollowerFragment extends Fragment {

    protected GifImageView progressBarce;
    protected SwipeRefreshLayout swiperefresh;
    protected MelrerioApplication globApp = null;
    protected ListView followerLv;
    protected DataToSave data;
    /**
     * Read from the "type" argument; if the arguments or that key are missing, the equals calls
     * below throw NullPointerException.
     */
    protected String type;

    /**
     * Kept across view recreation, because onRetainNonConfigurationInstance returns this same
     * object to onCreateView.
     */
    private class DataToSave {

        FollowerListAdapter followerAdapter;
        UserLoggedInfo userLoggedInfo;
        /**
         * Last page requested, starting at 1; the scroll path raises it and the refresh resets it.
         */
        int currentPage = 1;
        boolean loading;
        boolean hasMore;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_followers, container, false);

        // Null on the first creation of this instance; non-null when the view is rebuilt for the
        // same instance.
        Object configObj = this.onRetainNonConfigurationInstance();

        globApp = (MelrerioApplication) getActivity().getApplication();
        type = getArguments().getString("type");

        if (configObj != null) {

            data = (DataToSave)configObj;
            globApp.setUserLoggedInfo(data.userLoggedInfo);
            data.loading = false;

        } else {

            data = new DataToSave();
            data.userLoggedInfo = globApp.getUserLoggedInfo();
            data.loading = true;
            data.hasMore = true;

        }

        // The title says "Your" only when the pointed type is 1 and the pointed id equals the
        // logged user's. The ids are compared as int values, not as Integer objects.
        if(globApp.getPointedType() == 1 && globApp.getPointedId().intValue() == data.userLoggedInfo.Id.intValue())
        {
            if(type.equals("1"))
                getActivity().setTitle("Your Following");
            else
                getActivity().setTitle("Your Followers");

        }
        else
        {
            if(type.equals("1"))
                getActivity().setTitle(globApp.getPointedFullName() + "'s Following");
            else
                getActivity().setTitle(globApp.getPointedFullName() + "'s Followers");
        }


        // The activity is cast to MainActivity, so any other host throws ClassCastException here.
        TextView actionBartitleView = ((MainActivity)getActivity()).getActionBarTitleView();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_right);
        actionBartitleView.startAnimation(animation);

        progressBarce = (GifImageView)view.findViewById(R.id.progressBar);
        swiperefresh = (SwipeRefreshLayout)view.findViewById(R.id.swiperefresh);
        followerLv = (ListView)view.findViewById(R.id.wallListView);
        swiperefresh.setColorSchemeResources(R.color.light_blue);
        final View footer = inflater.inflate(R.layout.listitem_loadmore, null);

        // Added as not selectable and before any adapter is set, so the footer takes no clicks and
        // can be removed later.
        followerLv.addFooterView(footer, null, false);

        followerLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                // Image loading pauses while the list moves and resumes when it stops.
                if (scrollState == SCROLL_STATE_IDLE) {
                    data.followerAdapter.mImageLoader.resume();
                }else{
                    data.followerAdapter.mImageLoader.pause();
                }

                // Counts include the footer. With 40 rows plus the footer the count is 41, so the
                // next page starts once position 31 or later is visible.
                if (scrollState == SCROLL_STATE_IDLE && !data.loading
                        && followerLv.getLastVisiblePosition() >= followerLv.getCount() - 10
                        && data.hasMore) {

                    data.loading = true;
                    // Fade-in is off while rows are appended. It is turned back on from a posted
                    // Runnable, which runs only after the work already queued on the UI thread.
                    data.followerAdapter.setFadeIn(false);
                    data.currentPage++;
                    // Each of the three request paths builds the same keys; only currentPage
                    // differs.
                    Map<String, String> ops = new LinkedHashMap<String, String>();
                    ops.put("pointedGuid", globApp.getPointedGuid().toString());
                    ops.put("pointedInt", globApp.getPointedId().toString());
                    ops.put("pointedType", Integer.toString(globApp.getPointedType()));
                    ops.put("typeSearch", type);
                    ops.put("numberOfResults", "20");
                    ops.put("SearchCriteria", "");
                    ops.put("ticket", globApp.getTicket());
                    ops.put("currentPage", Integer.toString(data.currentPage));

                    new LoadData<FollowerWrapper>(ops, false, (ActionBarActivity) getActivity()).execute("GetFollowers", FollowerWrapper.class, new DataLoadedCallback<FollowerWrapper>() {
                        @Override
                        public void onDataLoaded(FollowerWrapper result, Response response) {

                            data.followerAdapter.addAll(result.getListFollowersForUser());

                            followerLv.post(new Runnable() {
                                @Override
                                public void run() {

                                    data.followerAdapter.setFadeIn(true);
                                }
                            });

                            // Fewer than 20 ends paging. For example, 13 rows set hasMore false
                            // and remove the footer, so scrolling stops requesting.
                            if( result.getListFollowersForUser().size() < 20) {

                                data.hasMore = false;
                                followerLv.removeFooterView(footer);
                            }

                            data.loading = false;
                        }

                        @Override
                        public void onDataLoadingError() {

                            // The page number steps back, so the next scroll retries the same
                            // page.
                            data.currentPage--;
                            data.loading = false;
                            data.followerAdapter.setFadeIn(true);
                        }
                    }, getActivity());
                }
            }
        });

        swiperefresh.setOnRefreshListener (
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // A refresh is not started while another request is still loading.
                        if (data.loading) {
                            swiperefresh.setRefreshing(false);
                            return;
                        }
                        // Saved so a failed refresh can restore the count. After scrolling to page
                        // 3, a failed refresh puts back 3, and the next scroll asks for page 4.
                        final int previousPage = data.currentPage;
                        data.currentPage = 1;
                        data.hasMore = true;
                        data.loading = true;

                        Map<String, String> ops = new LinkedHashMap<String, String>();
                        ops.put("pointedGuid", globApp.getPointedGuid().toString());
                        ops.put("pointedInt", globApp.getPointedId().toString());
                        ops.put("pointedType", Integer.toString(globApp.getPointedType()));
                        ops.put("typeSearch", type);
                        ops.put("numberOfResults", "20");
                        ops.put("SearchCriteria", "");
                        ops.put("ticket", globApp.getTicket());
                        ops.put("currentPage", "1");

                        new LoadData<FollowerWrapper>(ops, true, (ActionBarActivity) getActivity()).execute("GetFollowers", FollowerWrapper.class, new DataLoadedCallback<FollowerWrapper>() {
                            @Override
                            public void onDataLoaded(FollowerWrapper followWrapper, Response response) {

                                progressBarce.setVisibility(View.GONE);
                                // Rows are replaced only when page 1 arrives, so a failed refresh
                                // keeps the old list.
                                data.followerAdapter.clear();
                                data.followerAdapter.addAll(followWrapper.getListFollowersForUser());
                                // The footer is removed first and added back only for a full page,
                                // so it never appears twice.
                                followerLv.removeFooterView(footer);
                                // Hides an empty text left over from an earlier empty result.
                                view.findViewById(R.id.txtEmpty).setVisibility(View.GONE);

                                if( followWrapper.getListFollowersForUser().size() < 20) {

                                    data.hasMore = false;

                                    if (followWrapper.getListFollowersForUser().size() == 0)
                                    {
                                        view.findViewById(R.id.txtEmpty).setVisibility(View.VISIBLE);
                                    }

                                }else{
                                    followerLv.addFooterView(footer, null, false);
                                }

                                data.loading = false;
                                swiperefresh.setRefreshing(false);
                            }

                            @Override
                            public void onDataLoadingError() {

                                // The toast is skipped when the fragment is no longer attached.
                                if (getActivity() != null)
                                    Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                                data.currentPage = previousPage;
                                data.loading = false;
                                // The spinner stops 100 ms later, through a Handler bound to the
                                // thread that runs this callback.
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        swiperefresh.setRefreshing(false);
                                    }
                                }, 100);
                            }
                        }, getActivity());
                    }
                }
        );

        // Any retained state is reused as it is, with loading cleared.
        if (configObj != null) {

            followerLv.setAdapter(data.followerAdapter);
            progressBarce.setVisibility(View.GONE);
            data.loading = false;

            if (!data.hasMore) {

                followerLv.removeFooterView(footer);

                if (data.followerAdapter.getCount() == 0)
                {
                    TextView emptyTxtView =  (TextView)view.findViewById(R.id.txtEmpty);
                    emptyTxtView.setVisibility(View.VISIBLE);
                }
            }

        } else {

            // The list gets its adapter only in the reply callbacks, so it has none until the
            // first request ends.
            data.loading = true;
            data.followerAdapter = new FollowerListAdapter(getActivity());
            data.followerAdapter.setSolApp(globApp);

            Map<String, String> ops = new LinkedHashMap<>();
            ops.put("pointedGuid", globApp.getPointedGuid().toString());
            ops.put("pointedInt", globApp.getPointedId().toString());
            ops.put("pointedType", Integer.toString(globApp.getPointedType()));
            ops.put("typeSearch", type);
            ops.put("numberOfResults", "20");
            ops.put("SearchCriteria", "");
            ops.put("ticket", globApp.getTicket());
            ops.put("currentPage", "1");

            new LoadData<FollowerWrapper>(ops, false, (ActionBarActivity) getActivity()).execute("GetFollowers", FollowerWrapper.class, new DataLoadedCallback<FollowerWrapper>() {
                @Override
                public void onDataLoaded(FollowerWrapper result, Response response) {

                    progressBarce.setVisibility(View.GONE);
                    data.followerAdapter.addAll(result.getListFollowersForUser());
                    // The adapter is set after the rows are added, so the list shows the first
                    // page at once.
                    followerLv.setAdapter(data.followerAdapter);

                    if( result.getListFollowersForUser().size() < 20) {

                        followerLv.removeFooterView(footer);
                        data.hasMore = false;

                        if (result.getListFollowersForUser().size() == 0) {
                            TextView emptyTxtView = (TextView)view.findViewById(R.id.txtEmpty);
                            emptyTxtView.setVisibility(View.VISIBLE);
                        }

                    }

                    data.loading = false;
                }

                @Override
                public void onDataLoadingError() {

                    progressBarce.setVisibility(View.GONE);
                    // It is set here too, so the list has an adapter after a failed first load;
                    // the footer is removed so no loading row remains.
                    followerLv.setAdapter(data.followerAdapter);
                    followerLv.removeFooterView(footer);
                    Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                    data.loading = false;

                }
            }, getActivity());
        }


        followerLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int position, long id) {

                // The footer was added as not selectable, so clicks reach this point only for
                // adapter rows.
                FollowerListItem item = data.followerAdapter.getItem(position);

                // Tapping the logged user's own row does nothing.
                if(item.ulid != globApp.getUserLoggedInfo().Id.intValue()) {

                    // Stores the tapped user as the pointed one with type 1, the value the title
                    // check above compares against.
                    globApp.setPointedShortInfo(1, item.pid, item.up, item.ufn);

                    // Both outcomes of the follow check navigate to the pointed wall.
                    if(item.isf==1 || item.fs)
                    {
                        ((MainActivity)getActivity()).navigate(MainActivityNavigation.wall_pointed_fragment);
                    }
                    else
                    {
                        ((MainActivity)getActivity()).navigate(MainActivityNavigation.wall_pointed_fragment);
                    }
                }

            }

        });

        // The activity's current title is logged as the screen name.
        globApp.GALogScreen(getActivity().getTitle().toString());

        return view;

    }

    /**
     * Returns the live state object itself. A non-null result makes onCreateView rebuild from
     * existing state instead of loading anew.
     */
    public Object onRetainNonConfigurationInstance() {

        return data;
    }
}
