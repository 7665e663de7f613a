/*
 * Shows the members of a community, fetching them from "GetCommunityMembersForPopup" through
 * LoadData in pages of 20. Loading starts only when a CflDto arrives under "DataForMembers". Page
 * 1 is requested in onCreate and attaches the adapter when it returns. Later pages are requested
 * by the scroll listener. The loading and hasMore flags and the footer view are shared between the
 * listener and both callbacks, and they decide when another page may be fetched. Tapping any
 * member other than the logged-in user stores that member on the application and finishes with
 * result code 2.
 */
package com.melrerio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.melrerio.adapters.MembersListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.CflDto;
import com.elrelix.models.CommonCommunitiesUserList;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

public class MembersListActivity extends ActionBarActivity {

	/**
	 * Set only when the extra is present. Without it, loading stays true, so the scroll listener
	 * never reads this null value.
	 */
	CflDto data;
	
	/**
	 * True while a page request is in flight. It stops an idle scroll from starting a second,
	 * overlapping request.
	 */
	private Boolean loading; 
	/**
	 * Becomes false once a page returns fewer than 20 members or the first load fails, which ends
	 * paging.
	 */
	private Boolean hasMore; 
	
	protected GifImageView progressBarot;
	private MembersListAdapter membersListAdapter;
	protected MelrerioApplication globApp = null;
	private ListView list;
	
	/**
	 * Gives the anonymous listeners and callbacks a handle on this activity for Toast and
	 * LoadData.
	 */
	private ActionBarActivity activity = this;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memberslist);
		setTitle("Members User List");
		
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.btnback);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		globApp = ((MelrerioApplication) getApplication());
		progressBarot = (GifImageView) findViewById(R.id.progressBar);
		list = (ListView) findViewById(R.id.membersLV);
		
		membersListAdapter = new MembersListAdapter(getApplicationContext());
		membersListAdapter.setSolApp(globApp, this);
		
		CflDto extra = (CflDto)getIntent().getParcelableExtra("DataForMembers");
		
		// Starts true so that no scroll can ask for page 2 before page 1 has arrived.
		loading = true;
		hasMore = true;
		
		// The footer is added as not selectable and acts as the load-more row until the last page
		// is reached.
		final View footer = getLayoutInflater().inflate(R.layout.listitem_loadmore, null);
		list.addFooterView(footer, null, false);

		list.setOnScrollListener(new AbsListView.OnScrollListener(){

					// Page 1 belongs to the initial load in onCreate, so the first
					// scroll-triggered request asks for page 2.
					int currentPage = 1;
					
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){}

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState)
					{
						// Image loading pauses during flings and touch scrolls and resumes once
						// the list settles.
						if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
							membersListAdapter.mImageLoader.resume();
						else
							membersListAdapter.mImageLoader.pause();

						// getCount includes the footer. With 20 members and the footer, the count
						// is 21, so reaching position 20 while idle requests the next page.
						if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && !loading && (list.getLastVisiblePosition() >= list.getCount() - 1) && hasMore )
						{
							currentPage++;
							loading = true;

		                	Map<String, String> ops = new LinkedHashMap<String, String>();
							ops.put("communityId", data.idObjectGuid.toString());
							ops.put("ticket", globApp.getTicket());
							ops.put("page", currentPage+"");
							ops.put("filterString", ""); 
							ops.put("take", "20");

			   	           	Type listType = new TypeToken<List<CommonCommunitiesUserList>>(){}.getType();
							new LoadData<List<CommonCommunitiesUserList>>(ops)
								.execute("GetCommunityMembersForPopup", listType, new DataLoadedCallback<List<CommonCommunitiesUserList>>() {
								      @Override
								      public void onDataLoaded(List<CommonCommunitiesUserList> data, Response r) {
								    		
								    		try {
									    		membersListAdapter.addAll(data);
									    
									    		// A short page means the end. For example, page 3
									    		// returning 7 members removes the footer and stops
									    		// paging. A final page of exactly 20 leads to one
									    		// more request, which returns fewer.
									    		if(data.size() < 20){
													list.removeFooterView(footer);
													hasMore = false;
												}
												loading = false;
								    		} catch (Exception e) {
								    			e.printStackTrace();
											}

								      }

								      @Override
								      public void onDataLoadingError() {
								        // Decrementing currentPage makes the next idle scroll at
								        // the bottom ask for the same page again, because hasMore
								        // is left true here.
								        Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
										loading = false;
										list.removeFooterView(footer);				    	  
										currentPage--;			    	  
								      }
								    }, activity);
		                }
					}
				});
		
		// Nothing is requested without the extra, so the progress indicator stays visible and the
		// list has no adapter.
		if(extra != null) {
						
			data = extra;
			
			Map<String, String> ops = new LinkedHashMap<String, String>();
			ops.put("communityId", data.idObjectGuid.toString());
			ops.put("ticket", globApp.getTicket());
			ops.put("page", "1");
			ops.put("filterString", ""); 
			ops.put("take", "20");

   	        Type listType = new TypeToken<List<CommonCommunitiesUserList>>(){}.getType();
			new LoadData<List<CommonCommunitiesUserList>>(ops)
				.execute("GetCommunityMembersForPopup", listType, new DataLoadedCallback<List<CommonCommunitiesUserList>>() {
				      @Override
				      public void onDataLoaded(List<CommonCommunitiesUserList> data, Response r) {
				    		
				    		try {
				    			membersListAdapter.addAll(data);
				    			// The adapter is attached only after the first page arrives, and
				    			// the progress indicator is hidden at the same moment.
				    			list.setAdapter(membersListAdapter);
				    			progressBarot.setVisibility(View.GONE);
				    	  
				    			if(data.size() < 20){
									list.removeFooterView(footer);
									hasMore = false;
								}
								loading = false;
				    		} catch (Exception e) {
				    			e.printStackTrace();
							}

				      }

				      @Override
				      public void onDataLoadingError() {
				        // A failure on the first page also sets hasMore to false, so scrolling
				        // never fetches further pages.
				        Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
						loading = false;
						list.removeFooterView(footer);
						hasMore = false;
						progressBarot.setVisibility(View.GONE);
				      }
				    }, activity);
		}
				
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    
				CommonCommunitiesUserList communitiesUserList = membersListAdapter.getItem(position);	

				// Ids are compared by intValue, so tapping your own entry does nothing.
				if(communitiesUserList.IdUser.intValue() != globApp.getUserLoggedInfo().Id.intValue()){
				    globApp.setPointedShortInfo(1, communitiesUserList.IdUserGuid, communitiesUserList.UserProfilePicture, communitiesUserList.UserFullName);				        
				    Intent intentMessage = new Intent();
					intentMessage.putExtra("navigate", 20);
					// The caller receives result code 2 with "navigate" set to 20, after the
					// tapped member has been stored on the application.
					setResult(2, intentMessage);
				    finish(); 
				}
			}            
        });
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        // The toolbar's up arrow behaves like the back key.
	        case android.R.id.home:
	            onBackPressed();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}

	@Override
	public void onBackPressed() {
		this.finish();
	    super.onBackPressed();
	}
	
}
