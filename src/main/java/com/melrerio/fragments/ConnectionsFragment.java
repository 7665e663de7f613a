/*
 * Shows a paged list of connections for the user currently pointed at in the application object,
 * fetched 20 records at a time through LoadData's "GetConnections" call. onCreateView builds the
 * view, then either reuses the DataToSave already held by this fragment instance or creates a new
 * one and requests page 1. A scroll listener fetches later pages and a swipe listener reloads page
 * 1. All three requests and their callbacks share the DataToSave fields: loading keeps the scroll
 * listener from starting a page while a load is running, hasMore and the footer view track whether
 * more pages exist, and refreshCount lets a finished refresh invalidate page loads still in
 * flight.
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
import com.melrerio.adapters.ConnectionListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.ConnectionListItem;
import com.elrelix.models.ConnectionWrapper;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

public class ConnectionsFragment extends Fragment {

    protected ListView connectionsLv;
    protected SwipeRefreshLayout swiperefresh;
    protected MelrerioApplication globApp = null;
    protected GifImageView progressBarce;
    /**
     * Adapter and paging state, kept on the fragment instance so a later onCreateView on the same
     * instance can reuse them instead of reloading.
     */
    protected DataToSave data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_connections, container, false);
        // This returns the data field, so it is null the first time this instance builds its view
        // and non-null when the same instance builds it again; that result picks the branch here
        // and again for the adapter setup further down.
        Object lastData = onRetainNonConfigurationInstance();

        globApp = (MelrerioApplication) getActivity().getApplication();

        if (lastData != null) {
            data = (DataToSave) lastData;

            // Puts the saved user info back into the application object, because every request
            // builder below reads it through globApp.getUserLoggedInfo().
            globApp.setUserLoggedInfo(data.userLoggedInfo);

            // No request from this new view is running yet, so paging may start as soon as the
            // user scrolls.
            data.loading = false;
        } else {
            data = new DataToSave();
            data.loading = true;
            data.hasMore = true;

            data.userLoggedInfo = globApp.getUserLoggedInfo();
        }

        // intValue() makes this a comparison by value; comparing the two Integer objects with ==
        // would compare references.
        if (globApp.getPointedId().intValue() == data.userLoggedInfo.Id.intValue()) {
            getActivity().setTitle("Your Connections");
        } else {
            getActivity().setTitle(globApp.getPointedFullName() + "'s Connections");
        }

        TextView mTitle = ((MainActivity) getActivity()).getActionBarTitleView();
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_right);
        mTitle.startAnimation(anim);

        progressBarce = (GifImageView) view.findViewById(R.id.progressBar);
        connectionsLv = (ListView) view.findViewById(R.id.wallListView);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);

        swiperefresh.setColorSchemeResources(R.color.light_blue);

        // Inflated with no parent and added as a non-selectable footer; it stays while more pages
        // may exist and is removed once a page returns fewer than 20 rows.
        final View footer = inflater.inflate(R.layout.listitem_loadmore, null);

        connectionsLv.addFooterView(footer, null, false);

        connectionsLv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Image loading is paused while the list moves and resumed only once it comes
                    // to rest.
                    data.connectionAdapter.mImageLoader.resume();
                } else {
                    data.connectionAdapter.mImageLoader.pause();
                }
                // getCount() includes the footer, so with 20 rows plus the footer (count 21) the
                // next page is requested once the last visible position reaches 11 and the list is
                // idle.
                if (scrollState == SCROLL_STATE_IDLE && !data.loading && (connectionsLv.getLastVisiblePosition() >= (connectionsLv.getCount() - 10)) && data.hasMore) {
                    data.loading = true;
                    data.connectionAdapter.setFadeIn(false);
                    // The page number is raised before the request; the error callback lowers it
                    // again so the same page is retried on the next scroll.
                    data.currentPage++;

                    Map<String, String> ops = new LinkedHashMap<String, String>();
                    ops.put("idGroup", "7");
                    ops.put("recordsPerPage", "20");
                    ops.put("loggedUserGuid", globApp.getUserLoggedInfo().GuidId.toString());
                    ops.put("filterString", "");
                    ops.put("ticket", globApp.getTicket());
                    ops.put("pageNumber", Integer.toString(data.currentPage));
                    // Snapshot of the refresh generation; if a pull-to-refresh finishes before
                    // this page arrives, the counts differ and the result is dropped.
                    final int requestRefreshCount = data.refreshCount;
                    ops.put("idUser", globApp.getPointedId().toString());
                    ops.put("userPointed", globApp.getPointedGuid().toString());

                    new LoadData<ConnectionWrapper>(ops, false, (ActionBarActivity) getActivity()).execute("GetConnections", ConnectionWrapper.class, new DataLoadedCallback<ConnectionWrapper>() {
                        @Override
                        public void onDataLoaded(ConnectionWrapper result, Response response) {
                            // A refresh has already replaced the list with page 1, so appending
                            // this older page would mix pages; only fading is restored.
                            if (requestRefreshCount != data.refreshCount) {
                                data.connectionAdapter.setFadeIn(true);
                                return;
                            }

                            data.connectionAdapter.addAll(result.getConnectionListItem());
                            // Fade-in stays off while the rows are appended and is turned back on
                            // through post, so it takes effect after the UI-thread work that
                            // follows addAll.
                            connectionsLv.post(new Runnable() {
                                @Override
                                public void run() {
                                    data.connectionAdapter.setFadeIn(true);
                                }
                            });

                            // Fewer rows than recordsPerPage ("20") means this was the last page,
                            // so paging stops and the footer goes.
                            if (result.getConnectionListItem().size() < 20) {
                                data.hasMore = false;
                                connectionsLv.removeFooterView(footer);
                            }
                            data.loading = false;
                        }

                        @Override
                        public void onDataLoadingError() {
                            data.connectionAdapter.setFadeIn(true);
                            if (requestRefreshCount != data.refreshCount) {
                                return;
                            }
                            data.loading = false;
                            // Undoes the increment made before the request, unless a refresh
                            // already reset currentPage to 1.
                            data.currentPage--;
                        }
                    }, getActivity());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Blocks scroll-triggered paging while the reload runs; the refresh itself does
                // not check loading.
                data.loading = true;

                Map<String, String> ops = new LinkedHashMap<String, String>();
                ops.put("idGroup", "7");
                ops.put("recordsPerPage", "20");
                ops.put("loggedUserGuid", globApp.getUserLoggedInfo().GuidId.toString());
                ops.put("filterString", "");
                ops.put("ticket", globApp.getTicket());
                ops.put("pageNumber", "1");
                ops.put("idUser", globApp.getPointedId().toString());
                ops.put("userPointed", globApp.getPointedGuid().toString());

                new LoadData<ConnectionWrapper>(ops, true, (ActionBarActivity) getActivity()).execute("GetConnections", ConnectionWrapper.class, new DataLoadedCallback<ConnectionWrapper>() {
                    @Override
                    public void onDataLoaded(ConnectionWrapper result, Response response) {
                        progressBarce.setVisibility(View.GONE);

                        // Bumping the generation makes any page request started before this
                        // refresh discard its result when it returns.
                        data.refreshCount++;
                        data.connectionAdapter.clear();
                        data.connectionAdapter.addAll(result.getConnectionListItem());
                        data.currentPage = 1;
                        data.hasMore = true;
                        // The footer is removed and then re-added only for a full page, so it is
                        // never attached twice; for example 20 rows keep it, 7 rows or 0 rows
                        // leave it off.
                        connectionsLv.removeFooterView(footer);
                        ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.GONE);
                        if (result.getConnectionListItem().size() < 20) {
                            data.hasMore = false;
                            if (result.getConnectionListItem().size() == 0) {
                                ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                            }
                        } else {
                            connectionsLv.addFooterView(footer, null, false);
                        }

                        data.loading = false;
                        swiperefresh.setRefreshing(false);
                    }

                    @Override
                    public void onDataLoadingError() {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                        }
                        data.loading = false;
                        // Stops the refresh spinner 100 ms later through a Handler tied to the
                        // calling thread's looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swiperefresh.setRefreshing(false);
                            }
                        }, 100);
                    }
                }, getActivity());
            }
        });

        if (lastData != null) {
            // Reuses the adapter and its rows from the earlier view, so no request is made on this
            // path.
            connectionsLv.setAdapter(data.connectionAdapter);
            progressBarce.setVisibility(View.GONE);
            if (!data.hasMore) {
                connectionsLv.removeFooterView(footer);
                if (data.connectionAdapter.getCount() == 0) {
                    ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                }
            }
            data.loading = false;
        } else {
            data.loading = true;
            // The adapter is created before the request, so the scroll listener and later
            // callbacks find a non-null adapter even before it is attached to the list.
            data.connectionAdapter = new ConnectionListAdapter(getActivity());
            data.connectionAdapter.Kontekst = getActivity();

            Map<String, String> ops = new LinkedHashMap<String, String>();
            ops.put("idGroup", "7");
            ops.put("recordsPerPage", "20");
            ops.put("loggedUserGuid", globApp.getUserLoggedInfo().GuidId.toString());
            ops.put("filterString", "");
            ops.put("ticket", globApp.getTicket());
            ops.put("pageNumber", "1");
            ops.put("idUser", globApp.getPointedId().toString());
            ops.put("userPointed", globApp.getPointedGuid().toString());

            new LoadData<ConnectionWrapper>(ops, false, (ActionBarActivity) getActivity()).execute("GetConnections", ConnectionWrapper.class, new DataLoadedCallback<ConnectionWrapper>() {
                @Override
                public void onDataLoaded(ConnectionWrapper result, Response response) {
                    progressBarce.setVisibility(View.GONE);
                    data.connectionAdapter.addAll(result.getConnectionListItem());
                    data.connectionAdapter.setSolApp(globApp);
                    // The adapter is attached only after the first page's rows are in it.
                    connectionsLv.setAdapter(data.connectionAdapter);
                    if (result.getConnectionListItem().size() < 20) {
                        connectionsLv.removeFooterView(footer);
                        data.hasMore = false;
                        if (result.getConnectionListItem().size() == 0) {
                            ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                        }
                    }
                    data.loading = false;
                }

                @Override
                public void onDataLoadingError() {
                    progressBarce.setVisibility(View.GONE);
                    data.connectionAdapter.setSolApp(globApp);
                    connectionsLv.setAdapter(data.connectionAdapter);
                    // On failure the list still gets the empty adapter, and hasMore is cleared so
                    // scrolling will not page; a pull-to-refresh sets hasMore again.
                    connectionsLv.removeFooterView(footer);
                    data.hasMore = false;
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                    }
                    data.loading = false;
                }
            }, getActivity());
        }

        connectionsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int position,
                                    long id) {

                ConnectionListItem t = data.connectionAdapter.getItem(position);

                // Both GUID strings are lowercased so the match ignores case; tapping your own
                // entry does nothing.
                if (t.UserGuid.toLowerCase().equals(globApp.getUserLoggedInfo().GuidId.toString().toLowerCase())) { //User clicked on self

                } else {
                    // Stores the tapped user as the pointed user in the application object before
                    // navigating, so the wall fragment reads that user from globApp.
                    globApp.setPointedShortInfo(1, UUID.fromString(t.UserGuid), t.ProfilePicture, t.FullName);
                    ((MainActivity) getActivity()).navigate(MainActivityNavigation.wall_pointed_fragment);
                }
            }
        });

        // Passes the title chosen above, either "Your Connections" or the pointed user's name with
        // "'s Connections".
        globApp.GALogScreen(getActivity().getTitle().toString());

        return view;
    }

    /**
     * Returns the current data field; onCreateView uses a non-null result to tell a rebuilt view
     * from a first one.
     */
    public Object onRetainNonConfigurationInstance() {
        return data;
    }

    /**
     * State that outlives a single view of this fragment: the adapter, the user info to restore,
     * and the paging flags shared by all three request callbacks.
     */
    private class DataToSave {
        ConnectionListAdapter connectionAdapter;
        UserLoggedInfo userLoggedInfo;
        boolean loading;
        boolean hasMore;
        /**
         * Starts at 1 because the initial load and every refresh request page "1".
         */
        int currentPage = 1;
        /**
         * Generation counter raised by each successful refresh and compared against the snapshot
         * taken when a page request starts.
         */
        int refreshCount;
    }
}
