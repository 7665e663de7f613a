/*
 * Pages through a set of photos and videos inside GalleryActivity, one inflated layout per
 * ViewPager page. When built with photo ids, each page loads its picture through the shared
 * ImageLoader and fetches photo details with LoadData "GetPhotoData". The details are cached in
 * the static _pictures array by position, so a page that is created again reuses them.
 * setPhotoInfo then fills the description, turning its links into in-app spans, and wires the
 * like, share and comment widget. Pages with a non-empty video path show a play overlay, and a tap
 * starts PlayerActivity. MyImageLoadingListener records load success in a field shared by every
 * page and adds the long-click menu once a bitmap arrives.
 */
package com.melrerio.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melrerio.activities.GalleryActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.melrerio.utils.GalleryAdapterOnLongClickListener;
import com.melrerio.utils.Helper;
import com.melrerio.utils.iCFLCallback;
import com.melrerio.widgets.CflWidget_WhiteButton;
import com.melrerio.widgets.TouchImageView;
import com.elrelix.exoplayer.PlayerActivity;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;
import com.elrelix.models.MediaPhotosTag;
import com.elrelix.models.PhotoPopUp;
import com.elrelix.models.SuggestionResultSearchOfFriends;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import retrofit.client.Response;

public class GalleryAdapter extends PagerAdapter implements View.OnClickListener {
    private static ArrayList<MediaPhotosTag> editOrglistTagsItems;
    private static ArrayList<SuggestionResultSearchOfFriends> listTagsItems;
    /**
     * Static, and read again from the application on each hasData page, so it holds the value seen
     * by the most recently built page.
     */
    private static String ticket;
    // Declare Variables
    private GalleryActivity _activity;
    /**
     * Static cache of fetched photo details keyed by page position. The constructors that take
     * photo ids replace it, and the images-only constructor leaves it as it was. The PhotoPopUp
     * objects stored here are the same instances that the widget callbacks change.
     */
    public static SparseArray<PhotoPopUp> _pictures;
    /**
     * Set by onLoadingComplete to the last path segment of the loaded URI, without its extension.
     */
    String name;
    /**
     * Written by every MyImageLoadingListener on every page, so it reflects whichever load
     * finished last, not the load for a given page.
     */
    private boolean success = false;
    private boolean isVideo;
    private LayoutInflater inflater;
    /**
     * The image view of the most recently instantiated page, which ViewPager may create ahead of
     * the visible one; showGalleryMenu acts on it.
     */
    private TouchImageView imgGallery;
    /**
     * Parallel lists indexed by page position. getCount uses only _imagePaths, so when hasData is
     * true the other two must be at least as long.
     */
    private ArrayList<String> _imagePaths, _imageGuids, _videoPaths;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    /**
     * hasData is true only for the constructors that take photo ids and video paths. isComment is
     * a one-shot request to open the comments of the page that is current when its details arrive.
     */
    private boolean hasData, isComment = false;
    private String isReplyNotification = "";
    private String IdObject = "";
    private ImageView videoPlay;

    /**
     * Single-page variant: each argument becomes a one-element list. The context must be a
     * GalleryActivity, or the cast throws ClassCastException.
     */
    public GalleryAdapter(Context context, String images, String idPhotos, String videos, boolean isComments,
                          String isreply, String idObject) {
        this._activity = (GalleryActivity) context;
        this._imagePaths = new ArrayList<String>();
        _imagePaths.add(images);

        this._imageGuids = new ArrayList<String>();
        _imageGuids.add(idPhotos);

        this._videoPaths = new ArrayList<String>();
        _videoPaths.add(videos);

        mImageLoader = ImageLoader.getInstance();

        _pictures = new SparseArray<PhotoPopUp>();

        // A failed load shows noimagelarge. Images are cached in memory and on disk, and the view
        // is cleared before loading so a reused view never shows the previous bitmap.
        options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.noimagelarge).cacheInMemory(true)
                .cacheOnDisk(true).resetViewBeforeLoading(true).build();
        hasData = true;
        this.isComment = isComments;
        isReplyNotification = isreply;
        IdObject = idObject;
    }

    /**
     * Images only: no ids or video paths exist, so instantiateItem takes the plain display branch
     * and hides the like, share and comment widget.
     */
    public GalleryAdapter(Context context, String[] images) {
        this._activity = (GalleryActivity) context;
        this._imagePaths = new ArrayList<String>();
        for (String img : images) {
            this._imagePaths.add(img);
        }

        mImageLoader = ImageLoader.getInstance();

        options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.noimagelarge).cacheInMemory(true)
                .cacheOnDisk(true).resetViewBeforeLoading(true).build();
        hasData = false;

    }

    /**
     * The three arrays are read by the same position. If idPhotos or videos is shorter than
     * images, instantiateItem throws IndexOutOfBoundsException for the extra pages.
     */
    public GalleryAdapter(Context context, String[] images, String[] idPhotos, String[] videos, boolean isComments,
                          String isreply, String idObject) {
        this._activity = (GalleryActivity) context;
        this._imagePaths = new ArrayList<String>();
        for (String img : images) {
            this._imagePaths.add(img);
        }

        this._imageGuids = new ArrayList<String>();
        for (String guid : idPhotos) {
            _imageGuids.add(guid);
        }
        this._videoPaths = new ArrayList<String>();
        for (String vid : videos) {
            _videoPaths.add(vid);
        }

        mImageLoader = ImageLoader.getInstance();

        _pictures = new SparseArray<PhotoPopUp>();

        options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.noimagelarge).cacheInMemory(true)
                .cacheOnDisk(true).resetViewBeforeLoading(true).build();
        hasData = true;
        this.isComment = isComments;
        isReplyNotification = isreply;
        IdObject = idObject;
    }

    @Override
    public int getCount() {
        return _imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast assumes that the root of listitem_gallery, which instantiateItem returns as the
        // page key, is a LinearLayout.
        return view == ((LinearLayout) object);
    }

    /**
     * Must run after at least one page exists, since imgGallery is null until then. The long press
     * has an effect only once a load has completed and attached its listener.
     */
    public void showGalleryMenu() {
        imgGallery.performLongClick();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View viewLayout = inflater.inflate(R.layout.listitem_gallery, container,
                false);
        // Marks whether this page was the pager's current item when it was built. setPhotoInfo
        // opens comments only on a page tagged true. For example, if the pager opens on position
        // 2, page 2 is tagged true and its neighbours 1 and 3 are tagged false.
        viewLayout.setTag(position == ((ViewPager) container).getCurrentItem());
        // This local shadows the field, so callbacks keep this page's view. The field is updated
        // only at the end.
        final TouchImageView imgGallery = (TouchImageView) viewLayout
                .findViewById(R.id.imgGallery);
        // Set Media Specific overlay drawable
        videoPlay = (ImageView) viewLayout.findViewById(R.id.imgLinkVideo);

        if (hasData) {
            // A non-empty video path makes the page a video. The view's tag holds the URL that
            // onClick plays.
            if (_videoPaths.get(position) != null && _videoPaths.get(position).length() > 0) {
                isVideo = true;
                videoPlay.setVisibility(View.VISIBLE);
                imgGallery.setTag(_videoPaths.get(position));
                imgGallery.setClickable(true);
                imgGallery.setOnClickListener(this);

                // Fixing both zoom limits at 1 turns pinch zoom off on video pages.
                imgGallery.setMaxZoom(1);
                imgGallery.setMinZoom(1);
                if (_imagePaths.get(position) != null) {
                    mImageLoader.displayImage(_imagePaths.get(position), imgGallery, options,
                            new MyImageLoadingListener(imgGallery, _activity));
                }
            } else {
                isVideo = false;
                videoPlay.setVisibility(View.GONE);

                imgGallery.setClickable(false);
                imgGallery.setEnabled(true);
                if (_imagePaths.get(position) != null) {
                    // Photo pages load through Helper.getPicture(6, path, 5), while video
                    // thumbnails load their raw path.
                    mImageLoader.displayImage(Helper.getPicture(6, _imagePaths.get(position), 5), imgGallery, options,
                            new MyImageLoadingListener(imgGallery, _activity));
                }
            }
            ticket = ((MelrerioApplication) _activity
                    .getApplication()).getTicket();

            // Request parameters for GetPhotoData: the photo guid for this position and the
            // session ticket, kept in insertion order.
            Map<String, String> ops = new LinkedHashMap<>();
            ops.put("idPhotos", _imageGuids.get(position));
            ops.put("ticket", ticket);

            final CflWidget_WhiteButton cflGallery = (CflWidget_WhiteButton) viewLayout.findViewById(R.id.cflGallery);
            // Kept hidden with like off until setPhotoInfo has real counts and makes it visible.
            cflGallery.setVisibility(View.INVISIBLE);
            cflGallery.setBtnLikeWidState(false, true);
            cflGallery.setBtnShareWid_Visibility(true);
            cflGallery.setBtnCommentWid_Visibility(true);

            // Cached details skip the network call. With no image path, the picture is drawn from
            // the cached PhotoUrl instead.
            if (_pictures.get(position) != null) {
                if (_imagePaths.get(position) == null) {
                    mImageLoader.displayImage(Helper.getPicture(6, _pictures.get(position).PhotoUrl, 5), imgGallery, options,
                            new MyImageLoadingListener(imgGallery, _activity));

                }
                setPhotoInfo(viewLayout, _pictures.get(position), cflGallery, ticket);
            } else {
                // Asynchronous fetch. The callback runs later, possibly after ViewPager has
                // destroyed this page, and still stores the result in the static cache.
                new LoadData<PhotoPopUp>(ops)
                        .execute("GetPhotoData", PhotoPopUp.class, new DataLoadedCallback<PhotoPopUp>() {

                            @Override
                            public void onDataLoaded(PhotoPopUp Photo,
                                                     Response response) {

                                _pictures.put(position, Photo);
                                // Redraws when this page has no image path or the last finished
                                // load did not succeed. If the
                                // server returns both a video and a photo URL, the tag is switched
                                // to that video URL.
                                if (!success || _imagePaths.get(position) == null) {
                                    if (!TextUtils.isEmpty(Photo.VideoUrl) && !TextUtils.isEmpty(Photo.PhotoUrl)) {
                                        mImageLoader.displayImage(Photo.PhotoUrl, imgGallery, options,
                                                new MyImageLoadingListener(imgGallery, _activity));
                                        imgGallery.setTag(Photo.VideoUrl);
                                    } else if (_pictures != null && _pictures.get(position) != null
                                            && _pictures.get(position).PhotoUrl != null) {
                                        mImageLoader.displayImage(Helper.getPicture(6, _pictures.get(position).PhotoUrl, 5), imgGallery, options,
                                                new MyImageLoadingListener(imgGallery, _activity));
                                    } else {
                                        // With no usable photo URL, the page shows the placeholder
                                        // defined by display options 77, and the widget is hidden
                                        // here.
                                        mImageLoader.displayImage("", imgGallery,
                                                Helper.getDisplayImageOptions(77));

                                        cflGallery.setVisibility(View.GONE);
                                    }
                                }

                                // Runs whether or not the image was redrawn, so the description
                                // and counts always follow the fetched data.
                                setPhotoInfo(viewLayout, Photo, cflGallery, ticket);

                            }

                        }, _activity);

            }

        } else if (_imagePaths.get(position) != null) {
            // Images-only mode: the raw path is shown as given and the widget has no data to show.
            mImageLoader.displayImage(_imagePaths.get(position), imgGallery, options,
                    new MyImageLoadingListener(imgGallery, _activity));
            viewLayout.findViewById(R.id.cflGallery).setVisibility(View.GONE);
        } else {
            // With no path the page is still added, with an empty image, after the toast.
            Toast.makeText(_activity, "Can not open photo right now!", Toast.LENGTH_SHORT).show();
        }

        this.imgGallery = imgGallery;
        ((ViewPager) container).addView(viewLayout);
        // The returned view is the key object later passed to isViewFromObject and destroyItem.
        return viewLayout;
    }

    /**
     * Shared by the cached path and the fetch callback. A null photo hides the description and
     * leaves the widget as it was.
     */
    public void setPhotoInfo(View viewLayout, final PhotoPopUp photo, final CflWidget_WhiteButton cflGallery, String ticket) {
        TextView txtGallery = (TextView) viewLayout.findViewById(R.id.txtGallery);

        if (photo != null && photo.Description != null &&
                !photo.Description.isEmpty()) {
            // Helper.parseString builds HTML from the description and its reference tags; false
            // keeps the links in the default text color.
            setTextViewHTML(txtGallery, Helper.parseString(photo.Description, true, true, true, photo.ReferenceTagsList), false);

            txtGallery.setVisibility(View.VISIBLE);
        } else {
            txtGallery.setVisibility(View.GONE);
        }

        if (photo != null) {
            CflDto cflData = new CflDto(photo.IdPhotos,
                    null,
                    EnumObjectTypes.photos.getValue(),
                    ticket,
                    photo.LikeState,
                    null,
                    null,
                    photo.LikeCount,
                    photo.ShareCount,
                    photo.CountComments, photo.IdPhotos);

            // 4 = video post, 3 = photo post
            cflData.typeOfPost = (viewLayout.findViewById(R.id.imgLinkVideo).getVisibility() == View.VISIBLE) ? 4 : 3;

            // The widget is filled from the photo's own counts and state before it becomes
            // visible.
            cflGallery.setSolApp((MelrerioApplication) _activity.getApplication());
            cflGallery.setWgtData(cflData);
            cflGallery.setBtnLikeCountWid(photo.LikeCount, true);
            cflGallery.setBtnLikeWidState(photo.LikeState, true);
            cflGallery.setBtnShareWid_Visibility(true);
            cflGallery.setBtnShareCounterWid(photo.ShareCount, true);
            cflGallery.setBtnCommentWid_Visibility(true);
            cflGallery.setBtnCommentCountWid(photo.CountComments, true);
            // The callbacks change the PhotoPopUp held in _pictures, so updated counts survive the
            // page being destroyed and built again.
            cflGallery.setCallBacks(new iCFLCallback() {

                @Override
                public void doLike() {
                    // Toggles the like. For example, a liked photo with 10 likes becomes unliked
                    // with 9, and a second tap restores 10 and liked.
                    if (photo.LikeState)
                        photo.LikeCount--;
                    else
                        photo.LikeCount++;
                    photo.LikeState = !photo.LikeState;

                    cflGallery.setBtnLikeCountWid(photo.LikeCount, true);
                    cflGallery.setBtnLikeWidState(photo.LikeState, true);
                }

                @Override
                public void doShare(int shares) {
                    // shares is a delta added to the stored count, not a new total.
                    photo.ShareCount += shares;
                    cflGallery.setBtnShareCounterWid(photo.ShareCount, true);

                }

                @Override
                public void doComment(int comments) {
                    photo.CountComments += comments;
                    cflGallery.setBtnCommentCountWid(photo.CountComments, true);
                }
            });

            cflGallery.setVisibility(View.VISIBLE);
            // Only the page that was current when built opens comments. The flag is cleared first,
            // so later pages never open them again.
            if (isComment && Boolean.TRUE.equals(viewLayout.getTag())) {
                isComment = false;
                cflGallery.callCommentClick(isReplyNotification, IdObject);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }

    /**
     * Bound to a single page's image view, so each load acts on the view it was started for.
     */
    public class MyImageLoadingListener implements ImageLoadingListener {
        private TouchImageView imgGallery;
        private ActionBarActivity activity;

        public MyImageLoadingListener(TouchImageView imgGalle, ActionBarActivity act) {
            imgGallery = imgGalle;
            activity = act;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // A failed or cancelled load clears success, which the fetch callback reads to decide
            // whether to redraw.
            success = false;

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            // Derives the name from the URI. For example, "media/photos/beach.large.jpg" gives
            // "beach.large.jpg", and cutting at the first dot gives "beach".
            String[] link = imageUri.split("/");
            name = link[link.length - 1];
            // strip the file extension, if there is one
            int dot = name.indexOf(".");
            if (dot >= 0)
                name = name.substring(0, dot);

            // The long-click menu is wired only after a bitmap exists, and it receives that
            // bitmap, the name and the URI.
            imgGallery.setLongClickable(true);
            imgGallery.setOnLongClickListener(new GalleryAdapterOnLongClickListener(loadedImage, name, imageUri, activity));

            success = true;
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            success = false;

        }

    }

    protected void setTextViewHTML(TextView text, String html, boolean setColor) {
        // If parsing yields empty text, the raw string is used instead, so the view is not left
        // blank.
        CharSequence sequence = Html.fromHtml(html);
        if (TextUtils.isEmpty(sequence))
            sequence = html;

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // Replaces each URLSpan with a MelrerioClickableSpan so taps go through the in-app
        // handler. Nothing is opened through the URL directly.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span, setColor);
        }
        text.setText(strBuilder);
        // LinkMovementMethod is required for the ClickableSpan onClick to fire on tap.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Copies the span's start, end and flags, so the replacement covers exactly the same text and
     * behaves the same at its edges.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span, boolean setColor) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new MelrerioClickableSpan(span.getURL(), setColor);
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Handles in-app link URLs shaped as an action name followed by "/"-separated segments.
     */
    private class MelrerioClickableSpan extends ClickableSpan {

        private String url;
        private boolean setColor;

        public MelrerioClickableSpan(String url, boolean setColor) {
            super();
            this.url = url;
            this.setColor = setColor;
        }

        @Override
        @SuppressLint("DefaultLocale")
        public void onClick(View tv) {
            String[] info;
            // The action name is everything before the first "/". A url with no "/" is taken
            // whole and matches no action.
            switch (url.indexOf("/") >= 0 ? url.substring(0, url.indexOf("/")) : url) {
                case "openlink":
                    // open link
                    break;
                // The -1 limit keeps trailing empty segments, and at least five parts are
                // required. For example, "openshareowner/<uuid>/7/a/b" calls
                // finishGalleryNavigate(7, the lower-cased uuid, "b", "a"). Fewer parts throw
                // ArrayIndexOutOfBoundsException, and a non-numeric third part throws
                // NumberFormatException.
                case "openshareowner":
                    // open friend profile
                    info = url.split("/", -1);
                    _activity.finishGalleryNavigate(Integer.parseInt(info[2]), UUID.fromString(info[1].toLowerCase()),
                            info[4], info[3]);

                    break;
                case "opencheckinlocation":
                    // open user location
                    break;
                case "opencheckinpeople":
                    break;
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Links are never underlined and are colored light blue only when setColor is true.
            ds.setUnderlineText(false);
            if (setColor)
                ds.setColor(_activity.getResources().getColor(R.color.light_blue));
        }

    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        Intent mpdIntent = new Intent(_activity, PlayerActivity.class)
                .setData(Uri.parse(tag))
                .putExtra("content_id", "")
                .putExtra("content_type", 3)
                .putExtra("provider", "");
        _activity.startActivity(mpdIntent);

    }

}
