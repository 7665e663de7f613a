package com.melrerio.adapters;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.activities.MainActivity;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.melrerio.utils.WallOnClickListener;
import com.elrelix.models.WallListItem;
import java.util.Objects;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ArrayAdapter of WallListItem. Shared image loading goes through the ImageLoader singleton.
 */
@SuppressLint("DefaultLocale")
public class WallListAdapter extends ArrayAdapter<WallListItem> {
    private final LayoutInflater mInflater;

    public final ImageLoader mImageLoader = ImageLoader.getInstance();

    private boolean fadeIn;

    private MainActivity activity;

    /**
     * Binds one wall item into a recycled holder, using one of three content areas. rlvContent
     * holds a link post or a shared post with a link, rlvContent2 a shared post without a link,
     * and rlvContent3 a plain post. Rich media is bound after that. Each branch sets visibility
     * itself, because the holder may still show a different item.
     */
    @SuppressLint("InflateParams")
    private void fillViewPosts(ViewGroup parent, final ViewHolder holder, WallListItem item,
            WallOnClickListener wall, boolean openUser, Resources r, float scale, int mapWidth) {
        if ((item.PostLinkUrl != null && !item.PostLinkUrl.isEmpty())) {
            boolean emptyTitle = false;
            // A missing title, or the literal text "null", takes the description instead and
            // counts as empty. The substitution is written into the item itself, so a later bind
            // of the same item sees the description as its title.
            if (item.PostLinkTitle == null || item.PostLinkTitle.equalsIgnoreCase("null")) {
                item.PostLinkTitle = item.PostLinkDescription;
                emptyTitle = true;
            }
            holder.rlvContent.setBackgroundResource(0);
            holder.imgLinkThumbUser.setVisibility(View.GONE);
            holder.txtLinkTitleUser.setVisibility(View.GONE);
            holder.idDate.setVisibility(View.GONE);
            holder.idVisibilityPost.setVisibility(View.GONE);
            holder.rlvContent.setVisibility(View.VISIBLE);
            holder.rlvContent2.setVisibility(View.GONE);
            holder.rlvContent3.setVisibility(View.GONE);
            holder.userposted.setVisibility(View.GONE);
            RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.rlvSharePostText
                    .getLayoutParams();
            float scale2 = getContext().getResources().getDisplayMetrics().density;
            // 0 dp rounds to 0 px at any density, so a link post has no inset. Shared posts use 10
            // dp instead.
            int size = (int) (0 * scale2 + 0.5f);
            m.setMargins(size, size, size, size);

            String path = Helper.getPicture(8, item.PostImageTumbnail, 5);
            setImageView(path, holder.imgLinkThumb11, holder.flLinkThumb,
                    Helper.getDisplayImageOptions(8, this.fadeIn));
            holder.imgLinkThumbLastUri = path;

            // A drawable that is 1 px wide or 1 px high hides the thumbnail view. Only a drawable
            // whose sides are both other than 1 leaves it visible.
            if ((holder.imgLinkThumb11.getDrawable().getIntrinsicHeight() != 1)
                    && (holder.imgLinkThumb11.getDrawable().getIntrinsicWidth() != 1)) {
                holder.imgLinkThumb11.setVisibility(View.VISIBLE);
            } else {
                holder.imgLinkThumb11.setVisibility(View.GONE);
            }
            holder.imgLinkThumb11.setTag("openlink/" + item.PostLinkUrl);
            holder.imgLinkThumb11.setOnClickListener(wall);

            // The video badge needs a known video host name and a URL longer than 25 characters.
            // The shared-link branch below checks only two hosts and has no length limit.
            if ((item.PostLinkUrl.toLowerCase().contains("youtube")
                    || item.PostLinkUrl.toLowerCase().contains("vimeo") || item.PostLinkUrl
                    .toLowerCase().contains("dailymotion")) && item.PostLinkUrl.length() > 25) {
                holder.imgLinkVideo.setVisibility(View.VISIBLE);
            } else {
                holder.imgLinkVideo.setVisibility(View.GONE);
            }

            if (!emptyTitle) {
                setTextView(holder.txtLinkTitle, Html.fromHtml(
                        StringEscapeUtils.unescapeHtml4(item.PostLinkTitle)).toString(), true);
            }
            // Replaces the plain text set by setTextView with the styled Spanned form, so any
            // markup in the title stays visible.
            holder.txtLinkTitle.setText(Html.fromHtml(StringEscapeUtils
                    .unescapeHtml4(item.PostLinkTitle)));
            holder.txtLinkTitle.setTag("openlink/" + item.PostLinkUrl);
            holder.txtLinkTitle.setOnClickListener(wall);

            if (item.PostLinkDescription != null) {
                setTextView(holder.txtLinkContent, Html.fromHtml(
                        StringEscapeUtils.unescapeHtml4(item.PostLinkDescription)).toString(), true);
            }
            holder.txtLinkContent.setTag("openlink/" + item.PostLinkUrl);
            holder.txtLinkContent.setOnClickListener(wall);

            if (openUser) {
                holder.txtLocation.setVisibility(View.GONE);
                holder.txtTags.setVisibility(View.GONE);
            } else {
                setLocationTextView(holder.txtLocation, item.IdLocations, item.LocationsCityName,
                        item.LocationsCountryName, item.LocationsDescription);

                holder.txtTags.fillView(item.ListOfTags, item.SharedObjectGuid, 7);
                holder.btnSharePost.setVisibility(View.VISIBLE);
            }
            if (emptyTitle) {
                holder.flLinkThumb.setVisibility(View.GONE);
                holder.txtLinkContent.setVisibility(View.GONE);
            } else {
                holder.flLinkThumb.setVisibility(View.VISIBLE);
                holder.txtLinkContent.setVisibility(View.VISIBLE);
            }

            // This check runs after the emptyTitle block, so thumbnail presence alone decides
            // flLinkThumb. emptyTitle still decides txtLinkContent.
            if ((item.PostImageTumbnail != null) && !item.PostImageTumbnail.isEmpty()
                    && !item.PostImageTumbnail.equalsIgnoreCase("null")) {
                holder.flLinkThumb.setVisibility(View.VISIBLE);
            } else {
                holder.flLinkThumb.setVisibility(View.GONE);
            }
        } else {

            // Shared posts get the share border. Whether the shared post has a link decides
            // between rlvContent and rlvContent2.
            if (item.IsShare) {
                float scale2 = getContext().getResources().getDisplayMetrics().density;

                holder.rlvContent.setBackgroundResource(R.drawable.border_share);

                if ((item.SharePostLinkUrl != null) && !item.SharePostLinkUrl.isEmpty()) {

                    // Post type 2 hides the share owner header row.
                    if (item.IdTypeOfPost == 2) {
                        holder.imgLinkThumbUser.setVisibility(View.GONE);
                        holder.txtLinkTitleUser.setVisibility(View.GONE);
                        holder.idDate.setVisibility(View.GONE);
                        holder.idVisibilityPost.setVisibility(View.GONE);
                    } else {
                        holder.imgLinkThumbUser.setVisibility(View.VISIBLE);
                        holder.txtLinkTitleUser.setVisibility(View.VISIBLE);
                        holder.idDate.setVisibility(View.VISIBLE);
                        holder.idVisibilityPost.setVisibility(View.VISIBLE);
                        holder.imgPhoto1.setVisibility(View.VISIBLE);
                    }
                    holder.userposted.setVisibility(View.VISIBLE);
                    holder.txtPostDesc.setVisibility(View.VISIBLE);

                    String path = Helper
                            .getPicture(item.IdShareOwnerType, item.ShareOwnerProfilePicture, 5);
                    setImageView(path, holder.imgLinkThumbUser, null,
                            Helper.getDisplayImageOptions(item.IdShareOwnerType, this.fadeIn));
                    setTextView(holder.txtLinkTitleUser, item.ShareOwnerFullName, true);
                    // The owner click tag carries no payload after its prefix.
                    holder.txtLinkTitleUser.setTag("openshareowner/");
                    holder.txtLinkTitleUser.setOnClickListener(wall);
                    boolean emptyTitle = false;

                    int visibility = 0;
                    String time = "";
                    // When several group posts are shares, the last one wins for both visibility
                    // and time. With none, visibility stays 0 and time stays empty.
                    if (item.GroupPostsMobile != null && item.GroupPostsMobile.size() > 0) {
                        for (WallListItem sharewall : item.GroupPostsMobile) {
                            if (sharewall.IsShare) {
                                visibility = sharewall.IdTypeOfVisibility;
                                time = sharewall.DateCreatedUTC;
                            }
                        }
                    }

                    // Stores the formatted creation time on the item. The visible date uses the
                    // share's time instead, or a single space when there is none.
                    item.DateCreatedDescription = Helper.getTime(item.DateCreatedUTC);
                    if (time != null && !Objects.equals(time, "")) {
                        setTextView(holder.idDate, Helper.getTimeDifference(time) + " - ", true);
                    } else {
                        setTextView(holder.idDate, " ", true);
                    }
                    setTextView(holder.idVisibilityPost, shareVisibility(visibility), true);

                    if (item.SharePostLinkTitle == null || item.SharePostLinkTitle.equalsIgnoreCase("null")) {
                        item.SharePostLinkTitle = item.SharePostLinkDescription;
                        emptyTitle = true;
                    }
                    holder.rlvContent.setVisibility(View.VISIBLE);
                    holder.rlvContent2.setVisibility(View.GONE);
                    holder.rlvContent3.setVisibility(View.GONE);

                    // The last loaded path is kept on the holder so a recycled row showing the
                    // same image skips reloading it. Lines 238 to 241 may replace it again with
                    // the shared post's own thumbnail.
                    path = Helper.getPicture(8, item.PostImageTumbnail, 5);
                    if (!path.equals(holder.imgLinkThumbLastUri)) {
                        setImageView(path, holder.imgLinkThumb11, holder.flLinkThumb,
                                Helper.getDisplayImageOptions(8, this.fadeIn));
                        holder.imgLinkThumbLastUri = path;
                    }

                    holder.imgLinkThumb11.setTag("openlink/" + item.SharePostLinkUrl);
                    holder.imgLinkThumb11.setOnClickListener(wall);

                    if ((item.SharePostLinkUrl.toLowerCase().contains("youtube") || item.SharePostLinkUrl
                            .toLowerCase().contains("vimeo"))) {
                        holder.imgLinkVideo.setVisibility(View.VISIBLE);
                    } else {
                        holder.imgLinkVideo.setVisibility(View.GONE);
                    }

                    setTextView(holder.txtLinkTitle, item.SharePostLinkTitle, true);
                    holder.txtLinkTitle.setText(Html.fromHtml(item.SharePostLinkTitle));
                    holder.txtLinkTitle.setTag("openlink/" + item.SharePostLinkUrl);
                    holder.txtLinkTitle.setOnClickListener(wall);

                    setTextView(holder.txtLinkContent, item.SharePostLinkDescription, true);
                    holder.txtLinkContent.setTag("openlink/" + item.SharePostLinkUrl);
                    holder.txtLinkContent.setOnClickListener(wall);

                    setLocationTextView(holder.txtLocation, item.IdLocations, item.LocationsCityName,
                            item.LocationsCountryName, item.LocationsDescription);

                    holder.txtTags.fillView(item.ListOfTags, item.SharedObjectGuid, 7);

                    if (emptyTitle) {
                        holder.flLinkThumb.setVisibility(View.GONE);
                        holder.txtLinkContent.setVisibility(View.GONE);
                    } else {
                        holder.flLinkThumb.setVisibility(View.VISIBLE);
                        holder.txtLinkContent.setVisibility(View.VISIBLE);
                    }

                    // txtPostDesc was made visible above. It is hidden again when the shared
                    // content is null or empty.
                    if (!TextUtils.isEmpty(item.SharePostContent)) {
                        setTextViewHTML(
                                holder.txtPostDesc,
                                Helper.parseString(item.SharePostContent, true, true, true,
                                        item.ListOfTags), false);
                    } else {
                        holder.txtPostDesc.setVisibility(View.GONE);
                    }

                    if ((item.SharePostImageTumbnail != null)
                            && !item.SharePostImageTumbnail.isEmpty()
                            && !item.SharePostImageTumbnail.equalsIgnoreCase("null")) {

                        path = Helper.getPicture(8, item.SharePostImageTumbnail, 5);
                        setImageView(path, holder.imgLinkThumb11, holder.flLinkThumb,
                                Helper.getDisplayImageOptions(8, this.fadeIn));
                        holder.imgLinkThumbLastUri = path;

                        holder.flLinkThumb.setVisibility(View.VISIBLE);
                    } else {
                        holder.flLinkThumb.setVisibility(View.GONE);
                    }

                    RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.rlvSharePostText
                            .getLayoutParams();
                    RelativeLayout.LayoutParams m1 = (RelativeLayout.LayoutParams) holder.rlvContent
                            .getLayoutParams();
                    holder.rlvContent.setBackgroundResource(R.drawable.border_share);

                    // 10 dp inset around the shared content and its text, inside the share border.
                    // At density 2, 10 * 2 + 0.5 = 20.5, which truncates to 20 px.
                    int size = (int) (10 * scale2 + 0.5f);
                    m.setMargins(size, size, size, size);

                    m1.setMargins(size, size, size, size);
                } else {

                    holder.rlvContent.setVisibility(View.GONE);
                    holder.rlvContent2.setVisibility(View.VISIBLE);
                    holder.rlvContent3.setVisibility(View.GONE);

                    holder.mapView2.setVisibility(View.GONE);

                    holder.idDateText.setVisibility(View.VISIBLE);
                    holder.idVisibilityPostText.setVisibility(View.VISIBLE);

                    // Map width is the row width minus 20 dp, divided by the density truncated to
                    // an int, and is sent as the map size in dp. For example, mapWidth 1080 at
                    // scale 3 gives 1080 - 60 = 1020, then 340, so the size is "340x200".
                    int mapWith = mapWidth - ((int) (20 * scale + 0.5f));
                    int mapWithDp = mapWith / ((int) scale);

                    String path = Helper.getPicture(item.IdShareOwnerType,
                            item.ShareOwnerProfilePicture, 5);
                    if (!path.equals(holder.imgLinkThumb2LastUri)) {
                        setImageView(path, holder.imgShareUser, null,
                                Helper.getDisplayImageOptions(item.IdShareOwnerType, fadeIn));
                        holder.imgLinkThumb2LastUri = path;
                    }

                    setTextView(holder.txtLinkTitle2, Html.fromHtml(
                            StringEscapeUtils.unescapeHtml4(item.ShareOwnerFullName)).toString(),
                            true);
                    holder.txtLinkTitle2.setText(Html.fromHtml(StringEscapeUtils
                            .unescapeHtml4(item.ShareOwnerFullName)));

                    int visibility = 0;
                    String time = "";
                    if (item.GroupPostsMobile != null && item.GroupPostsMobile.size() > 0) {
                        for (WallListItem sharewall : item.GroupPostsMobile) {
                            if (sharewall.IsShare) {
                                visibility = sharewall.IdTypeOfVisibility;
                                time = sharewall.DateCreatedUTC;
                            }
                        }
                    }

                    item.DateCreatedDescription = Helper.getTime(item.DateCreatedUTC);
                    if (time != null && !Objects.equals(time, "")) {
                        setTextView(holder.idDateText, Helper.getTime(time) + " - ", true);
                    } else {
                        setTextView(holder.idDateText, " ", true);
                    }
                    setTextView(holder.idVisibilityPostText, shareVisibility(visibility), true);

                    // The static map is only requested when the item has a location.
                    if (item.IdLocations != null) {
                        holder.mapView2.setVisibility(View.VISIBLE);
                        String mappath = "http://maps.googleapis.com/maps/api/staticmap?center="
                                + item.LocationsX + "," + item.LocationsY
                                + "&scale=2&markers=color:blue%7C" + item.LocationsX + ","
                                + item.LocationsY + "&size=" + mapWithDp
                                + "x200&sensor=false&key=YOUR_GOOGLE_MAPS_API_KEY";
                        // The map URL is cached on the holder so an unchanged map is not fetched
                        // again on rebind.
                        if (!mappath.equals(holder.mapViewLastUri)) {
                            mImageLoader.displayImage(mappath, holder.mapView2, Helper
                                    .getDisplayImageOptions(77, fadeIn));
                            holder.mapViewLastUri = mappath;
                        }

                    }

                    setTextViewHTML(
                            holder.txtLinkContent2,
                            Helper.parseString(item.SharePostContent, true, true, true,
                                    item.ListOfTags), false);

                    setLocationTextView(holder.txtLocation2, item.IdLocations,
                            item.LocationsCityName, item.LocationsCountryName,
                            item.LocationsDescription);
                    holder.txtTags2.fillView(item.ListOfTags, item.SharedObjectGuid, 7);

                    holder.rlvContent2.setBackgroundResource(R.drawable.border_share);
                    RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.rlvContent2
                            .getLayoutParams();
                    holder.rlvContent2.setBackgroundResource(R.drawable.border_share);

                    int size = (int) (10 * scale2 + 0.5f);
                    m.setMargins(size, size, size, size);
                }
            } else {
                holder.rlvContent.setVisibility(View.GONE);
                holder.rlvContent2.setVisibility(View.GONE);
                holder.rlvContent3.setVisibility(View.VISIBLE);
                holder.rlvContent.setBackgroundResource(0);
                // For openUser rows with no rich media, a static map is shown and a click on it
                // opens the map for this item. Location text is hidden.
                if (openUser) {
                    if (item.PostRichMedia == null) {
                        int mapWith = mapWidth - ((int) (20 * scale + 0.5f));
                        int mapWithDp = mapWith / ((int) scale);
                        holder.mapView.setVisibility(View.VISIBLE);
                        holder.mapView.setOnClickListener(v -> openMap(item));
                        holder.txtLocation3.setVisibility(View.GONE);
                        holder.txtTags3.setVisibility(View.VISIBLE);
                        holder.txtTags3.fillViewCompany(item.ListOfTags, item.SharedObjectGuid, 7);
                        String path = "http://maps.googleapis.com/maps/api/staticmap?center="
                                + item.LocationsX + "," + item.LocationsY
                                + "&scale=2&markers=color:blue%7C" + item.LocationsX + ","
                                + item.LocationsY + "&size=" + mapWithDp
                                + "x200&sensor=false&key=YOUR_GOOGLE_MAPS_API_KEY";
                        if (!path.equals(holder.mapViewLastUri)) {
                            mImageLoader.displayImage(path, holder.mapView, Helper
                                    .getDisplayImageOptions(77, this.fadeIn));
                            holder.mapViewLastUri = path;
                        }
                    } else {
                        holder.mapView.setVisibility(View.GONE);
                        holder.txtLocation3.setVisibility(View.GONE);
                        holder.txtTags3.setVisibility(View.GONE);
                    }
                } else {
                    holder.mapView.setVisibility(View.GONE);
                    setLocationTextView(holder.txtLocation3, item.IdLocations, item.LocationsCityName,
                            item.LocationsCountryName, item.LocationsDescription);

                    holder.txtTags3.fillView(item.ListOfTags, item.SharedObjectGuid, 7);
                }
            }
        }

        if (item.PostRichMedia != null) {
            holder.rlvContentRM.setVisibility(View.GONE);
            holder.llContentRM.setVisibility(View.GONE);
            // Document rows are added with addView below. Clearing first stops a recycled row from
            // keeping the documents of the item it showed before.
            holder.llContentRM.removeAllViews();

            // Width for multi-picture slots: convert the parent width to dp, take 40 dp off,
            // convert back to pixels, then use 90% of that on phones or 40% on tablets. For
            // example, 1080 px at density 3 gives 360 dp, then 320 dp, then 960 px, so n is 864 on
            // a phone and 384 on a tablet.
            int width = parent.getWidth();

            boolean isTablet = activity.getResources().getBoolean(R.bool.isTablet);
            float densityMultiplier = r.getDisplayMetrics().density;
            int realWith = width;

            int i = (int) (realWith / densityMultiplier);

            // subtract 40 dp
            i -= 40;

            //convert back to pixel units
            int pixelWidth = (int) (i * densityMultiplier + 0.5f);

            int n = (int) ((isTablet ? 0.4 : 0.9) * pixelWidth);

            // Resets the horizontal scroll of the picture strip so a recycled row starts at the
            // first picture.
            holder.hsvSgst.scrollTo(0, 0);
            try {
                JSONArray arr = new JSONArray(item.PostRichMedia);
                int length = arr.length();
                int pictures = 0;
                // Every entry must carry a boolean "IsPicture". A missing or non-boolean value
                // throws JSONException, and the catch below then hides all rich media.
                for (i = 0; i < length; i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    if (obj.getBoolean("IsPicture")) {
                        pictures++;
                    }
                }
                int documents = length - pictures;
                // A single picture fills the full parent width with no margins and always opens
                // index 0.
                if (pictures == 1) {
                    for (i = 0; i < length; i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        if (obj.getBoolean("IsPicture")) {
                            holder.rlvContentRM.setVisibility(View.VISIBLE);

                            holder.rlvPhoto1.setVisibility(View.VISIBLE);
                            RichMediaItemPhoto pic = holder.richMediaPictures.get(0);
                            String path = Helper.getPicture(11, obj.getString("NewFileName"), 5);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pic.rlvPhoto
                                    .getLayoutParams();
                            params.width = width;
                            params.setMargins(0, 0, 0, 0);
                            pic.rlvPhoto.setLayoutParams(params);
                            if (!path.equals(pic.imgPhotoUri)) {
                                setImageView(path, pic.imgPhoto, null,
                                        Helper.getDisplayImageOptions(6, this.fadeIn));
                                pic.imgPhotoUri = path;
                            }
                            pic.imgPhoto.setTag("openrichmediaimg/0");
                            pic.imgPhoto.setOnClickListener(wall);

                            break;
                        }
                    }

                } else if (pictures > 1) {
                    int j = 0;
                    for (i = 0; i < length; i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        if (obj.getBoolean("IsPicture")) {
                            // At most five pictures get a slot, indexes 0 to 4. Later pictures are
                            // skipped but still counted in pictures. richMediaPictures must
                            // therefore hold at least five entries, and the hiding loop below
                            // reads up to index 4.
                            if (j > 4) {
                                continue;
                            }
                            holder.rlvContentRM.setVisibility(View.VISIBLE);

                            final RichMediaItemPhoto pic = holder.richMediaPictures.get(j);

                            pic.rlvPhoto.setBackgroundResource(R.drawable.gallery_background);

                            pic.rlvPhoto.setVisibility(View.VISIBLE);

                            if (length > 1) {
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pic.rlvPhoto
                                        .getLayoutParams();
                                params.width = n;

                                pic.rlvPhoto.setLayoutParams(params);
                            }

                            String path = Helper.getPicture(11, obj.getString("NewFileName"), 3);
                            if (!path.equals(pic.imgPhotoUri)) {
                                setImageView(path, pic.imgPhoto, null,
                                        Helper.getDisplayImageOptions(6, this.fadeIn));
                                pic.imgPhotoUri = path;
                            }
                            // The index in the tag counts pictures only, matching the slot index
                            // rather than the position in the JSON array.
                            pic.imgPhoto.setTag("openrichmediaimg/" + j);
                            pic.imgPhoto.setOnClickListener(wall);

                            // The margins go on imgPhoto1 whatever slot j is. Shared posts get 10
                            // dp on the left, top and bottom, and plain posts get 0.
                            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) holder.imgPhoto1
                                    .getLayoutParams();

                            float scale2 = getContext().getResources().getDisplayMetrics().density;

                            if (item.IsShare) {
                                int size = (int) (10 * scale2 + 0.5f);

                                marginParams.setMargins(size, size, 0, size);
                            } else {
                                int size = (int) (0 * scale2 + 0.5f);

                                marginParams.setMargins(size, size, 0, size);
                            }

                            j++;
                        }
                    }
                }

                // Hides the unused picture slots from index pictures up to 4. With no pictures all
                // five are hidden. With five or more, nothing is hidden.
                for (i = pictures; i < 5; i++) {
                    RichMediaItemPhoto pic = holder.richMediaPictures.get(i);
                    pic.rlvPhoto.setVisibility(View.GONE);
                }

                // With exactly one document, only the first non-picture entry is shown. With more
                // than one, every document is added, with no upper limit.
                if (documents == 1) {
                    for (i = 0; i < length; i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        if (!obj.getBoolean("IsPicture")) {
                            holder.llContentRM.setVisibility(View.VISIBLE);
                            // Inflating with a null root means the layout attributes on the root
                            // of the row's own XML are not applied. addView gives it the
                            // container's default parameters.
                            View chatFileView = mInflater.inflate(
                                    R.layout.listitem_chatmessagefilesview, null, false);
                            DocumentsHolder fileholder = new DocumentsHolder();
                            fileholder.btnChatDownloadDocument = (Button) chatFileView
                                    .findViewById(R.id.btnChatDownloadDocument);
                            fileholder.btnChatPreviewDocument = (Button) chatFileView
                                    .findViewById(R.id.btnChatPreviewDocument);
                            fileholder.docImage = (ImageView) chatFileView
                                    .findViewById(R.id.docImage);
                            fileholder.docName = (TextView) chatFileView.findViewById(R.id.docName);

                            fileholder.docName.setText(obj.getString("FileName"));
                            fileholder.docImage.setImageResource(Helper.getDocumentPicture(
                                    getContext(),
                                    obj.getString("FileExtension").replace(".", "")));
                            fileholder.docImage.setTag("opendocument/");

                            RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.llContentRM
                                    .getLayoutParams();

                            float scale2 = getContext().getResources().getDisplayMetrics().density;

                            if (item.IsShare) {
                                int size = (int) (10 * scale2 + 0.5f);

                                m.setMargins(size, size, 0, size);
                            } else {
                                int size = (int) (0 * scale2 + 0.5f);

                                m.setMargins(size, size, 0, size);
                            }
                            // Each lambda captures the obj of its own document, so preview and
                            // download act on that entry.
                            fileholder.btnChatPreviewDocument
                                    .setOnClickListener(v -> {
                                        Helper.openFile(activity, obj);
                                    });
                            fileholder.btnChatDownloadDocument
                                    .setOnClickListener(v -> {
                                        Helper.downloadFile(activity, obj);
                                    });

                            holder.llContentRM.addView(chatFileView);
                            break;
                        }
                    }

                } else if (documents > 1) {
                    for (i = 0; i < length; i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        if (!obj.getBoolean("IsPicture")) {
                            holder.llContentRM.setVisibility(View.VISIBLE);
                            View chatFileView = mInflater.inflate(
                                    R.layout.listitem_chatmessagefilesview, null, false);
                            DocumentsHolder fileholder = new DocumentsHolder();
                            fileholder.btnChatDownloadDocument = (Button) chatFileView
                                    .findViewById(R.id.btnChatDownloadDocument);
                            fileholder.btnChatPreviewDocument = (Button) chatFileView
                                    .findViewById(R.id.btnChatPreviewDocument);
                            fileholder.docImage = (ImageView) chatFileView
                                    .findViewById(R.id.docImage);
                            fileholder.docName = (TextView) chatFileView.findViewById(R.id.docName);

                            fileholder.docName.setText(obj.getString("FileName"));
                            fileholder.docImage.setImageResource(Helper.getDocumentPicture(
                                    getContext(),
                                    obj.getString("FileExtension").replace(".", "")));
                            fileholder.docImage.setTag("opendocument/");

                            RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.llContentRM
                                    .getLayoutParams();

                            float scale2 = getContext().getResources().getDisplayMetrics().density;

                            if (item.IsShare) {
                                int size = (int) (10 * scale2 + 0.5f);

                                m.setMargins(size, size, 0, size);
                            } else {

                                int size = (int) (0 * scale2 + 0.5f);

                                m.setMargins(size, size, 0, size);
                            }
                            fileholder.btnChatPreviewDocument
                                    .setOnClickListener(v -> {
                                        Helper.openFile(activity, obj);
                                    });
                            fileholder.btnChatDownloadDocument
                                    .setOnClickListener(v -> {
                                        Helper.downloadFile(activity, obj);
                                    });

                            holder.llContentRM.addView(chatFileView);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                holder.rlvContentRM.setVisibility(View.GONE);
                holder.llContentRM.setVisibility(View.GONE);
            }
        } else {
            // No rich media means both containers are hidden, so a recycled row does not show the
            // previous item's pictures or files.
            holder.rlvContentRM.setVisibility(View.GONE);
            holder.llContentRM.setVisibility(View.GONE);
        }
    }

    /**
     * One reusable picture slot in a row. imgPhotoUri remembers the last loaded path so the same
     * image is not requested twice.
     */
    private class RichMediaItemPhoto {
        public final RelativeLayout rlvPhoto;
        public final ImageView imgPhoto;
        public String imgPhotoUri;

        public RichMediaItemPhoto(RelativeLayout rlvPhoto, ImageView imgPhoto) {
            this.rlvPhoto = rlvPhoto;
            this.imgPhoto = imgPhoto;
        }
    }

    /**
     * View references for one inflated document row. A new one is built for each document and is
     * not kept after binding.
     */
    private class DocumentsHolder {
        public ImageView docImage;
        public TextView docName;
        public Button btnChatDownloadDocument;
        public Button btnChatPreviewDocument;
    }
}
