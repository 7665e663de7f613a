/*
 * Shows CompanyViewResult search hits in the user search row layout, with name, score and a
 * company photo loaded through Picasso. The layout's job description view is hidden, and rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.melrerio.adapters;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.elrelix.models.CompanyViewResult;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CompanySearchAdapter extends ArrayAdapter<CompanyViewResult>{

	

	public CompanySearchAdapter(Context context) {
		super(context, R.layout.user_search_list_item, new ArrayList<CompanyViewResult>());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View solaItem = convertView;
		ViewHolder holder;
		
		if(solaItem == null){
			LayoutInflater inflater = LayoutInflater.from(getContext());
			solaItem = inflater.inflate(R.layout.user_search_list_item, parent, false);
			holder = new ViewHolder();
			holder.userPhoto = (ImageView)solaItem.findViewById(R.id.userPhoto);
			holder.txtUserName = (TextView)solaItem.findViewById(R.id.txtUserName);
			holder.txtScore = (TextView)solaItem.findViewById(R.id.txtScore);
			// Hidden only when a row is inflated; nothing shows it again, so recycled rows keep it
			// hidden.
			View txtJob= solaItem.findViewById(R.id.txtJobDescription);
			txtJob.setVisibility(View.GONE);
			
			
			solaItem.setTag(holder);
		}
		else{
			holder =(ViewHolder) solaItem.getTag();
		}
		CompanyViewResult company = getItem(position);
		// Decoded twice: escaped markup first becomes tags, then renders as styled text.
		holder.txtUserName.setText(Html.fromHtml(Html.fromHtml(company.CompanyName).toString()));
		holder.txtScore.setText(Html.fromHtml(company.Score.toString()));
		String photoUrl = Helper.getPicture(2, company.CompanyPhoto, 1);
		// fit() and centerCrop() scale the image to the ImageView's size, the placeholder shows
		// until loading finishes, and loading into a recycled ImageView replaces its earlier
		// Picasso request.
		Picasso.with(solaItem.getContext())
        .load(Uri.parse(photoUrl)).fit().centerCrop()
        .placeholder(R.drawable.noimagecompany)
        .into(holder.userPhoto);
		
		
		return solaItem;	
		
	}

	private class ViewHolder {
	    public ImageView userPhoto;
	    
	    public TextView txtUserName,txtScore;
	    
	}
}
