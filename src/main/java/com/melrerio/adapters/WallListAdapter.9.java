package com.melrerio.adapters;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.utils.MelrerioClickableSpan;
import com.melrerio.widgets.ObservableHorizontalScrollView;
import com.melrerio.widgets.TagsWidget;
import com.elrelix.custom_views.FlowLayout;
import com.elrelix.models.WallListItem;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Suppresses the lint warning for toLowerCase() without a Locale, which setLocationTextView uses
 * when checking for the string "false".
 */
@SuppressLint("DefaultLocale")
public class WallListAdapter extends ArrayAdapter<WallListItem> {

    private MelrerioApplication   globApp = null;
    /**
     * The process-wide Universal Image Loader instance. It must be initialised with a
     * configuration before displayImage is called, or the library throws IllegalStateException.
     */
    public final ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * Views for one poll answer row. PollItem number n in the list holds the views whose ids end
     * in n.
     */
    private class PollItem {
        public final RelativeLayout pollAnswerCont;
        public final RadioButton pollAnswerCheck;
        public final TextView pollAnswerText;
        public final RelativeLayout pollAnswerWidth;
        public final TextView pollAnswerPercentage;

        public PollItem(RelativeLayout pollAnswerCont,
                        RadioButton pollAnswerCheck,
                        TextView pollAnswerText,
                        RelativeLayout pollAnswerWidth,
                        TextView pollAnswerPercentage) {
            this.pollAnswerCont = pollAnswerCont;
            this.pollAnswerCheck = pollAnswerCheck;
            this.pollAnswerText = pollAnswerText;
            this.pollAnswerWidth = pollAnswerWidth;
            this.pollAnswerPercentage = pollAnswerPercentage;
        }
    }

    /**
     * Views for one rich-media photo slot. imgPhotoUri is the one non-final field and starts as
     * null, so it can be assigned after the slot is bound.
     */
    private class RichMediaItemPhoto {
        public String imgPhotoUri;
        public final RelativeLayout rlvPhoto;
        public final ImageView imgPhoto;

        public RichMediaItemPhoto(RelativeLayout rlvPhoto,
                                  ImageView imgPhoto) {
            this.rlvPhoto = rlvPhoto;
            this.imgPhoto = imgPhoto;
        }
    }


    /**
     * Each bindViewsFor method fills only the holder fields that exist in that row layout and
     * leaves the rest as they are. findViewById returns null for an id the inflated layout lacks,
     * and a wrong view type in the layout fails with ClassCastException at the cast.
     */
    private void bindViewsForBlogs(View rowView, ViewHolder viewHolder) {
        viewHolder.txtLinkTitle = (TextView) rowView.findViewById(R.id.txtLinkTitle);
        viewHolder.txtLinkContent = (TextView) rowView.findViewById(R.id.txtLinkContent);
        viewHolder.txtTags = (TagsWidget) rowView.findViewById(R.id.txtTags);
        // Blog rows take imgLinkThumb11 from postBlogPhoto, not from imgLinkThumb as the other row
        // types do.
        viewHolder.imgLinkThumb11 = (ImageView) rowView.findViewById(R.id.postBlogPhoto);
        viewHolder.postBlogThumbNail = (ImageView) rowView.findViewById(R.id.postBlogThumbNail);
        viewHolder.rlvContent = (RelativeLayout) rowView.findViewById(R.id.rlvContent);
        viewHolder.imgLinkThumbUser = (CircularImageView) rowView.findViewById(R.id.imgLinkThumbUser);
        viewHolder.txtLinkTitleUser = (TextView) rowView.findViewById(R.id.txtLinkTitleUser);
        viewHolder.idDate = (TextView) rowView.findViewById(R.id.idDate);
        viewHolder.idVisibilityPost = (TextView) rowView.findViewById(R.id.idVisibilityPost);
        viewHolder.userposted = (RelativeLayout) rowView.findViewById(R.id.userposted);
        viewHolder.rlContainer = (RelativeLayout) rowView.findViewById(R.id.rlContainer);
    }

    private void bindViewsForPoll(View rowView, ViewHolder viewHolder) {
        viewHolder.txtLinkTitle = (TextView) rowView.findViewById(R.id.pollTitle);
        viewHolder.rlvContent = (RelativeLayout) rowView.findViewById(R.id.rlvContent);

        // Exactly ten answer rows are collected in slot order. List index 0 is row 1 and index 9
        // is row 10, so these holders can present at most ten answers.
        ArrayList<PollItem> pollAnswers = new ArrayList<PollItem>();
        pollAnswers.add(new PollItem((RelativeLayout)rowView.findViewById(R.id.pollAnswerCont1),
                (RadioButton)rowView.findViewById(R.id.pollAnswerCheck1),
                (TextView)rowView.findViewById(R.id.pollAnswerText1),
                (RelativeLayout)rowView.findViewById(R.id.pollAnswerWidth1),
                (TextView)rowView.findViewById(R.id.pollAnswerPercentage1)));
        pollAnswers.add(new PollItem((RelativeLayout)rowView.findViewById(R.id.pollAnswerCont2),
                (RadioButton)rowView.findViewById(R.id.pollAnswerCheck2),
                (TextView)rowView.findViewById(R.id.pollAnswerText2),
                (RelativeLayout)rowView.findViewById(R.id.pollAnswerWidth2),
                (TextView)rowView.findViewById(R.id.pollAnswerPercentage2)));
        pollAnswers.add(new PollItem((RelativeLayout)rowView.findViewById(R.id.pollAnswerCont3),
                (RadioButton)rowView.findViewById(R.id.pollAnswerCheck3),
                (TextView)rowView.findViewById(R.id.pollAnswerText3),
                (RelativeLayout)rowView.findViewById(R.id.pollAnswerWidth3),
                (TextView)rowView.findViewById(R.id.pollAnswerPercentage3)));
        pollAnswers.add(new PollItem((RelativeLayout)rowView.findViewById(R.id.pollAnswerCont4),
                (RadioButton)rowView.findViewById(R.id.pollAnswerCheck4),
                (TextView)rowView.findViewById(R.id.pollAnswerText4),
                (RelativeLayout)rowView.findViewById(R.id.pollAnswerWidth4),
                (TextView)rowView.findViewById(R.id.pollAnswerPercentage4)));
        pollAnswers.add(new PollItem((RelativeLayout)rowView.findViewById(R.id.pollAnswerCont5),
                (RadioButton)rowView.findViewById(R.id.pollAnswerCheck5),
                (TextView)rowView.findViewById(R.id.pollAnswerText5),
                (RelativeLayout)rowView.findViewById(R.id.pollAnswerWidth5),
                (TextView)rowView.findViewById(R.id.pollAnswerPercentage5)));
        pollAnswers.add(new PollItem((RelativeLayout)rowView.findViewById(R.id.pollAnswerCont6),
                (RadioButton)rowView.findViewById(R.id.pollAnswerCheck6),
                (TextView)rowView.findViewById(R.id.pollAnswerText6),
                (RelativeLayout)rowView.findViewById(R.id.pollAnswerWidth6),
                (TextView)rowView.findViewById(R.id.pollAnswerPercentage6)));
        pollAnswers.add(new PollItem((RelativeLayout)rowView.findViewById(R.id.pollAnswerCont7),
                (RadioButton)rowView.findViewById(R.id.pollAnswerCheck7),
                (TextView)rowView.findViewById(R.id.pollAnswerText7),
                (RelativeLayout)rowView.findViewById(R.id.pollAnswerWidth7),
                (TextView)rowView.findViewById(R.id.pollAnswerPercentage7)));
        pollAnswers.add(new PollItem((RelativeLayout)rowView.findViewById(R.id.pollAnswerCont8),
                (RadioButton)rowView.findViewById(R.id.pollAnswerCheck8),
                (TextView)rowView.findViewById(R.id.pollAnswerText8),
                (RelativeLayout)rowView.findViewById(R.id.pollAnswerWidth8),
                (TextView)rowView.findViewById(R.id.pollAnswerPercentage8)));
        pollAnswers.add(new PollItem((RelativeLayout)rowView.findViewById(R.id.pollAnswerCont9),
                (RadioButton)rowView.findViewById(R.id.pollAnswerCheck9),
                (TextView)rowView.findViewById(R.id.pollAnswerText9),
                (RelativeLayout)rowView.findViewById(R.id.pollAnswerWidth9),
                (TextView)rowView.findViewById(R.id.pollAnswerPercentage9)));
        pollAnswers.add(new PollItem((RelativeLayout)rowView.findViewById(R.id.pollAnswerCont10),
                (RadioButton)rowView.findViewById(R.id.pollAnswerCheck10),
                (TextView)rowView.findViewById(R.id.pollAnswerText10),
                (RelativeLayout)rowView.findViewById(R.id.pollAnswerWidth10),
                (TextView)rowView.findViewById(R.id.pollAnswerPercentage10)));
        viewHolder.pollAnswers = pollAnswers;

        viewHolder.txtTags = (TagsWidget)rowView.findViewById(R.id.txtTags);
        viewHolder.userposted = (RelativeLayout)rowView.findViewById(R.id.userposted);
        viewHolder.imgLinkThumbUser = (CircularImageView)rowView.findViewById(R.id.imgLinkThumbUser);
        viewHolder.txtLinkTitleUser = (TextView)rowView.findViewById(R.id.txtLinkTitleUser);
        viewHolder.idDate = (TextView)rowView.findViewById(R.id.idDate);
        viewHolder.idVisibilityPost = (TextView)rowView.findViewById(R.id.idVisibilityPost);
        // This comes from rlpercentage1, a different id from the per-answer pollAnswerWidth1 to
        // pollAnswerWidth10 held in the list.
        viewHolder.pollAnswerWidth = (RelativeLayout)rowView.findViewById(R.id.rlpercentage1);
    }

    private void bindViewsForEvent(View rowView, ViewHolder viewHolder) {
        viewHolder.imgLinkThumb11 = (ImageView) rowView.findViewById(R.id.imgLinkThumb);
        viewHolder.txtLinkTitle = (TextView) rowView.findViewById(R.id.txtLinkTitle);
        viewHolder.txtLinkContent = (TextView) rowView.findViewById(R.id.txtLinkContent);
        // Event rows fill txtLinkContent2 from txtLinkDescription, not from txtLinkContent2.
        viewHolder.txtLinkContent2 = (TextView) rowView.findViewById(R.id.txtLinkDescription);
        viewHolder.txtLocation = (TextView) rowView.findViewById(R.id.txtLocation);
        viewHolder.txtTags = (TagsWidget) rowView.findViewById(R.id.txtTags);
        viewHolder.rlvContent = (RelativeLayout) rowView.findViewById(R.id.rlvContent);
        viewHolder.rlHead = (RelativeLayout) rowView.findViewById(R.id.rlHead);
    }

    private void bindViewsForDocuments(View rowView, ViewHolder viewHolder) {
        viewHolder.imgLinkThumb11 = (ImageView) rowView.findViewById(R.id.imgLinkThumb);
        viewHolder.txtLinkTitle = (TextView) rowView.findViewById(R.id.txtLinkTitle);
        viewHolder.txtLinkContent = (TextView) rowView.findViewById(R.id.txtLinkContent);
        viewHolder.txtLinkContent2 = (TextView) rowView.findViewById(R.id.txtLinkContent2);
        viewHolder.txtTags = (TagsWidget) rowView.findViewById(R.id.txtTags);
        viewHolder.rlvContent = (RelativeLayout) rowView.findViewById(R.id.rlvContent);
        viewHolder.userposted = (RelativeLayout) rowView.findViewById(R.id.userposted);
    }

    private void bindViewsForProjects(View rowView, ViewHolder viewHolder) {
        viewHolder.rlvContent = (RelativeLayout) rowView.findViewById(R.id.rlvContent);
        viewHolder.imgLinkThumb11 = (ImageView) rowView.findViewById(R.id.imgLinkThumb);
        viewHolder.txtLinkTitle = (TextView) rowView.findViewById(R.id.txtLinkTitle);
        viewHolder.txtLinkContent = (TextView) rowView.findViewById(R.id.txtLinkContent);
        viewHolder.txtLocation = (TextView) rowView.findViewById(R.id.txtLocation);
        viewHolder.txtLinkContent2 = (TextView) rowView.findViewById(R.id.txtLinkContent2);
        viewHolder.txtLinkContent3 = (TextView) rowView.findViewById(R.id.txtLinkContent3);
        viewHolder.txtLinkContent4 = (TextView) rowView.findViewById(R.id.txtLinkContent4);
        viewHolder.userposted = (RelativeLayout) rowView.findViewById(R.id.userposted);
    }

    private void bindViewsForUser(View rowView, ViewHolder viewHolder) {
        viewHolder.imgLinkThumb11 = (ImageView) rowView.findViewById(R.id.imgLinkThumb);
        viewHolder.txtLinkTitle = (TextView) rowView.findViewById(R.id.txtLinkTitle);
        viewHolder.txtLinkContent = (TextView) rowView.findViewById(R.id.txtLinkContent);
        viewHolder.txtLocation = (TextView) rowView.findViewById(R.id.txtLocation);
        viewHolder.rlvContent = (RelativeLayout) rowView.findViewById(R.id.rlvContent);
        viewHolder.rlvGridview = (FlowLayout) rowView.findViewById(R.id.rlvGridview);
        viewHolder.userposted = (RelativeLayout) rowView.findViewById(R.id.userposted);
        // Each newly bound user-row holder starts with its own empty list. Only user rows set this
        // field.
        viewHolder.imgObjectsLastUri = new ArrayList<String>();
    }

    private void bindViewsForPhotoVideo(View rowView, ViewHolder viewHolder) {
        viewHolder.imgLinkThumb11 = (ImageView) rowView.findViewById(R.id.imgLinkThumb);
        viewHolder.imgVideoThumb = (ImageView) rowView.findViewById(R.id.imgVideoThumb);
        viewHolder.imgLinkThumbUser = (CircularImageView) rowView.findViewById(R.id.imgLinkThumbUser);
        viewHolder.txtLinkTitleUser = (TextView) rowView.findViewById(R.id.txtLinkTitleUser);
        viewHolder.imgLinkVideo = (ImageView) rowView.findViewById(R.id.imgLinkVideo);
        viewHolder.txtLinkContent = (TextView) rowView.findViewById(R.id.txtLinkContent);
        viewHolder.rlvContent = (RelativeLayout) rowView.findViewById(R.id.rlvContent);
        viewHolder.userposted = (RelativeLayout) rowView.findViewById(R.id.userposted);
        viewHolder.txtLocation = (TextView) rowView.findViewById(R.id.txtLocation);
        viewHolder.txtTags = (TagsWidget) rowView.findViewById(R.id.txtTags);
        viewHolder.imagesContainer = (LinearLayout)rowView.findViewById(R.id.imagesContainer);
        viewHolder.rlvLinkThumb = (RelativeLayout)rowView.findViewById(R.id.rlvLinkThumb);
        viewHolder.idDate = (TextView)rowView.findViewById(R.id.idDate);
        viewHolder.idVisibilityPost = (TextView)rowView.findViewById(R.id.idVisibilityPost);
    }

    private void bindViewsForPost(View rowView, ViewHolder viewHolder) {
        viewHolder.imgLinkThumb11 = (ImageView) rowView.findViewById(R.id.imgLinkThumb);
        viewHolder.flLinkThumb = (FrameLayout)rowView.findViewById(R.id.flLinkThumb);
        viewHolder.imgLinkVideo = (ImageView) rowView.findViewById(R.id.imgLinkVideo);
        viewHolder.txtLinkTitle = (TextView) rowView.findViewById(R.id.txtLinkTitle);
        viewHolder.txtLinkContent = (TextView) rowView.findViewById(R.id.txtLinkContent);
        // The sharer's avatar comes from imgLinkThumb2, while imgLinkThumbUser holds the poster's
        // avatar.
        viewHolder.imgShareUser = (CircularImageView) rowView.findViewById(R.id.imgLinkThumb2);
        viewHolder.txtLinkTitle2 = (TextView) rowView.findViewById(R.id.txtLinkTitle2);
        viewHolder.txtLinkContent2 = (TextView) rowView.findViewById(R.id.txtLinkContent2);
        viewHolder.txtPostDesc = (TextView)rowView.findViewById(R.id.txtPostDesc);
        viewHolder.rlvContent = (RelativeLayout)rowView.findViewById(R.id.rlvContent);
        viewHolder.rlvContent2 = (RelativeLayout)rowView.findViewById(R.id.rlvContent2);
        viewHolder.rlvContent3 = (RelativeLayout)rowView.findViewById(R.id.rlvContent3);
        viewHolder.rlvLinkThumb = (RelativeLayout)rowView.findViewById(R.id.rlvLinkThumb);
        viewHolder.txtLocation = (TextView) rowView.findViewById(R.id.txtLocation);
        viewHolder.txtTags = (TagsWidget) rowView.findViewById(R.id.txtTags);
        viewHolder.txtLocation2 = (TextView) rowView.findViewById(R.id.txtLocation2);
        viewHolder.txtTags2 = (TagsWidget) rowView.findViewById(R.id.txtTags2);
        viewHolder.txtLocation3 = (TextView) rowView.findViewById(R.id.txtLocation3);
        viewHolder.txtTags3 = (TagsWidget) rowView.findViewById(R.id.txtTags3);
        viewHolder.mapView  = (ImageView) rowView.findViewById(R.id.mapView);
        viewHolder.mapView2 = (ImageView) rowView.findViewById(R.id.mapView2);
        viewHolder.imgLinkThumbUser = (CircularImageView) rowView.findViewById(R.id.imgLinkThumbUser);
        viewHolder.txtLinkTitleUser = (TextView) rowView.findViewById(R.id.txtLinkTitleUser);
        viewHolder.idDate = (TextView) rowView.findViewById(R.id.idDate);
        viewHolder.idVisibilityPost = (TextView) rowView.findViewById(R.id.idVisibilityPost);
        viewHolder.imgLinkThumb1    = (ImageView) rowView.findViewById(R.id.imgLinkThumb1);
        viewHolder.userposted = (RelativeLayout) rowView.findViewById(R.id.userposted);

        viewHolder.idDateText = (TextView) rowView.findViewById(R.id.idDateText);
        viewHolder.idVisibilityPostText = (TextView) rowView.findViewById(R.id.idVisibilityPostText);
        viewHolder.hsvSgst = (ObservableHorizontalScrollView) rowView.findViewById(R.id.hsvRichPhotos);
        viewHolder.rlvContentRM = (RelativeLayout) rowView.findViewById(R.id.rlvRichPhotosElement);
        viewHolder.llContentRM = (LinearLayout) rowView.findViewById(R.id.llRichDocElement);
        // rlvPhoto1 and imgPhoto1 are also looked up below, but under hsvSgst, so the slot-1 entry
        // in richMediaPictures is found within the horizontal scroller.
        viewHolder.rlvPhoto1 = (RelativeLayout)rowView.findViewById(R.id.rlvPhoto1);
        viewHolder.imgPhoto1 = (ImageView)rowView.findViewById(R.id.imgPhoto1);
        viewHolder.rlvSharePostText = (RelativeLayout)rowView.findViewById(R.id.rlvSharePostText);
        // rich media photos initialization
        ArrayList<RichMediaItemPhoto> richMediaPictures = new ArrayList<RichMediaItemPhoto>();
        // These lookups run on hsvSgst, so the layout must contain hsvRichPhotos, or every line
        // here throws NullPointerException. The five entries keep slot order: index 0 is photo 1.
        richMediaPictures.add(new RichMediaItemPhoto((RelativeLayout)viewHolder.hsvSgst.findViewById(R.id.rlvPhoto1),
                (ImageView)viewHolder.hsvSgst.findViewById(R.id.imgPhoto1)));
        richMediaPictures.add(new RichMediaItemPhoto((RelativeLayout)viewHolder.hsvSgst.findViewById(R.id.rlvPhoto2),
                (ImageView)viewHolder.hsvSgst.findViewById(R.id.imgPhoto2)));
        richMediaPictures.add(new RichMediaItemPhoto((RelativeLayout)viewHolder.hsvSgst.findViewById(R.id.rlvPhoto3),
                (ImageView)viewHolder.hsvSgst.findViewById(R.id.imgPhoto3)));
        richMediaPictures.add(new RichMediaItemPhoto((RelativeLayout)viewHolder.hsvSgst.findViewById(R.id.rlvPhoto4),
                (ImageView)viewHolder.hsvSgst.findViewById(R.id.imgPhoto4)));
        richMediaPictures.add(new RichMediaItemPhoto((RelativeLayout)viewHolder.hsvSgst.findViewById(R.id.rlvPhoto5),
                (ImageView)viewHolder.hsvSgst.findViewById(R.id.imgPhoto5)));
        viewHolder.richMediaPictures = richMediaPictures;
    }

    /**
     * The value is parsed as HTML, so tags are rendered and entities decoded. Null or empty hides
     * the view with GONE so it takes no space. Visibility is set on both paths because a reused
     * row may carry the previous item's state.
     */
    private void setTextView(TextView txtView, String value, boolean clickable) {
        if(value != null && !value.isEmpty()) {
            // Both branches set the same text, so the clickable argument does not change the
            // result.
            if(clickable) {
                txtView.setText(Html.fromHtml(value));
            } else {
                txtView.setText(Html.fromHtml(value));
            }
            txtView.setVisibility(View.VISIBLE);
        } else {
            txtView.setVisibility(View.GONE);
        }
    }

    /**
     * This only ever makes views visible and never hides them, so the caller must hide the image
     * when an item has none. flView may be null when the row has no frame around the image. The
     * load runs through the image loader with the given options, while visibility changes at once.
     */
    private void setImageView(String imgUri, ImageView imgView,
                              FrameLayout flView,
                              DisplayImageOptions imgOptions) {
        mImageLoader.displayImage(imgUri, imgView, imgOptions);
        imgView.setVisibility(View.VISIBLE);
        if(flView != null)
            flView.setVisibility(View.VISIBLE);
    }

    // Shows the description if present, otherwise "city, country"; the string "false" counts as no value.
    private void setLocationTextView(TextView txtLocation,
                                     UUID idLocations,
                                     String locationsCityName,
                                     String locationsCountryName,
                                     String locationsDescription) {
        // Without a location id the view is hidden even when names or a description are present.
        if(idLocations != null) {
            // A non-empty description wins over city and country and is not checked against
            // "false".
            if(locationsDescription != null && !locationsDescription.isEmpty()) {
                txtLocation.setText(Html.fromHtml(locationsDescription));
                txtLocation.setVisibility(View.VISIBLE);
            } else if(locationsCityName != null && !locationsCityName.isEmpty() &&
                       !locationsCityName.toLowerCase().equals("false")) {
                if(locationsCountryName != null && !locationsCountryName.isEmpty() &&
                   !locationsCountryName.toLowerCase().equals("false")) {
                    // Both parts are valid here. For example "Paris" and "France" show as "Paris,
                    // France".
                    txtLocation.setText(Html.fromHtml(locationsCityName +
                                        ", " + locationsCountryName));
                } else {
                    txtLocation.setText(Html.fromHtml(locationsCityName));
                }
                txtLocation.setVisibility(View.VISIBLE);
            } else if(locationsCountryName != null && !locationsCountryName.isEmpty() &&
                       !locationsCountryName.toLowerCase().equals("false")) {
                txtLocation.setText(Html.fromHtml(locationsCountryName));
                txtLocation.setVisibility(View.VISIBLE);
            } else {
                txtLocation.setVisibility(View.GONE);
            }
        } else {
            txtLocation.setVisibility(View.GONE);
        }
    }

    // Replaces a plain URL span with the app's own clickable span over the same range.
    private void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span, boolean boolClicked) {
        // Start, end and flags must be read before removeSpan. After removal the builder reports
        // -1 for the old span, and the new span would get no valid range.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        // Reusing the original flags keeps the same inclusive or exclusive behaviour at the span
        // edges.
        int flags = strBuilder.getSpanFlags(span);
        // boolClicked and globApp go unchanged into the new span. The span text itself is not
        // altered, only the object attached to its range.
        MelrerioClickableSpan clickable = new MelrerioClickableSpan(span.getURL(), boolClicked, globApp );
        strBuilder.setSpan(clickable, start, end, flags);
        // The URLSpan is removed after the new span is set, so the range always carries exactly
        // one link handler and a tap is not handled twice.
        strBuilder.removeSpan(span);
    }
}
