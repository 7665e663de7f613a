/*
 * Loads job listings for the pointed wall in pages, using a REST client built once per instance,
 * and shows them through a ListView adapter. getExploreJobs builds the adapter, sets the
 * empty-state text from the pointed user or company, and sends page 1. On success a header row
 * carrying that text goes first, ahead of the jobs. loadMoreExploreJobsData appends later pages as
 * the user nears the end, and refreshExploreJobsData rebuilds the list from page 1. The methods
 * share pageIndex, hasMore, isLoading and refreshCount, and each checks the network before
 * sending. An optional listener is told when the first page's request succeeds.
 */
package com.melrerio.wallpointed;

import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerio.adapters.ExploreJobsListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.interfaces.OnDataLoadedListener;
import com.melrerio.mobile.R;
import com.melrerio.network.NetworkUtil;
import com.elrelix.models.ExploreJobsRet;
import com.elrelix.models.ExploreJobsWrapper;
import com.elrelix.models.PostValuesJobs;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls2;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ExploreJobs {

    /**
     * Built in getExploreJobs and used by the other two methods, so getExploreJobs must run first.
     */
    public ExploreJobsListAdapter adapter;

    /**
     * Optional. It is notified on each successful first-page response, before the rows are added.
     */
    private OnDataLoadedListener onDataLoadedListener;
    /**
     * 1-based page number for load-more. It is advanced before sending, stepped back on failure,
     * and reset to 1 by a successful refresh.
     */
    private int pageIndex = 1;
    private boolean isLoading = false;
    private int refreshCount = 0;
    public boolean hasMore;
    /**
     * Sent to the server as the page size. The page-full checks compare item counts with the
     * literal 20, so this value and those checks go together.
     */
    private int pageSize = 20;
    /**
     * One REST service instance shared by all three requests.
     */
    private final ServiceCalls2 sc = RestAPIFactory.getRestService2();

    public ExploreJobsListAdapter getExploreJobs(final MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView, final View loadingView, final View empty ) {

        // Request body: empty search and location, no filters, and page pageIndex of pageSize
        // rows.
        PostValuesJobs postValuesJobs = new PostValuesJobs();
        postValuesJobs.SearchValue = "";
        postValuesJobs.Location =  "";
        postValuesJobs.Location1 = null;
        postValuesJobs.JobType = null;
        postValuesJobs.JobSkills = null;
        postValuesJobs.Company = null;
        postValuesJobs.IsInitCall = 0;
        postValuesJobs.PageIndex = pageIndex;
        postValuesJobs.PageSize = pageSize;

        // Set before sending so that a scroll during the first load starts no load-more.
        isLoading = true;

        adapter = new ExploreJobsListAdapter(activity);
        // The one-argument addFooterView leaves this footer selectable, unlike the two-argument
        // form used for the empty view.
        wallListView.addFooterView(loadingView);

        //set correct empty name
        if ( globApp.getPointedType() == 1 ){
            //get user
            ((TextView)empty.findViewById(R.id.txtEmpty)).setText(Html.fromHtml(globApp.getPointedObjectInfo().PointedUserInfo.FirstName) + " " + activity.getResources().getString(R.string.opportunities_empty));

        } else {
            //get company
            ((TextView)empty.findViewById(R.id.txtEmpty)).setText(activity.getResources().getString(R.string.jobs_empty) + (Html.fromHtml(Html.fromHtml(globApp.getPointedObjectInfo().PointedCompanyInfo.CompanyName).toString()) + " yet."));
        }



        // Without a connection, no request is sent and the loading footer comes straight off.
        // hasMore keeps its default of false.
        if (NetworkUtil.getInternetStatus(activity)) {

            try {
                sc.ExploreJobs("Basic " + globApp.getTicket(), postValuesJobs, new Callback<ExploreJobsWrapper>() {
                    @Override
                    public void success(ExploreJobsWrapper exploreJobsWrapper, Response response) {

                        // Fires on every response that reaches success, whether or not HasSucceed
                        // is set.
                        if (onDataLoadedListener!=null){
                            onDataLoadedListener.onDataLoaded();
                        }

                        Log.d("exploreJobs", "" + System.currentTimeMillis()/1000);

                        if (exploreJobsWrapper.HasSucceed){
                            // first row is a header carrying the empty-state text
                            ExploreJobsRet dummy = new ExploreJobsRet();
                            // Reads the empty view's text when the response arrives, so the header
                            // row shows the same wording set above.
                            dummy.Title = (( TextView ) empty.findViewById(R.id.txtEmpty)).getText().toString();
                            dummy.isFromWallpointed = true;
                            // Inserted at index 0, so the header comes before this page's jobs.
                            adapter.insert(dummy, 0);
                            adapter.addAll(exploreJobsWrapper.Result.Items);
                            adapter.notifyDataSetChanged();
                        }

                        // A page under 20 items ends paging. For example, 15 items give hasMore
                        // false, and 20 give true. At 0 items the empty view is removed first and
                        // then added, so it cannot appear twice.
                        if ( exploreJobsWrapper.Result.Items.size() < 20 ){
                            hasMore = false;
                            wallListView.removeFooterView( loadingView );
                            if (exploreJobsWrapper.Result.Items.size()==0){
                                wallListView.removeFooterView( empty );
                                wallListView.addFooterView(empty, null, false);
                            }
                        } else {
                            hasMore = true;
                        }

                        wallListView.removeFooterView( loadingView );

                        // Cleared only after the footer changes are done.
                        isLoading = false;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed first load leaves hasMore false, so later pages wait for a
                        // successful refresh.
                        isLoading = false;
                        wallListView.removeFooterView( loadingView );
                        Toast.makeText(activity,
                                "There was an error. Please check your Internet Connection and try again",
                                Toast.LENGTH_LONG).show();
                    }
                });

            } catch (RetrofitError retrofitError) {

            }

        } else {
            isLoading = false;
            wallListView.removeFooterView( loadingView );
        }

            // Clears any click listener left on the shared ListView, such as those the other list
            // loaders set, so tapping a job row does nothing here.
            wallListView.setOnItemClickListener(null);

        return adapter;

    }

    public void loadMoreExploreJobsData(final MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView, final View loadingView, final View empty ) {

        // Triggers within 2 rows of the end, but only if a full page came last and nothing is
        // pending. With 22 rows counted, a last visible position of 20 qualifies.
        if ( (wallListView.getLastVisiblePosition()>=wallListView.getCount()-2) && hasMore && !isLoading){

            // Advanced before the request is sent. The failure callback steps it back.
            pageIndex++;
            isLoading = true;
            // Refresh generation at send time, compared in both callbacks.
            final int requestRefreshCount = refreshCount;

            PostValuesJobs postValuesJobs = new PostValuesJobs();
            postValuesJobs.SearchValue = "";
            postValuesJobs.Location =  "";
            postValuesJobs.Location1 = null;
            postValuesJobs.JobType = null;
            postValuesJobs.JobSkills = null;
            postValuesJobs.Company = null;
            postValuesJobs.IsInitCall = 0;
            // Carries the already advanced pageIndex, for example 2 on the first load-more.
            postValuesJobs.PageIndex = pageIndex;
            postValuesJobs.PageSize = pageSize;

            wallListView.addFooterView(loadingView);

            if (NetworkUtil.getInternetStatus(activity)) {

               try {
                    sc.ExploreJobs("Basic " + globApp.getTicket(), postValuesJobs, new Callback<ExploreJobsWrapper>() {
                    @Override
                    public void success(ExploreJobsWrapper exploreJobsWrapper, Response response) {

                        // A refresh started since this page was sent, so the page is dropped and
                        // isLoading is left for the refresh to clear.
                        if (requestRefreshCount != refreshCount) {
                            wallListView.removeFooterView( loadingView );
                            return;
                        }
                        Log.d("exploreJobs", "" + System.currentTimeMillis()/1000);
                        if (exploreJobsWrapper.HasSucceed){
                            // Appended after the existing rows, so the header row stays first.
                            adapter.addAll(exploreJobsWrapper.Result.Items);
                        }

                        if ( exploreJobsWrapper.Result.Items.size() < 20 ){
                            hasMore = false;

                        } else {
                            hasMore = true;
                        }

                        wallListView.removeFooterView( loadingView );
                        isLoading = false;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        wallListView.removeFooterView( loadingView );
                        if (requestRefreshCount != refreshCount)
                            return;
                        // Undoes the advance so the retry asks for the same page. A failed page 3
                        // brings pageIndex back to 2.
                        pageIndex--;
                        isLoading = false;
                        Toast.makeText(activity,
                                "There was an error. Please check your Internet Connection and try again",
                                Toast.LENGTH_LONG).show();
                    }
                });


               } catch (RetrofitError retrofitError) {

               }

                 } else {
                     // Offline: the request is never sent, so the advance is undone and the footer
                     // is removed at once.
                     pageIndex--;
                     isLoading = false;
                     wallListView.removeFooterView( loadingView );
                 }

            }

        }


    /**
     * Pull-to-refresh: loads the jobs again from page 1, with the header row first. The old rows
     * are replaced only once page 1 has arrived. Without a connection nothing is sent and the
     * refresh just ends.
     */
    public void refreshExploreJobsData(final MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView, final View loadingView, final View empty ) {
        // Same body as the first load but fixed to page 1. pageIndex itself changes only on
        // success.
        PostValuesJobs postValuesJobs = new PostValuesJobs();
        postValuesJobs.SearchValue = "";
        postValuesJobs.Location =  "";
        postValuesJobs.Location1 = null;
        postValuesJobs.JobType = null;
        postValuesJobs.JobSkills = null;
        postValuesJobs.Company = null;
        postValuesJobs.IsInitCall = 0;
        postValuesJobs.PageIndex = 1;
        postValuesJobs.PageSize = pageSize;

        if (NetworkUtil.getInternetStatus(activity)) {
            // isLoading and refreshCount change only when a request will really be sent, so an
            // offline refresh leaves pending load-more pages valid.
            isLoading = true;
            refreshCount++;
            try {
                sc.ExploreJobs("Basic " + globApp.getTicket(), postValuesJobs, new Callback<ExploreJobsWrapper>() {
                    @Override
                    public void success(ExploreJobsWrapper exploreJobsWrapper, Response response) {
                        if (exploreJobsWrapper.HasSucceed){
                            ExploreJobsRet dummy = new ExploreJobsRet();
                            dummy.Title = (( TextView ) empty.findViewById(R.id.txtEmpty)).getText().toString();
                            dummy.isFromWallpointed = true;
                            // Reset here so the next load-more asks for page 2.
                            pageIndex = 1;
                            // The list is rebuilt as clear, then header, then jobs, so it has the
                            // header first, as after the first load.
                            adapter.clear();
                            adapter.add(dummy);
                            adapter.addAll(exploreJobsWrapper.Result.Items);
                            adapter.notifyDataSetChanged();
                        }

                        // hasMore and the empty footer are set from the item count alone, even
                        // when HasSucceed is false.
                        hasMore = exploreJobsWrapper.Result.Items.size() >= 20;
                        // Removed on each success and added back only when there are 0 items.
                        wallListView.removeFooterView( empty );
                        if (exploreJobsWrapper.Result.Items.size()==0){
                            wallListView.addFooterView(empty, null, false);
                        }

                        isLoading = false;
                        WallPointedRefresh.stopRefreshing(wallListView);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        isLoading = false;
                        WallPointedRefresh.stopRefreshing(wallListView);
                        Toast.makeText(activity,
                                "There was an error. Please check your Internet Connection and try again",
                                Toast.LENGTH_LONG).show();
                    }
                });
            } catch (RetrofitError retrofitError) {
                // If the call throws instead of reporting failure, the flag and the refresh
                // indicator are still reset.
                isLoading = false;
                WallPointedRefresh.stopRefreshing(wallListView);
            }
        } else {
            WallPointedRefresh.stopRefreshing(wallListView);
        }
    }

    /**
     * The listener only hears about a first-page response that arrives after it has been set.
     */
    public void setOnDataLoadedListener(OnDataLoadedListener onDataLoadedListener) {
        this.onDataLoadedListener = onDataLoadedListener;
    }
}
