/*
 * Shows BcOptionsListItem entries as single-line text rows, each displaying the item's name, and
 * recycles row views through a ViewHolder kept in the view tag.
 */
package com.melrerio.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.mobile.R;
import com.elrelix.models.BcOptionsListItem;

import java.util.ArrayList;
import java.util.List;

public class BcOptionsListAdapter extends ArrayAdapter<BcOptionsListItem> {


    public ImageLoader mImageLoader = ImageLoader.getInstance();

    public BcOptionsListAdapter(Context context) {
        // Rows built by getView inflate listitem_bcoption, not the layout passed to super here.
        super(context, R.layout.listitem_attendstatus, new ArrayList<BcOptionsListItem>());
    }

    public BcOptionsListAdapter(Context context, List<BcOptionsListItem> options) {
        super(context, R.layout.listitem_attendstatus, options);
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder controls;

        // A new row inflates the layout and caches its TextView; a recycled row reuses the cached
        // holder, so the lookup by id runs once per row view.
        if (view == null) {

            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.listitem_bcoption, parent, false);

            // Initialize holder data
            controls = new ViewHolder();
            controls.bcOption = (TextView) view.findViewById(R.id.bcOption);

            view.setTag(controls);
        } else
            controls = (ViewHolder) view.getTag();

        BcOptionsListItem bcOptListItem = getItem(position);
        // The name is set as plain text, unlike the HTML parsing in the other list adapters.
        controls.bcOption.setText(bcOptListItem.name);

        return view;
    }

    private class ViewHolder {

        public TextView bcOption;
    }

}
