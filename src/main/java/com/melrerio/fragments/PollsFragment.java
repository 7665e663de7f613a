/*
 * Shows a paged list of polls for the person the application currently points at, loading 20 at a
 * time from the "GetPolls" call. The first page loads when the view is built, later pages load
 * when the list is scrolled to its end, and a swipe replaces everything with page 1. All paging
 * state lives in one DataToSave object that outlives a rebuilt view of the same fragment instance.
 * A click on a poll opens its preview and remembers its position, so that answers left on the
 * application can be written back onto that poll in onResume.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerio.activities.MainActivity;
import com.melrerio.adapters.PollsListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.PollListItem;
import com.elrelix.models.PollsWrapper;
import com.elrelix.models.PreviewPageData;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

public class PollsFragment extends Fragment {

    /**
     * Application object, read in onCreateView and used by every request to supply the pointed
     * person, the logged user and the ticket.
     */
    protected MelrerioApplication globApp = null;
    protected ListView pollsLv;

    protected SwipeRefreshLayout swiperefresh;
    protected GifImageView progressBarce;
    protected RelativeLayout footerPad;
    /**
     * Holds all paging state, reused as is when onRetainNonConfigurationInstance finds it already
     * set.
     */
    protected DataToSave data;
    /**
     * Groups the state that must survive a rebuild of the view: the user, the page counter, the
     * adapter with its loaded rows, and the flags that guard requests.
     */
    private class DataToSave{
        UserLoggedInfo userLoggedInfo;
        /**
         * Last page requested; it starts at 1 because the first load and every refresh ask for
         * page 1.
         */
        int currentPage = 1;
        PollsListAdapter pollAdapter;
        /**
         * True while a request is running, so the scroll listener starts no second page request on
         * top of it.
         */
        boolean loading;
        /**
         * Cleared once a page comes back with fewer than 20 polls, which ends paging.
         */
        boolean hasMore;
        /**
         * Bumped by each refresh; a page request remembers the value it started with and drops its
         * result if the value has since changed.
         */
        int generation;
    }

    /**
     * Position of the last clicked poll, read in onResume; -1 until a poll is clicked.
     */
    private int tempPosition = -1;

    public PollsFragment()
    {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_polls, container, false);

        //check if data was stored previously
        Object retained = this.onRetainNonConfigurationInstance();

        globApp= (MelrerioApplication) getActivity().getApplication();
        if(retained!=null) {
            data = (DataToSave)retained;
            // Puts the retained user back on the application, since later requests read it from
            // there.
            globApp.setUserLoggedInfo(data.userLoggedInfo);
            data.loading = false;
        } else {
            data = new DataToSave();
            data.userLoggedInfo = globApp.getUserLoggedInfo();
            data.loading = true;
            data.hasMore = true;
        }

        // Compares int values rather than the boxed objects, so "Polls" is used only when the
        // pointed type is 1 and the pointed id is the logged user's own id; otherwise the pointed
        // person's name is used.
        if(globApp.getPointedType() == 1 && globApp.getPointedId().intValue() == data.userLoggedInfo.Id.intValue())
            getActivity().setTitle("Polls");
        else
            getActivity().setTitle(globApp.getPointedFullName() + "'s Polls");

        TextView tv;
        tv=((MainActivity)getActivity()).getActionBarTitleView();

        Animation myFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_right );
        tv.startAnimation(myFadeInAnimation);

        progressBarce = (GifImageView) view.findViewById(R.id.progressBar);
        swiperefresh = (SwipeRefreshLayout)view.findViewById(R.id.swiperefresh);
        pollsLv = (ListView) view.findViewById(R.id.wallListView);
        swiperefresh.setColorSchemeResources(R.color.light_blue);

        //add footer
        final View footer = inflater.inflate(R.layout.listitem_loadmore, null);
        // Not selectable, so clicks on the "load more" row never reach the item listener; it is
        // added before any adapter is set, which older platform versions require.
        pollsLv.addFooterView(footer, null, false);

        //add scroll listener
        pollsLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !data.loading) {
                    // getCount includes the footer, so with 20 polls the count is 21 and the
                    // request fires once position 20, the footer, is visible.
                    if (pollsLv.getLastVisiblePosition() >= pollsLv.getCount() - 1) {
                        //get data from web
                        if(data.hasMore) {
                            data.loading = true;
                            // Advanced before the request so the page number is sent in currPage;
                            // with 20 polls loaded this asks for page 2.
                            data.currentPage++;
                            // Captured so a reply that arrives after a swipe refresh cannot append
                            // old rows to the refreshed list.
                            final int generation = data.generation;
                            Map<String, String> ops = new LinkedHashMap<String, String>();
                            ops.put("pointedGuid", globApp.getUserLoggedInfo().GuidId.toString());
                            ops.put("pointedInt", globApp.getPointedId().toString());
                            ops.put("pointedType", Integer.toString(globApp.getPointedType()));
                            ops.put("take", "20");
                            ops.put("filter", "");
                            ops.put("isActive", "true");
                            ops.put("isDeleted", "false");
                            ops.put("ticket", globApp.getTicket());
                            ops.put("returnProfileInfo", "true");
                            ops.put("currPage", Integer.toString(data.currentPage));

                            LoadData<PollsWrapper> loader = new LoadData<PollsWrapper>(ops, false, (ActionBarActivity) getActivity());
                            loader.execute("GetPolls", PollsWrapper.class, new DataLoadedCallback<PollsWrapper>() {
                                @Override
                                public void onDataLoaded(PollsWrapper result, Response response) {
                                    if (generation != data.generation) return;
                                    data.pollAdapter.addAll(result.ListPolls);
                                    // A short page means the server has no more, so paging stops
                                    // and the footer goes away.
                                    if (result.ListPolls.size() < 20) {
                                        data.hasMore = false;
                                        pollsLv.removeFooterView(footer);
                                    }
                                    data.loading = false;
                                }

                                @Override
                                public void onDataLoadingError() {
                                    if (generation != data.generation) return;
                                    // Undoes the increment so the next scroll asks for the same
                                    // page again.
                                    data.currentPage--;
                                    data.loading = false;
                                }
                            }, getActivity());
                        }
                    }
                }
            }
        });
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
              // Saved so a failed refresh can put paging back to where it was.
              final int previousPage = data.currentPage;
              final boolean hadMore = data.hasMore;
              data.currentPage = 1;
              // Makes any page request still running discard its reply.
              data.generation++;
                data.hasMore = true;
                data.loading = true;

                Map<String, String> ops = new LinkedHashMap<String, String>();
                ops.put("pointedGuid",globApp.getUserLoggedInfo().GuidId.toString());
                ops.put("pointedInt", globApp.getPointedId().toString());
                ops.put("pointedType",Integer.toString(globApp.getPointedType()));
                ops.put("take", "20");
                ops.put("filter","");
                ops.put("isActive", "true");
                ops.put("isDeleted", "false");
                ops.put("ticket", globApp.getTicket());
                ops.put("returnProfileInfo","true");
                ops.put("currPage","1");

                //get polls
                LoadData<PollsWrapper> loader = new LoadData<PollsWrapper>(ops, true, (ActionBarActivity) getActivity());
                loader.execute("GetPolls", PollsWrapper.class, new DataLoadedCallback<PollsWrapper>() {
                    @Override
                    public void onDataLoaded(PollsWrapper result, Response response) {
                        progressBarce.setVisibility(View.GONE);

                        // Replaces rather than appends, because a refresh reloads from page 1.
                        data.pollAdapter.clear();
                        data.pollAdapter.addAll(result.ListPolls);
                        // Removed first and re-added below only when a full page arrived, so the
                        // list ends with at most one footer.
                        pollsLv.removeFooterView(footer);
                        ((TextView)view.findViewById(R.id.txtEmpty)).setVisibility(View.GONE);

                        // Fewer than 20 ends paging; zero also shows the empty text.
                        if(result.ListPolls.size() < 20) {
                            pollsLv.removeFooterView(footerPad);
                            data.hasMore = false;
                            if(result.ListPolls.size() == 0) {
                                ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                            }
                        } else
                            pollsLv.addFooterView(footer, null, false);
                        data.loading = false;
                        swiperefresh.setRefreshing(false);
                    }

                    @Override
                    public void onDataLoadingError() {
                        if (getActivity() != null)
                            Toast.makeText(getActivity(),
                                    "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                        // Restores the saved page and flag; the rows shown before the refresh were
                        // never cleared, so they stay.
                        data.currentPage = previousPage;
                        data.hasMore = hadMore;
                        data.loading = false;
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Stops the refresh spinner after a 100 ms delay through a Handler
                                // on the current thread.
                                swiperefresh.setRefreshing(false);
                            }
                        }, 100);
                    }
                }, getActivity());

            }
        });

        if(retained!=null){ //re-create
            // Reuses the adapter that already holds the loaded rows, so nothing is fetched again.
            pollsLv.setAdapter(data.pollAdapter);
            progressBarce.setVisibility(View.GONE);
            data.loading = false;

            // The footer was added fresh to this view, so it is taken off again when the retained
            // state says no pages remain, and the empty text is shown for an empty list.
            if(!data.hasMore) {
                pollsLv.removeFooterView(footer);
                if(data.pollAdapter.getCount() == 0) {
                    ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                }
            }
        } else {
            data.loading = true;

            //we don't have the polls, so we have to load them from web
            //first, initialize the adapter
            data.pollAdapter = new PollsListAdapter(this.getActivity());

            //then, load them

            Map<String, String> ops = new LinkedHashMap<String, String>();
            ops.put("pointedGuid",globApp.getUserLoggedInfo().GuidId.toString());
            ops.put("pointedInt", globApp.getPointedId().toString());
            ops.put("pointedType",Integer.toString(globApp.getPointedType()));
            ops.put("take", "20");
            ops.put("filter","");
            ops.put("isActive", "true");
            ops.put("isDeleted", "false");
            ops.put("ticket", globApp.getTicket());
            ops.put("returnProfileInfo","true");
            ops.put("currPage","1");

            //get polls
            LoadData<PollsWrapper> loader = new LoadData<PollsWrapper>(ops, false, (ActionBarActivity) getActivity());
            loader.execute("GetPolls", PollsWrapper.class, new DataLoadedCallback<PollsWrapper>() {
                @Override
                public void onDataLoaded(PollsWrapper result, Response response) {
                    progressBarce.setVisibility(View.GONE);

                    data.pollAdapter.addAll(result.ListPolls);
                    // setSolApp is called before the adapter is attached, on success and on error
                    // alike.
                    data.pollAdapter.setSolApp(globApp,getActivity());
                    pollsLv.setAdapter(data.pollAdapter);

                    if (result.ListPolls.size() < 20) {
                        pollsLv.removeFooterView(footer);
                        data.hasMore = false;

                        if(result.ListPolls.size() == 0) {
                            ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                        }
                    }

                    data.loading = false;
                }

                @Override
                public void onDataLoadingError() {
                    progressBarce.setVisibility(View.GONE);

                    data.pollAdapter.setSolApp(globApp, getActivity());
                    pollsLv.setAdapter(data.pollAdapter);
                    pollsLv.removeFooterView(footer);
                    // After a failed first load paging is turned off, so scrolling makes no
                    // further requests; only a swipe refresh tries again.
                    data.hasMore = false;

                    Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                    data.loading = false;
                }
            },getActivity());
        }


        pollsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, final View view, int i, long id) {
                // The footer is the only extra row and cannot be clicked, so the click index maps
                // straight to the adapter.
                PollListItem pollSelected = data.pollAdapter.getItem(i);

                PreviewPageData ppd = new PreviewPageData();
                ppd.Type = 6;
                ppd.IdGuid = pollSelected.IdObjectUUID;

                ((MainActivity)getActivity()).navigateToPreview(ppd);

                // Kept so onResume knows which poll to update when answers come back.
                tempPosition = i;
            }
        });

        //Google Analytics
        globApp.GALogScreen(getActivity().getTitle().toString());
        return view;
    }

    @Override
    public void onResume () {
        // When the application holds answers, they are copied onto the poll at tempPosition, the
        // list redraws, and the field is cleared so they apply only once.
        if(globApp.ListAnswers != null) {
            //we have a poll result, apply it
            PollListItem poll = data.pollAdapter.getItem(tempPosition);
            poll.ListAnswers = globApp.ListAnswers;
            data.pollAdapter.notifyDataSetChanged();

            globApp.ListAnswers = null;
        }
        super.onResume();
    }

    /**
     * Returns the live state object itself; onCreateView uses a non-null result to skip the first
     * load.
     */
    public Object onRetainNonConfigurationInstance() {
        return data;
    }
}
