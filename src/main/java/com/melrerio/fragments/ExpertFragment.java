/*
 * Shows a paged list of experts for the object globApp currently points to, fetched 20 at a time
 * through LoadData's GetListExperts call. Each request identifies the pointed object by guid, id
 * and type. onCreateView either reattaches the adapter kept in DataToSave or creates a new one and
 * loads page 1. After that, a scroll listener appends pages and a swipe refresh reloads from page
 * 1. The loading, hasMore and currentPage fields of DataToSave coordinate these paths, so only one
 * request runs at a time and a failed request leaves the page number where it was. Tapping an
 * entry other than the logged-in user opens that object's wall.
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
import com.melrerio.adapters.ExpertListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.ExpertListItem;
import com.elrelix.models.ExpertWrapper;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class ExpertFragment extends Fragment {

    protected ListView expertLv;
    /**
     * Stored on the fragment object, not on the view, so rows and paging state carry over when the
     * view is built again for the same instance.
     */
    protected DataToSave data;
    protected GifImageView progressBarce;
    protected SwipeRefreshLayout swiperefresh;
    protected String date = "";
    protected MelrerioApplication globApp = null;
    public ImageLoader mImageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_expert, container, false);
        // Gives back the data field. It is null on the first build of this fragment object and
        // holds the earlier adapter and flags on later builds, which picks the restore branches
        // below.
        Object retainedData = this.onRetainNonConfigurationInstance();
        globApp = (MelrerioApplication) getActivity().getApplication();
        if(retainedData != null){
            data = (DataToSave) retainedData;
            // Restores the application's logged-in user info from the copy saved with the state.
            globApp.setUserLoggedInfo(data.userLoggedInfo);
            data.loading = false;

        }
        else {
            data = new DataToSave();
            data.userLoggedInfo = globApp.getUserLoggedInfo();
            // Marking loading up front keeps the scroll listener and the refresh from starting
            // requests while page 1 is still pending.
            data.loading = true;
            data.hasMore = true;
        }
        // The title depends on whether the pointed id equals the logged-in user's Id. It reads
        // Experts for a match, otherwise the pointed full name followed by "'s Experts".
        if(globApp.getPointedId().intValue() == data.userLoggedInfo.Id.intValue())
            getActivity().setTitle("Experts");
        else
            getActivity().setTitle(globApp.getPointedFullName()+"'s Experts");
        TextView title = ((MainActivity) getActivity()).getActionBarTitleView();
        Animation animation = AnimationUtils
                .loadAnimation(getActivity(), R.anim.enter_from_right);
        title.startAnimation(animation);




        progressBarce = (GifImageView) v.findViewById(R.id.progressBar);
        swiperefresh = (SwipeRefreshLayout) v
                .findViewById(R.id.swiperefresh);
        expertLv = (ListView) v.findViewById(R.id.wallListView);

        swiperefresh.setColorSchemeResources(R.color.light_blue);





        // The footer starts attached and is taken off once a short page shows the list is
        // complete.
        final View footer = inflater.inflate(
                R.layout.listitem_loadmore, null);
        expertLv.addFooterView(footer, null, false);


        expertLv.setOnScrollListener(new AbsListView.OnScrollListener() {


            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                if(scrollState == SCROLL_STATE_IDLE) {
                    // The adapter's image loader is resumed when scrolling stops and paused while
                    // the list is moving.
                    data.expertAdapter.mImageLoader.resume();
                }
                else {
                    data.expertAdapter.mImageLoader.pause();
                }
                // Load the next page once scrolling stops near the end of the list
                if(scrollState == SCROLL_STATE_IDLE && !data.loading && expertLv.getLastVisiblePosition() >= expertLv.getCount() - 10 && data.hasMore) {
                    // Flagging loading before anything else prevents a second idle event from
                    // sending the same page. The threshold includes the footer: with 20 rows plus
                    // footer, getCount() is 21 and paging starts once position 11 is visible.
                    data.loading = true;
                    // Appended rows are added with fade-in off. A Runnable posted to the list
                    // turns it back on after addAll.
                    data.expertAdapter.setFadeIn(false);
                    // Advanced before sending and decremented on error, so a failed page is
                    // requested again next time.
                    data.currentPage++;
                    Map<String, String> parameters = new LinkedHashMap<String, String>();

                    // start is always sent as 0 and limit as 20. Between requests only currPage
                    // changes.
                    parameters.put("currPage", Integer.toString(data.currentPage));
                    parameters.put("limit", "20");
                    parameters.put("pointedGuid", globApp.getPointedGuid().toString());
                    parameters.put("pointedInt", globApp.getPointedId().toString());
                    parameters.put("pointedType", Integer.toString(globApp.getPointedType()));
                    parameters.put("start", "0");
                    parameters.put("ticket", globApp.getTicket());
                    parameters.put("typeOfPartnerId", "1");

                    new LoadData<ExpertWrapper>(parameters,
                            false, (ActionBarActivity) getActivity())
                            .execute(
                                    "GetListExperts",
                                    ExpertWrapper.class,
                                    new DataLoadedCallback<ExpertWrapper>() {

                                        @Override
                                        public void onDataLoaded(
                                                ExpertWrapper data,
                                                retrofit.client.Response response) {
                                            // Inside this callback the parameter data hides the
                                            // fragment field, so fragment state is reached through
                                            // ExpertFragment.this.data.
                                            ExpertFragment.this.data.expertAdapter.addAll(data.ListExpert);
                                            expertLv.post(new Runnable(){
                                                public void run() {
                                                    ExpertFragment.this.data.expertAdapter.setFadeIn(true);
                                                }
                                            });
                                            // Fewer than 20 experts, including none, marks the
                                            // last page: paging stops and the footer is removed.
                                            // Exactly 20 keeps hasMore true and allows one more
                                            // request.
                                            if(data.ListExpert.size()<20){
                                                ExpertFragment.this.data.hasMore = false;
                                                expertLv.removeFooterView(footer);
                                            }
                                            ExpertFragment.this.data.loading = false;
                                        }

                                        @Override
                                        public void onDataLoadingError() {
                                            // Undoing the increment and clearing loading lets the
                                            // next idle scroll near the end retry that page.
                                            ExpertFragment.this.data.currentPage--;
                                            ExpertFragment.this.data.loading = false;
                                            ExpertFragment.this.data.expertAdapter.setFadeIn(true);
                                        }
                                    }, getActivity());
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
                    swiperefresh.setRefreshing(false);
                    return;
                }
                // Saved so that a failed refresh can restore paging to where it was. A successful
                // refresh starts again from page 1.
                final int previousPage = data.currentPage;
                data.currentPage = 1;
                data.hasMore = true;
                data.loading = true;
                Map<String, String> parameters = new LinkedHashMap<String, String>();



                parameters.put("currPage", "1");
                parameters.put("limit", "20");
                parameters.put("pointedGuid", globApp.getPointedGuid().toString());
                parameters.put("pointedInt", globApp.getPointedId().toString());
                parameters.put("pointedType", Integer.toString(globApp.getPointedType()));
                parameters.put("start", "0");
                parameters.put("ticket", globApp.getTicket());
                parameters.put("typeOfPartnerId", "1");

                // Unlike the paging and first-load requests, the refresh passes true as the second
                // LoadData argument.
                new LoadData<ExpertWrapper>(parameters, true, (ActionBarActivity) getActivity()).execute("GetListExperts", ExpertWrapper.class,
                        new DataLoadedCallback<ExpertWrapper>() {

                            @Override
                            public void onDataLoaded(ExpertWrapper data,
                                                     retrofit.client.Response response) {

                                progressBarce.setVisibility(View.GONE);

                                // The refresh returns page 1 again, so the old rows are cleared
                                // instead of appended to.
                                ExpertFragment.this.data.expertAdapter.clear();
                                ExpertFragment.this.data.expertAdapter.addAll(data.ListExpert);
                                // The footer is always removed first and re-added only for a full
                                // page of 20. This keeps it from being attached twice when earlier
                                // paging left it on.
                                expertLv.removeFooterView(footer);
                                ((TextView)v.findViewById(R.id.txtEmpty)).setVisibility(View.GONE);
                                if(data.ListExpert.size()<20){
                                    ExpertFragment.this.data.hasMore = false;
                                    // The empty message is hidden above and shown again only when
                                    // page 1 came back with no experts.
                                    if(data.ListExpert.size()==0)
                                        ((TextView)v.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                                }
                                else
                                    expertLv.addFooterView(footer, null, false);
                                ExpertFragment.this.data.loading = false;
                                swiperefresh.setRefreshing(false);
                            }

                            @Override
                            public void onDataLoadingError() {
                                // Once the fragment is detached getActivity() returns null, so the
                                // toast is shown only while attached.
                                if (getActivity() != null)
                                    Toast.makeText(getActivity(),"There was an error. Please check your Internet Connection and try again",Toast.LENGTH_LONG).show();
                                // Only paging state is rolled back. The adapter's rows stay
                                // untouched, since clear() runs only in onDataLoaded.
                                data.currentPage = previousPage;
                                data.loading = false;
                                // The spinner is stopped after a 100 ms delay through a Handler
                                // instead of immediately.
                                new android.os.Handler().postDelayed(
                                        new Runnable() {
                                            public void run() {
                                                swiperefresh.setRefreshing(false);
                                            }
                                        }, 100);
                            }
                        }, getActivity());
            }
        });
        if (retainedData != null){
            // Restore path: the kept adapter already has all loaded rows, so no request is made.
            expertLv.setAdapter(data.expertAdapter);
            progressBarce.setVisibility(View.GONE);
            data.loading = false;
            // The footer inflated in this build was added above, so it is removed when the kept
            // state says paging is over. An empty finished list shows the empty message again.
            if(!data.hasMore){
                expertLv.removeFooterView(footer);
                if(data.expertAdapter.getCount() == 0){
                    ((TextView)v.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                }
            }
        } else {
            data.loading = true;
            // A new adapter is made only here. The listeners above reach it through data when
            // events arrive, so it exists before any of them can run.
            data.expertAdapter = new ExpertListAdapter(getActivity());


            Map<String, String> parameters = new LinkedHashMap<String, String>();



            parameters.put("currPage", "1");
            parameters.put("limit", "20");
            parameters.put("pointedGuid", globApp.getPointedGuid().toString());
            parameters.put("pointedInt", globApp.getPointedId().toString());
            parameters.put("pointedType", Integer.toString(globApp.getPointedType()));
            parameters.put("start", "0");
            parameters.put("ticket", globApp.getTicket());
            parameters.put("typeOfPartnerId", "1");

            new LoadData<ExpertWrapper>(parameters,false,(ActionBarActivity)getActivity()).execute("GetListExperts", ExpertWrapper.class,
                    new DataLoadedCallback<ExpertWrapper>() {

                        @Override
                        public void onDataLoaded(ExpertWrapper data,
                                                 retrofit.client.Response response) {
                            progressBarce.setVisibility(View.GONE);
                            ExpertFragment.this.data.expertAdapter.addAll(data.ListExpert);
                            // The list gets its adapter only after page 1 arrives, so the progress
                            // view is all that shows until then.
                            expertLv.setAdapter(ExpertFragment.this.data.expertAdapter);
                            if(data.ListExpert.size()<20){
                                expertLv.removeFooterView(footer);
                                ExpertFragment.this.data.hasMore = false;
                                if(data.ListExpert.size()==0)
                                    v.findViewById(R.id.txtEmpty).setVisibility(View.VISIBLE);
                            }
                            ExpertFragment.this.data.loading = false;
                        }

                        @Override
                        public void onDataLoadingError() {
                            progressBarce.setVisibility(View.GONE);
                            // On failure the empty adapter is attached and the footer removed,
                            // with the error shown as a toast.
                            expertLv.setAdapter(ExpertFragment.this.data.expertAdapter);
                            expertLv.removeFooterView(footer);
                            Toast.makeText(getActivity(),"There was an error. Please check your Internet Connection and try again",Toast.LENGTH_LONG).show();
                            ExpertFragment.this.data.loading = false;
                        }
                    }, getActivity());

        }
        expertLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ExpertListItem item = data.expertAdapter.getItem(position);
                // An entry of ObjectType 1 whose ObjectInt equals the logged-in user's Id is
                // ignored. Every other entry becomes the pointed object in globApp, by type, guid,
                // picture and name, and the pointed wall opens.
                if(item.ObjectType!=1 || item.ObjectInt.intValue()!=globApp.getUserLoggedInfo().Id.intValue()) {
                    globApp.setPointedShortInfo(item.ObjectType, item.ObjectGuid, item.ObjectPicture, item.ObjectName);
                    ((MainActivity) getActivity()).navigate(MainActivityNavigation.wall_pointed_fragment);
                }

            }
        });

       // Called after setTitle, so the screen is logged under the title chosen above.
       globApp.GALogScreen(getActivity().getTitle().toString());
        return v;
    }

    /**
     * Returns the state held by this fragment object. onCreateView uses it to tell a rebuild from
     * a first build.
     */
    public Object onRetainNonConfigurationInstance() {
        return data;
    }

    /**
     * Groups what must outlast one view: the adapter and its rows, the user info captured at
     * creation, and the paging flags.
     */
    private class DataToSave {

        ExpertListAdapter expertAdapter;
        UserLoggedInfo userLoggedInfo;
        boolean loading, hasMore;
        /**
         * Begins at 1 to match the first request, which always asks for page 1. Paging increments
         * it and refresh resets it.
         */
        int currentPage = 1;

    }
}
