/*
 * Loads a pointed wall's event list in pages of 20 through the GetListEvents call and keeps a
 * ListView and its adapter in step with the results. getEventData must run first: it builds the
 * adapter that loadMoreEventData and refreshEventData later fill, sends page 1 and wires row
 * clicks. The three methods share currentPage, hasMore, isLoading and refreshCount. isLoading
 * keeps a second page request from starting while one is pending, and refreshCount lets a page
 * that comes back after a pull-to-refresh be dropped. A loading footer shows while a request is
 * pending, and an empty footer shows when page 1 has no rows.
 */
package com.melrerio.wallpointed;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerio.activities.MainActivity;
import com.melrerio.adapters.EventListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.EventListItem;
import com.elrelix.models.EventWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit.client.Response;

public class Event {


    /**
     * Created in getEventData. The other two methods use it without checking for null, so they
     * need that call first.
     */
    private EventListAdapter eventlistAdapter;

    /**
     * Last page number requested. It starts at 1 because getEventData asks for page 1.
     */
    private int currentPage =1;
    /**
     * True when the last page came back full with 20 rows, so another page may exist. Load-more
     * checks it before sending.
     */
    public boolean hasMore;

    private boolean isLoading = false;
    /**
     * Bumped by each refresh. A load-more callback compares it with the value it captured, so a
     * page sent before a refresh is ignored when it comes back after it.
     */
    private int refreshCount = 0;


    public EventListAdapter getEventData(final MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView, final View loadingView, final View empty ) {
        // Set before the request so that a scroll during the first load cannot start a load-more.
        isLoading = true;

        eventlistAdapter = new EventListAdapter(activity);
        eventlistAdapter.setSolApp(globApp);

        // Request parameters for page 1 with 20 events per page. The other two methods build the
        // same set, and only pageNumber varies.
        Map<String, String> ops = new LinkedHashMap<String, String>();
        ops.put("filterString", "");
        ops.put("isActive", "true" );
        ops.put("loggeInUserGuid", globApp.getUserLoggedInfo().GuidId.toString());
        ops.put("pageNumber", "1");
        ops.put("eventCount", "20");
        ops.put("pointedGuid", globApp.getPointedGuid().toString());
        ops.put("pointedId", globApp.getPointedId().toString());
        ops.put("pointedType", Integer.toString( globApp.getPointedType() ));
        ops.put("typeOfEvent", "0");
        ops.put("typeOfFilter", "1");
        ops.put("ticket", globApp.getTicket());

        // The false argument makes the footer unselectable, so tapping the loading row fires no
        // click.
        wallListView.addFooterView(loadingView, null, false);


        //set correct empty name
        ((TextView)empty.findViewById(R.id.txtEmpty)).setText(activity.getResources().getString(R.string.jobs_empty));
        ((TextView)empty.findViewById(R.id.txtEmpty)).setText(activity.getResources().getString(R.string.events_empty));


        new LoadData<EventWrapper>(ops, false, (ActionBarActivity) activity)
                .execute("GetListEvents", EventWrapper.class, new DataLoadedCallback<EventWrapper>() {
                    @Override
                    public void onDataLoaded(EventWrapper result, Response response) {

                        eventlistAdapter.addAll(result.ListEvents);
                        isLoading = false;
                        // A short page ends paging: 12 rows give hasMore false, and 20 give true.
                        // With 0 rows the empty view is removed first and then added, so it never
                        // shows twice.
                        if ( result.ListEvents.size() < 20 ){
                            hasMore = false;
                            if (result.ListEvents.size()==0){
                                wallListView.removeFooterView( empty );
                                wallListView.addFooterView(empty, null, false);
                            }
                        } else {
                            hasMore = true;
                        }
                        // Both callbacks take the loading footer down.
                        wallListView.removeFooterView( loadingView );

                    }

                    @Override
                    public void onDataLoadingError() {
                        // hasMore keeps its value here, which is the false field default on a
                        // first load. After a failed first load, load-more stays off until a
                        // refresh succeeds.
                        isLoading = false;
                        wallListView.removeFooterView(loadingView);
                        Toast.makeText(activity,
                                "There was an error. Please check your Internet Connection and try again",
                                Toast.LENGTH_LONG).show();
                    }

                }, activity);



        wallListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int position, long id) {
                // position-1 assumes one row sits ahead of the adapter's items in the ListView, so
                // tapped position 1 reads adapter item 0.
                EventListItem item = eventlistAdapter.getItem(position-1);
                //open event info
                globApp.setPointedShortInfo(4, item.IdEventUUID, item.EventPicture, item.EventTitle );
                ((MainActivity)activity).navigate(MainActivityNavigation.wall_pointed_fragment);

            }
        });




        return eventlistAdapter;

    }




    public void loadMoreEventData(final MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView, final View loadingView, final View empty) {
        // Runs only when the last visible row is within 5 of the end, the last page was full, and
        // no request is pending. With 25 rows counted, footers included, a last visible position
        // of 20 or more qualifies.
        if ((wallListView.getLastVisiblePosition()>=wallListView.getCount()-5) && hasMore && !isLoading ){

            isLoading = true;
            // Advanced before the request is sent. The error callback steps it back.
            currentPage++;
            // Snapshot of the refresh generation this request belongs to.
            final int requestRefreshCount = refreshCount;

            Map<String, String> ops = new LinkedHashMap<String, String>();
            ops.put("filterString", "");
            ops.put("isActive", "true" );
            ops.put("loggeInUserGuid", globApp.getUserLoggedInfo().GuidId.toString());
            ops.put("pageNumber", Integer.toString(currentPage));
            ops.put("eventCount", "20");
            ops.put("pointedGuid", globApp.getPointedGuid().toString());
            ops.put("pointedId", globApp.getPointedId().toString());
            ops.put("pointedType", Integer.toString( globApp.getPointedType() ));
            ops.put("typeOfEvent", "0");
            ops.put("typeOfFilter", "1");
            ops.put("ticket", globApp.getTicket());

            wallListView.addFooterView(loadingView, null, false);

            new LoadData<EventWrapper>(ops, false, (ActionBarActivity) activity)
                    .execute("GetListEvents", EventWrapper.class, new DataLoadedCallback<EventWrapper>() {
                        @Override
                        public void onDataLoaded(EventWrapper result, Response response) {
                            // A refresh started after this page was sent, so its rows would land
                            // in the replaced list. Only the loading footer is taken down, and
                            // isLoading is left for the refresh callback to clear.
                            if (requestRefreshCount != refreshCount) {
                                wallListView.removeFooterView(loadingView);
                                return;
                            }
                            isLoading = false;
                            eventlistAdapter.addAll(result.ListEvents);
                            eventlistAdapter.notifyDataSetChanged();
                            if ( result.ListEvents.size() < 20 ){
                                hasMore = false;

                            } else {
                                hasMore = true;
                            }
                            wallListView.removeFooterView( loadingView );

                        }

                        @Override
                        public void onDataLoadingError() {
                            // The footer is removed before the stale check, so a dropped request
                            // still leaves no spinner.
                            wallListView.removeFooterView(loadingView);
                            if (requestRefreshCount != refreshCount)
                                return;
                            isLoading = false;
                            // Steps back so the next attempt asks for the same page. A failed page
                            // 3 leaves currentPage at 2, and the retry requests 3 again.
                            currentPage--;
                            Toast.makeText(activity,
                                    "There was an error. Please check your Internet Connection and try again",
                                    Toast.LENGTH_LONG).show();
                        }

                    }, activity);



        }


    }

    /**
     * Pull-to-refresh: loads the events again from page 1. The old rows are replaced only once page 1
     * has arrived, so a failed refresh keeps the list as it was.
     */
    public void refreshEventData(MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView, final View loadingView, final View empty) {
        // Set before the request so that no load-more page starts while the refresh is pending.
        isLoading = true;
        // Any load-more still pending now holds an older value and will be ignored when it
        // answers.
        refreshCount++;
        Map<String, String> ops = new LinkedHashMap<String, String>();
        ops.put("filterString", "");
        ops.put("isActive", "true" );
        ops.put("loggeInUserGuid", globApp.getUserLoggedInfo().GuidId.toString());
        ops.put("pageNumber", "1");
        ops.put("eventCount", "20");
        ops.put("pointedGuid", globApp.getPointedGuid().toString());
        ops.put("pointedId", globApp.getPointedId().toString());
        ops.put("pointedType", Integer.toString( globApp.getPointedType() ));
        ops.put("typeOfEvent", "0");
        ops.put("typeOfFilter", "1");
        ops.put("ticket", globApp.getTicket());

        new LoadData<EventWrapper>(ops, true, (ActionBarActivity) activity).execute("GetListEvents",
                EventWrapper.class, new DataLoadedCallback<EventWrapper>() {
                    @Override
                    public void onDataLoaded(EventWrapper result, Response response) {
                        isLoading = false;
                        // Paging restarts here, so the next load-more asks for page 2.
                        currentPage = 1;
                        // clear followed by addAll leaves the adapter holding only page 1.
                        eventlistAdapter.clear();
                        eventlistAdapter.addAll(result.ListEvents);
                        hasMore = result.ListEvents.size() >= 20;
                        // The empty footer is removed on every success and added back only for 0
                        // rows, so a refresh that finds rows hides an earlier empty state.
                        wallListView.removeFooterView(empty);
                        if (result.ListEvents.size() == 0)
                            wallListView.addFooterView(empty, null, false);
                        WallPointedRefresh.stopRefreshing(wallListView);
                    }

                    @Override
                    public void onDataLoadingError() {
                        // A failed refresh stops the refresh indicator and leaves currentPage,
                        // hasMore and the rows unchanged.
                        isLoading = false;
                        WallPointedRefresh.stopRefreshing(wallListView);
                        Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                    }
                }, activity);
    }
}
