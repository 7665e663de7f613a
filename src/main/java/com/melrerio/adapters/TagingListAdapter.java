/*
 * Renders tag suggestions for people, companies and products in a list and highlights the ones
 * already picked. getView reuses rows through a ViewHolder kept in the view's tag and decodes the
 * name. It then picks a thumbnail and section header from whichever of IdUser, IdCompany or
 * IdProduct is non-zero, and scans the selected list for a matching id. setlistTagged supplies
 * that selected list and must be called before any row is drawn, because getView reads its size.
 */
package com.melrerio.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.elrelix.models.SuggestionResultSearchOfFriends;

import java.util.ArrayList;

public class TagingListAdapter extends ArrayAdapter<SuggestionResultSearchOfFriends>
{
	public ImageLoader mImageLoader;
	private ArrayList<SuggestionResultSearchOfFriends> taglistTagsItems;

	public TagingListAdapter(Context context)
	{
		// Starts with an empty list of its own, so getCount is zero until items are added.
		super(context, R.layout.listitem_taging, new ArrayList<SuggestionResultSearchOfFriends>());
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder viewHolder;

		// A null convertView means no recycled row is available. The layout is inflated and its
		// child views are looked up once and cached in the tag; recycled rows reuse that holder.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(getContext())
			                            .inflate(R.layout.listitem_taging, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.userPhoto     = (CircularImageView) convertView.findViewById(R.id.userPhoto);
			viewHolder.txtUserName = (TextView) convertView.findViewById(R.id.txtUserName);
			viewHolder.txtJobDescription = (TextView) convertView.findViewById(R.id.txtJobDescription);
			viewHolder.imgTagSelected = (ImageView) convertView.findViewById(R.id.imgTagSelected);
			viewHolder.headerTags = (TextView) convertView.findViewById(R.id.headerTags);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final SuggestionResultSearchOfFriends item = getItem(position);

		// The name is parsed twice so entity-escaped text decodes fully. For example, "Tom
		// &amp;amp; Co" becomes "Tom &amp; Co" after the first pass and "Tom & Co" after the
		// second.
		viewHolder.txtUserName.setText(Html.fromHtml(Html.fromHtml(item.FullName)
		                                                 .toString()));
		// The "title at company" line needs both fields. Otherwise it is cleared so a recycled row
		// does not keep the previous item's text.
		if(TextUtils.isEmpty(item.CompanyName) || TextUtils.isEmpty(item.JobTitle))
			viewHolder.txtJobDescription.setText("");
		else
			viewHolder.txtJobDescription.setText(Html.fromHtml(item.JobTitle  + " at <font color='#0095da'>" + item.CompanyName + "</font>"));

		// Ids are compared to zero through their decimal string, so only a non-null, non-zero id
		// selects this branch. The thumbnail name gets "_160_160" before each dot, e.g. "pic.jpg"
		// becomes "pic_160_160.jpg".
		if(item.IdUser != null && !Integer.toString(item.IdUser).equals("0")) {
			mImageLoader.displayImage(
					"https://media.example/profilepictures-thumb/" + item.Picture.replace(".", "_160_160."),
					viewHolder.userPhoto, Helper.getDisplayImageOptions(1));
			viewHolder.headerTags.setText("Users");
			// The header shows only on the first row of a run of the same kind. For rows user,
			// user, company, "Users" is visible on row 0 and hidden on row 1, and "Companies" is
			// visible on row 2.
			if(position > 0 && getItem(position - 1).IdUser != null && !Integer.toString(getItem(position - 1).IdUser).equals("0"))
				viewHolder.headerTags.setVisibility(View.GONE);
			else
				viewHolder.headerTags.setVisibility(View.VISIBLE);
		} else if(item.IdCompany != null && !Integer.toString(item.IdCompany).equals("0")) {
			mImageLoader.displayImage(
					"https://media.example/companypictures-thumb/" + item.Picture.replace(".", "_160_160."),
					viewHolder.userPhoto, Helper.getDisplayImageOptions(2));
			viewHolder.headerTags.setText("Companies");
			if(position > 0 && getItem(position - 1).IdCompany != null && !Integer.toString(getItem(position - 1).IdCompany).equals("0"))
				viewHolder.headerTags.setVisibility(View.GONE);
			else
				viewHolder.headerTags.setVisibility(View.VISIBLE);
		} else if(item.IdProduct != null && !Integer.toString(item.IdProduct).equals("0")) {
			mImageLoader.displayImage(
					"https://media.example/productpictures-thumb/" +item.Picture.replace(".", "_160_160."),
					viewHolder.userPhoto, Helper.getDisplayImageOptions(3));
			viewHolder.headerTags.setText("Products");
			if(position > 0 && getItem(position - 1).IdProduct != null && !Integer.toString(getItem(position - 1).IdProduct).equals("0"))
				viewHolder.headerTags.setVisibility(View.GONE);
			else
				viewHolder.headerTags.setVisibility(View.VISIBLE);
		}

		boolean isSelected = false;

		// A row counts as selected when any tagged item shares its non-zero user, company or
		// product id; the loop stops at the first match.
		for (int i = 0; i < taglistTagsItems.size(); i++) {
			if (taglistTagsItems.get(i).IdUser != null && item.IdUser != null && item.IdUser != 0 && taglistTagsItems.get(i).IdUser.intValue() == item.IdUser.intValue()) {
				isSelected = true;
				break;
			} else if (taglistTagsItems.get(i).IdCompany != null && item.IdCompany != null && item.IdCompany != 0 && taglistTagsItems.get(i).IdCompany.intValue() == item.IdCompany.intValue()) {
				isSelected = true;
				break;
			} else if (taglistTagsItems.get(i).IdProduct != null && item.IdProduct != null && item.IdProduct != 0 && taglistTagsItems.get(i).IdProduct.intValue() == item.IdProduct.intValue()) {
				isSelected = true;
				break;
			}
		}

		// Both branches set the icon and the background, because a recycled row may still show the
		// state of the item it displayed before.
		if(!isSelected) {
			viewHolder.imgTagSelected.setVisibility(View.GONE);
			convertView.setBackgroundResource(R.color.transparent);
		} else {
			viewHolder.imgTagSelected.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(getContext().getResources().getColor(R.color.xlight_blue));
		}

		return convertView;
	}

	/**
	 * Swaps in the selection list by reference and redraws the visible rows so their highlights
	 * are recomputed.
	 */
	public void setlistTagged(ArrayList<SuggestionResultSearchOfFriends> wrapperot) {
		taglistTagsItems = wrapperot;
		notifyDataSetChanged();
	}

	private class ViewHolder
	{
		public CircularImageView userPhoto;
		public TextView txtUserName;
		public TextView txtJobDescription;
		public TextView headerTags;
		public ImageView imgTagSelected;
	}
}
