/*
 * Builds rows for a list of JobListItem entries; each row shows a poster thumbnail, a name with
 * the job title, and a location line. getView reuses convertView when one is supplied and loads
 * the thumbnail through the shared ImageLoader. It passes the location fields to
 * setLocationTextView, which shows the first usable choice among description, city with optional
 * country, and country alone, and hides the line when none is usable.
 */
package com.melrerio.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.elrelix.models.JobListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * jobs is the same list passed to super, so rows are read from the adapter's own backing
 * data.
 */
public class JobDialogListAdapter extends ArrayAdapter<JobListItem> {

  /**
   * Used only to get the layout inflater for new rows.
   */
  private Context context;
  private List<JobListItem> jobs;

  public JobDialogListAdapter(Context context, ArrayList<JobListItem> jobs) {
    super(context, R.layout.listitem_dialog_applied, jobs);
    this.context = context;
    this.jobs = jobs;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    JobListItem job = jobs.get(position);

    // A row is inflated only when no recycled view is supplied. Child views are then looked up
    // again on every call, because no holder caches them.
    if (convertView == null) {
      LayoutInflater vi = (LayoutInflater) context
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = vi.inflate(R.layout.listitem_dialog_applied, parent, false);
    }

    ImageView imgLinkThumb = (ImageView) convertView.findViewById(R.id.imgLinkThumb);
    TextView jobName = (TextView) convertView.findViewById(R.id.jobName);
    TextView txtLocation = (TextView) convertView.findViewById(R.id.txtLocation);

    ImageLoader mImageLoader = ImageLoader.getInstance();
    mImageLoader.displayImage(Helper.getPicture(1,job.UserProfilePicture,5),
            imgLinkThumb, Helper.getDisplayImageOptions(Integer.valueOf(1)));

    // Any markup in the user name or job title is interpreted by Html.fromHtml; the title is
    // wrapped in a fixed font color.
    jobName.setText(Html.fromHtml(job.UserFullName + ": <font color='#0095da'>"
            + job.JobTitle + "</font>"));

    setLocationTextView(txtLocation, job.City, job.Country, job.LocationDescription);

    return convertView;
  }

  private void setLocationTextView(TextView txtLocation, String locationsCityName,
                                   String locationsCountryName, String locationsDescription) {

    // If LocationDescription exist, show it only
    if ((locationsDescription != null) && (!locationsDescription.isEmpty())) {
      // A non-empty description wins over city and country, even when those are also set.
      txtLocation.setText(Html.fromHtml(locationsDescription));
      txtLocation.setVisibility(View.VISIBLE);

    } else if ((locationsCityName != null) && (!locationsCityName.isEmpty())
            && (!locationsCityName.toLowerCase().equals("false"))) {

      // A city or country counts as absent when it is null, empty or equal to "false" in any
      // letter case. For example, city "Oslo" with country "FALSE" shows just "Oslo", while city
      // "Oslo" with country "Norway" shows "Oslo, Norway".
      if ((locationsCountryName != null) && (!locationsCountryName.isEmpty())
              && (!locationsCountryName.toLowerCase().equals("false"))) {
        txtLocation.setText(Html.fromHtml(locationsCityName + ", "
                + locationsCountryName));
      } else {
        txtLocation.setText(Html.fromHtml(locationsCityName));
      }

      // Visibility is set in every branch because a recycled row may have been hidden for an
      // earlier job.
      txtLocation.setVisibility(View.VISIBLE);

    } else if ((locationsCountryName != null) && (!locationsCountryName.isEmpty())
            && (!locationsCountryName.toLowerCase().equals("false"))) {
      txtLocation.setText(Html.fromHtml(locationsCountryName));
      txtLocation.setVisibility(View.VISIBLE);
    } else
      txtLocation.setVisibility(View.GONE);

  }

}
