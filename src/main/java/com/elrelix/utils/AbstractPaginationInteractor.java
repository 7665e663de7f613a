/*
 * Wraps a PaginationModel, forwarding the current page and the in-flight query flag to it, while
 * each subclass decides from the scroll distance when to fetch the next page.
 */
package com.elrelix.utils;

import com.elrelix.models.PaginationModel;

public abstract class AbstractPaginationInteractor {

	protected PaginationModel paginationModel;

	/**
	 * Must be called before the other methods, which dereference the model without a null check.
	 */
	public void setPaginationModel(PaginationModel paginationModel) {
		this.paginationModel = paginationModel;
	}

	public void setCurrentlyQueryingNextPage(boolean status) {
		this.paginationModel.setCurrentlyQueryingNextPage(status);
	}

	public abstract Boolean shouldTriggerNextPageQuery(int distanceFromBottom);

	public int getCurrentPage() {
		return this.paginationModel.getCurrentPage();
	}
}
