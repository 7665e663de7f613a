/*
 * Keeps a growing list of GShareWrapper items for a ListView, appended one at a time through
 * addAll, each append refreshing the list. getView reuses row views, caching their child views in
 * a ViewHolder stored as the row's tag, then requests the author picture and sets the four text
 * fields. Each text goes through setHtmlText, which parses it as HTML or hides its view when
 * empty.
 */
package com.melrerio.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.elrelix.models.GShareWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Preview of what is being shared: the author's picture, the title, subtitle, summary and
 * location of the GShareWrapper returned by GetPostForShare.
 */
public class ShareListAdapter extends BaseAdapter {

	private Context mContext;
	private List<GShareWrapper> items;
	public ImageLoader mImageLoader;

	public ShareListAdapter(Context context) {
		mContext = context;
		items = new ArrayList<GShareWrapper>();
		mImageLoader = ImageLoader.getInstance();
	}

	/**
	 * Adds one shared item and refreshes the list.
	 */
	public void addAll(GShareWrapper item) {
		// Despite its name it appends a single item and does not check for duplicates.
		items.add(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public GShareWrapper getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift if items are ever inserted before others.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;

		// Only a freshly inflated row runs findViewById; a reused convertView gets its holder back
		// from the tag.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_share, parent, false);
			holder = new ViewHolder();
			holder.picture = (ImageView) view.findViewById(R.id.imgSharePicture);
			holder.title = (TextView) view.findViewById(R.id.txtShareTitle);
			holder.subtitle = (TextView) view.findViewById(R.id.txtShareSubtitle);
			holder.summary = (TextView) view.findViewById(R.id.txtShareSummary);
			holder.location = (TextView) view.findViewById(R.id.txtShareLocation);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		GShareWrapper item = getItem(position);

		// The picture is requested on every bind, reused rows included; the author type picks both
		// the picture URL and the display options.
		mImageLoader.displayImage(Helper.getPicture(item.IdShareAuthorType, item.ProfilePicture, 1), holder.picture,
				Helper.getDisplayImageOptions(item.IdShareAuthorType));

		setHtmlText(holder.title, item.ShareTitle);
		setHtmlText(holder.subtitle, item.ShareSubtitle);
		// The summary goes through Helper.parseReferencesWithoutTags before the HTML parsing in
		// setHtmlText.
		setHtmlText(holder.summary, Helper.parseReferencesWithoutTags(item.ShareSummary));
		setHtmlText(holder.location, item.LocationDescription);

		return view;
	}

	/**
	 * Empty texts hide their view, so a recycled row shows no stale text.
	 */
	private void setHtmlText(TextView view, String text) {
		if (TextUtils.isEmpty(text)) {
			// Clearing the text as well as hiding the view leaves no old text if the row is later
			// shown again.
			view.setText("");
			view.setVisibility(View.GONE);
		} else {
			view.setText(Html.fromHtml(text));
			view.setVisibility(View.VISIBLE);
		}
	}

	private class ViewHolder {
		public ImageView picture;
		public TextView title, subtitle, summary, location;
	}
}
