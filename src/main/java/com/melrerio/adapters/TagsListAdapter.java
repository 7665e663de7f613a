/*
 * Shows a list of tags, each as an HTML-decoded name with a thumbnail. getView recycles rows
 * through a ViewHolder kept in the view tag and chooses the picture variant from which id field on
 * the tag is set.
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
import com.elrelix.models.MelrerioTag;

import java.util.ArrayList;
import java.util.List;

public class TagsListAdapter extends ArrayAdapter<MelrerioTag>
{
	public ImageLoader mImageLoader;
	int                InProgressClick = 0;

	public TagsListAdapter(Context context)
	{
		super(context, R.layout.listitem_tags, new ArrayList<MelrerioTag>());
		mImageLoader = ImageLoader.getInstance();
	}

	/**
	 * Uses the caller's list as the backing data instead of an empty one.
	 */
	public TagsListAdapter(Context context, List<MelrerioTag> tagList)
	{
		super(context, R.layout.listitem_tags, tagList);
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder viewHolder;

		if (convertView == null)
		{
			convertView = LayoutInflater.from(getContext())
			                            .inflate(R.layout.listitem_tags, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.userPhoto = (ImageView) convertView.findViewById(R.id.userPhoto);
			viewHolder.txtUserName = (TextView) convertView.findViewById(R.id.txtUserName);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MelrerioTag item = getItem(position);

		// The name is decoded only once here, so "&amp;amp;" is shown as "&amp;" rather than "&".
		viewHolder.txtUserName.setText(Html.fromHtml(item.FullName));

		// Only null is checked, not zero. A tag with IdUser set takes the first variant even if
		// IdCompany is also set, and a tag with neither id falls to the third variant.
		if (item.IdUser != null)
			mImageLoader.displayImage(Helper.getPicture(1, item.Picture, 1), viewHolder.userPhoto, Helper.getDisplayImageOptions(1));
		else if (item.IdCompany != null)
			mImageLoader.displayImage(Helper.getPicture(2, item.Picture, 1), viewHolder.userPhoto, Helper.getDisplayImageOptions(2));
		else
			mImageLoader.displayImage(Helper.getPicture(3, item.Picture, 1), viewHolder.userPhoto, Helper.getDisplayImageOptions(3));

		return convertView;
	}

	private class ViewHolder
	{
		public TextView txtUserName;
		public ImageView userPhoto;
	}
}
