/*
 * Shows album pictures and videos as list rows with a thumbnail, an optional description, a play
 * marker for videos and a like/comment/share widget. setSolApp must be called before the first
 * getView, because each bind reads the ticket from the stored application object. Widget callbacks
 * update the bound AlbumPicture's counters and like state in place and then redraw the list, so
 * the counts on screen come from the model. In descriptions, mention tokens are reduced to "@name"
 * before the text is rendered as HTML.
 */
package com.melrerio.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.melrerio.utils.iCFLCallback;
import com.melrerio.widgets.CflWidget;
import com.elrelix.models.AlbumPicture;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhotosListAdapter extends ArrayAdapter<AlbumPicture> {
    /**
     * Stays null until setSolApp is called; getView dereferences it.
     */
    private MelrerioApplication globApp = null;
    public PhotosListAdapter(Context context) {
        super(context, R.layout.listitem_photos, new ArrayList<AlbumPicture>());
    }

    public ImageLoader mImageLoader = ImageLoader.getInstance();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder controls;
        final AlbumPicture photo = getItem(position);

        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_photos, parent, false);
            controls = new ViewHolder();
            controls.imgPhoto = (ImageView) view.findViewById(R.id.imgPhoto);
            controls.txtPhoto = (TextView) view.findViewById(R.id.txtPhoto);
            controls.cflPhoto = (CflWidget) view.findViewById(R.id.cflPhoto);
            controls.imgPlayVideo = (ImageView) view.findViewById(R.id.imgPlayVideo);

            view.setTag(controls);
        } else {
            controls = (ViewHolder) view.getTag();
        }

        // A non-empty VideoUrl means PhotoUrl is used as given; otherwise it is passed through
        // Helper.getPicture first. The same test also decides the play marker and typeOfPost
        // below.
        mImageLoader.displayImage(photo.VideoUrl != null && photo.VideoUrl.length() > 0 ? photo.PhotoUrl : Helper.getPicture(6, photo.PhotoUrl, 5), controls.imgPhoto, Helper.getDisplayImageOptions(77));
        controls.imgPlayVideo.setVisibility(photo.VideoUrl != null && photo.VideoUrl.length() > 0 ? View.VISIBLE : View.GONE);
        // Hidden when the description is null or empty, so a recycled row does not show the
        // previous item's text.
        if(photo.Description != null && !photo.Description.isEmpty()){
            controls.txtPhoto.setText(Html.fromHtml(parseShareReferences(photo.Description)));
            controls.txtPhoto.setVisibility(View.VISIBLE);
        }else{
            controls.txtPhoto.setVisibility(View.GONE);
        }

        CflDto cflData = new CflDto(photo.IdPhotos, photo.IdUser, EnumObjectTypes.photos.getValue(), globApp.getTicket().toString(), photo.LikeState, null, null, photo.LikeCount, photo.ShareCount, photo.CommentCount, photo.IdPhotos);

        // Photos get 3 and videos get 4, using the same non-empty VideoUrl test as the thumbnail.
        cflData.typeOfPost = 3;
        if (photo.VideoUrl != null && photo.VideoUrl.length() > 0) {
            cflData.typeOfPost = 4;
        }

        controls.cflPhoto.setSolApp(globApp);
        controls.cflPhoto.setWgtData(cflData);
        controls.cflPhoto.setBtnLikeCountWid(photo.LikeCount, true);
        controls.cflPhoto.setBtnLikeWidState(photo.LikeState, true);
        controls.cflPhoto.setBtnShareWid_Visibility(true);
        controls.cflPhoto.setBtnShareCounterWid(photo.ShareCount, true);
        controls.cflPhoto.setBtnCommentWid_Visibility(true);
        controls.cflPhoto.setBtnCommentCountWid(photo.CommentCount, true);

        // The callbacks capture this position's photo and are set again on each bind, so they
        // point at the item the row now shows.
        controls.cflPhoto.setCallBacks(new iCFLCallback() {
            @Override
            public void doLike() {
                // The count is adjusted from the old state before the state is flipped: liked with
                // 5 likes becomes unliked with 4, and unliked with 5 becomes liked with 6.
                photo.LikeCount += photo.LikeState ? -1 : 1;
                photo.LikeState = !photo.LikeState;
                PhotosListAdapter.this.notifyDataSetChanged();

            }

            @Override
            public void doShare(int shareCount) {
                // The widget reports a delta, which is added to the stored count before the rows
                // are redrawn.
                photo.ShareCount += shareCount;
                PhotosListAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void doComment(int commentCount) {
                photo.CommentCount += commentCount;
                PhotosListAdapter.this.notifyDataSetChanged();
            }
        });

        return view;
    }

    // Replaces mention tokens of the form @[[uuid][@name]] with "@name"
    private String parseShareReferences(String share){
        StringBuffer parsedShare = new StringBuffer();
        // Ids must be lowercase letters or digits in 8-4-4-4-12 groups; a token whose id has
        // uppercase characters does not match and is left as written.
        Pattern pattern = Pattern.compile("@\\[\\[[a-z0-9]{8}(?:-[a-z0-9]{4}){3}-[a-z0-9]{12}\\]\\[[^\\]]*\\]\\]");
        Matcher matcher = pattern.matcher(share);

        while (matcher.find()) {
            String matchedString = matcher.group(0).replaceAll("[\\]\\[]", "");
            // With brackets removed, "@[[id][@name]]" becomes "@id@name". Splitting gives "", "id"
            // and "name", and index 2 keeps "name". The bracketed part must start with "@", or the
            // split has only two pieces and the token stays as written.
            String[] pieces = matchedString.split("@");
            matchedString = pieces.length > 2 ? "@" + pieces[2] : matcher.group(0);
            // quoteReplacement keeps a "$" or "\" in a name from being read as a group reference.
            matcher.appendReplacement(parsedShare, Matcher.quoteReplacement(matchedString));
        }
        // Copies the text after the last match; with no matches, the whole input comes back
        // unchanged.
        matcher.appendTail(parsedShare);

        return parsedShare.toString();
    }

    private class ViewHolder {
        public ImageView imgPhoto;
        public CflWidget cflPhoto;
        public TextView txtPhoto;
        public ImageView imgPlayVideo;
    }

    public void setSolApp(MelrerioApplication melrerioApplication) {
        globApp = melrerioApplication;
    }
}
