/*
 * Binds employee rows with a name, an optional job line and a profile photo loaded through
 * Universal Image Loader. Each bind reuses the row's cached views, hides the job line when the
 * title is null or empty, and starts an image load whose display options depend on the fadeIn
 * flag.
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
import com.elrelix.models.EmployeeListItem;

import java.util.ArrayList;
import java.util.List;

public class EmployeeListAdapter extends ArrayAdapter<EmployeeListItem> {

    /**
     * Passed to Helper.getDisplayImageOptions on each bind, so a change applies only to rows bound
     * afterwards.
     */
    private boolean fadeIn = true;

    public EmployeeListAdapter(Context context) {
        super(context, R.layout.listitem_employee, new ArrayList<EmployeeListItem>());
    }

    public EmployeeListAdapter(Context context, List<EmployeeListItem> employee) {
        super(context, R.layout.listitem_employee, employee);
    }

    // Image Management
    public ImageLoader mImageLoader = ImageLoader.getInstance();

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        final EmployeeListItem employee = getItem(position);
        ViewHolder holder;

        if (view == null) {  // Check if an existing view is being reused, otherwise inflate the view
            view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_employee, parent, false);
            holder = new ViewHolder();

            holder.userPhoto = (ImageView) view.findViewById(R.id.userPhoto);
            holder.txtConnectionName = (TextView) view.findViewById(R.id.txtConnectionName);
            holder.txtUserExperience = (TextView) view.findViewById(R.id.txtUserExperience);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag(); // view holder for optimal performance
        }

        // The name is parsed as HTML, so markup in it is rendered.
        holder.txtConnectionName.setText(Html.fromHtml(employee.FullName));

        // A null and an empty title both hide the line, so a recycled row never shows the previous
        // employee's job.
        if (!(employee.JobTitle == null || employee.JobTitle.isEmpty())) {

            holder.txtUserExperience.setVisibility(View.VISIBLE);
            // The title is followed by " at " and the company name in blue.
            holder.txtUserExperience.setText(Html.fromHtml(employee.JobTitle + " at <font color='#0095da'>" + employee.CompanyName + "</font>"));

        } else {
            holder.txtUserExperience.setVisibility(View.GONE);
        }

        // The load is started on every bind for this row's ImageView, so a recycled view is
        // pointed at this employee's picture.
        mImageLoader.displayImage(Helper.getPicture(1, employee.ProfilePicture, 1), holder.userPhoto, Helper.getDisplayImageOptions(1, fadeIn));
        return view;
    }

    /**
     * Views are found once at inflation and kept in the row's tag.
     */
    private class ViewHolder {
        public ImageView userPhoto;
        public TextView txtConnectionName;
        public TextView txtUserExperience;
    }
}
