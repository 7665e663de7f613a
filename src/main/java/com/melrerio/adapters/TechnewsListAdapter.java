/*
 * Lists news items with a thumbnail, a title, a shortened source address, a view count and a share
 * button. getView recycles rows through a ViewHolder in the view tag. The fadeIn flag set by
 * setFadeIn is read on each bind to choose whether thumbnails fade in. The share button starts
 * ShareActivity for the row's news item.
 */
package com.melrerio.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.activities.MainActivity;
import com.melrerio.activities.ShareActivity;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.elrelix.models.WallNews;

import java.util.ArrayList;
import java.util.List;

public class TechnewsListAdapter extends ArrayAdapter<WallNews>
{
	public ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Passed to the image display options on every bind; true unless setFadeIn changes it.
	 */
	private          boolean fadeIn = true;

	public TechnewsListAdapter(Context context)
	{
		super(context, R.layout.listitem_technews, new ArrayList<WallNews>());
	}

	public TechnewsListAdapter(Context context, List<WallNews> newsList)
	{
		super(context, R.layout.listitem_technews, newsList);
	}

	public void setFadeIn(boolean fade)
	{
		this.fadeIn = fade;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder viewHolder;

		if (convertView == null)
		{
			convertView = LayoutInflater.from(getContext())
			                            .inflate(R.layout.listitem_technews, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.newsPhoto = (ImageView) convertView.findViewById(R.id.imgLinkThumb);
			viewHolder.newsTitle = (TextView) convertView.findViewById(R.id.newsTitle);
			viewHolder.newsUrl = (TextView) convertView.findViewById(R.id.newsUrl);
			viewHolder.newsViews = (TextView) convertView.findViewById(R.id.newsViews);
			viewHolder.newsShare = (ImageView) convertView.findViewById(R.id.newsShare);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final WallNews news = getItem(position);

		mImageLoader.displayImage(Helper.getPicture(8, news.NewsTumbnail, 5), viewHolder.newsPhoto, Helper.getDisplayImageOptions(8, fadeIn));
		viewHolder.newsTitle.setText(Html.fromHtml(news.NewsTitle));
		if(news.NewsSourceUrl != null)
			news.NewsSourceUrl = news.NewsSourceUrl.replace("www.", "").replace("http://", "").replace("https://", "");
		viewHolder.newsUrl.setText(news.NewsSourceUrl != null ? Html.fromHtml(news.NewsSourceUrl) : "");
		viewHolder.newsViews.setText(Html.fromHtml("<strong>" + news.NewsNoViews.toString() + "</strong> views"));
		// A new listener is set on every bind, so a recycled row shares the news item it now shows
		// rather than the one it showed before.
		viewHolder.newsShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast requires the adapter to have been created with a MainActivity context;
				// any other context makes the click throw ClassCastException.
				Intent loIntent = new Intent((MainActivity) getContext(), ShareActivity.class);
				loIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				loIntent.putExtra("type", 100);
				loIntent.putExtra("id", news.NewsGuid.toString());

				v.getContext().startActivity(loIntent);
			}
		});

		return convertView;
	}

	private class ViewHolder
	{
		public TextView newsTitle;
		public ImageView newsPhoto;
		public TextView newsUrl;
		public TextView newsViews;
		public ImageView newsShare;
	}
}
