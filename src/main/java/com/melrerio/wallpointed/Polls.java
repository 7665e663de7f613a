/*
 * Loads the active, non-deleted polls of the pointed object 20 at a time with GetPolls into a
 * PollsListAdapter, and opens a poll preview when a row is tapped. getPollData creates the adapter
 * and loads page 1. loadMorePollsData appends the next page when the end of the list is visible,
 * and refreshPollsData reloads page 1 and replaces the rows. currentPage, hasMore, isLoading and
 * loadGeneration are shared so that one page request runs at a time and a refresh voids any page
 * request still in flight.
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
import com.melrerio.adapters.PollsListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.interfaces.OnDataLoadedListener;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.PollListItem;
import com.elrelix.models.PollsWrapper;
import com.elrelix.models.PreviewPageData;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit.client.Response;

public class Polls {
	private int currentPage = 1;
	/**
	 * True only after a full page of 20; read by loadMorePollsData.
	 */
	private boolean hasMore; 
	private PollsListAdapter pollAdapter;
	/**
	 * Set while a request is in flight so scrolling does not start a second one.
	 */
	private boolean isLoading = false;
	/**
	 * Raised by each refresh. A load-more request keeps the value it started with and drops its
	 * result if the value has changed. For example, page 2 starts at 0, a refresh makes it 1, and
	 * page 2's rows are then discarded.
	 */
	private int loadGeneration = 0;
	private OnDataLoadedListener onDataLoadedListener;
	
	/**
	 * Returns the new adapter at once; page 1 is added when the callback runs. Each call replaces
	 * the adapter that the load-more and refresh calls use.
	 */
	public PollsListAdapter getPollData(final MelrerioApplication globApp,  final FragmentActivity activity, final ListView wallListView,final View loadingView,final View empty) {
		isLoading = true;
		pollAdapter = new PollsListAdapter(activity);
		
		Map<String, String> ops = new LinkedHashMap<String, String>();
		
		// pointedGuid is filled from the logged-in user's GuidId, while pointedInt and pointedType
		// come from the pointed object.
		ops.put("pointedGuid", globApp.getUserLoggedInfo().GuidId.toString());
		ops.put("pointedInt", globApp.getPointedId().toString());
		ops.put("pointedType", Integer.toString(globApp.getPointedType()));
		// The callbacks compare the returned count with this same 20.
		ops.put("take", "20");
		ops.put("filter", "");
		ops.put("isActive", "true");
		ops.put("isDeleted", "false");
		ops.put("ticket", globApp.getTicket());
		ops.put("returnProfileInfo", "true");
		ops.put("currPage", "1");
		
		
		// Loading footer, removed in both callbacks.
		wallListView.addFooterView(loadingView, null, false);
		
		((TextView) empty.findViewById(R.id.txtEmpty)).setText(activity.getResources().getString(R.string.polls_empty));

		new LoadData<PollsWrapper>(ops,false, (ActionBarActivity) activity).execute("GetPolls",
				PollsWrapper.class, new DataLoadedCallback<PollsWrapper>() {
					@Override
					public void onDataLoaded(PollsWrapper result, Response response) {
						
						// notify the listener in Activity 
						if(onDataLoadedListener != null){
							onDataLoadedListener.onDataLoaded();
						}
						
						isLoading = false;
						pollAdapter.addAll(result.ListPolls);
						// The adapter receives the application object and activity after the rows
						// are added.
						pollAdapter.setSolApp(globApp, activity);
						
						// A short page ends paging. For example, 5 polls set hasMore false, 0
						// polls also show the empty footer, and exactly 20 keeps paging on.
						if(result.ListPolls.size() < 20)
						{
							hasMore = false;
							
							if(result.ListPolls.size() == 0)
							{
								
								// Removing first keeps the empty footer from being attached twice.
								wallListView.removeFooterView(empty);
								wallListView.addFooterView(empty, null, false);
							}
						}
						else
						{
							hasMore = true;
						}
						
						
						
						wallListView.removeFooterView(loadingView);
					}

					@Override
					public void onDataLoadingError() {
						// hasMore stays false after a failed first load, so no further page is
						// requested.
						isLoading = false;
						wallListView.removeFooterView(loadingView);
						Toast.makeText(
								activity,
								"There was an error. Please check your Internet Connection and try again",
								Toast.LENGTH_LONG).show();
					}
				}, activity);
		
		wallListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		    @Override
		    public void onItemClick(AdapterView<?> av, View view, int position,
		            long id) {
		    	// List position 1 maps to adapter item 0.
		    	PollListItem item = pollAdapter
						.getItem(position - 1);
		    	 PreviewPageData d = new PreviewPageData();
				 d.Type = 6;
				 // The preview is keyed by the poll's IdObjectUUID.
				 d.IdGuid = item.IdObjectUUID;
				 
				 ((MainActivity)activity).navigateToPreview(d);

		       

		    }
		});
		
		return pollAdapter;
	}
	
	
	/**
	 * Acts only when the very last position, which counts footer views, is visible, more pages are
	 * expected and no request is running. For example, with getCount() at 21, the next page starts
	 * when position 20 becomes visible.
	 */
	public void loadMorePollsData(MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView, final View loadingView,final View empty) {
		// ask if it's last item
				if ((wallListView.getLastVisiblePosition() >= (wallListView
						.getCount() - 1)) && hasMore && !isLoading ) {
					isLoading = true;
					// Advanced before the request so currPage names the next page; rolled back on
					// error.
					currentPage = currentPage + 1;
					// Snapshot of loadGeneration, compared in both callbacks.
					final int generation = loadGeneration;
					
					
					Map<String, String> ops = new LinkedHashMap<String, String>();
					
					ops.put("pointedGuid", globApp.getUserLoggedInfo().GuidId.toString());
					ops.put("pointedInt", globApp.getPointedId().toString());
					ops.put("pointedType", Integer.toString(globApp.getPointedType()));
					ops.put("take", "20");
					ops.put("filter", "");
					ops.put("isActive", "true");
					ops.put("isDeleted", "false");
					ops.put("ticket", globApp.getTicket());
					ops.put("returnProfileInfo", "true");
					ops.put("currPage", Integer.toString(currentPage));
					wallListView.addFooterView(loadingView, null, false);
					
					new LoadData<PollsWrapper>(ops,false, (ActionBarActivity) activity).execute("GetPolls",
							PollsWrapper.class, new DataLoadedCallback<PollsWrapper>() {

								@Override
								public void onDataLoaded(PollsWrapper result, Response response) {
									// A refresh has started since this request, so only the footer
									// is removed and its rows are not added.
									if (generation != loadGeneration) {
										wallListView.removeFooterView(loadingView);
										return;
									}
									isLoading = false;
									pollAdapter.addAll(result.ListPolls);
									pollAdapter.notifyDataSetChanged();
									if(result.ListPolls.size() < 20)
									{
										hasMore = false;
									}
									else
									{
										hasMore = true;
									}
									wallListView.removeFooterView(loadingView);
									
								}

								@Override
								public void onDataLoadingError() {
									// The footer is removed even for a stale error. Only a current
									// error rolls currentPage back, so the next scroll retries the
									// same page.
									wallListView.removeFooterView(loadingView);
									if (generation != loadGeneration) {
										return;
									}
									isLoading = false;
									currentPage = currentPage - 1;
									Toast.makeText(
											activity,
											"There was an error. Please check your Internet Connection and try again",
											Toast.LENGTH_LONG).show();
									
								}
							}, activity);

				}

	}
	//set the listener 
		 public void setOnDataLoadedListener(OnDataLoadedListener onDataLoadedListener){
			 this.onDataLoadedListener = onDataLoadedListener;
		 }

	/**
	 * Pull-to-refresh: loads the polls again from page 1. The old rows are replaced only once page 1
	 * has arrived, so a failed refresh keeps the list as it was.
	 */
	public void refreshPollsData(MelrerioApplication globApp, final FragmentActivity activity, final ListView wallListView, final View loadingView, final View empty) {
		// Blocks load-more during the refresh; raising loadGeneration voids any page request still
		// in flight.
		isLoading = true;
		loadGeneration++;
		Map<String, String> ops = new LinkedHashMap<String, String>();
		ops.put("pointedGuid", globApp.getUserLoggedInfo().GuidId.toString());
		ops.put("pointedInt", globApp.getPointedId().toString());
		ops.put("pointedType", Integer.toString(globApp.getPointedType()));
		ops.put("take", "20");
		ops.put("filter", "");
		ops.put("isActive", "true");
		ops.put("isDeleted", "false");
		ops.put("ticket", globApp.getTicket());
		ops.put("returnProfileInfo", "true");
		ops.put("currPage", "1");

		new LoadData<PollsWrapper>(ops, true, (ActionBarActivity) activity).execute("GetPolls",
				PollsWrapper.class, new DataLoadedCallback<PollsWrapper>() {
					@Override
					public void onDataLoaded(PollsWrapper result, Response response) {
						isLoading = false;
						// Paging restarts from page 1.
						currentPage = 1;
						// The old rows are cleared only after page 1 arrived, then replaced by it.
						pollAdapter.clear();
						pollAdapter.addAll(result.ListPolls);
						hasMore = result.ListPolls.size() >= 20;
						// Removed unconditionally and re-added only for an empty page 1.
						wallListView.removeFooterView(empty);
						if (result.ListPolls.size() == 0)
							wallListView.addFooterView(empty, null, false);
						WallPointedRefresh.stopRefreshing(wallListView);
					}

					@Override
					public void onDataLoadingError() {
						// The current rows, currentPage and hasMore are kept as they were.
						isLoading = false;
						WallPointedRefresh.stopRefreshing(wallListView);
						Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
					}
				}, activity);
	}
}
