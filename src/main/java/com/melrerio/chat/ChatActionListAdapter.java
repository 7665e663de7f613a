/*
 * Binds a list of ChatActionListiItem rows into one row layout, keeping a holder in each row's tag
 * so that recycled rows skip the child view lookups. The constructor without a list starts from an
 * empty list, which ArrayAdapter's add calls can fill later.
 */
package com.melrerio.chat;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.mobile.R;
import com.elrelix.chat.models.ChatActionListiItem;

import java.util.ArrayList;
import java.util.List;

public class ChatActionListAdapter extends ArrayAdapter<ChatActionListiItem>
{
	public ImageLoader mImageLoader = ImageLoader.getInstance();

	private class ViewHolder
	{
		public ImageView image;
		public TextView name;
		public ImageView check;
	}

	public ChatActionListAdapter(Context context)
	{
		super(context, R.layout.listitem_visibility, new ArrayList<ChatActionListiItem>());
	}

	public ChatActionListAdapter(Context context, List<ChatActionListiItem> notificationItem)
	{
		super(context, R.layout.listitem_visibility, notificationItem);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		View rowView = convertView;

		ViewHolder holder;

		// A null convertView means no recycled row is available, so a row is inflated and its
		// holder attached; otherwise the holder stored earlier is reused.
		if (rowView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(getContext());
			rowView = inflater.inflate(R.layout.listitem_visibility, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) rowView.findViewById(R.id.visibilityImage);
			holder.name = (TextView) rowView.findViewById(R.id.visibilityName);
			holder.check = (ImageView) rowView.findViewById(R.id.check);
			rowView.setTag(holder);
		}
		else
			holder = (ViewHolder) rowView.getTag();

		ChatActionListiItem item = getItem(position);
		holder.name.setText(item.Option);
		// Only the Option text is shown; image and check are hidden on every bind, whatever the
		// item.
		holder.image.setVisibility(View.GONE);
		holder.check.setVisibility(View.GONE);
		
        // The cast requires the row layout's root to be a RelativeLayout, otherwise a
        // ClassCastException is thrown here.
        RelativeLayout layout = (RelativeLayout) rowView;
        layout.setGravity(Gravity.CENTER);
		
		return rowView;
	}

}
