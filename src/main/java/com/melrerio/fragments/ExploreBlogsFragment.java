/*
 * Shows a paged, sortable list of blogs in a RecyclerView, fetching pages from a REST service and
 * appending them to the adapter. onViewCreated wires up the title, the floating menu,
 * pull-to-refresh and an endless-scroll listener, and on first creation builds the adapter and
 * requests page 1 of Recents. The sort buttons, pull-to-refresh and the scroll listener all go
 * through loadData, whose callbacks update the adapter, the listener's loading state and the
 * bottom spacing. The static currentSortType is shared by these paths and decides whether a reply
 * is still applied. saveBlog sends a save request and passes the opposite of the requested action
 * back to the adapter unless the server answers true.
 */
package com.melrerio.fragments;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.clans.fab.FloatingActionMenu;
import com.melrerio.activities.MainActivity;
import com.melrerio.adapters.BlogsRecyclerAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.interfaces.BlogApiInteractor;
import com.melrerio.interfaces.Navigator;
import com.melrerio.interfaces.OnBackPressedReceiver;
import com.melrerio.mobile.R;
import com.melrerio.utils.EndlessRecyclerOnScrollListener;
import com.elrelix.models.BlogListItem;
import com.elrelix.rest_api.services.RestAPIFactory;

import java.util.List;
import java.util.UUID;

import pl.droidsonroids.gif.GifImageView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ExploreBlogsFragment extends Fragment implements OnBackPressedReceiver, BlogApiInteractor {
    /**
     * Page size sent with every request; a reply shorter than this is taken as the last page.
     */
    public static final int BLOGS_PER_PAGE = 15;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeToRefresh)
    SwipeRefreshLayout swipeToRefresh;
    @BindView(R.id.floatingActionMenu)
    FloatingActionMenu floatingActionMenu;
    @BindView(R.id.progressBar)
    GifImageView progressBar;
    @BindView(R.id.verticalLine)
    View verticalLine;
    /**
     * Set from the "explore" argument, passed to the adapter, and makes the first successful load
     * add a placeholder row before the blogs.
     */
    boolean isFromWallPointed = false;
    protected MainActivity activity;
    protected MelrerioApplication globApp;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private BlogsRecyclerAdapter blogsRecyclerAdapter;
    private Navigator navigator;
    /**
     * Rebuilt in each onViewCreated; attached only while the latest page came back short, so the
     * last row gets extra bottom space.
     */
    private ExploreBlogsItemDecoration extraBottomSpacingItemDecoration;

    // Used to keep track of what explore REST services must be called on load more functionality
    public static SortType currentSortType;

    /**
     * REST_CONSTANT is the value sent as the sort parameter of exploreBlogs; for example, Trending
     * sends 2.
     */
    public enum SortType {
        Recents(1),
        Trending(2),
        Saved(3);

        public final int REST_CONSTANT;

        private SortType(int REST_CONSTANT) {
            this.REST_CONSTANT = REST_CONSTANT;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_explore_blogs, container, false);
        ButterKnife.bind(this, fragmentView);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTitle();
        setupFloatingActionBar();
        setupSwipeToRefresh();

        // Only an "explore" int of exactly 1 sets the flag; missing arguments or any other value
        // leave it unchanged.
        if(getArguments()!=null && getArguments().getInt("explore")==1){
            isFromWallPointed = true;
        }

        // Fixes refresh on Notify dataset change flickering
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Captured before addScrollListener replaces the field, so the new listener can take over
        // the old one's state below.
        EndlessRecyclerOnScrollListener previousScrollListener = endlessRecyclerOnScrollListener;
        addScrollListener(linearLayoutManager);

        extraBottomSpacingItemDecoration = new ExploreBlogsItemDecoration(getContext());

        // The adapter field outlives a destroyed view on the same fragment instance, so non-null
        // means the list already holds data: no spinner and no reload.
        boolean firstTimeLoad = blogsRecyclerAdapter == null;
        showProgressBar(firstTimeLoad);

        if (firstTimeLoad) {
            // Initialize the blogsRecyclerAdapter only on the first load
            blogsRecyclerAdapter = new BlogsRecyclerAdapter(this, (MelrerioApplication) getActivity().getApplication(), true, false, isFromWallPointed);
        } else {
            // The new listener continues from the old one's page count and loading state, so a
            // load-more still in flight, the pages already loaded and the end of the list are kept.
            endlessRecyclerOnScrollListener.continueFrom(previousScrollListener);
        }
        // navigator was set in onAttach, which runs before the view is created.
        blogsRecyclerAdapter.setNavigator(navigator);
        recyclerView.setAdapter(blogsRecyclerAdapter);

        // Initialize the data
        if (firstTimeLoad) {
            // Only the first creation requests data; a rebuilt view keeps the existing list and
            // the current sort.
            loadData(1, SortType.Recents);
        }
    }

    private void setupTitle() {
        if (getActivity() instanceof MainActivity) {

            this.activity = (MainActivity) getActivity();
            activity.setTitle("Explore Blogs");
            TextView titleView = activity.getActionBarTitleView();
            Animation enterFromRight = AnimationUtils.loadAnimation(activity, R.anim.enter_from_right);
            titleView.startAnimation(enterFromRight);

        }
    }

    /**
     * Switches between the full-screen spinner and the list; the list and the vertical line are
     * hidden while the spinner shows.
     */
    public void showProgressBar(boolean show) {
        if (show) {
            swipeToRefresh.setVisibility(View.INVISIBLE);
            verticalLine.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            swipeToRefresh.setVisibility(View.VISIBLE);
            verticalLine.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * currentSortType is set before the request so both callbacks can drop a reply for an earlier
     * sort. Example: tap Trending, then Saved; when the Trending reply arrives, currentSortType is
     * Saved and the reply is ignored.
     */
    private void loadData(final int pageIndex, final SortType sortType) {
        currentSortType = sortType;
        MelrerioApplication application = (MelrerioApplication) getActivity().getApplication();
        RestAPIFactory.getRestService().exploreBlogs(pageIndex, BLOGS_PER_PAGE, "", sortType.REST_CONSTANT, application.getTicket(), new Callback<List<BlogListItem>>() {
            @Override
            public void success(List<BlogListItem> modelList, Response response) {
                // A response for a sort that is no longer selected is dropped.
                if (sortType != currentSortType)
                    return;
                // The vertical line is set further down, once the item count is known.
                swipeToRefresh.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);

                // Clearing here happens only on a pull-to-refresh of page 1, so the old list stays
                // visible until the new data arrives; sort buttons clear in their click handlers
                // instead.
                if (pageIndex == 1 && swipeToRefresh.isRefreshing()) {
                    swipeToRefresh.setRefreshing(false);
                    blogsRecyclerAdapter.clear();
                    endlessRecyclerOnScrollListener.resetCurrentPage();
                }

                // Opened from a wall, the list starts with the adapter's "no blogs yet" row.
                if (isFromWallPointed && blogsRecyclerAdapter.getItemCount() == 0)
                    blogsRecyclerAdapter.addAll(java.util.Collections.singletonList(new BlogListItem()));
                // Appended after any placeholder row added just above.
                blogsRecyclerAdapter.addAll(modelList);

                verticalLine.setVisibility(blogsRecyclerAdapter.getItemCount() > 0 ? View.VISIBLE : View.INVISIBLE);

                // Example: 15 items make a full page, so loading is cleared and scrolling may
                // request the next page; 7 items end the list, leave the listener in its loading
                // state and add the bottom spacing. Removing before adding keeps the decoration
                // from being attached twice over repeated short pages.
                if (modelList.size() < BLOGS_PER_PAGE) {
                    endlessRecyclerOnScrollListener.setLoading(true);
                    recyclerView.removeItemDecoration(extraBottomSpacingItemDecoration);
                    recyclerView.addItemDecoration(extraBottomSpacingItemDecoration);
                } else {
                    endlessRecyclerOnScrollListener.setLoading(false);
                    recyclerView.removeItemDecoration(extraBottomSpacingItemDecoration);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Same stale-sort check as in success, so an old failure does not disturb the
                // current list.
                if (sortType != currentSortType)
                    return;
                swipeToRefresh.setVisibility(View.VISIBLE);
                verticalLine.setVisibility(blogsRecyclerAdapter.getItemCount() > 0 ? View.VISIBLE : View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                // Stops the refresh spinner in case the failed request was a pull-to-refresh.
                swipeToRefresh.setRefreshing(false);
                if (getContext() != null)
                    Toast.makeText(getContext(), retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
                // The bottom progress row goes and the loading state is cleared, so a later scroll
                // requests the page again.
                blogsRecyclerAdapter.removeBottomProgressBar();
                endlessRecyclerOnScrollListener.setLoading(false);
            }
        });
    }

    private void setupFloatingActionBar() {
        floatingActionMenu.setClosedOnTouchOutside(true);
        floatingActionMenu.setIconAnimated(false);
    }

    /**
     * The three sort handlers differ only in the sort passed: spinner shown, page count reset,
     * menu closed, list cleared, then page 1 requested.
     */
    @OnClick(R.id.recentsFAB)
    public void onRecentsFabClicked() {
        showProgressBar(true);
        endlessRecyclerOnScrollListener.resetCurrentPage();
        floatingActionMenu.close(true);
        blogsRecyclerAdapter.clear();
        loadData(1, SortType.Recents);
    }

    @OnClick(R.id.trendingFAB)
    public void onTrendingFabClicked() {
        showProgressBar(true);
        endlessRecyclerOnScrollListener.resetCurrentPage();
        floatingActionMenu.close(true);
        blogsRecyclerAdapter.clear();
        loadData(1, SortType.Trending);
    }

    @OnClick(R.id.savedFAB)
    public void onSavedFabClicked() {
        showProgressBar(true);
        endlessRecyclerOnScrollListener.resetCurrentPage();
        floatingActionMenu.close(true);
        blogsRecyclerAdapter.clear();
        loadData(1, SortType.Saved);
    }

    /**
     * Replaces the field with a listener bound to the given layout manager; each onLoadMore shows
     * a bottom progress row and requests the page the listener reports.
     */
    private void addScrollListener(LinearLayoutManager linearLayoutManager) {
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                Log.d("LoadMore currentPage", String.valueOf(currentPage));
                blogsRecyclerAdapter.addBottomProgressBar();
                // Reads currentSortType at call time, so more pages follow the latest sort chosen.
                loadData(currentPage, currentSortType);
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
    }

    private void setupSwipeToRefresh() {
        swipeToRefresh.setColorSchemeResources(R.color.light_blue);
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads page 1 of the current sort; the success callback clears the list only
                // when the reply arrives.
                loadData(1, currentSortType);
            }
        });
    }

    /**
     * Returns true when it consumed the back press by closing an open menu, and false to let the
     * host handle it.
     */
    @Override
    public boolean onBackPressed() {
        if (floatingActionMenu.isOpened()) {
            floatingActionMenu.close(true);
            return true;
        }
        return false;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement Navigator; otherwise attaching throws and the fragment
        // cannot be used.
        if (context instanceof Navigator) {
            navigator = (Navigator) context;
        } else throw new RuntimeException("Host activity must implement Navigator");
    }

    @Override
    public void saveBlog(final UUID blogGuid, final boolean action) {
        MelrerioApplication application = (MelrerioApplication) getActivity().getApplication();
        RestAPIFactory.getRestService().saveBlog(application.getTicket(), String.valueOf(blogGuid), "", new Callback<Boolean>() {
            @Override
            public void success(Boolean isSaved, Response response) {
                if (!isSaved)
                    blogsRecyclerAdapter.onSaveBlogItemChange(blogGuid, !action);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                blogsRecyclerAdapter.onSaveBlogItemChange(blogGuid, !action);
                if (getContext() != null)
                    Toast.makeText(getContext(), retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds extra bottom space under the last row only; added and removed by loadData depending on
     * whether the last page was short.
     */
    public class ExploreBlogsItemDecoration extends RecyclerView.ItemDecoration {
        private final int extraBottomSpacing;

        public ExploreBlogsItemDecoration(Context context) {
            extraBottomSpacing = context.getResources().getDimensionPixelSize(R.dimen.explore_blogs_list_extra_bottom_spacing);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            // Example: with 20 items only position 19 gets the extra inset, and every other row
            // gets zero so reused views do not keep an old inset.
            boolean isLastRow = position == parent.getAdapter().getItemCount() - 1;

            if (isLastRow) {
                outRect.set(0, 0, 0, extraBottomSpacing);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
