package com.melrerio.adapters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.activities.MainActivity;
import com.melrerio.activities.PollAnswerVotesActivity;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.melrerio.utils.WallOnClickListener;
import com.elrelix.models.PollAnswers;
import com.elrelix.models.WallListItem;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// This file is one section of the WallListAdapter class. It holds the code that fills
// wall list rows for polls, events, documents, photos/videos and live broadcasts.
// Members declared in other sections that this section uses:
//   private void setTextView(TextView textView, String value, boolean html)
//   private void setImageView(String path, ImageView imageView, FrameLayout parentView, DisplayImageOptions displayOptions)
//   private void setLocationTextView(TextView txtLocation, UUID idLocations, String locationsCityName, String locationsCountryName, String locationsDescription)
//   private void setTextViewHTML(TextView text, String html, boolean setColor)
//   private String shareVisibility(int visibility)
//   class ViewHolder
@SuppressLint("DefaultLocale")
public class WallListAdapter extends ArrayAdapter<WallListItem> {
    private MainActivity activity;
    private boolean fadeIn;
    int widthPoll = 0;

    public final ImageLoader mImageLoader=ImageLoader.getInstance();

    /**
     * Views of one poll answer row inside the holder.
     */
    private class PollItem {
        public final RelativeLayout pollAnswerCont;
        public final RadioButton pollAnswerCheck;
        public final TextView pollAnswerText;
        public final RelativeLayout pollAnswerWidth;
        public final TextView pollAnswerPercentage;

        public PollItem(
                RelativeLayout pollAnswerCont,
                RadioButton pollAnswerCheck,
                TextView pollAnswerText,
                RelativeLayout pollAnswerWidth,
                TextView pollAnswerPercentage
        ) {
            this.pollAnswerCont = pollAnswerCont;
            this.pollAnswerCheck = pollAnswerCheck;
            this.pollAnswerText = pollAnswerText;
            this.pollAnswerWidth = pollAnswerWidth;
            this.pollAnswerPercentage = pollAnswerPercentage;
        }
    }

    /**
     * Binds a poll row: the description, up to 10 answer rows with vote bars, and the sharer
     * header when the poll was shared.
     */
    private void fillViewPolls(ViewHolder holder, WallListItem item, WallOnClickListener listener, Resources r) {
        // Without tags, the description goes through parseReferencesWithoutTags instead of
        // parseString.
        if (item.ListOfTags != null) {
            setTextViewHTML(holder.txtLinkTitle, Helper.parseString(item.PollDescription, true,true, true, item.ListOfTags), false);
        } else {
            setTextViewHTML(holder.txtLinkTitle, Helper.parseReferencesWithoutTags(item.PollDescription), false);
        }

        holder.txtLinkTitle.setTag("openpoll/");

        float density = r.getDisplayMetrics().density;

        int sizeAnswers = item.ListOfQuestionsAnswers.size();
        // Precondition: holder.pollAnswers must hold at least as many rows as there are answers,
        // and at least 10 for the hiding loop below. More answers than rows throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < sizeAnswers; i++) {
            PollItem answerView = holder.pollAnswers.get(i);

            final PollAnswers answer = item.ListOfQuestionsAnswers.get(i);

            answerView.pollAnswerCont.setVisibility(View.VISIBLE);
            answerView.pollAnswerText.setText(Html.fromHtml(answer.ADescription));
            // "%.0f" rounds the share to a whole number, so 66.67 shows as "67%". Digits follow
            // the default locale.
            answerView.pollAnswerPercentage.setText(Html.fromHtml("<strong>"+answer.VoteCount+"</strong>"+" "+"("+String.format("%.0f", answer.VotePercentage)+"%) "));

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) answerView.pollAnswerWidth.getLayoutParams();
            // The bar width is the vote share of widthPoll, truncated: 37.5% of 400 px gives 150
            // px. While widthPoll is still 0, every bar is 0 wide.
            lp.width = (int) (((answer.VotePercentage) * widthPoll) / (float) 100);
            answerView.pollAnswerWidth.setLayoutParams(lp);

            // The check is set in both branches so a recycled button never keeps another poll's
            // state. Only Vote == 1 counts as voted.
            if (answer.Vote == 1) {
                answerView.pollAnswerCheck.setChecked(true);
            } else {
                answerView.pollAnswerCheck.setChecked(false);
            }

            // The index and answer ids travel with the button, which is then passed to
            // hookUpPollVoteEvents together with the full answer list.
            answerView.pollAnswerCheck.setTag(R.string.tag1, i);
            answerView.pollAnswerCheck.setTag(R.string.tag2, answer.IdQuestionAnswer);
            answerView.pollAnswerCheck.setTag(R.string.tag3, answer.IdQuestionAnswerVotes);

            // The lambda captures this iteration's final answer, so each row opens the votes of
            // its own answer.
            View.OnClickListener listenerPoll = v -> {
                Intent intent = new Intent(activity, PollAnswerVotesActivity.class);
                intent.putExtra("IdQuestionAnswer", answer.IdQuestionAnswer.toString());
                activity.startActivity(intent);
            };

            // VoteCount is boxed and may be null. The vote list opens only when at least one vote
            // exists.
            if((answer.VoteCount != null) && (answer.VoteCount > 0)) {
                answerView.pollAnswerPercentage.setOnClickListener(listenerPoll);
            }

            Helper.hookUpPollVoteEvents(answerView.pollAnswerCheck, item.ListOfQuestionsAnswers, this);

        }

        // Rows from sizeAnswers up to 9 are hidden so a recycled holder does not keep answers from
        // a longer poll. With 3 answers, rows 3 to 9 go GONE.
        for (int i = sizeAnswers; i < 10; i++) {
            PollItem answerView = holder.pollAnswers.get(i);
            answerView.pollAnswerCont.setVisibility(View.GONE);
        }

        holder.imgLinkThumbUser.setVisibility(View.GONE);
        holder.txtLinkTitleUser.setVisibility(View.GONE);
        holder.idDate.setVisibility(View.GONE);
        holder.idVisibilityPost.setVisibility(View.GONE);

        RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.userposted.getLayoutParams();
        float sca =getContext().getResources().getDisplayMetrics().density;
        int dps;

        if(item.IsShare == true){
            holder.rlvContent.setBackgroundResource(R.drawable.border_share);
            setImageView(Helper.getPicture(item.IdShareOwnerType,item.ShareOwnerProfilePicture,5),holder.imgLinkThumbUser,null,Helper.getDisplayImageOptions(item.IdShareOwnerType,fadeIn));
            // Html.fromHtml(...).toString() turns the owner name into plain text, dropping markup
            // and decoding entities.
            setTextView(holder.txtLinkTitleUser,Html.fromHtml(item.ShareOwnerFullName).toString(),true);
            holder.txtLinkTitleUser.setTag("openshareowner/");
            holder.txtLinkTitleUser.setOnClickListener(listener);

            int visibility=0;String time="";
            List<WallListItem> listGroup= item.GroupPostsMobile;

            // The last shared entry in GroupPostsMobile wins. With none, visibility stays 0 and
            // the date falls back to a single space.
            if(listGroup!=null && listGroup.size()>0) {
                for (WallListItem sharewall : listGroup){
                    if(sharewall.IsShare){
                        visibility=sharewall.IdTypeOfVisibility;
                        time=sharewall.DateCreatedUTC;
                    }
                }
            }

            // Binding writes into the model item itself, not only into the views.
            item.DateCreatedDescription = Helper.getTime(item.DateCreatedUTC);

            // DateCreatedUTC of the group entry may be null, hence the null check as well as the
            // empty check.
            if(time != null && !Objects.equals(time, "")){
                setTextView(holder.idDate,Helper.getTimeDifference(time)+ " - ",true);
            }else{
                setTextView(holder.idDate," ",true);
            }
            setTextView(holder.idVisibilityPost,shareVisibility(visibility),true);

            dps=10;
        }else{
            // The background is reset to 0 so a recycled row drops the share border.
            holder.rlvContent.setBackgroundResource(0);
            holder.groupPostList1.setVisibility(View.GONE);
            holder.btnSharePost.setVisibility(View.GONE);
            dps=0;
        }
        // Converts dp to px, rounded to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        // Shared posts get a 10 dp inset and others 0, which also clears margins left by a
        // recycled shared row.
        int pixels = (int) (dps * sca + 0.5f);
        m.setMargins(pixels, pixels, pixels, pixels);

        holder.txtTags.fillView(item.ListOfTags, item.SharedObjectGuid, 11);
    }

    /**
     * Binds an event row: picture, title, time range, location, description and tags. Picture and
     * title both open the event.
     */
    private void fillViewEvents(ViewHolder holder, WallListItem item, WallOnClickListener listener) {
        mImageLoader.displayImage(Helper.getPicture(4,item.EventPicture,5), holder.imgLinkThumb,Helper.getDisplayImageOptions(4,fadeIn));
        holder.imgLinkThumb.setTag("openevent/");
        holder.imgLinkThumb.setOnClickListener(listener);
        holder.txtLinkTitle.setText(Html.fromHtml(StringEscapeUtils.unescapeHtml4(item.EventTitle)));
        holder.txtLinkTitle.setTag("openevent/");
        holder.txtLinkTitle.setOnClickListener(listener);

        if (item.EventDateFromL != null) {
            String date = "<font color='#888888'>Time:</font> " + Helper.timeForEvent(item.EventDateFromL);
            // An end time of 0 means none, so only the start is shown.
            if (item.EventDateToL != 0)
                date += "<font color='#888888'> - </font>" + Helper.timeForEvent(item.EventDateToL);
            holder.txtLinkContent.setText(Html.fromHtml(date));
        }

        setLocationTextView(holder.txtLocation, UUID.randomUUID(), item.EventLocationsCityName, item.EventLocationsCountryName, item.EventLocationsDescription);
        holder.txtLinkContent2.setText(Html.fromHtml(item.EventDescription));
        holder.txtTags.fillView(item.ListOfTags, item.SharedObjectGuid, 13);

        RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.rlHead.getLayoutParams();
        float sca =getContext().getResources().getDisplayMetrics().density;
        int dps;

        if(item.IsShare == true){
            holder.rlvContent.setBackgroundResource(R.drawable.border_share);
            if (item.PostContents != null && item.PostContents.length() > 0) {
                holder.txtDescription.setVisibility(View.VISIBLE);
            } else {
                holder.txtDescription.setVisibility(View.GONE);
            }
            dps=10;
        }else{
            holder.txtDescription.setVisibility(View.GONE);
            holder.rlvContent.setBackgroundResource(0);
            dps=0;
        }
        int pixels = (int) (dps * sca + 0.5f);
        // The right margin stays 0 here, unlike the poll and photo rows.
        m.setMargins(pixels, pixels, 0, pixels);
    }

    /**
     * Binds a document row. Icon, title and category all open the document.
     */
    private void fillViewDocuments(ViewHolder holder, WallListItem item, WallOnClickListener listener) {
        holder.imgLinkThumb11.setImageResource(Helper.getDocumentPicture(getContext(), item.DocumentsImageUrl));
        holder.imgLinkThumb11.setTag("opendocument/");
        holder.imgLinkThumb11.setOnClickListener(listener);
        holder.txtLinkTitle.setText(Html.fromHtml(item.DocumentsTitle));
        holder.txtLinkTitle.setTag("opendocument/");
        holder.txtLinkTitle.setOnClickListener(listener);

        holder.txtLinkContent.setText(Html.fromHtml("<font color='#888888'>Category:</font> "+item.DocumentsTypeDescription));
        holder.txtLinkContent.setTag("opendocument/");
        holder.txtLinkContent.setOnClickListener(listener);

        setTextViewHTML(holder.txtLinkContent2,Helper.parseString(item.DocumentsDescription, true, true, true, item.ListOfTags),false);
        holder.txtTags.fillView(item.ListOfTags, item.SharedObjectGuid, 8);

        RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.userposted.getLayoutParams();
        float sca =getContext().getResources().getDisplayMetrics().density;
        int dps;

        if(item.IsShare == true){
            holder.rlvContent.setBackgroundResource(R.drawable.border_share);
            if (item.PostContents != null && item.PostContents.length() > 0) {
                holder.txtDescription.setVisibility(View.VISIBLE);
            } else {
                holder.txtDescription.setVisibility(View.GONE);
            }
            dps=10;
        }else{
            holder.txtDescription.setVisibility(View.GONE);
            holder.rlvContent.setBackgroundResource(0);
            dps=0;
        }
        int pixels = (int) (dps * sca + 0.5f);
        m.setMargins(pixels, pixels, 0, pixels);
    }

    /**
     * Binds a photo/video or rich-media post. isCheckInPost swaps the location line for company
     * tags.
     */
    private void fillViewPhotoVideo(ViewHolder holder, WallListItem item, WallOnClickListener listener, boolean isCheckInPost, float scale) {
        holder.imgLinkThumbUser.setVisibility(View.GONE);
        holder.txtLinkTitleUser.setVisibility(View.GONE);
        holder.userposted.setVisibility(View.GONE);

        RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.userposted.getLayoutParams();
        RelativeLayout.LayoutParams m2 = (RelativeLayout.LayoutParams) holder.rlvLinkThumb.getLayoutParams();
        RelativeLayout.LayoutParams m3 = (RelativeLayout.LayoutParams) holder.rlvContent.getLayoutParams();
        float sca =getContext().getResources().getDisplayMetrics().density;
        int dps;

        if(item.IsShare == true){
            holder.rlvContent.setBackgroundResource(R.drawable.border_share);

            holder.imgLinkThumbUser.setVisibility(View.VISIBLE);
            holder.txtLinkTitleUser.setVisibility(View.VISIBLE);
            holder.idDate.setVisibility(View.VISIBLE);
            holder.idVisibilityPost.setVisibility(View.VISIBLE);
            holder.userposted.setVisibility(View.VISIBLE);

            setImageView(Helper.getPicture(item.IdShareOwnerType,item.ShareOwnerProfilePicture,5),holder.imgLinkThumbUser,null,Helper.getDisplayImageOptions(item.IdShareOwnerType,fadeIn));
            setTextView(holder.txtLinkTitleUser,Html.fromHtml(item.ShareOwnerFullName).toString(),true);
            holder.txtLinkTitleUser.setTag("openshareowner/");
            holder.txtLinkTitleUser.setOnClickListener(listener);

            int visibility=0;String time="";
            List<WallListItem> listGroup= item.GroupPostsMobile;

            if(listGroup!=null && listGroup.size()>0) {
                for (WallListItem sharewall : listGroup) {
                    if (sharewall.IsShare) {
                        visibility = sharewall.IdTypeOfVisibility;
                        time = sharewall.DateCreatedUTC;
                    }
                }
            }

            item.DateCreatedDescription = Helper.getTime(item.DateCreatedUTC);

            if(time != null && !Objects.equals(time, "")){
                setTextView(holder.idDate,Helper.getTimeDifference(time)+ " - ",true);
            }else{
                setTextView(holder.idDate," ",true);
            }

            setTextView(holder.idVisibilityPost,shareVisibility(visibility),true);

            dps=10;

        }else{
            holder.rlvContent.setBackgroundResource(0);
            dps=0;
        }
        int pixels = (int) (dps * sca + 0.5f);
        m.setMargins(pixels, pixels, pixels, pixels);
        m2.setMargins(pixels, pixels, pixels, pixels);
        m3.setMargins(pixels, pixels, pixels, pixels);

        if (item.PhotoUrl != null && !item.PhotoUrl.isEmpty()) {
            String path = item.PhotoUrl;
            // Type 3 posts load through getPicture(6, ...) into imgLinkThumb11 and hide
            // imgLinkVideo. Every other type uses the raw PhotoUrl in imgVideoThumb.
            if (item.IdTypeOfPost == 3)
            {
                path = Helper.getPicture(6,item.PhotoUrl,5);
            }

            holder.imgLinkVideo.setVisibility((item.IdTypeOfPost == 3) ? View.GONE : View.VISIBLE);

            // Reloading is skipped when this holder already shows the same path, so rebinding an
            // unchanged row does not fetch the image again. The visibility switch only runs when
            // the path changes.
            if (!path.equals(holder.imgLinkThumbLastUri)) {
                if (item.IdTypeOfPost == 3) {
                    holder.imgLinkThumb11.setVisibility(View.VISIBLE);
                    holder.imgVideoThumb.setVisibility(View.GONE);
                }
                else {
                    holder.imgLinkThumb11.setVisibility(View.GONE);
                    holder.imgVideoThumb.setVisibility(View.VISIBLE);
                }

                mImageLoader.displayImage(path, (item.IdTypeOfPost == 3) ? holder.imgLinkThumb11 : holder.imgVideoThumb, (item.IdTypeOfPost == 3) ?  Helper.getDisplayImageOptions(6,fadeIn) : Helper.getDisplayImageOptions(7,fadeIn));
                holder.imgLinkThumbLastUri = path;
            }

            holder.imgLinkThumb11.setTag("openphoto/");
            holder.imgLinkThumb11.setOnClickListener(listener);
            holder.imgVideoThumb.setTag("openphoto/");
            holder.imgVideoThumb.setOnClickListener(listener);
        }
        else if(item.PostRichMedia != null){

            // PostRichMedia must be a JSON array of objects, each carrying "azureFileUri". Bad
            // JSON or a missing key is only logged, and images bound before the failing entry stay
            // visible.
            try {
                JSONArray array = new JSONArray(item.PostRichMedia);

                int size = array.length();

                for (int i =0; i<size; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String url = obj.getString("azureFileUri");

                    // Precondition: imgObjects needs a view for every array entry, otherwise
                    // get(i) throws.
                    ImageView iv = holder.imgObjects.get(i);

                    String path = Helper.getPicture(11,url,5);

                    mImageLoader.displayImage(path,iv,Helper.getDisplayImageOptions(6,fadeIn));
                    // The index in the tag tells the listener which media object was tapped.
                    iv.setTag("openactivityobject/"+i);
                    iv.setOnClickListener(listener);
                    iv.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        holder.txtLinkContent.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(item.PhotoVideoDescription)) {
            setTextViewHTML(holder.txtLinkContent,Helper.parseString(item.PhotoVideoDescription, true, true, true, item.ListOfTags),false);
        } else if (!TextUtils.isEmpty(item.PostContents) && !item.IsShare) {
            setTextViewHTML(holder.txtLinkContent,Helper.parseString(item.PostContents, true, true, true, item.ListOfTags),false);
        } else {
            holder.txtLinkContent.setVisibility(View.GONE);
        }

        // Preview posts let the description run over several lines.
        if(item.isPostPreview){
            holder.txtLinkContent.setSingleLine(false);
        }

        // Check-in posts show company tags in place of the location line.
        if (isCheckInPost) {
            holder.txtLocation.setVisibility(View.GONE);
            holder.txtTags.setVisibility(View.VISIBLE);
            holder.txtTags.fillViewCompany(item.ListOfTags, item.SharedObjectGuid, 2);

        } else {
            setLocationTextView(holder.txtLocation, item.IdLocations, item.LocationsCityName, item.LocationsCountryName, item.LocationsDescription);
            holder.txtTags.fillView(item.ListOfTags, item.SharedObjectGuid, 2);
        }

        // Shared posts with their own contents get 10 dp top padding, using the scale passed in
        // rather than the display density. All other cases reset the padding to 0.
        if(item.IsShare == true){
            if (item.PostContents != null && item.PostContents.length() > 0) {
                holder.txtDescription.setVisibility(View.VISIBLE);
                int padding_in_dp = 10;
                int padding_in_px = (int) (padding_in_dp * scale + 0.5f);
                holder.rlvContent.setPadding(0, padding_in_px, 0, 0);
            } else {
                holder.txtDescription.setVisibility(View.GONE);
                holder.rlvContent.setPadding(0, 0, 0, 0);
            }
        } else {
            holder.txtDescription.setVisibility(View.GONE);
            holder.rlvContent.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Binds a live broadcast row. The thumbnail and imgLinkVideo both open the broadcast.
     */
    private void fillViewLiveBroadcast(ViewHolder holder, WallListItem item, WallOnClickListener listener) {

        setTextViewHTML(holder.tvDescription, Helper.parseString(item.LiveBroadcastDescription, true, true, true, item.ListOfTags),false);
        String path = item.LiveBroadcastImage;
        // No display options are passed, so the loader's defaults apply.
        mImageLoader.displayImage(path, holder.imgVideoThumb);
        holder.imgVideoThumb.setTag("openLiveBroadcast/");
        holder.imgVideoThumb.setOnClickListener(listener);
        holder.imgLinkVideo.setTag("openLiveBroadcast/");
        holder.imgLinkVideo.setOnClickListener(listener);

        RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.userposted.getLayoutParams();
        RelativeLayout.LayoutParams m3 = (RelativeLayout.LayoutParams) holder.rlvContent.getLayoutParams();
        float sca =getContext().getResources().getDisplayMetrics().density;
        int dps;

        if(item.IsShare == true){
            holder.rlvContent.setBackgroundResource(R.drawable.border_share);

            holder.imgVideoThumb.setVisibility(View.VISIBLE);
            holder.txtLinkTitleUser.setVisibility(View.VISIBLE);
            holder.idDate.setVisibility(View.VISIBLE);
            holder.idVisibilityPost.setVisibility(View.VISIBLE);
            holder.userposted.setVisibility(View.VISIBLE);

            setImageView(Helper.getPicture(item.IdShareOwnerType,item.ShareOwnerProfilePicture,5),holder.imgLinkThumbUser,null,Helper.getDisplayImageOptions(item.IdShareOwnerType,fadeIn));
            setTextView(holder.txtLinkTitleUser,Html.fromHtml(item.ShareOwnerFullName).toString(),true);
            holder.txtLinkTitleUser.setTag("openshareowner/");
            holder.txtLinkTitleUser.setOnClickListener(listener);

            int visibility=0;String time="";
            List<WallListItem> listGroup= item.GroupPostsMobile;

            if(listGroup!=null && listGroup.size()>0) {
                for (WallListItem sharewall : listGroup){
                    if(sharewall.IsShare){
                        visibility=sharewall.IdTypeOfVisibility;
                        time=sharewall.DateCreatedUTC;
                    }
                }
            }

            item.DateCreatedDescription = Helper.getTime(item.DateCreatedUTC);

            if(time != null && !Objects.equals(time, "")){
                setTextView(holder.idDate,Helper.getTimeDifference(time)+ " - ",true);
            }else{
                setTextView(holder.idDate," ",true);
            }

            setTextView(holder.idVisibilityPost,shareVisibility(visibility),true);

            dps=10;
        }else{
            // Non-shared broadcasts hide the sharer header and the activity line.
            holder.txtActivity.setVisibility(View.GONE);
            holder.userposted.setVisibility(View.GONE);
            holder.rlvContent.setBackgroundResource(0);

            dps=0;
        }
        int pixels = (int) (dps * sca + 0.5f);
        m.setMargins(pixels, pixels, pixels, pixels);
        m3.setMargins(pixels, pixels, pixels, pixels);
    }
}
