/*
 * Shows a paged list of events for the currently pointed entity, loading 20 rows per request from
 * either the live-stream service or the regular event service, chosen by the liveEvents argument.
 * onCreateView wires three loaders that share one DataToSave object: the first-page load, a
 * scroll-driven next-page load and a pull-to-refresh reload. The loading flag keeps these requests
 * from overlapping, and hasMore stops paging once a page comes back with fewer than 20 rows. When
 * the view is created again on the same fragment instance, the saved state and adapter are
 * reattached and no first-page request is sent. Tapping a row points the application at that event
 * and navigates to its wall.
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

import com.melrerio.activities.MainActivity;
import com.melrerio.adapters.EventListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.EventListItem;
import com.elrelix.models.EventWrapper;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

public class EventFragment extends Fragment {

	protected GifImageView progressBarce;
	protected SwipeRefreshLayout swiperefresh;
	protected ListView eventLv;
	/**
	 * Paging state and adapter shared by every loader and callback below; it outlives the view, so
	 * it is reused when the view is rebuilt.
	 */
	protected DataToSave data;
    protected MelrerioApplication globApp = null;
    protected String date = "";
    /**
     * Read from the fragment arguments; it selects GetLiveStreamEvents with typeOfFilter 3 instead
     * of GetListEvents with typeOfFilter 1 for every request.
     */
    boolean liveEvents = false;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_event, container, false);
        
        // Returns the data field, so obj is null the first time this instance builds its view and
        // non-null when onCreateView runs again on the same instance.
        Object obj = onRetainNonConfigurationInstance();
        globApp = (MelrerioApplication) getActivity().getApplication();
        if (obj != null) {
            data = (DataToSave) obj;
            // The saved user is pushed back into the application before the title check below
            // reads it.
            globApp.setUserLoggedInfo(data.userLoggedInfo);
            // Cleared so that a flag left set by the earlier view does not block scroll paging for
            // good.
            data.loading = false;
        } else {
            data = new DataToSave();
            data.userLoggedInfo = globApp.getUserLoggedInfo();
            // A fresh state starts as loading because the first-page request is sent further down;
            // currentPage keeps its default of 1.
            data.loading = true;
            data.hasMore = true;
        }

        // The plain title is used only when the pointed entity has type 1 and its id equals the
        // logged-in user's id; for anyone else the pointed full name is prefixed, giving a title
        // such as "Name's Events".
        if(globApp.getPointedType() == 1 && globApp.getPointedId().intValue() == data.userLoggedInfo.Id.intValue())
            getActivity().setTitle("Events");
        else
            getActivity().setTitle(globApp.getPointedFullName() + "'s Events");

        TextView title = ((MainActivity) getActivity()).getActionBarTitleView();
        Animation slideInFromRight = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_right);
        title.startAnimation(slideInFromRight);

        progressBarce = (GifImageView) view.findViewById(R.id.progressBar);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        eventLv = (ListView) view.findViewById(R.id.wallListView);

        swiperefresh.setColorSchemeResources(R.color.light_blue);
        // Bundle.getBoolean returns false when the key is absent, so a missing argument selects
        // the regular event list.
        liveEvents = getArguments().getBoolean("liveEvents");

		final View footer = inflater.inflate(R.layout.listitem_loadmore, null);
		// Added as not selectable so it takes no clicks; it is removed once hasMore becomes false,
		// which is how the end of the list is shown.
		eventLv.addFooterView(footer, null, false);
		eventLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused while the list moves and resumed only when it comes to
                // rest.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                    data.eventlistAdapter.mImageLoader.resume();
                else
                    data.eventlistAdapter.mImageLoader.pause();

                // load the next page once the list is idle near its end
                if (scrollState == SCROLL_STATE_IDLE && !data.loading && eventLv.getLastVisiblePosition() >= eventLv.getCount() - 5 && data.hasMore) {
					// loading is set before the request so further idle events are ignored until a
					// callback clears it. The page number is advanced now and rolled back on
					// error. Example: with 40 rows plus the footer, getCount is 41, so the next
					// page is asked for once the last visible position reaches 36.
					data.loading = true;
					// Fade-in is turned off while rows are appended and turned back on from a
					// posted Runnable after the append.
					data.eventlistAdapter.setFadeIn(false);
                    data.currentPage++;

                    if (liveEvents) {
                        // The live branch sends typeOfFilter 3 with empty stream state, recording
                        // and filter values, the page number, a page size of 20 and the ticket
                        // from the application.
                        Map<String, String> ops = new LinkedHashMap<String, String>();
                        ops.put("typeOfEvent", "0");
                        ops.put("typeOfFilter", "3");
                        ops.put("pointedId", globApp.getPointedId().toString());
                        ops.put("pointedGuid", globApp.getPointedGuid().toString());
                        ops.put("pointedType", Integer.toString(globApp.getPointedType()));
                        ops.put("liveStreamState", "");
                        ops.put("liveStreamIsRecorded", "");
                        ops.put("filterString", "");
                        ops.put("loggeInUserGuid", globApp.getUserLoggedInfo().GuidId.toString());
                        ops.put("pageNumber", Integer.toString(data.currentPage));
                        ops.put("eventCount", "20");
                        ops.put("ticket", globApp.getTicket());

                        new LoadData<EventWrapper>(ops, false, (ActionBarActivity) getActivity()).execute("GetLiveStreamEvents", EventWrapper.class, new DataLoadedCallback<EventWrapper>() {
                            @Override
                            public void onDataLoaded(EventWrapper eventW, Response response) {
                                data.eventlistAdapter.addAll(eventW.ListEvents);
                                // Posted to the list so fade-in is restored after work already
                                // queued on the list for the new rows.
                                eventLv.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        data.eventlistAdapter.setFadeIn(true);
                                    }
                                });
                                // A page shorter than 20 is taken as the last one. If the final
                                // page holds exactly 20 rows, one more request is made, it returns
                                // 0 rows, and paging ends then.
                                if (eventW.ListEvents.size() < 20) {
                                    data.hasMore = false;
                                    eventLv.removeFooterView(footer);
                                }
                                data.loading = false;
                            }

                            @Override
                            public void onDataLoadingError() {
                                // Rolls back the increment made before the request, so the next
                                // idle scroll asks for the same page again.
                                data.currentPage--;
                                data.loading = false;
                                data.eventlistAdapter.setFadeIn(true);
                            }
                        }, getActivity());
                    }
                    else {
                        // The regular branch sends isActive true and typeOfFilter 1 with the same
                        // paging fields; its callbacks behave like the live branch above.
                        Map<String, String> ops = new LinkedHashMap<String, String>();
                        ops.put("filterString", "");
                        ops.put("isActive", "true");
                        ops.put("loggeInUserGuid", globApp.getUserLoggedInfo().GuidId.toString());
                        ops.put("pageNumber", Integer.toString(data.currentPage));
                        ops.put("eventCount", "20");
                        ops.put("pointedGuid", globApp.getPointedGuid().toString());
                        ops.put("pointedId", globApp.getPointedId().toString());
                        ops.put("pointedType", Integer.toString(globApp.getPointedType()));
                        ops.put("typeOfEvent", "0");
                        ops.put("typeOfFilter", "1");
                        ops.put("ticket", globApp.getTicket());

                        new LoadData<EventWrapper>(ops, false, (ActionBarActivity) getActivity()).execute("GetListEvents", EventWrapper.class, new DataLoadedCallback<EventWrapper>() {
                            @Override
                            public void onDataLoaded(EventWrapper eventW, Response response) {
                                data.eventlistAdapter.addAll(eventW.ListEvents);
                                eventLv.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        data.eventlistAdapter.setFadeIn(true);
                                    }
                                });
                                if (eventW.ListEvents.size() < 20) {
                                    data.hasMore = false;
                                    eventLv.removeFooterView(footer);
                                }
                                data.loading = false;
                            }

                            @Override
                            public void onDataLoadingError() {
                                data.currentPage--;
                                data.loading = false;
                                data.eventlistAdapter.setFadeIn(true);
                            }
                        }, getActivity());
                    }
                }
			}
			// Paging is driven only by scroll state changes, so this callback does nothing.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
        // Reloads page 1 and replaces the rows on success.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh is not started while another request is still loading.
                if (data.loading) {
                    // Clears the spinner the layout showed on the swipe, since no request is made.
                    swiperefresh.setRefreshing(false);
                    return;
                }
                // Kept so that a failed refresh can put paging back where it was.
                final int previousPage = data.currentPage;
                data.currentPage = 1;
                // Reset so that a refreshed first page of 20 rows allows paging again.
                data.hasMore = true;
                data.loading = true;
                if (liveEvents) {
                    Map<String, String> ops = new LinkedHashMap<String, String>();
                    ops.put("typeOfEvent", "0");
                    ops.put("typeOfFilter", "3");
                    ops.put("pointedId", globApp.getPointedId().toString());
                    ops.put("pointedGuid", globApp.getPointedGuid().toString());
                    ops.put("pointedType", Integer.toString(globApp.getPointedType()));
                    ops.put("liveStreamState", "");
                    ops.put("liveStreamIsRecorded", "");
                    ops.put("filterString", "");
                    ops.put("loggeInUserGuid", globApp.getUserLoggedInfo().GuidId.toString());
                    ops.put("pageNumber", Integer.toString(data.currentPage));
                    ops.put("eventCount", "20");
                    ops.put("ticket", globApp.getTicket());

                    // Refresh requests pass true as the second LoadData argument, where the
                    // first-page and next-page loads pass false.
                    new LoadData<EventWrapper>(ops, true, (ActionBarActivity) getActivity()).execute("GetLiveStreamEvents", EventWrapper.class, new DataLoadedCallback<EventWrapper>() {
                        @Override
                        public void onDataLoaded(EventWrapper eventW, Response response) {
                            progressBarce.setVisibility(View.GONE);
                            // Clears the adapter before adding the first page, so rows from
                            // earlier pages are dropped only once new data has arrived.
                            data.eventlistAdapter.clear();
                            data.eventlistAdapter.addAll(eventW.ListEvents);
                            // Here view is the root view captured from onCreateView, and the
                            // empty-state text is hidden before the row count is checked.
                            eventLv.removeFooterView(footer);
                            ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.GONE);
                            if (eventW.ListEvents.size() < 20) {
                                data.hasMore = false;
                                // An empty first page shows the empty-state text instead of a
                                // blank list.
                                if (eventW.ListEvents.size() == 0)
                                    ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                            }
                            data.loading = false;
                            swiperefresh.setRefreshing(false);
                        }

                        @Override
                        public void onDataLoadingError() {
                            // The fragment can be detached by the time the response arrives, and
                            // the toast needs an activity context.
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                            // On failure the rows already shown are kept and paging resumes
                            // after them.
                            data.currentPage = previousPage;
                            data.loading = false;
                            // The spinner is cleared 100 ms later through a Handler bound to the
                            // Looper of the thread that runs this callback.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    swiperefresh.setRefreshing(false);
                                }
                            }, 100);
                        }
                    }, getActivity());
                }
                else {
                    // The regular-list refresh; it mirrors the live branch above, with the
                    // GetListEvents parameters.
                    Map<String, String> ops = new LinkedHashMap<String, String>();
                    ops.put("filterString", "");
                    ops.put("isActive", "true");
                    ops.put("loggeInUserGuid", globApp.getUserLoggedInfo().GuidId.toString());
                    ops.put("pageNumber", Integer.toString(data.currentPage));
                    ops.put("eventCount", "20");
                    ops.put("pointedGuid", globApp.getPointedGuid().toString());
                    ops.put("pointedId", globApp.getPointedId().toString());
                    ops.put("pointedType", Integer.toString(globApp.getPointedType()));
                    ops.put("typeOfEvent", "0");
                    ops.put("typeOfFilter", "1");
                    ops.put("ticket", globApp.getTicket());

                    new LoadData<EventWrapper>(ops, true, (ActionBarActivity) getActivity()).execute("GetListEvents", EventWrapper.class, new DataLoadedCallback<EventWrapper>() {
                        @Override
                        public void onDataLoaded(EventWrapper eventW, Response response) {
                            progressBarce.setVisibility(View.GONE);
                            data.eventlistAdapter.clear();
                            data.eventlistAdapter.addAll(eventW.ListEvents);
                            eventLv.removeFooterView(footer);
                            ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.GONE);
                            if (eventW.ListEvents.size() < 20) {
                                data.hasMore = false;
                                if (eventW.ListEvents.size() == 0)
                                    ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                            }
                            data.loading = false;
                            swiperefresh.setRefreshing(false);
                        }

                        @Override
                        public void onDataLoadingError() {
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                            // The same restore as in the live branch: the earlier page number
                            // comes back and the rows on screen stay as they were.
                            data.currentPage = previousPage;
                            data.loading = false;
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    swiperefresh.setRefreshing(false);
                                }
                            }, 100);
                        }
                    }, getActivity());
                }
            }
        });
		// Rebuilt view on the same instance: the saved adapter and its rows are reattached without
		// any network call.
		if(obj != null){
            eventLv.setAdapter(data.eventlistAdapter);
			// The adapter is given the current application object again.
			data.eventlistAdapter.setSolApp(globApp);
			progressBarce.setVisibility(View.GONE);
			data.loading = false;
            // If the earlier list had already reached its end, the footer and empty-state text are
            // restored to match.
            if (!data.hasMore){
                eventLv.removeFooterView(footer);
				if (data.eventlistAdapter.getCount() == 0)
					((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
            }
		}
		else
		{
            data.loading = true;
            // A new adapter is created and is attached to the list only when the first response or
            // error arrives.
            data.eventlistAdapter = new EventListAdapter(getActivity());
            data.eventlistAdapter.setSolApp(globApp);
            data.eventlistAdapter.Kontekst = getActivity();

            if (liveEvents) {
                Map<String, String> ops = new LinkedHashMap<String, String>();
                ops.put("typeOfEvent", "0");
                ops.put("typeOfFilter", "3");
                ops.put("pointedId", globApp.getPointedId().toString());
                ops.put("pointedGuid", globApp.getPointedGuid().toString());
                ops.put("pointedType", Integer.toString(globApp.getPointedType()));
                ops.put("liveStreamState", "");
                ops.put("liveStreamIsRecorded", "");
                ops.put("filterString", "");
                ops.put("loggeInUserGuid", globApp.getUserLoggedInfo().GuidId.toString());
                // The literal page 1 matches the default currentPage, which next-page loads will
                // advance to 2.
                ops.put("pageNumber", "1");
                ops.put("eventCount", "20");
                ops.put("ticket", globApp.getTicket());

                new LoadData<EventWrapper>(ops, false, (ActionBarActivity) getActivity()).execute("GetLiveStreamEvents", EventWrapper.class, new DataLoadedCallback<EventWrapper>() {
                    @Override
                    public void onDataLoaded(EventWrapper chatW, Response response) {
                        progressBarce.setVisibility(View.GONE);
                        data.eventlistAdapter.addAll(chatW.ListEvents);
                        // The adapter is attached only after its first rows are added, so the
                        // progress image is the only thing shown while loading.
                        eventLv.setAdapter(data.eventlistAdapter);
                        if (chatW.ListEvents.size() < 20)
                        {
                            data.hasMore = false;
                            // A short first page ends paging at once; zero rows also shows the
                            // empty-state text.
                            eventLv.removeFooterView(footer);
                            if (chatW.ListEvents.size() == 0)
                                ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                        }
                        data.loading = false;
                    }

                    @Override
                    public void onDataLoadingError() {
                        progressBarce.setVisibility(View.GONE);
                        // On failure the empty adapter is still attached and the footer removed,
                        // so the list is usable and a pull-to-refresh can fill it. hasMore stays
                        // true.
                        eventLv.setAdapter(data.eventlistAdapter);
                        eventLv.removeFooterView(footer);
                        Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                        // Cleared so that a later refresh is not refused by the loading check.
                        data.loading = false;
                    }
                }, getActivity());
            }
            else {
                // Regular first-page request; same flow as the live branch with the GetListEvents
                // parameters.
                Map<String, String> ops = new LinkedHashMap<String, String>();
                ops.put("filterString", "");
                ops.put("isActive", "true");
                ops.put("loggeInUserGuid", globApp.getUserLoggedInfo().GuidId.toString());
                ops.put("pageNumber", "1");
                ops.put("eventCount", "20");
                ops.put("pointedGuid", globApp.getPointedGuid().toString());
                ops.put("pointedId", globApp.getPointedId().toString());
                ops.put("pointedType", Integer.toString(globApp.getPointedType()));
                ops.put("typeOfEvent", "0");
                ops.put("typeOfFilter", "1");
                ops.put("ticket", globApp.getTicket());

                new LoadData<EventWrapper>(ops, false, (ActionBarActivity) getActivity()).execute("GetListEvents", EventWrapper.class, new DataLoadedCallback<EventWrapper>() {
                    @Override
                    public void onDataLoaded(EventWrapper chatW, Response response) {
                        progressBarce.setVisibility(View.GONE);
                        data.eventlistAdapter.addAll(chatW.ListEvents);
                        eventLv.setAdapter(data.eventlistAdapter);
                        if (chatW.ListEvents.size() < 20)
                        {
                            data.hasMore = false;
                            eventLv.removeFooterView(footer);
                            if (chatW.ListEvents.size() == 0)
                                ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                        }
                        data.loading = false;
                    }

                    @Override
                    public void onDataLoadingError() {
                        progressBarce.setVisibility(View.GONE);
                        eventLv.setAdapter(data.eventlistAdapter);
                        eventLv.removeFooterView(footer);
                        Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                        data.loading = false;
                    }
                }, getActivity());
            }
        }

        // position indexes the adapter directly; the footer is not selectable, so it produces no
        // clicks.
        eventLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View view, int position, long id) {
				EventListItem ev = data.eventlistAdapter.getItem(position);
				// Sets the application's pointed entity to type 4 with this event's id, picture
				// and title; the navigated-to wall reads this state.
				globApp.setPointedShortInfo(4, ev.IdEventUUID, ev.EventPicture, ev.EventTitle);
                ((MainActivity) getActivity()).navigate(MainActivityNavigation.wall_pointed_fragment);
            }
		});

        // Logs the screen under the title set earlier in this method, so that title must be set
        // first.
        globApp.GALogScreen(getActivity().getTitle().toString());
        return view;
	}

	/**
	 * Fragment has no method with this name to override. It is called at the top of onCreateView
	 * and returns the live data object, not a copy.
	 */
	public Object onRetainNonConfigurationInstance() {
		return data;
	}
	
	/**
	 * Holds everything the listeners need across requests and across rebuilds of the view on this
	 * instance.
	 */
	private class DataToSave{
		EventListAdapter eventlistAdapter;
		/**
		 * One-based page index of the last page requested; it starts at 1 to match the first-page
		 * request.
		 */
		int currentPage = 1;
		/**
		 * loading is true while any request is in flight; hasMore becomes false once a page
		 * returns fewer than 20 rows.
		 */
		boolean loading, hasMore;
		/**
		 * The logged-in user captured when the state was created, restored into the application on
		 * reuse.
		 */
		UserLoggedInfo userLoggedInfo;
	}
}
