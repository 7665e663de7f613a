/*
 * Shows the documents of the profile currently pointed to in the application object, fetched from
 * the GetDocuments service 20 at a time. onCreateView either loads page 1 or, when this fragment
 * instance builds its view again, reuses the adapter and paging state kept in DataToSave. An idle
 * scroll at the list end fetches the next page, and a swipe refresh reloads from page 1. The
 * shared loading flag keeps a page fetch or refresh from starting while another request is
 * pending. A page shorter than 20 items ends paging and removes the load-more footer, and tapping
 * a row opens that document's preview.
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
import com.melrerio.adapters.DocumentListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.DocumentListItem;
import com.elrelix.models.DocumentsWrapper;
import com.elrelix.models.PreviewPageData;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

public class DocumentsFragment extends Fragment {


    protected SwipeRefreshLayout swiperefresh;
    protected GifImageView progressBarce;
    private ListView documentLv;

    protected MelrerioApplication globApp = null;
    /**
     * Holds the list state that must outlive the view: the adapter, the current page and the
     * loading and hasMore flags. It is null until the first onCreateView on this instance.
     */
    protected DataToSave data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_documents, container, false);
        // On the first call data is still null, so retained is null. When the same instance
        // recreates its view, retained is the existing DataToSave, so the list is reused instead
        // of reloaded.
        Object retained = this.onRetainNonConfigurationInstance();
        globApp = ((MelrerioApplication) getActivity().getApplication());

        if(retained != null) {
            data = (DataToSave) retained;
            // Puts the user saved with this state back into the application object, so the title
            // check below and later screens see that same user.
            globApp.setUserLoggedInfo(data.userLoggedInfo);
            // Cleared so that a request from the earlier view cannot leave paging and refresh
            // blocked.
            data.loading = false;
        }
        else{
            data=new DataToSave();
            data.userLoggedInfo= globApp.getUserLoggedInfo();
            // A new state starts as loading because the first page is requested further down, and
            // hasMore stays true until a short page arrives.
            data.loading = true;
            data.hasMore=true;
        }



        // The plain title is used only when pointedType is 1 and the pointed id equals the
        // logged-in user's id. Any other profile gets a title of the form "<full name>'s
        // Documents".
        if(globApp.getPointedType() == 1 && globApp.getPointedId().intValue() == data.userLoggedInfo.Id.intValue())
        {
            getActivity().setTitle("Documents");
        }
        else{
            getActivity().setTitle(globApp.getPointedFullName() + "'s Documents");
        }

        // Assumes the host is MainActivity; the cast fails under any other activity.
        TextView actionBarText=((MainActivity)getActivity()).getActionBarTitleView();
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.enter_from_right);
        actionBarText.startAnimation(animation);


        progressBarce = (GifImageView) view.findViewById(R.id.progressBar);
        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        documentLv = (ListView) view.findViewById(R.id.wallListView);

        swiperefresh.setColorSchemeResources(R.color.light_blue);

        // The load-more footer is added up front and is not selectable. It stays at the list end
        // while more pages may exist.
        final View footer = inflater.inflate(R.layout.listitem_loadmore, null);
        documentLv.addFooterView(footer, null, false);
        documentLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Image loading is paused during a fling or touch scroll and resumed once the list
                // comes to rest.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    data.documentListAdapter.mImageLoader.resume();
                }
                else{
                    data.documentListAdapter.mImageLoader.pause();
                }
                // getCount includes the footer, so with 20 items the count is 21 and the footer at
                // position 20 must be visible. A fetch starts only when the list is idle, no
                // request is pending and more pages exist.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !data.loading
                        && documentLv.getLastVisiblePosition() >= documentLv.getCount()-1
                        && data.hasMore){
                    // The loading flag is set before the request so further idle events cannot
                    // start a duplicate. The page number is raised first and lowered again on
                    // error.
                    data.loading=true;
                    data.currentPage++;
                    Map<String,String> params=new LinkedHashMap<String, String>();
                    params.put("pointedGuid", globApp.getPointedGuid().toString());
                    params.put("pointedInt",globApp.getPointedId().toString());
                    params.put("pointedType", Integer.toString(globApp.getPointedType()));
                    params.put("idTypeOfDocument", "");
                    // take must stay equal to the 20 used in the end-of-data checks, or paging
                    // stops early or never stops.
                    params.put("take","20");
                    params.put("filterString","");
                    params.put("idDemo","");
                    params.put("showInDemo","false");
                    params.put("ticket", globApp.getTicket());
                    params.put("returnProfileInfo","false");
                    params.put("currPage",Integer.toString(data.currentPage));
                    new LoadData<DocumentsWrapper>(params, false,(ActionBarActivity)getActivity()).execute("GetDocuments", DocumentsWrapper.class, new DataLoadedCallback<DocumentsWrapper>() {


                        @Override
                        public void onDataLoaded(DocumentsWrapper objectParsed, Response response) {
                            data.documentListAdapter.addAll(objectParsed.ListDocuments);
                            // A short page ends paging. For example, 7 items set hasMore to false
                            // and drop the footer, so no further scroll fetch starts.
                            if(objectParsed.ListDocuments.size()<20){
                                data.hasMore=false;
                                documentLv.removeFooterView(footer);
                            }
                            data.loading=false;
                        }

                        @Override
                        public void onDataLoadingError() {
                            // Undoing the increment makes the next idle scroll ask for the same
                            // page again.
                            data.currentPage--;
                            data.loading=false;
                        }
                    },getActivity());
                }

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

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


                // A refresh allows more pages again, and paging restarts from page 1 once the
                // first page arrives.
                data.hasMore=true;
                // Set before the request so scroll paging and a second refresh are held off until
                // a callback clears it.
                data.loading = true;
                Map<String,String> params=new LinkedHashMap<String, String>();
                params.put("pointedGuid", globApp.getPointedGuid().toString());
                params.put("pointedInt",globApp.getPointedId().toString());
                params.put("pointedType", Integer.toString(globApp.getPointedType()));
                params.put("idTypeOfDocument", "");
                params.put("take","20");
                params.put("filterString","");
                params.put("idDemo","");
                params.put("showInDemo","false");
                params.put("ticket", globApp.getTicket());
                params.put("returnProfileInfo","false");
                // A refresh always asks for page 1 and replaces the list in onDataLoaded.
                params.put("currPage","1");
                new LoadData<DocumentsWrapper>(params, true,(ActionBarActivity)getActivity()).execute("GetDocuments", DocumentsWrapper.class, new DataLoadedCallback<DocumentsWrapper>() {


                    @Override
                    public void onDataLoaded(DocumentsWrapper objectParsed, Response response) {
                        progressBarce.setVisibility(View.GONE);
                        // Page 1 fully replaces the adapter content, and the counter restarts so
                        // the next scroll asks for page 2.
                        data.currentPage = 1;
                        data.documentListAdapter.clear();
                        data.documentListAdapter.addAll(objectParsed.ListDocuments);
                        // The footer is removed first and re-added only after a full page, so it
                        // never appears twice.
                        documentLv.removeFooterView(footer);
                        ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.GONE);
                        // Shorter than 20 means no more pages, and exactly 0 also shows the empty
                        // text that was hidden above.
                        if (objectParsed.ListDocuments.size() < 20) {
                            data.hasMore = false;
                            if(objectParsed.ListDocuments.size() == 0)
                            {
                                ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                            }
                        }
                        else{
                            documentLv.addFooterView(footer, null, false);
                        }
                        data.loading = false;
                        swiperefresh.setRefreshing(false);
                    }

                    @Override
                    public void onDataLoadingError() {
                        // The callback can arrive after the fragment is detached, when getActivity
                        // returns null, so the toast is skipped then.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                        data.loading=false;
                        // The Handler is created on the main thread in onRefresh, so the spinner
                        // is stopped there after 100 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swiperefresh.setRefreshing(false);
                            }
                        }, 100);
                    }
                },getActivity());
            }
        });

        // The retained adapter already holds every loaded page. Only the footer and empty text are
        // restored from hasMore and the item count.
        if(retained != null){
            documentLv.setAdapter(data.documentListAdapter);
            progressBarce.setVisibility(View.GONE);
            data.loading = false;
            if(!data.hasMore){
                documentLv.removeFooterView(footer);
                if(data.documentListAdapter.getCount() == 0)
                {
                    ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                }
            }
        }
        else{
            data.loading = true;
            // Created before the request so the scroll listener and callbacks have an adapter to
            // use. It is set on the list only when a callback runs, so the progress GIF shows
            // until then.
            data.documentListAdapter=new DocumentListAdapter(getActivity());
            data.documentListAdapter.activity= getActivity();
            Map<String,String> params=new LinkedHashMap<String, String>();
            params.put("pointedGuid", globApp.getPointedGuid().toString());
            params.put("pointedInt",globApp.getPointedId().toString());
            params.put("pointedType", Integer.toString(globApp.getPointedType()));
            params.put("idTypeOfDocument", "");
            params.put("take","20");
            params.put("filterString","");
            params.put("idDemo","");
            params.put("showInDemo","false");
            params.put("ticket", globApp.getTicket());
            params.put("returnProfileInfo","false");
            params.put("currPage","1");

            new LoadData<DocumentsWrapper>(params, false,(ActionBarActivity)getActivity()).execute("GetDocuments", DocumentsWrapper.class, new DataLoadedCallback<DocumentsWrapper>() {
                @Override
                public void onDataLoaded(DocumentsWrapper objectParsed, Response response) {
                    progressBarce.setVisibility(View.GONE);
                    data.documentListAdapter.addAll(objectParsed.ListDocuments);
                    // The adapter is given the application object before it is shown in the list.
                    data.documentListAdapter.setSolApp(globApp);
                    documentLv.setAdapter(data.documentListAdapter);
                    // The same end-of-data rule as paging: fewer than 20 items removes the footer,
                    // and 0 items also shows the empty text.
                    if(objectParsed.ListDocuments.size() < 20){
                        documentLv.removeFooterView(footer);
                        data.hasMore=false;
                        if(objectParsed.ListDocuments.size() == 0)
                        {
                            ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                        }
                    }
                    data.loading = false;
                }

                @Override
                public void onDataLoadingError() {
                    // On failure the empty adapter is still attached and paging is switched off.
                    // Only a swipe refresh can fetch again.
                    progressBarce.setVisibility(View.GONE);
                    data.documentListAdapter.setSolApp(globApp);
                    documentLv.setAdapter(data.documentListAdapter);
                    documentLv.removeFooterView(footer);
                    data.hasMore=false;
                    Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                    data.loading = false;
                }

            },getActivity());


        }
        documentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is the last row and not selectable, so a tapped position always maps
                // to an adapter index.
                DocumentListItem document= data.documentListAdapter.getItem(position);
                PreviewPageData ppd = new PreviewPageData();
                ppd.Type = 1;
                ppd.IdGuid = document.IdDocuments;
                ((MainActivity)getActivity()).navigateToPreview(ppd);
            }
        });

        // google analytics
        globApp.GALogScreen(getActivity().getTitle().toString());
        return view;
    }

    /**
     * onCreateView calls this to read the state held by this instance. It returns null before the
     * first view is built.
     */
    public Object onRetainNonConfigurationInstance() {
        return data;
    }

    private class DataToSave{
        DocumentListAdapter documentListAdapter;
        int currentPage = 1;
        /**
         * loading is true while a request is pending; hasMore turns false after a page of fewer
         * than 20 items or after a failed first load.
         */
        boolean loading,hasMore;
        UserLoggedInfo userLoggedInfo;
    }
}
