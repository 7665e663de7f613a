/*
 * Fetches the user groups tied to the pointed entity from the "GetUsergroups" service, 20 per
 * page, into a UsergroupListAdapter shown in a ListView. getUserGroupData must be called first: it
 * builds the adapter, requests page 1 and sets the click handler that opens a tapped group.
 * loadMoreUgData appends later pages while scrolling, and refreshUgData reloads page 1 in place.
 * The three methods coordinate through currentPage, isLoading, hasMore and refreshCount, so that
 * only one page request runs at a time and a paging reply that a refresh has overtaken is dropped.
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
import com.melrerio.adapters.UsergroupListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.UsergroupItem;
import com.elrelix.models.UsergroupWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit.client.Response;

public class UserGroup {

	/**
	 * This is the last page number requested. It goes up before a paging request, goes down if
	 * that request fails, and returns to 1 after a successful refresh.
	 */
	private int currentPage = 1;
	private boolean isLoading = false;
	/**
	 * Each refresh bumps this count, and paging callbacks compare it with the value they captured
	 * to spot stale replies.
	 */
	private int refreshCount = 0;
	/**
	 * This defaults to false, so no paging happens until a page of at least 20 groups has arrived.
	 */
	private boolean hasMore ;

	/**
	 * This is package-private and replaced on every getUserGroupData call. The other two methods
	 * assume it already exists.
	 */
	UsergroupListAdapter usergroupListAdapter;

	public UsergroupListAdapter getUserGroupData(final MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView, final View loadingView, final View empty) {

		final String TAG_GET_USERGROUP_LIST = "GetUsergroups";
		usergroupListAdapter = new UsergroupListAdapter(activity);
		usergroupListAdapter.setSolApp(globApp);

		Map<String, String> ops = new LinkedHashMap<String, String>();
		ops.put("idCommunitiesInput", "");
		ops.put("typeSearch", "1");
		ops.put("pointedGuid", globApp.getPointedGuid().toString());
		ops.put("pointedId", globApp.getPointedId().toString());
		ops.put("pointedType", Integer.toString(globApp.getPointedType()));
		// Each page asks for 20 groups, the same number each reply is checked against to decide
		// hasMore.
		ops.put("take", "20");
		ops.put("filterString", "");
		ops.put("loggeInUserGuid", globApp.getUserLoggedInfo().GuidId.toString());
		ops.put("ticket", globApp.getTicket());
		ops.put("currPage", "1");

		// isLoading is set before the request so a scroll event during the first load cannot start
		// paging.
		isLoading = true;
		wallListView.addFooterView(loadingView,null,false);

		TextView txtEmpty = ((TextView) empty.findViewById(R.id.txtEmpty));
		txtEmpty.setText(activity.getResources().getString(R.string.usergroups_empty));
		new LoadData<UsergroupWrapper>(ops, false, (ActionBarActivity) activity).execute(TAG_GET_USERGROUP_LIST, UsergroupWrapper.class, new DataLoadedCallback<UsergroupWrapper>() {
			@Override
			public void onDataLoaded(UsergroupWrapper result, Response response) {
				isLoading = false;
				usergroupListAdapter.addAll(result.ListCommunities);
				// A reply with fewer than 20 groups ends paging; for example, 7 groups sets
				// hasMore false. An empty reply shows the empty footer, which is removed first so
				// it is never added twice.
				if (result.ListCommunities.size() < 20) {
					hasMore = false;
					if (result.ListCommunities.size() == 0) {
						wallListView.removeFooterView(empty);
						wallListView.addFooterView(empty, null, false);
					}
				} else
					hasMore = true;

				wallListView.removeFooterView(loadingView);
			}

			@Override
			public void onDataLoadingError() {
				// On failure hasMore is not changed, so paging stays off if it was off, and the
				// loading footer is cleared.
				isLoading = false;
				wallListView.removeFooterView(loadingView);
				Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
			}
		}, activity);

		wallListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View view, int position, long id) {
				// The list position is shifted down by one to index the adapter, so position 1
				// opens adapter item 0.
				UsergroupItem item = usergroupListAdapter.getItem(position - 1);

				// pointed type 5 is a community
				globApp.setPointedShortInfo(5, item.Id, item.CommunityProfilePicture, item.CommunityName);
				if (item.IsMember || item.FollowState)
					((MainActivity) activity).navigate(MainActivityNavigation.wall_pointed_fragment);
				else
					((MainActivity) activity).navigate(MainActivityNavigation.wall_pointed_fragment);
			}
		});

		return usergroupListAdapter;
	}


	
	public void loadMoreUgData(final MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView, final View loadingView, final View empty) {
		int lastInScreen = wallListView.getLastVisiblePosition();
		// Paging runs only when the last visible position has reached the list count minus 5
		// (footers included), hasMore is true and no request is running. With a count of 21, that
		// means position 16 or beyond.
		if ((lastInScreen >= (wallListView.getCount() - 5)) && hasMore && !isLoading) {
			isLoading = true;
			// The next page number is set here, and the error callback steps it back.
			currentPage++;
			final int requestRefreshCount = refreshCount;
			final String TAG_GET_USERGROUP_LIST = "GetUsergroups";
			Map<String, String> ops = new LinkedHashMap<String, String>();
			ops.put("idCommunitiesInput", "");
			ops.put("typeSearch", "1");
			ops.put("pointedGuid", globApp.getPointedGuid().toString());
			ops.put("pointedId", globApp.getPointedId().toString());
			ops.put("pointedType", Integer.toString(globApp.getPointedType()));
			ops.put("take", "20");
			ops.put("filterString", "");
			ops.put("loggeInUserGuid", globApp.getUserLoggedInfo().GuidId.toString());
			ops.put("ticket", globApp.getTicket());
			ops.put("currPage", Integer.toString(currentPage));

			wallListView.addFooterView(loadingView,null,false);

			new LoadData<UsergroupWrapper>(ops, false, (ActionBarActivity) activity).execute(TAG_GET_USERGROUP_LIST, UsergroupWrapper.class, new DataLoadedCallback<UsergroupWrapper>() {
				@Override
				public void onDataLoaded(UsergroupWrapper result, Response response) {
					// If a refresh has begun since this request was sent, the page is dropped.
					// isLoading is left for the refresh callback to clear.
					if (requestRefreshCount != refreshCount) {
						wallListView.removeFooterView(loadingView);
						return;
					}
					isLoading = false;
					usergroupListAdapter.addAll(result.ListCommunities);
					usergroupListAdapter.notifyDataSetChanged();

					if (result.ListCommunities.size() < 20)
						hasMore = false;
					else
						hasMore = true;

					wallListView.removeFooterView(loadingView);


				}

				@Override
				public void onDataLoadingError() {
					// The footer is removed before the staleness check, so it never stays visible
					// after a dropped reply.
					wallListView.removeFooterView(loadingView);
					if (requestRefreshCount != refreshCount)
						return;
					isLoading = false;
					// The next scroll retries the page that failed.
					currentPage--;
					Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
				}
			}, activity);
		}
	}

	/**
	 * Pull-to-refresh: loads the user groups again from page 1. The old rows are replaced only once page 1
	 * has arrived, so a failed refresh keeps the list as it was.
	 */
	public void refreshUgData(MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView, final View loadingView, final View empty) {
		// This blocks paging until the refresh answers and invalidates any paging reply still in
		// flight.
		isLoading = true;
		refreshCount++;
		Map<String, String> ops = new LinkedHashMap<String, String>();
		ops.put("idCommunitiesInput", "");
		ops.put("typeSearch", "1");
		ops.put("pointedGuid", globApp.getPointedGuid().toString());
		ops.put("pointedId", globApp.getPointedId().toString());
		ops.put("pointedType", Integer.toString(globApp.getPointedType()));
		ops.put("take", "20");
		ops.put("filterString", "");
		ops.put("loggeInUserGuid", globApp.getUserLoggedInfo().GuidId.toString());
		ops.put("ticket", globApp.getTicket());
		ops.put("currPage", "1");

		new LoadData<UsergroupWrapper>(ops, true, (ActionBarActivity) activity).execute("GetUsergroups",
				UsergroupWrapper.class, new DataLoadedCallback<UsergroupWrapper>() {
					@Override
					public void onDataLoaded(UsergroupWrapper result, Response response) {
						isLoading = false;
						// Page 1 is loaded again, so paging continues from page 2.
						currentPage = 1;
						usergroupListAdapter.clear();
						usergroupListAdapter.addAll(result.ListCommunities);
						hasMore = result.ListCommunities.size() >= 20;
						// The empty footer is removed unconditionally and added again only for
						// zero groups, so it shows at most once.
						wallListView.removeFooterView(empty);
						if (result.ListCommunities.size() == 0)
							wallListView.addFooterView(empty, null, false);
						WallPointedRefresh.stopRefreshing(wallListView);
					}

					@Override
					public void onDataLoadingError() {
						// A failed refresh keeps currentPage and hasMore unchanged along with the
						// rows, and ends the refresh indicator.
						isLoading = false;
						WallPointedRefresh.stopRefreshing(wallListView);
						Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
					}
				}, activity);
	}
}
