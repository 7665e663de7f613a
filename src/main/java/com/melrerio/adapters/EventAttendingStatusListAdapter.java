/*
 * Lists attendance statuses, each row showing a name and, when its item's check flag is set, a
 * check icon on a light blue background. Rows reuse the views cached in their tag, and each bind
 * sets both the icon and the background from the flag.
 */
package com.melrerio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerio.mobile.R;
import com.elrelix.models.EventAttendStatusListItem;

import java.util.ArrayList;
import java.util.List;

public class EventAttendingStatusListAdapter extends ArrayAdapter<EventAttendStatusListItem> {

    public EventAttendingStatusListAdapter(Context context) {
        super(context, R.layout.listitem_attendstatus, new ArrayList<EventAttendStatusListItem>());
    }

    public EventAttendingStatusListAdapter(Context context, List<EventAttendStatusListItem> evstats) {
        super(context, R.layout.listitem_attendstatus, evstats);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder controls;

        if (view == null) { // Check if an existing view is being reused, otherwise inflate the view
            view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_attendstatus, parent, false);
            controls = new ViewHolder();
            controls.statusName = (TextView) view.findViewById(R.id.eventAttendStatusName);
            controls.check = (ImageView) view.findViewById(R.id.checkEvAt);
            view.setTag(controls);
        } else {
            controls = (ViewHolder) view.getTag();
        }

        // Only statusName and check are read from the item.
        final EventAttendStatusListItem eventAttendStatusListItem = getItem(position);
        controls.statusName.setText(eventAttendStatusListItem.statusName);

        // Both branches set the icon and the background, because a recycled row would otherwise
        // keep the previous item's highlight.
        if (!eventAttendStatusListItem.check) {
            controls.check.setVisibility(View.GONE);
            view.setBackgroundResource(R.color.transparent);

        }else {
            controls.check.setVisibility(View.VISIBLE);
            view.setBackgroundColor(getContext().getResources().getColor(R.color.xlight_blue));
        }
        return view;
    }

    /**
     * Holds the two child views, so they are looked up once per inflated row.
     */
    private class ViewHolder {
        public TextView statusName;
        public ImageView check;

    }
}
