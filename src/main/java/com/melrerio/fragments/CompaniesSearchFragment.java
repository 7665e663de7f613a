/*
 * Searches companies through the REST service when a SearchQueryEvent arrives on the EventBus, and
 * pages results into a ListView as the user scrolls near the bottom. Each non-empty query resets
 * pagination and asks for page 1. Scrolling asks for the next page of the last query and shows a
 * footer row while it loads. search cancels the earlier subscription, so only the newest request
 * can update the view. Page 1 replaces the list and later pages append, and the result count and
 * company navigation go to the host's SearchActivityInterface.
 */
package com.melrerio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melrerio.adapters.CompanySearchAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.SearchType;
import com.melrerio.interfaces.SearchActivityInterface;
import com.melrerio.mobile.R;
import com.melrerio.models.SearchQueryEvent;
import com.elrelix.models.CompanyViewResult;
import com.elrelix.models.GlobalSearchResultWrapper;
import com.elrelix.models.PaginationModel;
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

public class CompaniesSearchFragment extends Fragment {

    @BindView(R.id.txtSearchText)
    protected TextView txtSearchText;
    @BindView(R.id.searchListLV)
    protected ListView searchListLV;
    @BindView(R.id.progressBarTagsList)
    protected GifImageView progressBarTagsList;
    /**
     * Its PaginationModel is swapped whole at each stage: at view setup, on each new query and
     * after each successful page.
     */
    PaginationDownInteractor paginationInteractor = new PaginationDownInteractor();
    private CompanySearchAdapter adapter;
    private MelrerioApplication globApp;
    private SearchActivityInterface searchActivityI;
    private View loadMoreFooter;
    private Unbinder unbinder;
    /**
     * Null until the first non-empty query; scroll paging waits for it.
     */
    private String lastQuery;
    /**
     * Kept so the next search can cancel this one before it delivers.
     */
    private Subscription searchSubscription;

    public CompaniesSearchFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);

        txtSearchText.setText(R.string.search_for_companies);

        // Registered here and unregistered in onDestroyView, so events are handled only while a
        // view exists.
        EventBus.getDefault().register(this);

        globApp = MelrerioApplication.getInstance();

        adapter = new CompanySearchAdapter(globApp);
        searchListLV.setAdapter(adapter);

        // Inflated once and added to or removed from the list around each page request; with a
        // null root it gets no layout params from a parent.
        loadMoreFooter = LayoutInflater.from(getContext()).inflate(R.layout.listitem_loadmore, null, false);

        /**
         * On item click
         */
        setOnItemClickListener();

        hideKeyboardOnListTouch();
        setScrollListenerForPagination();
    }

    /**
     * Runs on the main thread. An empty query shows the placeholder and sends no request, but the
     * previous lastQuery is kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SearchQueryEvent event) {
        showPlaceholderOnEmptyQuery(event.getQuery());

        if (event.getQuery().length() > 0) {
            lastQuery = event.getQuery();

            // The fresh model is flagged as querying before the request, so scrolling does not
            // start another page while page 1 loads.
            createPaginationModelForFirstPage();

            search(event.getQuery(), 1);
        }
    }

    protected void createPaginationModelForFirstPage() {
        PaginationModel paginationModel = new PaginationModel();
        paginationInteractor.setPaginationModel(paginationModel);
        paginationModel.setCurrentlyQueryingNextPage(true);
    }

    protected void search(String searchedString, int currentPage) {
        // Drops the earlier request, so a late answer for an older query or page cannot land after
        // a newer one.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        // The call runs on the IO scheduler, and both results and errors are handled on the main
        // thread where the views can be touched.
        searchSubscription = RestAPIFactory.getRestService().search(searchedString, currentPage, globApp.getTicket(), SearchType.Company.getServerType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(globalSearchResultWrapper -> updateViewOnSearchResults(globalSearchResultWrapper),
                        throwable -> updateViewOnSearchFailure(throwable));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    private void setScrollListenerForPagination() {
        // Gives the scroll listener a model before any query exists.
        paginationInteractor.setPaginationModel(new PaginationModel());
        searchListLV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Rows below the visible window: with 40 items, the first visible at 30 and 8
                // visible, 2 are left.
                int lastRowLeft = totalItemCount - (firstVisibleItem + visibleItemCount);

                if (paginationInteractor.shouldTriggerNextPageQuery(lastRowLeft) && lastQuery != null) {
                    // Set before the request because onScroll keeps firing while that request is
                    // in flight.
                    paginationInteractor.setCurrentlyQueryingNextPage(true);
                    searchListLV.addFooterView(loadMoreFooter, null, false);

                    search(lastQuery, paginationInteractor.getCurrentPage() + 1);
                }
            }
        });
    }

    protected void hideKeyboardOnListTouch() {
        searchListLV.setOnTouchListener((view, motionEvent) -> {
            // Touches on the list close the keyboard; returning false lets the list still scroll
            // and handle clicks.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(txtSearchText.getWindowToken(), 0);
            return false;
        });
    }

    final void updateViewOnSearchFailure(Throwable throwable) {
        // The result can arrive after the view is gone, so nothing is touched unless a view still
        // exists.
        if(!isDetached() && getView() != null) {
            progressBarTagsList.setVisibility(View.GONE);
            // Cleared so the next scroll can try the same page again.
            paginationInteractor.setCurrentlyQueryingNextPage(false);

            searchListLV.removeFooterView(loadMoreFooter);


            if(getContext() != null)
                Toast.makeText(getContext(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
        }

    }

    private void showPlaceholderOnEmptyQuery(String query) {
        if (query.length() == 0) {
            // An empty query resets the tab counter to zero and brings back the prompt text.
            searchActivityI.updateCompaniesTabCounter(0);
            searchListLV.setVisibility(View.GONE);
            txtSearchText.setText(R.string.search_for_companies);
            txtSearchText.setVisibility(View.VISIBLE);
        }
    }

    protected void setOnItemClickListener() {
        searchListLV.setOnItemClickListener((parent, view, position, id) -> {

                CompanyViewResult item = (CompanyViewResult) parent.getItemAtPosition(position);
                // The bold tags are removed from the name before it is passed on, so
                // "<strong>Ab</strong>c" becomes "Abc".
                searchActivityI.navigateToCompany(item.Id, item.CompanyPhoto, item.CompanyName.replace("<strong>", "").replace("</strong>", ""));
        });
    }

    protected void updateViewOnSearchResults(GlobalSearchResultWrapper wrapper) {
        if(!isDetached() && getView() != null) {
            // Each successful response replaces the model with one whose page number is one
            // higher; the check below treats page 1 as the first page of a query.
            PaginationModel paginationModel = new PaginationModel(paginationInteractor.getCurrentPage() + 1);
            paginationInteractor.setPaginationModel(paginationModel);

            progressBarTagsList.setVisibility(View.GONE);
            searchListLV.setVisibility(View.VISIBLE);
            txtSearchText.setVisibility(View.GONE);

            searchListLV.removeFooterView(loadMoreFooter);

            ArrayList<CompanyViewResult> companies = wrapper.getResultForPage().getCompanies();
            searchActivityI.updateCompaniesTabCounter(wrapper.getCompaniesFound());

            if (paginationInteractor.getCurrentPage() == 1) {
                adapter.clear();
                adapter.addAll(companies);
                // Posted so the jump to the top happens after the ListView has taken in the new
                // data.
                searchListLV.post(() -> searchListLV.setSelection(0));
            } else {
                adapter.addAll(companies);
            }

            // An empty page stops further paging; the no-data text is shown only when the list is empty.
            if (companies.size() == 0) {
                paginationModel.setHasMorePages(false);
                if (adapter.getCount() == 0) {
                    txtSearchText.setText(R.string.no_data_found);
                    txtSearchText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host cannot take the counter and navigation calls.
        if (!(context instanceof SearchActivityInterface)) {
            throw new RuntimeException("Parent activity must implement SearchActivityInterface");
        }
        searchActivityI = (SearchActivityInterface) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment holds no reference to the old host.
        searchActivityI = null;
    }

    public static Fragment newInstance() {
        CompaniesSearchFragment companiesSearchFragment = new CompaniesSearchFragment();
        // A retained instance keeps lastQuery, the pagination state and the subscription field
        // across configuration changes, while the views are rebuilt in onViewCreated.
        companiesSearchFragment.setRetainInstance(true);
        return companiesSearchFragment;
    }
}
