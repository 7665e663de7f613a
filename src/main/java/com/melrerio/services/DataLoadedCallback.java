/*
 * No-op implementation of iDataLoaded; subclasses override only the callbacks they need, and
 * LoadData takes this type as its listener.
 */
package com.melrerio.services;

import retrofit.client.Response;

public class DataLoadedCallback<T> implements iDataLoaded<T> {

	@Override
	public void onDataLoaded(T data, Response r) {

	}

	@Override
	public void onDataLoadingError() {

	}

}
