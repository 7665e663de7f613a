package com.melrerio.adapters;

import android.annotation.SuppressLint;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.melrerio.utils.WallOnClickListener;
import com.elrelix.models.WallActivityGroupPostsWrapper;
import com.elrelix.models.WallListItem;
import com.elrelix.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds WallListItem rows into ViewHolder views. Each fillView method covers one kind of post and
 * sets both visibility branches, because holders are reused between rows.
 */
@SuppressLint("DefaultLocale")
public class WallListAdapter extends ArrayAdapter<WallListItem> {

    private String strComCategory = "";

    /**
     * Passed to every image-options lookup, so all images in this adapter share the same fade
     * setting.
     */
    private boolean fadeIn;

    private void fillViewCreateShareFollowCompaniesAndProducts(ViewHolder holder, WallListItem item, WallOnClickListener onClickListener) {
        // Only the company types (14, 62) and product types (15, 63) fill the preview. Any other
        // type goes straight to the grouped-posts check below.
        switch (item.IdTypeOfPost) {
            case 14:
            case 62: //Company
                String path = Helper.getPicture(2, item.SharedCompanyPhoto, 5);
                setImageView(path, holder.imgLinkThumb11, null, Helper.getDisplayImageOptions(2, fadeIn));
                holder.imgLinkThumb11.setTag("opencompany/");
                holder.imgLinkThumb11.setOnClickListener(onClickListener);
                holder.rlvContent.setBackgroundResource(R.drawable.border_top);
                setTextView(holder.txtLinkTitle, Html.fromHtml(item.SharedCompanyName).toString(), true);
                holder.txtLinkTitle.setTag("opencompany/");
                holder.txtLinkTitle.setOnClickListener(onClickListener);

                setTextView(holder.txtLinkContent, item.SharedCompanyDescription, true);

                String comcategory = item.CompanyCategoryDescription;
                List<String> categoryCom = new ArrayList<>();
                try {

                    JSONArray arrCom = new JSONArray(comcategory);
                    for (int i = 0; i < arrCom.length(); i++) {
                        JSONObject objCom = arrCom.getJSONObject(i);
                        String comtype = objCom.getString("Category");
                        categoryCom.add(comtype);

                        // Each category is appended with ", " after it, so this text always ends
                        // with a trailing separator. For ["A","B"] it gains "A, B, ".
                        strComCategory += comtype + ", ";
                    }
                } catch (JSONException e) {
                    // invalid category JSON: keep the categories read so far
                }


                // Only the first parsed category is shown as the type. With no categories, the
                // type and category rows are left as they were.
                if (categoryCom.size() > 0) {
                    setTextView(holder.txtCompanyType, "Type: <font color='#000'>" + categoryCom.get(0) + "</font> ", true);

                    holder.txtCompanyType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.type, 0, 0, 0);

                    setTextView(holder.txtCompanyCategory, "Category: <font color='#000'>" + strComCategory + "</font> ", true);

                    holder.txtCompanyCategory.setCompoundDrawablesWithIntrinsicBounds(R.drawable.category, 0, 0, 0);

                }

                // The layout params object is changed in place, so both branches set margins. The
                // 0dp branch clears any inset left behind when this row was last used for a shared
                // item.
                if (item.IsShare) {
                    holder.rlvContent.setBackgroundResource(R.drawable.border_share);
                    holder.grouprlvContent.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.userposted.getLayoutParams();
                    float sca = getContext().getResources().getDisplayMetrics().density;
                    int dps = 10;
                    // Converts dp to pixels and rounds to nearest. For example, 10dp at density
                    // 2.625 gives 26.25 + 0.5 = 26.75, which is truncated to 26px.
                    int pixels = (int) (dps * sca + 0.5f);
                    m.setMargins(pixels, pixels, pixels, pixels);
                } else {
                    holder.txtDescription.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.userposted.getLayoutParams();
                    float sca = getContext().getResources().getDisplayMetrics().density;
                    int dps = 0;
                    int pixels = (int) (dps * sca + 0.5f);
                    m.setMargins(pixels, pixels, pixels, pixels);
                }
                break;

            case 15:
            case 63: //Product

                path = Helper.getPicture(3, item.SharedProductPhoto, 5);
                setImageView(path, holder.imgLinkThumb11, null, Helper.getDisplayImageOptions(3, fadeIn));
                holder.imgLinkThumb11.setTag("openproduct/");
                holder.imgLinkThumb11.setOnClickListener(onClickListener);
                holder.txtCompanyCategory.setVisibility(View.GONE);
                setTextView(holder.txtLinkTitle, Html.fromHtml(item.SharedProductName).toString(), true);
                holder.txtLinkTitle.setTag("openproduct/");
                holder.txtLinkTitle.setOnClickListener(onClickListener);

                setTextView(holder.txtLinkContent, item.SharedProductDescription, true);
                holder.rlvContent.setBackgroundResource(R.drawable.border_top);

                String prodcategory = item.ProductCategoryDescription;
                List<String> category = new ArrayList<>();
                try {

                    JSONArray arr = new JSONArray(prodcategory);
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject objCat = arr.getJSONObject(i);
                        String prodtype = objCat.getString("Category");
                        category.add(prodtype);
                    }
                } catch (JSONException e) {
                    // invalid category JSON: keep the categories read so far
                }

                if (category.size() > 0) {
                    setTextView(holder.txtCompanyType, "<font color='#888888'>Type:</font> " + category.get(0), true);
                    holder.txtCompanyType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.type, 0, 0, 0);
                }
                // The margin is computed after the branch: 10dp for a share and 0dp otherwise, so
                // a recycled row never keeps the other case's inset.
                RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.userposted.getLayoutParams();
                float sca = getContext().getResources().getDisplayMetrics().density;
                int dps = 0;
                if (item.IsShare) {

                    holder.rlvContent.setBackgroundResource(R.drawable.border_share);
                    dps = 10;
                } else {
                    holder.txtDescription.setVisibility(View.GONE);
                }
                int pixels = (int) (dps * sca + 0.5f);
                m.setMargins(pixels, pixels, pixels, pixels);
                break;


        }

        // More than one grouped post replaces the single preview with a grid of thumbnails. A
        // single grouped post, or none, keeps the normal preview.
        if (item.ActivityGroupPosts != null && item.ActivityGroupPosts.size() > 1) {
            holder.txtDescription.setVisibility(View.GONE);
            holder.rlvContent.setVisibility(View.GONE);
            holder.rlvGridview.setVisibility(View.VISIBLE);

            int size = item.ActivityGroupPosts.size();

            if (holder.rlvGridview != null)
                holder.rlvGridview.removeAllViews();
            for (int i = 0; i < size; i++) {
                WallActivityGroupPostsWrapper activityItem = item.ActivityGroupPosts.get(i);
                ImageView iv = new ImageView(getContext());
                String path = Helper.getPicture(activityItem.ObjectType, activityItem.ObjectPhoto, 5);
                setImageView(path, iv, null, Helper.getDisplayImageOptions(activityItem.ObjectType, fadeIn));

                // Each grid thumbnail is a fixed 40dp square, converted to pixels for the current
                // screen density.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) DensityUtils.convertDpToPixel(40, getContext()), (int) DensityUtils.convertDpToPixel(40, getContext()));
                iv.setLayoutParams(params);
                // The tag ends with the index into ActivityGroupPosts, so one shared listener can
                // tell which grouped object was tapped.
                iv.setTag("openactivityobject/" + i);
                iv.setOnClickListener(onClickListener);
                holder.rlvGridview.addView(iv);
            }
        } else {
            holder.rlvContent.setVisibility(View.VISIBLE);
            holder.rlvGridview.setVisibility(View.GONE);
            if (item.IsShare) {
                // The description shows only for a share whose PostContents is non-empty. A plain
                // post never shows it.
                if (item.PostContents != null && item.PostContents.length() > 0) {
                    holder.txtDescription.setVisibility(View.VISIBLE);
                } else {
                    holder.txtDescription.setVisibility(View.GONE);
                }
            } else {
                holder.txtDescription.setVisibility(View.GONE);
            }
        }
    }

    private void fillViewUserGroups(ViewHolder holder, WallListItem item, WallOnClickListener onClickListener) {
        holder.cflw.setBtnLikeWidState(item.LikeState, false);
        holder.cflw.setBtnLikeCountWid(item.CountLikes, false);


        if (item.IsShare) {
            if (item.PostContents != null && item.PostContents.length() > 0) {
                holder.txtDescription.setVisibility(View.VISIBLE);
            } else {
                holder.txtDescription.setVisibility(View.GONE);
            }
        } else {
            holder.txtDescription.setVisibility(View.GONE);
        }

        // A null or empty cover image switches to the second thumbnail view. Either view gets the
        // same tag, so a tap opens the group either way.
        if (item.CommunityCoverImage != null && !Objects.equals(item.CommunityCoverImage, "")) {
            holder.imgLinkThumb.setVisibility(View.VISIBLE);
            holder.imgLinkThumb2.setVisibility(View.GONE);
            holder.imgLinkThumb.setTag("openusergroup/");
            holder.imgLinkThumb.setOnClickListener(onClickListener);
            holder.imgLinkThumb.setBackgroundColor(ContextCompat.getColor(getContext(),
                    android.R.color.white));
            String path = Helper.getPicture(12, item.CommunityCoverImage, 5);
            setImageView(path, holder.imgLinkThumb, null, Helper.getDisplayImageOptions(80, fadeIn));
        } else {
            holder.imgLinkThumb2.setVisibility(View.VISIBLE);
            holder.imgLinkThumb.setVisibility(View.GONE);
            holder.imgLinkThumb2.setTag("openusergroup/");
            holder.imgLinkThumb2.setOnClickListener(onClickListener);

        }
        holder.txtLinkTitle.setText(Html.fromHtml(item.CommunityName));
        holder.txtLinkTitle.setTag("openusergroup/");
        holder.txtLinkTitle.setOnClickListener(onClickListener);

        // The owner name is placed inside the HTML unescaped, so any markup in it is rendered.
        holder.txtLinkContent.setText(Html.fromHtml("<font color='#888888'>Created by: </font> <font color='#0095da'>"
                + item.CommunityOwnerName + "</font>"));
        holder.txtLinkContent.setTag("openusergroupcreator/");
        holder.txtLinkContent.setOnClickListener(onClickListener);

        setTextViewHTML(holder.txtLinkContent2, Helper.parseString(item.CommunityDescription, true, true, true, item.ListOfTags), false);


        // The last argument differs by post type: 15 here and 10 for jobs.
        holder.txtTags.fillView(item.ListOfTags, item.SharedObjectGuid, 15);
    }

    private void fillViewJobs(ViewHolder holder, WallListItem item, WallOnClickListener onClickListener) {
        holder.txtDescription.setVisibility(View.GONE);

        String title = item.JobTitle;
        setTextView(holder.txtLinkTitle, StringEscapeUtils.unescapeHtml4(title), false);
        holder.txtLinkTitle.setTag("openjob/");
        holder.txtLinkTitle.setOnClickListener(onClickListener);

        holder.wgtBtnApply.setTag("openjob/");
        holder.wgtBtnApply.setOnClickListener(onClickListener);

        // A job tied to a company gets the jobs placeholder icon. One without a company guid gets
        // the opportunities icon.
        if (item.JobCompanyGuid != null) {
            holder.imgLinkThumb11.setImageResource(R.drawable.noimagejobs);
        } else {
            holder.imgLinkThumb11.setImageResource(R.drawable.noimageopportunities);
        }

        // The apply button is hidden on the user's own job posting.
        if (item.IsMyJob) {
            holder.wgtBtnApply.setVisibility(View.GONE);
        } else {
            holder.wgtBtnApply.setVisibility(View.VISIBLE);
        }

        // The description is decoded twice, once here and once when shown. Entities escaped twice,
        // such as &amp;lt;, end up as their characters.
        String jobDesc = Html.fromHtml(item.JobDescription.replace("\n\t", "")).toString();

        holder.txtLinkContent.setVisibility(View.VISIBLE);
        setTextView(holder.txtLinkContent, Html.fromHtml(jobDesc).toString(), false);

        setLocationTextView(holder.txtLocation, UUID.randomUUID(), item.JobCityName, item.JobCountryName, null);


        // Outside a preview, the description text itself opens the job. In a preview it stays
        // visible with no click handler.
        if (!item.isPostPreview) {
            setTextView(holder.txtLinkContent, Html.fromHtml(jobDesc).toString(), false);
            holder.txtLinkContent.setTag("openjob/");
            holder.txtLinkContent.setOnClickListener(onClickListener);
            holder.jobDescription.setVisibility(View.GONE);
        } else {
            holder.txtLinkContent.setVisibility(View.VISIBLE);
        }

        RelativeLayout.LayoutParams relapp = (RelativeLayout.LayoutParams) holder.rlApply.getLayoutParams();
        RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.rlHead.getLayoutParams();
        int dps;
        float sca = getContext().getResources().getDisplayMetrics().density;
        if (item.IsShare) {
            // Only a null PostContents hides the description. An empty string still shows the
            // trimmed job description.
            if (item.PostContents != null) {
                holder.txtDescription.setVisibility(View.VISIBLE);
                holder.txtLinkContent.setVisibility(View.VISIBLE);
                String s = Html.fromHtml(item.JobDescription).toString();
                String description = s.trim();
                setTextView(holder.txtLinkContent, description, true);
            } else {
                holder.txtLinkContent.setVisibility(View.GONE);
            }


            holder.rlvContent.setBackgroundResource(R.drawable.border_share);
            dps = 10;
        } else {
            holder.rlvContent.setBackgroundResource(R.drawable.border_top);
            dps = 0;
        }
        int pixels = (int) (dps * sca + 0.5f);
        m.setMargins(pixels, pixels, pixels, pixels);
        // The header and the apply row share the same margin: 10dp for a share and 0dp otherwise.
        relapp.setMargins(pixels, pixels, pixels, pixels);

        holder.txtTags.fillView(item.ListOfTags, item.SharedObjectGuid, 10);
    }

    private void fillViewBlogs(ViewHolder holder, WallListItem item, WallOnClickListener onClickListener) {
        // The author row is hidden first and shown again only in the share branch below, so a
        // non-shared blog never shows stale author data.
        holder.imgLinkThumbUser.setVisibility(View.GONE);
        holder.txtLinkTitleUser.setVisibility(View.GONE);
        holder.idDate.setVisibility(View.GONE);
        holder.idVisibilityPost.setVisibility(View.GONE);
        setTextView(holder.txtLinkTitle, "<![CDATA[" + StringEscapeUtils.unescapeHtml4(item.BlogTitle) + "]]>", false);
        holder.txtLinkTitle.setTag("openblog/");
        holder.txtLinkTitle.setOnClickListener(onClickListener);
        // A null or empty cover hides the thumbnail entirely, rather than showing a placeholder.
        if (item.BlogCoverImage != null && !Objects.equals(item.BlogCoverImage, "")) {
            holder.imgLinkThumb11.setVisibility(View.VISIBLE);
            holder.imgLinkThumb11.setBackgroundColor(ContextCompat.getColor(getContext(),
                    android.R.color.white));
            String path = Helper.getPicture(12, item.BlogCoverImage, 5);
            setImageView(path, holder.imgLinkThumb11, null, Helper.getDisplayImageOptions(8, fadeIn));
        } else {
            holder.imgLinkThumb11.setVisibility(View.GONE);
        }

        if (item.BlogDescription != null && item.BlogDescription.length() > 0) {
            holder.txtLinkContent.setVisibility(View.VISIBLE);
            holder.txtLinkContent.setText(Html.fromHtml(item.BlogDescription));
        } else {
            holder.txtLinkContent.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.userposted.getLayoutParams();
        RelativeLayout.LayoutParams content = (RelativeLayout.LayoutParams) holder.rlContainer.getLayoutParams();
        RelativeLayout.LayoutParams content1 = (RelativeLayout.LayoutParams) holder.rlvContent.getLayoutParams();

        float sca = getContext().getResources().getDisplayMetrics().density;
        int dps;
        if (item.IsShare) {

            holder.imgLinkThumbUser.setVisibility(View.VISIBLE);
            holder.txtLinkTitleUser.setVisibility(View.VISIBLE);
            holder.idDate.setVisibility(View.VISIBLE);
            holder.idVisibilityPost.setVisibility(View.VISIBLE);
            holder.rlvContent.setBackgroundResource(R.drawable.border_share);
            setImageView(Helper.getPicture(item.IdShareOwnerType, item.ShareOwnerProfilePicture, 5), holder.imgLinkThumbUser, null,
                    Helper.getDisplayImageOptions(item.IdShareOwnerType, fadeIn));
            setTextView(holder.txtLinkTitleUser, Html.fromHtml(StringEscapeUtils.unescapeHtml4(item.ShareOwnerFullName)).toString(), true);
            holder.txtLinkTitleUser.setTag("openshareowner/");
            holder.txtLinkTitleUser.setOnClickListener(onClickListener);


            // If no grouped post is a share, visibility stays 0 and time stays "". When several
            // are shares, the last one in the list wins.
            int visibility = 0;
            String time = "";
            List<WallListItem> listGroup = item.GroupPostsMobile;
            if (listGroup != null && listGroup.size() > 0) {
                for (WallListItem sharewall : listGroup) {
                    if (sharewall.IsShare) {
                        visibility = sharewall.IdTypeOfVisibility;
                        time = sharewall.DateCreatedUTC;
                    }
                }
            }

            // Stores the formatted creation time on the item itself. The date label below uses the
            // share's own time instead.
            item.DateCreatedDescription = Helper.getTime(item.DateCreatedUTC);
            // An empty or null share time leaves a single space, so the date label still holds
            // text.
            if (time != null && !Objects.equals(time, "")) {
                setTextView(holder.idDate, Helper.getTimeDifference(time) + " - ", true);
            } else {
                setTextView(holder.idDate, " ", true);
            }
            setTextView(holder.idVisibilityPost, shareVisibility(visibility), true);

            dps = 10;
        } else {
            holder.txtDescription.setVisibility(View.GONE);
            holder.rlvContent.setBackgroundResource(0);
            dps = 0;
        }
        int pixels = (int) (dps * sca + 0.5f);
        m.setMargins(pixels, pixels, pixels, pixels);
        // The container gets no right margin, unlike the other two views that receive the same
        // pixel value.
        content.setMargins(pixels, pixels, 0, pixels);
        content1.setMargins(pixels, pixels, pixels, pixels);

    }

}
