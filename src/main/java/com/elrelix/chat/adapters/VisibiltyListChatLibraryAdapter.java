/*
 * Shows visibility choices, each row with an icon resource, a name and a check mark. When the
 * item's check flag is set, the row background also turns light blue. Rows come from the
 * ArrayAdapter backing list, which starts empty or is the caller's list. Views are recycled
 * through a ViewHolder kept in the row tag.
 */
package com.elrelix.chat.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelix.models.VisibilityListItem;
import com.elrelix.solaboratechat.R;

import java.util.ArrayList;
import java.util.List;

public class VisibiltyListChatLibraryAdapter extends ArrayAdapter<VisibilityListItem> {

	public ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * Starts empty; items are added later through ArrayAdapter methods.
     */
    public VisibiltyListChatLibraryAdapter(Context context) {
        super(context, R.layout.listitem_visibility_chatlibrary, new ArrayList<VisibilityListItem>());

    }
    
    /**
     * Uses the caller's list as the rows to show.
     */
    public VisibiltyListChatLibraryAdapter(Context context, List<VisibilityListItem> list) {
        super(context, R.layout.listitem_visibility_chatlibrary, list); 
    }

    @Override
    @SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder controls = null;
        View view = convertView;
        // Check if an existing view is being reused, otherwise inflate the view
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_visibility_chatlibrary, parent, false);

            controls = new ViewHolder();

            // visibilityImage
            controls.visibilityImage = (ImageView) view.findViewById(R.id.visibilityImage);

            // visibilityName
            controls.visibilityName = (TextView) view.findViewById(R.id.visibilityName);
            
            // check
            controls.check = (ImageView) view.findViewById(R.id.check);

            // Cache the viewHolder object inside the fresh view
            view.setTag(controls);
        } else {
            // View is being recycled, retrieve the viewHolder object from tag
            controls = (ViewHolder) view.getTag();

        }

        // Get the current item object
        VisibilityListItem currentItem = getItem(position);

        // visibilityImage is a drawable resource id and is set directly, without the image loader.
        controls.visibilityImage.setImageResource(currentItem.visibilityImage);
        
        controls.visibilityName.setText(currentItem.visibilityName);
        
        // Both branches set the background, so unchecked rows go back to white after a recycled
        // row showed a checked item.
        if(!currentItem.check) {
        	controls.check.setVisibility(View.GONE);     
        	view.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        } else {
        	controls.check.setVisibility(View.VISIBLE); 
        	view.setBackgroundColor(getContext().getResources().getColor(R.color.xlight_blue));
        }

        return view;

    }

    /**
     *
     * View holder for the views we need access to
     */
    private class ViewHolder {

        public ImageView visibilityImage;

        public TextView visibilityName;
        
        public ImageView check;

    }

}
