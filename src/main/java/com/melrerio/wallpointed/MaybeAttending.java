/*
 * Shows the guests who may attend the pointed event, fetched 20 at a time with
 * GetEventMaybeAttending into an EventmaybeListAdapter. getMaybeAttendingData creates the adapter,
 * loads page 1 and sets a click handler that opens another guest's wall. loadMoreMaybeData appends
 * further pages as the user scrolls, and refreshMaybeData replaces everything with a fresh page 1.
 * The three share currentPage, hasMore, isLoading and refreshCount, which limit page requests to
 * one at a time and let a refresh void an older page request.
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
import com.melrerio.adapters.EventmaybeListAdapter;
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

public class MaybeAttending {
	private int currentPage = 1;
	/**
	 * True only after a full page of 20; read by loadMoreMaybeData.
	 */
	public boolean hasMore;
	private EventmaybeListAdapter eventmaybeAdapter;
	/**
	 * Set while a request is in flight so scrolling does not start another page.
	 */
	private boolean isLoading = false;
	/**
	 * Raised by each refresh; a page request that started under an older value discards its
	 * result.
	 */
	private int refreshCount = 0;
	
	/**
	 * Returns the adapter right away; page 1 is added to it when the callback runs. The adapter
	 * gets the application object before loading begins.
	 */
	public EventmaybeListAdapter getMaybeAttendingData(final MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView,final View loadingView,final View empty) {
		isLoading = true;
		eventmaybeAdapter = new EventmaybeListAdapter(activity);
		eventmaybeAdapter.setSolApp(globApp);
		
		Map<String, String> ops = new LinkedHashMap<String, String>();
		
		// The pointed id is sent as the event id.
		ops.put("idEvents", globApp.getPointedId().toString());
		ops.put("take", "20");
		ops.put("ticket", globApp.getTicket());
		ops.put("currPage", "1");
		
		// Loading footer shown until page 1 arrives or fails.
		wallListView.addFooterView(loadingView, null, false);
		
		((TextView)empty.findViewById(R.id.txtEmpty)).setText(activity.getResources().getString(R.string.maybe_attending_empty));

		new LoadData<EventguestWrapper>(ops,false, (ActionBarActivity) activity).execute("GetEventMaybeAttending",
				EventguestWrapper.class, new DataLoadedCallback<EventguestWrapper>() {
					@Override
					public void onDataLoaded(EventguestWrapper result, Response response) {
						
						isLoading = false;
						eventmaybeAdapter.addAll(result.ListEvents);
						// Fewer than 20 guests ends paging. For example, 7 guests set hasMore
						// false, and 0 guests also show the empty footer.
						if(result.ListEvents.size() < 20)
						{
							hasMore = false;
							if(result.ListEvents.size() == 0)
							{
								
								// Removing first keeps the empty footer from being attached twice.
								wallListView.removeFooterView(empty);
								wallListView.addFooterView(empty, null, false);
							}
						}
						else
						{
							hasMore = true;
						}
						wallListView.removeFooterView(loadingView);
					}

					@Override
					public void onDataLoadingError() {
						// hasMore stays false after a failed first load, so no further page is
						// requested.
						isLoading = false;
						wallListView.removeFooterView(loadingView);
						Toast.makeText(
								activity,
								"There was an error. Please check your Internet Connection and try again",
								Toast.LENGTH_LONG).show();
					}
				}, activity);
		
		
		
		wallListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		    @Override
		    public void onItemClick(AdapterView<?> av, View view, int position,
		            long id) {
		    	// List position 1 maps to adapter item 0.
		    	EventguestListItem item = eventmaybeAdapter.getItem(position - 1);
		    	// Ids are compared by intValue, so boxed Integers compare by value. A tap on one's
		    	// own entry does nothing; any other guest becomes the pointed object and the wall
		    	// fragment opens for it.
		    	if(item.UserOwner.intValue() != globApp.getUserLoggedInfo().Id.intValue())
				{
		         
		        globApp.setPointedShortInfo(item.ObjectType, item.UserOwnerGuid, item.Picture, item.FullName);
		        ((MainActivity)activity).navigate(MainActivityNavigation.wall_pointed_fragment);
				}

		    }
		});
		
		return eventmaybeAdapter;
	}
	
	/**
	 * Starts the next page once the last visible position is within ten of getCount(), which
	 * includes footers. For example, with getCount() at 21, that is from position 11 on.
	 */
	public void loadMoreMaybeData(MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView,final View loadingView,final View empty) {
		
		// ask if it's last item
		if ((wallListView.getLastVisiblePosition() >= (wallListView
				.getCount() - 10)) && hasMore  ) {
			if(!isLoading){
				isLoading = true;
				// Advanced before the request; rolled back on error so the same page is retried.
				currentPage = currentPage + 1;
				// Snapshot of the refresh counter, checked in both callbacks.
				final int requestRefreshCount = refreshCount;
				
				
				Map<String, String> ops = new LinkedHashMap<String, String>();
				
				ops.put("idEvents", globApp.getPointedId().toString());
				ops.put("take", "20");
				ops.put("ticket", globApp.getTicket());
				ops.put("currPage", Integer.toString(currentPage));
				
				new LoadData<EventguestWrapper>(ops,false, (ActionBarActivity) activity).execute("GetEventMaybeAttending",
						EventguestWrapper.class, new DataLoadedCallback<EventguestWrapper>() {
							@Override
							public void onDataLoaded(EventguestWrapper result, Response response) {
								// A refresh has run since this request began, so these rows belong
								// to the old list and are not added.
								if (requestRefreshCount != refreshCount)
									return;
								isLoading = false;
								eventmaybeAdapter.addAll(result.ListEvents);
								eventmaybeAdapter.notifyDataSetChanged();
								if(result.ListEvents.size() < 20)
								{
									hasMore = false;
								}
								else
								{
									hasMore = true;
								}
								wallListView.removeFooterView(loadingView);
							}

							@Override
							public void onDataLoadingError() {
								if (requestRefreshCount != refreshCount)
									return;
								isLoading = false;
								// Undoes the increment so the next scroll asks for this page
								// again.
								currentPage = currentPage - 1;
								Toast.makeText(
										activity,
										"There was an error. Please check your Internet Connection and try again",
										Toast.LENGTH_LONG).show();
							}
						}, activity);
					
				}
		}
				
		}

	/**
	 * Pull-to-refresh: loads the maybe-attending guests again from page 1. The old rows are replaced only once page 1
	 * has arrived, so a failed refresh keeps the list as it was.
	 */
	public void refreshMaybeData(MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView, final View loadingView, final View empty) {
		// Blocks load-more during the refresh; raising refreshCount voids any page request still
		// in flight.
		isLoading = true;
		refreshCount++;
		Map<String, String> ops = new LinkedHashMap<String, String>();
		ops.put("idEvents", globApp.getPointedId().toString());
		ops.put("take", "20");
		ops.put("ticket", globApp.getTicket());
		ops.put("currPage", "1");

		new LoadData<EventguestWrapper>(ops, true, (ActionBarActivity) activity).execute("GetEventMaybeAttending",
				EventguestWrapper.class, new DataLoadedCallback<EventguestWrapper>() {
					@Override
					public void onDataLoaded(EventguestWrapper result, Response response) {
						isLoading = false;
						// Paging restarts after page 1.
						currentPage = 1;
						// The old rows are cleared only here, after page 1 arrived, and replaced
						// by it.
						eventmaybeAdapter.clear();
						eventmaybeAdapter.addAll(result.ListEvents);
						hasMore = result.ListEvents.size() >= 20;
						// The empty footer is always removed first and re-added only for an empty
						// page 1.
						wallListView.removeFooterView(empty);
						if (result.ListEvents.size() == 0)
							wallListView.addFooterView(empty, null, false);
						WallPointedRefresh.stopRefreshing(wallListView);
					}

					@Override
					public void onDataLoadingError() {
						// The current rows and paging state are kept as they were.
						isLoading = false;
						WallPointedRefresh.stopRefreshing(wallListView);
						Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
					}
				}, activity);
	}
}
