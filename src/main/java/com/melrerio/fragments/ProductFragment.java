/*
 * Shows a paged, pull-to-refresh list of products for the user or company currently pointed to in
 * the application object, and opens the wall of a tapped product. onCreateView builds the list,
 * starts the first page load (or reattaches the held adapter), and wires three entry points: a
 * scroll listener that fetches the next page near the bottom, a refresh listener that reloads page
 * 1, and an item click handler. All three read and write one shared DataToSave object, whose
 * loading, hasMore, currentPage and generation fields keep requests from overlapping or landing in
 * the wrong list. Each request goes through LoadData to "GetListProducts" with the same option map
 * apart from the page number.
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
import com.melrerio.adapters.ProductListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.MyProduct;
import com.elrelix.models.ProductWrapper;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

public class ProductFragment extends Fragment {


    /**
     * Swipe container whose spinner is stopped by the refresh callbacks.
     */
    protected SwipeRefreshLayout swiperefresh;

    protected ListView prodLv;
    protected String date="";
    /**
     * Animated progress indicator, hidden once the first load succeeds or fails.
     */
    protected GifImageView progressBarce;

    protected MelrerioApplication globApp = null;
    /**
     * Paging state and adapter shared by every listener; onRetainNonConfigurationInstance hands it
     * back when the view is rebuilt on this same instance.
     */
    protected DataToSave data;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_products, container, false);


        // Returns the data field, so this is null on the first view of a new fragment and non-null
        // when the view is recreated on an instance that already loaded.
        Object o = this.onRetainNonConfigurationInstance();

        globApp = (MelrerioApplication) getActivity().getApplication();




        //Have we stored the list on our retained object?
        if (o != null)
        {
            //Restore the data we've saved
            data = (DataToSave) o;
            // Pushes the held user info back into the application object so later calls to
            // getUserLoggedInfo see it.
            globApp.setUserLoggedInfo(data.userLoggedInfo);

            data.loading = false;
        }
        else
        {
            //Make a new object
            data = new DataToSave();
            // Keeps the logged user so the title check below can compare against its Id.
            data.userLoggedInfo = globApp.getUserLoggedInfo();
            data.loading = true;


            data.hasMore = true;
        }

        // The plain "Products" title is used only when the pointed entity is type 1 and its Id
        // equals the logged user's Id; any other pointed entity gets its full name prefixed.
        if (!(globApp.getPointedType()==1 && globApp.getPointedId().intValue()==data.userLoggedInfo.Id.intValue()))
        {
            getActivity().setTitle(globApp.getPointedFullName()+"'s Products");
        }else {
            getActivity().setTitle("Products");
        }

        TextView actionBarTitleView = ((MainActivity)getActivity()).getActionBarTitleView();



        // Slides the action bar title in from the right after the title text changes.
        Animation animFadein = AnimationUtils.loadAnimation(getActivity(),R.anim.enter_from_right);
        actionBarTitleView.startAnimation(animFadein);




        progressBarce = (GifImageView) view.findViewById(R.id.progressBarce);



        swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        prodLv = (ListView) view.findViewById(R.id.wallListView);


        swiperefresh.setColorSchemeResources(R.color.light_blue);


        // Not selectable, so tapping the "load more" row never reaches the item click handler.
        final View footer = inflater.inflate(R.layout.listitem_loadmore, null);
        prodLv.addFooterView(footer, null, false);



        prodLv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Pausing image loading while the list moves and resuming when it stops keeps
                // scrolling from waiting on image work.
                if (scrollState == SCROLL_STATE_IDLE) {
                    data.productListAdapter.mImageLoader.resume();
                } else {
                    data.productListAdapter.mImageLoader.pause();
                }

                //Perform some "thing" when scrolled to bottom
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    if(!data.loading){
                        // Starts the next page when one of the last five rows is visible; for
                        // example with getCount() of 31 the request fires once position 26 or
                        // later is on screen.
                        if(prodLv.getLastVisiblePosition()>= prodLv.getCount() -5){

                            if(data.hasMore){
                                // Set before the request so further idle events cannot start a
                                // second page load while this one is pending.
                                data.loading = true;

                                data.productListAdapter.setFadeIn(false);
                                //Load the page
                                data.currentPage++;
                                // Captures the refresh counter so a reply that arrives after a
                                // pull-to-refresh can be recognised and dropped.
                                final int generation = data.generation;

                                Map<String,String> ops = new LinkedHashMap<String, String>();

                                // Asks for 30 products per page, while the callbacks treat any
                                // reply under 20 as the last page.
                                ops.put("CountProducts", "30");
                                ops.put("filterString", "");  //Keywords to search
                                ops.put("dateLastPost", "");  //Last Load date
                                ops.put("returnProfileInfo", "true");   //if it should return or nor thr userloggedinfo
                                ops.put("IdCompanyInput",globApp.getPointedType()==2 ? globApp.getPointedGuid().toString() : "");  //Current Company
                                ops.put("CurrentPage", Integer.toString(data.currentPage));  //What pages of the results to display
                                ops.put("lastIndex", "0");

                                // For a company (type 2) the logged user's Id is sent; otherwise
                                // the pointed entity's own Id.
                                ops.put("idUserInput", globApp.getPointedType()==2 ? globApp.getUserLoggedInfo().Id.toString() : globApp.getPointedId().toString());
                                ops.put("ticket", globApp.getTicket());

                                //Get More
                                LoadData<ProductWrapper> loadData = new LoadData<>(ops,false, ((ActionBarActivity) getActivity()));
                                loadData.execute("GetListProducts", ProductWrapper.class, new DataLoadedCallback<ProductWrapper>() {

                                    @Override
                                    public void onDataLoaded(ProductWrapper result, Response response) {
                                        // A refresh has bumped generation since this request
                                        // started, so appending these rows would mix a stale page
                                        // into the new list.
                                        if (generation != data.generation) return;
                                        data.productListAdapter.addAll(result.MyProducts);
                                        // Fade-in is turned back on only after the appended rows
                                        // are laid out, so they appear without animation.
                                        prodLv.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                data.productListAdapter.setFadeIn(true);
                                            }
                                        });
                                        //If Less than 20 products were returned, there are no more.
                                        if(result.MyProducts.size()<20){
                                            // Example: a reply of 12 products ends paging and
                                            // drops the footer, while 25 keeps hasMore true for
                                            // another page.
                                            data.hasMore=false;
                                            prodLv.removeFooterView(footer);
                                        }

                                        data.loading=false;

                                    }

                                    @Override
                                    public void onDataLoadingError() {
                                        if (generation != data.generation) return;
                                        // Rolls the page number back so the next scroll retries
                                        // the same page instead of skipping it.
                                        data.currentPage--;
                                        data.loading = false;
                                        data.productListAdapter.setFadeIn(true);
                                    }

                                }, getActivity());

                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                //Load the very first page
                final int previousPage = data.currentPage;
                final boolean hadMore = data.hasMore;
                data.currentPage=1;
                // Invalidates any page load still in flight; its callbacks compare against this
                // counter and return early.
                data.generation++;
                data.hasMore=true;


                //Load Data
                data.loading=true;


                Map<String,String> ops = new LinkedHashMap<String, String>();

                ops.put("CountProducts", "30");
                ops.put("filterString", "");  //Keywords to search
                ops.put("dateLastPost", "");  //Last Load date
                ops.put("returnProfileInfo", "true");   //if it should return or nor thr userloggedinfo
                ops.put("IdCompanyInput",globApp.getPointedType()==2 ? globApp.getPointedGuid().toString() : "");  //Current Company
                ops.put("CurrentPage", Integer.toString(data.currentPage));  //What pages of the results to display
                ops.put("lastIndex", "0");

                ops.put("idUserInput", globApp.getPointedType()==2 ? globApp.getUserLoggedInfo().Id.toString() : globApp.getPointedId().toString());
                ops.put("ticket", globApp.getTicket());

                //Replace all product items with a fresh load
                LoadData<ProductWrapper> loadData = new LoadData<>(ops,true, ((ActionBarActivity) getActivity()));
                loadData.execute("GetListProducts", ProductWrapper.class, new DataLoadedCallback<ProductWrapper>() {

                    @Override
                    public void onDataLoaded(ProductWrapper result, Response response) {
                        progressBarce.setVisibility(View.GONE);
                        // A successful refresh replaces every row rather than appending.
                        data.productListAdapter.clear();
                        data.productListAdapter.addAll(result.MyProducts);
                        // The footer is removed first and added again only when more pages remain,
                        // so the list never holds two footers.
                        prodLv.removeFooterView(footer);
                        ((TextView)view.findViewById(R.id.txtEmpty)).setVisibility(View.GONE);

                        //If Less than 20 products were returned, there are no more.
                        if(result.MyProducts.size()<20){
                            data.hasMore=false;
                            // Zero results shows the empty message; any non-zero count under 20
                            // just ends paging.
                            if(result.MyProducts.size()==0){
                                ((TextView)view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                            }
                        }else{
                            prodLv.addFooterView(footer,null,false);
                        }


                        data.loading=false;
                        // Stops the pull-to-refresh spinner once the new rows are in.
                        swiperefresh.setRefreshing(false);
                    }

                    @Override
                    public void onDataLoadingError() {
                        // The fragment may already be detached when the error arrives, so the
                        // toast is skipped without an activity.
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                        data.currentPage = previousPage;
                        data.hasMore = hadMore;
                        data.loading = false;
                        // Stopping the spinner is posted 100 ms later on the current thread's
                        // looper instead of immediately.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                swiperefresh.setRefreshing(false);
                            }
                        }, 100);
                    }

                }, getActivity());
            }
        });


        // Held data branch: the adapter already holds the rows, so no request is made.
        if (o !=null)
        {
            //Restore the data from before
            prodLv.setAdapter(data.productListAdapter);
            data.productListAdapter.setSolApp(globApp);
            progressBarce.setVisibility(View.GONE);
            data.loading = false;

            // The footer is added unconditionally above, so it is taken off again when paging had
            // already ended.
            if(!data.hasMore){
                prodLv.removeFooterView(footer);
                if(data.productListAdapter.getCount()==0){
                    ((TextView)view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                }
            }

        }
        else
        {


            // Blocks the scroll listener from paging until page 1 has returned.
            data.loading = true;
            // The adapter exists before the request so scroll callbacks can reach it, but it is
            // attached to the list only in the callbacks.
            data.productListAdapter = new ProductListAdapter(getActivity());
            data.productListAdapter.setSolApp(globApp);


            Map<String,String> ops = new LinkedHashMap<String, String>();

            ops.put("CountProducts", "30");
            ops.put("filterString", "");  //Keywords to search
            ops.put("dateLastPost", "");  //Last Load date
            ops.put("returnProfileInfo", "true");   //if it should return or nor thr userloggedinfo
            ops.put("IdCompanyInput",globApp.getPointedType()==2 ? globApp.getPointedGuid().toString() : "");  //Current Company
            // The first load always asks for page 1, matching the initial currentPage value.
            ops.put("CurrentPage", "1");  //What pages of the results to display
            ops.put("lastIndex", "0");

            ops.put("idUserInput", globApp.getPointedType()==2 ? globApp.getUserLoggedInfo().Id.toString() : globApp.getPointedId().toString());
            ops.put("ticket", globApp.getTicket());

            LoadData<ProductWrapper> loadData = new LoadData<>(ops,false, ((ActionBarActivity) getActivity()));
            loadData.execute("GetListProducts",ProductWrapper.class, new DataLoadedCallback<ProductWrapper>() {

                @Override
                public void onDataLoaded(ProductWrapper result, Response response) {
                    progressBarce.setVisibility(View.GONE);
                    data.productListAdapter.addAll(result.MyProducts);
                    // Attaching the adapter after addAll shows the first page in one step, while
                    // the footer added earlier still sits below it.
                    prodLv.setAdapter(data.productListAdapter);
                    if(result.MyProducts.size()<20){
                        prodLv.removeFooterView(footer);
                        data.hasMore = false;

                        if(result.MyProducts.size()==0){
                            ((TextView)view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                        }
                    }
                    data.loading=false;
                }

                @Override
                public void onDataLoadingError() {
                    // On failure the empty adapter is still attached so later refreshes and clicks
                    // have a list to work with.
                    progressBarce.setVisibility(View.GONE);
                    prodLv.setAdapter(data.productListAdapter);
                    prodLv.removeFooterView(footer);
                    // Disables paging after a failed first load; a pull-to-refresh resets hasMore
                    // to true.
                    data.hasMore = false;
                    Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
                    data.loading = false;
                }

            }, getActivity());

        }

        prodLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions map straight to adapter items because the footer is the only extra row
                // and it sits after them.
                MyProduct selectedItem =  data.productListAdapter.getItem(position);
                //Only open product if it is neither deleted nor blocked
                if(!selectedItem.IsDeletedField && !selectedItem.ProductBlocked) {
                    // Points the application at the product (type 3) before navigating, so the
                    // wall fragment loads that product.
                    globApp.setPointedShortInfo(3, selectedItem.Id, selectedItem.ProductPicture, selectedItem.ProductName);
                    ((MainActivity) getActivity()).navigate(MainActivityNavigation.wall_pointed_fragment);
                }
            }
        });

        // Runs after the title is set, so the screen is logged under the title chosen above.
        globApp.GALogScreen(getActivity().getTitle().toString());
        return view;
    }


    /**
     * Declared on this fragment and returning the data field directly, so it yields whatever
     * DataToSave the current instance holds, or null before the first onCreateView.
     */
    public Object onRetainNonConfigurationInstance()
    {
        return data;
    }

    //Our data to save
    private class DataToSave {

        /**
         * User info captured with the data, written back to the application when the view is
         * rebuilt.
         */
        UserLoggedInfo userLoggedInfo;

        /**
         * Page most recently requested; incremented before a page load, decremented if that load
         * fails, reset to 1 by a refresh.
         */
        int currentPage = 1;
        /**
         * True while a first-page, next-page or refresh request is pending; the scroll listener
         * will not start a page load while it is set.
         */
        boolean loading;
        /**
         * Holds the rows across view recreation; its image loader is paused and resumed by the
         * scroll listener.
         */
        ProductListAdapter productListAdapter;

        /**
         * Cleared when a reply has fewer than 20 products or the first load fails; set again by
         * every refresh.
         */
        boolean hasMore;
        /**
         * Bumped by each refresh; page-load callbacks ignore their result when it no longer
         * matches the value they captured.
         */
        int generation;
    }
}
