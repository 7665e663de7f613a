/*
 * Lists PostAsWrapper accounts with photo and name, and reports row taps by adapter index to the
 * one OnItemClickListener set through setOnItemClickListener. Each bind in getView rebuilds the
 * row from its item, reusing recycled rows through a ViewHolder tag, and picks the background by
 * comparing the item with the fixed selectedGuid.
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
import com.elrelix.models.PostAsWrapper;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Lists the accounts that can be chosen; the row whose IdObjectGuid equals selectedGuid gets the
 * highlight background, and every other row gets the normal selector.
 */
public class ChooseAccountAdapter extends ArrayAdapter<PostAsWrapper>{

	/**
	 * Null until set, and while null, taps do nothing. Each click reads the field when it happens,
	 * so the listener can be set or replaced after rows are shown.
	 */
	OnItemClickListener onItemClickListener;
	public ChooseAccountAdapter(Context context,UUID selectedGuid) {
		super(context, R.layout.listitem_taging, new ArrayList<PostAsWrapper>());
		// selectedGuid is assigned only here, so the highlighted row stays the same for the life of
		// the adapter.
		this.selectedGuid = selectedGuid;
	}



	public ImageLoader mImageLoader = ImageLoader.getInstance();
	
	private UUID selectedGuid;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		View accountItem = convertView;
		ViewHolder holder;
		
		if(accountItem == null){
			LayoutInflater inflater = LayoutInflater.from(getContext());
			accountItem = inflater.inflate(R.layout.listiem_choose_account, parent, false);
			holder = new ViewHolder();
			holder.userPhoto = (ImageView)accountItem.findViewById(R.id.userPhoto);
			holder.txtUserName = (TextView)accountItem.findViewById(R.id.txtUserName);
				
			
			accountItem.setTag(holder);
		}
		else{
			holder =(ViewHolder) accountItem.getTag();
		}
		
		PostAsWrapper postAs = getItem(position);
		// Helper derives both the picture URL and the display options from ObjectType.
		mImageLoader.displayImage(Helper.getPicture(postAs.ObjectType, postAs.ObjectPhoto,1), holder.userPhoto,Helper.getDisplayImageOptions(postAs.ObjectType));
		holder.txtUserName.setText(Html.fromHtml(postAs.ObjectName));
		
		// A new listener is attached on every bind, so a recycled row reports the position it
		// shows now, not the one it was first built for.
		accountItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(onItemClickListener != null)
					onItemClickListener.onItemClick(position);
				
			}
		});
		// Highlight the currently selected account
		if(postAs.IdObjectGuid.equals(selectedGuid))
			accountItem.setBackgroundResource(R.color.xlight_blue);
		else
			accountItem.setBackgroundResource(R.drawable.selector_listitem);

		
		
		return accountItem;	
		
	}

	private class ViewHolder {
	    public ImageView userPhoto;
	    
	    public TextView txtUserName;
	    
	}
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	/**
	 * index is the adapter position, so getItem(index) returns the tapped account.
	 */
	public interface OnItemClickListener
	{
		public void onItemClick(int index);
	}
}
