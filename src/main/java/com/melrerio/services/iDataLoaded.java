/*
 * Callback pair for a load: either the data with its HTTP response, or an error signal with no
 * details.
 */
package com.melrerio.services;

import retrofit.client.Response;

public interface iDataLoaded<T> {
	public void onDataLoaded(T data, Response r);

	public void onDataLoadingError();
}
