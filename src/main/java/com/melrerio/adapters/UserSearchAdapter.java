/*
 * Lists people search results with an HTML-decoded name, an optional "title at company" line, a
 * score and a profile picture. Rows are recycled through a ViewHolder in the view tag. The photo
 * is loaded with Picasso rather than the ImageLoader the other adapters use.
 */
package com.melrerio.adapters;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.elrelix.models.PeopleViewResult;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UserSearchAdapter extends ArrayAdapter<PeopleViewResult>
{
	public UserSearchAdapter(Context context)
	{
		super(context, R.layout.user_search_list_item, new ArrayList<PeopleViewResult>());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder viewHolder;

		if (convertView == null)
		{
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.user_search_list_item, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.userPhoto = (ImageView) convertView.findViewById(R.id.userPhoto);
			viewHolder.txtUserName = (TextView) convertView.findViewById(R.id.txtUserName);
			viewHolder.txtJobDescription = (TextView) convertView.findViewById(R.id.txtJobDescription);
			viewHolder.txtScore = (TextView) convertView.findViewById(R.id.txtScore);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final PeopleViewResult user = getItem(position);

		// Parsed twice so entity-escaped names decode fully; for example, "&amp;amp;" ends up as
		// "&".
		viewHolder.txtUserName.setText(Html.fromHtml(Html.fromHtml(user.FullName).toString()));
		// The job line needs both the job title and the company. Otherwise it is cleared so a
		// recycled row does not keep stale text.
		if(TextUtils.isEmpty(user.CompanyName) || TextUtils.isEmpty(user.JobTitle))
			viewHolder.txtJobDescription.setText("");
		else
			viewHolder.txtJobDescription.setText(Html.fromHtml(user.JobTitle + " at <font color='#0095da'>" + user.CompanyName + "</font>"));

		viewHolder.txtScore.setText(Html.fromHtml(user.Score.toString()));

		final String url = Helper.getPicture(1, user.ProfilePicture, 1);

		// Picasso scales the image to fit the view and crops it from the center, showing the
		// placeholder while it loads. Loading into a recycled ImageView replaces any request still
		// pending for it.
		Picasso.with(convertView.getContext())
				.load(Uri.parse(url))
		        .fit().centerCrop()
		        .placeholder(R.drawable.noimageuser)
		        .into(viewHolder.userPhoto);

		return convertView;
	}

	private class ViewHolder
	{
		public ImageView userPhoto;
		public TextView txtUserName;
		public TextView txtJobDescription;
		public TextView txtScore;
	}
}
