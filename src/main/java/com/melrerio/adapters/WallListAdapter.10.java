package com.melrerio.adapters;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.melrerio.activities.MainActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.utils.EmoticonUtils;
import com.melrerio.utils.Helper;
import com.melrerio.utils.PhotoHelper;
import com.melrerio.utils.WallOnClickListener;
import com.elrelix.models.MelrerioTag;
import com.elrelix.models.WallAlbumPicture;
import com.elrelix.models.WallListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * toLowerCase() is called without a locale for the "false" comparisons.
 */
@SuppressLint("DefaultLocale")
public class WallListAdapter extends ArrayAdapter<WallListItem> {

    private MainActivity activity;

    private MelrerioApplication globApp = null;
    /**
     * Maps text markers to drawable resource ids. getIconsInText reads it while setTextViewHTML
     * runs.
     */
    private final HashMap<String, Integer> IconsMap = new HashMap<String, Integer>();

    private void setTextViewHTML(TextView text, String html, boolean isProfile) {
        // A null html leaves the TextView with whatever text it already had.
        if (html != null) {
            // Raw newlines become <br/> because Html.fromHtml treats them as whitespace, and the
            // line breaks would otherwise be lost.
            CharSequence sequence = Html.fromHtml(html.replaceAll("\n", "<br/>"));
            // If parsing yields nothing, the raw string is shown so the row is not left blank.
            if (TextUtils.isEmpty(sequence)) sequence = html;
            SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
            URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
            for (URLSpan span : urls) {
                makeLinkClickable(strBuilder, span, isProfile);
            }
            // getIconsInText changes strBuilder in place. Icons are applied after the link spans
            // are handled and before emoticon replacement.
            text.setText(EmoticonUtils.getSmiledText(activity, getIconsInText(strBuilder)));
            // Links inside the spans only respond to taps once this movement method is set.
            text.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * The value is unescaped first so already-escaped input such as "&amp;" is not encoded twice.
     * Encoding then keeps quotes and angle brackets in names from breaking the surrounding markup.
     * A null value becomes the text "null".
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(StringEscapeUtils.unescapeHtml4(String.valueOf(value)));
    }

    // Replaces icon keys (e.g. ":checkin_icon") found in the text with their drawables.
    private Spannable getIconsInText(SpannableStringBuilder builder) {
        // Only positions holding ':' are checked, so an icon key is found only if it starts with a
        // colon. Keys are matched in map order, and the first key that fits wins.
        if (this.IconsMap.size() > 0) {
            for (int i = 0; i < builder.length(); i++) {
                String currentChar = Character.toString(builder.charAt(i));
                if ("".equals(currentChar) || !":".equals(currentChar))
                    continue;
                for (Map.Entry<String, Integer> entry : this.IconsMap.entrySet()) {
                    int end = entry.getKey().length();
                    // A key that would run past the end of the text is not compared, so
                    // subSequence never goes out of bounds near the tail.
                    if (!(end + i > builder.length())) {
                        String subsequence = builder.subSequence(i, i + end).toString();
                        if (subsequence.equals(entry.getKey())) {
                            // The ImageSpan only covers the key's characters, so the key text
                            // stays in the builder under the drawable.
                            builder.setSpan(new ImageSpan(this.getContext(), entry.getValue()), i, i + end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // This moves past the matched key so the loop's increment lands on the
                            // character after it. For example, ":checkin_icon" is 13 characters,
                            // so a match at i = 5 resumes scanning at i = 18.
                            i += end - 1;
                            break;
                        }
                    }
                }
            }

        }

        return builder;
    }

    private void setTextViewLiveStream(WallListItem item, TextView text) {
        String checkInText = "<a href='openshareowner/" + htmlText(item.PostSenderID) + "/" + htmlText(item.PostSenderType)
                + "/" + htmlText(item.PostSender) + "/" + htmlText(item.PostSenderPicture)
                + "'><strong>" + htmlText(item.PostSender) + "</strong></a>";
        // Live status and location are added only for non-shared posts of type 46. Shared posts
        // get only the "shared a live broadcast" phrase.
        if (item.IdTypeOfPost == 46 && item.IsShare == false) {

            if (item.LiveBroadcastStart) {
                // The logged-in broadcaster always sees "are live", whether or not the broadcast
                // has started.
                if (globApp.getLoggedUserId() == item.LiveBroadcastUserId) {
                    checkInText += " are live ";
                } else {
                    checkInText += " is live ";
                }
            } else if (globApp.getLoggedUserId() == item.LiveBroadcastUserId) {
                checkInText += " are live ";
            } else {
                checkInText += " was live ";
            }

            if (item.LiveBroadcastLocationDescription != null && !item.LiveBroadcastLocationDescription.isEmpty()) {
                checkInText += " at :checkin_icon <a href='opencheckinlocation/" + htmlText(item.LiveBroadcastLocationX) + "/" + htmlText(item.LiveBroadcastLocationY) + "'><strong><font color='#0095da'>" + htmlText(item.LiveBroadcastLocationDescription) + "</font></strong></a>";
            } else if (item.LiveBroadcastLocationCountryName != null && !item.LiveBroadcastLocationCountryName.isEmpty() && !item.LiveBroadcastLocationCountryName.toLowerCase().equals("false")) {
                checkInText += " at :checkin_icon <a href='opencheckinlocation/" + htmlText(item.LiveBroadcastLocationX) + "/" + htmlText(item.LiveBroadcastLocationY) + "'><strong><font color='#0095da'>" + htmlText(item.LiveBroadcastLocationCountryName) + "</font></strong></a>";
            }
        }

        if (item.IsShare) {
            checkInText += " shared a live broadcast ";
        }

        // The key must be registered before setTextViewHTML, because icon substitution happens
        // inside that call.
        IconsMap.put(":checkin_icon", R.drawable.location_12_wall);
        setTextViewHTML(text, checkInText, false);
    }

    private void setTextViewCheckIn(WallListItem item, TextView text) {
        String checkInText = "<a href='openshareowner/" + htmlText(item.PostSenderID) + "/" + htmlText(item.PostSenderType)
                + "/" + htmlText(item.PostSender) + "/" + htmlText(item.PostSenderPicture) + "'><strong>" + htmlText(item.PostSender) + "</strong></a>";
        List<MelrerioTag> tags = new ArrayList<MelrerioTag>();
        if (item.ListOfTags != null && item.ListOfTags.size() > 0) {
            int sizeoftag = item.ListOfTags.size();
            for (int i = 0; i < sizeoftag; i++) {
                // Only plain tags are kept: those that are not references and are not tied to a
                // company or product.
                if (item.ListOfTags.get(i).IsReference == false && item.ListOfTags.get(i).IdCompany == null && item.ListOfTags.get(i).IdProduct == null) {
                    tags.add(item.ListOfTags.get(i));
                }
            }
        }

        Log.d("CheckinText", "checkinText 1 " + checkInText);

        // Type 20 is excluded here so that albums carrying a location id fall through to the album
        // branch.
        if (item.IdLocations != null && item.IdTypeOfPost != 20) {//check in location
            checkInText += " checked in at :checkin_icon ";

            if (item.LocationsDescription != null && !item.LocationsDescription.isEmpty()) {
                checkInText += "<a href='opencheckinlocation/" + htmlText(item.LocationsX) + "/" + htmlText(item.LocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.LocationsDescription) + "</font></strong></a>";
            } else if (item.LocationsCityName != null && !item.LocationsCityName.isEmpty() && !item.LocationsCityName.toLowerCase().equals("false")) {
                if (item.LocationsCountryName != null && !item.LocationsCountryName.isEmpty() && !item.LocationsCountryName.toLowerCase().equals("false")) {
                    checkInText += "<a href='opencheckinlocation/" + htmlText(item.LocationsX) + "/" + htmlText(item.LocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.LocationsCityName) + ", " + htmlText(item.LocationsCountryName) + "</font></strong></a>";
                } else {
                    checkInText += "<a href='opencheckinlocation/" + htmlText(item.LocationsX) + "/" + htmlText(item.LocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.LocationsCityName) + "</font></strong></a>";
                }
            } else if (item.LocationsCountryName != null && !item.LocationsCountryName.isEmpty() && !item.LocationsCountryName.toLowerCase().equals("false")) {
                checkInText += "<a href='opencheckinlocation/" + htmlText(item.LocationsX) + "/" + htmlText(item.LocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.LocationsCountryName) + "</font></strong></a>";
            }
            Log.d("CheckinText", "checkinText 2 " + checkInText);
        } else if (item.IdTypeOfPost == 3) {//photo
            checkInText += " posted a photo at :checkin_icon ";

            if (item.PhotoLocationsDescription != null && !item.PhotoLocationsDescription.isEmpty()) {
                checkInText += "<a href='opencheckinlocation/" + htmlText(item.PhotoLocationsX) + "/" + htmlText(item.PhotoLocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.PhotoLocationsDescription) + "</font></strong></a>";
            } else if (item.PhotoLocationsCityName != null && !item.PhotoLocationsCityName.isEmpty() && !item.PhotoLocationsCityName.toLowerCase().equals("false")) {
                if (item.PhotoLocationsCountryName != null && !item.PhotoLocationsCountryName.isEmpty() && !item.PhotoLocationsCountryName.toLowerCase().equals("false")) {
                    checkInText += "<a href='opencheckinlocation/" + htmlText(item.PhotoLocationsX) + "/" + htmlText(item.PhotoLocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.PhotoLocationsCityName) + ", " + htmlText(item.PhotoLocationsCountryName) + "</font></strong></a>";
                } else {
                    checkInText += "<a href='opencheckinlocation/" + htmlText(item.PhotoLocationsX) + "/" + htmlText(item.PhotoLocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.PhotoLocationsCityName) + "</font></strong></a>";
                }
            } else if (item.PhotoLocationsCountryName != null && !item.PhotoLocationsCountryName.isEmpty() && !item.PhotoLocationsCountryName.toLowerCase().equals("false")) {
                checkInText += "<a href='opencheckinlocation/" + htmlText(item.PhotoLocationsX) + "/" + htmlText(item.PhotoLocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.PhotoLocationsCountryName) + "</font></strong></a>";
            }
        } else if (item.IdTypeOfPost == 4) {//video
            checkInText += " posted a video at :checkin_icon ";

            if (item.PhotoLocationsDescription != null && !item.PhotoLocationsDescription.isEmpty()) {
                checkInText += "<a href='opencheckinlocation/" + htmlText(item.PhotoLocationsX) + "/" + htmlText(item.PhotoLocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.PhotoLocationsDescription) + "</font></strong></a>";
            } else if (item.PhotoLocationsCityName != null && !item.PhotoLocationsCityName.isEmpty() && !item.PhotoLocationsCityName.toLowerCase().equals("false")) {
                if (item.PhotoLocationsCountryName != null && !item.PhotoLocationsCountryName.isEmpty() && !item.PhotoLocationsCountryName.toLowerCase().equals("false")) {
                    checkInText += "<a href='opencheckinlocation/" + htmlText(item.PhotoLocationsX) + "/" + htmlText(item.PhotoLocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.PhotoLocationsCityName) + ", " + htmlText(item.PhotoLocationsCountryName) + "</font></strong></a>";
                } else {
                    checkInText += "<a href='opencheckinlocation/" + htmlText(item.PhotoLocationsX) + "/" + htmlText(item.PhotoLocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.PhotoLocationsCityName) + "</font></strong></a>";
                }
            } else if (item.PhotoLocationsCountryName != null && !item.PhotoLocationsCountryName.isEmpty() && !item.PhotoLocationsCountryName.toLowerCase().equals("false")) {
                checkInText += "<a href='opencheckinlocation/" + htmlText(item.PhotoLocationsX) + "/" + htmlText(item.PhotoLocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.PhotoLocationsCountryName) + "</font></strong></a>";
            }
        } else if (item.IdTypeOfPost == 20) {//album
            // For albums, the photo description is used first, then the location description, then
            // city and country. The last branch shows the city even when it is empty or "false".
            checkInText += " posted " + item.AlbumPicturesLength + " photos at :checkin_icon ";

            if (item.PhotoLocationsDescription != null && !item.PhotoLocationsDescription.isEmpty()) {
                checkInText += "<a href='opencheckinlocation/" + htmlText(item.PhotoLocationsX) + "/" + htmlText(item.PhotoLocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.PhotoLocationsDescription) + "</font></strong></a>";
            } else if (item.LocationsDescription != null && !item.LocationsDescription.isEmpty()) {
                checkInText += "<a href='opencheckinlocation/" + htmlText(item.LocationsX) + "/" + htmlText(item.LocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.LocationsDescription) + "</font></strong></a>";
            } else if (item.PhotoLocationsCityName != null && !item.PhotoLocationsCityName.isEmpty() && !item.PhotoLocationsCityName.toLowerCase().equals("false")) {
                if (item.PhotoLocationsCountryName != null && !item.PhotoLocationsCountryName.isEmpty() && !item.PhotoLocationsCountryName.toLowerCase().equals("false")) {
                    checkInText += "<a href='opencheckinlocation/" + htmlText(item.PhotoLocationsX) + "/" + htmlText(item.PhotoLocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.PhotoLocationsCityName) + ", " + htmlText(item.PhotoLocationsCountryName) + "</font></strong></a>";
                } else {
                    checkInText += "<a href='opencheckinlocation/" + htmlText(item.PhotoLocationsX) + "/" + htmlText(item.PhotoLocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.PhotoLocationsCityName) + "</font></strong></a>";
                }
            } else if (item.PhotoLocationsCountryName != null && !item.PhotoLocationsCountryName.isEmpty() && !item.PhotoLocationsCountryName.toLowerCase().equals("false")) {
                checkInText += "<a href='opencheckinlocation/" + htmlText(item.PhotoLocationsX) + "/" + htmlText(item.PhotoLocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.PhotoLocationsCountryName) + "</font></strong></a>";
            } else if (item.PhotoLocationsCityName != null) {
                checkInText += "<a href='opencheckinlocation/" + htmlText(item.PhotoLocationsX) + "/" + htmlText(item.PhotoLocationsY) + "'><strong><font color='#0095da'>" + htmlText(item.PhotoLocationsCityName) + "</font></strong></a>";
            }

        }

        // Registered after the branches so that every check-in variant can use the marker.
        IconsMap.put(":checkin_icon", R.drawable.location_12_wall);

        checkInText += setUpTagText(tags);

        Log.d("CheckinText", "checkinText 3 " + checkInText);

        setTextViewHTML(text, checkInText, false);
        Log.d("CheckinText", "checkinText 4 " + checkInText);
        // Cleared after rendering so the marker does not carry into the next text this adapter
        // builds.
        IconsMap.clear();
    }

    private void setUpTextForMultiplePhotos(WallListItem item, TextView textView) {
        String text = "<a href='openshareowner/" + htmlText(item.PostSenderID) + "/" + htmlText(item.PostSenderType)
                + "/" + htmlText(item.PostSender) + "/" + htmlText(item.PostSenderPicture) + "'><strong>" + htmlText(item.PostSender) + "</strong></a>";
        List<MelrerioTag> tags = new ArrayList<MelrerioTag>();
        if (item.ListOfTags != null && item.ListOfTags.size() > 0) {
            int sizeoftag = item.ListOfTags.size();
            for (int i = 0; i < sizeoftag; i++) {
                if (item.ListOfTags.get(i).IsReference == false && item.ListOfTags.get(i).IdCompany == null && item.ListOfTags.get(i).IdProduct == null) {
                    tags.add(item.ListOfTags.get(i));
                }
            }
        }
        // Exactly one picture reads "photo"; zero or more than one reads "photos".
        text += " posted " + item.AlbumPicturesLength + (item.AlbumPicturesLength > 1 ? " photos " : " photo ");
        text += setUpTagText(tags);
        setTextViewHTML(textView, text, false);
    }

    private String setUpTagText(List<MelrerioTag> tags) {
        String checkInText = "";
        if (tags.size() > 0) {
            checkInText += " with ";
            int totalItem = tags.size();
            boolean showOther = false;
            if (totalItem > 2) {
                showOther = true;
            }

            int taggedPeopleWithName = showOther ? 1 : 1;
            // Only the first tag is written by name in this loop. Any remaining tags are handled
            // below.
            for (int i = 0; i < taggedPeopleWithName; i++) {
                MelrerioTag tag = tags.get(i);
                if (i != 0) {
                    checkInText += ", ";
                }
                // TagOwnerType 1, 2 or 3 chooses which guid goes into the link and is written as
                // the second path segment. Any other type writes no name after " with ".
                switch (tag.TagOwnerType) {
                    case 1:
                        checkInText += "<a href='openshareowner/" + htmlText(tag.IdUserGuid) + "/1" + "/" + htmlText(tag.FullName) + "/" + htmlText(tag.Picture) + "'><strong>" + htmlText(tag.FullName) + "</strong></a>";
                        break;
                    case 2:
                        checkInText += "<a href='openshareowner/" + htmlText(tag.IdCompanyGuid) + "/2" + "/" + htmlText(tag.FullName) + "/" + htmlText(tag.Picture) + "'><strong>" + htmlText(tag.FullName) + "</strong></a>";
                        break;
                    case 3:
                        checkInText += "<a href='openshareowner/" + htmlText(tag.IdProductGuid) + "/3" + "/" + htmlText(tag.FullName) + "/" + htmlText(tag.Picture) + "'><strong>" + htmlText(tag.FullName) + "</strong></a>";
                        break;
                }
            }

            // Two tags give "A and B". Three or more give "A and N others" with N = total - 1, so
            // 4 tags read "A and 3 others".
            if ((totalItem - 1) == 1) {
                MelrerioTag tag = tags.get(1);
                checkInText += " and ";
                switch (tag.TagOwnerType) {
                    case 1:
                        checkInText += "<a href='openshareowner/" + htmlText(tag.IdUserGuid) + "/1" + "/" + htmlText(tag.FullName) + "/" + htmlText(tag.Picture) + "'><strong>" + htmlText(tag.FullName) + "</strong></a>";
                        break;
                    case 2:
                        checkInText += "<a href='openshareowner/" + htmlText(tag.IdCompanyGuid) + "/2" + "/" + htmlText(tag.FullName) + "/" + htmlText(tag.Picture) + "'><strong>" + htmlText(tag.FullName) + "</strong></a>";
                        break;
                    case 3:
                        checkInText += "<a href='openshareowner/" + htmlText(tag.IdProductGuid) + "/3" + "/" + htmlText(tag.FullName) + "/" + htmlText(tag.Picture) + "'><strong>" + htmlText(tag.FullName) + "</strong></a>";
                        break;
                }
            } else if ((totalItem - 1) > 1) {
                checkInText += " and ";
                // The link carries the whole tag list as JSON, including the tag already named.
                checkInText += "<a href='opencheckinpeople/" + new Gson().toJson(tags) + "'><strong>" + (totalItem - 1) + " others</strong></a>";
            }
        }

        return checkInText;
    }

    private void setTextViewShare(WallListItem item, TextView text) {
        String sharetext = "<a href='openshareowner/" + htmlText(item.PostSenderID) + "/" + htmlText(item.PostSenderType)
                + "/" + htmlText(item.PostSender) + "/" + htmlText(item.PostSenderPicture) + "'><strong>" + htmlText(item.PostSender) + "</strong></a>";
        // GroupPostsMobile must not be null here.
        List<WallListItem> listGroup = item.GroupPostsMobile;

        /* distinct */
        List<WallListItem> distinctGroup = new ArrayList<WallListItem>();
        List<String> sharedId = new ArrayList<String>();
        // Sharers are made distinct by PostSenderID, keeping the first share from each sender.
        // Items that are not shares are dropped.
        for (WallListItem wallItem : listGroup) {
            if (!sharedId.contains(wallItem.PostSenderID) && wallItem.IsShare) {
                sharedId.add(wallItem.PostSenderID);
                distinctGroup.add(wallItem);
            }
        }
        /* distinct */

        if (distinctGroup.size() > 1) {
            WallListItem sharewall = null;
            for (WallListItem itemShared : distinctGroup) {
                // Picks the first sharer other than the post's own sender to name next to them.
                if (!itemShared.PostSenderID.equals(item.PostSenderID)) {
                    sharewall = itemShared;
                    break;
                }
            }

            if (sharewall != null) {
                // Two sharers read "A and B". Three read "A, B and 1 other", and five read "A, B
                // and 3 others".
                if (distinctGroup.size() == 2) {
                    sharetext += " and ";
                } else {
                    sharetext += ", ";
                }

                // The second path segment is always "1" here, unlike the owner link, which uses
                // PostSenderType.
                sharetext += "<a href='openshareowner/" + htmlText(sharewall.PostSenderID) + "/1" + "/" + htmlText(sharewall.PostSender) + "/" + htmlText(sharewall.PostSenderPicture) + "'><strong>" + htmlText(sharewall.PostSender) + "</strong></a>";

                if (distinctGroup.size() > 2) {
                    sharetext += " and ";
                    String others = "others";
                    if (distinctGroup.size() - 2 == 1) {
                        others = "other";
                    }
                    // The link carries every distinct sharer as JSON, including the two already
                    // named.
                    sharetext += "<a href='opensharedpeople/" + new Gson().toJson(distinctGroup) + "'><strong>" + (distinctGroup.size() - 2) + " " + others + "</strong></a>";
                }
            }
            setTextViewHTML(text, sharetext, false);
        }
    }

    private void setAlbumPic(AlbumItemPic pic, WallAlbumPicture picItem, WallOnClickListener listener) {
        pic.rlPhotoContainer.setVisibility(View.VISIBLE);
        String picUri = "";

        // Video entries use Url unchanged; photos go through Helper.getPicture first.
        if (picItem.VideoUrl != null && picItem.VideoUrl.length() > 0) {
            picUri = picItem.Url;
        } else {
            picUri = Helper.getPicture(6, picItem.Url, 5);
        }

        // Loading is skipped when this holder already shows the same URI, which avoids reloads
        // when rows are recycled. The tag, click listener and video badge are also refreshed only
        // when the URI changes.
        if (!picUri.equals(pic.albumImgLastUri)) {
            PhotoHelper.loadPictureWithPath(activity, picUri, pic.imgPhoto);
            pic.albumImgLastUri = picUri;
            pic.imgPhoto.setTag("openalbum/");
            pic.imgPhoto.setOnClickListener(listener);

            pic.pVideo.setVisibility(picItem.VideoUrl != null && picItem.VideoUrl.length() > 0 ? View.VISIBLE : View.GONE);

        }
    }


    /**
     * Holds the views of one album cell. albumImgLastUri remembers the URI last loaded into
     * imgPhoto. txtPhotoLeftCount is set only by the four-argument constructor and is null
     * otherwise.
     */
    private class AlbumItemPic {
        public final RelativeLayout rlPhotoContainer;
        public final SimpleDraweeView imgPhoto;
        public final ImageView pVideo;
        public TextView txtPhotoLeftCount;
        public String albumImgLastUri;

        public AlbumItemPic(RelativeLayout rlv, SimpleDraweeView img, ImageView videoImg) {
            rlPhotoContainer = rlv;
            imgPhoto = img;
            pVideo = videoImg;
        }

        public AlbumItemPic(RelativeLayout rlv, SimpleDraweeView img, TextView txtCount, ImageView videoImg) {
            rlPhotoContainer = rlv;
            imgPhoto = img;
            txtPhotoLeftCount = txtCount;
            pVideo = videoImg;
        }

    }
}
