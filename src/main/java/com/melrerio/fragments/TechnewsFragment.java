/*
 * Shows a grid of news items from the GetWallNews call, twenty per page, with pull-to-refresh and
 * paging on scroll; tapping an item opens its URL in a custom tab. All paging state lives in one
 * DataToSave: the adapter, the current page, whether more pages exist, whether a request is
 * running, and a generation counter. The scroll listener loads the next page when the grid settles
 * near its end. A refresh resets to page 1 and bumps the generation, so answers to load-more
 * requests started earlier are dropped. When this instance builds a view again, the existing
 * DataToSave and its adapter are reused without a new request.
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
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerio.activities.MainActivity;
import com.melrerio.adapters.TechnewsListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.chromecustomtabs.CustomTabActivityHelper;
import com.elrelix.models.WallNews;
import com.elrelix.models.WallNewsList;

import java.util.LinkedHashMap;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

public class TechnewsFragment extends Fragment {
    protected SwipeRefreshLayout swiperefresh;
    protected GifImageView progressBarce;
    protected MainActivity activity;
    private GridView newsLv;
    protected MelrerioApplication globApp = null;

    /**
     * Shared by every callback below; null until the first onCreateView.
     */
    protected DataToSave data;

    /**
     * loading blocks a second request while one runs, hasMore turns false once a page brings fewer
     * than 20 items or the first load fails, and generation counts refreshes.
     */
    private class DataToSave {
        TechnewsListAdapter newsListAdapter;
        int currentPage = 1;
        boolean hasMore;
        boolean loading;
        int generation;
    }

    public TechnewsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_technews, container, false);

        // The method below just returns the data field, so obj is null on the first view of this
        // instance and the earlier DataToSave after that.
        Object obj = onRetainNonConfigurationInstance();
        activity = ((MainActivity) getActivity());
        globApp = ((MelrerioApplication) getActivity().getApplication());

        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        newsLv = (GridView) view.findViewById(R.id.gvTechNews);
        progressBarce = (GifImageView) view.findViewById(R.id.progressBar);
        swiperefresh.setColorSchemeResources(R.color.light_blue);
        activity.setTitle("Trending News");
        activity.unselectButtons();

        TextView title = activity.getActionBarTitleView();
        Animation fade = AnimationUtils.loadAnimation(activity, R.anim.enter_from_right);
        title.startAnimation(fade);

        if (obj != null)
        {
            data =  (DataToSave)obj;
            // Reused state already holds its items, so the spinner is hidden and no request is
            // made.
            progressBarce.setVisibility(View.GONE);
        }
        else
        {
            data = new DataToSave();
            // Set before the first request so the scroll listener cannot start another one
            // meanwhile; hasMore stays true until a page proves otherwise.
            data.loading = true;
            data.hasMore = true;
        }

        if (obj!=null)
        {
            newsLv.setAdapter(data.newsListAdapter);
        }
        else {

            data.newsListAdapter = new TechnewsListAdapter(getActivity());

            LinkedHashMap<String, String> ops = new LinkedHashMap<String, String>();
            // Page 1 of 20 items with an empty filter. The same 20 is the last-page threshold in
            // the callbacks, so both must change together.
            ops.put("currPage", "1");
            ops.put("take", "20");
            ops.put("filterString", "");
            ops.put("ticket", globApp.getTicket());

            LoadData<WallNewsList> ld = new LoadData<WallNewsList>(ops, false, (ActionBarActivity) getActivity());
            ld.execute("GetWallNews", WallNewsList.class,
                    new DataLoadedCallback<WallNewsList>() {

                        @Override
                        public void onDataLoaded(WallNewsList result, Response response) {

                            progressBarce.setVisibility(View.GONE);
                            data.newsListAdapter.addAll(result);
                            // The adapter is attached only when the first page arrives, or empty
                            // on error.
                            newsLv.setAdapter(data.newsListAdapter);

                            // Fewer than 20 items marks the last page; for example, 13 items stops
                            // further paging.
                            if (result.size() < 20) {
                                data.hasMore = false;
                            }
                            data.loading = false;

                        }

                        @Override
                        public void onDataLoadingError() {
                            progressBarce.setVisibility(View.GONE);
                            newsLv.setAdapter(data.newsListAdapter);
                            // A failed first load stops paging; only a pull-to-refresh sets
                            // hasMore back to true.
                            data.hasMore = false;
                            Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                            data.loading = false;
                        }

                    }, getActivity());
        }

        newsLv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging is checked only when scrolling stops and no request is running.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !data.loading)
                {
                    // Near the end means one of the last five items is visible: with 40 items, a
                    // last visible position of 35 or more qualifies.
                    if (newsLv.getLastVisiblePosition() >= newsLv.getCount() - 5)
                    {
                        if (data.hasMore)
                        {
                            data.loading = true;
                            // Fade-in is switched off for the appended rows; a runnable posted to
                            // the grid turns it back on after the current message.
                            data.newsListAdapter.setFadeIn(false);
                            // The page is advanced before the request and the generation captured,
                            // so the callbacks can tell whether a refresh happened meanwhile.
                            data.currentPage++;
                            final int generation = data.generation;

                            LinkedHashMap<String, String> ops = new LinkedHashMap<String, String>();
                            ops.put("currPage", Integer.toString(data.currentPage));
                            ops.put("take", "20");
                            ops.put("filterString", "");
                            ops.put("ticket", globApp.getTicket());

                            LoadData<WallNewsList> ld = new LoadData<WallNewsList>(ops, false, (ActionBarActivity) getActivity());
                            ld.execute("GetWallNews", WallNewsList.class,
                                new DataLoadedCallback<WallNewsList>() {

                                    @Override
                                    public void onDataLoaded(WallNewsList result, Response response) {
                                        // A refresh since this request started makes its result
                                        // stale, so it is dropped, and loading and currentPage are
                                        // left to the refresh.
                                        if (generation != data.generation) return;
                                        data.newsListAdapter.addAll(result);
                                        newsLv.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                data.newsListAdapter.setFadeIn(true);
                                            }
                                        });

                                        data.loading = false;
                                    }

                                    @Override
                                    public void onDataLoadingError() {
                                        if (generation != data.generation) return;
                                        // The page is stepped back so the next scroll asks for the
                                        // same page again.
                                        data.currentPage--;
                                        data.loading = false;
                                        data.newsListAdapter.setFadeIn(true);

                                    }

                        }, getActivity());

                        }

                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Page and hasMore are saved so a failed refresh can restore them and paging
                // resumes where it was.
                final int previousPage = data.currentPage;
                final boolean hadMore = data.hasMore;
                data.currentPage = 1;
                // Bumping the generation makes any load-more still in flight ignore its result;
                // loading stays true, so scrolling starts nothing until this finishes.
                data.generation++;
                data.loading = true;
                data.hasMore = true;

                LinkedHashMap<String, String> ops = new LinkedHashMap<String, String>();
                ops.put("currPage", "1");
                ops.put("take", "20");
                ops.put("filterString", "");
                ops.put("ticket", globApp.getTicket());

                LoadData<WallNewsList> ld = new LoadData<WallNewsList>(ops, true, (ActionBarActivity) getActivity());
                ld.execute("GetWallNews", WallNewsList.class,

                    new DataLoadedCallback<WallNewsList>() {

                        @Override
                        public void onDataLoaded(WallNewsList result, Response response) {

                            // The whole list is replaced by the fresh first page.
                            data.newsListAdapter.clear();
                            data.newsListAdapter.addAll(result);

                            if (result.size() < 20) {
                                data.hasMore = false;
                            }
                            data.loading = false;
                            swiperefresh.setRefreshing(false);
                        }

                        @Override
                        public void onDataLoadingError() {
                            // The toast needs an activity, which may be gone by the time the
                            // response arrives.
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                            data.currentPage = previousPage;
                            data.hasMore = hadMore;
                            data.loading = false;
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    swiperefresh.setRefreshing(false);
                                }
                            }, 100);
                        }
                    },getActivity());
            }
        });

        newsLv.setOnItemClickListener (new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int position, long id) {

                WallNews item = data.newsListAdapter.getItem(position);
                String url = item.NewsUrl;
                if (!url.startsWith("http://") && !url.startsWith("https://"))
                    url = "http://" + url;
                CustomTabActivityHelper.openCustomTab(activity, url);

            }
        });

        // Logged after setTitle, so the screen name recorded is "Trending News".
        globApp.GALogScreen(getActivity().getTitle().toString());


        return view;
    }

    /**
     * A plain method of this class, not a framework callback; onCreateView calls it to find state
     * left by an earlier view of this instance.
     */
    public Object onRetainNonConfigurationInstance() {
        return data;
    }
}
