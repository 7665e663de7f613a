/*
 * Lists the people who voted for a poll answer, fetching them from "GetVoteUsers" through LoadData
 * in pages of 20. The answer id arrives as the "IdQuestionAnswer" string extra. Page 1 is
 * requested in onCreate and attaches the adapter when it returns. Later pages are requested by the
 * scroll listener when the list rests at its end. The loading and hasMore flags and the footer are
 * shared between the listener and both callbacks to gate requests. Tapping a voter, or calling
 * finishCommentNavigate, stores a profile on the application and finishes with result code 2.
 * CommentBrowse opens a link in the internal browser.
 */
package com.melrerio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.melrerio.adapters.PollAnswerVotesAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.internal_browser.InternalBrowserActivity;
import com.elrelix.models.VotesPerson;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

public class PollAnswerVotesActivity extends ActionBarActivity {
	
	/**
	 * True while a page request is in flight, which blocks overlapping requests. It stays true
	 * when no extra arrives, so no page is ever requested.
	 */
	private Boolean loading; 
	/**
	 * Becomes false once a page returns fewer than 20 voters or the first load fails.
	 */
	private Boolean hasMore; 
	
	/**
	 * Becomes an empty string when the extra is missing. In that case no request is sent, because
	 * the load below checks the extra as well.
	 */
	private String idQuestionAnswers;
	protected GifImageView progressBarot;
	private PollAnswerVotesAdapter pollAnswerVotesAdapter;
	protected MelrerioApplication globApp = null;
	private ListView list;
	
	private ActionBarActivity activity = this;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shareuserslist);
		
		// The toolbar serves as the action bar. Its own title view shows the text, so the built-in
		// title is hidden.
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("Poll votes");
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		globApp = ((MelrerioApplication) getApplication());
		progressBarot = (GifImageView) findViewById(R.id.progressBar);
		list = (ListView) findViewById(R.id.shareUsersLV);
		
		pollAnswerVotesAdapter = new PollAnswerVotesAdapter(getApplicationContext());
		
		// getStringExtra returns a String. It is held as Serializable and cast back on the next
		// lines.
		Serializable extra = getIntent().getStringExtra("IdQuestionAnswer");
		
		if(extra != null)
			idQuestionAnswers = (String)extra;
		else
			idQuestionAnswers = "";
		
		// Starts true so that scrolling cannot request page 2 before page 1 has arrived.
		loading = true;
		hasMore = true;
		
		// The non-selectable footer is the load-more row. It is removed when paging ends or a
		// request fails.
		final View footer = getLayoutInflater().inflate(R.layout.listitem_loadmore, null);
		list.addFooterView(footer, null, false);

		list.setOnScrollListener(new AbsListView.OnScrollListener(){

					// Page 1 belongs to the initial load, so the first scroll-triggered request
					// asks for page 2.
					int currentPage = 1;
					
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){}

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState)
					{
						// Image loading pauses while the list moves and resumes when it is idle.
						if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
							pollAnswerVotesAdapter.mImageLoader.resume();
						else
							pollAnswerVotesAdapter.mImageLoader.pause();

						// getCount includes the footer. With 20 voters and the footer, the count
						// is 21, so reaching position 20 while idle fetches the next page.
						if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && !loading && (list.getLastVisiblePosition() >= list.getCount() - 1) && hasMore )
						{
							currentPage++;
							loading = true;

		                	Map<String, String> ops = new LinkedHashMap<String, String>();
							ops.put("idquestionanswers", idQuestionAnswers);
							ops.put("ticket", globApp.getTicket());
							ops.put("page", currentPage+"");
							// countVotes is the page size, and it matches the threshold of 20 used
							// to detect the last page.
							ops.put("countVotes", "20"); 
												
			   	           	Type listType = new TypeToken<List<VotesPerson>>(){}.getType();
							new LoadData<List<VotesPerson>>(ops)
								.execute("GetVoteUsers", listType, new DataLoadedCallback<List<VotesPerson>>() {
								      @Override
								      public void onDataLoaded(List<VotesPerson> data, Response r) {
								    		
								    		try {
									    		pollAnswerVotesAdapter.addAll(data);
									    
									    		// A page shorter than 20, for example 5 voters,
									    		// removes the footer and ends paging. A last page of
									    		// exactly 20 costs one extra request.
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
								        Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
										loading = false;
										list.removeFooterView(footer);				    	  
										// Stepping currentPage back makes the next idle scroll at
										// the bottom ask for the same page again, because hasMore
										// is still true.
										currentPage--;			    	  
								      }
								    }, activity);
		                }
					}
				});
		
		// A request is sent only when the extra exists, so an empty id is never sent.
		if(extra != null) {

			Map<String, String> ops = new LinkedHashMap<String, String>();
			ops.put("idquestionanswers", idQuestionAnswers);
			ops.put("ticket", globApp.getTicket());
			ops.put("page", "1");
			ops.put("countVotes", "20"); 

   	        Type listType = new TypeToken<List<VotesPerson>>(){}.getType();
			new LoadData<List<VotesPerson>>(ops)
				.execute("GetVoteUsers", listType, new DataLoadedCallback<List<VotesPerson>>() {
				      @Override
				      public void onDataLoaded(List<VotesPerson> data, Response r) {
				    		
				    		try {
				    			pollAnswerVotesAdapter.addAll(data);
				    			// The adapter is attached only once the first page arrives, and
				    			// the progress indicator is hidden then.
				    			list.setAdapter(pollAnswerVotesAdapter);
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
				        Toast.makeText(activity, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
						loading = false;
						list.removeFooterView(footer);
						// A first-page failure ends paging completely, so no later scroll sends a
						// request.
						hasMore = false;
						progressBarot.setVisibility(View.GONE);
				      }
				    }, activity);
		}
				
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    
				VotesPerson votesPerson= pollAnswerVotesAdapter.getItem(position);	

				// Ids are compared by intValue, so tapping your own vote does nothing.
				if(votesPerson.IdUser.intValue() != globApp.getUserLoggedInfo().Id.intValue()){
				    // Unlike finishCommentNavigate, this path always passes object type 1 together
				    // with the voter's profile id.
				    globApp.setPointedShortInfo(1, votesPerson.IdProfile, votesPerson.ProfilePicture, votesPerson.FullName);				        
				    Intent intentMessage = new Intent();
					intentMessage.putExtra("navigate", 20);
					setResult(2, intentMessage);
				    finish(); 
				}
			}            
        });
	}

	/**
	 * Stores the given profile on the application and ends with result code 2 and "navigate" set
	 * to 20, the same result a tap on a voter produces.
	 */
	public void finishCommentNavigate(Integer ObjectType, UUID UserOwnerGuid, String Picture, String Name){
	    globApp.setPointedShortInfo(ObjectType, UserOwnerGuid, Picture, Name);				        
	    Intent intentMessage = new Intent();
		intentMessage.putExtra("navigate", 20);
		setResult(2, intentMessage);
	    finish();
	}

	public void CommentBrowse(String link){
        Intent browserIntent = new Intent(activity, InternalBrowserActivity.class);
		browserIntent.putExtra("URL", link);
		// FLAG_ACTIVITY_NEW_TASK is added although the intent is started from this activity.
		browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    activity.startActivity(browserIntent);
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
