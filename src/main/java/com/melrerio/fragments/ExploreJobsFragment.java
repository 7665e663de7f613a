/*
 * Shows a paged, scrollable list of jobs fetched from a REST service, with pull-to-refresh and a
 * tap that opens a preview of the chosen job. onCreateView builds or reuses the DataToSave state
 * and wires the list, scroll, refresh and click listeners; on a fresh start it asks ExploreJobs
 * for the first page. ExploreJobs posts the page request. Its callback appends the results,
 * removes the load-more footer after a short page and clears data.loading, which gates the next
 * scroll-triggered page. requestSerial is bumped for each request, so only the reply to the latest
 * one changes state. onAttach must run first, since onCreateView uses the activity it stores.
 */
package com.melrerio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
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
import com.melrerio.adapters.ExploreJobsListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.network.NetworkUtil;
import com.elrelix.models.ExploreJobsRet;
import com.elrelix.models.ExploreJobsWrapper;
import com.elrelix.models.PostValuesJobs;
import com.elrelix.models.PreviewPageData;
import com.elrelix.models.userinfo.UserLoggedInfo;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls2;

import java.util.UUID;

import pl.droidsonroids.gif.GifImageView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ExploreJobsFragment extends Fragment {

    protected GifImageView progressBar;
    protected SwipeRefreshLayout swiperefresh;
    protected MelrerioApplication globApp = null;
    protected MainActivity activity;
    protected ListView explorejobslv;
    protected DataToSave data;
    /**
     * One-based page number sent as PageIndex. The scroll listener raises it and refresh resets it
     * to 1; a failed or unsent page request lowers it again.
     */
    protected int pageIndex = 1;
    /**
     * Rows asked for per page. The reply handler compares against the literal 20, so a short page
     * means no more data only while the two agree.
     */
    protected int pageSize = 20;
    protected View footer;
    /**
     * Number of the latest request sent or cancelled. Each callback captures its own value and
     * ignores its reply once this has moved on.
     */
    private int requestSerial;

    /**
     * State kept across view recreation. onRetainNonConfigurationInstance hands back this same
     * object, so the adapter and its rows outlive the view for as long as the fragment instance
     * lives.
     */
    private class DataToSave {

        ExploreJobsListAdapter exploreJobsListAdapter;
        UserLoggedInfo userLoggedInfo;
        int currentPage = 1;
        /**
         * True while a page request is outstanding; the scroll listener starts no new page while
         * it is set.
         */
        boolean loading;
        /**
         * Cleared once a reply brings fewer than 20 items; after that, scrolling requests nothing.
         */
        boolean hasMore;
        /**
         * Set by the first reply, even one whose HasSucceed is false; it decides whether a rebuilt
         * view may reuse the adapter.
         */
        boolean hasLoaded = false;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_explore_jobs, container, false);

        // Returns the data field, which is null on the first creation of this instance and
        // non-null when the view is rebuilt for the same instance.
        Object configObj = this.onRetainNonConfigurationInstance();

        globApp = (MelrerioApplication) getActivity().getApplication();

        if (configObj != null) {

            data = (DataToSave)configObj;
            // The saved login info is pushed back into the application object.
            globApp.setUserLoggedInfo(data.userLoggedInfo);
            data.loading = false;

        } else {

            data = new DataToSave();
            data.userLoggedInfo = globApp.getUserLoggedInfo();
            // A fresh state starts as loading because a request is sent further down.
            data.loading = true;
            data.hasMore = true;

        }

        // activity is set only in onAttach when the host is a MainActivity; otherwise this call
        // throws NullPointerException.
        activity.setTitle("Explore Jobs");

        TextView actionBartitleView = activity.getActionBarTitleView();
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.enter_from_right);
        actionBartitleView.startAnimation(animation);

        progressBar = (GifImageView)view.findViewById(R.id.progressBar);
        swiperefresh = (SwipeRefreshLayout)view.findViewById(R.id.swiperefresh);
        explorejobslv = (ListView)view.findViewById(R.id.explorejobslv);
        swiperefresh.setColorSchemeResources(R.color.light_blue);

        footer = inflater.inflate(R.layout.listitem_loadmore, null);
        // The footer is added before any setAdapter call, because older ListView versions wrap the
        // adapter for footers only then. It is removed again once no further page exists.
        explorejobslv.addFooterView(footer);

        // The adapter is reused only if a reply has arrived. If the view was rebuilt before the
        // first reply, a new adapter and request replace the pending one, and requestSerial drops
        // the old reply.
        if (configObj != null && data.hasLoaded) {

            explorejobslv.setAdapter(data.exploreJobsListAdapter);
            // Navigation is pointed at the current host activity.
            data.exploreJobsListAdapter.setNavigator(activity);
            progressBar.setVisibility(View.GONE);

            if (!data.hasMore) {

                explorejobslv.removeFooterView(footer);

                // The empty text appears only when paging has ended with zero rows.
                if (data.exploreJobsListAdapter.getCount() == 0)
                {
                    view.findViewById(R.id.txtEmpty).setVisibility(View.VISIBLE);
                }
            }

        } else {

            progressBar.setVisibility(View.VISIBLE);
            data.loading = true;
            data.exploreJobsListAdapter = new ExploreJobsListAdapter(activity);
            data.exploreJobsListAdapter.setSolApp(globApp);
            data.exploreJobsListAdapter.setNavigator(activity);
            explorejobslv.setAdapter(data.exploreJobsListAdapter);
            // data.loading is already true, so the scroll listener cannot start a second request
            // while this one runs.
            ExploreJobs(false, null);
        }

        explorejobslv.setOnScrollListener(new AbsListView.OnScrollListener() {
                                              @Override
                                              public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                                              }

                                              @Override
                                              public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                                                  // ListView.getCount includes the footer. With 20
                                                  // rows plus the footer the count is 21, so the next
                                                  // page starts once the last visible position is 11
                                                  // or more.
                                                  if (scrollState == SCROLL_STATE_IDLE && !data.loading
                                                          && explorejobslv.getLastVisiblePosition() >= explorejobslv.getCount() - 10
                                                          && data.hasMore) {

                                                      data.loading = true;
                                                      // The page number advances before the request; the
                                                      // failure and offline paths step it back.
                                                      pageIndex++;
                                                      // Removed first, as a full page keeps it, so
                                                      // the list never holds the footer twice.
                                                      explorejobslv.removeFooterView(footer);
                                                      explorejobslv.addFooterView(footer);
                                                      ExploreJobs(false, null);

                                                  }
                                              }
                                          }
        );

        // Refresh does not check data.loading. A request already in flight is superseded because
        // its serial no longer matches, and the success handler clears the old rows while the
        // spinner shows.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                data.hasMore = true;
                data.loading = true;
                pageIndex = 1;
                ExploreJobs(false, null);
            }
        });

        explorejobslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The footer sits at the adapter's count, for example position 20 with 20 rows, so
                // taps on it are ignored.
                if (position >= data.exploreJobsListAdapter.getCount()) {
                    return;
                }

                ExploreJobsRet exploreJobsRet = data.exploreJobsListAdapter.getItem(position);

                //send to preview
                PreviewPageData previewPageData = new PreviewPageData();
                previewPageData.Type = 3;
                // UUID.fromString throws IllegalArgumentException if GuidId is not in UUID form.
                previewPageData.IdGuid = UUID.fromString(exploreJobsRet.GuidId);
                previewPageData.companyPhoto = exploreJobsRet.JobOwnerPicture;
                previewPageData.companyLocation = exploreJobsRet.LocationDescription;

                activity.navigateToPreview(previewPageData);
            }
        });

        // Runs for both branches, so a reused adapter also redraws into the new list.
        data.exploreJobsListAdapter.notifyDataSetChanged();

        // The activity's current title is logged as the screen name.
        globApp.GALogScreen(getActivity().getTitle().toString());

        return view;
    }

    /**
     * A request is sent only when the device is online and justToCache is false. When offline, the
     * loading state is cleared at once. When justToCache is true, no callback runs and
     * data.loading stays as the caller set it.
     */
    public void ExploreJobs(boolean justToCache, String cacheID) {

        ServiceCalls2 sc = RestAPIFactory.getRestService2();
        // Each request carries an empty search and no filters; only the page index and size vary.
        PostValuesJobs postValuesJobs = new PostValuesJobs();
        postValuesJobs.SearchValue ="";
        postValuesJobs.Location ="";
        postValuesJobs.Location1 =null;
        postValuesJobs.JobType =null;
        postValuesJobs.JobSkills =null;
        postValuesJobs.Company =null;
        postValuesJobs.IsInitCall =0;
        postValuesJobs.PageIndex = pageIndex;
        postValuesJobs.PageSize = pageSize;

        Log.d("exploreJobs", Long.toString(System.currentTimeMillis()/1000));

        if (NetworkUtil.getInternetStatus(getActivity()) && !justToCache) {

            // The serial is taken before sending, so the callback can tell whether a newer request
            // or an offline attempt has come since.
            final int serial = ++requestSerial;

            try {

                sc.ExploreJobs("Basic " + globApp.getTicket(), postValuesJobs, new Callback<ExploreJobsWrapper>() {
                    @Override
                    public void success(ExploreJobsWrapper exploreJobsWrapper, Response response) {

                        Log.d("exploreJobs", Long.toString(System.currentTimeMillis()/1000));

                        // A reply to a request that a later one replaced is dropped.
                        if (serial != requestSerial) {
                            return;
                        }

                        // A showing refresh spinner means this reply is page 1, so the old rows
                        // are cleared before the new ones are added.
                        if(swiperefresh.isRefreshing()) {
                            data.exploreJobsListAdapter.clear();
                        }

                        if (exploreJobsWrapper.HasSucceed)
                        {
                            progressBar.setVisibility(View.GONE);
                            data.exploreJobsListAdapter.addAll(exploreJobsWrapper.Result.Items);
                            data.exploreJobsListAdapter.notifyDataSetChanged();
                        }

                        // Marked as loaded even when HasSucceed is false, so a rebuilt view reuses
                        // the adapter either way.
                        data.hasLoaded = true;

                        // A page shorter than 20 ends paging. With 7 items the footer is removed
                        // and hasMore goes false, so scrolling sends nothing more.
                        if(exploreJobsWrapper.Result.Items.size() < 20) {

                            explorejobslv.removeFooterView(footer);
                            data.hasMore = false;

                            if (exploreJobsWrapper.Result.Items.size() == 0)
                            {
                                // getView returns null once the view is destroyed, so the empty
                                // text is set only while the view exists.
                                if (getView() != null) {
                                    getView().findViewById(R.id.txtEmpty).setVisibility(View.VISIBLE);
                                }
                            }

                        }

                        data.loading = false;
                        swiperefresh.setRefreshing(false);
                    }

                    @Override
                    public void failure(RetrofitError error) {

                        Log.d("exploreJobs", Long.toString(System.currentTimeMillis()));
                        if (serial != requestSerial) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        // The adapter is set again here, so the list is bound to it even after a
                        // failed first request.
                        explorejobslv.setAdapter(data.exploreJobsListAdapter);
                        explorejobslv.removeFooterView(footer);

                        Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                        // Going back one page lets the retry ask for the same page.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        data.loading = false;
                        swiperefresh.setRefreshing(false);
                    }
                });
            }
            catch ( RetrofitError e) {
            }

        } else if (!justToCache) {

            // Offline: nothing is sent, so the state set for this request is undone here.
            requestSerial++;
            progressBar.setVisibility(View.GONE);
            explorejobslv.removeFooterView(footer);
            swiperefresh.setRefreshing(false);
            if (pageIndex > 1) {
                pageIndex--;
            }
            data.loading = false;
        }
    }

    /**
     * Only a MainActivity host is kept; onCreateView calls its methods.
     */
    @Override
    public void onAttach(Context con) {

        super.onAttach(con);

        if (con instanceof MainActivity) {

            activity = (MainActivity) con;
        }

    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Returns the live state object itself. onCreateView takes a non-null result to mean the view
     * is being rebuilt from existing state.
     */
    public Object onRetainNonConfigurationInstance() {

        return data;
    }

}
