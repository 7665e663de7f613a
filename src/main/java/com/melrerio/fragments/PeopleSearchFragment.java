/*
 * Shows paged people-search results in a list driven by query events. Each non-empty
 * SearchQueryEvent resets pagination and requests page 1, while scrolling near the bottom requests
 * the next page for the last query and shows a footer meanwhile. Responses are handled on the main
 * thread: they replace the list for page 1 or append to it, update the host's people-tab counter,
 * and advance the pagination model. Only one request is live at a time, because each new one
 * cancels the previous subscription. The host activity must implement SearchActivityInterface.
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

import com.melrerio.adapters.UserSearchAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.SearchType;
import com.melrerio.interfaces.SearchActivityInterface;
import com.melrerio.mobile.R;
import com.melrerio.models.SearchQueryEvent;
import com.elrelix.models.GlobalSearchResultWrapper;
import com.elrelix.models.PaginationModel;
import com.elrelix.models.PeopleViewResult;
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

public class PeopleSearchFragment extends Fragment
{
    /**
     * Tracks the page reached and whether a page request is in flight; shared by the scroll
     * listener, the event handler and the result callbacks.
     */
    PaginationDownInteractor paginationInteractor = new PaginationDownInteractor();
    @BindView(R.id.txtSearchText)
    protected TextView txtSearchText;
    @BindView(R.id.searchListLV)
    protected ListView searchListLV;
    @BindView(R.id.progressBarTagsList)
    protected GifImageView progressBarTagsList;
    /**
     * Shown at the bottom of the list while a next-page request runs; added by the scroll listener
     * and removed on both success and failure.
     */
    private View loadMoreFooter;
    private Unbinder unbinder;
    private UserSearchAdapter adapter;
    private SearchActivityInterface searchActivityI;
    /**
     * Most recent non-empty query; stays null until the first one arrives, which keeps the scroll
     * listener from paging before any search.
     */
    private String lastQuery;
    /**
     * Kept so a newer request can cancel an older one whose results would otherwise land on the
     * list.
     */
    private Subscription searchSubscription;
    private MelrerioApplication globApp;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.search_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before the lines below, which use the injected views; the returned
        // Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        txtSearchText.setText(R.string.search_for_users);
        // Registered here and unregistered in onDestroyView, so events are handled only while the
        // view exists.
        EventBus.getDefault().register(this);
        globApp = MelrerioApplication.getInstance();
        adapter = new UserSearchAdapter(globApp);
        searchListLV.setAdapter(adapter);
        // Inflated once without a parent and reused for every next-page load.
        loadMoreFooter = LayoutInflater.from(getContext()).inflate(R.layout.listitem_loadmore, null, false);
        setOnItemClickListener();
        hideKeyboardOnListTouch();
        setScrollListenerForPagination();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SearchQueryEvent event)
    {
        // An empty query hides the list and zeroes the tab counter; no request is made for it.
        updateViewOnEmptyQuery(event.getQuery());
        if (event.getQuery().length() > 0) {
            lastQuery = event.getQuery();
            // Reset before the request so the result callback treats the response as page 1 and
            // clears old results.
            createPaginationModelForFirstPage();
            search(event.getQuery(), 1);
        }
    }

    protected void createPaginationModelForFirstPage()
    {
        PaginationModel paginationModel = new PaginationModel();
        paginationInteractor.setPaginationModel(paginationModel);
        // Marks a request in flight so scrolling cannot start a second one before page 1 returns.
        paginationModel.setCurrentlyQueryingNextPage(true);
    }

    protected void search(final String query, final int page)
    {
        // Cancels any earlier request, so only the latest query or page reaches the callbacks.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        // Network work runs on the IO scheduler and results are handled on the main thread, where
        // the views are touched.
        searchSubscription = RestAPIFactory.getRestService().search(query, page, globApp.getTicket(), SearchType.People.getServerType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> updateViewOnSearchResults(o),
                        o -> updateViewOnSearchFailure(o));
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    private void setScrollListenerForPagination()
    {
        paginationInteractor.setPaginationModel(new PaginationModel());
        searchListLV.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Rows below the last visible one; for example, 20 items with the first visible at
                // 12 and 6 visible gives 2.
                int distanceFromBottom = totalItemCount - (firstVisibleItem + visibleItemCount);
                if (paginationInteractor.shouldTriggerNextPageQuery(distanceFromBottom) && lastQuery != null) {
                    // Set before the request so further scroll callbacks do not start duplicate
                    // page loads.
                    paginationInteractor.setCurrentlyQueryingNextPage(true);
                    searchListLV.addFooterView(loadMoreFooter, null, false);
                    search(lastQuery, paginationInteractor.getCurrentPage() + 1);
                }
            }
        });
    }

    protected void hideKeyboardOnListTouch()
    {
        // Returning false leaves the touch unconsumed, so scrolling and item clicks still work.
        searchListLV.setOnTouchListener((v, event) -> {
            // Hide soft keyboard
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(txtSearchText.getWindowToken(), 0);
            return false;
        });
    }

    final void updateViewOnSearchFailure(Throwable throwable)
    {
        // Callbacks can arrive after the view is gone; this check avoids touching views that have
        // been unbound.
        if (!isDetached() && getView() != null) {
            progressBarTagsList.setVisibility(View.GONE);
            // Clearing the flag without replacing the model lets a later scroll request the same
            // page again.
            paginationInteractor.setCurrentlyQueryingNextPage(false);
            searchListLV.removeFooterView(loadMoreFooter);
            if (getContext() != null) {
                Toast.makeText(getContext(), "There was an error. Please check your Internet Connection and try again",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    private void updateViewOnEmptyQuery(String query)
    {
        if (query.length() == 0) {
            searchActivityI.updatePeopleTabCounter(0);
            searchListLV.setVisibility(View.GONE);
            txtSearchText.setText(R.string.search_for_users);
            txtSearchText.setVisibility(View.VISIBLE);
        }
    }

    protected void setOnItemClickListener()
    {
        searchListLV.setOnItemClickListener((parent, view, position, id) -> {
            PeopleViewResult item = (PeopleViewResult) parent.getItemAtPosition(position);
            // FullName carries strong highlight tags, which are stripped before the name is passed
            // to the host.
            searchActivityI.navigateToUser(item.ProfileId, item.ProfilePicture,
                    item.FullName.replace("<strong>", "").replace("</strong>", ""));
        });
    }

    protected void updateViewOnSearchResults(GlobalSearchResultWrapper searchResults)
    {
        if (!isDetached() && getView() != null) {
            // Advances the page count by one per successful response; for example, a model at page
            // 2 becomes page 3 once the next page arrives.
            PaginationModel newPaginationModel
                    = new PaginationModel(paginationInteractor.getCurrentPage() + 1);
            paginationInteractor.setPaginationModel(newPaginationModel);
            progressBarTagsList.setVisibility(View.GONE);
            searchListLV.setVisibility(View.VISIBLE);
            txtSearchText.setVisibility(View.GONE);
            searchListLV.removeFooterView(loadMoreFooter);
            searchActivityI.updatePeopleTabCounter(searchResults.getUsersFound());
            ArrayList<PeopleViewResult> people = searchResults.getResultForPage().getPeople();
            // This equals 1 only when the replaced model stood one page lower, as after a new
            // query. In that case old results are cleared and the list scrolls back to the top.
            if (paginationInteractor.getCurrentPage() == 1) {
                adapter.clear();
                adapter.addAll(people);
                // Posted so the selection applies after the list has processed the new adapter
                // contents.
                searchListLV.post(() -> searchListLV.setSelection(0));
            } else {
                adapter.addAll(people);
            }

            // An empty page ends pagination; if nothing has been loaded at all, the no-data
            // message is shown instead.
            if (people.size() == 0) {
                newPaginationModel.setHasMorePages(false);
                if (adapter.getCount() == 0) {
                    txtSearchText.setText(R.string.no_data_found);
                    txtSearchText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Fails on attach, because the tab counter and user navigation both go through this
        // interface.
        if (!(context instanceof SearchActivityInterface)) {
            throw new RuntimeException("Parent activity must implement SearchActivityInterface");
        }
        searchActivityI = (SearchActivityInterface) context;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Dropped so the detached fragment does not hold the activity; the result callbacks check
        // isDetached before using it.
        searchActivityI = null;
    }

    /**
     * Creates a new instance of this Fragment
     *
     * @return new PeopleSearchFragment instance
     */
    public static Fragment newInstance()
    {
        PeopleSearchFragment peopleSearchFragment = new PeopleSearchFragment();
        // A retained instance keeps fields such as lastQuery and the pagination state across
        // configuration changes, while the view and adapter are rebuilt in onViewCreated.
        peopleSearchFragment.setRetainInstance(true);
        return peopleSearchFragment;
    }
}
