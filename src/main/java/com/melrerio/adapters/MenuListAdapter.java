/*
 * Renders menu entries as rows showing a title and an optional icon, and highlights the selected
 * entry with a light blue background. Each row's child views are cached in a ViewHolder kept in
 * the row's tag, so a recycled row skips the lookups.
 */
package com.melrerio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrerio.mobile.R;
import com.melrerio.models.MenuListItem;

import java.util.ArrayList;
import java.util.List;

public class MenuListAdapter extends ArrayAdapter<MenuListItem> {
	ImageLoader mImageLoader;
	Context mContext;
	
	public MenuListAdapter(Context context) {
        super(context, R.layout.listitem_menu, new ArrayList<MenuListItem>());
        mImageLoader = ImageLoader.getInstance();
        mContext = context;
	}

	public MenuListAdapter(Context context, List<MenuListItem> items) {
        super(context, R.layout.listitem_menu, items);
        mImageLoader = ImageLoader.getInstance();
        mContext = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder controls;
		
		// Views are looked up only for a newly inflated row.
		if(view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_menu, parent, false);
			
			controls = new ViewHolder();
			controls.txtMenu = (TextView) view.findViewById(R.id.txtMenu);
			controls.imgMenu = (ImageView) view.findViewById(R.id.imgMenu);
			view.setTag(controls);
		}
		else {
			controls = (ViewHolder) view.getTag();
		}
		
		MenuListItem item = getItem(position);
		controls.txtMenu.setText(item.Title);
		
		// An Image of -1 means the entry has no icon, so the view is hidden rather than left
		// showing a recycled row's picture.
		if(item.Image != -1) {
			controls.imgMenu.setVisibility(View.VISIBLE);
			controls.imgMenu.setImageResource(item.Image);
		}
		else {
			controls.imgMenu.setVisibility(View.GONE);
		}
		
		// Both branches set a background, so a recycled row does not keep the previous entry's
		// highlight.
		if(item.isSelected) {
			view.setBackgroundResource(R.color.xxlight_blue);
		}
		else {
			view.setBackgroundResource(R.color.white);
		}
		
		return view;
	}
	
	private class ViewHolder {
		public TextView txtMenu;
		public ImageView imgMenu;
	}
}
