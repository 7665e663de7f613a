/*
 * Shows an album's pictures full screen in a swipeable pager inside a dialog fragment. For the
 * page on screen it also shows the like/share/comment widget, the description and the tag count,
 * and a settings menu can download, delete or tag the current picture. onCreateView reads the
 * start position and the picture list (a Gson JSON string) from the arguments, builds the pager
 * adapter and jumps to the chosen page. Each page instantiation loads its image and asynchronously
 * fetches the page's details, which are cached in the static _pictures by position. Static fields
 * let the static setlistTagged and invalidateTagNumber work on the last fragment built, so
 * onCreateView must have run first.
 */
package com.melrerio.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melrerio.activities.AlbumViewerActivity;
import com.melrerio.activities.TagingActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.services.DataLoadedCallback;
import com.melrerio.services.LoadData;
import com.melrerio.utils.GalleryAdapterDownloadPhotoTask;
import com.melrerio.utils.Helper;
import com.melrerio.utils.Notifications;
import com.melrerio.utils.iCFLCallback;
import com.melrerio.widgets.CflWidget_WhiteButton;
import com.melrerio.widgets.TouchImageView;
import com.elrelix.exoplayer.PlayerActivity;
import com.elrelix.models.AlbumPicture;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;
import com.elrelix.models.MediaPhotoTag;
import com.elrelix.models.MediaPhotosTag;
import com.elrelix.models.PhotoPopUp;
import com.elrelix.models.MelrerioTag;
import com.elrelix.models.SuggestionResultSearchOfFriends;
import com.elrelix.rest_api.services.RestAPIFactory;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AlbumPhotoViewerFragment extends DialogFragment {
    private String TAG = AlbumPhotoViewerFragment.class.getSimpleName();
    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    public TextView txtGallery;
    /**
     * Picture list shared by the pager, the menu actions and the static tag methods; it keeps its
     * previous value when the arguments carry no data.
     */
    private static ArrayList<AlbumPicture> images;
    /**
     * Ticket read from the application in onCreateView and passed to each REST and data call made
     * here.
     */
    private static String ticket;
    /**
     * Set by the adapter constructor from getContext() and used later for dialogs, toasts and
     * starting activities.
     */
    public static Context context;
    private int selectedPosition = 0;
    /**
     * Tags of the current picture converted for the tagging screen; rebuilt on each Tag click and
     * cleared after a successful tag update.
     */
    private static ArrayList<SuggestionResultSearchOfFriends> listTagsItems;
    /**
     * Request body built by setlistTagged, one entry per tagged friend.
     */
    private static ArrayList<MediaPhotosTag> editOrglistTagsItems;
    private ImageView ibSettings;
    /**
     * Details fetched per page, keyed by pager position rather than by photo id, so deletion has
     * to shift the entries; cleared each time the view is created.
     */
    public static SparseArray<PhotoPopUp> _pictures = new SparseArray<>();
    /**
     * Static so the static invalidateTagNumber can reach the label of the most recently created
     * view.
     */
    public static TextView tvUserTag;
    public CflWidget_WhiteButton cflWidget_whiteButton;
    public AlbumViewerActivity activity;
    private boolean isVideo;
    private ImageLoader mImageLoader;
    ListView list;
    String name;
    ScrollView scrollTags;
    LinearLayout scrollTagsLinear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NORMAL, theme = R.style.AppTheme_NoActionBar;
        this.setStyle(style, theme);
    }

    /**
     * Returns a fragment with no arguments; the caller must attach a bundle with "position",
     * "hasData" and "images", because onCreateView reads getArguments() without a null check.
     */
    public static AlbumPhotoViewerFragment newInstance() {
        return new AlbumPhotoViewerFragment();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Views and the application are looked up first because the adapter, the widget and the
        // listeners below all depend on them.
        final View v = inflater.inflate(R.layout.fragment_albumphotoviewer, container, false);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        ibSettings = (ImageButton) v.findViewById(R.id.ibSettings);
        txtGallery = (TextView) v.findViewById(R.id.txtGallery);
        tvUserTag = (TextView) v.findViewById(R.id.tvUserTag);

        activity = (AlbumViewerActivity) getActivity();

        // The ticket is stored statically so the static setlistTagged can send it too.
        ticket = ((MelrerioApplication) getActivity().getApplication()).getTicket();

        selectedPosition = getArguments().getInt("position");
        // The adapter constructor also sets the static context and the image loader, so it must
        // run before any click handler that uses context.
        myViewPagerAdapter = new MyViewPagerAdapter();
        cflWidget_whiteButton = (CflWidget_WhiteButton) v.findViewById(R.id.cflGallery);
        globApp = (MelrerioApplication) activity.getApplication();

        // Only when "hasData" is true is the "images" JSON parsed; otherwise the static list from
        // an earlier instance is reused.
        if (getArguments().getBoolean("hasData")) {
            Type type = new TypeToken<ArrayList<AlbumPicture>>() {
            }.getType();
            images = new Gson().fromJson(getArguments().getString("images"), type);
        }
        // Entries cached for another album would be keyed by the same positions, so the cache is
        // emptied before pages are instantiated.
        _pictures.clear();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        // Jumps without animation and fills the meta info for the start page directly.
        setCurrentItem(selectedPosition);

        ibSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The menu is a plain Dialog pinned to the top-right corner, 100 pixels below the
                // top of the screen.
                final Dialog dialog = new Dialog(context);

                Window window = dialog.getWindow();
                WindowManager.LayoutParams wpl = window.getAttributes();
                wpl.gravity = Gravity.TOP | Gravity.RIGHT;
                wpl.y = 100;
                window.setAttributes(wpl);

                // The no-title feature is requested before setContentView, as Dialog requires.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_photo_edit);
                dialog.show();
                TextView tvDownload = (TextView) dialog.findViewById(R.id.tvDownload);
                TextView tvDelete = (TextView) dialog.findViewById(R.id.tvDelete);
                TextView tvTag = (TextView) dialog.findViewById(R.id.tvTag);
                tvDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PhotoPopUp picture = _pictures.get(currentPos);
                        // Until the page's details arrive, the pager's own picture gives the url.
                        String photoUrl = picture != null ? picture.PhotoUrl : images.get(currentPos).PhotoUrl;
                        // The download name is everything before the first dot, so "abc.jpg" gives
                        // "abc" and a URL with dots earlier on is cut at the first one.
                        name = photoUrl.split("\\.")[0];
                        // The download task gets the picture address built by Helper.getPicture
                        // from the same photo URL that is used for display.
                        new GalleryAdapterDownloadPhotoTask(context, name).execute(Helper.getPicture(6, photoUrl, 5));
                        dialog.dismiss();
                    }
                });
                tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For a broadcast, the media server is first asked to remove the stored
                        // file: the file name is the text after the last '/' of BroadcastInfoJson.
                        if (images.get(currentPos).BroadcastInfoJson != null) {
                            final String fileName = images.get(currentPos).BroadcastInfoJson.substring(images.get(currentPos).BroadcastInfoJson.lastIndexOf("/") + 1);
                            String socketAddress = com.elrelix.utils.SharedPreferencesUtils.getApiEnvironment().getMediaServerEndpoint();
                            try {
                                // The socket sends a single "removeFilesFromServer" message once
                                // connected and then closes; on a connection error it only closes,
                                // and the REST delete below goes ahead either way.
                                final Socket socket = IO.socket(socketAddress);
                                socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                                    @Override
                                    public void call(Object... args) {
                                        JSONObject message = new JSONObject();
                                        try {
                                            message.put("file", fileName);
                                            socket.emit("removeFilesFromServer", message);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        socket.close();
                                    }
                                });
                                socket.on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                                    @Override
                                    public void call(Object... args) {
                                        socket.close();
                                    }
                                });
                                socket.connect();
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                        }

                        // The REST delete runs for every picture, broadcast or not; the pager and
                        // the activity change only when the server answers true.
                        RestAPIFactory.getRestService().DeletePhoto(images.get(currentPos).IdPhotos.toString(), ticket, "",
                                new Callback<Boolean>() {
                                    @Override
                                    public void success(Boolean deleted, Response response) {
                                        if (deleted) {
                                            // currentPos is copied first because it is overwritten
                                            // below when a new page is chosen.
                                            final int deletedPos = currentPos;
                                            myViewPagerAdapter.delete(deletedPos);
                                            // The activity's own list is updated at the same index
                                            // so both lists stay aligned.
                                            activity.deleteItem(deletedPos);
                                            if (myViewPagerAdapter.getCount() > 0) {
                                                // The next picture now sits at the deleted index;
                                                // deleting the last one moves to the new last index.
                                                currentPos = Math.min(deletedPos, myViewPagerAdapter.getCount() - 1);
                                                setCurrentItem(currentPos);
                                            } else {
                                                // With no pictures left the viewer closes through
                                                // the activity's back handling.
                                                getActivity().onBackPressed();
                                            }
                                            myViewPagerAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError retrofitError) {
                                        Toast.makeText(context, "Is not deleted", Toast.LENGTH_SHORT).show();
                                    }
                                });
                        dialog.dismiss();
                    }
                });
                tvTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts empty, so a page whose details have not arrived yet opens the
                        // tagging screen with no preselected tags.
                        listTagsItems = new ArrayList<>();
                        if (_pictures.get(currentPos) != null) {

                            // MediaPhotoTag items are read through the MelrerioTag type, so only
                            // fields declared there are copied.
                            List<MediaPhotoTag> pList = _pictures.get(currentPos).Tags;
                            if (pList != null) {
                                for (int i = 0; i < pList.size(); i++) {
                                    MelrerioTag item = pList.get(i);
                                    SuggestionResultSearchOfFriends orgtag = new SuggestionResultSearchOfFriends();
                                    orgtag.IdTagsTable = item.IdTagsTable;
                                    // Missing numeric ids become 0 rather than null.
                                    orgtag.IdUser = (item.IdUser != null ? item.IdUser : 0);
                                    orgtag.IdProduct = (item.IdProduct != null ? item.IdProduct : 0);
                                    orgtag.IdCompany = (item.IdCompany != null ? item.IdCompany : 0);
                                    orgtag.FullName = item.FullName;
                                    orgtag.FirstName = null;
                                    orgtag.VideoId = null;
                                    orgtag.Active = null;
                                    orgtag.Picture = item.Picture;
                                    orgtag.Selected = "true";
                                    orgtag.IdUserGuid = (item.IdUserGuid != null ? UUID.fromString(item.IdUserGuid) : null);
                                    orgtag.IdCompanyGuid = item.IdCompanyGuid;
                                    orgtag.IdProductGuid = item.IdProductGuid;
                                    // The id checks run in order, so a product guid wins over a
                                    // company guid, which wins over a user guid; with only a user
                                    // guid the id is that string.
                                    if (item.IdUserGuid != null) {
                                        orgtag.id = item.IdUserGuid;
                                    }
                                    if (item.IdCompanyGuid != null) {
                                        orgtag.id = item.IdCompanyGuid.toString();
                                    }
                                    if (item.IdProductGuid != null) {
                                        orgtag.id = item.IdProductGuid.toString();
                                    }
                                    orgtag.IdTable = 0;
                                    orgtag.IsReference = item.IsReference;
                                    orgtag.FriendlyUrl = null;
                                    orgtag.Selected = "true";
                                    orgtag.IsFollowing = 0;
                                    orgtag.ContactStatus = 0;
                                    orgtag.IsProductCreator = 0;
                                    orgtag.IsCompanyCreator = 0;

                                    listTagsItems.add(orgtag);

                                }
                            }
                        }

                        // The tagging screen gets the preselected tags, a caller code of 4 and the
                        // picture's position, which setlistTagged takes back as itemPosition.
                        Intent intent = new Intent(context, TagingActivity.class);
                        intent.putExtra("TagsItems", listTagsItems);
                        intent.putExtra("ActivityCallFrom", 4);
                        intent.putExtra("itemPosition", currentPos);
                        intent.putExtra("OnlyUsers", false);

                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                });
            }
        });

        return v;
    }

    /**
     * Writes the count into the label of the last created view; it runs on the calling thread, so
     * callers must be on the UI thread.
     */
    static public void invalidateTagNumber(int nr) {
        tvUserTag.setText(String.valueOf(nr));
    }

    /**
     * Sends the whole new tag list for the picture at itemPosition in one request; each entry
     * carries the user, product and company ids, the photo id and UpdateType 0.
     */
    static public void setlistTagged(ArrayList<SuggestionResultSearchOfFriends> taggedFriends, final int itemPosition) {
        editOrglistTagsItems = new ArrayList<>();
        for (int i = 0; i < taggedFriends.size(); i++) {
            SuggestionResultSearchOfFriends item = taggedFriends.get(i);

            MediaPhotosTag orgtag = new MediaPhotosTag();
            orgtag.IdUser = item.IdUser;
            orgtag.IdProduct = item.IdProduct;
            orgtag.IdCompany = item.IdCompany;
            orgtag.IdPhotos = images.get(itemPosition).IdPhotos;
            orgtag.UpdateType = 0;
            editOrglistTagsItems.add(orgtag);
        }
        // The photo id goes both inside each entry and as a separate argument of the call.
        RestAPIFactory.getRestService().InsertMediaPhotoTag(editOrglistTagsItems, ticket, images.get(itemPosition).IdPhotos,
                new Callback<List<MediaPhotoTag>>() {
                    @Override
                    public void success(List<MediaPhotoTag> mediaPhotoTags, Response response) {
                        // On success the cached details take the server's returned list and the
                        // label shows its size; when no details are cached for that position, only
                        // the toast appears.
                        if (_pictures.get(itemPosition) != null) {
                            listTagsItems.clear();
                            if (_pictures.get(itemPosition).Tags != null) {
                                _pictures.get(itemPosition).Tags.clear();
                            }
                            _pictures.get(itemPosition).Tags = mediaPhotoTags;
                            if (mediaPhotoTags != null) {
                                AlbumPhotoViewerFragment.invalidateTagNumber(mediaPhotoTags.size());
                            }
                        }
                        Toast.makeText(context, "Tag list successfully changed", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        Toast.makeText(context, "Failed to change the tag list. Please check your internet connection and try again.", Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void setCflWidget(final int position) {
        // The widget data holds the photo id, the photos object type, the ticket and the current
        // like state and counters of the picture at position.
        CflDto cflData = new CflDto(images.get(position).IdPhotos, null, EnumObjectTypes.photos.getValue(), ticket,
                images.get(position).LikeState, null, null, images.get(position).LikeCount,
                images.get(position).ShareCount, images.get(position).CommentCount, images.get(position).IdPhotos);
        // The post type follows the bound picture: a video or broadcast is 4, a photo is 3.
        boolean boundIsVideo = !TextUtils.isEmpty(images.get(position).VideoUrl) || !TextUtils.isEmpty(images.get(position).BroadcastInfoJson);
        // For example, a picture with only a PhotoUrl gets 3, and one with a VideoUrl gets 4.
        cflData.typeOfPost = boundIsVideo ? 4 : 3;
        cflWidget_whiteButton.setSolApp((MelrerioApplication) getActivity().getApplication());
        cflWidget_whiteButton.setWgtData(cflData);
        cflWidget_whiteButton.setBtnLikeWidState(images.get(position).LikeState, true);
        cflWidget_whiteButton.setActivity(getActivity());
        cflWidget_whiteButton.setBtnLikeCountWid(images.get(position).LikeCount, true);
        cflWidget_whiteButton.setBtnShareCounterWid(images.get(position).ShareCount, true);
        cflWidget_whiteButton.setBtnCommentCountWid(images.get(position).CommentCount, true);
        // The callbacks capture position, so each edit goes to the picture the widget was bound to
        // and the widget is refreshed from it.
        cflWidget_whiteButton.setCallBacks(new iCFLCallback() {
            @Override
            public void doLike() {
                // The count moves opposite to the old state before the state flips: liked with 5
                // becomes unliked with 4, unliked with 5 becomes liked with 6.
                if (images.get(position).LikeState) {
                    images.get(position).LikeCount--;
                } else {
                    images.get(position).LikeCount++;
                }
                images.get(position).LikeState = !images.get(position).LikeState;
                cflWidget_whiteButton.setBtnLikeCountWid(images.get(position).LikeCount, true);
                cflWidget_whiteButton.setBtnLikeWidState(images.get(position).LikeState, true);
            }

            @Override
            public void doShare(int nrOfShared) {
                // The share count grows by the number the widget reports.
                images.get(position).ShareCount += nrOfShared;
                cflWidget_whiteButton.setBtnShareCounterWid(images.get(currentPos).ShareCount, true);
            }

            @Override
            public void doComment(int nrOfComment) {
                images.get(position).CommentCount += nrOfComment;
                cflWidget_whiteButton.setBtnCommentCountWid(images.get(position).CommentCount, true);
            }
        });
        cflWidget_whiteButton.setVisibility(View.VISIBLE);
    }

    /**
     * Because displayMetaInfo is called directly, the widget and description are filled even when
     * the pager does not report a page change.
     */
    private void setCurrentItem(int position) {
        viewPager.setCurrentItem(position, false);
        displayMetaInfo(position);
    }

    //	page change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // The widget and description are refreshed before currentPos moves, and currentPos is
            // what the menu actions act on.
            displayMetaInfo(position);
            currentPos = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Rebinds the widget, then shows the description as plain text: the HTML is stripped and share
     * references are parsed, and a null description shows as empty text.
     */
    private void displayMetaInfo(int position) {
        setCflWidget(position);
        AlbumPicture img = images.get(position);
        txtGallery.setText((img.Description != null ? Notifications.parseShareReferences(Html.fromHtml(img.Description).toString()) : ""));
        // The tag count changes only when details for this page are cached and have a tag list, so
        // otherwise the label keeps the previous page's value.
        if (_pictures.get(position) != null && _pictures.get(position).Tags != null) {
            AlbumPhotoViewerFragment.invalidateTagNumber(_pictures.get(position).Tags.size());
        }
    }

    public class MyViewPagerAdapter extends PagerAdapter {

        private LayoutInflater layoutInflater;

        public MyViewPagerAdapter() {
            mImageLoader = ImageLoader.getInstance();
            context = getContext();
        }

        /**
         * Removes the picture and shifts cached details down one. With three pictures, deleting
         * index 1 leaves two; the loop then moves the entry at 2 to 1 and clears 2, since nothing
         * is cached at 3.
         */
        public void delete(int position) {
            images.remove(position);
            // Cached details above the removed position move down one so they stay keyed by position.
            for (int i = position; i <= images.size(); i++) {
                PhotoPopUp next = _pictures.get(i + 1);
                if (next != null) {
                    _pictures.put(i, next);
                } else {
                    _pictures.remove(i);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Every page is inflated fresh; there is no view recycling, and destroyItem only
            // detaches the view.
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.image_fullscreen_preview, container, false);
            TouchImageView imageViewPreview = (TouchImageView) view.findViewById(R.id.image_preview);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar2);
            ImageView videoPlay = (ImageView) view.findViewById(R.id.imgLinkVideo);

            Log.d("Zana", "On instantiate item");

            final AlbumPicture image = images.get(position);
            // Three cases: a VideoUrl or a BroadcastInfoJson page shows a play button and its
            // thumbnail is fixed at zoom 1, and any other page is a zoomable photo.
            if (!TextUtils.isEmpty(image.VideoUrl)) {
                isVideo = true;
                videoPlay.setVisibility(View.VISIBLE);
                imageViewPreview.setTag(image);
                imageViewPreview.setClickable(true);
                videoPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String linkData = image.VideoUrl;

                        Log.d("Tag ", "Video Click: " + linkData);
                        // The player gets the video URL as the intent data, content type 3 and
                        // empty id and provider extras.
                        Intent mpdIntent = new Intent(activity, PlayerActivity.class)
                                .setData(Uri.parse(linkData)).putExtra("content_id", "")
                                .putExtra("content_type", 3)
                                .putExtra("provider", "");
                        activity.startActivity(mpdIntent);
                    }
                });
                imageViewPreview.setMaxZoom(1f);
                imageViewPreview.setMinZoom(1f);
                if (image != null) {
                    mImageLoader.displayImage(Helper.getPicture(6, image.PhotoUrl, 5), imageViewPreview, Helper.getDisplayImageOptions(7), new MyImageLoadingListener(progressBar));
                }
            } else if (!TextUtils.isEmpty(image.BroadcastInfoJson)) {

                isVideo = true;
                videoPlay.setVisibility(View.VISIBLE);
                imageViewPreview.setTag(image);
                imageViewPreview.setClickable(true);
                videoPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String linkData = image.BroadcastInfoJson;

                        Log.d("Tag ", "Video Click: " + linkData);
                        Intent mpdIntent = new Intent(activity, PlayerActivity.class)
                                .setData(Uri.parse(linkData)).putExtra("content_id", "")
                                .putExtra("content_type", 3)
                                .putExtra("provider", "");
                        activity.startActivity(mpdIntent);
                    }
                });
                imageViewPreview.setMaxZoom(1f);
                imageViewPreview.setMinZoom(1f);
                if (image != null) {
                    // For a broadcast, the thumbnail address is built from BroadcastInfoJson
                    // itself rather than from PhotoUrl.
                    mImageLoader.displayImage(Helper.getPicture(6, image.BroadcastInfoJson, 5), imageViewPreview, Helper.getDisplayImageOptions(7), new MyImageLoadingListener(progressBar));
                }
            } else {
                isVideo = false;
                imageViewPreview.setClickable(false);
                imageViewPreview.setEnabled(true);
                videoPlay.setVisibility(View.GONE);
                // Photos use display options 6, while both video cases use 7.
                mImageLoader.displayImage(Helper.getPicture(6, image.PhotoUrl, 5), imageViewPreview, Helper.getDisplayImageOptions(6), new MyImageLoadingListener(progressBar));
            }
            // A LinkedHashMap keeps the parameters in insertion order: photo id first, then
            // ticket.
            Map<String, String> ops = new LinkedHashMap<>();
            ops.put("idPhotos", image.IdPhotos.toString());
            ops.put("ticket", ticket);

            // Details are requested each time a page is instantiated, so a page rebuilt after a
            // data change fetches them again and replaces the cached entry.
            new LoadData<PhotoPopUp>(ops).execute("GetPhotoData", PhotoPopUp.class, new DataLoadedCallback<PhotoPopUp>() {
                @Override
                public void onDataLoaded(PhotoPopUp photo, Response response) {
                    // The result is cached under the position the page had when it was created.
                    _pictures.put(position, photo);
                    // Only the current page's details update the displayed tag count.
                    if (position == viewPager.getCurrentItem()) {
                        setPhotoInfo(photo);
                    }
                }
            }, getActivity());
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // The pager's page count follows the static list directly, so notifyDataSetChanged
            // must follow any change to it.
            return images.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is rebuilt on a data change so the views follow the shortened list.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the view itself.
            return view == ((View) object);
        }

        /**
         * Updates the label only for a non-empty tag list, so a page with no tags leaves the
         * previous count shown.
         */
        public void setPhotoInfo(PhotoPopUp photo) {
            if (photo.Tags != null && photo.Tags.size() > 0) {
                AlbumPhotoViewerFragment.invalidateTagNumber(photo.Tags.size());
            }
        }

        /**
         * Shows the page's progress bar while the image loads and hides it on success; a failed or
         * cancelled load leaves it as it was.
         */
        public class MyImageLoadingListener implements ImageLoadingListener {
            private ProgressBar progressBar;
            private TouchImageView imgGallery;

            public MyImageLoadingListener(ProgressBar progressBar) {
                this.progressBar = progressBar;
            }

            @Override
            public void onLoadingStarted(String s, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page view; the cached details for that position stay in _pictures.
            container.removeView((View) object);
        }

        /**
         * Parses an HTML string into the provided {@link TextView}. Links in it become clickable.
         *
         * @param text     TextView item.
         * @param html     HTML string to be parsed into the TextView.
         * @param setColor whether the links get the link color.
         */
        protected void setTextViewHTML(TextView text, String html, boolean setColor) {
            // If parsing yields empty text, the raw string is shown so the content is not lost.
            CharSequence sequence = Html.fromHtml(html);
            if (TextUtils.isEmpty(sequence)) {
                sequence = html;
            }

            SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
            // Each URL span found in the parsed text is swapped for a clickable span with the same
            // range.
            URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

            for (URLSpan span : urls) {
                makeLinkClickable(strBuilder, span, setColor);
            }

            text.setText(strBuilder);
            // The link movement method is what delivers taps to the clickable spans.
            text.setMovementMethod(LinkMovementMethod.getInstance());
        }

        /**
         * Makes a link clickable in a SpannableStringBuilder object.
         *
         * @param strBuilder SpannableStringBuilder object where the link will be made clickable.
         * @param span       URLSpan object that has the item and parameters.
         * @param setColor   boolean variable that has if the text should be colored to link color.
         */
        protected void makeLinkClickable(SpannableStringBuilder strBuilder, URLSpan span, boolean setColor) {
            int start = strBuilder.getSpanStart(span);
            int end = strBuilder.getSpanEnd(span);
            // The new span copies the old span's start, end and flags so the link covers the same
            // text.
            int flags = strBuilder.getSpanFlags(span);

            MelrerioClickableSpan clickable = new MelrerioClickableSpan(span.getURL(), setColor);
            strBuilder.setSpan(clickable, start, end, flags);

            // Removing the original URLSpan leaves only the custom span to handle the click.
            strBuilder.removeSpan(span);
        }

        /**
         * Melrerio clickable span used to handle links clicks.
         */
        private class MelrerioClickableSpan extends ClickableSpan {

            /**
             * Whole link target; its text before the first '/' selects the action in onClick.
             */
            private String url;
            private boolean setColor;

            public MelrerioClickableSpan(String url, boolean setColor) {
                this.url = url;
                this.setColor = setColor;
            }

            @Override
            @SuppressLint("DefaultLocale")
            public void onClick(View tv) {
                // The action is the text before the first '/'; a URL with no '/' is taken whole
                // and matches no action.
                switch (url.indexOf("/") >= 0 ? url.substring(0, url.indexOf("/")) : url) {

                    case "openlink":
                        break;
                    case "openshareowner":
                        // The '/'-separated URL gives a lowercased guid at index 1, an integer at
                        // 2 and strings at 3 and 4. For example, "openshareowner/G/12/a/b" calls
                        // finishGalleryNavigate(12, G, "b", "a"); a non-numeric or missing part
                        // throws.
                        String[] parts = url.split("/");
                        activity.finishGalleryNavigate(Integer.parseInt(parts[2]), UUID.fromString(parts[1].toLowerCase()), parts[4], parts[3]);
                        break;
                    case "opencheckinpeople":

                        break;
                    case "opencheckinlocation":

                        break;
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Links are never underlined; with setColor they take the light blue color from
                // resources, and otherwise they keep the paint's color.
                ds.setUnderlineText(false);
                if (setColor) {
                    ds.setColor(context.getResources().getColor(R.color.light_blue));
                }
            }
        }
    }

    /**
     * Handler and timer fields are created with the fragment.
     */
    protected final Handler handler = new Handler();
    protected Timer t = new Timer();
    protected TimerTask searchTimerTask;
    /**
     * Application instance assigned in onCreateView.
     */
    protected MelrerioApplication globApp = null;

    /**
     * Index of the page the menu actions use; it changes on page selection and after a successful
     * delete.
     */
    int currentPos = 0;
}
