/*
 * Lets the user pick people, companies or products as tags or message recipients from a
 * server-searched list, keeping the picks in taglistTagsItems and showing each one as a chip in a
 * FlowLayout. Picks arrive through the "TagsItems" intent extra, and each list tap or confirmed
 * chip removal updates the list, the flow and the adapter's tagged set together, so the chip at
 * index i must match the list entry at index i. Typing restarts a timer that runs searchTagsList
 * on the main thread one second after the last change; the search fetches results in an AsyncTask
 * and rebuilds the adapter. The "ActivityCallFrom" extra sets the title and decides where the
 * action-bar button delivers the final list before the screen finishes.
 */
package com.melrerio.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerio.adapters.TagingListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.fragments.AlbumPhotoViewerFragment;
import com.melrerio.mobile.R;
import com.melrerio.network.NetworkUtil;
import com.elrelix.custom_views.FlowLayout;
import com.elrelix.models.ElementTags;
import com.elrelix.models.SuggestionResultSearchOfFriends;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringEscapeUtils;

import pl.droidsonroids.gif.GifImageView;

import retrofit.RetrofitError;

public class TagingActivity extends ActionBarActivity {
	
    /**
     * Animated spinner that the search result callback hides, whether the request succeeded or
     * failed.
     */
    protected GifImageView progressBarTagsList;
    protected ListView tagsListLV;
    protected EditText txtSearchTags;
    protected ScrollView scrollTags;
    protected LinearLayout scrollTagsLinear;
    protected MelrerioApplication globApp = null;
    protected TagingListAdapter tagAdapter;
    protected FlowLayout flow;
    /**
     * Current selection; its order matches the chips in flow because adding appends to both and
     * every removal path removes the same index from both.
     */
    private ArrayList<SuggestionResultSearchOfFriends> taglistTagsItems;
    /**
     * One Timer shared by every debounced search; onDestroy cancels it so no scheduled search
     * outlives the screen.
     */
    protected Timer searchTimer = new Timer();
    /**
     * Pending debounced search, replaced on every text change.
     */
    protected TimerTask searchTimerTask;
    /**
     * Created during field initialisation on the main thread, so the runnables posted to it run on
     * the UI thread and may touch views.
     */
    protected final Handler handler = new Handler();
    /**
     * Caller mode: 1 tags a post, 2 and 3 pick message recipients, 4 tags an album photo; stays 1
     * when the extra is absent.
     */
    protected int ActivityCallFrom = 1;
    /**
     * When true, search results that carry a company or product GUID are dropped.
     */
    protected boolean OnlyUsers = false;
    /**
     * Set in onCreate to "Tag" or "Recipient" according to the caller mode.
     */
    protected String RemoveMessage = "item";
    /**
     * Photo position handed back to AlbumPhotoViewerFragment in mode 4; -1 if the extra lacks it.
     */
    protected int itemPos = 0;

    /**
     * Wires the views, rebuilds chips for any preselected items, reads the caller mode, starts the
     * first search and attaches the text, list and layout listeners, in that order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_taging);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.setTitle("Tags");
    	this.getSupportActionBar().setDisplayShowTitleEnabled(true);
    	
        this.globApp = ((MelrerioApplication) this.getApplication());
        this.progressBarTagsList = (GifImageView) this.findViewById(R.id.progressBarTagsList);
        this.tagsListLV = (ListView) findViewById(R.id.tagsListLV);
        this.txtSearchTags = (EditText) findViewById(R.id.txtSearchTags);
        this.scrollTags = (ScrollView) findViewById(R.id.scrollTags);
        this.scrollTagsLinear = (LinearLayout) findViewById(R.id.scrollTagsLinear);
        // Placeholder adapter; every successful search replaces it with a new one.
        this.tagAdapter = new TagingListAdapter(getApplicationContext());
        this.taglistTagsItems = new ArrayList<SuggestionResultSearchOfFriends>();
        this.flow = (FlowLayout) findViewById(R.id.tagingFlow);
        
        // Unchecked cast: the caller must pass an ArrayList of SuggestionResultSearchOfFriends
        // under "TagsItems".
        final Serializable extra = getIntent().getSerializableExtra("TagsItems");
        if(extra != null)
        {
        	this.taglistTagsItems = (ArrayList<SuggestionResultSearchOfFriends>) extra;
        	for(int i = 0; i < this.taglistTagsItems.size(); i++)
        	{
        		final SuggestionResultSearchOfFriends item = this.taglistTagsItems.get(i);
        		final Context mContext = getApplicationContext();
                final TextView skill = new TextView(mContext);
                skill.setTextAppearance(mContext, android.R.style.TextAppearance_Small);
                skill.setTextColor(mContext.getResources().getColor(R.color.white));
                skill.setSingleLine(true);
                skill.setEllipsize(TextUtils.TruncateAt.END);
                // Restored names are decoded with unescapeHtml4, while chips added from list taps
                // use Html.fromHtml.
                skill.setText(StringEscapeUtils.unescapeHtml4(item.FullName));

                // Chip ids encode the item kind: a user id is used as is, a company id is
                // multiplied by -2 and a product id by -3, so company 7 gives -14 and product 5
                // gives -15. The first non-zero id wins, and an item with none keeps the default
                // view id.
                if(item.IdUser != null && !Integer.toString(item.IdUser).equals("0"))
                {
            		skill.setBackgroundResource(R.drawable.tags_blue);
            		skill.setId(item.IdUser);
            	}
                else if(item.IdCompany != null && !Integer.toString(item.IdCompany).equals("0"))
                {
            		skill.setBackgroundResource(R.drawable.tags_blue);
            		skill.setId(item.IdCompany * -2);
            	}
                else if(item.IdProduct != null && !Integer.toString(item.IdProduct).equals("0"))
                {
            		skill.setBackgroundResource(R.drawable.tags_blue);
            		skill.setId(item.IdProduct * -3);
            	}
                
                // remove selected element from flow and list of selected
                skill.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                    	AlertDialog.Builder builder = new AlertDialog.Builder(TagingActivity.this, R.style.MyDialogTheme);
                	    builder.setMessage("Remove tag?");

                	    builder.setPositiveButton("YES", new DialogInterface.OnClickListener()
                	    {
                    	    public void onClick(final DialogInterface dialog, final int which)
                    	    {
                    	    	// Declared outside the loop so that, after the break, i holds the
                    	    	// matched index and the same position is removed from flow below.
                    	    	int i = 0;
                    	    	for( i = 0; i < taglistTagsItems.size(); i++)
                        		{
                    	    		// Each list entry's kind is taken from its first non-zero id,
                    	    		// and the chip id is decoded to match: for a product chip with
                    	    		// id -15, -15 / -3 gives 5.
                    	    		if( taglistTagsItems.get(i).IdUser != 0 )
                    	    		{
		                        		if( taglistTagsItems.get(i).IdUser == view.getId())
		                        		{
		                        			taglistTagsItems.remove(i);
		                        			break;
		                        		}
                        		}
                    	    		else if( taglistTagsItems.get(i).IdCompany != 0 )
                    	    		{
                    	    			if( taglistTagsItems.get(i).IdCompany == (view.getId() / -2))
		                        		{
		                        			taglistTagsItems.remove(i);
		                        			break;
		                        		}
                        		}
                    	    		else if( taglistTagsItems.get(i).IdProduct != 0 )
                    	    		{
                    	    			if( taglistTagsItems.get(i).IdProduct == (view.getId() / -3))
		                        		{
		                        			taglistTagsItems.remove(i);
		                        			break;
		                        		}
                        		}
                    	    	}
                    	    	
                    	    	// Works only because chip order in flow mirrors taglistTagsItems.
                    	    	flow.removeViewAt(i);
                        		dialog.dismiss();//dismiss the alert
                        		// Refreshes the adapter's tagged set so row check marks follow the
                        		// removal.
                        		tagAdapter.setlistTagged(taglistTagsItems);
                        		tagsListLV.refreshDrawableState();
                        		// False uses the higher 325 threshold, so the scroll area shrinks
                        		// back to wrap content sooner after a removal.
                        		SetScrollView(false);
                    	    }
                	    });

                	    builder.setNegativeButton("NO", new DialogInterface.OnClickListener()
                	    {
                    	    public void onClick(DialogInterface dialog, int which) 
                    	    {
                    	    	dialog.dismiss();//dismiss the alert
                    	    }
                	    });

                	    AlertDialog alert = builder.create();       //create the alert dialog
                	    alert.show();  
                    }
                });
                
                this.flow.addView(skill);
        	}	
        }
        else
        	this.taglistTagsItems = new ArrayList<SuggestionResultSearchOfFriends>();
        
        Bundle exts = getIntent().getExtras();
		if(exts !=null)
		{
			// Each mode extra is read only when present, so the field defaults above stand
			// otherwise.
			if(exts.containsKey("ActivityCallFrom"))
    			this.ActivityCallFrom= exts.getInt("ActivityCallFrom");
			
			if(exts.containsKey("OnlyUsers"))
				this.OnlyUsers= exts.getBoolean("OnlyUsers");
		}
        
        // Mode 4 keeps the "Tags" title set earlier and only reads the photo position.
        if(this.ActivityCallFrom == 1)
        {
        	this.setTitle("Tags");  // This is used when call for Tag
        	this.RemoveMessage = "Tag";
        }
        else if(this.ActivityCallFrom == 2 || this.ActivityCallFrom == 3 )
        {
        	this.setTitle("Send message to");  // This is used when call from Message or when want to send message to people
        	this.RemoveMessage = "Recipient";
        }
		else if(this.ActivityCallFrom == 4)
		{
        	// exts cannot be null here, because mode 4 can only have come from it.
        	itemPos = exts.getInt("itemPosition",-1);
		}
        
        // First search runs with whatever the search box holds at creation, normally empty text.
        searchTagsList();
        
        // Debounce: every change cancels the pending search and schedules a new one, so a search
        // fires one second after the last keystroke.
        txtSearchTags.addTextChangedListener(new TextWatcher() {
        	@Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
        		stopTask();
        		doTimerTask();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
            		int count, int after) {
            }
        });
        
        this.tagsListLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	
        	@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
        	{
        		// Visibility of the row's check mark decides the action: a visible mark means the
        		// item is already picked and the tap removes it.
        		ImageView imgTagSelected = (ImageView) view.findViewById(R.id.imgTagSelected);
        		
        		final SuggestionResultSearchOfFriends item = (SuggestionResultSearchOfFriends) parent.getItemAtPosition(position);
        		
        		if(imgTagSelected.getVisibility() != View.GONE)
        		{ 
        			int i = 0;
            		for( i = 0; i < taglistTagsItems.size(); i++)
            		{
            			// Matches by the tapped item's kind; the null check on the list entry is
            			// needed because entries of other kinds leave that id null.
            			if( item.IdUser != null && item.IdUser != 0 && taglistTagsItems.get(i).IdUser != null)
		        		{
            				if( taglistTagsItems.get(i).IdUser.intValue() == item.IdUser.intValue())
		            		{
              					taglistTagsItems.remove(i);
		            			break;
		        			}		
            			}
            			else if(item.IdCompany != null && item.IdCompany != 0 && taglistTagsItems.get(i).IdCompany != null)
		        		{
            				if( taglistTagsItems.get(i).IdCompany.intValue() == item.IdCompany.intValue())
		            		{
              					taglistTagsItems.remove(i);
		            			break;
		        			}		
            			}
            			else if(item.IdProduct != null && item.IdProduct != 0 && taglistTagsItems.get(i).IdProduct != null)
		        		{
            				if( taglistTagsItems.get(i).IdProduct.intValue() == item.IdProduct.intValue())
		            		{
              					taglistTagsItems.remove(i);
		            			break;
		        			}		
            			}
            		}
      		
            		// Same index as the entry just removed from taglistTagsItems.
            		flow.removeViewAt(i);
            		tagAdapter.setlistTagged(taglistTagsItems);
            		SetScrollView(false);
	        	}
        		else
        		{
	        		// Selection path: append to the list first so the chip added below lands at
	        		// the matching index.
	        		taglistTagsItems.add(item);
	        		// Clearing a non-empty search box also fires the text watcher, which schedules
	        		// a fresh search.
	        		txtSearchTags.getText().clear();
	
	        		final Context mContext = getApplicationContext();
	                final TextView skill = new TextView(mContext);
	                skill.setTextAppearance(mContext, android.R.style.TextAppearance_Small);
	                skill.setTextColor(mContext.getResources().getColor(R.color.white));
	                skill.setSingleLine(true);
	                skill.setEllipsize(TextUtils.TruncateAt.END);
	                skill.setText(Html.fromHtml(item.FullName));
	
	                // Same id encoding as the restored chips, so one chip id scheme covers both
	                // sources.
	                if(item.IdUser != null && item.IdUser != 0)
	                {
	            		skill.setBackgroundResource(R.drawable.tags_blue);
	            		skill.setId(item.IdUser);
	            	}
	                else if(item.IdCompany != null && item.IdCompany != 0)
	            	{
	            		skill.setBackgroundResource(R.drawable.tags_blue);
	            		skill.setId(item.IdCompany * -2);
	            	}
	                else if(item.IdProduct != null && item.IdProduct != 0)
	            	{
	            		skill.setBackgroundResource(R.drawable.tags_blue);
	            		skill.setId(item.IdProduct * -3);
	            	}
	                
	                // remove selected element from flow and list of selected
	                skill.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(final View v) {
	                    	AlertDialog.Builder builder = new AlertDialog.Builder(TagingActivity.this, R.style.MyDialogTheme);
	                	    builder.setMessage("Remove tag?");

	                	    builder.setPositiveButton("YES", new DialogInterface.OnClickListener()
	                	    {
	                    	    public void onClick(final DialogInterface dialog, final int which)
	                    	    {
	                    	    	// Unlike the restored chips, this removal matches on the
	                    	    	// captured item rather than decoding the chip id.
	                    	    	int i = 0;
	                    	    	for( i = 0; i < taglistTagsItems.size(); i++)
	                        		{
	                    	    		if( item.IdUser != null && item.IdUser != 0 && taglistTagsItems.get(i).IdUser != null)
	                    	    		{
	                    	    			if( taglistTagsItems.get(i).IdUser.intValue() == item.IdUser.intValue())
	                    	    			{
	                    	    				taglistTagsItems.remove(i);
	                    	    				break;
	                    	    			}  				
	                    	    		}
	                    	    		else if(item.IdCompany != null && item.IdCompany != 0 && taglistTagsItems.get(i).IdCompany != null)
	                    	    		{
	                    	    			if( taglistTagsItems.get(i).IdCompany.intValue() == item.IdCompany.intValue())
	                    	    			{
	                    	    				taglistTagsItems.remove(i);
	                    	    				break;
	                    	    			}  				
	                    	    		}
	                    	    		else if(item.IdProduct != null && item.IdProduct != 0 && taglistTagsItems.get(i).IdProduct != null)
	                    	    		{
	                    	    			if( taglistTagsItems.get(i).IdProduct.intValue() == item.IdProduct.intValue())
	                    	    			{
	                    	    				taglistTagsItems.remove(i);
	                    	    				break;
	                    	    			}  				
	                    	    		}
	                        		}
	                        		
	                        		// Removes the chip at the index found in the list, relying on
	                        		// list and flow order staying aligned.
	                        		flow.removeViewAt(i);
	                        		tagAdapter.setlistTagged(taglistTagsItems);
	                        		SetScrollView(false);
	                    	    }
	                	    });

	                	    builder.setNegativeButton("NO", new DialogInterface.OnClickListener()
	                	    {
	                    	    public void onClick(final DialogInterface dialog, final int which) 
	                    	    {
	                    	    	dialog.dismiss();//dismiss the alert
	                    	    }
	                	    });

	                	    final AlertDialog alert = builder.create();       //create the alert dialog
	                	    alert.show();
	                    }
	                });
	                
	                flow.addView(skill);
	
	                // True uses the lower 220 threshold, capping the scroll area earlier as chips
	                // are added.
	                tagAdapter.setlistTagged(taglistTagsItems);
	        		SetScrollView(true);  		
        		} 
        	}
        	});
        
        // Add observer and listener to FlowLayout to change scroller size
        final ViewTreeObserver vto = flow.getViewTreeObserver(); 
        // Chip heights are only known after layout, so the scroll size is set once the flow has
        // been laid out, then the listener unregisters itself.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        { 
        	@Override
        	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) 
        	public void onGlobalLayout() { 
    			// Runs the removal-threshold check and then the addition-threshold check; the
    			// second call's height decision is the one left in place.
    			SetScrollView(false);
        	  	SetScrollView(true);
        	      // Ensure we call this only once 
          	  	try {
          	  		// removeOnGlobalLayoutListener exists from API 16; older releases only offer
          	  		// the deprecated name.
          	  		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
          	  			flow.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
          	  		}
          	  		else {
          	  			flow.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
          	  		}
          	  	} 
          	  	catch(java.lang.NoSuchMethodError e)
          	  	{
          	  		flow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          	  	}
          	              
          	}
        }); 
    }
    
    /**
     * Caps the chip scroll area at 324 px once its content grows past a threshold: 220 after
     * adding, 325 otherwise. Content 250 px tall gives 324 after an addition but wrap content
     * after a removal. Heights are raw pixels from the layout params.
     */
    public void SetScrollView(Boolean selected)
    {
    	if(selected)
    	{
	    	if(scrollTagsLinear.getHeight() > 220)
    		{
	    		scrollTags.getLayoutParams().height = 324;
    		}
	    	else
  				scrollTags.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    	}
    	else
    	{
	    	if(scrollTagsLinear.getHeight() > 325)
    		{
	    		scrollTags.getLayoutParams().height = 324;
    		}
	    	else
  				scrollTags.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    	}
    	
    	// Every resize also scrolls to the newest chips.
    	scrollDown();
    }
    
    // Auto scroller when add or remove element
    void scrollDown()
    {
    	Thread scrollThread = new Thread(){
        	public void run() {
        		try {
        			sleep(200);
        			runOnUiThread(new Runnable() {
        			public void run() {
		   			        		scrollTags.fullScroll(ScrollView.FOCUS_DOWN);
	   		    		}
        			});
        		}
        		catch (Exception e) 
        		{
        			e.printStackTrace();
        		}
        	}
    	};

    	scrollThread.start();   		
    }

    /**
     * Schedules a search after 1000 ms with a 3000 ms period; the posted runnable cancels the task
     * after its search, so normally the search runs once.
     */
    public void doTimerTask(){

	   searchTimerTask = new TimerTask() {            
	        @Override
	        public void run() 
	        {
	            // TimerTask runs on the Timer's thread, so the search is posted to the main-thread
	            // handler, where the AsyncTask and view reads belong.
	            handler.post(new Runnable() {                
	                @Override
	                public void run() {
	                	 searchTagsList();
			             searchTimerTask.cancel();
	                }
	            });
	        }
	    };

	    searchTimer.schedule(searchTimerTask, 1000, 3000);
	}

	/**
	 * Cancels only the pending task; the shared Timer stays usable for the next schedule.
	 */
	public void stopTask(){

	   if(searchTimerTask != null){
	       searchTimerTask.cancel();
	   }
	}
    
    /**
     * Checks connectivity, then runs the request in an AsyncTask, passing the search text as
     * params[0] for the whereClause.
     */
    final void searchTagsList()
    {
        if (NetworkUtil.getInternetStatus(this)) { 
        	new AsyncTask<String, Void, ElementTags>() {
				@Override
				protected ElementTags doInBackground(String... params) {
					
					// Runs on a background thread; results reach the views only through
					// onPostExecute.
					final ServiceCalls sc = RestAPIFactory.getRestService();
					Map<String, String> ops = new LinkedHashMap<String, String>();
					
					ElementTags tags = null;
	
					// Pointed guid and id come from the application object and are sent as
					// strings.
					ops.put("pointedGuid", globApp.getPointedGuid().toString());
					ops.put("pointedInt", globApp.getPointedId().toString());
					// Fixed query settings: the "Users" query key, first page, start 0, up to 1000
					// results.
					ops.put("pointedType", "0");
					ops.put("whereClause", params[0]);
					ops.put("queryKey", "Users");
					ops.put("ticket", globApp.getTicket());
					ops.put("solAnl", "");
					ops.put("solGeo", "");
					ops.put("returnProfileInfo", "true");								
					ops.put("page", "1");
					ops.put("start", "0");
					ops.put("limit","1000");
					
					try{
						// A failed request leaves tags null, which onPostExecute reports to the user.
						tags = sc.GetTagsList(ops);
					}catch(RetrofitError e){
						
					}
					return tags; 
				}
				
				@Override
				protected void onPostExecute(final ElementTags responseTags) {
					try {
						// The progress bar is hidden first so it also goes away when the request fails.
						progressBarTagsList.setVisibility(View.GONE);
						if(responseTags == null)
						{
							Toast.makeText(TagingActivity.this, "There was an error loading the list. Please try again", Toast.LENGTH_LONG).show();
							return;
						}
						// A fresh adapter per search keeps earlier results from piling up; it is
						// created here on the main thread and attached to the list below.
						tagAdapter = new TagingListAdapter(globApp);
						// Gives the new adapter the current selection so picked rows show their
						// check marks.
						tagAdapter.setlistTagged(taglistTagsItems);
						// currentType is 1 for a user, 2 for a company and 3 for a product; an
						// item with no non-zero id keeps the previous value.
						int lastType = 0, currentType = 0;
						ArrayList<SuggestionResultSearchOfFriends> TagsItems = new ArrayList<SuggestionResultSearchOfFriends>();
						for(int i = 0; i < responseTags.getListTagsForUser().size(); i++){
							SuggestionResultSearchOfFriends item = responseTags.getListTagsForUser().get(i);
							if(item.IdUser != null && item.IdUser != 0)
								currentType = 1;
							else if(item.IdCompany != null && item.IdCompany != 0)
								currentType = 2;
							else if(item.IdProduct != null && item.IdProduct != 0)
								currentType = 3;
							
							// Sets Selected to "true" on the first item of each run of one kind:
							// kinds 1,1,2,2,3 mark items 0, 2 and 4.
							if(currentType != lastType){
								item.Selected = "true";
								lastType = currentType;
							}
							
							// With OnlyUsers off every item is kept; with it on, only items with
							// neither a company nor a product GUID.
							if((item.IdCompanyGuid == null && item.IdProductGuid == null) || !OnlyUsers)
								TagsItems.add(item);
						}
						// The adapter is attached only after it is filled.
						tagAdapter.addAll(TagsItems);
						tagsListLV.setAdapter(tagAdapter);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			}.execute(txtSearchTags.getText().toString());
        } 
        else 
        {
        	// Without a connection no request is made and no progress update follows.
        	Toast.makeText(this, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_taging, menu);
        return super.onCreateOptionsMenu(menu);
    }

	/**
	 * Home behaves like back; the tag action hands the selection to the caller according to the
	 * mode, then finishes.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
          
           case android.R.id.home:
              onBackPressed();
              break;
           case R.id.action_tagPeople:
        	   if(ActivityCallFrom == 1)  // User was called for Tag
        	   {
			 // Mode 1 passes the list to PostingActivity through its static setter.
			 PostingActivity.setlistTagged(taglistTagsItems);
        	   } 
        	   else if(ActivityCallFrom == 2) // User was called for If want to send message to People
        	   {
        		   // Mode 2 starts a new message screen with the selection and passes the caller's
        		   // "PostAsData" extra through unchanged.
        		   Serializable postAsData = getIntent().getSerializableExtra("PostAsData");
        		   Intent intent = new Intent(TagingActivity.this, NewMessageActivity.class);
        		   intent.putExtra("TagsItems", taglistTagsItems);
        		   intent.putExtra("PostAsData", postAsData);
        		   startActivity(intent); 
        	   }
        	   else if(ActivityCallFrom == 3) // User was called for If want to send message to People
        	   {
        		   // Mode 3 hands the list to NewMessageActivity's static setter instead of
        		   // starting a new screen.
        		   NewMessageActivity.setlistTagged(taglistTagsItems);
        	   }
        	   else if(ActivityCallFrom == 4)
        	   {
        		   // Mode 4 returns the list together with the photo position read in onCreate.
        		   AlbumPhotoViewerFragment.setlistTagged(taglistTagsItems,itemPos);
        	   }
        	   finish();
        	   break;
           default:
              return super.onOptionsItemSelected(item);
        
		}
      // Reached for home and the tag action; other items return from the default branch.
      return true;
    }
    
    @Override
    public void onBackPressed() 
    {   
     	// finish is called before the default back handling.
     	finish();
    	super.onBackPressed();
    } 

    @Override
    protected void onDestroy()
    {
    	// Stops the Timer's thread and drops every queued post, so no search or scroll update
    	// starts after destruction.
    	searchTimer.cancel();
    	handler.removeCallbacksAndMessages(null);
    	super.onDestroy();
    }
}
