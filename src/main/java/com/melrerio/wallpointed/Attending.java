/*
 * Keeps the paged attendee list of the currently pointed event, filling one adapter from
 * GetEventAttending in pages of 20. getAttendingData must run first: it creates the adapter and
 * loads page 1, and the other two methods reuse that adapter. loadMoreAttendingData appends the
 * next page as the user nears the end, and refreshAttendingData reloads page 1 in place of the
 * current rows. isLoading keeps a second page request from starting while one is pending,
 * currentPage holds the last page asked for, and refreshCount lets page responses that land after
 * a refresh discard themselves.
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
import com.melrerio.adapters.AttendingListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.EventUserList;
import com.elrelix.models.EventUserListWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit.client.Response;

public class Attending {
	
	/**
	 * Last page requested; raised before each page request and lowered again if that request
	 * fails.
	 */
	private int currentPage = 1;
	/**
	 * True only while the last page held a full 20 rows; a final page of exactly 20 still costs
	 * one more request that comes back short.
	 */
	public boolean hasMore;
	public AttendingListAdapter attendingAdapter;
	private boolean isLoading = false ;
	/**
	 * Refresh generation; each page request remembers the value it started with and drops its
	 * response if the value has moved.
	 */
	private int refreshCount = 0;
	
	public AttendingListAdapter getAttendingData(final MelrerioApplication globApp,
																							final FragmentActivity activity, final ListView wallListView,final View loadingView, final View empty){
		// Set before the request so scrolling during the first load cannot start a page-2 request.
		isLoading = true ;
		attendingAdapter = new AttendingListAdapter(activity);
		attendingAdapter.setSolApp(globApp,activity);

		Map<String, String> ops = new LinkedHashMap<String, String>();
		ops.put("idEvents", globApp.getPointedId().toString());
		ops.put("take", "20");
		ops.put("ticket", globApp.getTicket());
		ops.put("currPage", "1");

		// Footer is non-selectable and removed in both callbacks, so it shows only while page 1 is
		// pending.
		wallListView.addFooterView(loadingView, null, false);
		TextView txtEmpty = (TextView)empty.findViewById(R.id.txtEmpty);
		txtEmpty.setText(activity.getResources().getString(R.string.attending_empty));


		new LoadData<EventUserListWrapper>(ops, false,
				(ActionBarActivity) activity).execute("GetEventAttending",
				EventUserListWrapper.class, new DataLoadedCallback<EventUserListWrapper>() {

					@Override
					public void onDataLoaded(EventUserListWrapper data, Response r) {
						isLoading = false ;
						attendingAdapter.addAll(data.ListEvents);
						// A short page ends paging: 13 rows sets hasMore false, and 0 rows also
						// shows the empty footer.
						if (data.ListEvents.size() < 20){
							hasMore = false;
							if (data.ListEvents.size() == 0) {
								// Removing first keeps the empty footer from being added twice.
								wallListView.removeFooterView(empty);
								wallListView.addFooterView(empty, null, false);
							}
						}
						else
							hasMore = true;
						wallListView.removeFooterView(loadingView);

					}
					@Override
					public void onDataLoadingError(){
						isLoading = false ;
						wallListView.removeFooterView(loadingView);
						Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
					}
				}, activity);

		wallListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View view, int position,
															long id) {

				// List positions run one ahead of adapter indexes here, so position 1 reads item
				// 0.
				EventUserList item = attendingAdapter.getItem(position - 1);
				// A row owned by the logged-in user does nothing on click; any other row opens
				// that user's wall.
				if (item.UserOwner.intValue() != globApp.getUserLoggedInfo().Id.intValue()) {
					globApp.setPointedShortInfo(item.ObjectType,
							item.UserOwnerGuid, item.Picture, item.FullName);
					((MainActivity) activity)
							.navigate(MainActivityNavigation.wall_pointed_fragment);
				}
			}
		});
		return (attendingAdapter);
	}

	public void loadMoreAttendingData(MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView,final View loadingView,final View empty) {
		// Fires once the last visible row is within 10 of the list count, which includes footers;
		// with 45 rows, position 35 or later triggers.
		int thresholdPosition = wallListView.getCount() - 10;
		if (wallListView.getLastVisiblePosition() >= thresholdPosition && hasMore
				&& isLoading == false) {
			isLoading = true ;
			attendingAdapter.setFadeIn(false);
			currentPage++;
			// Captured now so both callbacks can tell whether a refresh began while this page was
			// loading.
			final int requestRefreshCount = refreshCount;
			Map<String, String> ops = new LinkedHashMap<String, String>();
			ops.put("idEvents", globApp.getPointedId().toString());
			ops.put("take", "20");
			ops.put("ticket", globApp.getTicket());
			ops.put("currPage", Integer.toString(currentPage));

			wallListView.addFooterView(loadingView, null, false);
			new LoadData<EventUserListWrapper>(ops, false,
					(ActionBarActivity) activity).execute("GetEventAttending",
					EventUserListWrapper.class, new DataLoadedCallback<EventUserListWrapper>() {

						@Override
						public void onDataLoaded(EventUserListWrapper data, Response r) {
							// A refresh began meanwhile, so these rows would land after the new
							// page 1; only the footer is cleared and isLoading is left to the
							// refresh's callback.
							if (requestRefreshCount != refreshCount) {
								wallListView.removeFooterView(loadingView);
								return;
							}
							isLoading = false ;
							attendingAdapter.addAll(data.ListEvents);
							attendingAdapter.notifyDataSetChanged();
							if (data.ListEvents.size() < 20)
								hasMore = false;
							else
								hasMore = true;
							wallListView.removeFooterView(loadingView);
						}
						@Override
						public void onDataLoadingError(){
							wallListView.removeFooterView(loadingView);
							if (requestRefreshCount != refreshCount)
								return;
							isLoading = false;
							// Steps back so the next scroll asks for the same page again.
							currentPage--;
							Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
						}
					}, activity);

		}
	}

	/**
	 * Pull-to-refresh: loads the attendees again from page 1. The old rows are replaced only once page 1
	 * has arrived, so a failed refresh keeps the list as it was.
	 */
	public void refreshAttendingData(MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView, final View loadingView, final View empty) {
		// Blocks page requests until page 1 returns, and the refreshCount bump makes any page
		// already in flight discard itself.
		isLoading = true;
		refreshCount++;
		Map<String, String> ops = new LinkedHashMap<String, String>();
		ops.put("idEvents", globApp.getPointedId().toString());
		ops.put("take", "20");
		ops.put("ticket", globApp.getTicket());
		ops.put("currPage", "1");

		new LoadData<EventUserListWrapper>(ops, true, (ActionBarActivity) activity).execute("GetEventAttending",
				EventUserListWrapper.class, new DataLoadedCallback<EventUserListWrapper>() {
					@Override
					public void onDataLoaded(EventUserListWrapper result, Response response) {
						isLoading = false;
						// Resets paging so the next scroll requests page 2.
						currentPage = 1;
						attendingAdapter.clear();
						attendingAdapter.addAll(result.ListEvents);
						hasMore = result.ListEvents.size() >= 20;
						// Removing before deciding means a list that now has rows loses the empty
						// footer and an empty one shows it once.
						wallListView.removeFooterView(empty);
						if (result.ListEvents.size() == 0)
							wallListView.addFooterView(empty, null, false);
						WallPointedRefresh.stopRefreshing(wallListView);
					}

					@Override
					public void onDataLoadingError() {
						isLoading = false;
						// stopRefreshing runs on both outcomes; on failure the rows, currentPage
						// and hasMore keep their old values.
						WallPointedRefresh.stopRefreshing(wallListView);
						Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
					}
				}, activity);
	}
}
