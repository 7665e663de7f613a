package com.melrerio.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Pages a chat tab. It acts only while attached (its tab is shown) and enabled. Near the end of the
 * list it disables itself, advances the page and asks for it; the owner re-enables it when the
 * page arrived or failed, and sets the page the list really holds.
 */
public abstract class EndlessChatScrollListener extends RecyclerView.OnScrollListener {

    /**
     * The next page is asked for when at most this many rows are left below the last visible one.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager layoutManager;
    private boolean enabled;
    private boolean attached = false;
    private int currentPage = 1;

    public EndlessChatScrollListener(LinearLayoutManager layoutManager, boolean enabled) {
        this.layoutManager = layoutManager;
        this.enabled = enabled;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!attached || !enabled)
            return;
        int totalItemCount = layoutManager.getItemCount();
        if (layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= totalItemCount) {
            enabled = false;
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);

    public void overrideCurrentPage(int page) {
        currentPage = page;
    }

    public void resetCurrentPage() {
        currentPage = 1;
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
