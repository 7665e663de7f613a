/*
 * Loads the hosts of the pointed event in pages of 20 through GetEventHosts and keeps a ListView
 * and its adapter in step. getEventHostData builds the adapter, asks for page 1 and sets the row
 * click handler. loadMoreEventHostData appends the next page as the user nears the end, and
 * refreshEventHostData replaces everything with page 1. All three share currentPage, hasMore,
 * isLoading and refreshCount. isLoading blocks overlapping page requests, and refreshCount marks
 * pages sent before a refresh as stale.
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
import com.melrerio.adapters.EventhostListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.EventHostItem;
import com.elrelix.models.EventHostWrapper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import retrofit.client.Response;

public class EventHost {

    private EventhostListAdapter eventhostAdapter;

    private int currentPage =1;
    /**
     * Only these callbacks change it. It is false by default, which keeps load-more off until a
     * full page arrives.
     */
    private boolean hasMore;

    private boolean isLoading = false;
    /**
     * Bumped by each refresh and captured by each load-more request, so a page sent before a
     * refresh is dropped when it answers.
     */
    private int refreshCount = 0;


    public EventhostListAdapter getEventHostData(final MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView, final View loadingView, final View empty) {
        isLoading = true;

        eventhostAdapter = new EventhostListAdapter(activity);
        eventhostAdapter.setSolApp(globApp);

        // Asks for page 1 of hosts for the pointed event, 20 per page. Load-more sends the same
        // keys and changes only currPage.
        Map<String, String> ops = new LinkedHashMap<String, String>();
        ops.put("idEvents", globApp.getPointedId().toString());
        ops.put("take", "20" );
        ops.put("ticket", globApp.getTicket());
        ops.put("currPage", "1");

        // Unselectable, and shown until one of the callbacks removes it.
        wallListView.addFooterView(loadingView, null, false);

        //set correct empty name
        ((TextView)empty.findViewById(R.id.txtEmpty)).setText(activity.getResources().getString(R.string.attending_empty));


        new LoadData<EventHostWrapper>(ops, false, (ActionBarActivity) activity)
                .execute("GetEventHosts", EventHostWrapper.class, new DataLoadedCallback<EventHostWrapper>() {
                    @Override
                    public void onDataLoaded(EventHostWrapper result, Response response) {
                        isLoading = false;
                        eventhostAdapter.addAll(  result.ListEvents );

                        // Fewer than 20 rows marks the last page: 7 rows turn paging off. Exactly
                        // 20 leave it on, which can cost one more request that returns 0 rows.
                        if ( result.ListEvents.size() < 20 ){
                            hasMore = false;
                            // Removing before adding keeps a single empty footer if one was
                            // already shown.
                            if (result.ListEvents.size()==0){
                                wallListView.removeFooterView( empty );
                                wallListView.addFooterView(empty, null, false);
                            }
                        } else {
                            hasMore = true;
                        }
                        wallListView.removeFooterView( loadingView );
                    }

                    @Override
                    public void onDataLoadingError() {
                        // hasMore stays false after a failed first load, so only a refresh can
                        // start paging again.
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
                // position-1 assumes one row ahead of the adapter's items, so position 1 maps to
                // item 0.
                EventHostItem inv = eventhostAdapter.getItem(position-1);
                // the logged-in user's own entry does not open a wall
                if ( (inv.OwnerType!=1) || (inv.OwnerInt!=globApp.getUserLoggedInfo().Id)   ) {

                    // UUID.fromString throws IllegalArgumentException if Id is not in UUID form.
                    globApp.setPointedShortInfo(inv.OwnerType, UUID.fromString(inv.Id), inv.OwnerPicture, inv.UserFullName);
                    ((MainActivity)activity).navigate(MainActivityNavigation.wall_pointed_fragment);
                }


            }
        });




        return eventhostAdapter;

    }




    public void loadMoreEventHostData(final MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView, final View loadingView, final View empty) {
        // Fires within 10 rows of the end, and only if a full page came last and nothing is
        // pending. With 30 rows counted, a last visible position of 20 or more qualifies.
        if ((wallListView.getLastVisiblePosition()>=wallListView.getCount()-10) && hasMore && !isLoading ){

            isLoading = true;
            // Advanced before the request and rolled back if it fails.
            currentPage++;
            // Captured so the callbacks can tell whether a refresh has started since this request
            // was sent.
            final int requestRefreshCount = refreshCount;
            Map<String, String> ops = new LinkedHashMap<String, String>();

            ops.put("idEvents", globApp.getPointedId().toString());
            ops.put("take", "20" );
            ops.put("ticket", globApp.getTicket());
            ops.put("currPage", Integer.toString(currentPage));

            wallListView.addFooterView(loadingView, null, false);

            new LoadData<EventHostWrapper>(ops, false, (ActionBarActivity) activity)
                    .execute("GetEventHosts", EventHostWrapper.class, new DataLoadedCallback<EventHostWrapper>() {
                        @Override
                        public void onDataLoaded(EventHostWrapper result, Response response) {
                            // A refresh began after this request, so the page is discarded and
                            // only the footer is removed.
                            if (requestRefreshCount != refreshCount) {
                                wallListView.removeFooterView(loadingView);
                                return;
                            }
                            isLoading = false;
                            eventhostAdapter.addAll(result.ListEvents);
                            eventhostAdapter.notifyDataSetChanged();

                            if ( result.ListEvents.size() < 20 ){
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }

                            wallListView.removeFooterView( loadingView );

                        }

                        @Override
                        public void onDataLoadingError() {
                            // The footer comes off first, so even a stale failure clears it.
                            wallListView.removeFooterView(loadingView);
                            if (requestRefreshCount != refreshCount)
                                return;
                            isLoading = false;
                            // Undoes the advance. After a failed page 2, currentPage returns to 1
                            // and the next scroll asks for page 2 again.
                            currentPage--;
                            Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                        }

                    }, activity);


        }


    }

    /**
     * Pull-to-refresh: loads the hosts again from page 1. The old rows are replaced only once page 1
     * has arrived, so a failed refresh keeps the list as it was.
     */
    public void refreshEventHostData(MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView, final View loadingView, final View empty) {
        isLoading = true;
        // Marks every pending load-more as stale.
        refreshCount++;
        Map<String, String> ops = new LinkedHashMap<String, String>();
        ops.put("idEvents", globApp.getPointedId().toString());
        ops.put("take", "20" );
        ops.put("ticket", globApp.getTicket());
        ops.put("currPage", "1");

        new LoadData<EventHostWrapper>(ops, true, (ActionBarActivity) activity).execute("GetEventHosts",
                EventHostWrapper.class, new DataLoadedCallback<EventHostWrapper>() {
                    @Override
                    public void onDataLoaded(EventHostWrapper result, Response response) {
                        isLoading = false;
                        // Paging restarts, so the next load-more asks for page 2.
                        currentPage = 1;
                        eventhostAdapter.clear();
                        eventhostAdapter.addAll(result.ListEvents);
                        hasMore = result.ListEvents.size() >= 20;
                        // Removed on each success and added back only when page 1 is empty.
                        wallListView.removeFooterView(empty);
                        if (result.ListEvents.size() == 0)
                            wallListView.addFooterView(empty, null, false);
                        WallPointedRefresh.stopRefreshing(wallListView);
                    }

                    @Override
                    public void onDataLoadingError() {
                        // On failure the rows, currentPage and hasMore stay as they were, and only
                        // the refresh indicator stops.
                        isLoading = false;
                        WallPointedRefresh.stopRefreshing(wallListView);
                        Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                    }
                }, activity);
    }
}
