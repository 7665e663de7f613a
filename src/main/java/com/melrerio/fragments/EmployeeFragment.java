/*
 * Shows the employees of the profile pointed to in the application object, fetched from the
 * GetEmployees service 20 at a time. onCreateView loads page 1, or reattaches the adapter and
 * paging state kept in DataToSave when this fragment instance recreates its view. Idle scrolling
 * near the end fetches the next page early, and a swipe refresh reloads from page 1. The shared
 * loading flag stops a new fetch while a request is pending. A page under 20 items ends paging and
 * removes the footer, and tapping another user's row makes that user the pointed profile and opens
 * their wall.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.activities.MainActivity;
import com.melrerio.adapters.EmployeeListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.EmployeeListItem;
import com.elrelix.models.EmployeeWrapper;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

public class EmployeeFragment extends Fragment {

    public ImageLoader mImageLoader;

    protected SwipeRefreshLayout swiperefresh;
    protected GifImageView progressBarce;
    protected ListView employeeLv;
    /**
     * Holds the adapter, current page and loading and hasMore flags across view recreation. It is
     * null until the first onCreateView on this instance.
     */
    protected DataToSave data;
    protected String date = "";

    protected MelrerioApplication globApp = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_employee, container, false);
        // Null on the first call because data is not yet set. On a later view creation for the
        // same instance it returns the existing DataToSave, so the list is reused.
        Object retained = this.onRetainNonConfigurationInstance();
        globApp = ((MelrerioApplication) getActivity().getApplication());

        if (retained != null) {
            data = (DataToSave) retained;
            // Restores the user saved with this state into the application object before the title
            // comparison uses it.
            globApp.setUserLoggedInfo(data.userLoggedInfo);
            // Cleared so a request begun by the earlier view cannot keep paging and refresh
            // blocked.
            data.loading = false;
        } else {
            data = new DataToSave();
            data.userLoggedInfo = globApp.getUserLoggedInfo();
            // A new state starts as loading because page 1 is requested below, and hasMore holds
            // until a short page arrives.
            data.loading = true;
            data.hasMore = true;
        }

        // Only the pointed id is compared with the logged-in user's id, not the pointed type. A
        // match gives the plain title, and anything else uses "<full name>'s Employees".
        if (globApp.getPointedId().intValue() == data.userLoggedInfo.Id.intValue()) {
            getActivity().setTitle("Employees");
        } else {
            getActivity().setTitle(globApp.getPointedFullName() + "'s Employees");
        }


        // The cast requires MainActivity as the host activity.
        TextView actionBarText=((MainActivity)getActivity()).getActionBarTitleView();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_right);
        actionBarText.startAnimation(animation);


        progressBarce = (GifImageView) view.findViewById(R.id.progressBar);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        employeeLv = (ListView) view.findViewById(R.id.wallListView);

        swiperefresh.setColorSchemeResources(R.color.light_blue);

        // The non-selectable load-more footer is added before any adapter and removed once a short
        // page arrives.
        final View footer = inflater.inflate(R.layout.listitem_loadmore, null);
        employeeLv.addFooterView(footer, null, false);
        employeeLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Images load only while the list is at rest and are paused during scrolling.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    data.employeeAdapter.mImageLoader.resume();
                }
                else{
                    data.employeeAdapter.mImageLoader.pause();
                }
                // Prefetches before the end because getCount includes the footer. For example, 40
                // rows plus the footer give a count of 41, so the next page is asked for once
                // position 31 is visible.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !data.loading
                        && employeeLv.getLastVisiblePosition() >= employeeLv.getCount() - 10
                        && data.hasMore) {
                    // The loading flag is set before the request so later idle events cannot send
                    // a duplicate.
                    data.loading = true;
                    // Fade-in is turned off while a page is appended.
                    data.employeeAdapter.setFadeIn(false);
                    // The page number is advanced before the request and lowered again in
                    // onDataLoadingError.
                    data.currentPage++;
                    Map<String, String> params = new LinkedHashMap<String, String>();
                    params.put("pointedGuid", globApp.getPointedGuid().toString());
                    params.put("pointedInt", globApp.getPointedId().toString());
                    params.put("pointedType", Integer.toString(globApp.getPointedType()));
                    params.put("currPage", Integer.toString(data.currentPage));
                    params.put("ticket",globApp.getTicket());
                    params.put("filterString","");
                    // take must match the 20 used by the end-of-data checks.
                    params.put("take", "20");
                    new LoadData<EmployeeWrapper>(params, false,(ActionBarActivity)getActivity()).execute("GetEmployees", EmployeeWrapper.class, new DataLoadedCallback<EmployeeWrapper>() {

                        @Override
                        public void onDataLoaded(EmployeeWrapper objectParsed, Response response) {
                            data.employeeAdapter.addAll(objectParsed.ListEmployees);
                            // Re-enabling is queued with post, so it runs only after the work
                            // already queued on the main thread.
                            employeeLv.post(new Runnable() {
                                @Override
                                public void run() {
                                    data.employeeAdapter.setFadeIn(true);

                                }
                            });
                            // Fewer than 20 items marks the last page. For example, 12 items clear
                            // hasMore and remove the footer, so no further fetch starts.
                            if (objectParsed.ListEmployees.size() < 20) {
                                data.hasMore = false;
                                employeeLv.removeFooterView(footer);
                            }
                            data.loading = false;
                        }

                        @Override
                        public void onDataLoadingError() {
                            // Restores the page number so the same page is retried on the next
                            // qualifying scroll, and turns fade-in back on.
                            data.currentPage--;
                            data.loading = false;
                            data.employeeAdapter.setFadeIn(true);
                        }
                    }, getActivity());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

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

                // Set before the request to hold off paging and another refresh until a callback
                // clears it.
                data.loading = true;
                Map<String, String> params = new LinkedHashMap<String, String>();
                params.put("pointedGuid", globApp.getPointedGuid().toString());
                params.put("pointedInt", globApp.getPointedId().toString());
                params.put("pointedType", Integer.toString(globApp.getPointedType()));
                params.put("currPage", "1");
                params.put("ticket", globApp.getTicket());
                params.put("filterString","");
                params.put("take", "20");
                new LoadData<EmployeeWrapper>(params, true,(ActionBarActivity)getActivity()).execute("GetEmployees", EmployeeWrapper.class, new DataLoadedCallback<EmployeeWrapper>() {

                    @Override
                    public void onDataLoaded(EmployeeWrapper objectParsed, Response response) {
                        progressBarce.setVisibility(View.GONE);
                        // Page 1 replaces the whole list, and paging restarts so the next fetch
                        // asks for page 2.
                        data.currentPage = 1;
                        data.hasMore = true;
                        data.employeeAdapter.clear();
                        data.employeeAdapter.addAll(objectParsed.ListEmployees);
                        // Removing the footer before the size check and re-adding it only for a
                        // full page keeps exactly one footer.
                        employeeLv.removeFooterView(footer);
                        ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.GONE);
                        // A short page ends paging, and an empty page also shows the empty text
                        // hidden just above.
                        if (objectParsed.ListEmployees.size() < 20) {
                            data.hasMore = false;
                            if(objectParsed.ListEmployees.size() == 0)
                            {
                                ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                            }
                        }else{
                            employeeLv.addFooterView(footer, null, false);
                        }
                        data.loading = false;
                        swiperefresh.setRefreshing(false);
                    }

                    @Override
                    public void onDataLoadingError() {
                        // getActivity is null if the fragment was detached before the callback, so
                        // no toast is shown then.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                        data.loading = false;
                        // The Handler belongs to the main thread that ran onRefresh, so the
                        // spinner is stopped there after 100 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swiperefresh.setRefreshing(false);
                            }
                        }, 100);
                    }
                }, getActivity());
            }
        });

        // The retained adapter keeps every loaded page. The footer and empty text are rebuilt from
        // hasMore and the item count.
        if (retained != null) {
            employeeLv.setAdapter(data.employeeAdapter);
            progressBarce.setVisibility(View.GONE);
            data.loading = false;
            if (!data.hasMore) {
                employeeLv.removeFooterView(footer);
                if(data.employeeAdapter.getCount() == 0){
                    ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                }
            }
        } else {
            data.loading = true;
            // The adapter exists before the request so the scroll listener and callbacks can use
            // it. It is attached to the list only in a callback, so the progress GIF shows until
            // then.
            data.employeeAdapter = new EmployeeListAdapter(getActivity());



            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("pointedGuid", globApp.getPointedGuid().toString());
            params.put("pointedInt", globApp.getPointedId().toString());
            params.put("pointedType", Integer.toString(globApp.getPointedType()));
            params.put("currPage", "1");
            params.put("ticket",globApp.getTicket());
            params.put("filterString","");
            params.put("take", "20");

            new LoadData<EmployeeWrapper>(params, false,(ActionBarActivity)getActivity()).execute("GetEmployees", EmployeeWrapper.class, new DataLoadedCallback<EmployeeWrapper>() {

                @Override
                public void onDataLoaded(EmployeeWrapper objectParsed, Response response) {

                    progressBarce.setVisibility(View.GONE);
                    data.employeeAdapter.addAll(objectParsed.ListEmployees);
                    employeeLv.setAdapter(data.employeeAdapter);
                    // Fewer than 20 items removes the footer and ends paging, and 0 items also
                    // shows the empty text.
                    if (objectParsed.ListEmployees.size() < 20) {
                        employeeLv.removeFooterView(footer);
                        data.hasMore = false;
                        if(objectParsed.ListEmployees.size() == 0){
                            ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                        }
                    }
                    data.loading = false;
                }

                @Override
                public void onDataLoadingError() {

                    // On failure the empty adapter is attached and paging is disabled, leaving
                    // swipe refresh as the only way to load again.
                    progressBarce.setVisibility(View.GONE);
                    employeeLv.setAdapter(data.employeeAdapter);
                    employeeLv.removeFooterView(footer);
                    data.hasMore = false;
                    Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                    data.loading = false;
                }
            }, getActivity());


        }

        employeeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is the last row and cannot be clicked, so the tapped position is a
                // valid adapter index.
                EmployeeListItem employee = data.employeeAdapter.getItem(position);
                // Tapping the logged-in user's own row does nothing. Any other row is stored as
                // the pointed profile with type 1, guid, picture and name before the wall screen
                // opens.
                if (employee.IdUser.intValue() != globApp.getUserLoggedInfo().Id.intValue()) {
                    globApp.setPointedShortInfo(1, employee.IdUserGuid, employee.ProfilePicture, employee.FullName);
                    if (employee.IsFriend == 1 || employee.FollowState) {
                        ((MainActivity)getActivity()).navigate(MainActivityNavigation.wall_pointed_fragment);
                    } else {
                        ((MainActivity)getActivity()).navigate(MainActivityNavigation.wall_pointed_fragment);
                    }
                }
            }
        });

        // google analytics
        globApp.GALogScreen(getActivity().getTitle().toString());
        return view;
    }

    /**
     * onCreateView calls this to read back the state kept on this instance. It returns null before
     * the first view exists.
     */
    public Object onRetainNonConfigurationInstance() {
        return data;
    }

    private class DataToSave {
        EmployeeListAdapter employeeAdapter;
        int currentPage = 1;
        /**
         * loading is true while a request is pending; hasMore turns false after a page under 20
         * items or a failed first load.
         */
        boolean loading, hasMore;
        UserLoggedInfo userLoggedInfo;
    }
}
