/*
 * Feeds a RecyclerView of album thumbnails from an internal list and opens a slideshow dialog when
 * one is tapped. Pages are appended with addAll, which first drops a trailing null entry used as a
 * bottom loading marker. clear and delete shrink the list and send matching change notifications.
 * Each bind loads the image with Glide and shows a video overlay for video or broadcast items. A
 * tap hands the whole list, serialized with Gson, to AlbumPhotoViewerFragment.
 */
package com.melrerio.adapters;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.activities.AlbumViewerActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.fragments.AlbumPhotoViewerFragment;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.elrelix.models.AlbumPicture;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlbumViewerAdapter extends RecyclerView.Adapter<AlbumViewerAdapter.MyViewHolder> {

    private MelrerioApplication globApp = null;

    /**
     * Backing list for every adapter position; a null at the end is treated as the loading marker
     * that removeBottomProgressBar strips.
     */
    private ArrayList<AlbumPicture> albumPictures = new ArrayList<AlbumPicture>();
    private AlbumViewerActivity mContext;
    /**
     * Holds the item from the most recent onBindViewHolder call and is overwritten on every bind.
     */
    public AlbumPicture photo;
    public ImageLoader mImageLoader;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView thumbnailVideo;
        public TextView txtPhoto;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            thumbnailVideo = (ImageView) view.findViewById(R.id.thumbnailVideo);
            txtPhoto = (TextView) view.findViewById(R.id.txtPhoto);
        }
    }

    public AlbumViewerAdapter(AlbumViewerActivity context) {
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_thumbnail, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        photo = albumPictures.get(position);

        // Items with a non-empty VideoUrl load PhotoUrl directly, and all others go through
        // Helper.getPicture. thumbnail(0.5f) shows a half-resolution version first, and
        // DiskCacheStrategy.ALL caches both the source and the resized image.
        Glide.with(mContext).load(photo.VideoUrl != null && photo.VideoUrl.length() > 0 ? photo.PhotoUrl : Helper.getPicture(6, photo.PhotoUrl, 5))
                .thumbnail(0.5f)
                .crossFade()
                .placeholder(R.drawable.noimagephoto)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.thumbnail);

        // A non-null BroadcastInfoJson alone decides the overlay, so an empty string hides it even
        // when VideoUrl is set. VideoUrl is consulted only when BroadcastInfoJson is null.
        if(photo.BroadcastInfoJson != null) {
            holder.thumbnailVideo.setVisibility((photo.BroadcastInfoJson != null && photo.BroadcastInfoJson.length() > 0) ? View.VISIBLE : View.GONE);
        } else {
            holder.thumbnailVideo.setVisibility(photo.VideoUrl != null && photo.VideoUrl.length() > 0 ? View.VISIBLE : View.GONE);
        }

        if(photo.Description != null && !photo.Description.isEmpty()){
            holder.txtPhoto.setText(Html.fromHtml(parseShareReferences(photo.Description)));
            holder.txtPhoto.setVisibility(View.GONE);
        }else {
            holder.txtPhoto.setVisibility(View.GONE);
        }

        // open the slideshow at the tapped photo
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The slideshow gets the whole list rather than just the tapped picture,
                // re-serialized on each tap, together with the tapped index to start from.
                Bundle b = new Bundle();
                b.putBoolean("hasData", true);
                b.putBoolean("album", true);
                b.putInt("position", position);
                Gson gson = new Gson();
                String json = gson.toJson(albumPictures);
                b.putString("images", json);

                FragmentTransaction ft = mContext.getSupportFragmentManager()
                        .beginTransaction();
                AlbumPhotoViewerFragment newFragment = AlbumPhotoViewerFragment
                        .newInstance();
                newFragment.setArguments(b);
                // DialogFragment.show commits the transaction itself, so no separate commit is
                // needed.
                newFragment.show(ft, "slideshow");
            }
        });
    }

    public void addAll(List<AlbumPicture> album){
        removeBottomProgressBar();
        // previousSize is read after the marker is removed, so the inserted range starts at the
        // right index. For example, 9 pictures plus a trailing null, then 5 new ones, notifies
        // positions 9 through 13.
        int previousSize = albumPictures.size();
        albumPictures.addAll(album);
        notifyItemRangeInserted(previousSize, album.size());
    }


    /**
     * Returns the live backing list, so changes made through it bypass the adapter's
     * notifications.
     */
    public List<AlbumPicture> getAlbumPictures() {
        return albumPictures;
    }

    public void clear(){
        albumPictures.clear();
        this.notifyDataSetChanged();
    }

    public void delete(int position){
        // Throws IndexOutOfBoundsException for a position outside 0 to size-1; notifyItemRemoved
        // lets the RecyclerView update just that row.
        albumPictures.remove(position);
        this.notifyItemRemoved(position);
    }

    private void removeBottomProgressBar(){
        // Only a null in the last slot is removed; an empty list, or a null anywhere else, leaves
        // the list unchanged.
        if(albumPictures.size() > 0){
            int lastPosition = albumPictures.size() - 1;
            AlbumPicture lastPicture = this.albumPictures.get(lastPosition);
            if (lastPicture == null) {
                this.albumPictures.remove(lastPosition);
                this.notifyItemRemoved(lastPosition);
            }
        }
    }

    @Override
    public int getItemCount() {
        return albumPictures.size();
    }

    private String parseShareReferences(String text){
        StringBuffer sbParsedText = new StringBuffer();
        // Matches mentions shaped as @[[id][name]]. The id is eight lowercase letters or digits,
        // then three hyphen-led groups of four, then one of twelve, and the name holds no closing
        // bracket.
        Pattern tmpPattern = Pattern.compile("@\\[\\[[a-z0-9]{8}(?:-[a-z0-9]{4}){3}-[a-z0-9]{12}\\]\\[[^\\]]*\\]\\]");
        Matcher m = tmpPattern.matcher(text);

        while (m.find())
        {
            // Removing every bracket turns "@[[id][@Ann]]" into "@id@Ann", so index 2 of the split
            // is "Ann" and the reference shows as "@Ann". The name part must hold an '@'. Without
            // one the split has only two parts and the reference stays in the text as written.
            String key = m.group(0).replaceAll("[\\]\\[]", "");
            String[] keyParts = key.split("@");
            String refName = keyParts.length > 2 ? '@' + keyParts[2] : m.group(0);
            // refName is quoted, so a '$' or '\' in a name stays literal text.
            m.appendReplacement(sbParsedText, Matcher.quoteReplacement(refName));
        }
        // Copies the text after the last match, so text with no mentions comes back unchanged.
        m.appendTail(sbParsedText);
        return sbParsedText.toString();
    }


    public void setSolApp(MelrerioApplication sapp){
        globApp = sapp;
    }
}
