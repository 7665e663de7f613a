/*
 * Shows experts as list rows with a photo, an HTML-rendered name and an optional job line, reusing
 * row views through a ViewHolder kept in each view's tag; there are no buttons or network calls.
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
import com.elrelix.models.ExpertListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter listing experts with their photo, name and job title.
 */

public class ExpertListAdapter extends ArrayAdapter<ExpertListItem> {

    public ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Read on each bind when building the image options, so setFadeIn only affects rows bound
     * afterwards.
     */
    private boolean fadeIn = true;
    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public ExpertListAdapter(Context context) {
        super(context, R.layout.listitem_expert, new ArrayList<ExpertListItem>());
    }

    public ExpertListAdapter(Context context, List<ExpertListItem> experts) {
        super(context, R.layout.listitem_expert, experts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when given, so inflation and the three findViewById lookups run only
        // for new rows.
        View view = convertView;
        final ExpertListItem expert = getItem(position);

        ViewHolder holder;

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.listitem_expert, parent, false);

            holder = new ViewHolder();
            holder.userPhoto = (ImageView) view.findViewById(R.id.userPhoto);
            holder.txtConnectionName = (TextView) view.findViewById(R.id.txtConnectionName);
            holder.txtUserExperience = (TextView) view.findViewById(R.id.txtUserExperience);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }


        // Html.fromHtml renders markup in ObjectName, e.g. "&amp;" shows as "&".
        holder.txtConnectionName.setText(Html.fromHtml(expert.ObjectName));
        // VISIBLE is set again on every bind because a recycled view may have been hidden; a title
        // T and company C give "T at C" with C in blue.
        if (expert.ObjectUserJobTitle!=null && !expert.ObjectUserJobTitle.isEmpty())
        {holder.txtUserExperience.setVisibility(View.VISIBLE);
        holder.txtUserExperience.setText(Html.fromHtml(expert.ObjectUserJobTitle + " at <font color='#0095da'>" + expert.ObjectUserCompanyName + "</font>"));}
        else
        holder.txtUserExperience.setVisibility(View.GONE);

        // ObjectType drives both the photo address and the display options.
        mImageLoader.displayImage(Helper.getPicture(expert.ObjectType,expert.ObjectPicture ,1),
                holder.userPhoto,
                Helper.getDisplayImageOptions(Integer.valueOf(expert.ObjectType), fadeIn)
        );

        return view;
    }

    private class ViewHolder {
        /**
         * Child views are found once per row view and kept here as its tag.
         */
        public ImageView userPhoto;
        public TextView txtConnectionName;
        public TextView txtUserExperience;
    }
}
