/*
 * Shows a paged blog list for the application's pointed entity and lets rows save or unsave a
 * blog. onViewCreated sets the title, pull-to-refresh, layout manager and a new scroll listener,
 * builds the adapter only the first time and then requests page 1. loadData serves the first load,
 * pull-to-refresh and each further page. Its callbacks fill the adapter, swap the progress GIF for
 * the list and set the listener's loading flag from the page size. The adapter and listener are
 * fields, so their items and page state carry over when the view is rebuilt; the new listener
 * takes over the old one's state through continueFrom.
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

import com.melrerio.activities.MainActivity;
import com.melrerio.adapters.BlogsRecyclerAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.interfaces.BlogApiInteractor;
import com.melrerio.interfaces.Navigator;
import com.melrerio.mobile.R;
import com.melrerio.utils.EndlessRecyclerOnScrollListener;
import com.elrelix.models.BlogListItem;
import com.elrelix.models.BlogsWrapper;
import com.elrelix.rest_api.services.RestAPIFactory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import pl.droidsonroids.gif.GifImageView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements BlogApiInteractor because the adapter is built with this fragment, so rows can call
 * saveBlog back here.
 */
public class BlogListFragment extends Fragment implements BlogApiInteractor {
    // --------------------------------- Injected Views ---------------------------------

    @BindView(R.id.progressBar)
    GifImageView progressBar;
    @BindView(R.id.swipeToRefresh)
    SwipeRefreshLayout swipeToRefresh;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.verticalLine)
    View verticalLine;
    @BindView(R.id.txtEmpty)
    View txtEmpty;

    // --------------------------------- Members ---------------------------------

    protected MainActivity activity;
    /**
     * Stays null until onViewCreated, so areMyBlogs, setupTitle and loadData can only run after
     * that point.
     */
    protected MelrerioApplication globApp = null;
    /**
     * Sent as the "take" parameter and compared with the returned count to find the last page: 15
     * returned means more may follow, while 9 means this was the last one.
     */
    public static final int BLOGS_PER_PAGE = 15;
    /**
     * Replaced on every onViewCreated; the previous instance is only read once, to pass its state
     * on.
     */
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private ExploreBlogsItemDecoration extraBottomSpacingItemDecoration;
    /**
     * Outlives the view, and its being null is what marks the first load of this fragment
     * instance.
     */
    private BlogsRecyclerAdapter blogsRecyclerAdapter;
    /**
     * Set in onAttach and handed to the adapter each time the view is built, so rows use the
     * current host.
     */
    private Navigator navigator;

    // --------------------------------- Fragment lifecycle methods ---------------------------------

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blog_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        globApp = (MelrerioApplication) getActivity().getApplication();

        setupTitle();
        setupSwipeToRefresh();

        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();

        // Change animations are turned off so rows that are updated in place, such as a save
        // toggle, redraw without a cross-fade.
        if (itemAnimator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        // The old listener must be read before addScrollListener overwrites the field; it is null
        // on the first load and then unused.
        EndlessRecyclerOnScrollListener previousScrollListener = endlessRecyclerOnScrollListener;
        addScrollListener(linearLayoutManager);

        extraBottomSpacingItemDecoration = new ExploreBlogsItemDecoration(getContext());

        // If the adapter already exists, the view is being rebuilt and its items are kept instead
        // of being fetched again.
        boolean firstTimeLoad = blogsRecyclerAdapter == null;

        // The full-screen GIF appears only on the first load; a rebuilt view shows the kept items
        // straight away.
        showProgressBar(firstTimeLoad);

        if (firstTimeLoad) {
            blogsRecyclerAdapter = new BlogsRecyclerAdapter(this, (MelrerioApplication) getActivity().getApplication(),
                    false, areMyBlogs(), false);
        } else {
            // The scroll listener is always new here. It continues from the old one's page count
            // and loading state, so a page request in flight is not sent again, the pages already
            // loaded are not asked for again, and nothing is asked for past the last page.
            endlessRecyclerOnScrollListener.continueFrom(previousScrollListener);
        }
        // Set again on every build because onAttach may have given a new host.
        blogsRecyclerAdapter.setNavigator(navigator);
        recyclerView.setAdapter(blogsRecyclerAdapter);

        if (firstTimeLoad) {
            loadData(1);
        }
    }

    private boolean areMyBlogs() {
        // The intValue calls compare the two ids by value, so two distinct Integer objects holding
        // the same number count as equal.
        return globApp.getPointedType() == 1 && globApp.getPointedId().intValue() == globApp.getUserLoggedInfo().Id.intValue();
    }

    private void setupTitle() {
        // With any other host, no title is set and activity stays null.
        if (getActivity() instanceof MainActivity) {
            activity = (MainActivity) getActivity();
            if (areMyBlogs()) {
                activity.setTitle("Blogs");
            } else {
                activity.setTitle(globApp.getPointedFullName() + "'s Blogs");
            }

            TextView title = activity.getActionBarTitleView();
            Animation enterFromRight = AnimationUtils.loadAnimation(activity, R.anim.enter_from_right);
            title.startAnimation(enterFromRight);
        }
    }

    /**
     * INVISIBLE rather than GONE, so the hidden views keep their layout space and the list does
     * not shift when it comes back.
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

    private void loadData(final int currentPage) {
        // A LinkedHashMap keeps the parameters in the order they are put in.
        Map<String, String> ops = new LinkedHashMap<>();
        ops.put("take", String.valueOf(BLOGS_PER_PAGE));
        ops.put("pointedInt", globApp.getPointedId().toString());
        ops.put("pointedType", Integer.toString(globApp.getPointedType()));
        ops.put("filterString", "");
        ops.put("currPage", String.valueOf(currentPage));
        ops.put("ticket", globApp.getTicket());

        RestAPIFactory.getRestService().GetBlogs(ops, new Callback<BlogsWrapper>() {
            @Override
            public void success(BlogsWrapper blogsWrapper, Response response) {
                swipeToRefresh.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);

                // Page 1 while the spinner is showing means a pull-to-refresh. The old items are
                // cleared and the page count is reset only now, so the list is not blank while the
                // request runs. A first load also asks for page 1 but is not refreshing, so it
                // just appends to the empty adapter.
                if (currentPage == 1 && swipeToRefresh.isRefreshing()) {
                    swipeToRefresh.setRefreshing(false);
                    blogsRecyclerAdapter.clear();
                    endlessRecyclerOnScrollListener.resetCurrentPage();
                }

                List<BlogListItem> modelList = blogsWrapper.getListBlogs();
                blogsRecyclerAdapter.addAll(modelList);

                // The line is shown only while there is at least one row.
                verticalLine.setVisibility(blogsRecyclerAdapter.getItemCount() > 0 ? View.VISIBLE : View.INVISIBLE);

                // Short page: the loading flag stays set and the last row gets extra bottom space.
                // The decoration is removed before it is added so it is attached at most once,
                // since RecyclerView adds up the offsets of every decoration it holds.
                if (modelList.size() < BLOGS_PER_PAGE) {
                    endlessRecyclerOnScrollListener.setLoading(true);
                    recyclerView.removeItemDecoration(extraBottomSpacingItemDecoration);
                    recyclerView.addItemDecoration(extraBottomSpacingItemDecoration);
                } else {
                    // Full page: the flag is cleared so a later scroll can ask for the next page,
                    // and the extra spacing goes because more rows may follow.
                    endlessRecyclerOnScrollListener.setLoading(false);
                    recyclerView.removeItemDecoration(extraBottomSpacingItemDecoration);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                swipeToRefresh.setVisibility(View.VISIBLE);
                verticalLine.setVisibility(blogsRecyclerAdapter.getItemCount() > 0 ? View.VISIBLE : View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                swipeToRefresh.setRefreshing(false);

                // The callback can arrive after the fragment is detached, when there is no context
                // for a toast.
                if (getContext() != null)
                    Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();

                // The bottom progress row goes and the loading state is cleared, so the next scroll
                // retries the page that failed.
                blogsRecyclerAdapter.removeBottomProgressBar();
                endlessRecyclerOnScrollListener.setLoading(false);
            }
        });
    }

    // --------------------------------- Recycler view setup ---------------------------------

    private void addScrollListener(LinearLayoutManager linearLayoutManager) {
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                Log.d("LoadMore currentPage", String.valueOf(currentPage));
                // The bottom progress row is added before the request.
                blogsRecyclerAdapter.addBottomProgressBar();
                loadData(currentPage);
            }
        };

        // Attached to the RecyclerView of the newly inflated view, so it is the only listener of
        // this type on it.
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
    }

    // --------------------------------- SwipeToRefresh setup methods ---------------------------------

    private void setupSwipeToRefresh() {
        swipeToRefresh.setColorSchemeResources(R.color.light_blue);
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The rows already shown stay until the response arrives; success clears them only
                // for this page-1 refresh case.
                loadData(1);
            }
        });
    }

    // --------------------------------- Lifecycle callbacks ---------------------------------

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, before any view exists, if the host cannot navigate.
        if (!(context instanceof Navigator)) {
            throw new RuntimeException("Host activity must implement Navigator");
        }
        navigator = (Navigator) context;
    }

    /**
     * Adds bottom space under the adapter's last position only. It is attached only after a short
     * page, so it pads the end of the final page.
     */
    public class ExploreBlogsItemDecoration extends RecyclerView.ItemDecoration {
        private final int extraBottomSpacing;

        public ExploreBlogsItemDecoration(Context context) {
            // Read once as whole pixels from the context's resources, which is why it is rebuilt
            // along with each view.
            extraBottomSpacing = context.getResources().getDimensionPixelSize(R.dimen.explore_blogs_list_extra_bottom_spacing);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            // With 20 items, only position 19 matches; every other row gets zero offsets.
            boolean isLastRow = position == parent.getAdapter().getItemCount() - 1;

            if (isLastRow) {
                outRect.set(0, 0, 0, extraBottomSpacing);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    // --------------------------------- Blog row listener callbacks ---------------------------------

    @Override
    public void saveBlog(final UUID blogGuid, final boolean action) {
        // This local reads the application straight from the activity and hides the field of the
        // same name.
        final MelrerioApplication globApp = (MelrerioApplication) getActivity().getApplication();

        RestAPIFactory.getRestService().saveBlog(globApp.getTicket(), String.valueOf(blogGuid), "",
                new Callback<Boolean>() {
                    @Override
                    public void success(Boolean isSaved, Response response) {
                        // When the server answers false, the row is set back to the opposite of
                        // the requested action. A failed request does the same and shows a toast.
                        if(!isSaved) {
                            blogsRecyclerAdapter.onSaveBlogItemChange(blogGuid, !action);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        blogsRecyclerAdapter.onSaveBlogItemChange(blogGuid, !action);
                        if (getContext() != null)
                            Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
