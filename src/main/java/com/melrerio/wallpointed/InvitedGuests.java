/*
 * Loads the guests of the pointed event in pages of 20 through GetEventGuests and keeps a ListView
 * and its adapter in step. getGuestData builds the adapter, requests page 1 and sets the row click
 * handler. loadMoreGuestData appends the next page near the end of the list, and refreshGuestData
 * replaces the rows with page 1. The methods share currentPage, hasMore, isLoading and
 * refreshCount. isLoading stops overlapping page requests, and refreshCount lets a page sent
 * before a refresh be dropped. Load-more adds no loading footer of its own; only the first load
 * does.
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
import com.melrerio.adapters.EventguestListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.EventguestListItem;
import com.elrelix.models.EventguestWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit.client.Response;

public class InvitedGuests {

    private EventguestListAdapter eventguestAdapter;

    private int currentPage =1;
    /**
     * True only when the last page had 20 rows, which load-more requires.
     */
    public boolean hasMore;

    private boolean isLoading = false;
    /**
     * Counts refreshes. Each load-more captures it and its callbacks compare, so a page sent
     * before a refresh is ignored.
     */
    private int refreshCount = 0;


    public EventguestListAdapter getGuestData(final MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView, final View loadingView, final View empty ) {
        // Blocks load-more until page 1 answers.
        isLoading = true;

        eventguestAdapter = new EventguestListAdapter(activity);
        eventguestAdapter.setSolApp(globApp);

        // Asks for page 1 of guests for the pointed event, 20 per page. The other methods send the
        // same keys with their own currPage.
        Map<String, String> ops = new LinkedHashMap<String, String>();
        ops.put("idEvents", globApp.getPointedId().toString());
        ops.put("take", "20" );
        ops.put("ticket", globApp.getTicket());
        ops.put("currPage", "1");

        // Unselectable, so taps on the loading row fire no click.
        wallListView.addFooterView(loadingView, null, false);

        //set correct empty name
        ((TextView)empty.findViewById(R.id.txtEmpty)).setText(activity.getResources().getString(R.string.invited_attending_empty));


        new LoadData<EventguestWrapper>(ops, false, (ActionBarActivity) activity)
         .execute("GetEventGuests", EventguestWrapper.class, new DataLoadedCallback<EventguestWrapper>() {
                    @Override
                    public void onDataLoaded(EventguestWrapper result, Response response) {
                        isLoading = false;
                        eventguestAdapter.addAll(  result.ListEvents );

                        // 12 rows end paging, while 20 leave hasMore true. With 0 rows the empty
                        // footer is removed and then added, so only one ever shows.
                        if ( result.ListEvents.size() < 20 ){
                            hasMore = false;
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
                        // After a failed first load hasMore stays false, so only a refresh can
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
                // position-1 assumes one row before the adapter's items, so position 1 reads item
                // 0.
                EventguestListItem inv = eventguestAdapter.getItem(position-1);
                // the logged-in user's own entry does not open a wall
                if ( inv.UserOwner.intValue() !=  globApp.getUserLoggedInfo().Id.intValue()   ) {

                    globApp.setPointedShortInfo(inv.ObjectType, inv.UserOwnerGuid, inv.Picture, inv.FullName);
                    ((MainActivity)activity).navigate(MainActivityNavigation.wall_pointed_fragment);
                }


            }
        });




        return eventguestAdapter;

    }




    public void loadMoreGuestData(final MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView, final View loadingView, final View empty) {
        // Runs within 10 rows of the end, for example a last visible position of 15 out of 25
        // counted, but only with a full page last and nothing pending.
        if ((wallListView.getLastVisiblePosition()>=wallListView.getCount()-10) && hasMore && !isLoading ){

            isLoading = true;
            // Advanced before the request. A failed page clears isLoading, steps the counter back
            // and shows a message.
            currentPage++;
            // Refresh generation at the time this page was sent.
            final int requestRefreshCount = refreshCount;
            Map<String, String> ops = new LinkedHashMap<String, String>();

            ops.put("idEvents", globApp.getPointedId().toString());
            ops.put("take", "20" );
            ops.put("ticket", globApp.getTicket());
            ops.put("currPage", Integer.toString(currentPage));

            new LoadData<EventguestWrapper>(ops, false, (ActionBarActivity) activity)
                    .execute("GetEventGuests", EventguestWrapper.class, new DataLoadedCallback<EventguestWrapper>() {
                        @Override
                        public void onDataLoaded(EventguestWrapper result, Response response) {
                            // Stale after a refresh: the page is dropped and isLoading is left for
                            // the refresh callback to clear.
                            if (requestRefreshCount != refreshCount)
                                return;
                            isLoading = false;
                            eventguestAdapter.addAll(result.ListEvents);
                            eventguestAdapter.notifyDataSetChanged();

                            if ( result.ListEvents.size() < 20 ){
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }

                            wallListView.removeFooterView( loadingView );

                        }

                        @Override
                        public void onDataLoadingError() {
                            if (requestRefreshCount != refreshCount)
                                return;
                            isLoading = false;
                            // Undoes the advance so the retry asks for the same page. A failed
                            // page 2 brings currentPage back to 1.
                            currentPage--;
                            Toast.makeText(activity,
                                    "There was an error. Please check your Internet Connection and try again",
                                    Toast.LENGTH_LONG).show();
                        }

                    }, activity);


        }


    }

    /**
     * Pull-to-refresh: loads the invited guests again from page 1. The old rows are replaced only once page 1
     * has arrived, so a failed refresh keeps the list as it was.
     */
    public void refreshGuestData(MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView, final View loadingView, final View empty) {
        isLoading = true;
        // Marks pending load-more pages as stale.
        refreshCount++;
        Map<String, String> ops = new LinkedHashMap<String, String>();
        ops.put("idEvents", globApp.getPointedId().toString());
        ops.put("take", "20" );
        ops.put("ticket", globApp.getTicket());
        ops.put("currPage", "1");

        new LoadData<EventguestWrapper>(ops, true, (ActionBarActivity) activity).execute("GetEventGuests",
                EventguestWrapper.class, new DataLoadedCallback<EventguestWrapper>() {
                    @Override
                    public void onDataLoaded(EventguestWrapper result, Response response) {
                        isLoading = false;
                        // The next load-more asks for page 2.
                        currentPage = 1;
                        // clear followed by addAll leaves only page 1 in the adapter.
                        eventguestAdapter.clear();
                        eventguestAdapter.addAll(result.ListEvents);
                        hasMore = result.ListEvents.size() >= 20;
                        // Removed on each success and added back only when page 1 is empty.
                        wallListView.removeFooterView(empty);
                        if (result.ListEvents.size() == 0)
                            wallListView.addFooterView(empty, null, false);
                        WallPointedRefresh.stopRefreshing(wallListView);
                    }

                    @Override
                    public void onDataLoadingError() {
                        // The rows, currentPage and hasMore stay unchanged, and only the refresh
                        // indicator stops.
                        isLoading = false;
                        WallPointedRefresh.stopRefreshing(wallListView);
                        Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                    }
                }, activity);
    }
}
