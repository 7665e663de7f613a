/*
 * Fills a list of job results using two row kinds: full job cards, and an empty-state message for
 * items flagged isFromWallpointed. getView picks the kind through getItemViewType, inflates and
 * tags a ViewHolder for new rows, and rebinds recycled ones. Job cards show the title, owner,
 * description, picture and a formatted creation date. They hand the like, share and comment counts
 * to a CflWidget, whose callbacks change the item in place and redraw the list. Tapping the card
 * or the apply button opens a preview through the Navigator, which must be set with setNavigator
 * before any click.
 */
package com.melrerio.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.interfaces.Navigator;
import com.melrerio.mobile.R;
import com.melrerio.utils.iCFLCallback;
import com.melrerio.widgets.CflWidget;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;
import com.elrelix.models.ExploreJobsRet;
import com.elrelix.models.PreviewPageData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class ExploreJobsListAdapter extends ArrayAdapter<ExploreJobsRet> {
    /**
     * Parses item.DateCreated in getView; a string that does not match this pattern makes the date
     * text empty.
     */
    SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    /**
     * Output pattern for the date shown on each job card: short month name, two-digit day, then
     * the four-digit year.
     */
    SimpleDateFormat viewDateFormat = new SimpleDateFormat("MMM dd, yyyy");
    private MelrerioApplication globApp = null;


    /**
     * getView is overridden and inflates its own layout for each view type, so the layout passed
     * to super here only sets the adapter's default.
     */
    public ExploreJobsListAdapter(final Context context) {
        super(context, R.layout.listitem_explorejobs, new ArrayList<ExploreJobsRet>());
        globApp = (MelrerioApplication) context.getApplicationContext();
    }

    /**
     * This constructor differs from the first only in the layout given to super; row kinds are
     * still chosen per item by getItemViewType.
     */
    public ExploreJobsListAdapter(final Context context, final boolean fromWallpointed) {
        super(context, R.layout.listitem_wall_empty, new ArrayList<ExploreJobsRet>());
        globApp = (MelrerioApplication) context.getApplicationContext();
    }

    private Navigator navigator;

    /**
     * Type 0 is a job card and type 1 is the empty-state row. getItem must return a non-null item
     * here, or reading isFromWallpointed throws.
     */
    @Override
    public int getItemViewType(int position) {
        ExploreJobsRet post = getItem(position);
        if (!post.isFromWallpointed) {
            return 0;
        } else {
            return 1;
        }

    }

    /**
     * Declaring two types makes the list hand getView only recycled rows of the same type, so the
     * cast holder always matches the row's layout.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        final ViewHolder holder;
        final ExploreJobsRet item = getItem(position);
        final int type = getItemViewType(position);
        if (rowView == null) {
            if (type == 0) {
                rowView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_explorejobs, parent, false);
                holder = new ViewHolder(rowView);
            } else {
                rowView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_wall_empty, parent, false);
                // The no-argument holder leaves every bound field null and fills only the two
                // empty-state views, so it must never reach the type 0 branch below.
                holder = new ViewHolder();
                holder.txtEmpty = (TextView) rowView.findViewById(R.id.txtEmpty);
                holder.txtHeaderExploreJobs = (TextView) rowView.findViewById(R.id.txtexplorejobstitle);
                holder.txtHeaderExploreJobs.setVisibility(View.VISIBLE);
            }
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        if (type == 0) {
            // The position is stored on each bind because a recycled holder serves different
            // items, and goToJobDescription reads the item at this position.
            holder.setPosition(position);

            holder.jobName.setText(Html.fromHtml(item.Title));
            holder.jobPosterPhoto.setImageURI(Uri.parse(item.JobOwnerPicture));
            // Owner and description are decoded twice: the first pass turns escaped entities into
            // markup, the second renders it. For example "&lt;b&gt;Acme&lt;/b&gt;" becomes
            // "<b>Acme</b>", then bold "Acme".
            holder.jobOwner.setText(Html.fromHtml(Html.fromHtml(item.JobOwner).toString()));
            holder.jobDescription.setText(Html.fromHtml(Html.fromHtml(item.Description).toString()));

            if (item.JobOwnerType == 1) {
                holder.companyImage.setBackgroundResource(R.drawable.created);
            } else {
                holder.companyImage.setBackgroundResource(R.drawable.companies);
            }

            // UUID.fromString throws IllegalArgumentException if GuidId is not a well-formed UUID,
            // and that would abort drawing the row.
            CflDto cflData = new CflDto(UUID.fromString(item.GuidId), item.Id, EnumObjectTypes.jobs.getValue(), globApp.getTicket().toString(), item.IsLiked, null, null, item.CountLikes, item.ShareCount, item.CountComments, UUID.fromString(item.GuidId));
            cflData.Note = item.Title;
            cflData.companyLocation = item.LocationDescription;
            cflData.companyPhoto = item.JobOwnerPicture;


            cflData.typeOfPost = 12;
            holder.jobCfl.setSolApp(globApp);
            holder.jobCfl.setWgtData(cflData);
            holder.jobCfl.setBtnLikeCountWid(item.CountLikes, true);
            holder.jobCfl.setBtnLikeWidState(item.IsLiked, true);
            holder.jobCfl.setBtnShareWid_Visibility(true);
            holder.jobCfl.setBtnShareCounterWid(item.ShareCount, true);
            holder.jobCfl.setBtnCommentWid_Visibility(true);
            holder.jobCfl.setBtnCommentCountWid(item.CountComments, true);
            // Each callback changes the item itself and calls notifyDataSetChanged, so the widget
            // is redrawn with new counts. For example, liked with CountLikes 5 becomes not liked
            // with 4.
            holder.jobCfl.setCallBacks(new iCFLCallback() {
                @Override
                public void doLike() {
                    if (item.IsLiked) {
                        item.CountLikes--;
                    } else {
                        item.CountLikes++;
                    }
                    item.IsLiked = !item.IsLiked;
                    notifyDataSetChanged();
                }

                @Override
                public void doShare(int shares) {
                    item.ShareCount += shares;
                    notifyDataSetChanged();
                }

                @Override
                public void doComment(int comments) {
                    item.CountComments += comments;
                    notifyDataSetChanged();
                }
            });

            // On a ParseException the date is set to empty text, so a recycled row does not keep
            // showing the previous item's date.
            try {
                Date createdDate = serverDateFormat.parse(item.DateCreated);
                holder.jobDate.setText(viewDateFormat.format(createdDate));
            } catch (ParseException e) {
                e.printStackTrace();
                holder.jobDate.setText("");
            }

        } else {
            // The empty message uses the pointed user's first name when the pointed type is 1, and
            // otherwise the pointed company's name.
            if (globApp.getPointedType() == 1) {
                holder.txtEmpty.setText(globApp.getPointedObjectInfo().PointedUserInfo.FirstName + " " + getContext().getResources().getString(R.string.opportunities_empty));
            } else {
                holder.txtEmpty.setText(getContext().getResources().getString(R.string.jobs_empty) + " " + Html.fromHtml(globApp.getPointedObjectInfo().PointedCompanyInfo.CompanyName) + " yet.");
            }
        }


        return rowView;
    }

    public void setSolApp(MelrerioApplication globApp) {
        this.globApp = globApp;
    }

    /**
     * goToJobDescription calls the navigator without a check, so this must be set before any row
     * can be clicked.
     */
    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
    }

    /**
     * Serves both row kinds: job rows fill the annotated fields through ButterKnife, and empty
     * rows fill only txtEmpty and txtHeaderExploreJobs.
     */
    public class ViewHolder {
        @BindView(R.id.jobName)
        public TextView jobName;
        @BindView(R.id.jobPosterPhoto)
        public SimpleDraweeView jobPosterPhoto;
        @BindView(R.id.jobDescription)
        public TextView jobDescription;
        @BindView(R.id.jobOwner)
        public TextView jobOwner;
        @BindView(R.id.jobDate)
        public TextView jobDate;

        @BindView(R.id.companyImage)
        public ImageView companyImage;

        @BindView(R.id.jobCfl)
        public CflWidget jobCfl;

        @BindView(R.id.clockImage)
        public ImageView clockImage;


        @BindView(R.id.btnApply)
        public Button btnApply;

        public TextView txtEmpty;
        public TextView txtHeaderExploreJobs;


        private int position;

        /**
         * Binds the annotated fields, then tints the clock and company icons a flat grey; SRC_ATOP
         * keeps each icon's shape and replaces its colour.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);

            int COLOR = Color.parseColor("#999999");

            ImageView frntClockImage = (ImageView) ButterKnife.findById(view, R.id.clockImage);
            ImageView frntCompanyImage = (ImageView) ButterKnife.findById(view, R.id.companyImage);

            frntClockImage.setColorFilter(COLOR, PorterDuff.Mode.SRC_ATOP);
            frntCompanyImage.setColorFilter(COLOR, PorterDuff.Mode.SRC_ATOP);
        }

        public ViewHolder() {

        }

        /**
         * Runs for taps on either the apply button or the card. It builds preview data from the
         * item at the stored position and passes it to the navigator.
         */
        @OnClick({R.id.btnApply, R.id.cardView})
        public void goToJobDescription() {
            ExploreJobsRet item = getItem(position);
            final PreviewPageData d = new PreviewPageData();
            d.Type = 3; // 3 for job
            d.IdGuid = UUID.fromString(item.GuidId);
            d.companyPhoto = item.JobOwnerPicture;
            d.companyLocation = item.LocationDescription;
            navigator.navigateToPreview(d);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
