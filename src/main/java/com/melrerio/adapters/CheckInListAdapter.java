/*
 * Turns FoursquareListItem entries into check-in rows showing a photo, a title, and one line that
 * joins distance and long description. getView reuses the row Android passes in, reading its
 * cached ViewHolder from the view tag. The shared ImageLoader singleton loads remote photos into
 * each row.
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
import com.melrerio.social.foursquare.FoursquareListItem;

import java.util.ArrayList;
import java.util.List;

public class CheckInListAdapter extends ArrayAdapter<FoursquareListItem>{

	public CheckInListAdapter(Context context, List<FoursquareListItem> places) {
		super(context, com.melrerio.mobile.R.layout.listitem_checkin, places);
	}

	public CheckInListAdapter(Context context) {
		super(context, com.melrerio.mobile.R.layout.listitem_checkin, new ArrayList<FoursquareListItem>());
	}

	public ImageLoader mImageLoader = ImageLoader.getInstance();

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View item = convertView;
		ViewHolder holder;
		
		// A null convertView means no row is free for reuse, so a new row is inflated and its
		// child views are cached once in a ViewHolder stored as the tag.
		if(item == null){
			LayoutInflater inflater = LayoutInflater.from(getContext());
			item = inflater.inflate(R.layout.listitem_checkin, parent, false);
			holder = new ViewHolder();
			holder.placePhoto = (ImageView)item.findViewById(R.id.placePhoto);
			holder.placeDescription = (TextView)item.findViewById(R.id.placeDescription);
			holder.placelocation = (TextView)item.findViewById(R.id.placelocation);
			
			item.setTag(holder);
		}
		else{
			holder =(ViewHolder) item.getTag();
		}
		FoursquareListItem data = getItem(position);
		

		holder.placeDescription.setText(data.getDescription());
		// Only the empty string counts as no picture. Cancelling matters on a recycled row: a load
		// started for an earlier item could otherwise finish later and replace the fallback icon.
		if ( !"".equals(data.getSrcPicture())) {
			mImageLoader.displayImage(data.getSrcPicture(), holder.placePhoto);
		}
		else {
			mImageLoader.cancelDisplayTask(holder.placePhoto);
			holder.placePhoto.setImageResource(android.R.drawable.ic_menu_mylocation);
		}
		// Combine distance and long description, whichever are present
		String allDescription = "";
		// Distance "300 m" with long text "Coffee bar" gives "300 m - Coffee bar". Distance alone
		// gives "300 m". When both are empty the line is set blank, so text from a recycled row
		// never stays.
		if((!"".equals(data.getDistance())) && (!"".equals(data.getLongDesc())) ) {
			
			allDescription = data.getDistance() + " - " + data.getLongDesc() ;
		}
		else {
			if((!"".equals(data.getDistance())))
			{
				allDescription = data.getDistance();
			}
			else {
				if((!"".equals(data.getLongDesc())))
				{
					allDescription = (data.getLongDesc());
				}
			}
		}
		
		holder.placelocation.setText(allDescription);
		
		return item;	
		
	}

	private class ViewHolder {
	    public ImageView placePhoto;
	    
	    public TextView placeDescription,placelocation;
	    
	}
}
