/*
 * Loads data by calling a REST service method chosen by name through reflection, passing it the
 * options map and a Retrofit callback. When online, a successful result goes to the listener and
 * is then written to a local cache on a background task, keyed by the options serialized to JSON
 * without their "ticket" entry. When offline, the same key is looked up and the cached JSON is
 * rebuilt into the result, unless a refresh was requested. The activity's orientation is locked
 * when a load starts and released by each listener path.
 */
package com.melrerio.services;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.melrerio.network.NetworkUtil;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;
import com.elrelix.sqllite.helpers.DatabaseHelper;
import com.elrelix.sqllite.model.CacheItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoadData<T> {

	/**
	 * Service whose methods are looked up by name in execute; each target method must take a Map
	 * and a Retrofit Callback.
	 */
	protected ServiceCalls serviceClass = null;
	/**
	 * Sent to the service and reused as the cache key. execute removes its "ticket" entry, so the
	 * caller's map is changed.
	 */
	protected Map<String, String> ops = null;
	/**
	 * When true, the offline path reports an error instead of serving the cached copy.
	 */
	protected boolean isRefresh = false;
	/**
	 * Activity whose orientation is locked during a load; when it is null, as with the first two
	 * constructors, no locking happens.
	 */
	protected ActionBarActivity activity;

	public LoadData(Map<String, String> options) {
		serviceClass = RestAPIFactory.getRestService();
		this.ops = options;
		this.activity = null;
	}

	public LoadData(Map<String, String> options, boolean isRefresh) {
		serviceClass = RestAPIFactory.getRestService();
		this.ops = options;
		this.isRefresh = isRefresh;
		this.activity = null;
	}

	public LoadData(Map<String, String> options, boolean isRefresh, ActionBarActivity activity) {
		serviceClass = RestAPIFactory.getRestService();
		this.ops = options;
		this.isRefresh = isRefresh;
		this.activity = activity;
	}

	/**
	 * Pins the screen to the sensor variant of its current orientation, portrait or landscape, so
	 * it can still flip upside down but not switch between portrait and landscape while loading.
	 * Does nothing without an activity.
	 */
	private void lockScreenOrientation() {
		if (this.activity != null) {
			if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			} else {
				this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
	}

	/**
	 * Hands orientation back to the user's setting.
	 */
	private void unlockScreenOrientation() {
		if (this.activity != null) {
			this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
	}

	/**
	 * Overload for results of a plain class; klasa is used only to rebuild a cached copy when
	 * offline. The activity parameter here is separate from the field and supplies the context for
	 * the network check and the database.
	 */
	public void execute(final String methodName, final Class<T> klasa, final DataLoadedCallback<T> listener, final FragmentActivity activity) {
		lockScreenOrientation();
		if (NetworkUtil.getInternetStatus(activity)) {

			Callback<T> callback = new Callback<T>() {
				@Override
				public void failure(RetrofitError error) {
					error.printStackTrace();
					listener.onDataLoadingError();
					unlockScreenOrientation();
				}

				@Override
				public void success(T t, Response r) {
					// The listener runs before the cache write starts, and the orientation stays
					// locked until that write finishes.
					listener.onDataLoaded(t, r);

					new AsyncTask<T, Void, Long>() {
						protected Long doInBackground(T... elementy) {
							DatabaseHelper db = DatabaseHelper.getInstance(activity);
							Gson gson = new Gson();
							// Strips "ticket" through the iterator, which allows removal during
							// the loop, so the key matches the offline path. Example:
							// {"id":"5","ticket":"x"} is stored under {"id":"5"}.
							Iterator<Map.Entry<String, String>> iterator = ops.entrySet().iterator();
							while (iterator.hasNext()) {
								Map.Entry<String, String> pair = iterator.next();
								if (pair.getKey().equals("ticket")) {
									iterator.remove();
								}
							}
							Log.i("s-load", methodName);
							// Key is the serialized options and value is the serialized result;
							// elementy[0] is the t passed to execute below.
							db.setItem(new CacheItem(gson.toJson(ops), gson.toJson(elementy[0])));
							return 0L;
						}

						@Override
						protected void onPostExecute(Long nr) {
							unlockScreenOrientation();
						}

					}.execute(t);
				}
			};
			try {
				// getMethod finds a public method only when its parameters are declared exactly as
				// (Map, Callback). If the lookup or the call throws, the exception is printed and
				// the listener is not called.
				Method method = serviceClass.getClass().getMethod(methodName, Map.class, Callback.class);
				try {
					method.invoke(serviceClass, ops, callback);
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
					e.printStackTrace();
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		} else {
			// no internet connection
			DatabaseHelper db = DatabaseHelper.getInstance(activity);
			Gson gson = new Gson();
			// Builds the same key as the online path: the options without "ticket", serialized by
			// Gson.
			if (ops.containsKey("ticket"))
				ops.remove("ticket");
			CacheItem item = db.getItem(gson.toJson(ops));
			// A hit is served only when this is not a refresh, and the listener then gets a null
			// Response. A miss or a refresh leads to the error callback instead.
			if (item != null && !isRefresh) {
				// is in cache so show it and provide null
				T object = gson.fromJson(item.getValue(), klasa);
				listener.onDataLoaded(object, null);
				unlockScreenOrientation();
			} else {
				listener.onDataLoadingError();
				unlockScreenOrientation();
			}
		}
	}

	/**
	 * Same flow as the Class overload, but takes a reflection Type so that generic results, such
	 * as lists, can be rebuilt from the cache.
	 */
	public void execute(final String methodName, final Type type, final DataLoadedCallback<T> listener, final FragmentActivity activity) {
		lockScreenOrientation();
		if (NetworkUtil.getInternetStatus(activity)) {

			Callback<T> callback = new Callback<T>() {
				@Override
				public void failure(RetrofitError error) {
					error.printStackTrace();
					listener.onDataLoadingError();
					unlockScreenOrientation();
				}

				@Override
				public void success(T t, Response r) {
					listener.onDataLoaded(t, r);
					new AsyncTask<T, Void, Long>() {
						protected Long doInBackground(T... elementy) {
							DatabaseHelper db = DatabaseHelper.getInstance(activity);
							Gson gson = new Gson();
							// Removes "ticket" with containsKey and remove instead of an iterator,
							// which gives the same key as the other overload; this path writes no
							// log line.
							if (ops.containsKey("ticket")) {
								ops.remove("ticket");
							}
							db.setItem(new CacheItem(gson.toJson(ops), gson.toJson(elementy[0])));
							return 0L;
						}

						@Override
						protected void onPostExecute(Long nr) {
							unlockScreenOrientation();
						}

					}.execute(t);

				}
			};
			try {
				Method method = serviceClass.getClass().getMethod(methodName, Map.class, Callback.class);
				try {
					method.invoke(serviceClass, ops, callback);
				} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
					e.printStackTrace();
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		} else {
			DatabaseHelper db = DatabaseHelper.getInstance(activity);
			Gson gson = new Gson();
			if (ops.containsKey("ticket"))
				ops.remove("ticket");
			CacheItem item = db.getItem(gson.toJson(ops));
			if (item != null && !isRefresh) {
				// Gson builds the object from the Type; the cast to T is not checked at runtime.
				T object = (T) gson.fromJson(item.getValue(), type);
				listener.onDataLoaded(object, null);
				unlockScreenOrientation();
			} else {
				listener.onDataLoadingError();
				unlockScreenOrientation();
			}
		}
	}
}
