/*
 * Shows post-action choices as centred text rows. Each row reuses the visibility-list layout, with
 * its image and check views always hidden. A ViewHolder cached in the row tag avoids repeated
 * lookups on recycled rows.
 */
package com.melrerio.adapters;

import android.annotation.SuppressLint;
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
import com.elrelix.models.PostActionsListItem;

import java.util.ArrayList;
import java.util.List;

public class PostActionsListAdapter extends ArrayAdapter<PostActionsListItem> {

	public ImageLoader mImageLoader = ImageLoader.getInstance();

	public PostActionsListAdapter(Context context) {
		// Starts with an empty mutable list so actions can be added later through the ArrayAdapter
		// methods.
		super(context, R.layout.listitem_visibility,  new ArrayList<>());
	}

	public PostActionsListAdapter(Context context, List<PostActionsListItem> actions) {
		super(context, R.layout.listitem_visibility, actions);
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View postActionView = convertView;
		ViewHolder holder;

		if (postActionView == null) {
			postActionView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_visibility, parent, false);

			holder = new ViewHolder();

			holder.image = (ImageView) postActionView.findViewById(R.id.visibilityImage);
			holder.name = (TextView) postActionView.findViewById(R.id.visibilityName);
			holder.check = (ImageView) postActionView.findViewById(R.id.check);

			postActionView.setTag(holder);
		} else {
			holder = (ViewHolder) postActionView.getTag();
		}

		PostActionsListItem item = getItem(position);

		holder.name.setText(item.name);

		// Both icons are hidden on every bind, so a recycled row never shows an image or check
		// mark.
		holder.image.setVisibility(View.GONE);
		holder.check.setVisibility(View.GONE);

		// The cast requires the root of listitem_visibility to be a RelativeLayout; any other root
		// throws ClassCastException.
		RelativeLayout layout = (RelativeLayout) postActionView;

		layout.setGravity(Gravity.CENTER);

		return postActionView;
	}

	private class ViewHolder {
		public ImageView image;
		public ImageView check;
		public TextView name;
	}
}
