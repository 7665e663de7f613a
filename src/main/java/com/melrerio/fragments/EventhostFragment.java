/*
 * Shows a paged list of hosts for the event the application object currently points at, fetching
 * 20 rows per "GetEventHosts" request through LoadData. The adapter, page counter, flags and
 * logged-in user are kept in one DataToSave object, and onCreateView reuses it when
 * onRetainNonConfigurationInstance returns it, so rows already loaded are rebound without a new
 * request. A first load, a scroll listener that pages forward near the bottom, and a
 * pull-to-refresh that starts again at page 1 all update that object. The loading flag keeps them
 * to one request at a time, and hasMore plus the footer view show whether further pages may
 * follow.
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
import com.melrerio.adapters.EventhostListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.EventHostItem;
import com.elrelix.models.EventHostWrapper;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

public class EventhostFragment extends Fragment {
	protected DataToSave data;
	protected GifImageView progressBarce;
	public ImageLoader mImageLoader;
	protected String date = "";
	protected ListView hostLv;
	protected SwipeRefreshLayout swiperefresh;
	protected MelrerioApplication globApp = null;

	/**
	 * Lives across view rebuilds; a new view binds to this adapter and continues paging from
	 * currentPage.
	 */
	private class DataToSave {
		/**
		 * Set while a request is pending; both listeners read it, so only one of their requests
		 * runs at a time.
		 */
		boolean loading;
		/**
		 * Last page requested, counted from 1 because it is sent directly as "currPage".
		 */
		int currentPage = 1;
		/**
		 * Becomes false when a page comes back with fewer than 20 rows, and scrolling then stops
		 * fetching.
		 */
		boolean hasMore;
		EventhostListAdapter eventhostAdapter;
		UserLoggedInfo userLoggedInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_eventhost, container,
				false);
		Object retainlist;
		// Returns the data field itself: null on the first build, the earlier state when this
		// instance builds its view again.
		retainlist = this.onRetainNonConfigurationInstance();

		globApp = (MelrerioApplication) getActivity().getApplication();

		// Reused state puts its saved user back into the application object and clears loading;
		// new state starts with loading set until the first callback and assumes more pages.
		if (retainlist != null) {
			data = (DataToSave) retainlist;
			globApp.setUserLoggedInfo(data.userLoggedInfo);
			data.loading = false;
		} else {
			data = new DataToSave();
			data.userLoggedInfo = globApp.getUserLoggedInfo();
			data.loading = true;
			data.hasMore = true;
		}

		// Both ids are unboxed with intValue, so equal numbers match even when they are distinct
		// objects.
		if (globApp.getPointedId().intValue() == data.userLoggedInfo.Id.intValue()) {
			getActivity().setTitle("Event Hosts");
		} else {
			getActivity().setTitle(
					globApp.getPointedFullName() + "'s Event Hosts");
		}

		TextView title = ((MainActivity) getActivity()).getActionBarTitleView();
		Animation mLoadAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.enter_from_right);
		title.startAnimation(mLoadAnimation);
		progressBarce = (GifImageView) view.findViewById(R.id.progressBar);

		swiperefresh = (SwipeRefreshLayout) view
				.findViewById(R.id.swiperefresh);

		hostLv = (ListView) view.findViewById(R.id.wallListView);

		swiperefresh.setColorSchemeResources(R.color.light_blue);
		// The footer is added as non-selectable, so clicks on it are not passed to the item click
		// listener.
		final View footer = inflater.inflate(R.layout.listitem_loadmore, null);
		hostLv.addFooterView(footer, null, false);
		hostLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading in the adapter is paused while the list moves and resumed when it
				// stops.
				if (scrollState == SCROLL_STATE_IDLE) {
					data.eventhostAdapter.mImageLoader.resume();
				} else {
					data.eventhostAdapter.mImageLoader.pause();
				}
				if (scrollState == SCROLL_STATE_IDLE) {
					// The count includes the footer: 40 rows plus the footer give 41, so the next
					// page is requested once the last visible position is 31 or more.
					if (!data.loading
							&& hostLv.getLastVisiblePosition() >= hostLv
									.getCount() - 10) {

						// We are not currently loading and we reached 10 before
						// the end
						if (data.hasMore == true) {
							// We can load more.. so do it

							// Lock to prevent async calls
							data.loading = true;
							// Appended rows are added without fade-in; it is switched back on
							// afterwards.
							data.eventhostAdapter.setFadeIn(false);
							// Move on to the next page
							data.currentPage++;
							Map<String, String> valuesMap = new LinkedHashMap<String, String>();
							valuesMap.put("idEvents", globApp.getPointedId()
									.toString());
							// The page size here must stay equal to the 20 used in the size checks
							// that detect the last page.
							valuesMap.put("take", "20");
							valuesMap.put("ticket", globApp.getTicket());
							valuesMap.put("currPage", Integer
									.toString(EventhostFragment.this.data.currentPage));

							new LoadData<EventHostWrapper>(valuesMap, false,
									(ActionBarActivity) getActivity())
									.execute(
											"GetEventHosts",
											EventHostWrapper.class,
											new DataLoadedCallback<EventHostWrapper>() {

												@Override
												public void onDataLoaded(
														EventHostWrapper result,
														Response response) {
													data.eventhostAdapter
															.addAll(result.ListEvents);
													// Queued with post, so fade-in is restored on a
													// later UI-thread pass, after addAll has returned.
													hostLv.post(new Runnable() {
														@Override
														public void run() {
															data.eventhostAdapter
																	.setFadeIn(true);
														}
													});
													// A final page of exactly 20 rows leads to one more
													// request, which returns 0 rows and stops paging
													// here.
													if (result.ListEvents.size() < 20) {
														// last page reached, no
														// more to load
														EventhostFragment.this.data.hasMore = false;
														hostLv.removeFooterView(footer);

													}
													EventhostFragment.this.data.loading = false;
												}

												@Override
												public void onDataLoadingError() {
													// Rolls back the increment so the same page is
													// retried: a failed page 4 resets the counter to 3,
													// and the next attempt requests 4.
													EventhostFragment.this.data.currentPage--;
													EventhostFragment.this.data.loading = false;
													EventhostFragment.this.data.eventhostAdapter
															.setFadeIn(true);
												}
											}, getActivity());

						}
					}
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
				if (data.loading) {
					// Nothing was requested, so the spinner is hidden straight away.
					swiperefresh.setRefreshing(false);
					return;
				}
				// Kept so that a failed refresh puts the page counter back where scrolling left
				// it.
				final int previousPage = EventhostFragment.this.data.currentPage;
				EventhostFragment.this.data.currentPage = 1;
				EventhostFragment.this.data.hasMore = true;
				data.loading = true;
				Map<String, String> valuesMap = new LinkedHashMap<String, String>();
				valuesMap.put("idEvents", globApp.getPointedId().toString());
				valuesMap.put("take", "20");
				valuesMap.put("ticket", globApp.getTicket());
				valuesMap.put("currPage", "1");

				new LoadData<EventHostWrapper>(valuesMap, true,
						(ActionBarActivity) getActivity())
						.execute(
								"GetEventHosts",
								EventHostWrapper.class,
								new DataLoadedCallback<EventHostWrapper>() {
									@Override
									public void onDataLoaded(
											EventHostWrapper result,
											Response response) {
										progressBarce.setVisibility(View.GONE);
										// The bound adapter's rows are replaced in place, with no
										// new setAdapter call.
										data.eventhostAdapter.clear();
										data.eventhostAdapter
												.addAll(result.ListEvents);
										// The footer is dropped and put back only after a full
										// page, so it is never added twice.
										hostLv.removeFooterView(footer);
										TextView txtEmpty = (TextView) view
												.findViewById(R.id.txtEmpty);
										txtEmpty.setVisibility(View.GONE);
										if (result.ListEvents.size() < 20) {
											// last page reached, no more to
											// load
											EventhostFragment.this.data.hasMore = false;
											if (result.ListEvents.size() == 0) {
												TextView txtEmptyNotifications = (TextView) view
														.findViewById(R.id.txtEmpty);
												txtEmptyNotifications
														.setVisibility(View.VISIBLE);
											}
										} else {
											hostLv.addFooterView(footer, null, false);
										}
										data.loading = false;
										swiperefresh.setRefreshing(false);
									}

									@Override
									public void onDataLoadingError() {
										// Skips the toast when the fragment has lost its activity.
										if (getActivity() != null)
											Toast.makeText(
													getActivity(),
													"There was an error. Please check your Internet Connection and try again",
													Toast.LENGTH_LONG).show();
										data.currentPage = previousPage;
										data.loading = false;
										// The refresh spinner is hidden after a 100 ms delay.
										new Handler().postDelayed(
												new Runnable() {
													@Override
													public void run() {
														swiperefresh
																.setRefreshing(false);

													}
												}, 100);

									}
								}, getActivity());

			}
		});
		// On reuse, the loaded rows are shown and the footer and empty text are derived from
		// hasMore and the adapter count.
		if (retainlist != null) {
			hostLv.setAdapter(data.eventhostAdapter);
			progressBarce.setVisibility(View.GONE);
			data.loading = false;
			if (!data.hasMore) {
				hostLv.removeFooterView(footer);
				if (data.eventhostAdapter.getCount() == 0) {
					TextView txtEmptyEventhost = (TextView) view.findViewById(R.id.txtEmpty);
					txtEmptyEventhost.setVisibility(View.VISIBLE);
				}
			}
		} else {
			data.loading = true;

			// This adapter is attached to the list only inside the load callbacks.
			data.eventhostAdapter = new EventhostListAdapter(getActivity());
			data.eventhostAdapter.setSolApp(globApp);
			Map<String, String> valuesMap = new LinkedHashMap<String, String>();
			valuesMap.put("idEvents", globApp.getPointedId().toString());
			valuesMap.put("take", "20");
			valuesMap.put("ticket", globApp.getTicket());
			valuesMap.put("currPage", "1");

			new LoadData<EventHostWrapper>(valuesMap, false,
					(ActionBarActivity) getActivity()).execute(
					"GetEventHosts", EventHostWrapper.class,
					new DataLoadedCallback<EventHostWrapper>() {
						@Override
						public void onDataLoaded(EventHostWrapper result,
								Response response) {
							progressBarce.setVisibility(View.GONE);
							data.eventhostAdapter.addAll(result.ListEvents);
							// The footer was added earlier in this method, before this first
							// setAdapter call, which older ListView versions require.
							hostLv.setAdapter(data.eventhostAdapter);

							if (result.ListEvents.size() < 20) {
								// last page reached, no more to load
								hostLv.removeFooterView(footer);
								data.hasMore = false;
								// An empty first page shows the empty-state text; unlike the guest
								// list, the list view itself stays visible.
								if (result.ListEvents.size() == 0) {
									TextView txtEmptyNotifications = (TextView) view
											.findViewById(R.id.txtEmpty);
									txtEmptyNotifications.setVisibility(View.VISIBLE);
								}
							}
							data.loading = false;

						}

						@Override
						public void onDataLoadingError() {
							progressBarce.setVisibility(View.GONE);
							// On failure the empty adapter is still bound and the footer removed,
							// so the list no longer shows it is loading more.
							hostLv.setAdapter(data.eventhostAdapter);
							hostLv.removeFooterView(footer);
							Toast.makeText(
									getActivity(),
									"There was an error. Please check your Internet Connection and try again",
									Toast.LENGTH_LONG).show();
							data.loading = false;
						}
					}, getActivity());
		}

		hostLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View v, int pos,
					long id) {
				// With no header views, pos is the adapter index.
				EventHostItem host = data.eventhostAdapter.getItem(pos);
				// Stay here when the host is the logged-in user
				if (host.OwnerType.intValue() == 1) {
					if (globApp.getUserLoggedInfo().Id.intValue() == host.OwnerInt) {
						return;
					}
				}
				// UUID.fromString throws IllegalArgumentException if Id is not in standard UUID
				// text form.
				globApp.setPointedShortInfo(host.OwnerType,
						UUID.fromString(host.Id), host.OwnerPicture,
						host.UserFullName);
				((MainActivity) getActivity())
						.navigate(MainActivityNavigation.wall_pointed_fragment);
			}
		});
		// The screen is logged under the title chosen above, which differs between your own hosts
		// and another person's.
		globApp.GALogScreen(getActivity().getTitle().toString());
		return view;
	}

	/**
	 * Gives back the current state, which is null until onCreateView has first run.
	 */
	public Object onRetainNonConfigurationInstance() {
		return data;
	}
}
