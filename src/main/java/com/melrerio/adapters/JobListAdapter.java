/*
 * Binds JobListItem rows into the listitem_job layout, reusing inflated rows through a ViewHolder
 * kept as the row's tag. Each getView call fills in the title, location, description and tags. It
 * then builds a fresh CflDto for the like/share/comment widget and the actions widget. The actions
 * widget's apply button and visibility depend on the pointed type, the pointed id and company
 * ownership, all held by the MelrerioApplication. Like, share and comment callbacks change the
 * bound JobListItem in place and call notifyDataSetChanged, which refreshes the list and then
 * tells the optional OnNotifyAdapterChangeListener.
 */
package com.melrerio.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.utils.iCFLCallback;
import com.melrerio.widgets.ActionsWidget;
import com.melrerio.widgets.CflWidget;
import com.melrerio.widgets.TagsWidget;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;
import com.elrelix.models.JobListItem;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class JobListAdapter extends ArrayAdapter<JobListItem> {

    /**
     * Taken from the context's application in every constructor; getView reads the pointed type,
     * pointed id, ticket, logged-in user and pointed object info from it for each row.
     */
    private MelrerioApplication globApp = null;
    /**
     * Optional; while null, notifyDataSetChanged only refreshes the list.
     */
    private OnNotifyAdapterChangeListener onNotifyAdapterChangeListener;

    /**
     * The context's application must be a MelrerioApplication, or the cast throws
     * ClassCastException.
     */
    public JobListAdapter(Context context) {
        super(context, R.layout.listitem_job);
        globApp = (MelrerioApplication) context.getApplicationContext();
    }

    /**
     * Starts from an empty ArrayList, so items are added later through the adapter's add or
     * addAll.
     */
    public JobListAdapter(Context context, Activity act_, FragmentManager fm) {
        super(context, R.layout.listitem_job, new  ArrayList <JobListItem> () );
        globApp = (MelrerioApplication) context.getApplicationContext();
    }

    /**
     * ArrayAdapter uses the given list as its backing list, so adapter add and remove calls change
     * that same list.
     */
    public JobListAdapter(Context context, List<JobListItem> job, Activity act_, FragmentManager fm) {
        super(context, R.layout.listitem_job, job);
        globApp = (MelrerioApplication) context.getApplicationContext();
    }


    public void setSolApp(MelrerioApplication sapp) {
    }

    /**
     * Replaces any earlier listener; passing null stops the extra notifications.
     */
    public void setOnNotifyAdapterChangeListener(OnNotifyAdapterChangeListener onNotifyAdapterChangeListener) {
        this.onNotifyAdapterChangeListener = onNotifyAdapterChangeListener;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView;
        ViewHolder controls;
        // Read before the recycle branch and kept final so the callbacks below can capture this
        // row's item.
        final JobListItem job = getItem(position);

        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are cached in a ViewHolder tag. Otherwise the cached holder is reused, so every
        // view below must be set again for this job.
        if (item == null) {
            item = LayoutInflater.from(getContext()).inflate(R.layout.listitem_job, parent, false);
            controls = new ViewHolder();

            controls.imgLinkThumb = (ImageView) item.findViewById(R.id.imgLinkThumb);
            controls.jobName = (TextView) item.findViewById(R.id.jobName);
            controls.jobType = (TextView) item.findViewById(R.id.jobType);
            controls.txtLocation = (TextView) item.findViewById(R.id.txtLocation);
            controls.jobDescription = (TextView) item.findViewById(R.id.jobDescription);
            controls.jobCfl = (CflWidget) item.findViewById(R.id.jobCfl);
            controls.txtTags = (TagsWidget) item.findViewById(R.id.txtTags);
            controls.actWgt = (ActionsWidget) item.findViewById(R.id.jobActionsWgt);

            item.setTag(controls);
        } else {
            controls = (ViewHolder) item.getTag();
        }

        // Pointed type 1 selects the opportunities placeholder image; any other value selects the
        // jobs placeholder.
        if (globApp.getPointedType() == 1) {
            controls.imgLinkThumb.setImageResource(R.drawable.noimageopportunities);
        }
        else {
            controls.imgLinkThumb.setImageResource(R.drawable.noimagejobs);
        }
        controls.jobName.setText(Html.fromHtml(job.JobTitle));
        controls.jobType.setVisibility(View.GONE);
        // Uses the description when it is present; otherwise it uses city and/or country, as
        // chosen in setLocationTextView.
        setLocationTextView(controls.txtLocation, job.City, job.Country, job.LocationDescription);
        // Decoded twice. The first pass turns escaped markup such as "&lt;b&gt;x&lt;/b&gt;" into
        // "<b>x</b>", and the second pass renders it as bold.
        controls.jobDescription.setText(Html.fromHtml(Html.fromHtml(job.JobDescription).toString()));


        // Tags
        if (job.JobTags != null && job.JobTags.size() != 0) {
            // fillView receives the job Id and the JOB kind. Null or empty tags hide the widget so
            // a recycled row does not show an earlier job's tags.
            controls.txtTags.fillView(job.JobTags, job.Id, TagsWidget.JOB);
            controls.txtTags.setVisibility(View.VISIBLE);
        }
        else
            controls.txtTags.setVisibility(View.GONE);

        // Actions
        final CflDto cflData = new CflDto(job.Id,
                job.IdJob,
                EnumObjectTypes.jobs.getValue(),
                globApp.getTicket().toString(),
                job.IsLiked,
                null,
                null,
                job.CountLikes,
                job.ShareCount,
                job.CountComments,
                job.Id);
        // Fields filled after the constructor: the title goes into Note, plus the location
        // description and company photo.
        cflData.Note = job.JobTitle;
        cflData.companyLocation = job.LocationDescription;
        cflData.companyPhoto = job.CompanyPhoto;
        cflData.typeOfPost = 12;

        // Set the like, share comments button state and count
        controls.jobCfl.setSolApp(globApp);
        controls.jobCfl.setWgtData(cflData);
        controls.jobCfl.setBtnLikeCountWid(job.CountLikes, true);
        controls.jobCfl.setBtnLikeWidState(job.IsLiked, true);
        controls.jobCfl.setBtnShareWid_Visibility(true); // Make visible the share button
        controls.jobCfl.setBtnShareCounterWid(job.ShareCount, true); // share count button
        controls.jobCfl.setBtnCommentWid_Visibility(true); // comment button
        controls.jobCfl.setBtnCommentCountWid(job.CountComments, true); // comment count button


        // Set data for nested control
        controls.actWgt.setSolApp(globApp);
        // The same CflDto goes to both jobCfl and actWgt, so both widgets act on the same job Id,
        // ticket and counts.
        controls.actWgt.setWgtData(cflData);

        // Check If it's current user opportunities list.
        if (globApp.getPointedType() == 1
                && globApp.getPointedId().intValue() == globApp.getUserLoggedInfo().Id.intValue()) {
            // Hide Job Apply button
            controls.actWgt.setWgtBtnApply("Apply", false);
            // In this branch and the owner/creator branch, the whole actions widget is hidden, not
            // only the apply button.
            controls.actWgt.setVisibility(View.GONE);
        }
        // If it's company owner or creator
        else if (globApp.getPointedObjectInfo().PointedCompanyInfo!= null
                && (globApp.getPointedObjectInfo().PointedCompanyInfo.IsCompanyOwner
                || globApp.getPointedObjectInfo().PointedCompanyInfo.IsCompanyCreator)) {
            // Hide Job Apply button
            controls.actWgt.setWgtBtnApply("Apply", false);
            controls.actWgt.setVisibility(View.GONE);
        }
        else
            controls.actWgt.setWgtBtnApply("Apply", true);

        // The callbacks close over this row's job, so a tap changes the counts stored in the item,
        // and notifyDataSetChanged redraws rows from them. For example, IsLiked true with
        // CountLikes 5 becomes false with 4, and a second tap restores true with 5.
        controls.jobCfl.setCallBacks(new iCFLCallback() {
            @Override
            public void doLike() {
                if (job.IsLiked)
                    --job.CountLikes;
                else
                    ++job.CountLikes;

                job.IsLiked = !job.IsLiked;
                JobListAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void doShare(int countShare) {
                // countShare is added to the stored total, so the widget reports a change, not a
                // new total.
                job.ShareCount += countShare;
                JobListAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void doComment(int countComments) {
                job.CountComments += countComments;
                JobListAdapter.this.notifyDataSetChanged();
            }
        });

        return item;
    }

    @Override
    public void notifyDataSetChanged() {
        // The adapter's observers are notified first and the listener afterwards.
        super.notifyDataSetChanged();
        if (onNotifyAdapterChangeListener != null)
            onNotifyAdapterChangeListener.onNotify(this);
    }

    /**
     * Picks the first usable source: the description, then the city (with ", country" appended if
     * the country is usable), then the country alone; otherwise it hides the view. Null, empty, or
     * "false" in any letter case counts as unusable. For example, city "Rome" with country "FALSE"
     * shows "Rome", while any non-empty description wins over both.
     */
    private void setLocationTextView(TextView txtLocation, String locationsCityName, String locationsCountryName, String locationsDescription) {
        if (locationsDescription != null && !locationsDescription.isEmpty()) {
            txtLocation.setText(Html.fromHtml(locationsDescription));
            txtLocation.setVisibility(View.VISIBLE);
        } else if (locationsCityName != null && !locationsCityName.isEmpty() && !locationsCityName.toLowerCase().equals("false")) {
            if (locationsCountryName != null && !locationsCountryName.isEmpty() && !locationsCountryName.toLowerCase().equals("false")) {
                txtLocation.setText(Html.fromHtml(locationsCityName + ", " + locationsCountryName));
            } else {
                txtLocation.setText(Html.fromHtml(locationsCityName));
            }
            txtLocation.setVisibility(View.VISIBLE);
        } else if (locationsCountryName != null && !locationsCountryName.isEmpty() && !locationsCountryName.toLowerCase().equals("false")) {
            txtLocation.setText(Html.fromHtml(locationsCountryName));
            txtLocation.setVisibility(View.VISIBLE);
        } else {
            txtLocation.setVisibility(View.GONE);
        }
    }

    /**
     * Called with this adapter after every notifyDataSetChanged, including the ones fired by the
     * like, share and comment callbacks.
     */
    public interface OnNotifyAdapterChangeListener {
        void onNotify(JobListAdapter adapter);
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        ImageView imgLinkThumb;
        public TextView jobName;
        public TextView jobType;
        public TextView txtLocation;
        public TextView jobDescription;
        public CflWidget jobCfl;
        public TagsWidget txtTags;
        public ActionsWidget actWgt;


    }

}
