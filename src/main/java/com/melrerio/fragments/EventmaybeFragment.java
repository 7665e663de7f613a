/*
 * Shows a paged list of the guests marked as maybe attending the event whose id globApp currently
 * points to, fetched 20 at a time through LoadData's GetEventMaybeAttending call. onCreateView
 * builds the view, then either reattaches the adapter kept in DataToSave or creates a new one and
 * requests page 1. A scroll listener appends further pages and a swipe refresh reloads from page
 * 1. All three paths share the loading, hasMore and currentPage fields of DataToSave: loading
 * stops requests from overlapping, hasMore ends paging once a short page arrives, and currentPage
 * is rolled back when a request fails. Tapping any guest other than the logged-in user points
 * globApp at that guest and opens their wall.
 */
package com.melrerio.fragments;

import android.os.Bundle;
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
import com.melrerio.adapters.EventmaybeListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.EventguestListItem;
import com.elrelix.models.EventguestWrapper;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class EventmaybeFragment extends Fragment {

    protected ListView lv;
    /**
     * Kept on the fragment object rather than on the view, so the adapter and the paging state
     * survive when onCreateView runs again for the same instance.
     */
    protected DataToSave data;
    protected GifImageView progressBarce;
    protected SwipeRefreshLayout swiperefresh;
    protected String date = "";
    protected MelrerioApplication globApp = null;
    public ImageLoader mImageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_eventmaybe, container, false);
        // Returns the data field, which is still null the first time this fragment object builds
        // its view. On a later build it holds the adapter and paging state from the earlier view,
        // and that selects the restore branches below.
        Object retainedData = this.onRetainNonConfigurationInstance();
        globApp = (MelrerioApplication) getActivity().getApplication();
        if(retainedData != null){
            data = (DataToSave) retainedData;
            // Puts the user info saved with the state back into the application object, so globApp
            // matches the user the kept list was loaded for.
            globApp.setUserLoggedInfo(data.userLoggedInfo);
            data.loading = false;
        }
        else {
            data = new DataToSave();
            data.userLoggedInfo = globApp.getUserLoggedInfo();
            // Starting with loading set stops the scroll listener and the swipe refresh from
            // sending requests of their own before the first page arrives.
            data.loading = true;
            data.hasMore = true;
        }
        // Compares the pointed id with the logged-in user's Id. When they match, the plain title
        // is used; otherwise the pointed full name is put before "'s Maybe Attending".
        if(globApp.getPointedId().intValue() == data.userLoggedInfo.Id.intValue())
            getActivity().setTitle("Maybe Attending");
        else
            getActivity().setTitle(globApp.getPointedFullName()+"'s Maybe Attending");

        TextView title = ((MainActivity) getActivity()).getActionBarTitleView();
        Animation animation = AnimationUtils
                .loadAnimation(getActivity(), R.anim.enter_from_right);
        title.startAnimation(animation);

        progressBarce = (GifImageView) v.findViewById(R.id.progressBar);
        swiperefresh = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);
        lv = (ListView) v.findViewById(R.id.list);

        swiperefresh.setColorSchemeResources(R.color.light_blue);

        // The load-more footer is added before any data exists. It is removed whenever a page
        // shorter than 20 rows shows there is nothing left to fetch.
        final View footer = inflater.inflate(
                R.layout.listitem_loadmore, null);
        // Passing false marks the footer as not selectable.
        lv.addFooterView(footer, null, false);

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {


            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                // The adapter's ImageLoader is paused while the list moves and resumed once it
                // settles.
                if(scrollState == SCROLL_STATE_IDLE) {
                    data.eventmaybeAdapter.mImageLoader.resume();
                }
                else {
                    data.eventmaybeAdapter.mImageLoader.pause();
                }
                // Load the next page once scrolling stops near the end of the list
                if (scrollState == SCROLL_STATE_IDLE && !data.loading
                        && lv.getLastVisiblePosition() >= lv.getCount() - 10
                        && data.hasMore) {
                    // The threshold counts the footer too. For example, with 20 rows plus the
                    // footer getCount() is 21, so the next page is requested once position 11 or
                    // later is visible. Setting loading first keeps a second idle event from
                    // sending the same page twice.
                    data.loading = true;
                    // Fade-in is switched off so the appended rows appear without animation. It is
                    // switched back on in a Runnable posted to the list after the rows are handed
                    // to the adapter.
                    data.eventmaybeAdapter.setFadeIn(false);
                    // The page number is advanced before the request and undone in
                    // onDataLoadingError, so a failed page is asked for again on the next trigger.
                    data.currentPage++;
                    Map<String, String> parameters = new LinkedHashMap<String, String>();

                    // Pages are addressed by currPage with a fixed take of 20, which matches the <
                    // 20 test used to detect the last page.
                    parameters.put("idEvents", globApp.getPointedId().toString());
                    parameters.put("take", "20");
                    parameters.put("ticket", globApp
                            .getTicket());
                    parameters.put("currPage",Integer.toString(data.currentPage));

                    new LoadData<EventguestWrapper>(parameters, false,
                            (ActionBarActivity) getActivity())
                            .execute(
                                    "GetEventMaybeAttending",
                                    EventguestWrapper.class,
                                    new DataLoadedCallback<EventguestWrapper>() {

                                        @Override
                                        public void onDataLoaded(
                                                EventguestWrapper data,
                                                retrofit.client.Response response) {
                                            // The callback parameter named data shadows the
                                            // fragment field, so fragment state must be reached as
                                            // EventmaybeFragment.this.data in here.
                                            EventmaybeFragment.this.data.eventmaybeAdapter
                                                    .addAll(data.ListEvents);
                                            lv.post(new Runnable(){
                                                public void run() {
                                                    EventmaybeFragment.this.data.eventmaybeAdapter.setFadeIn(true);
                                                }
                                            });
                                            // A page of fewer than 20 rows, empty ones included,
                                            // is treated as the last: paging stops and the footer
                                            // is dropped. A page of exactly 20 leaves hasMore
                                            // true, so one more request is made.
                                            if (data.ListEvents.size() < 20) {
                                                EventmaybeFragment.this.data.hasMore = false;
                                                lv.removeFooterView(footer);
                                            }
                                            EventmaybeFragment.this.data.loading = false;
                                        }

                                        @Override
                                        public void onDataLoadingError() {
                                            // Rolling the page back and clearing loading lets the
                                            // next idle scroll near the end retry the same page.
                                            EventmaybeFragment.this.data.currentPage--;
                                            EventmaybeFragment.this.data.loading = false;
                                            EventmaybeFragment.this.data.eventmaybeAdapter.setFadeIn(true);
                                        }
                                    }, getActivity());
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

        });

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh is not started while another request is still loading.
                if (EventmaybeFragment.this.data.loading) {
                    swiperefresh.setRefreshing(false);
                    return;
                }
                // The current page is saved so that a failed refresh can put paging back where it
                // was. On success the list restarts from page 1.
                final int previousPage = EventmaybeFragment.this.data.currentPage;
                EventmaybeFragment.this.data.currentPage = 1;
                EventmaybeFragment.this.data.hasMore = true;
                EventmaybeFragment.this.data.loading = true;
                Map<String, String> parameters = new LinkedHashMap<String, String>();

                parameters.put("idEvents", globApp.getPointedId().toString());
                parameters.put("take", "20");
                parameters.put("ticket", globApp
                        .getTicket());
                parameters.put("currPage", "1");

                new LoadData<EventguestWrapper>(parameters, true,
                        (ActionBarActivity) getActivity())
                        .execute(
                                "GetEventMaybeAttending",
                                EventguestWrapper.class,
                                new DataLoadedCallback<EventguestWrapper>() {

                                    @Override
                                    public void onDataLoaded(
                                            EventguestWrapper data,
                                            retrofit.client.Response response) {
                                        progressBarce.setVisibility(View.GONE);
                                        // Existing rows are replaced rather than appended, because
                                        // the refresh response is page 1 again.
                                        EventmaybeFragment.this.data.eventmaybeAdapter.clear();
                                        EventmaybeFragment.this.data.eventmaybeAdapter.addAll(data.ListEvents);
                                        // The footer is removed first and added back only for a
                                        // full page, so it is never attached twice, even if
                                        // earlier paging left it in place.
                                        lv.removeFooterView(footer);
                                        ((TextView)v.findViewById(R.id.txtEmpty)).setVisibility(View.GONE);
                                        if (data.ListEvents.size() < 20) {
                                            EventmaybeFragment.this.data.hasMore = false;
                                            // An empty first page shows the txtEmpty message. It
                                            // was hidden just above in case an earlier load had
                                            // shown it.
                                            if(data.ListEvents.size()==0)
                                                ((TextView)v.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                                        } else
                                            lv.addFooterView(footer, null, false);
                                        EventmaybeFragment.this.data.loading = false;
                                        swiperefresh.setRefreshing(false);
                                    }

                                    @Override
                                    public void onDataLoadingError() {
                                        // getActivity() returns null once the fragment is
                                        // detached, so the toast is skipped in that case.
                                        if (getActivity() != null)
                                            Toast.makeText(getActivity(),"There was an error. Please check your Internet Connection and try again",Toast.LENGTH_LONG).show();
                                        // Only the page number and loading are restored. The
                                        // adapter keeps its previous rows, because clear() runs
                                        // only on success.
                                        EventmaybeFragment.this.data.currentPage = previousPage;
                                        EventmaybeFragment.this.data.loading = false;
                                        // The refresh indicator is stopped through a Handler after
                                        // a 100 ms delay rather than directly.
                                        new android.os.Handler().postDelayed(
                                                new Runnable() {
                                                    public void run() {
                                                        swiperefresh.setRefreshing(false);
                                                    }
                                                }, 100);
                                    }
                                }, getActivity());
            }
        });
        if (retainedData != null){
            // Restore path: the kept adapter already holds every loaded row, so it is reattached
            // without a new request.
            lv.setAdapter(data.eventmaybeAdapter);
            progressBarce.setVisibility(View.GONE);
            data.loading = false;
            // A new footer was inflated and added above, so it has to be removed again when the
            // kept state says paging has ended. A list that ended with no rows shows the empty
            // message again.
            if(!data.hasMore){
                lv.removeFooterView(footer);
                if(data.eventmaybeAdapter.getCount() == 0){
                    ((TextView)v.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                }
            }
        } else {
            data.loading = true;
            // The adapter is created only on this path. The listeners set up above read it through
            // data when events arrive, so it exists before any of them can fire.
            data.eventmaybeAdapter = new EventmaybeListAdapter(getActivity());
            data.eventmaybeAdapter.setSolApp(globApp);


            Map<String, String> parameters = new LinkedHashMap<String, String>();

            parameters.put("idEvents", globApp.getPointedId().toString());
            parameters.put("take", "20");
            parameters.put("ticket", globApp
                    .getTicket());
            parameters.put("currPage", "1");

            new LoadData<EventguestWrapper>(parameters,false,(ActionBarActivity)getActivity()).execute("GetEventMaybeAttending", EventguestWrapper.class,
                    new DataLoadedCallback<EventguestWrapper>() {

                        @Override
                        public void onDataLoaded(EventguestWrapper data,
                                                 retrofit.client.Response response) {
                            progressBarce.setVisibility(View.GONE);
                            EventmaybeFragment.this.data.eventmaybeAdapter.addAll(data.ListEvents);
                            // The adapter is attached to the list only once the first page is in,
                            // so until then only the progress view is seen.
                            lv.setAdapter(EventmaybeFragment.this.data.eventmaybeAdapter);
                            if (data.ListEvents.size() < 20) {
                                lv.removeFooterView(footer);
                                EventmaybeFragment.this.data.hasMore = false;
                                if(data.ListEvents.size()==0)
                                    ((TextView)v.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                            }
                            EventmaybeFragment.this.data.loading = false;
                        }

                        @Override
                        public void onDataLoadingError() {
                            progressBarce.setVisibility(View.GONE);
                            // On failure the empty adapter is still attached and hasMore is
                            // cleared, so scrolling requests no pages. A swipe refresh sets
                            // hasMore again and can retry.
                            lv.setAdapter(EventmaybeFragment.this.data.eventmaybeAdapter);
                            lv.removeFooterView(footer);
                            EventmaybeFragment.this.data.hasMore = false;
                            Toast.makeText(getActivity(),"There was an error. Please check your Internet Connection and try again",Toast.LENGTH_LONG).show();
                            EventmaybeFragment.this.data.loading = false;
                        }
                    }, getActivity());

        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                EventguestListItem item = data.eventmaybeAdapter.getItem(position);
                // Tapping the logged-in user's own row does nothing. Any other guest becomes the
                // pointed object in globApp before the app navigates to the pointed wall.
                if(item.UserOwner.intValue()!=globApp.getUserLoggedInfo().Id.intValue()) {
                    globApp.setPointedShortInfo(item.ObjectType,item.UserOwnerGuid,item.Picture,item.FullName);
                    ((MainActivity) getActivity()).navigate(MainActivityNavigation.wall_pointed_fragment);
                }

            }
        });
        // Runs after setTitle above, so the title passed on is the one chosen for this screen.
        globApp.GALogScreen(getActivity().getTitle().toString());
        return v;
    }

    /**
     * Returns the state kept on this fragment object. onCreateView calls it to tell a first build
     * from a rebuild.
     */
    public Object onRetainNonConfigurationInstance() {
        return data;
    }

    /**
     * Holds what must outlive a single view: the adapter with its rows, the user info from when
     * the state was created, and the paging flags.
     */
    private class DataToSave {

        EventmaybeListAdapter eventmaybeAdapter;
        UserLoggedInfo userLoggedInfo;
        boolean loading, hasMore;
        /**
         * Starts at 1 because the first load always requests page 1. Paging increments it before
         * each further request and refresh resets it.
         */
        int currentPage=1;


    }
}
