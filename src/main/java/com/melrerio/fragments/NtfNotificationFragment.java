/*
 * Shows the logged-in user's notifications in a paged list, with pull-to-refresh and more pages
 * loaded as the user scrolls. onCreateView either reuses the DataToSave in the data field or
 * builds a new one and asks the GetNotifications call, through LoadData, for the first page of 20.
 * The first-page callback, the refresh listener and loadMore all fill the same adapter and update
 * the shared loading and hasMore flags. The scroll listener reads those flags to decide when to
 * call loadMore. The footer row is shown while more pages may exist and removed once a page comes
 * back with fewer than 20 items.
 */
package com.melrerio.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerio.activities.MainActivity;
import com.melrerio.adapters.NtfNotificationListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.melrerio.utils.Notifications;
import com.elrelix.models.NotificationListItem;
import com.elrelix.models.NotificationWrapper;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

public class NtfNotificationFragment extends Fragment {

	protected SwipeRefreshLayout swiperefresh;
	protected MainActivity activity;
	protected MelrerioApplication globApp = null;
	protected GifImageView progressBarce;
	protected ListView notificationsLv;
	protected SwipeRefreshLayout.OnRefreshListener refreshListener;
	protected DataToSave data;
	private View footer;

	/**
	 * Holds the list state that outlives a view: the adapter, the page last requested, whether a
	 * request is running (loading), whether more pages may exist (hasMore), the user info, and
	 * whether the first page has arrived.
	 */
	private class DataToSave {
		public NtfNotificationListAdapter notificationsListAdapter;
		public int currentPage = 1;
		public boolean hasMore, loading;
		public UserLoggedInfo userLoggedInfo;
		public boolean hasLoaded = false;
	}
	
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_ntf_notifications, container, false);		
		MainActivity.navContainer.setVisibility(View.VISIBLE);

		Object savedData = null;
		// onRetainNonConfigurationInstance returns the current data field, so this branch runs
		// only when this fragment instance already has state from an earlier view; the stored user
		// info is put back into the application object and loading is cleared.
		if ((savedData = onRetainNonConfigurationInstance()) != null) {
			data = (DataToSave) savedData;
			globApp = ((MelrerioApplication) getActivity().getApplication());
			globApp.setUserLoggedInfo(data.userLoggedInfo);
			data.loading = false; 			
		} else {
			data = new DataToSave();
			globApp = ((MelrerioApplication) getActivity().getApplication());
			data.userLoggedInfo = globApp.getUserLoggedInfo();
			// A new state starts with loading set, so the scroll listener cannot call loadMore
			// before the first page arrives.
			data.loading = true;
			data.hasMore = true;
		}
		

		activity = (MainActivity) getActivity();
		activity.setTitle("Notifications");
		activity.selectButton(activity.btnNotifications, true);
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		activity.getSupportActionBar().setHomeButtonEnabled(false);
		final TextView title = activity.getActionBarTitleView();
		Animation anim = AnimationUtils.loadAnimation(activity, R.anim.enter_from_right);
		title.startAnimation(anim);
		
		
		progressBarce = (GifImageView) view.findViewById(R.id.progressBar);
		swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
		notificationsLv = (ListView) view.findViewById(R.id.wallListView);

		swiperefresh.setColorSchemeResources(R.color.light_blue);

		// Inflate the footer view
		footer = inflater.inflate(R.layout.listitem_loadmore, null);
		// The footer is added before any adapter is set; it is removed later once no more pages
		// remain.
		notificationsLv.addFooterView(footer);

		// The saved adapter is reused only when the first page had already arrived; otherwise the
		// first page is requested again. When no more pages remain, the footer is dropped, and the
		// empty text is shown if the adapter has no rows.
		if (savedData!=null && data.hasLoaded) {
			notificationsLv.setAdapter(data.notificationsListAdapter);
			progressBarce.setVisibility(View.GONE);
			
			if(!data.hasMore){
				notificationsLv.removeFooterView(footer);
				if(data.notificationsListAdapter.getCount()==0){
					((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
				}
			}	
		} else {
			
			data.loading = true;
			data.notificationsListAdapter = new NtfNotificationListAdapter(activity);
			data.notificationsListAdapter.setSolApp(globApp);

			// Request parameters: page size 20, the user's Id, type 1, the session ticket, and
			// start set to 1; loadMore sends the same keys with its page counter as start.
			Map<String, String> ops = new LinkedHashMap<>();
			ops.put("pageLength", "20");
			ops.put("idUser", globApp.getUserLoggedInfo().Id.toString());
			ops.put("type", "1");
			ops.put("ticket", globApp.getTicket());
			ops.put("start", "1");

			new LoadData<NotificationWrapper>(ops, false, activity)
			.execute("GetNotifications", NotificationWrapper.class, new DataLoadedCallback<NotificationWrapper>() {
				// on data is loaded
				@Override
				public void onDataLoaded(NotificationWrapper result, Response response) {
					progressBarce.setVisibility(View.GONE);
					for (NotificationListItem cont : result.getMyNotificationList()) {
						data.notificationsListAdapter.add(cont);
					}					

					notificationsLv.setAdapter(data.notificationsListAdapter);

					// set has more to false if the list size is smaller than
					// 20
					data.hasLoaded = true;
					// A page with fewer than 20 items counts as the last one. For example, 7 items
					// removes the footer and sets hasMore false, and 0 items also shows the empty
					// text. After a full page, loadMore runs at once only while the adapter holds
					// fewer than 10 rows.
					if (result.getMyNotificationList().size() < 20) {
						notificationsLv.removeFooterView(footer);
						data.hasMore = false;
						if(result.getMyNotificationList().size() == 0){
							((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
						}
					} else {
						if(data.notificationsListAdapter.getCount()<10)
							loadMore();
					}
					data.loading = false;
					MainActivity.getNavigationBadges();
				}

				@Override
				public void onDataLoadingError() {
					// On failure the adapter is still attached, possibly empty, the footer is
					// removed, and loading is cleared so that a pull-down can retry.
					progressBarce.setVisibility(View.GONE);
					notificationsLv.setAdapter(data.notificationsListAdapter);
					notificationsLv.removeFooterView(footer);
					Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
					data.loading = false;
				}
			}, activity);

		}

		// Load more items
		notificationsLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// pause image loading while the list is scrolling
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            data.notificationsListAdapter.mImageLoader.resume();
        } else {
					data.notificationsListAdapter.mImageLoader.pause();
        }

				// The next page loads only when scrolling has stopped, no request is running, more
				// pages may exist, and the last visible position is within 10 of the end. For
				// example, 40 rows plus the footer give getCount 41, so position 31 or later
				// triggers it.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !data.loading && notificationsLv.getLastVisiblePosition() >= notificationsLv.getCount() - 10 && data.hasMore) {
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});


		// Pull down to refresh
		refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// A refresh is not started while another request is still loading.
				if (data.loading) {
					swiperefresh.setRefreshing(false);
					return;
				}
				// The page counter is reset to 1 for this request, and previousPage is kept so
				// that a failed refresh can restore it.
				final int previousPage = data.currentPage;
				data.currentPage = 1;
				data.loading = true;
				data.hasMore = true;

				Map<String, String> ops = new LinkedHashMap<>();
				ops.put("pageLength", "20");
				ops.put("idUser", globApp.getUserLoggedInfo().Id.toString());
				ops.put("type", "1");
				ops.put("ticket", globApp.getTicket());
				ops.put("start", "1");

				new LoadData<NotificationWrapper>(ops, true, activity)
				.execute("GetNotifications", NotificationWrapper.class, new DataLoadedCallback<NotificationWrapper>() {
					@Override
					public void onDataLoaded(NotificationWrapper result, Response response) {
						// The adapter is emptied only when the refresh succeeds, so after a failed
						// refresh the old rows stay visible.
						data.notificationsListAdapter.clear();

						for (NotificationListItem cont : result.getMyNotificationList()) {
							data.notificationsListAdapter.add(cont);
						}

						// The footer is removed first and added back only after a full page, so
						// the list never holds it twice; passing false for isSelectable makes the
						// footer unclickable.
						notificationsLv.removeFooterView(footer);

						if (result.getMyNotificationList().size() < 20) {
							data.hasMore = false;
							if(result.getMyNotificationList().size() == 0){
								view.findViewById(R.id.txtEmpty).setVisibility(View.VISIBLE);
							}
						} else {
							// Hides any empty text that an earlier empty result showed.
							view.findViewById(R.id.txtEmpty).setVisibility(View.GONE);
							notificationsLv.addFooterView(footer, null, false);
						}

						if(data.hasMore && data.notificationsListAdapter.getCount()<10)
							loadMore();

						data.loading = false;
						MainActivity.getNavigationBadges();
						swiperefresh.setRefreshing(false);
					}

					@Override
					public void onDataLoadingError() {
						if (getActivity() != null)
							Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
						data.currentPage = previousPage;
						data.loading = false;
						// The spinner stops 100 ms later, through a new Handler created on the
						// thread that runs this callback.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								swiperefresh.setRefreshing(false);
							}
						}, 100);
					}
				}, activity);
			}
		};
		swiperefresh.setOnRefreshListener(refreshListener);

		notificationsLv.setOnItemClickListener((parent, itemView, position, id) -> {
            // Positions at or past the adapter count belong to the footer row and are ignored.
            if (position < data.notificationsListAdapter.getCount()) {
                NotificationListItem item = data.notificationsListAdapter.getItem(position);
                Notifications.notificationClick(item, activity, globApp);
            }
        });


		globApp.GALogScreen(getActivity().getTitle().toString());
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Selects the Notifications button again on every resume, not only when the view is
		// created.
		activity.selectButton(activity.btnNotifications, true);
	}


	/**
	 * Runs the same reload as a pull-down; refreshListener is set in onCreateView, so that method
	 * must have run first.
	 */
	public void refreshList() {
		refreshListener.onRefresh();
	}

	/**
	 * Sets loading, turns off the adapter's fade-in while this page's rows are added, then
	 * increments currentPage and sends it as start, so the first call after page 1 sends start 2.
	 */
	public void loadMore() {
		data.loading = true;
		data.notificationsListAdapter.setFadeIn(false);
		data.currentPage++;

		Map<String, String> ops = new LinkedHashMap<>();
		ops.put("pageLength", "20");
		ops.put("idUser", globApp.getUserLoggedInfo().Id.toString());
		ops.put("type", "1");
		ops.put("ticket", globApp.getTicket());
		ops.put("start", Integer.toString(data.currentPage));

		new LoadData<NotificationWrapper>(ops, false, activity)
		.execute("GetNotifications", NotificationWrapper.class, new DataLoadedCallback<NotificationWrapper>() {
			@Override
			public void onDataLoaded(NotificationWrapper result, Response response) {
				for (NotificationListItem cont : result.getMyNotificationList()) {
					data.notificationsListAdapter.add(cont);
				}

				// Fade-in is turned back on through a post to the list rather than at once, so it
				// takes effect only after the current UI-thread message finishes.
				notificationsLv.post(new Runnable() {
					@Override
					public void run() {
						data.notificationsListAdapter.setFadeIn(true);
					}
				});

				// set has more to false if the list size is smaller than
				// 20
				if (result.getMyNotificationList().size() < 20) {
					data.hasMore = false;
					notificationsLv.removeFooterView(footer);
				}

				// Chains another page while pages remain and the adapter holds fewer than 10 rows.
				if(data.hasMore && data.notificationsListAdapter.getCount()<10)
					loadMore();

				data.loading = false;
				MainActivity.getNavigationBadges();
			}

			@Override
			public void onDataLoadingError() {
				// On failure the counter steps back so the same page is requested next time, and
				// loading is cleared so that a later scroll can retry.
				data.currentPage--;
				data.loading = false;
				data.notificationsListAdapter.setFadeIn(true);
			}
		}, activity);
	}


	/**
	 * Returns the current state object; onCreateView uses a non-null result to tell a recreated
	 * view from a first one.
	 */
	public Object onRetainNonConfigurationInstance() {
		return data;
	}


	/**
	 * The null check covers calls made before onCreateView has found the list.
	 */
	public void scrollToTop() {
		if (notificationsLv != null) {
			notificationsLv.smoothScrollToPosition(0);
		}
	}
}
