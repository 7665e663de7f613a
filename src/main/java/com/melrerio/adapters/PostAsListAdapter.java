/*
 * Lists the identities a post can be made as (user, company or product), each row showing a
 * thumbnail, a decoded name and a selection mark. getView reuses rows through a ViewHolder in the
 * row tag. The thumbnail URL is built from the object type and photo name, and ImageLoader loads
 * it with display options chosen by type.
 */
package com.melrerio.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.elrelix.models.PostAsWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class PostAsListAdapter extends ArrayAdapter<PostAsWrapper> {
	public ImageLoader mImageLoader = ImageLoader.getInstance();
	public PostAsListAdapter(Context context) {
		// Starts with an empty mutable list so identities can be added later through the
		// ArrayAdapter methods.
		super(context, R.layout.listitem_taging,  new ArrayList<>());
	}
	public PostAsListAdapter(Context context, List<PostAsWrapper> postAsItems) {
		super(context, R.layout.listitem_taging, postAsItems);
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View listItemView = convertView;
		ViewHolder holder;

		if (listItemView == null) {
			listItemView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_taging, parent, false);

			holder = new ViewHolder();

			holder.userPhoto = (ImageView) listItemView.findViewById(R.id.userPhoto);
			holder.txtUserName = (TextView) listItemView.findViewById(R.id.txtUserName);
			holder.imgTagSelected = (ImageView) listItemView.findViewById(R.id.imgTagSelected);
            holder.headerTags = (TextView) listItemView.findViewById(R.id.headerTags);

			listItemView.setTag(holder);
		} else {
			holder = (ViewHolder) listItemView.getTag();
		}

		PostAsWrapper Item = getItem(position);

        // 1 = user, 2 = company, 3 = product
        if(Item.ObjectType.intValue()==1){
            // Every '.' in ObjectPhoto gets "_160_160" in front of it, so "abc.jpg" becomes
            // "abc_160_160.jpg". ObjectType must be non-null for intValue. Any type other than 1,
            // 2 or 3 makes no load call, so a recycled row keeps its old image.
            mImageLoader.displayImage("https://media.example/profilepictures-thumb/" + Item.ObjectPhoto.replace(".", "_160_160."), holder.userPhoto, Helper.getDisplayImageOptions(Integer.valueOf(1)));
        }else if(Item.ObjectType.intValue()==2){
            mImageLoader.displayImage("https://media.example/companypictures-thumb/" + Item.ObjectPhoto.replace(".", "_160_160."), holder.userPhoto, Helper.getDisplayImageOptions(Integer.valueOf(2)));
        }else if(Item.ObjectType.intValue()==3){
            mImageLoader.displayImage("https://media.example/productpictures-thumb/" + Item.ObjectPhoto.replace(".", "_160_160."), holder.userPhoto, Helper.getDisplayImageOptions(Integer.valueOf(3)));
        }

		// HTML entities in the name are decoded, so "&amp;" displays as "&".
		holder.txtUserName.setText(StringEscapeUtils.unescapeHtml4(Item.ObjectName));

        // Selection is drawn from the item's check flag on every bind. Selected rows show the tick
        // on a light blue background, and unselected rows are reset to transparent so recycled
        // rows lose their old highlight.
        if(!Item.check){
            holder.imgTagSelected.setVisibility(View.GONE);
			listItemView.setBackgroundResource(R.color.transparent);
        }else{
            holder.imgTagSelected.setVisibility(View.VISIBLE);
			listItemView.setBackgroundColor(getContext().getResources().getColor(R.color.xlight_blue));
        }

        // The header text view is always hidden in this adapter.
        holder.headerTags.setVisibility(View.GONE);

		return listItemView;
	}

	private class ViewHolder {
        public ImageView userPhoto;
        public TextView txtUserName;
        public ImageView imgTagSelected;
        public TextView headerTags;
	}
}
