/*
 * Lists, twenty at a time, the users attending the event whose id the application currently points
 * to, loaded through LoadData's GetEventAttending call. A DataToSave holder keeps the page
 * counter, the hasMore and loading flags, and the adapter across view rebuilds of the same
 * fragment instance, so a rebuilt view reuses the rows instead of requesting them again. Three
 * paths request data: the first load, an idle-scroll check that fetches the next page near the
 * bottom, and pull-to-refresh, which restarts at page 1. Scroll paging and refresh are not started
 * while loading is set, and a load-more footer stays only while hasMore is true.
 */
package com.melrerio.fragments;

import android.os.Bundle;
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
import com.melrerio.adapters.AttendingListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.EventUserList;
import com.elrelix.models.EventUserListWrapper;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

/**
 * The host must be a MainActivity and its application a MelrerioApplication; both are cast without
 * checks.
 */
public class AttendingFragment extends Fragment {
    protected SwipeRefreshLayout swiperefresh;
    protected GifImageView progressBarce;
    protected MelrerioApplication globApp = null;
    protected DataToSave data;
    protected ListView attendingLv;
    public ImageLoader mImageLoader;
    protected String date = "";

    /**
     * currentPage is the last page requested, and hasMore records whether the last response was a
     * full page of 20. loading is the guard checked before scroll paging or a refresh starts.
     */
    private class DataToSave {
        int currentPage = 1;
        boolean hasMore;
        boolean loading;
        AttendingListAdapter attendingAdapter;
        UserLoggedInfo userLoggedInfo;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_attending, container, false);

        // Null on a fresh instance; non-null when this instance already built its holder in an
        // earlier onCreateView.
        Object obj = onRetainNonConfigurationInstance();
        globApp = ((MelrerioApplication)getActivity().getApplication());

        if (obj != null) {
            this.data = (DataToSave)obj;
            globApp.setUserLoggedInfo(this.data.userLoggedInfo);

            this.data.loading = false;
        }
        else {
            this.data = new DataToSave();
            this.data.userLoggedInfo = globApp.getUserLoggedInfo();
            // loading starts true, so no scroll or refresh request begins before the first page
            // returns.
            this.data.loading = true;
            this.data.hasMore = true;
        }

        // Compares only the pointed id with the logged user's id, by value. Equal ids give
        // Attending; otherwise the pointed full name is prefixed.
        if(globApp.getPointedId().intValue() == this.data.userLoggedInfo.Id.intValue()){
            getActivity().setTitle("Attending");
        }
        else{
            getActivity().setTitle(globApp.getPointedFullName() + "'s Attending");
        }
        TextView title = ((MainActivity)getActivity()).getActionBarTitleView();
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_right);
        title.startAnimation(anim);

        progressBarce = (GifImageView) view.findViewById(R.id.progressBar);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);

        attendingLv = (ListView) view.findViewById(R.id.wallListView);
        swiperefresh.setColorSchemeResources(R.color.light_blue);
        // The load-more row is added as non-selectable before any adapter is set, which older
        // ListView versions require. It stays while more pages may exist.
        final View footer = inflater.inflate(R.layout.listitem_loadmore, null);
        attendingLv.addFooterView(footer, null, false);

        // Attached before the adapter exists, but scroll events arrive only after onCreateView has
        // created or restored the adapter.
        attendingLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    data.attendingAdapter.mImageLoader.resume();
                } else {
                    data.attendingAdapter.mImageLoader.pause();
                }

                // Loads the next page once the list is idle, nothing is loading, more pages exist
                // and the last visible position is within 10 of the count, which includes the
                // footer. For example, 20 rows plus the footer give a count of 21, so showing
                // position 11 or later requests page 2.
                if (scrollState == SCROLL_STATE_IDLE && !data.loading && (attendingLv.getLastVisiblePosition() >= attendingLv.getCount() - 10) && data.hasMore) {
                    data.loading = true;
                    // Fade-in is switched off for the append and switched back on afterwards, on
                    // both outcomes.
                    data.attendingAdapter.setFadeIn(false);
                    data.currentPage++;

                    Map<String, String> params = new LinkedHashMap<>();

                    params.put("idEvents", globApp.getPointedId().toString());
                    params.put("take", "20");
                    params.put("ticket", globApp.getTicket());
                    params.put("currPage", Integer.toString(data.currentPage));

                    new LoadData<EventUserListWrapper>(params, false, (ActionBarActivity) getActivity()).execute("GetEventAttending", EventUserListWrapper.class, new DataLoadedCallback<EventUserListWrapper>() {
                        @Override
                        public void onDataLoaded(EventUserListWrapper wrapper, Response response) {
                            data.attendingAdapter.addAll(wrapper.ListEvents);

                            // Re-enabled in a posted Runnable, so it happens on a later turn of
                            // the UI thread than the addAll.
                            attendingLv.post(new Runnable() {
                                @Override
                                public void run() {
                                    data.attendingAdapter.setFadeIn(true);
                                }
                            });

                            // A short page ends paging: 13 rows clear hasMore and drop the footer.
                            // Exactly 20 rows allow one more request, which may return none and
                            // end paging then.
                            if (wrapper.ListEvents.size() < 20){
                                data.hasMore = false;
                                attendingLv.removeFooterView(footer);
                            }

                            data.loading = false;
                        }

                        @Override
                        public void onDataLoadingError() {
                            // Steps the page back, clears the guard and restores fade-in so the
                            // next idle scroll can try the same page again.
                            data.currentPage--;
                            data.loading = false;
                            data.attendingAdapter.setFadeIn(true);
                        }
                    }, getActivity());
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh is not started while another request is still loading.
                if (data.loading) {
                    swiperefresh.setRefreshing(false);
                    return;
                }
                // Kept so a failed refresh can put the paging position back.
                final int previousPage = data.currentPage;
                data.currentPage = 1;
                data.hasMore = true;
                data.loading = true;

                Map<String, String> params = new LinkedHashMap<String, String>();

                params.put("idEvents", globApp.getPointedId().toString());
                params.put("take", "20");
                params.put("ticket", globApp.getTicket());
                params.put("currPage", "1");

                new LoadData<EventUserListWrapper>(params, true, (ActionBarActivity)getActivity()).execute("GetEventAttending", EventUserListWrapper.class, new DataLoadedCallback<EventUserListWrapper>() {
                    @Override
                    public void onDataLoaded(EventUserListWrapper wrapper, Response response) {
                        progressBarce.setVisibility(View.GONE);

                        data.attendingAdapter.clear();
                        data.attendingAdapter.addAll(wrapper.ListEvents);
                        // The footer is removed first and re-added only for a full page, so the
                        // list never carries it twice.
                        attendingLv.removeFooterView(footer);
                        ((TextView)view.findViewById(R.id.txtEmpty)).setVisibility(View.GONE);

                        // Fewer than 20 rows end paging, and zero rows also show the empty message
                        // that was hidden just above.
                        if (wrapper.ListEvents.size() < 20) {
                            data.hasMore = false;
                            if (wrapper.ListEvents.size() == 0)
                                ((TextView)view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                        }
                        else
                            attendingLv.addFooterView(footer, null, false);

                        data.loading = false;
                        swiperefresh.setRefreshing(false);
                    }

                    @Override
                    public void onDataLoadingError() {
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "There was an error. Please check your Internet " +
                                    "Connection and try again", Toast.LENGTH_LONG).show();

                        // On error the old rows remain, paging resumes after them and hasMore
                        // stays true.
                        data.currentPage = previousPage;
                        data.loading = false;

                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        swiperefresh.setRefreshing(false);
                                    }
                                },
                                100);
                    }
                }, getActivity());
            }
        });

        // Reuse path: the stored adapter is attached. When no more pages exist, the footer is
        // dropped and the empty message is shown for zero rows.
        if(obj != null) {
            attendingLv.setAdapter(this.data.attendingAdapter);

            progressBarce.setVisibility(View.GONE);
            this.data.loading = false;

            if (!this.data.hasMore) {
                attendingLv.removeFooterView(footer);

                if (this.data.attendingAdapter.getCount() == 0)
                    ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
            }
        }
        else {
            this.data.loading = true;
            this.data.attendingAdapter = new AttendingListAdapter(getActivity());
            this.data.attendingAdapter.setSolApp(globApp, getActivity());

            Map<String, String> params = new LinkedHashMap<String, String>();

            params.put("idEvents", globApp.getPointedId().toString());
            params.put("take", "20");
            params.put("ticket", globApp.getTicket());
            params.put("currPage", "1");

            new LoadData<EventUserListWrapper>(params, false, (ActionBarActivity) getActivity()).execute("GetEventAttending", EventUserListWrapper.class, new DataLoadedCallback<EventUserListWrapper>() {
                @Override
                public void onDataLoaded(EventUserListWrapper wrapper, Response response) {
                    progressBarce.setVisibility(View.GONE);
                    data.attendingAdapter.addAll(wrapper.ListEvents);
                    // The adapter is attached only after the first response, on either outcome, so
                    // only the progress GIF shows until then.
                    attendingLv.setAdapter(data.attendingAdapter);
                    if (wrapper.ListEvents.size() < 20) {
                        attendingLv.removeFooterView(footer);
                        data.hasMore = false;

                        if (wrapper.ListEvents.size() == 0)
                            view.findViewById(R.id.txtEmpty).setVisibility(View.VISIBLE);
                    }

                    data.loading = false;
                }

                @Override
                public void onDataLoadingError() {
                    progressBarce.setVisibility(View.GONE);
                    attendingLv.setAdapter(data.attendingAdapter);
                    // On failure the footer is removed so no loading row remains, and hasMore
                    // is cleared so a rebuilt view leaves it off too.
                    attendingLv.removeFooterView(footer);
                    data.hasMore = false;

                    Toast.makeText(getActivity(), "There was an error. Please check your Internet " +
                            "Connection and try again", Toast.LENGTH_LONG).show();

                    // Clearing loading here lets pull-to-refresh work after a failed first load,
                    // since scroll paging stays off once hasMore is false.
                    data.loading = false;
                }
            }, getActivity());
        }

        attendingLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row positions match adapter indexes because the only extra view is the
                // non-selectable footer after the rows.
                EventUserList item = data.attendingAdapter.getItem(i);

                // Tapping one's own entry does nothing; any other user is stored through
                // setPointedShortInfo and opened in wall_pointed_fragment.
                if (item.UserOwner.intValue() != globApp.getUserLoggedInfo().Id.intValue()) {
                    globApp.setPointedShortInfo(item.ObjectType, item.UserOwnerGuid, item.Picture, item.FullName);
                    ((MainActivity)getActivity()).navigate(MainActivityNavigation.wall_pointed_fragment);
                }
            }
        });

        globApp.GALogScreen(getActivity().getTitle().toString());
        return view;
    }

    /**
     * Returns the same holder, so the reuse path continues with the page counter and flags as the
     * last callback left them.
     */
    public Object onRetainNonConfigurationInstance() {
        return data;
    }
}
