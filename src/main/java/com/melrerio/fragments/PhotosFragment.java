/*
 * PhotosFragment shows one album's photos in a grid, with like, share and comment counters for the
 * album in a widget above it. onCreateView either reuses the DataToSave the fragment already holds
 * or builds one from its arguments and loads the photos through LoadData. Each successful load,
 * and each restore, runs setupAlbumView, which fills the widget from DataToSave. The widget's
 * callbacks write like, share and comment changes back into DataToSave, so later redraws show the
 * updated counts. Swipe-to-refresh reloads the list into the same adapter, and tapping a photo
 * opens GalleryActivity with the whole list.
 */
package com.melrerio.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerio.activities.GalleryActivity;
import com.melrerio.activities.MainActivity;
import com.melrerio.adapters.PhotosListAdapter;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.melrerio.utils.iCFLCallback;
import com.melrerio.widgets.CflWidget;
import com.melrerio.widgets.TagsWidget;
import com.elrelix.models.AlbumPhotosWrapper;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;
import com.elrelix.models.userinfo.UserLoggedInfo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import pl.droidsonroids.gif.GifImageView;

import retrofit.client.Response;

public class PhotosFragment extends Fragment {

	/**
	 * Holds everything needed to redraw the album without reloading it: the album's identity, its
	 * counters, the logged-in user and the adapter holding the loaded photos.
	 */
	private class DataToSave
	{
		String idAlbums;
		String albumTitle;
		/**
		 * Parsed from idAlbums; it is used as the object id in the widget's CflDto.
		 */
		UUID AlbumID;
		int userId;
		/**
		 * When true, setupAlbumView opens the comments once and then clears the flag.
		 */
		boolean AlbumComment;
		int CommentCount;
		int LikeCount;
		boolean isLiked;
		int ShareCount;
		UserLoggedInfo userLoggedInfo;
		PhotosListAdapter photosAdapter;
		DataToSave()
		{
			AlbumComment = false;
		}
	}

	protected GridView gvPhotos;
	protected SwipeRefreshLayout swiperefresh;
	protected MelrerioApplication globApp = null;
	protected TagsWidget txtTags;
	protected CflWidget cflw;
	protected GifImageView progressBarce;

	/**
	 * Null until the first onCreateView assigns it; a later onCreateView on the same instance
	 * finds it set and takes the restore branch.
	 */
	protected DataToSave data;

	public PhotosFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(com.melrerio.mobile.R.layout.fragment_photos, container, false);

		// Returns the data field, so stored is null on the first onCreateView of this instance and
		// the existing DataToSave on later ones.
		Object stored = this.onRetainNonConfigurationInstance();
		globApp =  (MelrerioApplication)getActivity().getApplication();

		if(stored!=null){
			data = (DataToSave)stored;
			// Puts the saved logged-in user back into the application before anything below reads
			// it through globApp.
			globApp.setUserLoggedInfo(data.userLoggedInfo);
		}
		else
		{
			data = new DataToSave();
			data.idAlbums = this.getArguments().getString("idAlbums");
			data.albumTitle = this.getArguments().getString("title");
			data.userId = this.getArguments().getInt("idUser");
			data.CommentCount  = this.getArguments().getInt("CountComments");
			data.LikeCount = this.getArguments().getInt("CountLikes");
			data.ShareCount= this.getArguments().getInt("ShareCount");
			data.isLiked= this.getArguments().getBoolean("idLiked");
			data.AlbumComment = this.getArguments().getBoolean("isComment",false);
			// UUID.fromString throws if the idAlbums argument is not in standard UUID form, so the
			// argument must be a valid UUID string.
			data.AlbumID = UUID.fromString(data.idAlbums);
			data.userLoggedInfo =  globApp.getUserLoggedInfo();
		}
		// The activity title set here also becomes the screen name sent to analytics at the end of
		// this method.
		getActivity().setTitle(Html.fromHtml(data.albumTitle));

		// The host activity must be MainActivity, and LoadData below also needs an
		// ActionBarActivity, or these casts throw.
		TextView txtToolbarTitle = ((MainActivity)getActivity()).getActionBarTitleView();
		Animation anim = AnimationUtils.loadAnimation(getActivity(), com.melrerio.mobile.R.anim.enter_from_right);
		cflw = (CflWidget)view.findViewById(com.melrerio.mobile.R.id.cflbarce);
		txtTags = (TagsWidget)view.findViewById(com.melrerio.mobile.R.id.txtTags);
		txtToolbarTitle.startAnimation(anim);

		progressBarce = (GifImageView)view.findViewById(com.melrerio.mobile.R.id.progressBar);
		this.swiperefresh = (SwipeRefreshLayout) view.findViewById(com.melrerio.mobile.R.id.swiperefresh);
		this.gvPhotos = (GridView) view.findViewById(com.melrerio.mobile.R.id.gvPhotos);

		this.swiperefresh.setColorSchemeResources(com.melrerio.mobile.R.color.light_blue);
		// On restore the grid gets the existing adapter and no request is made, so the photos
		// loaded earlier are shown as they are.
		if(stored!=null) {
			setupAlbumView();
			gvPhotos.setAdapter(data.photosAdapter);
			progressBarce.setVisibility(View.GONE);
			if(data.photosAdapter.getCount()==0)
			{
				((TextView) view.findViewById(com.melrerio.mobile.R.id.txtEmpty)).setVisibility(View.VISIBLE);
			}
		}
		else
		{
			data.photosAdapter = new PhotosListAdapter(getActivity());

			// LinkedHashMap keeps the parameters in the order they are put; the refresh listener
			// builds the same map.
			Map<String, String> ops = new LinkedHashMap<String, String>();
			ops.put("idAlbums", data.idAlbums);
			ops.put("returnProfileInfo", "true");
			ops.put("pointedType", Integer.toString(globApp.getPointedType()));
			ops.put("pointedGuid", globApp.getPointedGuid().toString());
			ops.put("userLoggedInGuid", globApp.getUserLoggedInfo().GuidId.toString());
			ops.put("ticket", globApp.getTicket());
			new LoadData<AlbumPhotosWrapper>(ops,false, (ActionBarActivity) getActivity())
					.execute("GetLoadMediaPhotosList", AlbumPhotosWrapper.class, new DataLoadedCallback<AlbumPhotosWrapper>() {
						@Override
						public void onDataLoaded(AlbumPhotosWrapper results, Response response) {
							// The grid gets its adapter on success and on error alike, so a failed
							// first load leaves an empty grid, but the counter widget stays unset
							// because setupAlbumView runs only on success.
							progressBarce.setVisibility(View.GONE);
							data.photosAdapter.addAll(results.Photos);
							data.photosAdapter.setSolApp(globApp);
							gvPhotos.setAdapter(data.photosAdapter);
							// results.Photos must not be null here; an empty list shows the
							// empty-text view.
							if(results.Photos.size()==0)
							{
								((TextView) view.findViewById(com.melrerio.mobile.R.id.txtEmpty)).setVisibility(View.VISIBLE);
							}
							setupAlbumView();
						}

						@Override
						public void onDataLoadingError() {
							progressBarce.setVisibility(View.GONE);
							data.photosAdapter.setSolApp(globApp);
							gvPhotos.setAdapter(data.photosAdapter);
							Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
						}
					}, getActivity());
		}

		// Stop loading images when scrolling
		gvPhotos.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The image loader is paused while the grid is moving and resumed once it is idle.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					data.photosAdapter.mImageLoader.resume();
				} else {
					data.photosAdapter.mImageLoader.pause();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				Map<String, String> ops = new LinkedHashMap<String, String>();
				ops.put("idAlbums", data.idAlbums);
				ops.put("returnProfileInfo", "true");
				ops.put("pointedType", Integer.toString(globApp.getPointedType()));
				ops.put("pointedGuid", globApp.getPointedGuid().toString());
				ops.put("userLoggedInGuid", globApp.getUserLoggedInfo().GuidId.toString());
				ops.put("ticket", globApp.getTicket());
				new LoadData<AlbumPhotosWrapper>(ops,true, (ActionBarActivity) getActivity())
						.execute("GetLoadMediaPhotosList", AlbumPhotosWrapper.class, new DataLoadedCallback<AlbumPhotosWrapper>() {
							@Override
							public void onDataLoaded(AlbumPhotosWrapper results, Response response) {
								// Clearing and refilling the same adapter updates the grid in
								// place, and the empty-text view is shown or hidden both ways
								// because an earlier load may have shown it.
								data.photosAdapter.clear();
								data.photosAdapter.addAll(results.Photos);
								if(results.Photos.size()==0)
								{
									((TextView) view.findViewById(com.melrerio.mobile.R.id.txtEmpty)).setVisibility(View.VISIBLE);
								}else{
									((TextView) view.findViewById(com.melrerio.mobile.R.id.txtEmpty)).setVisibility(View.GONE);
								}
								swiperefresh.setRefreshing(false);
								// Redraws the widget from DataToSave; AlbumComment is false by
								// now, so comments do not open again.
								setupAlbumView();
							}

							@Override
							public void onDataLoadingError() {
								// The activity may already be gone when the request fails, so the
								// toast is only shown while one is attached.
								if (getActivity() != null)
									Toast.makeText(getActivity(), "There was an error. Please check your Internet Connection and try again", Toast.LENGTH_LONG).show();
								// The spinner is stopped 100 ms later on a Handler bound to the
								// calling thread's looper, not right away.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run(){
										swiperefresh.setRefreshing(false);
									}
								}, 100);
							}
						}, getActivity());
			}
		});

		gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View view, int position, long id) {
				Intent i = new Intent(getActivity(), GalleryActivity.class);
				i.putExtra("hasData", true);
				i.putExtra("album", true);
				i.putExtra("position", position);
				// The three arrays are parallel and as long as the adapter, so the tapped position
				// indexes them directly; for example, with 3 photos, tapping the second sends
				// position 1 and arrays of length 3.
				String[] images = new String[data.photosAdapter.getCount()];
				String[] imageGuids = new String[data.photosAdapter.getCount()];
				String[] videos = new String[data.photosAdapter.getCount()];
				int limit = data.photosAdapter.getCount();
				for (int j=0; j < limit; j++ )
				{
					images[j] = data.photosAdapter.getItem(j).PhotoUrl;
					imageGuids[j] = data.photosAdapter.getItem(j).IdPhotos.toString();
					videos[j] = data.photosAdapter.getItem(j).VideoUrl;
				}
				i.putExtra("images", images);
				i.putExtra("imageGuids", imageGuids);
				i.putExtra("videos", videos);
				getActivity().startActivity(i);
			}

		});

		//send Screen Analytics
		((MelrerioApplication)getActivity().getApplication()).GALogScreen(getActivity().getTitle().toString());

		return view;
	}

	public void setupAlbumView()
	{
		// The counters come from DataToSave, not the arguments, so counts changed by the callbacks
		// survive a refresh or a restore.
		CflDto cfl_data = new CflDto(data.AlbumID, data.userId, EnumObjectTypes.albums.getValue(),
				globApp.getTicket().toString(), data.isLiked, null,null,
				data.LikeCount, data.ShareCount, data.CommentCount, data.AlbumID);
		cfl_data.typeOfPost = 20;
		cflw.setSolApp(globApp);
		cflw.setWgtData(cfl_data);
		cflw.setBtnLikeCountWid(data.LikeCount,true);
		cflw.setBtnLikeWidState(data.isLiked,true);
		cflw.setBtnShareCounterWid(data.ShareCount, true);
		cflw.setBtnShareWid_Visibility(true);
		cflw.setBtnCommentWid_Visibility(true);
		cflw.setBtnCommentCountWid(data.CommentCount,true);
		// AlbumComment is cleared once comments are opened, so later calls, such as the one after
		// each refresh, do not open them again.
		if(data.AlbumComment==true)
		{
			data.AlbumComment = false;
			cflw.callCommentClick();
		}
		// A new callback set is registered on each call; each callback edits DataToSave first and
		// then repaints its button.
		cflw.setCallBacks(new iCFLCallback() {
			@Override
			public void doLike() {
				// Toggles the like: with LikeCount 5 and isLiked true, the count becomes 4 and
				// isLiked false; tapping again gives 5 and true.
				if (data.isLiked)
				{
					data.LikeCount--;
				}
				else
				{
					data.LikeCount++;
				}
				data.isLiked = !data.isLiked;
				cflw.setBtnLikeWidState(data.isLiked,true);
				cflw.setBtnLikeCountWid(data.LikeCount, true);
			}

			@Override
			public void doShare(int shares) {
				// shares is added as a delta to the stored count, not used as the new total.
				data.ShareCount+=shares;
				cflw.setBtnShareCounterWid(data.ShareCount, true);
			}

			@Override
			public void doComment(int comments) {
				// comments is likewise a delta; for example, CommentCount 2 with comments 1 shows
				// 3.
				data.CommentCount+= comments;
				cflw.setBtnCommentCountWid(data.CommentCount, true);
			}

		});
	}

	/**
	 * A plain method of this fragment, called from onCreateView; it returns the data field itself.
	 */
	public Object onRetainNonConfigurationInstance() {
		return data;
	}
}
