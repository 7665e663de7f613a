/*
 * Builds a paged, pull-to-refresh list of questions for the entity the application currently
 * points at, loading 20 items per "GetQuestions" request through LoadData. Paging state, the
 * adapter and the logged user live together in one DataToSave object, which the scroll, refresh
 * and request callbacks all read and change. The first page is requested on creation, later pages
 * are requested when the list is scrolled to its footer, and a swipe refresh reloads from page 1.
 * A generation counter makes later-page responses that were started before a refresh drop their
 * results, so stale items are not appended to the refreshed list.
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
import com.melrerio.adapters.QuestionsListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.PreviewPageData;
import com.elrelix.models.QuestionListItem;
import com.elrelix.models.QuestionsWrapper;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

public class QuestionsFragment extends Fragment {

    /**
     * Holds all state that must survive view recreation and that the asynchronous callbacks share;
     * the adapter keeps the loaded items, so keeping this object keeps the list contents.
     */
    private class DataToSave{
        QuestionsListAdapter questionsAdapter;
        UserLoggedInfo userLoggedInfo;
        /**
         * Last page that was requested, starting at 1; a later-page request increments it first
         * and its error path decrements it again.
         */
        int currentPage = 1;
        /**
         * False once a page returns fewer than 20 items or the first load fails; while false,
         * scrolling never starts a request.
         */
        boolean hasMore;
        /**
         * Guards against overlapping later-page requests: the scroll handler only starts one while
         * this is false.
         */
        boolean loading;
        /**
         * Bumped by each refresh; later-page callbacks compare their captured copy with it and
         * return early if it has changed.
         */
        int generation;
    }

    protected DataToSave data;

    protected GifImageView progressBarce;
    protected SwipeRefreshLayout swiperefresh;
    protected ListView questionLv;

    protected MelrerioApplication globApp = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view=inflater.inflate(R.layout.fragment_questions, container, false);

        final View footer;

        // Returns the current data field, so obj is non-null only when this fragment instance has
        // already built its view once and still holds its DataToSave.
        final Object obj = onRetainNonConfigurationInstance();
        globApp = ((MelrerioApplication) getActivity().getApplication());
        if(obj!=null){
            data = (DataToSave)obj;
            // Reuses the saved user info rather than reading it again from the application object.
            globApp.setUserLoggedInfo(data.userLoggedInfo);
            data.loading = false;
        }else {
            data = new DataToSave();
            data.userLoggedInfo = globApp.getUserLoggedInfo();
            data.loading = true;
            data.hasMore = true;
        }


        //set title and title animation
        if(globApp.getPointedType() == 1 && globApp.getPointedId().intValue()==data.userLoggedInfo.Id.intValue()) {
            // Reached only when the pointed type is 1 and the pointed id equals the logged user's
            // id; intValue makes this a numeric comparison rather than a reference comparison of
            // the boxed values.
            getActivity().setTitle("Questions and Answers");
        }else {
            getActivity().setTitle(globApp.getPointedFullName()+"'s Questions and Answers");
        }

        TextView title  = ((MainActivity)getActivity()).getActionBarTitleView();
        final Animation enterFromRight = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_right);
        title.startAnimation(enterFromRight);

        progressBarce = (GifImageView) view.findViewById(R.id.progressBar);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        questionLv = (ListView) view.findViewById(R.id.wallListView);

        swiperefresh.setColorSchemeResources(R.color.light_blue);
        footer = inflater.inflate(R.layout.listitem_loadmore,null);
        // The footer is added as not selectable and stays in the list while more pages may exist;
        // its presence adds one to getCount, which the scroll check relies on.
        questionLv.addFooterView(footer, null, false);

        // With restored state the adapter already holds its items, so no request is made and the
        // footer and empty text are set from the saved flags.
        if(obj!=null){

            questionLv.setAdapter(data.questionsAdapter);
            progressBarce.setVisibility(View.GONE);
            data.loading = false;

            if(!data.hasMore){
                questionLv.removeFooterView(footer);
                if (data.questionsAdapter.getCount() == 0) {
                    ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                }

            }

        }else {

            // The adapter is created empty here but attached to the list only in the callbacks, so
            // the list shows just the progress GIF until the first response arrives.
            data.loading=true;
            data.questionsAdapter = new QuestionsListAdapter(getActivity());

            Map<String, String> ops = new LinkedHashMap<>();
            ops.put("pointedGuid",globApp.getPointedGuid().toString());
            ops.put("pointedInt", globApp.getPointedId().toString());
            ops.put("pointedType", Integer.toString(globApp.getPointedType()));
            ops.put("id", "");
            ops.put("guidId", "");
            ops.put("type", "0");
            ops.put("idFilter", "1");
            ops.put("isSolved","");
            ops.put("loggedIdUser", globApp.getUserLoggedInfo().GuidId.toString());
            ops.put("filterString", "");
            // The page size 20 must match the threshold of 20 in the callbacks, which treat a
            // shorter page as the last one.
            ops.put("take", "20");
            ops.put("ticket", globApp.getTicket());
            ops.put("currPage", "1");
            ops.put("returnProfileInfo","true");

            new LoadData<QuestionsWrapper>(ops,false, (ActionBarActivity) getActivity())
                    .execute("GetQuestions",QuestionsWrapper.class, new DataLoadedCallback<QuestionsWrapper>() {

                        @Override
                        public void onDataLoaded(QuestionsWrapper result, Response response) {
                            progressBarce.setVisibility(View.GONE);
                            data.questionsAdapter.addAll(result.ListQuestions);
                            data.questionsAdapter.setSolApp(globApp);
                            questionLv.setAdapter(data.questionsAdapter);
                            // For example, 20 items keep the footer and hasMore, while 13 items
                            // remove the footer and stop paging; 0 items also show the empty text.
                            if (result.ListQuestions.size() < 20) {
                                questionLv.removeFooterView(footer);
                                data.hasMore = false;
                                if (result.ListQuestions.size() == 0) {
                                    ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                                }
                            }
                            data.loading = false;
                        }

                        @Override
                        public void onDataLoadingError() {

                            progressBarce.setVisibility(View.GONE);
                            data.questionsAdapter.setSolApp(globApp);
                            questionLv.setAdapter(data.questionsAdapter);
                            // A failed first load stops paging entirely; only a refresh sets
                            // hasMore back to true.
                            questionLv.removeFooterView(footer);
                            data.hasMore = false;
                            Toast.makeText(getActivity(),"There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                            data.loading = false;

                        }
                    },getActivity());
        }

        questionLv.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !data.loading) {
                    // getCount includes the footer, so this is true once the footer row is
                    // visible: with 20 items the count is 21 and a last visible position of 20
                    // triggers page 2.
                    if (questionLv.getLastVisiblePosition() >= questionLv.getCount() - 1 && data.hasMore) {
                        data.loading = true;
                        data.currentPage++;
                        // Captured before the request so the callback can tell whether a refresh
                        // has happened while this page was loading.
                        final int generation = data.generation;

                        Map<String, String> ops = new LinkedHashMap<>();
                        ops.put("pointedGuid",globApp.getPointedGuid().toString());
                        ops.put("pointedInt", globApp.getPointedId().toString());
                        ops.put("pointedType", Integer.toString(globApp.getPointedType()));
                        ops.put("id", "");
                        ops.put("guidId", "");
                        ops.put("type", "0");
                        ops.put("idFilter", "1");
                        ops.put("isSolved","");
                        ops.put("loggedIdUser", globApp.getUserLoggedInfo().GuidId.toString());
                        ops.put("filterString", "");
                        ops.put("take", "20");
                        ops.put("ticket", globApp.getTicket());
                        ops.put("currPage", Integer.toString(data.currentPage));
                        ops.put("returnProfileInfo","false");

                        new LoadData<QuestionsWrapper>(ops,false, (ActionBarActivity) getActivity())
                                .execute("GetQuestions", QuestionsWrapper.class, new DataLoadedCallback<QuestionsWrapper>() {

                                    @Override
                                    public void onDataLoaded(QuestionsWrapper result, Response response) {
                                        // A refresh since this request started means its items
                                        // belong to the old list, so they are dropped and loading
                                        // is left to the refresh to reset.
                                        if (generation != data.generation) return;
                                        data.questionsAdapter.addAll(result.ListQuestions);
                                        if (result.ListQuestions.size() < 20) {
                                            data.hasMore = false;
                                            questionLv.removeFooterView(footer);
                                        }
                                        data.loading = false;
                                    }

                                    @Override
                                    public void onDataLoadingError() {
                                        if (generation != data.generation) return;
                                        // Undoes the increment so the next scroll to the footer
                                        // requests the same page again.
                                        data.currentPage--;
                                        if (getActivity() != null)
                                            Toast.makeText(getActivity(),"There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                                        data.loading = false;
                                    }
                                },getActivity());


                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

            @Override
            public void onRefresh() {
                // Saved so a failed refresh can restore the paging position and leave the existing
                // list usable.
                final int previousPage = data.currentPage;
                final boolean hadMore = data.hasMore;
                data.currentPage = 1;
                // Invalidates any later-page request still in flight; this listener does not check
                // loading, so the generation check is what stops those responses being appended.
                data.generation++;
                data.hasMore = true;
                data.loading = true;

                Map<String, String> ops = new LinkedHashMap<>();
                ops.put("pointedGuid",globApp.getPointedGuid().toString());
                ops.put("pointedInt", globApp.getPointedId().toString());
                ops.put("pointedType", Integer.toString(globApp.getPointedType()));
                ops.put("id", "");
                ops.put("guidId", "");
                ops.put("type", "0");
                ops.put("idFilter", "1");
                ops.put("isSolved","");
                ops.put("loggedIdUser", globApp.getUserLoggedInfo().GuidId.toString());
                ops.put("filterString", "");
                ops.put("take", "20");
                ops.put("ticket", globApp.getTicket());
                ops.put("currPage", "1");
                ops.put("returnProfileInfo","true");

                // Unlike the other requests, this one passes true as the second LoadData argument.
                new LoadData<QuestionsWrapper>(ops,true, (ActionBarActivity) getActivity())
                        .execute("GetQuestions", QuestionsWrapper.class, new DataLoadedCallback<QuestionsWrapper>() {

                            @Override
                            public void onDataLoaded(QuestionsWrapper result, Response response) {
                                progressBarce.setVisibility(View.GONE);
                                // The old items are replaced, not merged, because the refresh
                                // always starts again from page 1.
                                data.questionsAdapter.clear();
                                data.questionsAdapter.addAll(result.ListQuestions);
                                // The footer is removed unconditionally and re-added only for a
                                // full page, so the list never ends up with two footers;
                                // ListView's removeFooterView returns false when the view is not a
                                // footer.
                                questionLv.removeFooterView(footer);
                                ((TextView)view.findViewById(R.id.txtEmpty)).setVisibility(View.GONE);

                                if (result.ListQuestions.size() < 20) {
                                    data.hasMore = false;
                                    if(result.ListQuestions.size()==0){
                                        ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                                    }
                                }else{
                                    // Only a full page of 20 can have more after it, so only then
                                    // is the footer, and with it further paging, restored.
                                    questionLv.addFooterView(footer, null, false);
                                }
                                data.loading = false;
                                swiperefresh.setRefreshing(false);
                            }

                            @Override
                            public void onDataLoadingError() {

                                if (getActivity() != null)
                                    Toast.makeText(getActivity(),"There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                                // The list contents are untouched on error, so page and hasMore
                                // are put back to match the items still shown.
                                data.currentPage = previousPage;
                                data.hasMore = hadMore;
                                data.loading = false;
                                // The Handler is bound to the thread that runs this callback and
                                // stops the refresh indicator 100 ms later.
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

        questionLv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> av, final View view, final int position, final long id)
            {
                // The footer follows all items, so a clicked position maps directly to an adapter
                // index.
                QuestionListItem item = data.questionsAdapter.getItem(position);

                PreviewPageData d = new PreviewPageData();
                // The item's question id and type 7 are passed to the activity, which opens the
                // preview.
                d.Type = 7;
                d.IdGuid = item.IdQAQuestions;

                ((MainActivity)getActivity()).navigateToPreview(d);
            }
        });

        // Passes the title set above, so each variant of the title is logged as its own screen
        // name.
        globApp.GALogScreen(getActivity().getTitle().toString());

        return view;
    }

    /**
     * Not an override here; onCreateView calls this fragment's own method to get back the retained
     * state.
     */
    public Object onRetainNonConfigurationInstance() {
        return data;
    }

}
