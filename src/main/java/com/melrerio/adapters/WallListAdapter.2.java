package com.melrerio.adapters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.activities.MainActivity;
import com.melrerio.activities.ShareActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.melrerio.utils.WallOnClickListener;
import com.elrelix.chromecustomtabs.CustomTabActivityHelper;
import com.elrelix.models.CompanyDisDto;
import com.elrelix.models.JobDisDto;
import com.elrelix.models.PeopleDisDTO;
import com.elrelix.models.ProductDisDto;
import com.elrelix.models.WallListItem;
import com.elrelix.models.WallNews;

@SuppressLint("DefaultLocale")
public class WallListAdapter extends ArrayAdapter<WallListItem> {

    private MelrerioApplication globApp = null;

    int widthPoll = 0;

    public final ImageLoader mImageLoader = ImageLoader.getInstance();

    private final LayoutInflater mInflater;

    private MainActivity activity;

    private boolean fadeIn;

    /**
     * View references for one people, company or product suggestion card. sgstImgLastUri records
     * the image path last requested for the card, so an unchanged path is not reloaded.
     */
    private class SuggestionItem {
        public String sgstImgLastUri;
        public final ImageView sgstImg;
        public final TextView txtName;
        public final TextView txtDesc;
        public final Button btnConnect;

        public SuggestionItem(ImageView sgstImg, TextView txtName, TextView txtDesc, Button btnConnect) {
            this.sgstImg = sgstImg;
            this.txtName = txtName;
            this.txtDesc = txtDesc;
            this.btnConnect = btnConnect;
        }
    }

    /**
     * View references for one job suggestion card, using the same last-path rule for its image.
     */
    private class JobSuggestionItem {
        public String sgstImgLastUri;
        public final ImageView sgstImg;
        public final TextView txtCompanyName;
        public final TextView txtName;
        public final TextView txtDesc;
        public final Button btnView;

        public JobSuggestionItem(ImageView sgstImg, TextView txtCompanyName, TextView txtName, TextView txtDesc, Button btnView) {
            this.sgstImg = sgstImg;
            this.txtCompanyName = txtCompanyName;
            this.txtName = txtName;
            this.txtDesc = txtDesc;
            this.btnView = btnView;
        }
    }

    /**
     * Builds the horizontal strip of news tiles for a row. Entries with a NewsGuid become full
     * tiles, and an entry without one becomes the "more" tile.
     */
    private void fillViewTechNews(final ViewHolder holder, final WallListItem item) {

        // Tiles are rebuilt from scratch on every bind. Without clearing first, a recycled holder
        // would keep the previous row's tiles and add new ones after them.
        holder.techNews.removeAllViews();

        int size = item.WallNewsList.size();

        // a full list gets a trailing placeholder that renders as the "more" item
        if (size == 6) {
            WallNews dummy = new WallNews();
            dummy.NewsGuid = null;
            item.WallNewsList.add(dummy);
            size++;
        }

        DisplayMetrics deviceWidth = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(deviceWidth);

        boolean isTablet = activity.getResources().getBoolean(R.bool.isTablet);

        for (int i = 0; i < size; i++) {

            final WallNews news = item.WallNewsList.get(i);

            final View tni;

            if (news.NewsGuid != null) {

                tni = mInflater.inflate(R.layout.technews_item, null);
                // Each tile is 40% of the screen width on tablets and 80% on phones. For example,
                // a 1080 px phone gives tiles 864 px wide.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)((isTablet ? 0.4 : 0.8) * deviceWidth.widthPixels), RelativeLayout.LayoutParams.WRAP_CONTENT);
                tni.setLayoutParams(lp);

                TextView tv = (TextView) tni.findViewById(R.id.newsTitle);
                tv.setText(Html.fromHtml(news.NewsTitle));
                tv.setOnClickListener(v -> {
                    String url = news.NewsUrl;
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;

                    CustomTabActivityHelper.openCustomTab(activity, url);
                });

                ImageView iv = (ImageView) tni.findViewById(R.id.imgLinkThumb);

                mImageLoader.displayImage(Helper.getPicture(8, news.NewsTumbnail, 5), iv, Helper.getDisplayImageOptions(8));

                iv.setOnClickListener(v -> {
                    String url = news.NewsUrl;
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;

                    CustomTabActivityHelper.openCustomTab(activity, url);
                });

                tv = (TextView) tni.findViewById(R.id.newsUrl);
                tv.setText(Html.fromHtml(news.NewsSourceUrl));
                tv.setOnClickListener(v -> {
                    String url = news.NewsUrl;
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;

                    CustomTabActivityHelper.openCustomTab(activity, url);
                });

                tv = (TextView) tni.findViewById(R.id.newsViews);
                tv.setText(Html.fromHtml("<strong>" + news.NewsNoViews.toString() + "</strong> views"));

                ImageView iv1 = (ImageView) tni.findViewById(R.id.newsShare);
                iv1.setOnClickListener(v -> {

                    globApp.GANewsFeed("Sharing of trending tech news ", "");

                    Intent intent = new Intent(activity, ShareActivity.class);
                    intent.putExtra("type", 100);
                    // NewsGuid is non-null here because only entries with a NewsGuid reach this
                    // branch.
                    intent.putExtra("id", news.NewsGuid.toString());

                    v.getContext().startActivity(intent);
                });

                holder.techNews.addView(tni);
            } else {
                tni = mInflater.inflate(R.layout.technews_item_more, null);
                // The "more" tile and the strip's own "more" link both go to the tech news screen.
                tni.setOnClickListener(v -> activity.navigate(MainActivityNavigation.technews_fragment));

                holder.techNews.addView(tni);
            }
        }

        holder.moreTechNews.setOnClickListener(v -> {

            activity.navigate(MainActivityNavigation.technews_fragment);

            globApp.GANewsFeed("More Tech news", "");
        });
    }

    /**
     * Fills job suggestion cards when the row carries a non-empty JobsList. Otherwise nothing here
     * changes.
     */
    private void fillViewJobSuggestions(final ViewHolder holder, final WallListItem item, final WallOnClickListener listener) {

        if (item.Suggestions != null && item.Suggestions.JobsList != null && item.Suggestions.JobsList.size() > 0) {

            // The scroll offset is kept on the item, not on the recycled view. That lets a row
            // scrolled sideways reopen at the same position when it is bound again.
            holder.hsvSgst.setScrollViewListener((scrollView, x, y, oldx, oldy) -> item.Suggestions.ScrollPosition = x);
            holder.hsvSgst.scrollTo(item.Suggestions.ScrollPosition, 0);

            holder.txtSgstTitle.setText(R.string.sgst_job_title);

            int size = item.Suggestions.JobsList.size();

            for (int i = 0; i < size; i++) {

                // The holder must have at least as many prepared job cards as there are entries in
                // JobsList. Otherwise get(i) fails.
                JobSuggestionItem sgstItem = holder.jobSuggestions.get(i);
                JobDisDto jobSuggestion = item.Suggestions.JobsList.get(i);

                final String path = Helper.getPicture(2, jobSuggestion.jOp, 5);

                // The image is reloaded only when the path differs from the one last loaded into
                // this card. This stops rebinding the same row from restarting the load and
                // flickering.
                if (!path.equals(sgstItem.sgstImgLastUri)) {

                    setImageView(
                            path,
                            sgstItem.sgstImg, null,
                            Helper.getDisplayImageOptions(2, fadeIn));

                    sgstItem.sgstImgLastUri = path;
                }

                // The tag carries a kind and a list index, as in "viewjobSuggestion/2". That lets
                // one shared listener handle the image, the button and the name of every card.
                sgstItem.sgstImg.setTag("viewjobSuggestion/" + Integer.toString(i));
                sgstItem.sgstImg.setOnClickListener(listener);

                setTextView(sgstItem.txtName, jobSuggestion.jobTitle, true);

                setTextView(sgstItem.txtCompanyName, jobSuggestion.jBow, true);

                sgstItem.txtDesc.setText(jobSuggestion.pLd);

                // Without a description, the compound drawable on the description view is removed
                // so no icon shows with empty text.
                if (jobSuggestion.pLd == null)
                    sgstItem.txtDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                sgstItem.btnView.setTag("viewjobSuggestion/" + Integer.toString(i));
                sgstItem.btnView.setOnClickListener(listener);

                sgstItem.txtName.setTag("viewjobSuggestion/" + Integer.toString(i));
                sgstItem.txtName.setOnClickListener(listener);
            }
        }
    }

    private void fillViewSuggestions(final ViewHolder holder, final WallListItem item, final WallOnClickListener listener) {

        // Only one kind of suggestion is shown per row. People take priority over companies, and
        // companies over products. A row with none of the three leaves the views as they were.
        if (item.Suggestions != null && item.Suggestions.peopleList != null && item.Suggestions.peopleList.size() > 0) {

            holder.hsvSgst.setScrollViewListener((scrollView, x, y, oldx, oldy) -> item.Suggestions.ScrollPosition = x);
            holder.hsvSgst.scrollTo(item.Suggestions.ScrollPosition, 0);

            holder.txtSgstTitle.setText(R.string.sgst_user_title);

            int size = item.Suggestions.peopleList.size();

            for (int i = 0; i < size; i++) {
                // The holder must have at least as many prepared cards as the suggestion list has
                // entries.
                SuggestionItem sgstItem = holder.suggestions.get(i);
                PeopleDisDTO suggestion = item.Suggestions.peopleList.get(i);

                final String path = Helper.getPicture(1, suggestion.ProfilePicture, 1);

                if (!path.equals(sgstItem.sgstImgLastUri)) {

                    setImageView(
                            path,
                            sgstItem.sgstImg, null,
                            Helper.getDisplayImageOptions(1, fadeIn));

                    sgstItem.sgstImgLastUri = path;
                }

                sgstItem.sgstImg.setTag("opensuggestuser/" + Integer.toString(i));
                sgstItem.sgstImg.setOnClickListener(listener);

                setTextView(sgstItem.txtName, suggestion.FullName, true);

                // Description fallback order is job title, then city (with ", country" if known),
                // then country, then "Score: " plus ITIndex.
                setTextView(
                        sgstItem.txtDesc,
                        suggestion.Experience != null && suggestion.Experience.JobTitle != null ?
                                suggestion.Experience.JobTitle :
                                suggestion.City != null ?
                                        (suggestion.City + (suggestion.CountryName != null ? ", " + suggestion.CountryName : "")) :
                                        suggestion.CountryName != null ? suggestion.CountryName :
                                                "Score: " + suggestion.ITIndex,
                        true);

                // The label follows IsConnReqSent, so a sent request reads "Connected".
                sgstItem.btnConnect.setText(suggestion.IsConnReqSent ? "Connected" : "Connect");

                sgstItem.btnConnect.setTag("connectsuggestuser/" + Integer.toString(i));
                sgstItem.btnConnect.setOnClickListener(listener);
            }

        } else if (item.Suggestions != null && item.Suggestions.companiesList != null && item.Suggestions.companiesList.size() > 0) {

            holder.hsvSgst.setScrollViewListener((scrollView, x, y, oldx, oldy) -> item.Suggestions.ScrollPosition = x);
            holder.hsvSgst.scrollTo(item.Suggestions.ScrollPosition, 0);

            holder.txtSgstTitle.setText(R.string.sgst_company_title);

            int size = item.Suggestions.companiesList.size();

            for (int i = 0; i < size; i++) {

                SuggestionItem sgstItem = holder.suggestions.get(i);
                CompanyDisDto suggestion = item.Suggestions.companiesList.get(i);

                final String path = Helper.getPicture(2, suggestion.CompanyPhoto, 1);

                if (!path.equals(sgstItem.sgstImgLastUri)) {

                    setImageView(
                            path,
                            sgstItem.sgstImg, null,
                            Helper.getDisplayImageOptions(2, fadeIn));

                    sgstItem.sgstImgLastUri = path;
                }

                sgstItem.sgstImg.setTag("opensuggestcomp/" + Integer.toString(i));
                sgstItem.sgstImg.setOnClickListener(listener);

                setTextView(
                        sgstItem.txtName,
                        suggestion.CompanyName,
                        true);

                // For companies an empty City also falls through to the country. For people, only
                // a null City does.
                setTextView(
                        sgstItem.txtDesc,
                        suggestion.City != null && suggestion.City.length() > 0 ?
                                (suggestion.City + (suggestion.Country != null ? ", " + suggestion.Country : "")) :
                                suggestion.Country != null ? suggestion.Country :
                                        "Score: " + suggestion.ITIndex,
                        true);

                sgstItem.btnConnect.setText(suggestion.IsFollowing ? "Following" : "Follow");

                sgstItem.btnConnect.setTag("followsuggestcomp/" + Integer.toString(i));
                sgstItem.btnConnect.setOnClickListener(listener);
            }

        } else if (item.Suggestions != null && item.Suggestions.productsList != null && item.Suggestions.productsList.size() > 0) {

            holder.hsvSgst.setScrollViewListener((scrollView, x, y, oldx, oldy) -> item.Suggestions.ScrollPosition = x);
            holder.hsvSgst.scrollTo(item.Suggestions.ScrollPosition, 0);

            holder.txtSgstTitle.setText(R.string.sgst_product_title);

            int size = item.Suggestions.productsList.size();

            for (int i = 0; i < size; i++) {

                SuggestionItem sgstItem = holder.suggestions.get(i);
                ProductDisDto suggestion = item.Suggestions.productsList.get(i);

                final String path = Helper.getPicture(3, suggestion.ProductPicture, 1);

                if (!path.equals(sgstItem.sgstImgLastUri)) {

                    setImageView(
                            path,
                            sgstItem.sgstImg, null,
                            Helper.getDisplayImageOptions(3, fadeIn));

                    sgstItem.sgstImgLastUri = path;
                }

                sgstItem.sgstImg.setTag("opensuggestprod/" + Integer.toString(i));
                sgstItem.sgstImg.setOnClickListener(listener);

                setTextView(
                        sgstItem.txtName,
                        suggestion.ProductName,
                        true);

                // Products always show the company icon. The leading space below keeps the company
                // name off the icon.
                sgstItem.txtDesc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.company, 0, 0, 0);

                setTextView(
                        sgstItem.txtDesc,
                        " " + suggestion.CompanyName,
                        true);

                sgstItem.btnConnect.setText(suggestion.IsFollowing ? "Following" : "Follow");

                sgstItem.btnConnect.setTag("followsuggestprod/" + Integer.toString(i));
                sgstItem.btnConnect.setOnClickListener(listener);
            }
        }
    }

    /**
     * Fills the link card for profile post types, then sets the card's margins and description
     * visibility depending on whether the post is a share.
     */
    private void fillViewProjects(ViewHolder holder, WallListItem item) {

        // Only post types 34 to 39 are filled here. Any other type leaves the link views with
        // whatever a recycled row last showed.
        switch (item.IdTypeOfPost) {
            case 34: //achievements
                holder.imgLinkThumb11.setImageResource(R.drawable.award);
                setTextView(holder.txtLinkTitle, item.UserAchievementsTitle, true);
                setTextView(holder.txtLinkContent, "<font color='#888888'>Issued by:</font> " + item.UserAchievementsIssueBy + " on " + item.DateCreated, true);
                break;
            case 35: //applications
                holder.imgLinkThumb11.setImageResource(R.drawable.application);
                setTextView(holder.txtLinkTitle, item.UserApplicationsName, true);

                if (item.UserApplicationsAppUrl != null && !item.UserApplicationsAppUrl.isEmpty())
                    holder.txtLinkTitle.setTag("openlink/" + item.UserApplicationsAppUrl);

                setTextView(holder.txtLinkContent,
                        "<font color='#888888'>Platform:</font> " + item.UserApplicationsPlatform
                                + " - <font color='#888888'>Price:</font> "
                                + (item.UserApplicationsPrice != null && item.UserApplicationsPrice.length() > 0 && ! item.UserApplicationsPrice.equalsIgnoreCase("0") ? "$" + item.UserApplicationsPrice : "Free"),
                        true);

                // Without a release date, the second line is set to empty so a recycled row does
                // not keep an older date.
                if (item.UserApplicationsDateRealeaseI != null)
                    setTextView(holder.txtLinkContent2, "<font color='#888888'>Date Released:</font> " + Helper.time(item.UserApplicationsDateRealeaseI).sol2, true);
                else
                    setTextView(holder.txtLinkContent2, "", true);
                break;
            case 36: //certifications
                holder.imgLinkThumb11.setImageResource(R.drawable.certifications);
                setTextView(holder.txtLinkTitle, item.UserCertificationsTitle, true);
                setTextView(holder.txtLinkContent, "<font color='#888888'>Issued by:</font> " + item.UserCertificationsAuthorityBy, true);

                if (item.UserCertificationsDateFromI != null)
                    setTextView(holder.txtLinkContent2, "<font color='#888888'>Released Date:</font> " + Helper.time(item.UserCertificationsDateFromI).sol2, true);
                else
                    setTextView(holder.txtLinkContent2, "", true);

                // Certifications use no third line, so it is cleared.
                setTextView(holder.txtLinkContent3, "", true);
                break;
            case 37: //patents
                holder.imgLinkThumb11.setImageResource(R.drawable.patents);
                setTextView(holder.txtLinkTitle, item.UserPatentsTitle, true);
                // The title tag is set to the patent URL whether or not one is present.
                holder.txtLinkTitle.setTag("openlink/" + item.UserPatentsUrl);
                setTextView(holder.txtLinkContent, "<font color='#888888'>Issued by:</font> " + item.UserPatentsOffice + (item.UserPatentsReleasedDateI != null ? " on " + Helper.time(item.UserPatentsReleasedDateI.longValue()).sol2 : ""), true);
                setTextView(holder.txtLinkContent3, "", true);
                break;
            case 38: //projects
                holder.imgLinkThumb11.setImageResource(R.drawable.projects);
                setTextView(holder.txtLinkTitle, item.UserProjectExperienceName, true);

                if (item.UserProjectExperienceProjectUrl != null && !item.UserProjectExperienceProjectUrl.isEmpty())
                    holder.txtLinkTitle.setTag("openlink/" + item.UserProjectExperienceProjectUrl);

                // Without a start date, both content lines are cleared, and the project URL is
                // hidden too.
                if (item.UserProjectExperienceDateFromI != null) {
                    setTextView(holder.txtLinkContent, "<font color='#888888'>From:</font> "
                                    + Helper.time(item.UserProjectExperienceDateFromI.longValue()).sol2
                                    + " - "
                                    + (!item.UserProjectExperienceOngoing && item.UserProjectExperienceDateToI != null ? Helper.time(item.UserProjectExperienceDateToI.longValue()).sol2 : "Ongoing"),
                            true);

                    setTextView(holder.txtLinkContent2, "<font color='#888888'>Project Url: </font><font color='#0095da'>" + item.UserProjectExperienceProjectUrl + "</font>", true);
                } else {
                    setTextView(holder.txtLinkContent, "", true);
                    setTextView(holder.txtLinkContent2, "", true);
                }

                setTextView(holder.txtLinkContent3, "", true);
                break;
            case 39: //publications
                holder.imgLinkThumb11.setImageResource(R.drawable.publications);
                setTextView(holder.txtLinkTitle, item.UserPublicationsTitle, true);
                holder.txtLinkTitle.setTag("openlink/" + item.UserPublicationsPublicationUrl);
                setTextView(holder.txtLinkContent, "<font color='#888888'>Publisher:</font> " + item.UserPublicationsPublisher, true);

                if (item.UserPublicationsPublicationDateI != null)
                    setTextView(holder.txtLinkContent2, "<font color='#888888'>Realeased Date:</font> " + Helper.time(item.UserPublicationsPublicationDateI).sol2, true);

                setTextView(holder.txtLinkContent3, "", true);
                break;
        }

        RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) holder.userposted.getLayoutParams();

        final float sca = this.getContext().getResources().getDisplayMetrics().density;

        int dps = 0;

        // Shared posts get a bordered background and a 10 dp margin. Their own text shows only
        // when it is non-empty. Non-shared posts never show it here, and their margin is 0.
        if (item.IsShare) {

            if (item.PostContents != null && item.PostContents.length() > 0)
                holder.txtDescription.setVisibility(View.VISIBLE);
            else
                holder.txtDescription.setVisibility(View.GONE);

            holder.rlvContent.setBackgroundResource(R.drawable.border_share);
            dps = 10;

        } else
            holder.txtDescription.setVisibility(View.GONE);

        // Converts dp to pixels, with the added 0.5 rounding to nearest. For example, 10 dp at
        // density 2.0 gives 20 px, and at density 1.5 gives 15 px.
        int pixels = (int) (dps * sca + 0.5f);

        // Left, top and bottom margins get the same value, and the right margin stays 0.
        m.setMargins(pixels, pixels, 0, pixels);
    }
}
