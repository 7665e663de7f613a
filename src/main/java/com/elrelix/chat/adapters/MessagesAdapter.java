package com.elrelix.chat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrelix.solaboratechat.R;

/**
 * Adapter over a fixed array of quick messages, one text row each.
 */
public class MessagesAdapter extends ArrayAdapter<String> {

    private String[] messages;

    public MessagesAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
        super(context, resource, textViewResourceId, objects);
        // The array is kept so getView and getCount read it directly. getView inflates its own
        // layout rather than using the resource ids passed up.
        this.messages = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder controls = null;
        View view = convertView;
        // Check if an existing view is being reused, otherwise inflate the view
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_quickmessage, parent, false);
            controls = new ViewHolder();
            controls.message = (TextView) view.findViewById(R.id.text);
            view.setTag(controls);
        } else {
            // View is being recycled, retrieve the viewHolder object from tag
            controls = (ViewHolder) view.getTag();
        }

        controls.message.setText(messages[position]);

        return view;

    }
    
    @Override
	public int getCount() {
    	// A null array gives an empty list instead of an error.
    	return messages == null ? 0 : messages.length;        
    }

    /**
     * View holder for the views we need access to
     */
    private class ViewHolder {

        public TextView message;

    }

}
