/*
 * Tracks position for incremental page loading: the current page index, whether more pages remain,
 * and whether a next-page query is in flight. Callers can check that last flag before starting a
 * fetch so that two requests for the same page do not overlap. ITEMS_PER_PAGE fixes the page size
 * at 20.
 */
package com.elrelix.models;

public class PaginationModel {

    private boolean hasMorePages = true;
    public static final int ITEMS_PER_PAGE = 20;
    int currentPage;
    boolean currentlyQueryingNextPage;

    public PaginationModel() {
        currentPage = 0;
        hasMorePages = true;
    }

    /**
     * Leaves hasMorePages true and currentlyQueryingNextPage false, so only the starting page
     * differs from the no-argument form.
     */
    public PaginationModel(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public boolean isCurrentlyQueryingNextPage() {
        return currentlyQueryingNextPage;
    }

    public void setCurrentlyQueryingNextPage(boolean currentlyQueryingNextPage) {
        this.currentlyQueryingNextPage = currentlyQueryingNextPage;
    }

    public boolean hasMorePages() {
        return hasMorePages;
    }

    public void setHasMorePages(boolean hasMorePages) {
        this.hasMorePages = hasMorePages;
    }
}
