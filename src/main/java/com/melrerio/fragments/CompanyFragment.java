/*
 * Shows a paged list of companies for the user or entity held as "pointed" in the application
 * object, loading 20 items per "GetCompanies" request. There are three request paths: the first
 * load when the view is created, the next page when scrolling stops near the end, and a
 * pull-to-refresh that starts over at page 1. All of them share the DataToSave object, whose
 * loading flag keeps requests from overlapping and whose hasMore flag ends paging once a page
 * comes back short. If that object already exists when the view is built again, its adapter is
 * reused and nothing is requested. Tapping an active company makes it the pointed entity and
 * navigates to its wall.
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
import com.melrerio.adapters.CompanyListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.CompanyItem;
import com.elrelix.models.CompanyWrapper;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

public class CompanyFragment extends Fragment {

    protected String date = "";

    protected GifImageView progressBarce;

    protected ListView companyLv;

    protected SwipeRefreshLayout swiperefresh;
    protected MelrerioApplication globApp = null;

    /**
     * Paging state that outlives a single view. It is null before the first onCreateView and
     * reused on later ones.
     */
    protected DataToSave data;

    /**
     * loading is true while a request is in flight. hasMore turns false once a page returns fewer
     * than 20 items. currentPage is the last page requested, starting at 1.
     */
    private class DataToSave {

        CompanyListAdapter companyAdapter;
        UserLoggedInfo userLoggedInfo;
        boolean loading, hasMore;
        int currentPage = 1;
    }

    public CompanyFragment() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,

                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_companies, container, false);
        // This returns the current data field, so it is null the first time this instance builds
        // its view and non-null when it builds it again. The two branches below and at the adapter
        // setup depend on that.
        Object obj = onRetainNonConfigurationInstance();
        globApp = (MelrerioApplication) getActivity().getApplication();

        if (obj != null) {
            data = (DataToSave) obj;
            // Reused state puts its stored user back into the application object, so the title
            // check below uses the same user.
            globApp.setUserLoggedInfo(data.userLoggedInfo);
            data.loading = false;
        } else {
            data = new DataToSave();
            data.userLoggedInfo = globApp.getUserLoggedInfo();
            data.loading = true;
            data.hasMore = true;
        }

        // The plain title is used when the pointed type is 1 and the pointed id equals the
        // logged-in user's id. Any other case prefixes the pointed full name.
        if (globApp.getPointedType() == 1
                && globApp.getPointedId().intValue() == data.userLoggedInfo.Id.intValue())
            getActivity().setTitle("Companies");
        else
            getActivity().setTitle(globApp.getPointedFullName() + "'s Companies");

        TextView title = ((MainActivity) this.getActivity()).getActionBarTitleView();

        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_right);
        title.startAnimation(anim);

        progressBarce = (GifImageView) view.findViewById(R.id.progressBar);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        companyLv = (ListView) view.findViewById(R.id.wallListView);
        swiperefresh.setColorSchemeResources(R.color.light_blue);
        // The load-more row is added as a non-selectable footer. Each path removes it once a page
        // is shorter than 20 or, on the first load, when the request fails.
        final View footer = inflater.inflate(R.layout.listitem_loadmore, null);
        companyLv.addFooterView(footer, null, false);

        companyLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Images load only while the list is at rest and pause during scrolling or
                // flinging.
                if (scrollState == SCROLL_STATE_IDLE) {
                    data.companyAdapter.mImageLoader.resume();
                } else {
                    data.companyAdapter.mImageLoader.pause();
                }

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && !data.loading) {

                    // getCount includes the footer. For example, with 40 companies the count is
                    // 41, so the next page is requested once the last visible position reaches 36,
                    // as long as no request is running and more pages remain.
                    if (companyLv.getLastVisiblePosition() >= companyLv.getCount() - 5 && data.hasMore) {
                        data.loading = true;
                        // Fade-in is off while the new page is appended. Success turns it back on
                        // in a Runnable posted to the list, and an error turns it back on
                        // directly.
                        data.companyAdapter.setFadeIn(false);

                        // The page number is raised before the request, and the error callback
                        // lowers it again so the next scroll asks for the same page.
                        data.currentPage++;

                        Map<String, String> params = new LinkedHashMap<>();
                        params.put("IdUser", globApp.getPointedId().toString());
                        params.put("returnProfileInfo", "false");
                        // The take value of 20 matches the size < 20 checks that decide a page was
                        // the last.
                        params.put("take", "20");
                        params.put("filterString", "");
                        params.put("ticket", globApp.getTicket());
                        params.put("currPage", Integer.toString(data.currentPage));

                        LoadData<CompanyWrapper> loadData = new LoadData<>(
                                params,
                                false,
                                ((ActionBarActivity) getActivity()));

                        loadData.execute("GetCompanies", CompanyWrapper.class, new DataLoadedCallback<CompanyWrapper>() {
                            @Override
                            public void onDataLoaded(CompanyWrapper result, Response response) {
                                data.companyAdapter.addAll(result.getMyCompanies());
                                companyLv.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        data.companyAdapter.setFadeIn(true);
                                    }
                                });
                                // A short page ends paging. For example, 13 items set hasMore to
                                // false and remove the footer, so later scrolls request nothing.
                                if (result.getMyCompanies().size() < 20) {
                                    data.hasMore = false;
                                    companyLv.removeFooterView(footer);
                                }
                                data.loading = false;
                            }

                            @Override
                            public void onDataLoadingError() {
                                data.currentPage--;
                                data.loading = false;
                                data.companyAdapter.setFadeIn(true);
                            }
                        }, getActivity());
                    }
                }
            }

        });

        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // A refresh is not started while another request is still loading.
                        if (data.loading) {
                            swiperefresh.setRefreshing(false);
                            return;
                        }
                        // Refresh starts over at page 1 once it arrives. Setting loading first
                        // keeps the scroll listener from paging while it runs.
                        data.hasMore = true;
                        // The scroll listener's page counter is not touched here. It is reset to 1
                        // only after the refresh succeeds.
                        data.loading = true;

                        Map<String, String> params = new LinkedHashMap<>();
                        params.put("IdUser", globApp.getPointedId().toString());
                        params.put("returnProfileInfo", "false");
                        params.put("take", "20");
                        params.put("filterString", "");
                        params.put("ticket", globApp.getTicket());
                        params.put("currPage", "1");

                        LoadData<CompanyWrapper> loadData = new LoadData<>(
                                params,
                                true,
                                ((ActionBarActivity) getActivity()));

                        loadData.execute("GetCompanies", CompanyWrapper.class, new DataLoadedCallback<CompanyWrapper>() {
                            @Override
                            public void onDataLoaded(CompanyWrapper result, Response response) {
                                progressBarce.setVisibility(View.GONE);
                                // The counter is reset and the list replaced only on success, so a
                                // failed refresh leaves the old rows and page count in place.
                                data.currentPage = 1;
                                data.companyAdapter.clear();
                                data.companyAdapter.addAll(result.getMyCompanies());
                                // The empty label is hidden first and shown again only when the
                                // refreshed page has no items.
                                view.findViewById(R.id.txtEmpty).setVisibility(View.GONE);
                                if (result.getMyCompanies().size() < 20) {
                                    data.hasMore = false;
                                    companyLv.removeFooterView(footer);
                                    if (result.getMyCompanies().size() == 0) {
                                        TextView txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);
                                        txtEmpty.setVisibility(View.VISIBLE);
                                    }
                                }
                                data.loading = false;
                                swiperefresh.setRefreshing(false);
                            }

                            @Override
                            public void onDataLoadingError() {
                                // The Toast is shown only while the fragment is still attached to
                                // an activity.
                                if (getActivity() != null)
                                    Toast.makeText(
                                            getActivity(),
                                            "There was an error. Please check your Internet Connection and try again",
                                            Toast.LENGTH_LONG).show();
                                data.loading = false;
                                // The spinner is stopped 100 ms later through a Handler on the
                                // current thread's looper, rather than at once as on success.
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

        // With reused state the adapter already holds the loaded rows, so it is reattached without
        // a request. The footer and empty label are restored from hasMore and the item count.
        if (obj != null) {
            companyLv.setAdapter(data.companyAdapter);
            data.companyAdapter.setSolApp(globApp);
            progressBarce.setVisibility(View.GONE);
            data.loading = false;
            if (!data.hasMore) {
                companyLv.removeFooterView(footer);
                if (data.companyAdapter.getCount() == 0) {
                    TextView txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);
                    txtEmpty.setVisibility(View.VISIBLE);
                }
            }

        } else {

            data.loading = true;

            // A fresh adapter is created here, and the scroll and refresh listeners reach it
            // through data.companyAdapter.
            data.companyAdapter = new CompanyListAdapter(getActivity());
            data.companyAdapter.setSolApp(globApp);

            Map<String, String> params = new LinkedHashMap<>();
            params.put("IdUser", globApp.getPointedId().toString());
            params.put("returnProfileInfo", "false");
            params.put("take", "20");
            params.put("filterString", "");
            params.put("ticket", globApp.getTicket());
            params.put("currPage", "1");

            LoadData<CompanyWrapper> loadData = new LoadData<>(
                    params,
                    false,
                    ((ActionBarActivity) getActivity()));

            loadData.execute("GetCompanies", CompanyWrapper.class, new DataLoadedCallback<CompanyWrapper>() {
                @Override
                public void onDataLoaded(CompanyWrapper result, Response response) {
                    progressBarce.setVisibility(View.GONE);
                    data.companyAdapter.addAll(result.getMyCompanies());
                    // The adapter is attached to the list only when the first request ends, on
                    // both success and failure.
                    companyLv.setAdapter(data.companyAdapter);
                    if (result.getMyCompanies().size() < 20) {
                        companyLv.removeFooterView(footer);
                        data.hasMore = false;
                        if (result.getMyCompanies().size() == 0) {
                            TextView txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);
                            txtEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                    data.loading = false;
                }

                @Override
                public void onDataLoadingError() {
                    progressBarce.setVisibility(View.GONE);
                    companyLv.setAdapter(data.companyAdapter);
                    companyLv.removeFooterView(footer);
                    // A failed first load turns off scroll paging. Only a pull-to-refresh, which
                    // sets hasMore back to true, can load items again.
                    data.hasMore = false;
                    Toast.makeText(
                            getActivity(),
                            "There was an error. Please check your Internet Connection and try again",
                            Toast.LENGTH_LONG).show();
                    data.loading = false;
                }
            }, getActivity());
        }

        companyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
                CompanyItem selectedItem = data.companyAdapter.getItem(pos);
                // Taps on companies that are not activated, are deleted or are blocked are
                // ignored.
                if (!selectedItem.IsActivated || selectedItem.IsDeletedField || selectedItem.CompanyBlocked) {
                    return;
                }
                // The tapped company is recorded as the pointed entity with type 2, its id, photo
                // and name. The navigation that follows opens the pointed wall fragment.
                globApp.setPointedShortInfo(
                        2,
                        selectedItem.Id,
                        selectedItem.CompanyPhoto,
                        selectedItem.CompanyName);
                ((MainActivity) getActivity()).navigate(MainActivityNavigation.wall_pointed_fragment);
            }
        });

        // The screen is logged under the activity title chosen above, either "Companies" or the
        // owner-prefixed form.
        globApp.GALogScreen(getActivity().getTitle().toString());
        return view;
    }

    /**
     * onCreateView calls this to decide between reusing and rebuilding state. It hands back the
     * live data object itself.
     */
    public Object onRetainNonConfigurationInstance() {
        return data;
    }
}
