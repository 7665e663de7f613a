/*
 * Shows one album's photos in a three-column grid, with like, share and comment counters, and
 * loads the photo list from the server on first start and again on pull-to-refresh. The album id,
 * title, owner and counters are copied from the intent extras into a DataToSave holder. That
 * holder is handed back across configuration changes, so a recreated screen rebuilds from it
 * without fetching again. setupAlbumView draws the counter widget from the holder, and the
 * widget's callbacks write changes back into it, so the counts survive a restore. Results from
 * screens started here are either passed on to the caller or added to the counters.
 */
package com.melrerio.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerio.adapters.AlbumViewerAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.melrerio.utils.GalleryAdapterOnLongClickListener;
import com.melrerio.utils.iCFLCallback;
import com.melrerio.widgets.CflWidget;
import com.melrerio.widgets.TagsWidget;
import com.elrelix.models.AlbumPhotosWrapper;
import com.elrelix.models.AlbumPicture;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

/**
 * Activity view photos album form server
 */
public class AlbumViewerActivity extends AppCompatActivity {

	private String TAG = MainActivity.class.getSimpleName();
	protected SwipeRefreshLayout swiperefresh;
	protected GifImageView progressBar;
	protected CflWidget cflw;
	protected TagsWidget txtTags;

	/**
	 * Implemented by the code that requests storage permission; onRequestPermissionsResult calls
	 * it once the grant arrives.
	 */
	public interface PermissionResponseListener {
		 void onPermissionGranted();
	}

	protected MelrerioApplication globApp = null;
	private RecyclerView recyclerView;


	public List<AlbumPicture> images;
	public PermissionResponseListener permissionResponseListener;
	public iCFLCallback cfl_events;

	/**
	 * Holds everything needed to rebuild the screen. It is returned from
	 * onRetainCustomNonConfigurationInstance and read back in onCreate, so the counters, the liked
	 * state and the loaded photos outlive a configuration change.
	 */
	private class DataToSave {
		String idAlbums;
		String albumTitle;
		AlbumViewerAdapter photosAdapter;
		int userId;
		int CommentCount;
		int LikeCount;
		int ShareCount;
		boolean isLiked;
		/**
		 * When true, comments open on the first setupAlbumView call; the value comes from the
		 * "isComment" extra.
		 */
		boolean AlbumComment = false;
		UUID AlbumID;
		UserLoggedInfo userLoggedInfo;
	}

	protected DataToSave data;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_albumviewer);
		// Non-null only when the activity is recreated after a configuration change. It decides
		// below whether extras are read and whether the list is fetched.
		Object retained = getLastCustomNonConfigurationInstance();
		globApp = (MelrerioApplication) getApplication();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);

		if(retained != null)
		{
			data = (DataToSave) retained;
			// Puts the logged-in user kept in the holder back onto the application object.
			globApp.setUserLoggedInfo(data.userLoggedInfo);
		}
		else
		{
			data = new DataToSave();
			data.idAlbums = getIntent().getExtras().getString("idAlbums");
			data.albumTitle = getIntent().getExtras().getString("title");
			data.userId = getIntent().getExtras().getInt("idUser");
			data.CommentCount = getIntent().getExtras().getInt("CountComments");
			data.LikeCount = getIntent().getExtras().getInt("CountLikes");
			data.ShareCount = getIntent().getExtras().getInt("ShareCount");
			data.isLiked = getIntent().getExtras().getBoolean("idLiked");
			data.AlbumComment = getIntent().getExtras().getBoolean("isComment", false);
			// idAlbums must be a UUID string, or fromString throws and onCreate fails.
			data.AlbumID = UUID.fromString(data.idAlbums);
			data.userLoggedInfo = globApp.getUserLoggedInfo();
		}
		setTitle(Html.fromHtml(data.albumTitle));


		recyclerView = (RecyclerView) findViewById(R.id.gvPhotos);
		progressBar = (GifImageView) findViewById(R.id.progressBar);
		swiperefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		cflw = (CflWidget) findViewById(R.id.cflbarce);
		txtTags = (TagsWidget) findViewById(R.id.txtTags);
		swiperefresh.setColorSchemeResources(R.color.light_blue);
		images = new ArrayList<>();
		// spanCount sizes both the grid and its spacing decoration, so the spacing columns line
		// up with the grid columns.
		final int spanCount = 3;
		final int spacing = 20;
		final boolean includeEdge = true;
		RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), spanCount);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		if(retained != null)
		{
			// The retained adapter is bound to the finished screen, so a new one takes its photos.
			List<AlbumPicture> photos = data.photosAdapter.getAlbumPictures();
			// The photos are read before the adapter is replaced, because the new adapter starts
			// empty.
			data.photosAdapter = new AlbumViewerAdapter(this);
			data.photosAdapter.addAll(photos);
			data.photosAdapter.setSolApp(globApp);
			recyclerView.setAdapter(data.photosAdapter);
			progressBar.setVisibility(View.GONE);
			setupAlbumView();
			if(data.photosAdapter.getItemCount() == 0)
			{
				((TextView) findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
			}
		}
		else
		{
			data.photosAdapter = new AlbumViewerAdapter(this);
			// The same six parameters are rebuilt in onRefreshListener. The pointed object, the
			// logged-in user's GUID and the session ticket come from the application object, so
			// they must already be set there.
			Map<String,String> ops = new LinkedHashMap<String, String>();
			ops.put("idAlbums", data.idAlbums);
			ops.put("returnProfileInfo", "true");
			ops.put("pointedType", Integer.toString(globApp.getPointedType()));
			ops.put("pointedGuid", globApp.getPointedGuid().toString());
			ops.put("userLoggedInGuid", globApp.getUserLoggedInfo().GuidId.toString());
			ops.put("ticket", globApp.getTicket());

			final LoadData<AlbumPhotosWrapper> loadDataTask = new LoadData<AlbumPhotosWrapper>(ops, false);
			loadDataTask.execute("GetLoadMediaPhotosList", AlbumPhotosWrapper.class, new DataLoadedCallback<AlbumPhotosWrapper>() {
				@Override
				public void onDataLoaded(AlbumPhotosWrapper result, Response response) {
					progressBar.setVisibility(View.GONE);
					data.photosAdapter.addAll(result.Photos);
					// images is filled only by this first load; a refresh updates the adapter
					// alone.
					images = result.Photos;
					data.photosAdapter.setSolApp(globApp);
					recyclerView.setAdapter(data.photosAdapter);

					if(result.Photos.size() == 0)
					{
						((TextView) findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
					}
					setupAlbumView();
				}

				@Override
				public void onDataLoadingError() {
					// On error, the empty adapter is still attached and the empty label stays
					// hidden.
					progressBar.setVisibility(View.GONE);
					data.photosAdapter.setSolApp(globApp);
					recyclerView.setAdapter(data.photosAdapter);
					Toast.makeText(AlbumViewerActivity.this, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
				}
			}, this);
		}
		// Both paths end with the holder's adapter attached before the fetch answers, so rows
		// appear as soon as the callback adds them.
		recyclerView.setAdapter(data.photosAdapter);
		onRefreshListener();
	}


	/**
	 * Pull-to-refresh fetches the same list again, replaces the adapter's rows, shows or hides the
	 * empty label, redraws the counters and stops the spinner. On error it shows a toast and stops
	 * the spinner 100 ms later.
	 */
	private void onRefreshListener() {
		swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Map<String,String> ops = new LinkedHashMap<String, String>();
				ops.put("idAlbums", data.idAlbums);
				ops.put("returnProfileInfo", "true");
				ops.put("pointedType", Integer.toString(globApp.getPointedType()));
				ops.put("pointedGuid", globApp.getPointedGuid().toString());
				ops.put("userLoggedInGuid", globApp.getUserLoggedInfo().GuidId.toString());
				ops.put("ticket", globApp.getTicket());

				final LoadData<AlbumPhotosWrapper> loadDataTask = new LoadData<AlbumPhotosWrapper>(ops, true);
				loadDataTask.execute("GetLoadMediaPhotosList", AlbumPhotosWrapper.class, new DataLoadedCallback<AlbumPhotosWrapper>() {
					@Override
					public void onDataLoaded(AlbumPhotosWrapper result, Response response) {
						data.photosAdapter.clear();
						data.photosAdapter.addAll(result.Photos);
						if(result.Photos.size() == 0)
						{
							((TextView) findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
						}
						else
						{
							((TextView) findViewById(R.id.txtEmpty)).setVisibility(View.GONE);
						}
						setupAlbumView();
						swiperefresh.setRefreshing(false);
					}

					@Override
					public void onDataLoadingError() {
						Toast.makeText(AlbumViewerActivity.this, "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								swiperefresh.setRefreshing(false);
							}
						}, 100L);
					}
				}, AlbumViewerActivity.this);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case android.R.id.home:
				// The Up arrow just closes this screen and returns to whatever started it.
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return data;
	}

	/**
	 * Records the object to point at, then returns result code 2 with "navigate" 20 to the caller
	 * and closes.
	 */
	public void finishGalleryNavigate(Integer ObjectType, UUID UserOwnerGuid, String Picture, String Name) {
		globApp.setPointedShortInfo(ObjectType, UserOwnerGuid, Picture, Name);
		Intent intentMessage = new Intent();
		intentMessage.putExtra("navigate", 20);
		setResult(2, intentMessage);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode)
		{
			// Request 2: a child screen asked to navigate. Its "navigate" value is passed to this
			// screen's caller unchanged, with result code 2, and this screen closes.
			case 2:
				if (data != null)
				{
					Integer nav = data.getExtras().getInt("navigate");
					Intent intentMessage = new Intent();
					intentMessage.putExtra("navigate", nav);
					setResult(2, intentMessage);
					finish();
				}
				break;

			// Requests 1001 and 1002 add the returned counts of new comments or new shares through
			// cfl_events, but only once that callback has been assigned; a missing extra counts as
			// 0.
			case 1001: {
				if (cfl_events != null && data != null) {
					int nc = data.getIntExtra("new comments", 0);
					cfl_events.doComment(nc);
				}
			}
			break;

			case 1002: {
				if (cfl_events != null && data != null) {
					int ns = data.getIntExtra("new share", 0);
					cfl_events.doShare(ns);
				}
			}
			break;
		}
		super.onActivityResult(requestCode,resultCode,data);
	}

	public void setupAlbumView() {
		// The counter widget gets the album id as both of its object ids, the albums object type,
		// the ticket and the holder's current counts.
		CflDto cflData = new CflDto(data.AlbumID, data.userId, EnumObjectTypes.albums.getValue(), globApp.getTicket().toString(), data.isLiked, null, null, data.LikeCount, data.ShareCount, data.CommentCount, data.AlbumID);
		cflData.typeOfPost = 20;
		cflw.setSolApp(globApp);
		cflw.setWgtData(cflData);

		cflw.setBtnLikeCountWid(data.LikeCount, true);
		cflw.setBtnLikeWidState(data.isLiked, true);
		cflw.setBtnShareCounterWid(data.ShareCount, true);
		cflw.setBtnShareWid_Visibility(true);
		cflw.setBtnCommentWid_Visibility(true);
		cflw.setBtnCommentCountWid(data.CommentCount, true);

		// AlbumComment is cleared once comments are opened, so later calls, such as the one after
		// each refresh or restore, do not open them again.
		if(data.AlbumComment)
		{
			data.AlbumComment = false;
			cflw.callCommentClick();
		}

		// The callbacks edit the holder, so the counts survive a restore. With 5 likes and not
		// liked, a like gives 6 and liked; a second press gives 5 and not liked.
		cflw.setCallBacks(new iCFLCallback() {
			@Override
			public void doLike() {
				if (data.isLiked) {
					data.LikeCount--;
				} else {
					data.LikeCount++;
				}
				data.isLiked = !data.isLiked;
				cflw.setBtnLikeWidState(data.isLiked, true);
				cflw.setBtnLikeCountWid(data.LikeCount, true);
			}

			@Override
			public void doShare(int shares) {
				data.ShareCount += shares;
				cflw.setBtnShareCounterWid(data.ShareCount, true);
			}

			@Override
			public void doComment(int comments) {
				data.CommentCount += comments;
				cflw.setBtnCommentCountWid(data.CommentCount, true);
			}
		});
	}

	public void deleteItem(int position) {
		// position is an adapter position in the photo grid.
		data.photosAdapter.delete(position);
	}


	public void setPermissionResponseListener(PermissionResponseListener permissionResponseListener) {
		this.permissionResponseListener = permissionResponseListener;
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if(requestCode == GalleryAdapterOnLongClickListener.REQUEST_CODE_READ_EXTERNAL_STORAGE_SELECT_PHOTO) {
			// Only the first result is checked, and an empty array counts as refused. A listener
			// must be registered before this answer arrives, since it is called directly.
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				permissionResponseListener.onPermissionGranted();
			} else {
				Toast.makeText(this, "Write external storage not granted, can not download photo!", Toast.LENGTH_LONG).show();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Splits the spacing between neighbouring cells so that each gap between columns adds up to
	 * the full spacing.
	 */
	public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

		private int spanCount;
		private int spacing;
		private boolean includeEdge;

		public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
			this.spanCount = spanCount;
			this.spacing = spacing;
			this.includeEdge = includeEdge;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			int position = parent.getChildAdapterPosition(view); // item position
			// With spanCount 3 and spacing 20 and edges included, integer division gives
			// left/right of 20/6, 14/13 and 7/20 for columns 0, 1 and 2, so each inner gap is 6+14
			// or 13+7, which is 20.
			int column = position % spanCount; // item column

			if (includeEdge) {
				outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
				outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

				// With edges, only the first row gets top spacing, and every row gets bottom
				// spacing.
				if (position < spanCount) { // top edge
					outRect.top = spacing;
				}
				outRect.bottom = spacing; // item bottom
			} else {
				// Without edges, columns 0, 1 and 2 get left/right of 0/14, 6/7 and 13/0, so the
				// outer sides stay flush, and only rows after the first get top spacing.
				outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
				outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
				if (position >= spanCount) {
					outRect.top = spacing; // item top
				}
			}
		}
	}
}
