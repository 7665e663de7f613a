/*
 * Fills rows for a list of choices, each with an icon resource, a name and a check flag, and
 * highlights checked rows. getView inflates a row only once and keeps its child views in a
 * ViewHolder stored in the row's tag. It then rebinds every field from the current item on each
 * call, so recycled rows always show fresh data.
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
import com.elrelix.models.SocialShareListItem;

import java.util.ArrayList;
import java.util.List;

public class SocialShareListAdapter extends ArrayAdapter<SocialShareListItem> {

    public ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * Constructor
     */
    public SocialShareListAdapter(Context context) {
        super(context, R.layout.listitem_visibility, new ArrayList<SocialShareListItem>());
    }

    public SocialShareListAdapter(Context context, List<SocialShareListItem> itemList) {
        super(context, R.layout.listitem_visibility, itemList);
    }


    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder controls = null;

        // A new row is inflated only when the list has no recycled view to hand back.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_visibility, parent, false);

            controls = new ViewHolder();
            controls.image = (ImageView) view.findViewById(R.id.visibilityImage);
            controls.name = (TextView) view.findViewById(R.id.visibilityName);
            controls.check = (ImageView) view.findViewById(R.id.check);

            // set Tag
            view.setTag(controls);
        } else {
            controls = (ViewHolder) view.getTag();
        }

        final SocialShareListItem item = getItem(position);

        // item.image is used as a drawable resource id.
        controls.image.setImageResource(item.image);
        controls.name.setText(item.name);
        // Both branches set the check visibility and the background, so a recycled row never keeps
        // the highlight of the item it showed before.
        if(item.check == false){
            controls.check.setVisibility(View.GONE);
            view.setBackgroundResource(R.color.transparent);
        }else{
            controls.check.setVisibility(View.VISIBLE);
            view.setBackgroundColor(getContext().getResources().getColor(R.color.xlight_blue));
        }

        // Return the completed view to render on screen
        return view;
    }

    /**
     * Holds the looked-up child views of one row.
     */
    private class ViewHolder {
        public ImageView check, image;
        public TextView name;

    }
}
