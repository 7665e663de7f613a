/*
 * Loads the media albums of the pointed object with one GetMediaAlbums request, without paging,
 * into an AlbumListAdapter, and opens a preview when an album is tapped. getAlbumsData must be
 * called first: it stores the application object, activity and list view in fields that
 * refreshAlbumsData reuses to reload the albums and replace the adapter's contents.
 * pauseImageLoadingWhileScrolling switches the adapter's image loader on or off by scroll state.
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
import com.melrerio.adapters.AlbumListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.interfaces.OnDataLoadedListener;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.elrelix.models.AlbumListItem;
import com.elrelix.models.AlbumWrapper;
import com.elrelix.models.PreviewPageData;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit.client.Response;

public class PhotosAndVideos {

	private int currentPage = 1;
	private AlbumListAdapter albumAdapter;
	/**
	 * Only ever set to false here, since this class requests no further pages.
	 */
	private boolean hasMore; 
	private OnDataLoadedListener onDataLoadedListener;
	/**
	 * Kept from getAlbumsData for refreshAlbumsData.
	 */
	private MelrerioApplication globApp;
	/**
	 * Set by getAlbumsData, like globApp and wallListView.
	 */
	private FragmentActivity activity;
	private ListView wallListView;
	
	/**
	 * Stores its arguments for later refreshes and creates a new adapter, which it returns before
	 * the albums arrive; the callback fills it. The request sends the logged-in user's GuidId
	 * along with the pointed type, id and guid.
	 */
	public AlbumListAdapter getAlbumsData(final MelrerioApplication globApp,final FragmentActivity activity, final ListView wallListView,final View loadingView,final View empty) {
		this.globApp = globApp;
		this.activity = activity;
		this.wallListView = wallListView;
		
		albumAdapter = new AlbumListAdapter(activity);
		
		Map<String, String> ops = new LinkedHashMap<String, String>();
		
		ops.put("pointedType", String.valueOf(globApp.getPointedType()));
		ops.put("loggeInUserGuid",  globApp.getUserLoggedInfo().GuidId.toString());
		ops.put("pointedId", globApp.getPointedId().toString());
		ops.put("pointedGuid", globApp.getPointedGuid().toString());
		ops.put("ticket", globApp.getTicket());
		
		// Loading footer, removed in both callbacks.
		wallListView.addFooterView(loadingView, null, false);
		
		((TextView)empty.findViewById(R.id.txtEmpty)).setText(activity.getResources().getString(R.string.albums_empty));

		new LoadData<AlbumWrapper>(ops,false, (ActionBarActivity) activity).execute("GetMediaAlbums",
				AlbumWrapper.class, new DataLoadedCallback<AlbumWrapper>() {
					@Override
					public void onDataLoaded(AlbumWrapper result, Response response) {
						
						// notify the listener in Activity 
						if(onDataLoadedListener != null){
							onDataLoadedListener.onDataLoaded();
						}
						
						albumAdapter.addAll(result.Albums);
						// The adapter receives the application object after the albums are added.
						albumAdapter.setSolApp(globApp);
						hasMore = false;
						// Only an empty result shows the empty footer; it is removed first so it
						// is never attached twice.
						if(result.Albums.size() == 0)
						{
							wallListView.removeFooterView(empty);
							wallListView.addFooterView(empty, null, false);
						}
						wallListView.removeFooterView(loadingView);
					}

					@Override
					public void onDataLoadingError() {
						// On failure only the footer is removed and a message is shown; the list
						// stays empty.
						wallListView.removeFooterView(loadingView);
						Toast.makeText(
								activity,
								"There was an error. Please check your Internet Connection and try again ",
								Toast.LENGTH_LONG).show();
					}
				}, activity);
		
		
		wallListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		    @Override
		    public void onItemClick(AdapterView<?> av, View view, int position,
		            long id) {
		         
		    	// List position 1 maps to adapter item 0.
		    	AlbumListItem item = albumAdapter.getItem(position - 1);
		    	
		    	 // The preview carries the album id and its title.
		    	 PreviewPageData previewData = new PreviewPageData();
		    	 previewData.IdGuid = item.IdAlbums;
		    	 previewData.Type = 4;
		    	 previewData.Extra = item.Title;
		    	 ((MainActivity)activity).navigateToPreview(previewData);

		    }
		});
		
		return albumAdapter;
	}
	
	
	// pause image loading while the list is scrolling
	public void pauseImageLoadingWhileScrolling(int scrollState, int idleState) {
		// Images load only while the list is idle; any other scroll state pauses the loader until
		// the list stops. It requires getAlbumsData to have created the adapter.
		if (scrollState == idleState) {
			albumAdapter.mImageLoader.resume();
		} else {
			albumAdapter.mImageLoader.pause();
		}
	}
	
	// set the listener 
		 public void setOnDataLoadedListener(OnDataLoadedListener onDataLoadedListener){
			 this.onDataLoadedListener = onDataLoadedListener;
		 }

	/**
	 * Pull-to-refresh: loads the albums again for the list getAlbumsData filled. The old albums
	 * are replaced only once the new ones have arrived.
	 */
	public void refreshAlbumsData(final View empty) {
		Map<String, String> ops = new LinkedHashMap<String, String>();
		
		ops.put("pointedType", String.valueOf(globApp.getPointedType()));
		ops.put("loggeInUserGuid",  globApp.getUserLoggedInfo().GuidId.toString());
		ops.put("pointedId", globApp.getPointedId().toString());
		ops.put("pointedGuid", globApp.getPointedGuid().toString());
		ops.put("ticket", globApp.getTicket());

		new LoadData<AlbumWrapper>(ops,true, (ActionBarActivity) activity).execute("GetMediaAlbums",
				AlbumWrapper.class, new DataLoadedCallback<AlbumWrapper>() {
					@Override
					public void onDataLoaded(AlbumWrapper result, Response response) {
						// Old albums are cleared only once the new ones arrived, then replaced by
						// them.
						albumAdapter.clear();
						albumAdapter.addAll(result.Albums);
						// Removed unconditionally and re-added only when no albums came back, so
						// the empty footer tracks the new result.
						wallListView.removeFooterView(empty);
						if(result.Albums.size() == 0)
							wallListView.addFooterView(empty, null, false);
						WallPointedRefresh.stopRefreshing(wallListView);
					}

					@Override
					public void onDataLoadingError() {
						// Called on both outcomes; on failure the existing albums are kept.
						WallPointedRefresh.stopRefreshing(wallListView);
						Toast.makeText(
								activity,
								"There was an error. Please check your Internet Connection and try again ",
								Toast.LENGTH_LONG).show();
					}
				}, activity);
	}

}
