package com.elrelix.utils;

/**
 * Pagination logic that triggers the next page query when the list is close to its bottom
 */
public class PaginationDownInteractor extends AbstractPaginationInteractor {
    @Override
    public Boolean shouldTriggerNextPageQuery(int distanceFromBottom) {
        // Without a model nothing is known about pages, so a query is never triggered.
        if (paginationModel == null) {
            return false;
        } else if (paginationModel.isCurrentlyQueryingNextPage()) {
            return false;
        } else  if (!paginationModel.hasMorePages()) {
            return false;
        }
        // Triggers when fewer than 5 items remain below; exactly 5 does not trigger.
        return distanceFromBottom < 5;
    }
}
