/*
 * Binds album entries to list rows showing a cover image, the title parsed as HTML and a bold
 * photo count. ListView recycles rows: each newly inflated row caches its child views in a
 * ViewHolder stored as the view tag, and getView reuses that holder when a convertView is passed
 * in. Covers load asynchronously through the shared Universal Image Loader singleton.
 */
package com.melrerio.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.elrelix.models.AlbumListItem;

import java.util.ArrayList;

public class AlbumListAdapter extends ArrayAdapter<AlbumListItem> {
	
	private MelrerioApplication globApp = null;
	public ImageLoader mImageLoader = ImageLoader.getInstance();
	

	public AlbumListAdapter(Context context) {
		// Starts with an empty backing list, so items arrive through ArrayAdapter's add methods;
		// the same layout id is inflated in getView.
		super(context, R.layout.listitem_album, new ArrayList<AlbumListItem>());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final AlbumListItem albumItem = getItem(position);

		if (view == null) {

			LayoutInflater inflater = LayoutInflater.from(getContext());
			view = inflater.inflate(R.layout.listitem_album, parent, false);

			// Initialize holder data
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.imgAlbum = (ImageView) view.findViewById(R.id.imgAlbum);
			viewHolder.txtAlbum = (TextView) view.findViewById(R.id.txtAlbum);
			viewHolder.txtAlbumPhotos = (TextView) view.findViewById(R.id.txtAlbumPhotos);
			viewHolder.rlAlbum = (RelativeLayout) view.findViewById(R.id.rlAlbum);
			view.setTag(viewHolder);
		}

		// Retrieve the view holder
		ViewHolder holder = (ViewHolder) view.getTag();

		// With no PhotoUrl any pending load is cancelled and the image is cleared, so a recycled row shows no stale cover.
		if (albumItem.PhotoUrl != null) {
			String image_url;
			image_url = albumItem.PhotoUrl.toLowerCase().indexOf("https://") >= 0 ?
					albumItem.PhotoUrl:
					Helper.getPicture(6, albumItem.PhotoUrl, 5);
			
			mImageLoader.displayImage(image_url, holder.imgAlbum, Helper.getDisplayImageOptions(6));
		} else {
			mImageLoader.cancelDisplayTask(holder.imgAlbum);
			holder.imgAlbum.setImageDrawable(null);
		}
		// The title is parsed as HTML, so entities and tags in it render rather than showing
		// literally.
		holder.txtAlbum.setText(Html.fromHtml(albumItem.Title));

		// PhotosCount is concatenated into markup, so a count of 12 renders as a bold "12"
		// followed by " photos".
		holder.txtAlbumPhotos.setText(Html.fromHtml("<strong>"+albumItem.PhotosCount+"</strong> photos"));

		return view;
	}

	private class ViewHolder {
		public ImageView imgAlbum;
		public TextView txtAlbum;
		public TextView txtAlbumPhotos;
		public RelativeLayout rlAlbum;
	}
	
	public void setSolApp(MelrerioApplication sapp){
		globApp = sapp;
	}
}
