/*
 * Lists the companies of the pointed user in pages of 20 loaded from GetCompanies into a
 * CompanyListAdapter. getCompanyData creates the adapter, fetches page 1 and sets the row click
 * handler; loadMoreCompanyData and refreshCompanyData then append or replace rows on that same
 * adapter. Paging state lives in shared fields: currentPage, hasMore and isLoading decide whether
 * a new page may be requested, and refreshCount marks page responses that a refresh has made
 * stale. An optional OnDataLoadedListener hears when the first page arrives.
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
import com.melrerio.adapters.CompanyListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.interfaces.OnDataLoadedListener;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.CompanyItem;
import com.elrelix.models.CompanyWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit.client.Response;

public class Company{
	/**
	 * Last page sent as currPage; page requests raise it up front and lower it on failure.
	 */
	private int currentPage = 1;
	/**
	 * Set from the size of each page received: false once a page brings fewer than 20 rows.
	 */
	public boolean hasMore;
	public CompanyListAdapter companyAdapter;
	private boolean isLoading = false ;
	/**
	 * Generation counter bumped by refreshes and compared by page callbacks.
	 */
	private int refreshCount = 0;
	/**
	 * Called only from getCompanyData's success callback, not on errors, page loads or refreshes.
	 */
	private OnDataLoadedListener onDataLoadedListener;

	public CompanyListAdapter getCompanyData(final MelrerioApplication globApp,
																					 final FragmentActivity activity,
																					 final ListView wallListView,
																					 final View loadingView,
																					 final View empty){
		companyAdapter = new CompanyListAdapter(activity);
		companyAdapter.setSolApp(globApp);
		Map<String, String> ops = new LinkedHashMap<String, String>();
		ops.put("IdUser", globApp.getPointedId().toString());
		ops.put("returnProfileInfo", "false");
		ops.put("take", "20");
		ops.put("filterString", "");
		ops.put("ticket", globApp.getTicket());
		ops.put("currPage", "1");
		// Set before the request starts, so a scroll event in the meantime cannot request page 2.
		isLoading = true ;
		wallListView.addFooterView(loadingView, null, false);

		TextView txtEmpty = (TextView)empty.findViewById(R.id.txtEmpty);
		txtEmpty.setText(activity.getResources().getString(R.string.companies_empty));

		new LoadData<CompanyWrapper>(ops, false,
				(ActionBarActivity) activity).execute("GetCompanies",
				CompanyWrapper.class, new DataLoadedCallback<CompanyWrapper>() {

					@Override
					public void onDataLoaded(CompanyWrapper data, Response r) {
						if(onDataLoadedListener != null)
							onDataLoadedListener.onDataLoaded();
						isLoading = false ;
						companyAdapter.addAll(data.getMyCompanies());
						// A page under 20 rows ends paging; zero rows also brings up the empty
						// footer.
						if(data.getMyCompanies().size() < 20){
							hasMore = false;
							if (data.getMyCompanies().size() == 0) {
								// Removing first guards against two empty footers if this runs
								// again on the same list.
								wallListView.removeFooterView(empty);
								wallListView.addFooterView(empty, null, false);
							}
						}
						else
							hasMore = true;
						wallListView.removeFooterView(loadingView);
					}
					@Override
					public void onDataLoadingError(){
						isLoading = false ;
						wallListView.removeFooterView(loadingView);
						Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
					}
				}, activity);

		wallListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View view, int position,
															long id) {
				//get the data
				CompanyItem item = companyAdapter.getItem(position-1);
				// only active, non-deleted, non-blocked companies open their wall
				if(item.IsActivated && !item.IsDeletedField && !item.CompanyBlocked) {
					// Uses the company's Id, photo and name as the new pointed item before opening
					// its wall.
					globApp.setPointedShortInfo(2, item.Id,
							item.CompanyPhoto, item.CompanyName);
					((MainActivity) activity)
							.navigate(MainActivityNavigation.wall_pointed_fragment);
				}
			}
		});
		return (companyAdapter);
	}

	public void loadMoreCompanyData(MelrerioApplication globApp,
																	final FragmentActivity activity,
																	final ListView wallListView,
																	final View loadingView,
																	final View empty){
		// Triggers when the last visible row comes within 5 of the list count; with 25 rows that
		// means position 20 or later.
		int thresholdPosition = wallListView.getCount() - 5;
		if (wallListView.getLastVisiblePosition() >= thresholdPosition && hasMore
				&& isLoading == false) {
			isLoading = true ;
			currentPage++;
			// Snapshot of the refresh generation for the stale checks below.
			final int requestRefreshCount = refreshCount;
			Map<String, String> ops = new LinkedHashMap<String, String>();
			ops.put("IdUser", globApp.getPointedId().toString());
			ops.put("returnProfileInfo", "false");
			ops.put("take", "20");
			ops.put("filterString", "");
			ops.put("ticket", globApp.getTicket());
			ops.put("currPage", Integer.toString(currentPage));
			wallListView.addFooterView(loadingView, null, false);
			new LoadData<CompanyWrapper>(ops, false,
					(ActionBarActivity) activity).execute("GetCompanies",
					CompanyWrapper.class, new DataLoadedCallback<CompanyWrapper>() {

						@Override
						public void onDataLoaded(CompanyWrapper data, Response r) {
							// A refresh started after this request, so its rows are thrown away
							// and only the footer is removed; isLoading is cleared by the refresh.
							if (requestRefreshCount != refreshCount) {
								wallListView.removeFooterView(loadingView);
								return;
							}
							isLoading = false ;
							companyAdapter.addAll(data.getMyCompanies());
							companyAdapter.notifyDataSetChanged();
							if(data.getMyCompanies().size() < 20)
								hasMore = false;
							else
								hasMore = true;
							wallListView.removeFooterView(loadingView);
						}
						@Override
						public void onDataLoadingError(){
							wallListView.removeFooterView(loadingView);
							// The footer goes in every case, but a stale failure leaves
							// currentPage to the refresh, which resets it to 1.
							if (requestRefreshCount != refreshCount)
								return;
							isLoading = false;
							// Puts the page number back so the next scroll retries the failed
							// page.
							currentPage--;
							Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
						}
					}, activity);

		}
	}

	/**
	 * Must be set before page 1 arrives to be notified; a later call sees no callback for the load
	 * already done.
	 */
	public void setOnDataLoadedListener(OnDataLoadedListener onDataLoadedListener) {
		this.onDataLoadedListener = onDataLoadedListener;
	}

	/**
	 * Pull-to-refresh: loads the companies again from page 1. The old rows are replaced only once page 1
	 * has arrived, so a failed refresh keeps the list as it was.
	 */
	public void refreshCompanyData(MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView, final View loadingView, final View empty) {
		// Blocks page requests while page 1 reloads; the counter bump makes pending page responses
		// drop themselves.
		isLoading = true;
		refreshCount++;
		Map<String, String> ops = new LinkedHashMap<String, String>();
		ops.put("IdUser", globApp.getPointedId().toString());
		ops.put("returnProfileInfo", "false");
		ops.put("take", "20");
		ops.put("filterString", "");
		ops.put("ticket", globApp.getTicket());
		ops.put("currPage", "1");

		new LoadData<CompanyWrapper>(ops, true, (ActionBarActivity) activity).execute("GetCompanies",
				CompanyWrapper.class, new DataLoadedCallback<CompanyWrapper>() {
					@Override
					public void onDataLoaded(CompanyWrapper result, Response response) {
						isLoading = false;
						// The reloaded page 1 is the new start, so the next scroll requests page
						// 2.
						currentPage = 1;
						companyAdapter.clear();
						companyAdapter.addAll(result.getMyCompanies());
						// 20 or more rows leaves paging open, fewer closes it.
						hasMore = result.getMyCompanies().size() >= 20;
						// Clearing first means a refresh that finds rows hides the empty footer
						// and one that finds none shows it once.
						wallListView.removeFooterView(empty);
						if (result.getMyCompanies().size() == 0)
							wallListView.addFooterView(empty, null, false);
						WallPointedRefresh.stopRefreshing(wallListView);
					}

					@Override
					public void onDataLoadingError() {
						isLoading = false;
						// A failed refresh leaves the old rows and paging state untouched; only
						// isLoading and the refresh indicator are reset.
						WallPointedRefresh.stopRefreshing(wallListView);
						Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
					}
				}, activity);
	}
}
