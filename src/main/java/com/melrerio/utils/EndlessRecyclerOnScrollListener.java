package com.melrerio.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled near its end. Its owner clears the loading
 * state when a page arrived or failed, and leaves it set once the last page is in. The page
 * number advances only when the list grew since the last request, so after a failed page the
 * next scroll asks for the same page again. An empty list is left to the owner, which loads page 1
 * itself.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager layoutManager;
    private boolean loading = false;
    private int currentPage = 1;
    private int previousTotal = 0;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int totalItemCount = layoutManager.getItemCount();
        if (loading || totalItemCount == 0)
            return;
        if (layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= totalItemCount) {
            if (totalItemCount > previousTotal) {
                currentPage++;
                previousTotal = totalItemCount;
            }
            loading = true;
            onLoadMore(currentPage);
        }
    }

    public abstract void onLoadMore(int currentPage);

    /**
     * Paging starts over after page 1.
     */
    public void resetCurrentPage() {
        currentPage = 1;
        previousTotal = 0;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Takes over the page count and loading state of the listener that a recreated view replaces,
     * so the kept rows are neither asked for again nor followed by a request past the last page.
     */
    public void continueFrom(EndlessRecyclerOnScrollListener previous) {
        currentPage = previous.currentPage;
        previousTotal = previous.previousTotal;
        loading = previous.loading;
    }
}
