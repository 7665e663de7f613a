/*
 * Loads the product list for the pointed entity from the "GetListProducts" service, one page at a
 * time, into a ProductListAdapter that is shown in a ListView. getProductData must run first
 * because it creates the adapter, requests page 1 and sets the row click handler;
 * loadMoreProductData and refreshProductData then add to or replace rows in that same adapter. All
 * three share currentPage, isLoading, hasMore and refreshCount. isLoading prevents overlapping
 * page requests, hasMore stops paging after a short page, and refreshCount lets a paging reply be
 * discarded once a refresh has overtaken it. A loading footer is shown while a request runs, and
 * an empty footer is shown when page 1 has no rows.
 */
package com.melrerio.wallpointed;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerio.activities.MainActivity;
import com.melrerio.adapters.ProductListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.interfaces.OnDataLoadedListener;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.MyProduct;
import com.elrelix.models.ProductWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit.client.Response;

public class Product {


	/**
	 * Each getProductData call replaces this adapter; paging and refresh add to or clear the
	 * current instance, so it must exist before they run.
	 */
	public ProductListAdapter productListAdapter;
	/**
	 * This is true only after a page of 20 or more rows. While it is false, loadMoreProductData
	 * sends nothing.
	 */
	public boolean hasMore;
	/**
	 * The listener is called only when the first page from getProductData succeeds, never for
	 * later pages or refreshes, and only if one has been set.
	 */
	private OnDataLoadedListener onDataLoadedListener;
	/**
	 * This is the number of the last page requested. Paging raises it before sending, an error
	 * lowers it again, and a successful refresh resets it to 1.
	 */
	private int currentPage = 1;
	private boolean isLoading = false;
	/**
	 * Each refresh raises this count. A paging request stores the value it started with and
	 * ignores its reply if the count has changed since.
	 */
	private int refreshCount = 0;

	public ProductListAdapter getProductData(final MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView, final View loadingView, final View empty ) {
		isLoading = true;
		final String TAG_GET_PRODUCT_LIST = "GetListProducts";
		productListAdapter = new ProductListAdapter(activity);
		productListAdapter.setSolApp(globApp);

		// LinkedHashMap keeps insertion order, so the parameters go out in the order they are put.
		Map<String, String> ops = new LinkedHashMap<String, String>();
		ops.put("CountProducts", "30");
		ops.put("filterString", "");
		ops.put("dateLastPost", "");
		ops.put("returnProfileInfo", "true");
		// pointed type 2 is a company
		ops.put("IdCompanyInput", ((globApp.getPointedType() == 2) ? globApp.getPointedGuid().toString() : ""));
		ops.put("CurrentPage", "1");
		ops.put("lastIndex", "0");
		// When the pointed entity is a company, this sends the logged-in user's Id; otherwise it
		// sends the pointed id.
		ops.put("idUserInput", ((globApp.getPointedType() == 2)) ? globApp.getUserLoggedInfo().Id.toString() : globApp.getPointedId().toString());
		ops.put("ticket", globApp.getTicket());


		// The false argument makes the footer unselectable. Both callbacks remove it again.
		wallListView.addFooterView(loadingView,null,false);

		TextView txtEmpty = ((TextView) empty.findViewById(R.id.txtEmpty));
		txtEmpty.setText(activity.getResources().getString(R.string.products_empty));
		new LoadData<ProductWrapper>(ops, false, (ActionBarActivity) activity).execute(TAG_GET_PRODUCT_LIST, ProductWrapper.class, new DataLoadedCallback<ProductWrapper>() {
			@Override
			public void onDataLoaded(ProductWrapper result, Response response) {
				// The listener hears of success before the rows are added and before hasMore is
				// set.
				if (onDataLoadedListener != null)
					onDataLoadedListener.onDataLoaded();
				isLoading = false;
				productListAdapter.addAll(result.MyProducts);

				// A page with fewer than 20 rows ends paging: 12 rows sets hasMore false, 20 rows
				// sets it true. With 0 rows the empty footer is removed first and then added, so
				// it appears only once.
				if (result.MyProducts.size() < 20) {
					hasMore = false;
					if (result.MyProducts.size() == 0) {
						wallListView.removeFooterView(empty);
						wallListView.addFooterView(empty, null, false);
					}
				} else
					hasMore = true;

				wallListView.removeFooterView(loadingView);
			}

			@Override
			public void onDataLoadingError() {
				// hasMore is not touched here, so on a fresh object it stays false and scrolling
				// will not page until a refresh succeeds.
				isLoading = false;
				wallListView.removeFooterView(loadingView);
				Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
			}
		}, activity);

		wallListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View view, int position, long id) {
				// List position 1 maps to adapter item 0, so the row at position 0 is treated as
				// outside the adapter.
				MyProduct item = productListAdapter.getItem(position - 1);
				// Tapping a deleted or blocked product does nothing.
				if (!item.IsDeletedField && !item.ProductBlocked) {

					// pointed type 3 is a product
					globApp.setPointedShortInfo(3, item.Id, item.ProductPicture, item.ProductName);
					((MainActivity) activity).navigate(MainActivityNavigation.wall_pointed_fragment);

				}

			}
		});

		return productListAdapter;
	}

	public void loadMoreProductData( final MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView, final View loadingView, final View empty ) {
		// Paging starts when the last visible position is within 5 of the list count, which
		// includes footers. With a count of 31, position 26 or higher qualifies, but only if
		// hasMore is true and no request is running.
		int lastInScreen = wallListView.getLastVisiblePosition();
		if ((lastInScreen >= (wallListView.getCount() - 5)) && hasMore && !isLoading) {
			isLoading = true;
			productListAdapter.setFadeIn(false);
			// The page number is raised before it goes into CurrentPage, and the error callback
			// lowers it again.
			currentPage++;
			// This captures the refresh count at send time so the callbacks can tell whether a
			// refresh started in between.
			final int requestRefreshCount = refreshCount;
			final String TAG_GET_PRODUCT_LIST = "GetListProducts";
			Map<String, String> ops = new LinkedHashMap<String, String>();
			ops.put("CountProducts", "30");
			ops.put("filterString", "");
			ops.put("dateLastPost", "");
			ops.put("returnProfileInfo", "true");
			ops.put("IdCompanyInput", ((globApp.getPointedType() == 2) ? globApp.getPointedGuid().toString() : ""));
			ops.put("CurrentPage", Integer.toString(currentPage));
			ops.put("lastIndex", "0");
			ops.put("idUserInput", ((globApp.getPointedType() == 2)) ? globApp.getUserLoggedInfo().Id.toString() : globApp.getPointedId().toString());
			ops.put("ticket", globApp.getTicket());

			wallListView.addFooterView(loadingView,null,false);

			new LoadData<ProductWrapper>(ops, false, (ActionBarActivity) activity).execute(TAG_GET_PRODUCT_LIST, ProductWrapper.class, new DataLoadedCallback<ProductWrapper>() {
				@Override
				public void onDataLoaded(ProductWrapper result, Response response) {
					// A newer refresh now owns the rows and isLoading, so this stale page is
					// dropped and only its footer is removed.
					if (requestRefreshCount != refreshCount) {
						wallListView.removeFooterView(loadingView);
						return;
					}
					isLoading = false;
					productListAdapter.addAll(result.MyProducts);
					productListAdapter.notifyDataSetChanged();

					if (result.MyProducts.size() < 20)
						hasMore = false;
					else
						hasMore = true;

					wallListView.removeFooterView(loadingView);


				}

				@Override
				public void onDataLoadingError() {
					// The footer is removed before the stale check, so it disappears even when the
					// reply is ignored.
					wallListView.removeFooterView(loadingView);
					if (requestRefreshCount != refreshCount)
						return;
					isLoading = false;
					// This undoes the increment so the next scroll asks for the same page again.
					currentPage--;
					Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
				}
			}, activity);
		}
	}

	public void setOnDataLoadedListener(OnDataLoadedListener onDataLoadedListener) {
		this.onDataLoadedListener = onDataLoadedListener;
	}

	/**
	 * Pull-to-refresh: loads the products again from page 1. The old rows are replaced only once page 1
	 * has arrived, so a failed refresh keeps the list as it was.
	 */
	public void refreshProductData(MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView, final View loadingView, final View empty) {
		// isLoading blocks paging during the refresh, and raising refreshCount makes any paging
		// reply still in flight be ignored.
		isLoading = true;
		refreshCount++;
		Map<String, String> ops = new LinkedHashMap<String, String>();
		ops.put("CountProducts", "30");
		ops.put("filterString", "");
		ops.put("dateLastPost", "");
		ops.put("returnProfileInfo", "true");
		ops.put("IdCompanyInput", ((globApp.getPointedType() == 2) ? globApp.getPointedGuid().toString() : ""));
		ops.put("CurrentPage", "1");
		ops.put("lastIndex", "0");
		ops.put("idUserInput", ((globApp.getPointedType() == 2)) ? globApp.getUserLoggedInfo().Id.toString() : globApp.getPointedId().toString());
		ops.put("ticket", globApp.getTicket());

		new LoadData<ProductWrapper>(ops, true, (ActionBarActivity) activity).execute("GetListProducts",
				ProductWrapper.class, new DataLoadedCallback<ProductWrapper>() {
					@Override
					public void onDataLoaded(ProductWrapper result, Response response) {
						isLoading = false;
						// Paging restarts after page 1. No loading footer is touched, because a
						// refresh never adds one.
						currentPage = 1;
						productListAdapter.clear();
						productListAdapter.addAll(result.MyProducts);
						hasMore = result.MyProducts.size() >= 20;
						// The empty footer is removed in every case and added back only for an
						// empty result, so it disappears once rows return.
						wallListView.removeFooterView(empty);
						if (result.MyProducts.size() == 0)
							wallListView.addFooterView(empty, null, false);
						WallPointedRefresh.stopRefreshing(wallListView);
					}

					@Override
					public void onDataLoadingError() {
						// On failure, currentPage and hasMore keep their values as well as the
						// rows, so paging carries on from where it was.
						isLoading = false;
						WallPointedRefresh.stopRefreshing(wallListView);
						Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
					}
				}, activity);
	}
}
