package com.elrelix.chat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelix.chat.models.ListTvsItem;
import com.elrelix.solaboratechat.R;

import java.util.ArrayList;

/**
 * Adapter for a list of TV devices. It starts empty, and rows come from items added through the
 * ArrayAdapter methods.
 */
public class ListOfTvsAdapter extends ArrayAdapter<ListTvsItem> {

    public ImageLoader mImageLoader = ImageLoader.getInstance();

    public ListOfTvsAdapter(Context context) {
        // The new empty ArrayList is the backing store that add and clear on this adapter change.
        super(context, R.layout.listtvsitem_taging, new ArrayList<ListTvsItem>());

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder controls = null;
        View view = convertView;
        // Check if an existing view is being reused, otherwise inflate the view
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.listtvsitem_taging, parent, false);

            controls = new ViewHolder();

            // tvDeviceName
            controls.tvDeviceName = (TextView) view.findViewById(R.id.tvDeviceName);

            // tvStatus
            controls.tvStatus = (ImageView) view.findViewById(R.id.tvStatus);

            // Cache the viewHolder object inside the fresh view
            view.setTag(controls);
        } else {
            // View is being recycled, retrieve the viewHolder object from tag
            controls = (ViewHolder) view.getTag();

        }

        // Get the current item object
        ListTvsItem currentTV = getItem(position);

        controls.tvDeviceName.setText(currentTV.DeviceName);
        
        // The icon is set on every bind because a recycled row still shows the previous item's
        // drawable.
        if(currentTV.isOnline) {
        	controls.tvStatus.setImageDrawable(getContext().getResources().getDrawable(R.drawable.online));
        } else {        	
        	controls.tvStatus.setImageDrawable(getContext().getResources().getDrawable(R.drawable.offline));
        }
        
        // Visibility is reset on every bind for the same reason. GONE also frees the icon's space
        // in the row.
        if(currentTV.showStatus) {
        	controls.tvStatus.setVisibility(View.VISIBLE);
        } else {
        	controls.tvStatus.setVisibility(View.GONE);
        }

        return view;

    }

    /**
     *
     * View holder for the views we need access to
     */
    private class ViewHolder {

        public TextView tvDeviceName;

        public ImageView tvStatus;

    }

}
