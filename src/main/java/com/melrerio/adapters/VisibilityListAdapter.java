/*
 * Shows each visibility option as a row with its image resource and its name. An item whose check
 * flag is set gets a visible checkmark and a light blue background, and every other item gets a
 * white background with the checkmark hidden.
 */
package com.melrerio.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.mobile.R;
import com.elrelix.models.VisibilityListItem;

import java.util.ArrayList;
import java.util.List;

public class VisibilityListAdapter extends ArrayAdapter<VisibilityListItem> {

    public VisibilityListAdapter(Context context) {
        super(context, R.layout.listitem_visibility, new ArrayList<VisibilityListItem>());
    }

    /**
     * The given list backs the adapter, so changes to an item's check flag appear when that row is
     * next drawn.
     */
    public VisibilityListAdapter(Context context, List<VisibilityListItem> visibilities) {
        super(context, R.layout.listitem_visibility, visibilities);
    }

    @SuppressLint("NewApi")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder controls;


        // The ViewHolder is stored in the tag so that a recycled row skips the findViewById
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_visibility, parent, false);

            controls = new ViewHolder();
            controls.visibilityImage = (ImageView)convertView.findViewById(R.id.visibilityImage);
            controls.visibilityName = (TextView)convertView.findViewById(R.id.visibilityName);
            controls.check = (ImageView)convertView.findViewById(R.id.check);

            convertView.setTag(controls);
        } else {
            controls = (ViewHolder) convertView.getTag();
        }

        VisibilityListItem visibilityItem = getItem(position);

        controls.visibilityImage.setImageResource(visibilityItem.visibilityImage);
        controls.visibilityName.setText (visibilityItem.visibilityName);

        // Both branches set the checkmark and the background, because a recycled row may still
        // show the state of the item it displayed before.
        if (!visibilityItem.check) {
            controls.check.setVisibility(View.GONE);
            convertView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }
        else {
            controls.check.setVisibility(View.VISIBLE);
            convertView.setBackgroundColor(getContext().getResources().getColor(R.color.xlight_blue));
        }

        return convertView;
    }

    public ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * Holds the three child views found when the row was inflated.
     */
    private class ViewHolder {
        public ImageView visibilityImage;
        public TextView visibilityName;
        public ImageView check;
    }
}
