/*
 * Loads the job list for the pointed object in pages of 20 through the GetJobs request and fills a
 * JobListAdapter shown in a ListView. getJobsData must run first: it creates the adapter, sets the
 * empty-state text, requests page 1 and installs the click handler that opens a job preview.
 * loadMoreJobsData then fetches later pages as the user nears the end of the list, and
 * refreshJobsData reloads page 1 and swaps the rows in. All three share currentPage, hasMore,
 * isLoading and refreshCount, which keep page requests to one at a time and let a refresh void a
 * page request still in flight.
 */
package com.melrerio.wallpointed;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerio.activities.MainActivity;
import com.melrerio.adapters.JobListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.interfaces.OnDataLoadedListener;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.JobListItem;
import com.elrelix.models.JobsWrapper;
import com.elrelix.models.PreviewPageData;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit.client.Response;

public class Jobs {
	
	/**
	 * Last page requested, 1-based like the currPage value sent with each request.
	 */
	private int currentPage = 1;
	/**
	 * True only after a page came back with the full 20 rows, meaning another page may exist;
	 * stays false until the first load succeeds, so load-more cannot start before that.
	 */
	public boolean hasMore;
	
	
	public JobListAdapter adapter;
	/**
	 * Set while a GetJobs request is in flight so loadMoreJobsData does not start a second one.
	 */
	private boolean isLoading = false;
	/**
	 * Raised by each refresh. A load-more request keeps the value it started with and drops its
	 * result if the value has changed. For example, page 2 starts at 0, a refresh raises it to 1,
	 * and page 2 is then ignored when it arrives.
	 */
	private int refreshCount = 0;
	private OnDataLoadedListener onDataLoadedListener;
	
	/**
	 * Returns the new adapter at once, before any data arrives; the callback fills it later. Each
	 * call replaces the adapter field, so later load-more and refresh calls act on the newest
	 * adapter.
	 */
	public JobListAdapter getJobsData(MelrerioApplication globApp,final FragmentActivity activity, FragmentManager fManager, final ListView wallListView, final View loadingView,final View empty) {
		Map<String, String> ops = new LinkedHashMap<String, String>();
		
		ops.put("pointedGuid", globApp.getPointedGuid().toString());
		ops.put("pointedInt", globApp.getPointedId().toString());
		ops.put("pointedType", Integer.toString(globApp.getPointedType()));
		// The callbacks compare the returned row count with this same 20 to decide hasMore.
		ops.put("take", "20");
		ops.put("jobClosed", "false");
		ops.put("filterString", "");
		ops.put("ticket", globApp.getTicket());
		ops.put("returnProfileInfo", "false");
		ops.put("currPage", "1");
		
		
		// Set before the request so a scroll event cannot start page 2 while page 1 is still
		// loading.
		isLoading = true;
		
		adapter = new JobListAdapter(activity,activity,fManager);
		
		// Loading footer, not selectable, removed again in both callbacks.
		wallListView.addFooterView(loadingView, null, false);
		
		// SET MESSAGE ACCORDING TYPE
		if(globApp.getPointedType() == 1)
		{
			((TextView)empty.findViewById(R.id.txtEmpty)).setText(globApp.getPointedObjectInfo().PointedUserInfo.FirstName
					+ " " + activity.getResources().getString(R.string.opportunities_empty));
		}
		else
		{
			
			((TextView)empty.findViewById(R.id.txtEmpty)).setText(activity.getResources().getString(R.string.jobs_empty) + "" +
					" " + Html.fromHtml(Html.fromHtml(globApp.getPointedObjectInfo().PointedCompanyInfo.CompanyName).toString())
					+" yet. ");
		}
		// The second argument is false here and true in refreshJobsData.
		new LoadData<JobsWrapper>(ops,false, (ActionBarActivity) activity).execute("GetJobs",
				JobsWrapper.class, new DataLoadedCallback<JobsWrapper>() {
					@Override
					public void onDataLoaded(JobsWrapper result, Response response) {
						
						// notify the listener in Activity 
						if(onDataLoadedListener != null){
							onDataLoadedListener.onDataLoaded();
						}
						
						// Cleared before the rows are added so the next scroll may request page 2.
						isLoading = false;
						adapter.addAll(result.ListJobs);
						// A short page ends paging: 13 rows set hasMore false. Exactly 20 keeps it
						// true even when nothing follows; the next page then returns 0 rows and
						// clears it.
						if(result.ListJobs.size() < 20)
						{
							hasMore = false;
							if(result.ListJobs.size() == 0)
							{
								// Removing before adding keeps the empty footer from being
								// attached twice.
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
						// hasMore keeps its old value here, false after a failed first load, so
						// load-more will not run until a refresh succeeds.
						isLoading = false;
						
						      
						wallListView.removeFooterView(loadingView);
						Toast.makeText(
								activity,
								"There was an error. Please check your Internet Connection and try again",
								Toast.LENGTH_LONG).show();
					}
				}, activity);

		// handle on item click 
		wallListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		    @Override
		    public void onItemClick(AdapterView<?> av, View view, int position,
		            long id) {
		    	       
		    	// List position 1 maps to adapter item 0, so a tap on position 1 opens the first
		    	// job.
		    	JobListItem item = adapter.getItem(position - 1);
		    	// open preview
		    	 PreviewPageData d = new PreviewPageData();
				 d.Type = 3;
				 d.IdGuid = item.Id;
				 d.companyPhoto = item.CompanyPhoto;
				 d.companyLocation = item.LocationDescription;
				 
				 ((MainActivity)activity).navigateToPreview(d);

		    }
		});
		
		return adapter;
	}
	
	/**
	 * Called on scroll. It acts only when the last visible position is within two of getCount(),
	 * which counts footer views too, more pages are expected and no request is running. For
	 * example, with getCount() at 21, position 19 or later starts the next page.
	 */
	public void loadMoreJobsData(MelrerioApplication globApp,final FragmentActivity activity, final ListView wallListView,final View loadingView,final View empty) {
		// ask if it's last item
				if ((wallListView.getLastVisiblePosition() >= (wallListView
						.getCount() - 2)) &&  hasMore && !isLoading ) {
					// Advanced before the request so currPage names the next page;
					// onDataLoadingError rolls it back.
					currentPage++;
					isLoading = true;
					// Snapshot of the refresh counter, checked in both callbacks.
					final int requestRefreshCount = refreshCount;
					wallListView.addFooterView(loadingView, null, false);
					Map<String, String> ops = new LinkedHashMap<String, String>();
					
					ops.put("pointedGuid", globApp.getPointedGuid().toString());
					ops.put("pointedInt", globApp.getPointedId().toString());
					ops.put("pointedType", Integer.toString(globApp.getPointedType()));
					ops.put("take", "20");
					ops.put("jobClosed", "false");
					ops.put("filterString", "");
					ops.put("ticket", globApp.getTicket());
					ops.put("returnProfileInfo", "false");
					ops.put("currPage", Integer.toString(currentPage));
					
					new LoadData<JobsWrapper>(ops,false, (ActionBarActivity) activity).execute("GetJobs",
							JobsWrapper.class, new DataLoadedCallback<JobsWrapper>() {

								@Override
								public void onDataLoaded(JobsWrapper result, Response response) {
									// A refresh has started since this request, so these rows
									// belong to the old list; only the footer is removed, and
									// isLoading is left to the refresh.
									if (requestRefreshCount != refreshCount) {
										wallListView.removeFooterView(loadingView);
										return;
									}
									isLoading = false;
									adapter.addAll(result.ListJobs);
									// Tells the list to redraw with the appended rows.
									adapter.notifyDataSetChanged();
									if(result.ListJobs.size() < 20)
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
									wallListView.removeFooterView(loadingView);
									// A stale error changes nothing more. Otherwise currentPage is
									// rolled back so the next scroll asks for the same page again.
									if (requestRefreshCount != refreshCount)
										return;
									isLoading = false;
									currentPage--;
									Toast.makeText(
											activity,
											"There was an error. Please check your Internet Connection and try again",
											Toast.LENGTH_LONG).show();
									
								}
							}, activity);
				}

	}
	// set the listener 
	 public void setOnDataLoadedListener(OnDataLoadedListener onDataLoadedListener){
		 this.onDataLoadedListener = onDataLoadedListener;
	 }
	 

	/**
	 * Pull-to-refresh: loads the jobs again from page 1. The old rows are replaced only once page 1
	 * has arrived, so a failed refresh keeps the list as it was.
	 */
	public void refreshJobsData(MelrerioApplication globApp, final FragmentActivity activity, FragmentManager fManager, final ListView wallListView, final View loadingView, final View empty) {
		// Blocks load-more for the duration of the refresh, and raising refreshCount makes any
		// load-more still in flight drop its result.
		isLoading = true;
		refreshCount++;
		Map<String, String> ops = new LinkedHashMap<String, String>();
		ops.put("pointedGuid", globApp.getPointedGuid().toString());
		ops.put("pointedInt", globApp.getPointedId().toString());
		ops.put("pointedType", Integer.toString(globApp.getPointedType()));
		ops.put("take", "20");
		ops.put("jobClosed", "false");
		ops.put("filterString", "");
		ops.put("ticket", globApp.getTicket());
		ops.put("returnProfileInfo", "false");
		ops.put("currPage", "1");

		new LoadData<JobsWrapper>(ops, true, (ActionBarActivity) activity).execute("GetJobs",
				JobsWrapper.class, new DataLoadedCallback<JobsWrapper>() {
					@Override
					public void onDataLoaded(JobsWrapper result, Response response) {
						isLoading = false;
						// The list will hold only page 1, so paging restarts from here.
						currentPage = 1;
						// Without notifying in between, so the adapter's listeners never see the list
						// empty while it is being replaced.
						adapter.setNotifyOnChange(false);
						adapter.clear();
						adapter.addAll(result.ListJobs);
						adapter.notifyDataSetChanged();
						// Same rule as the first load: only a full page of 20 suggests more.
						hasMore = result.ListJobs.size() >= 20;
						// Removed unconditionally and re-added only for an empty result, so the
						// empty footer reflects the new page and is never attached twice.
						wallListView.removeFooterView(empty);
						if (result.ListJobs.size() == 0)
							wallListView.addFooterView(empty, null, false);
						WallPointedRefresh.stopRefreshing(wallListView);
					}

					@Override
					public void onDataLoadingError() {
						// The old rows, currentPage and hasMore are left as they were.
						isLoading = false;
						WallPointedRefresh.stopRefreshing(wallListView);
						Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
					}
				}, activity);
	}
}
