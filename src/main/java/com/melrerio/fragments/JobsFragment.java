/*
 * Shows a paged list of jobs for whatever object the application currently points at, fetched from
 * the GetJobs call twenty at a time. onCreateView builds the list, its load-more footer, the
 * scroll and swipe-to-refresh listeners and the item click, then either reuses a DataToSave object
 * held in the data field or requests the first page. That DataToSave object is the state the three
 * request paths share: its loading flag lets only one request start at a time, hasMore and
 * currentPage drive paging, and its adapter holds every loaded job. Each request callback clears
 * loading when it returns, which is what lets the next scroll or refresh start a request.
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
import com.melrerio.adapters.JobListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.JobListItem;
import com.elrelix.models.JobsWrapper;
import com.elrelix.models.PreviewPageData;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

public class JobsFragment extends Fragment {

    /**
     * Adapter and paging state kept on the fragment object, so a later onCreateView on the same
     * instance can rebuild the view without reloading; null until the first onCreateView sets it.
     */
    protected DataToSave data;
    protected ListView jobLv;
    protected GifImageView progressBarce;
    protected SwipeRefreshLayout swiperefresh;


    protected String date = "";
    protected MelrerioApplication globApp = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_jobs, container, false);

        // This returns the current data field, so it is null on the first onCreateView of this
        // object and the earlier DataToSave when the view is rebuilt on the same instance, as when
        // it comes back from the back stack.
        final Object retainedData = onRetainNonConfigurationInstance();

        globApp = (MelrerioApplication) getActivity().getApplication();


        if (retainedData != null) {
            data = (DataToSave) retainedData;
            // Puts back the logged user this list was loaded for, since other screens, such as the
            // menu, reset the application's logged user while this view was gone.
            globApp.setUserLoggedInfo(data.userLoggedInfo);
            // Cleared so the scroll and refresh listeners can start requests on the rebuilt view.
            data.loading = false;
        } else {
            data = new DataToSave();
            data.userLoggedInfo = globApp.getUserLoggedInfo();
            // Set before the first request goes out, so a scroll or refresh before its reply is
            // ignored.
            data.loading = true;
            data.hasMore = true;
        }

        // Title and empty text depend on the pointed object: type 1 whose id equals the logged
        // user's id gets the plain title and the own-list empty text, any type above 1 gets the
        // name plus Jobs, and anything else, such as type 1 for another user, gets the name plus
        // Opportunities with the layout's default empty text.
        if (globApp.getPointedType() == 1 && globApp.getPointedId().intValue() == data.userLoggedInfo.Id.intValue()) {
            getActivity().setTitle("Opportunities");
            ((TextView) view.findViewById(R.id.txtEmpty)).setText(R.string.menu_jobs_empty);
        } else if (globApp.getPointedType() > 1) {
            getActivity().setTitle(globApp.getPointedFullName() + "'s Jobs");
            ((TextView) view.findViewById(R.id.txtEmpty)).setText(R.string.jobs_empty);
        } else {
            getActivity().setTitle(globApp.getPointedFullName() + "'s Opportunities");
        }


        TextView title = ((MainActivity)getActivity()).getActionBarTitleView();
        Animation mLoadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_right);
        title.startAnimation(mLoadAnimation);

        progressBarce = (GifImageView)view.findViewById(R.id.progressBar);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        jobLv = (ListView) view.findViewById(R.id.wallListView);
        swiperefresh.setColorSchemeResources(R.color.light_blue);

        // Load More
        final View footer = inflater.inflate(R.layout.listitem_loadmore, null);
        // Added as not selectable; it stays at the end of the list until a page shorter than 20
        // shows there is nothing more to fetch.
        jobLv.addFooterView(footer, null, false);

        jobLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A next page is asked for only when scrolling stops, no request is running, the
                // last row is visible and more pages may exist.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!data.loading) {
                        // getCount includes the footer, so this passes once the footer row comes
                        // into view; with 20 jobs plus the footer the count is 21, so position 20
                        // must be visible.
                        if (jobLv.getLastVisiblePosition() >= jobLv.getCount() - 1) {
                            if (data.hasMore) {

                                //load more list items:
                                data.loading = true;
                                // The page is advanced before the request so currPage asks for the
                                // next one; the error path steps it back, so page 2 becomes 3 and
                                // returns to 2 on failure.
                                data.currentPage++;

                                Map<String, String> ops = new LinkedHashMap<String, String>();
                                ops.put("pointedGuid", globApp.getPointedGuid().toString());
                                ops.put("pointedInt", globApp.getPointedId().toString());
                                ops.put("pointedType", Integer.toString(globApp.getPointedType()));
                                // take must stay equal to the 20 the callbacks use to detect the
                                // last page.
                                ops.put("take", "20");
                                ops.put("jobClosed", "false");
                                ops.put("filterString", "");
                                ops.put("ticket", globApp.getTicket());
                                ops.put("returnProfileInfo", "false");
                                ops.put("currPage", Integer.toString(data.currentPage));

                                new LoadData<JobsWrapper>(ops, false, ((ActionBarActivity) getActivity())).execute("GetJobs", JobsWrapper.class, new DataLoadedCallback<JobsWrapper>() {

                                    @Override
                                    public void onDataLoaded(JobsWrapper result, Response response) {
                                        data.jobListAdapter.addAll(result.ListJobs);


                                        // A page with fewer than 20 jobs counts as the last: with
                                        // 47 jobs the pages return 20, 20 and 7, paging stops
                                        // after the third and the footer goes, so no further
                                        // scroll sends a request; with exactly 40 a third request
                                        // returns 0 and stops it.
                                        if (result.ListJobs.size() < 20) { //it means it reaches end
                                            data.hasMore = false;
                                            jobLv.removeFooterView(footer);
                                        }

                                        data.loading = false;
                                    }

                                    @Override
                                    public void onDataLoadingError() {
                                        // Undoes the early increment so the next scroll asks for
                                        // the same page again.
                                        data.currentPage--;
                                        data.loading = false;
                                    }
                                }, getActivity());

                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
               // Nothing here
            }
        });

         swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh is not started while another request is still loading.
                if (data.loading) {
                    swiperefresh.setRefreshing(false);
                    return;
                }
                // Saved so a failed refresh leaves paging where it was instead of at page 1.
                final int previousPage = data.currentPage;
                // A refresh restarts from page 1 and assumes more may follow until the reply says
                // otherwise.
                data.currentPage=1;
                data.hasMore=true;
                data.loading = true;

                Map<String, String> ops = new LinkedHashMap<String, String>();
                ops.put("pointedGuid", globApp.getPointedGuid().toString());
                ops.put("pointedInt", globApp.getPointedId().toString());
                ops.put("pointedType", Integer.toString(globApp.getPointedType()));
                ops.put("take", "20");
                ops.put("jobClosed", "false");
                ops.put("filterString", "");
                ops.put("ticket", globApp.getTicket());
                ops.put("returnProfileInfo", "false");
                ops.put("currPage", "1");

                new LoadData<JobsWrapper>(ops, true, (ActionBarActivity)getActivity()).execute("GetJobs", JobsWrapper.class, new DataLoadedCallback<JobsWrapper>() {

                    @Override
                    public void onDataLoaded(JobsWrapper result, Response response) {

                        progressBarce.setVisibility(View.GONE);

                        // Replaces rather than appends, so jobs from earlier pages are dropped.
                        data.jobListAdapter.clear();
                        data.jobListAdapter.addAll(result.ListJobs);

                        // The footer is taken off first and put back only when a full page of 20
                        // arrives, so it is attached once at most after a refresh.
                        jobLv.removeFooterView(footer);
                        ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.GONE);

                        if (result.ListJobs.size() < 20) { //it means it reaches end
                            jobLv.removeFooterView(footer);
                            data.hasMore = false;

                            // An empty first page shows the empty text, which was hidden just
                            // above.
                            if (result.ListJobs.size() == 0) {
                                ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                            }

                        }else{
                            jobLv.addFooterView(footer, null, false);
                        }

                        data.loading = false;
                        swiperefresh.setRefreshing(false);
                    }

                    @Override
                    public void onDataLoadingError() {

                        // The fragment may be detached by the time the reply arrives, so the toast
                        // is skipped when there is no activity.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                        data.currentPage = previousPage;
                        data.loading = false;

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swiperefresh.setRefreshing(false);
                            }
                        }, 100);

                    }
                }, getActivity());

            }
        });


        // A rebuilt view reuses the adapter and flags with no request; the footer added above is
        // removed again if the last page was already reached, and an empty list shows the empty
        // text.
        if (retainedData != null) {

            jobLv.setAdapter(data.jobListAdapter);
            progressBarce.setVisibility(View.GONE);
            data.loading = false;
            if (!data.hasMore) {
                jobLv.removeFooterView(footer);

                if (data.jobListAdapter.getCount() == 0){
                    ((TextView)view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                }
            }

        } else {
            // The adapter is created now but attached to the list only when the reply or the error
            // arrives.
            data.loading = true;
            data.jobListAdapter = new JobListAdapter(getActivity(), getActivity(), getFragmentManager());

            Map<String, String> ops = new LinkedHashMap<String, String>();
            ops.put("pointedGuid", globApp.getPointedGuid().toString());
            ops.put("pointedInt", globApp.getPointedId().toString());
            ops.put("pointedType", Integer.toString(globApp.getPointedType()));
            ops.put("take", "20");
            ops.put("jobClosed", "false");
            ops.put("filterString", "");
            ops.put("ticket", globApp.getTicket());
            ops.put("returnProfileInfo", "false");
            ops.put("currPage", "1");

            new LoadData<JobsWrapper>(ops, false, (ActionBarActivity) getActivity()).execute("GetJobs", JobsWrapper.class, new DataLoadedCallback<JobsWrapper>() {

                @Override
                public void onDataLoaded(JobsWrapper result, Response response) {

                    progressBarce.setVisibility(View.GONE);
                    data.jobListAdapter.addAll(result.ListJobs);

                    // The footer was added before this call, so it sits below the loaded jobs.
                    jobLv.setAdapter(data.jobListAdapter);

                    if (result.ListJobs.size() < 20) { //it means it reaches end
                        jobLv.removeFooterView(footer);
                        data.hasMore = false;

                        if (result.ListJobs.size() == 0) {
                            ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                        }
                    }

                    data.loading = false;
                }

                @Override
                public void onDataLoadingError() {
                    // On failure the list still gets the empty adapter and loses its footer;
                    // loading is cleared so a refresh can try again.
                    progressBarce.setVisibility(View.GONE);
                    jobLv.setAdapter(data.jobListAdapter);
                    jobLv.removeFooterView(footer);

                    Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                    data.loading = false;
                }
            }, getActivity());
        }


        jobLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, final View view, int position, long id) {

                // position maps straight to the adapter because the list has no header views, and
                // the footer was added as not selectable, so clicks on it do not arrive here.
                JobListItem item = data.jobListAdapter.getItem(position);

                PreviewPageData d = new PreviewPageData();
                // The preview gets type 3 and the job's Id, which navigateToPreview uses to open
                // it.
                d.Type = 3;
                d.IdGuid = item.Id;

                ((MainActivity) (getActivity())).navigateToPreview(d);
            }
        });


        // Logs the screen under the title chosen above, so the logged name varies with the pointed
        // object.
        globApp.GALogScreen(getActivity().getTitle().toString());
        return view;
    }

    /**
     * Hands back the current data field; onCreateView calls it to choose between reusing state and
     * loading fresh.
     */
    public Object onRetainNonConfigurationInstance() {
        return data;
    }

    /**
     * Everything that must outlive one view: the adapter with all loaded jobs, the logged user
     * they were loaded for, and the paging flags; currentPage starts at 1 to match the first
     * request.
     */
    private class DataToSave {
        JobListAdapter jobListAdapter;
        UserLoggedInfo userLoggedInfo;
        boolean loading;
        boolean hasMore;
        int currentPage = 1;
    }
}
