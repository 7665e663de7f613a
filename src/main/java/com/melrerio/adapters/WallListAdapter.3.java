package com.melrerio.adapters;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.melrerio.utils.WallOnClickListener;
import com.elrelix.models.WallActivityGroupPostsWrapper;
import com.elrelix.models.WallAlbumPicture;
import com.elrelix.models.WallListItem;
import com.elrelix.utils.DensityUtils;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Adapter that binds each WallListItem into a recycled ViewHolder, with one fill method per kind
 * of post. fadeIn is passed on to every image option built here.
 */
@SuppressLint("DefaultLocale")
public class WallListAdapter extends ArrayAdapter<WallListItem> {
    private boolean fadeIn;

    /**
     * One photo slot in the album grid. txtPhotoLeftCount is set only by the four-argument
     * constructor.
     */
    private class AlbumItemPic {
        public final RelativeLayout rlPhotoContainer;
        public final SimpleDraweeView imgPhoto;
        public TextView txtPhotoLeftCount;
        public final ImageView pVideo;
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

    private void fillViewUsers(ViewHolder holder, WallListItem item, WallOnClickListener listener) {
        // Post type 33 shows the share owner's picture and name in the content area and hides the
        // grid.
        if (item.IdTypeOfPost == 33) {
            holder.rlvContent.setVisibility(View.VISIBLE);
            holder.rlvGridview.setVisibility(View.GONE);

            setImageView(Helper.getPicture(item.IdShareOwnerType, item.ShareOwnerProfilePicture, 1), holder.imgLinkThumb11, null, Helper.getDisplayImageOptions(item.IdShareOwnerType, fadeIn));
            holder.imgLinkThumb11.setTag("openuser/");
            holder.imgLinkThumb11.setOnClickListener(listener);

            // The job line is added only when a job title is present; the company name is inserted
            // as given.
            final String cnt;
            if (item.SharedUserJobTitle != null && !item.SharedUserJobTitle.isEmpty()) {
                cnt = "<strong>" + item.ShareOwnerFullName + "</strong> - " + item.SharedUserJobTitle + " at <font color='#0095da'>" + item.SharedUserCompanyName + "</font>";
            } else {
                cnt = "<strong>" + item.ShareOwnerFullName + "</strong>";
            }
            setTextView(holder.txtLinkTitle, cnt, false);
            holder.txtLinkTitle.setTag("openuser/");
            holder.txtLinkTitle.setOnClickListener(listener);

            setLocationTextView(holder.txtLocation, UUID.randomUUID(), item.SharedUserCity , item.SharedUserCountry, null);

            RelativeLayout.LayoutParams m = (android.widget.RelativeLayout.LayoutParams) holder.userposted.getLayoutParams();
            float sca = getContext().getResources().getDisplayMetrics().density;
            int dps;
            if(item.IsShare){
                holder.rlvContent.setBackgroundResource(R.drawable.border_share);
                dps = 10;
            } else {
                holder.rlvContent.setBackgroundResource(R.drawable.border_top);
                dps = 0;
            }

            // Converts dp to pixels, rounding to nearest: 10 dp at density 2.75 gives (int)(27.5 +
            // 0.5) = 28. Shares get a 10 dp inset and other posts get 0, which also clears an
            // inset left by a share that earlier used this recycled row.
            int pixels = (int) (dps * sca + 0.5f);
            m.setMargins(pixels, pixels, 0, pixels);
        } else if (item.ActivityGroupPosts != null && item.ActivityGroupPosts.size() == 1) {
            holder.rlvContent.setVisibility(View.VISIBLE);
            holder.rlvGridview.setVisibility(View.GONE);

            setImageView(Helper.getPicture(1, item.ActivityGroupPosts.get(0).ObjectPhoto, 1), holder.imgLinkThumb11, null, Helper.getDisplayImageOptions(1, fadeIn));
            holder.imgLinkThumb11.setTag("openuser/");
            holder.imgLinkThumb11.setOnClickListener(listener);

            final String cnt;
            if (item.SharedUserJobTitle != null && !item.SharedUserJobTitle.isEmpty()) {
                cnt = "<strong>" + item.ActivityGroupPosts.get(0).ObjectName + "</strong> - " + item.SharedUserJobTitle + " at <font color='#0095da'>" + item.SharedUserCompanyName + "</font>";
            } else {
                cnt = "<strong>" + item.ActivityGroupPosts.get(0).ObjectName + "</strong>";
            }
            setTextView(holder.txtLinkTitle, cnt, false);
            holder.txtLinkTitle.setTag("openuser/");
            holder.txtLinkTitle.setOnClickListener(listener);

            setLocationTextView(holder.txtLocation, UUID.randomUUID(), item.SharedUserCity , item.SharedUserCountry, null);
        } else if (item.ActivityGroupPosts != null && item.ActivityGroupPosts.size() > 0) {
            holder.txtDescription.setVisibility(View.GONE);
            holder.rlvContent.setVisibility(View.GONE);
            holder.rlvGridview.setVisibility(View.VISIBLE);

            int size = item.ActivityGroupPosts.size();
            WallActivityGroupPostsWrapper activityItem;
            if (holder.rlvGridview != null) {
                // Rows are recycled, so earlier icons are cleared first; without this, icons from
                // the previous item would pile up in the grid.
                holder.rlvGridview.removeAllViews();
            }
            for (int i = 0; i < size; i++) {
                activityItem = item.ActivityGroupPosts.get(i);
                ImageView iv;
                iv = new ImageView(getContext());
                String path;
                path = Helper.getPicture(activityItem.ObjectType, activityItem.ObjectPhoto, 1);
                setImageView(path, iv, null, Helper.getDisplayImageOptions(activityItem.ObjectType, fadeIn));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) DensityUtils.convertDpToPixel(40, getContext()), (int) DensityUtils.convertDpToPixel(40, getContext()));
                iv.setLayoutParams(params);

                // The tag carries the index into ActivityGroupPosts so the shared listener can
                // tell which object was tapped.
                iv.setTag("openactivityobject/" + i);
                iv.setOnClickListener(listener);

                holder.rlvGridview.addView(iv);
            }
        }
    }

    private void fillViewWorkExpEducation(ViewHolder holder, WallListItem item, WallOnClickListener listener) {
        String desc = "";
        String date = "";

        holder.imgLinkThumb11.setVisibility(View.GONE);
        holder.txtLinkTitleUser.setVisibility(View.GONE);
        if (item.IdTypeOfPost == 30) {
            holder.imageView1.setImageResource(R.drawable.work_experience);
            desc += "<strong>" + item.UserCompaniesJobTitle + "</strong>" + ((item.UserCompaniesCompanyName != null && item.UserCompaniesCompanyName.length() > 0) ? " at <strong>" + Html.fromHtml(item.UserCompaniesCompanyName) + "</strong>" : "");
            // A missing or non-positive end date reads as "To Present".
            date += ((item.UserCompaniesFromDateI != 0) ? Helper.time(item.UserCompaniesFromDateI.longValue()).sol5 : "") + " - " + ((item.UserCompaniesToDateI != null && item.UserCompaniesToDateI > 0) ? Helper.time(item.UserCompaniesToDateI.longValue()).sol5 : "<font color='#888888'>To Present</font>");
        } else if (item.IdTypeOfPost == 31) {
            holder.imageView1.setImageResource(R.drawable.education);
            desc += "<strong>" + item.UserEducationTypeOfEducation +
                "</strong> <font color='#888888'>in</font> <strong>" +
                Html.fromHtml(item.UserEducationName + " for " + item.UserEducationFieldOfStudy) +
                "</strong><font color='#888888'> from </font><strong>" +
                item.UserEducationStartYear +
                "</strong><font color='#888888'> to </font><strong>" +
                ((item.UserEducationFinishYear != null && !item.UserEducationFinishYear.isEmpty()) ? item.UserEducationFinishYear : "</strong><font color='#888888'>To Present</font>");
        }

        // The top border is the default; shares replace it with the share border below.
        holder.rlvContent.setBackgroundResource(R.drawable.border_top);

        RelativeLayout.LayoutParams m = (android.widget.RelativeLayout.LayoutParams) holder.userposted.getLayoutParams();
        float sca = getContext().getResources().getDisplayMetrics().density;
        int dps = 0;
        if (item.IsShare) {
            holder.rlvContent.setBackgroundResource(R.drawable.border_share);
            holder.rlvContent.setVisibility(View.VISIBLE);
            dps = 10;
        }
        int pixels = (int) (dps * sca + 0.5f);

        m.setMargins(pixels, pixels, 0, pixels);

        setTextView(holder.txtLinkTitle, desc, true);
        setTextView(holder.idDateFrom, date, true);
    }

    @SuppressLint("SetTextI18n")
    private void fillViewQA(ViewHolder holder, WallListItem item, WallOnClickListener listener) {
        holder.cflw.setBtnLikeWidState(item.LikeState, false);
        holder.cflw.setBtnLikeCountWid(item.CountLikes, false);

        // The title is unescaped before parsing, so escaped markup in QaTitle renders as
        // formatting instead of literal tags.
        holder.txtLinkTitle.setText(Html.fromHtml(StringEscapeUtils.unescapeHtml4(item.QaTitle)));
        holder.txtLinkTitle.setTag("openqa/");
        holder.txtLinkTitle.setOnClickListener(listener);

        // The count goes through Integer.toString because TextView.setText(int) would treat it as
        // a string resource id.
        holder.txtLinkContent3.setText(Integer.toString(item.QANumberOfVotesUp));
        holder.txtLinkContent3.setTag("voteqaup/");
        holder.txtLinkContent3.setOnClickListener(listener);

        holder.txtLinkContent4.setText(Integer.toString(item.QANumberOfVotesDown));
        holder.txtLinkContent4.setTag("voteqadown/");
        holder.txtLinkContent4.setOnClickListener(listener);

        if (item.IsSolved) {
            holder.txtLinkContent.setText(Html.fromHtml("Solved by: <font color='#0095da'>" + item.QASolver + "</font>"));
            holder.txtLinkContent.setVisibility(View.VISIBLE);
            holder.txtLinkContent.setTag("openqasolver/");
            holder.txtLinkContent.setOnClickListener(listener);
        } else {
            // Hidden explicitly so a recycled row does not keep the solver line from a solved
            // question.
            holder.txtLinkContent.setVisibility(View.GONE);
        }

        holder.txtTags.fillView(item.ListOfTags, item.SharedObjectGuid, 16);

        // The description shows only on shares that carry their own non-empty text.
        if (item.IsShare) {
            if (item.PostContents != null && item.PostContents.length() > 0) {
                holder.txtDescription.setVisibility(View.VISIBLE);
            } else {
                holder.txtDescription.setVisibility(View.GONE);
            }
        } else {
            holder.txtDescription.setVisibility(View.GONE);
        }
    }

    private void fillViewAlbums(ViewHolder holder, final WallListItem item, final WallOnClickListener listener, boolean isCheckInPost) {

        if (!TextUtils.isEmpty(item.PhotoVideoAlbumsDescription)) {
            holder.txtLinkContent.setVisibility(View.VISIBLE);

            setTextViewHTML(holder.txtLinkContent, Helper.parseString(item.PhotoVideoAlbumsDescription, true, true, true, item.ListOfTags), false);
        } else {
            holder.txtLinkContent.setVisibility(View.GONE);
        }
        holder.txtTags.fillViewCompany(item.ListOfTags, item.SharedObjectGuid, 7);

        // For non-share, non-check-in albums, txtSender is reset here: five lines, normal weight
        // and no click handler.
        if (!isCheckInPost && !item.IsShare) {
            setUpTextForMultiplePhotos(item, holder.txtSender);

            holder.txtSender.setMaxLines(5);
            holder.txtSender.setOnClickListener(null);
            holder.txtSender.setTypeface(null, Typeface.NORMAL);
        }

        // The owner header is hidden by default; the share branch below turns these views back on.
        holder.imgLinkThumbUser.setVisibility(View.GONE);
        holder.txtLinkTitleUser.setVisibility(View.GONE);
        holder.txtActivity.setVisibility(View.GONE);
        holder.idDate.setVisibility(View.GONE);
        holder.idVisibilityPost.setVisibility(View.GONE);

        // Every branch must set the visibility of all four slots, because a recycled holder may
        // still show slots from another item.
        switch (item.AlbumPicturesLength) {
            case 1: {
                AlbumItemPic pic = holder.albumPictures.get(0);
                WallAlbumPicture picItem = item.AlbumPictures.get(0);
                setAlbumPic(pic, picItem, listener);

                holder.albumPictures.get(1).rlPhotoContainer.setVisibility(View.GONE);
                holder.albumPictures.get(2).rlPhotoContainer.setVisibility(View.GONE);
                holder.albumPictures.get(3).rlPhotoContainer.setVisibility(View.GONE);

                break;
            }

            // Case 2 has no break on purpose, so the loop under case 4 fills slots 0 and 1 with
            // AlbumPicturesLength as its bound.
            case 2: {
                // hide the unused slots, then fall through to fill the first two
                holder.albumPictures.get(2).rlPhotoContainer.setVisibility(View.GONE);
                holder.albumPictures.get(3).rlPhotoContainer.setVisibility(View.GONE);
            }

            case 4: {
                for (int i = 0; i < item.AlbumPicturesLength; i++) {
                    AlbumItemPic pic = holder.albumPictures.get(i);
                    WallAlbumPicture picItem = item.AlbumPictures.get(i);
                    setAlbumPic(pic, picItem, listener);
                }

                // Slot 3 must be built with the four-argument AlbumItemPic constructor; the
                // three-argument one leaves txtPhotoLeftCount null and this call would throw.
                // Cases 2 and 4 both reach here.
                holder.albumPictures.get(3).txtPhotoLeftCount.setVisibility(View.GONE);
                break;
            }

            // Counts other than 1, 2 and 4 hide slot 0 and fill slots 1 to 3 with the first three
            // pictures, so item.AlbumPictures must hold at least three entries here.
            default: {
                holder.albumPictures.get(0).rlPhotoContainer.setVisibility(View.GONE);

                for (int i = 0; i < 3; i++) {
                    AlbumItemPic pic = holder.albumPictures.get(i + 1);
                    WallAlbumPicture picItem = item.AlbumPictures.get(i);
                    setAlbumPic(pic, picItem, listener);
                }
                if (item.AlbumPicturesLength > 4) {
                    holder.albumPictures.get(3).txtPhotoLeftCount.setVisibility(View.VISIBLE);
                    // The badge counts pictures not shown beside the three filled slots; 7
                    // pictures gives "+4".
                    holder.albumPictures.get(3).txtPhotoLeftCount.setText(String.format("+%d", item.AlbumPicturesLength - 3));
                } else {
                    holder.albumPictures.get(3).txtPhotoLeftCount.setVisibility(View.GONE);
                }
                break;
            }
        }

        notifyDataSetChanged();
        // Both the poster header and the album get the same inset, so they stay aligned in shared
        // posts.
        RelativeLayout.LayoutParams m = (android.widget.RelativeLayout.LayoutParams) holder.userposted.getLayoutParams();
        RelativeLayout.LayoutParams album = (android.widget.RelativeLayout.LayoutParams) holder.rlvAlbum.getLayoutParams();
        float sca = getContext().getResources().getDisplayMetrics().density;
        int dps;
        if (item.IsShare) {
            holder.rlvContent.setBackgroundResource(R.drawable.border_share);
            setTextView(holder.txtDescription, item.PostContents, true);

            holder.imgLinkThumbUser.setVisibility(View.VISIBLE);
            holder.txtLinkTitleUser.setVisibility(View.VISIBLE);
            holder.idDate.setVisibility(View.VISIBLE);
            holder.idVisibilityPost.setVisibility(View.VISIBLE);
            holder.txtActivity.setVisibility(View.VISIBLE);

            setImageView(Helper.getPicture(item.IdShareOwnerType, item.ShareOwnerProfilePicture, 5), holder.imgLinkThumbUser, null, Helper.getDisplayImageOptions(item.IdShareOwnerType, fadeIn));
            setTextView(holder.txtLinkTitleUser, Html.fromHtml(item.ShareOwnerFullName).toString(), true);
            holder.txtLinkTitleUser.setTag("openshareowner/");
            holder.txtLinkTitleUser.setOnClickListener(listener);

            List<WallListItem> listGroup = item.GroupPostsMobile;
            String time = "";
            int visibility = 0;
            if (listGroup != null && listGroup.size() > 0) {
                // If several grouped posts are shares, the last one wins for both visibility and
                // time; with none, visibility stays 0 and time stays empty.
                for (WallListItem sharewall : listGroup) {
                    if (sharewall.IsShare) {
                        visibility = sharewall.IdTypeOfVisibility;
                        time = sharewall.DateCreatedUTC;
                    }
                }
            }

            // This writes DateCreatedDescription onto the item itself, so the change outlives this
            // bind.
            item.DateCreatedDescription = Helper.getTime(item.DateCreatedUTC);
            if (time != null && !Objects.equals(time, "")) {
                setTextView(holder.idDate, Helper.getTimeDifference(time) + " - ", true);
            } else {
                // A single space is used rather than an empty string.
                setTextView(holder.idDate, " ", true);
            }
            setTextView(holder.idVisibilityPost, shareVisibility(visibility), true);

            dps = 10;
        } else {
            holder.rlvContent.setBackgroundResource(0);
            holder.txtDescription.setVisibility(View.GONE);

            dps = 0;
        }

        int pixels = (int) (dps * sca + 0.5f);
        m.setMargins(pixels, pixels, 0, pixels);
        album.setMargins(pixels, pixels, 0, pixels);
    }
}
