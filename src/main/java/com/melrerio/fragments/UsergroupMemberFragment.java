/*
 * Shows a paged list of a community's members, loaded 20 at a time through LoadData calls to
 * "GetListCommunitiesMembers". onCreateView wires three request paths that share one DataToSave
 * object: the first load, a swipe-to-refresh reload of page 1, and a next-page load fired when
 * scrolling stops near the end of the list. The loading flag keeps these requests from
 * overlapping, and hasMore stops paging once a page comes back short. A shared footer row stays
 * attached only while more pages may exist. Tapping a member other than the logged-in user points
 * the application at that member and opens their wall.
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
import com.melrerio.adapters.UsergroupMemberListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.UsergroupMemberItem;
import com.elrelix.models.UsergroupMemberWrapper;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

public class UsergroupMemberFragment extends Fragment
{
    protected String date = "";
    protected MelrerioApplication globApp = null;
    protected ListView lv;
    public ImageLoader mImageLoader;
    /**
     * Paging state and the adapter, kept in one object so onRetainNonConfigurationInstance can
     * hand it back and the rows can be reused when the view is rebuilt.
     */
    protected DataToSave data;
    protected SwipeRefreshLayout swiperefresh;
    protected GifImageView progressBarce;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final android.view.View view = inflater.inflate(R.layout.fragment_usergroup_member, container, false);


        // Returns the current data field, so it is non-null only when this same fragment instance
        // already built its view before; a new instance takes the else branch and starts fresh.
        Object retained = onRetainNonConfigurationInstance();
        globApp = ((MelrerioApplication) getActivity().getApplication());
        if (retained != null) {
            data = (DataToSave) retained;
            // Puts the saved login info back into the application so later requests read the same
            // user.
            globApp.setUserLoggedInfo(data.userLoggedInfo );
        } else {
            data = new DataToSave();
            data.userLoggedInfo  = globApp.getUserLoggedInfo();
            // Set before any request so a scroll event cannot start a page load while the first
            // page is still pending.
            data.loading = true;
            data.hasMore = true;
        }


        // Compares by int value, not by Integer identity; when the pointed id is the logged-in
        // user the title is just "Members", otherwise it becomes "<full name>'s Members".
        if (globApp.getPointedId().intValue() == data.userLoggedInfo.Id.intValue()){
            getActivity().setTitle("Members");
        }else{
            getActivity().setTitle(globApp.getPointedFullName() + "'s Members");
        }


        TextView vTitle = ((MainActivity)getActivity()).getActionBarTitleView();

        Animation mLoadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_right);
        vTitle.startAnimation(mLoadAnimation);


        progressBarce = (GifImageView) view.findViewById(R.id.progressBar);

        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);

        lv = (ListView) view.findViewById(R.id.list);

        swiperefresh.setColorSchemeResources(R.color.light_blue);


        // One footer view is shared by every callback below; it is added as not selectable, so it
        // never fires item clicks, and it is removed once no more pages are expected.
        final View footer = inflater.inflate(R.layout.listitem_loadmore, null);

        lv.addFooterView(footer, null, false);


        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                // The adapter's image loader is paused during touch scrolling and flinging and
                // resumed when the list comes to rest, so image loading waits while rows move
                // past.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    data.ugMemberAdapter.mImageLoader.resume();

                } else {
                    data.ugMemberAdapter.mImageLoader.pause();
                }

                // load the next page once the list is idle near its end
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Fires when the last visible position is within 10 of the count, and that
                    // count includes the footer; with 20 members plus the footer the count is 21,
                    // so reaching position 11 requests page 2. The loading flag blocks a second
                    // request while one is pending.
                    if (!data.loading && lv.getLastVisiblePosition() >= lv.getCount() - 10 && data.hasMore) {
                        data.loading = true;
                        // Fade-in is off while the appended rows are added and is switched back on
                        // through lv.post, so the switch happens on a later turn of the UI thread.
                        data.ugMemberAdapter.setFadeIn(false);
                        // The page number is advanced before the request; the error callback steps
                        // it back so the next idle scroll asks for the same page again.
                        data.currentPage = data.currentPage + 1;

                        // Same parameters as the refresh and first load, differing only in
                        // currPage; "take" is 20, the page size that the size checks below rely
                        // on.
                        Map<String, String> o = new LinkedHashMap<String, String>();
                        o.put("idCommunitiesInput", "");
                        o.put("pointedGuid", globApp.getPointedGuid().toString());
                        o.put("pointedId", globApp.getPointedId().toString());
                        o.put("pointedType", Integer.toString(globApp.getPointedType()));
                        o.put("loggeInUserGuid", globApp.getUserLoggedInfo().GuidId.toString());
                        o.put("typeSearch", "1");
                        o.put("take", "20");
                        o.put("ticket", globApp.getTicket());
                        o.put("currPage", Integer.toString(data.currentPage));
                        o.put("filterString", "");
                        o.put("IsModeratorMem", "true" );
                        o.put("IsAdminMem", "false" );


                        LoadData<UsergroupMemberWrapper> ds = new LoadData<UsergroupMemberWrapper>(o, false,(ActionBarActivity) getActivity());

                        ds.execute("GetListCommunitiesMembers", UsergroupMemberWrapper.class, new DataLoadedCallback<UsergroupMemberWrapper>() {
                            @Override
                            public void onDataLoaded(UsergroupMemberWrapper v, Response response) {

                                data.ugMemberAdapter.addAll(v.ListCommunityMembers);
                                lv.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        data.ugMemberAdapter.setFadeIn(true);
                                    }
                                });
                                // A short page means no more data: with 7 rows hasMore turns false
                                // and the footer goes; a full page of exactly 20 keeps paging on,
                                // and a later empty page then ends it.
                                if (v.ListCommunityMembers.size() < 20) {

                                    data.hasMore = false;
                                    lv.removeFooterView(footer);

                                }
                                data.loading = false;
                            }

                            @Override
                            public void onDataLoadingError() {
                                // Undoes the increment made before the request so the failed page
                                // is retried, and clears loading so scrolling can trigger that
                                // retry.
                                data.currentPage = data.currentPage - 1;
                                data.loading = false;
                                data.ugMemberAdapter.setFadeIn(true);
                            }
                        }, getActivity());


                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }


        });

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh restarts from page 1 and re-enables paging; loading stays true until a
                // callback clears it, which blocks scroll loads during the refresh.
                data.currentPage = 1;
                data.hasMore = true;
                data.loading = true;

                Map<String, String> o = new LinkedHashMap<String, String>();
                o.put("idCommunitiesInput", "");
                o.put("pointedGuid", globApp.getPointedGuid().toString());
                o.put("pointedId", globApp.getPointedId().toString());
                o.put("pointedType", Integer.toString(globApp.getPointedType()));
                o.put("loggeInUserGuid", globApp.getUserLoggedInfo().GuidId.toString());
                o.put("typeSearch", "1");
                o.put("take", "20");
                o.put("ticket", globApp.getTicket());
                o.put("currPage", "1");
                o.put("filterString", "");
                o.put("IsModeratorMem", "true" );
                o.put("IsAdminMem", "false" );


                LoadData<UsergroupMemberWrapper> ds = new LoadData<UsergroupMemberWrapper>(o, true,(ActionBarActivity) getActivity());
                ds.execute("GetListCommunitiesMembers", UsergroupMemberWrapper.class, new DataLoadedCallback<UsergroupMemberWrapper>() {
                    @Override
                    public void onDataLoaded(UsergroupMemberWrapper v, Response response) {
                        progressBarce.setVisibility(View.GONE);

                        // Replaces the list contents instead of appending, so rows from earlier
                        // pages are dropped.
                        data.ugMemberAdapter.clear();
                        data.ugMemberAdapter.addAll(v.ListCommunityMembers);

                        // The footer is removed first and re-added only for a full page, so it is
                        // never attached twice.
                        lv.removeFooterView(footer);

                        TextView txt = (TextView) view.findViewById(R.id.txtEmpty);
                        txt.setVisibility(View.GONE);

                        if (v.ListCommunityMembers.size() < 20) {

                            data.hasMore = false;
                            // The empty-text appears only for zero members; it was hidden above
                            // for every other result.
                            if(v.ListCommunityMembers.size() == 0){
                                txt.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            lv.addFooterView(footer, null, false);
                        }
                        data.loading = false;
                        swiperefresh.setRefreshing(false);
                    }

                    @Override
                    public void onDataLoadingError() {

                        // The fragment may be detached by the time the request fails, so the toast
                        // is skipped when there is no activity.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();

                        data.loading = false;
                        // The Handler is bound to the thread running this callback; the refresh
                        // spinner stops 100 ms later rather than at once.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override public void run() {
                                swiperefresh.setRefreshing(false);
                            }
                        }, 100);

                    }

                },  getActivity());


            }
        });



        // Rebuilt view: the existing adapter and its rows are reused with no request, and loading
        // is cleared so scrolling can load the next page.
        if (retained != null) {
            lv.setAdapter(data.ugMemberAdapter);
            progressBarce.setVisibility(View.GONE);

            data.loading = false;
            // The freshly inflated view has the footer attached again, so the footer and the
            // empty-text are brought back in line with the saved hasMore state.
            if (!data.hasMore) {

                lv.removeFooterView(footer);
                if(data.ugMemberAdapter.getCount() == 0){
                    TextView txt = (TextView) view.findViewById(R.id.txtEmpty);
                    txt.setVisibility(View.VISIBLE);
                }
            }

        } else {

            // First load: the adapter is created now but attached to the list only in the
            // callbacks, after the first page arrives or the request fails.
            data.loading = true;
            data.ugMemberAdapter = new UsergroupMemberListAdapter(getActivity());
            data.ugMemberAdapter.setSolApp(globApp);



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
            ops.put("IsModeratorMem", "true" );
            ops.put("IsAdminMem", "false" );


            LoadData<UsergroupMemberWrapper> ds = new LoadData<UsergroupMemberWrapper>(ops, false,(ActionBarActivity) getActivity());
            ds.execute("GetListCommunitiesMembers", UsergroupMemberWrapper.class, new DataLoadedCallback<UsergroupMemberWrapper>() {
                @Override
                public void onDataLoaded(UsergroupMemberWrapper v, Response response) {
                    progressBarce.setVisibility(View.GONE);

                    data.ugMemberAdapter.addAll(v.ListCommunityMembers);

                    // The footer was added earlier in this method, before the adapter is set here,
                    // so it sits below the member rows.
                    lv.setAdapter(data.ugMemberAdapter);

                    if (v.ListCommunityMembers.size() < 20) {
                        lv.removeFooterView(footer);
                        data.hasMore = false;
                        if(v.ListCommunityMembers.size() == 0){
                            TextView txt = (TextView) view.findViewById(R.id.txtEmpty);
                            txt.setVisibility(View.VISIBLE);
                        }
                    }

                    data.loading = false;
                }

                @Override
                public void onDataLoadingError() {
                    // On failure the list still gets the empty adapter, and paging is switched off
                    // with the footer removed, so only a swipe refresh can load data afterwards.
                    progressBarce.setVisibility(View.GONE);
                    lv.setAdapter(data.ugMemberAdapter);
                    lv.removeFooterView(footer);
                    data.hasMore = false;

                    Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();

                    data.loading = false;

                }
            }, getActivity());

        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, View v, int position, long id) {

                 // The position maps straight to the adapter because the list has no header rows
                 // and the footer cannot be clicked.
                 UsergroupMemberItem item = data.ugMemberAdapter.getItem(position);

                // Tapping the logged-in user's own row does nothing.
                if(item.IdUser.intValue() != globApp.getUserLoggedInfo().Id.intValue()){

                     // Points the application at the tapped member, with type 1 and the member's
                     // id, picture and name, before navigating to the pointed wall.
                     globApp.setPointedShortInfo(1,item.IdUserUUID,item.UserProfilePicture,item.UserFullName);

                    ((MainActivity) getActivity()).navigate(MainActivityNavigation.wall_pointed_fragment);
                }


            }
        });


        //--------------------------------------------------
        //GoogleAnalytics Screen LOG
        globApp.GALogScreen(getActivity().getTitle().toString());
        //--------------------------------------------------

        return view;
    }

    /**
     * Hands back the fragment's own state object; onCreateView calls it to decide between reusing
     * that state and building it fresh.
     */
    public Object onRetainNonConfigurationInstance() {
        return data;
    }

    /**
     * currentPage starts at 1, the page the first load requests; hasMore and loading are set in
     * onCreateView before any request runs.
     */
    private class DataToSave {
        int currentPage = 1;
        boolean hasMore;
        boolean loading;
        UsergroupMemberListAdapter ugMemberAdapter;
        UserLoggedInfo userLoggedInfo ;
    }




}
