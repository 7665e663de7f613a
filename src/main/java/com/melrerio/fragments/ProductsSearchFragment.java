/*
 * Shows product search results in a list. Queries arrive as SearchQueryEvent on the main thread
 * through EventBus. A non-empty query resets paging and requests page 1 from the REST service on
 * an IO thread, and the result comes back on the main thread to replace or extend the adapter's
 * rows. Scrolling near the bottom requests the next page of the last query, with a footer shown
 * while it loads. The pagination interactor and lastQuery are shared by the event handler, the
 * scroll listener and the result callbacks. The host activity must implement
 * SearchActivityInterface, which receives the tab count and product navigation.
 */
package com.melrerio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melrerio.adapters.ProductSearchAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.SearchType;
import com.melrerio.interfaces.SearchActivityInterface;
import com.melrerio.mobile.R;
import com.melrerio.models.SearchQueryEvent;
import com.elrelix.models.GlobalSearchResultWrapper;
import com.elrelix.models.PaginationModel;
import com.elrelix.models.ProductViewResult;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.utils.PaginationDownInteractor;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductsSearchFragment extends Fragment {

    @BindView(R.id.txtSearchText) protected TextView txtSearchText;
    @BindView(R.id.searchListLV) protected ListView searchListLV;
    @BindView(R.id.progressBarTagsList) protected GifImageView progressBarTagsList;

    private Unbinder unbinder;
    private ProductSearchAdapter adapter;
    private MelrerioApplication globApp;
    private SearchActivityInterface searchActivityI;
    /**
     * Holds the last non-empty query. It stays null until the first search, which keeps the scroll
     * listener from paging before then. An empty query leaves it unchanged.
     */
    private String lastQuery;
    /**
     * Kept so that a new request can unsubscribe the one in flight, so a page from an older
     * request is not delivered after a newer one starts.
     */
    private Subscription searchSubscription;
    /**
     * Inflated once with no parent. It is added to the list as a footer for each next-page request
     * and removed when that request succeeds or fails.
     */
    private View loadMoreFooter;
    PaginationDownInteractor paginationInteractor = new PaginationDownInteractor();

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_list_layout, container, false);
    }

    @Override
    public void onViewCreated (View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come first, because every view access below relies on these fields. The
        // EventBus registration is paired with the unregister in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        txtSearchText.setText(R.string.search_for_products);
        EventBus.getDefault().register(this);
        globApp = MelrerioApplication.getInstance();
        adapter = new ProductSearchAdapter(globApp);
        searchListLV.setAdapter(adapter);
        loadMoreFooter = LayoutInflater.from(getContext()).inflate(R.layout.listitem_loadmore, null, false);
        setOnItemClickListener();
        hideKeyboardOnListTouch();
        setScrollListenerForPagination();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent (SearchQueryEvent event) {
        // An empty query only shows the placeholder. It starts no request and does not clear
        // lastQuery or the paging state.
        showPlaceholderOnEmptyQuery(event.getQuery());

        if (event.getQuery().length() > 0) {
            lastQuery = event.getQuery();
            // Replaces the previous query's paging state with a fresh model that is marked as
            // querying before page 1 is requested.
            createPaginationModelForFirstPage();
            search(event.getQuery(), 1);
        }
    }

    protected void createPaginationModelForFirstPage () {
        PaginationModel paginationModel = new PaginationModel();
        paginationInteractor.setPaginationModel(paginationModel);
        paginationModel.setCurrentlyQueryingNextPage(true);
    }

    /**
     * Any earlier subscription is cancelled first, so only the latest request can update the view,
     * whether it is a new query or the next page. The network call runs on the IO scheduler, and
     * both callbacks run on the main thread because they touch views.
     */
    protected void search (String query, final int requestPage) {
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        searchSubscription = RestAPIFactory.getRestService()
                .search(query, requestPage, globApp.getTicket(), SearchType.Product.getServerType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe (
                        result -> updateViewOnSearchResults(result),
                        error -> updateViewOnSearchFailure(error)
                );
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView();
        // Unregistering before unbinding keeps onEvent from running against view fields that
        // unbind has set to null.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    private void setScrollListenerForPagination () {
        // Installs an empty model so the listener has one before any query. Until then, the null
        // lastQuery blocks paging.
        paginationInteractor.setPaginationModel(new PaginationModel());
        searchListLV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //nothing
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Counts the rows below the last visible one. For example, 50 rows with rows 40 to
                // 47 visible gives 50 - (40 + 8) = 2.
                int distanceFromBottom = totalItemCount-(firstVisibleItem+visibleItemCount);

                if( paginationInteractor.shouldTriggerNextPageQuery(distanceFromBottom) && lastQuery != null ) {
                    // The request is flagged as running before it is sent, and it asks for the
                    // page after the current one.
                    paginationInteractor.setCurrentlyQueryingNextPage(true);
                    searchListLV.addFooterView(loadMoreFooter, null, false);
                    search(lastQuery, paginationInteractor.getCurrentPage()+1);
                }
            }
        });
    }


    protected void hideKeyboardOnListTouch () {
        searchListLV.setOnTouchListener ((v, event) -> {
            // Returning false leaves the touch to the list, so scrolling and item clicks still
            // work. The keyboard is hidden using the search text's window token.
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(txtSearchText.getWindowToken(), 0);
            return false;
        });
    }

    final void updateViewOnSearchFailure (Throwable error) {
        // A result callback can arrive after the view is gone, and this check keeps it from using
        // the bound view fields then.
        if( !isDetached() && getView() != null ) {
            progressBarTagsList.setVisibility(View.GONE);
            // Clearing the flag and removing the footer let a later scroll request the same page
            // again.
            paginationInteractor.setCurrentlyQueryingNextPage(false);
            searchListLV.removeFooterView(loadMoreFooter);

            if( getContext() != null ) {
                Toast.makeText(getContext(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void showPlaceholderOnEmptyQuery (String query) {
        if( query.length() == 0 ) {
            searchActivityI.updateProductsTabCounter(0);
            searchListLV.setVisibility(View.GONE);
            txtSearchText.setText(R.string.search_for_products);
            txtSearchText.setVisibility(View.VISIBLE);
        }
    }

    protected void setOnItemClickListener () {
        searchListLV.setOnItemClickListener ((parent, view, position, id) -> {
            ProductViewResult item = (ProductViewResult) parent.getItemAtPosition(position);
            // Strips strong tags from the product name before passing it on for navigation.
            searchActivityI.navigateToProduct(item.Id, item.ProductPicture, item.ProductName.replace("<strong>","").replace("</strong>",""));
        });
    }

    protected void updateViewOnSearchResults (GlobalSearchResultWrapper searchResults) {
        if( !isDetached() && getView() != null ) {
            // Each successful response advances paging by building a new model from the current
            // page plus one. The check against 1 below then decides whether the list is replaced
            // or appended to.
            PaginationModel newPaginationModel = new PaginationModel(paginationInteractor.getCurrentPage()+1);
            paginationInteractor.setPaginationModel(newPaginationModel);

            progressBarTagsList.setVisibility(View.GONE);
            searchListLV.setVisibility(View.VISIBLE);
            txtSearchText.setVisibility(View.GONE);
            searchListLV.removeFooterView(loadMoreFooter);

            searchActivityI.updateProductsTabCounter(searchResults.getProductsFound());

            ArrayList<ProductViewResult> products = searchResults.getResultForPage().getProducts();

            if( paginationInteractor.getCurrentPage() == 1 ) {
                adapter.clear();
                adapter.addAll(products);
                // Posting defers the jump to the top until the list has taken in the new adapter
                // contents.
                searchListLV.post(() -> {
                       searchListLV.setSelection(0);
                });
            }
            else {
                adapter.addAll(products);
            }

            // An empty page stops further paging; the no-data text shows only when no earlier
            // page was listed.
            if( products.size() == 0 ) {
                newPaginationModel.setHasMorePages(false);
                if( adapter.getCount() == 0 ) {
                    txtSearchText.setText(R.string.no_data_found);
                    txtSearchText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onAttach (Context context) {
        super.onAttach(context);

        // Rejecting a host that lacks the interface makes it fail at attach time, not on the first
        // tab count or navigation call.
        if ( !(context instanceof SearchActivityInterface) ) {
            throw new RuntimeException("Parent activity must implement SearchActivityInterface");
        } else {
            searchActivityI = (SearchActivityInterface)context;
        }
    }

    @Override
    public void onDetach () {
        super.onDetach();
        // Drops the activity reference so the fragment does not keep it after detaching.
        searchActivityI = null;
    }

    public static Fragment newInstance () {
        return new ProductsSearchFragment();
    }

}
