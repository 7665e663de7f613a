/*
 * Pages through the members of the pointed user group from the "GetListCommunitiesMembers" service
 * into a UsergroupMemberListAdapter shown in a ListView, 20 members per request. getMemberListData
 * has to run first, since it creates the adapter, loads page 1 and sets a click handler that opens
 * a tapped member's profile unless that member is the logged-in user. loadMoreMembersData then
 * appends further pages and refreshMembersData reloads page 1. The methods rely on shared
 * currentPage, isLoading, hasMore and refreshCount. They let only one page request run at a time,
 * stop after a short page and ignore paging replies that a refresh has overtaken. Paging starts 10
 * positions before the end of the list.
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
import com.melrerio.adapters.UsergroupMemberListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.UsergroupMemberItem;
import com.elrelix.models.UsergroupMemberWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit.client.Response;

public class UsergroupMembers {

	/**
	 * This is replaced on every getMemberListData call, and the paging and refresh methods act on
	 * whichever instance is current.
	 */
	public UsergroupMemberListAdapter ugMemberAdapter;
	/**
	 * This becomes true only after a page of at least 20 members. Until then loadMoreMembersData
	 * sends nothing.
	 */
	public boolean hasMore ;
	/**
	 * This holds the page number most recently requested. It is raised before paging, lowered on a
	 * paging error and reset to 1 by a successful refresh.
	 */
	private int currentPage = 1;
	/**
	 * While this is true, scrolling cannot start another paging request.
	 */
	private boolean isLoading = false;
	/**
	 * This is bumped per refresh. A paging reply is ignored when the count differs from the value
	 * captured at send time.
	 */
	private int refreshCount = 0;

	public UsergroupMemberListAdapter getMemberListData(final MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView, final View loadingView, final View empty) {
		// This is set before the request so that scrolling during the first load does not trigger
		// paging.
		isLoading = true;
		final String TAG_GET_MEMBERS_LIST = "GetListCommunitiesMembers";
		ugMemberAdapter = new UsergroupMemberListAdapter(activity);
		ugMemberAdapter.setSolApp(globApp);

		Map<String, String> ops = new LinkedHashMap<String, String>();
		ops.put("idCommunitiesInput", "");
		ops.put("pointedGuid", globApp.getPointedGuid().toString());
		ops.put("pointedId", globApp.getPointedId().toString());
		ops.put("pointedType", Integer.toString(globApp.getPointedType()));
		ops.put("loggeInUserGuid", globApp.getUserLoggedInfo().GuidId.toString());
		ops.put("typeSearch", "1");
		// This asks for 20 members, the same number each reply is compared with to decide whether
		// more pages exist.
		ops.put("take", "20");
		ops.put("ticket", globApp.getTicket());
		ops.put("currPage", "1");
		ops.put("filterString", "");

		// Every page sends these fixed flags.
		ops.put("IsModeratorMem", "true");
		ops.put("IsAdminMem", "false");

		// Shown until either callback removes it. The false argument keeps the footer from being
		// selected.
		wallListView.addFooterView(loadingView,null,false);

		TextView txtEmpty = ((TextView) empty.findViewById(R.id.txtEmpty));
		txtEmpty.setText("There aren't any member");
		new LoadData<UsergroupMemberWrapper>(ops, false, (ActionBarActivity) activity).execute(TAG_GET_MEMBERS_LIST, UsergroupMemberWrapper.class, new DataLoadedCallback<UsergroupMemberWrapper>() {
			@Override
			public void onDataLoaded(UsergroupMemberWrapper result, Response response) {

				ugMemberAdapter.addAll(result.ListCommunityMembers);
				isLoading = false;
				// Fewer than 20 members ends paging; for example, 15 sets hasMore false and 20
				// sets it true. For 0 members the empty footer is removed and re-added, so it
				// appears exactly once.
				if (result.ListCommunityMembers.size() < 20) {
					hasMore = false;

					if (result.ListCommunityMembers.size() == 0) {
						wallListView.removeFooterView(empty);
						wallListView.addFooterView(empty, null, false);
					}

				} else
					hasMore = true;

				wallListView.removeFooterView(loadingView);


			}

			@Override
			public void onDataLoadingError() {
				// A failed first page leaves hasMore as it was, so on a fresh object paging stays
				// off.
				isLoading = false;
				wallListView.removeFooterView(loadingView);
				Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
			}
		}, activity);
		wallListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View view, int position, long id) {
				// Position 1 corresponds to adapter item 0 because the position is shifted by one.
				UsergroupMemberItem item = ugMemberAdapter.getItem(position - 1);
				// Both ids are compared as int values rather than as boxed objects. Tapping the
				// logged-in user's own row does nothing.
				if (item.IdUser.intValue() != globApp.getUserLoggedInfo().Id.intValue() ) {
					// pointed type 1 is a user profile
					globApp.setPointedShortInfo(1, item.IdUserUUID, item.UserProfilePicture, item.UserFullName);
					((MainActivity) activity).navigate(MainActivityNavigation.wall_pointed_fragment);

				}


			}
		});

		return ugMemberAdapter;
	}

	/**
	 * Triggers the load more data mechanism.
	 */
	public void loadMoreMembersData( final MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView, final View loadingView, final View empty) {
		int lastInScreen = wallListView.getLastVisiblePosition();
		// This uses a wider margin of 10. With a count of 21, paging starts once the last visible
		// position reaches 11, provided hasMore is true and nothing is loading.
		if ((lastInScreen >= (wallListView.getCount() - 10)) && hasMore && !isLoading) {
			isLoading = true;
			// The new page number goes into currPage, and the error callback restores the old one.
			currentPage++;
			// This records which refresh generation the request belongs to, for the checks in both
			// callbacks.
			final int requestRefreshCount = refreshCount;
			final String TAG_GET_MEMBERS_LIST = "GetListCommunitiesMembers";
			Map<String, String> ops = new LinkedHashMap<String, String>();
			ops.put("idCommunitiesInput", "");
			ops.put("pointedGuid", globApp.getPointedGuid().toString());
			ops.put("pointedId", globApp.getPointedId().toString());
			ops.put("pointedType", Integer.toString(globApp.getPointedType()));
			ops.put("loggeInUserGuid", globApp.getUserLoggedInfo().GuidId.toString());
			ops.put("typeSearch", "1");
			ops.put("take", "20");
			ops.put("ticket", globApp.getTicket());
			ops.put("currPage", Integer.toString(currentPage));
			ops.put("filterString", "");

			ops.put("IsModeratorMem", "true");
			ops.put("IsAdminMem", "false");

			wallListView.addFooterView(loadingView,null,false);

			new LoadData<UsergroupMemberWrapper>(ops, false, (ActionBarActivity) activity).execute(TAG_GET_MEMBERS_LIST, UsergroupMemberWrapper.class, new DataLoadedCallback<UsergroupMemberWrapper>() {
				@Override
				public void onDataLoaded(UsergroupMemberWrapper result, Response response) {
					// A refresh started after this request owns the rows and isLoading, so the
					// stale page is discarded and only its footer is taken away.
					if (requestRefreshCount != refreshCount) {
						wallListView.removeFooterView(loadingView);
						return;
					}
					isLoading = false;
					ugMemberAdapter.addAll(result.ListCommunityMembers);
					ugMemberAdapter.notifyDataSetChanged();

					if (result.ListCommunityMembers.size() < 20)
						hasMore = false;
					else
						hasMore = true;



						wallListView.removeFooterView(loadingView);

				}

				@Override
				public void onDataLoadingError() {
					// The loading footer is removed before the stale check, so it goes away
					// whether or not the reply counts.
					wallListView.removeFooterView(loadingView);
					if (requestRefreshCount != refreshCount)
						return;
					isLoading = false;
					// The failed page number is handed back so the next scroll requests it again.
					currentPage--;
					Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
				}
			}, activity);
		}
	}

	/**
	 * Pull-to-refresh: loads the members again from page 1. The old rows are replaced only once page 1
	 * has arrived, so a failed refresh keeps the list as it was.
	 */
	public void refreshMembersData(MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView, final View loadingView, final View empty) {
		// Setting isLoading stops paging while the refresh runs, and the refreshCount increment
		// marks any outstanding paging reply as stale.
		isLoading = true;
		refreshCount++;
		Map<String, String> ops = new LinkedHashMap<String, String>();
		ops.put("idCommunitiesInput", "");
		ops.put("pointedGuid", globApp.getPointedGuid().toString());
		ops.put("pointedId", globApp.getPointedId().toString());
		ops.put("pointedType", Integer.toString(globApp.getPointedType()));
		ops.put("loggeInUserGuid", globApp.getUserLoggedInfo().GuidId.toString());
		ops.put("typeSearch", "1");
		ops.put("take", "20");
		ops.put("ticket", globApp.getTicket());
		ops.put("currPage", "1");
		ops.put("filterString", "");
		ops.put("IsModeratorMem", "true");
		ops.put("IsAdminMem", "false");

		new LoadData<UsergroupMemberWrapper>(ops, true, (ActionBarActivity) activity).execute("GetListCommunitiesMembers",
				UsergroupMemberWrapper.class, new DataLoadedCallback<UsergroupMemberWrapper>() {
					@Override
					public void onDataLoaded(UsergroupMemberWrapper result, Response response) {
						isLoading = false;
						// Paging resumes from page 2 after this reload.
						currentPage = 1;
						ugMemberAdapter.clear();
						ugMemberAdapter.addAll(result.ListCommunityMembers);
						hasMore = result.ListCommunityMembers.size() >= 20;
						// The empty footer is taken away in every case and added back only when no
						// members came back.
						wallListView.removeFooterView(empty);
						if (result.ListCommunityMembers.size() == 0)
							wallListView.addFooterView(empty, null, false);
						WallPointedRefresh.stopRefreshing(wallListView);
					}

					@Override
					public void onDataLoadingError() {
						// currentPage and hasMore survive a failed refresh unchanged, so paging
						// continues from where it was once scrolling resumes.
						isLoading = false;
						WallPointedRefresh.stopRefreshing(wallListView);
						Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
					}
				}, activity);
	}
}
