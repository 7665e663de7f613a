/*
 * Shows tag suggestions for users, companies and products. Each row gets a name, a thumbnail and a
 * section header chosen by which id is set, plus a check mark and light blue highlight when the
 * row matches an entry already tagged. Rows come from the ArrayAdapter backing list, while the
 * tagged entries arrive separately through setlistTagged, and getView scans them on every call.
 * Rows are recycled through a ViewHolder kept in the view tag, so the check mark and background
 * are set again on each call.
 */
package com.elrelix.chat.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelix.models.SuggestionResultSearchOfFriends;
import com.elrelix.solaboratechat.R;
import com.elrelix.utils.Helper;

import java.util.ArrayList;
import java.util.List;

public class TagingListAdapter extends ArrayAdapter<SuggestionResultSearchOfFriends> {

    /**
     * Shared ImageLoader singleton that loads each row's thumbnail into userPhoto.
     */
    public ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * getView reads this for every row to decide the check mark, so setlistTagged must run before
     * the list is shown.
     */
    private ArrayList<SuggestionResultSearchOfFriends> taglistTagsItems;

    /**
     * Starts with an empty backing list; rows are added later through the ArrayAdapter methods.
     */
    public TagingListAdapter(Context context) {
        super(context, R.layout.listitem_taging, new ArrayList<SuggestionResultSearchOfFriends>());

    }
    
    /**
     * Uses the caller's list as the rows to display.
     */
    public TagingListAdapter(Context context, List<SuggestionResultSearchOfFriends> list) {
        super(context, R.layout.listitem_taging, list); 
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder controls = null;
        View view = convertView;
        // Check if an existing view is being reused, otherwise inflate the view
        if (view == null) {
            // Inflation and the findViewById lookups happen only for a fresh row; the holder
            // stored as the tag lets recycled rows skip them.
            view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_taging, parent, false);

            controls = new ViewHolder();

            // userPhoto
            controls.userPhoto = (ImageView) view.findViewById(R.id.userPhoto);

            // txtUserName
            controls.txtUserName = (TextView) view.findViewById(R.id.txtUserName);
            
            // imgTagSelected
            controls.imgTagSelected = (ImageView) view.findViewById(R.id.imgTagSelected);
            
            // headerTags
            controls.headerTags = (TextView) view.findViewById(R.id.headerTags);

            // Cache the viewHolder object inside the fresh view
            view.setTag(controls);
        } else {
            // View is being recycled, retrieve the viewHolder object from tag
            controls = (ViewHolder) view.getTag();

        }

        // Get the current item object
        SuggestionResultSearchOfFriends currentUser = getItem(position);

        // FullName is parsed as HTML, so markup in it is rendered rather than shown as text.
        controls.txtUserName.setText(Html.fromHtml(currentUser.FullName));
        
        // The row kind is the first of IdUser, IdCompany and IdProduct that is non-null and
        // nonzero, tested in that order; a row with all three null or zero enters none of the
        // branches and leaves picture and header untouched.
        if(currentUser.IdUser != null && !Integer.toString(currentUser.IdUser).equals("0")) { // Users            
            // Every dot in Picture is replaced, so "p1.jpg" becomes "p1_160_160.jpg", and a name
            // with two dots gets the suffix twice.
            String path = "https://media-storage.example/profilepictures-thumb/" + currentUser.Picture.replace(".", "_160_160." );
            // Each kind passes its own option code to Helper.getDisplayImageOptions: 1 here, 2 for
            // companies, 3 for products.
            mImageLoader.displayImage(path, controls.userPhoto, Helper.getDisplayImageOptions(1));  
            
            controls.headerTags.setText("Users");
            // The header marks the first row of each run of one kind. With rows user, user,
            // company, it is visible at positions 0 and 2 and hidden at 1. Position 0 shows it
            // because there is no previous row.
            if(position > 0 && this.getItem(position-1).IdUser != null && !Integer.toString(this.getItem(position-1).IdUser).equals("0")) {
            	controls.headerTags.setVisibility(View.GONE);
            } else {
            	controls.headerTags.setVisibility(View.VISIBLE);
            }
        } else if(currentUser.IdCompany != null && !Integer.toString(currentUser.IdCompany).equals("0")) { // Companies
            String path = "https://media-storage.example/companypictures-thumb/" + currentUser.Picture.replace(".", "_160_160." );
            mImageLoader.displayImage(path, controls.userPhoto, Helper.getDisplayImageOptions(2));  
            
            controls.headerTags.setText("Companies");
            // Same run rule as for users, tested on the previous row's IdCompany.
            if(position > 0 && this.getItem(position-1).IdCompany != null && !Integer.toString(this.getItem(position-1).IdCompany).equals("0")) {
            	controls.headerTags.setVisibility(View.GONE);
            } else {
            	controls.headerTags.setVisibility(View.VISIBLE);
            }
        } else if(currentUser.IdProduct != null && !Integer.toString(currentUser.IdProduct).equals("0")) { // Products
            String path = "https://media-storage.example/productpictures-thumb/" + currentUser.Picture.replace(".", "_160_160." );
            mImageLoader.displayImage(path, controls.userPhoto, Helper.getDisplayImageOptions(3));  
            
            controls.headerTags.setText("Products");
            // Same run rule, tested on the previous row's IdProduct.
            if(position > 0 && this.getItem(position-1).IdProduct != null && !Integer.toString(this.getItem(position-1).IdProduct).equals("0")) {
            	controls.headerTags.setVisibility(View.GONE);
            } else {
            	controls.headerTags.setVisibility(View.VISIBLE);
            }
            
           
           
        }
        
        /** Checked Part **/
        
        boolean found = false;
        // A row counts as tagged when any tagged entry has the same nonzero id of one kind; the
        // scan stops at the first match, and a zero id on the current row never matches.
        for(int t=0; t<taglistTagsItems.size(); t++) {
        	if(taglistTagsItems.get(t).IdUser != null && currentUser.IdUser != null && currentUser.IdUser != 0 && taglistTagsItems.get(t).IdUser.intValue() == currentUser.IdUser.intValue()) {// Users
        		found = true;
        		break;
        	} else if(taglistTagsItems.get(t).IdCompany != null && currentUser.IdCompany != null && currentUser.IdCompany != 0 && taglistTagsItems.get(t).IdCompany.intValue() == currentUser.IdCompany.intValue()) {// Companies
        		found = true;
        		break;
        	} else if(taglistTagsItems.get(t).IdProduct != null && currentUser.IdProduct != null && currentUser.IdProduct != 0 && taglistTagsItems.get(t).IdProduct.intValue() == currentUser.IdProduct.intValue()) {// Products
        		found = true;
        		break;
        	}
        }
        
        // Both branches reset the check mark and background, since a recycled row may still show a
        // previous item's highlight.
        if(!found) {
        	controls.imgTagSelected.setVisibility(View.GONE);     
        	view.setBackgroundResource(getContext().getResources().getColor(android.R.color.transparent));
        } else {
        	controls.imgTagSelected.setVisibility(View.VISIBLE); 
        	view.setBackgroundColor(getContext().getResources().getColor(R.color.xlight_blue));
        }

        return view;

    }
    
    /**
     * Keeps the given list and calls notifyDataSetChanged so visible rows are redrawn with the new
     * check marks.
     */
    public void setlistTagged(ArrayList<SuggestionResultSearchOfFriends> taggedItems) {
    	this.taglistTagsItems = taggedItems;
    	this.notifyDataSetChanged();
    }

    /**
     * View holder for the views we need access to
     */
    private class ViewHolder {

        public ImageView userPhoto;

        public TextView txtUserName;
        
        /**
         * Section title shown only on the first row of each kind.
         */
        public TextView headerTags;
        
        public ImageView imgTagSelected;

    }

}
