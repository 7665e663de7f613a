/*
 * Shows tagging suggestions as rows with a thumbnail and a name, reusing row views through a
 * ViewHolder kept in the tag. The thumbnail source depends on which id the suggestion carries, and
 * the selection mark is hidden on every row.
 */
package com.melrerio.adapters;

import android.annotation.SuppressLint;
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
import com.elrelix.models.SuggestionResultSearchTagging;

import java.util.ArrayList;
import java.util.List;

public class ReferencesListAdapter extends ArrayAdapter<SuggestionResultSearchTagging> {

    /**
     * A single shared loader instance, used for every row's thumbnail.
     */
    public ImageLoader mImageLoader = ImageLoader.getInstance();

    public ReferencesListAdapter(Context context) {
        super(context, R.layout.listitem_postas,new ArrayList<SuggestionResultSearchTagging>());
    }
    public ReferencesListAdapter(Context context, List<SuggestionResultSearchTagging> suggestions) {
        super(context,R.layout.listitem_postas, suggestions);
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ReferencesListAdapter.ViewHolder controls;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.listitem_postas, parent, false);

            controls = new ReferencesListAdapter.ViewHolder();
            controls.picture = (ImageView) view.findViewById(R.id.userPhoto);
            controls.name = (TextView)view.findViewById(R.id.txtUserName);
            controls.check = (ImageView)view.findViewById(R.id.imgTagSelected);

            view.setTag(controls);
        } else {
            controls = (ReferencesListAdapter.ViewHolder) view.getTag();
        }

        SuggestionResultSearchTagging Item = getItem(position);
        // Company, product and user ids are checked in that order, and the first non-null one
        // picks the thumbnail folder and the display options. Every dot in Picture is replaced, so
        // "a.jpg" becomes "a_160_160.jpg" but "a.b.jpg" becomes "a_160_160.b_160_160.jpg". Picture
        // must not be null in these branches.
        if(Item.IdCompany != null){
            mImageLoader.displayImage("https://media-storage.example/companypictures-thumb/"+Item.Picture.replace(".","_160_160."), controls.picture, Helper.getDisplayImageOptions(2));
        }else if(Item.IdProduct != null) {
            mImageLoader.displayImage("https://media-storage.example/productpictures-thumb/" + Item.Picture.replace(".", "_160_160."), controls.picture, Helper.getDisplayImageOptions(3));
        }else if(Item.IdUser != null) {
            mImageLoader.displayImage("https://media-storage.example/profilepictures-thumb/"+Item.Picture.replace(".","_160_160."), controls.picture, Helper.getDisplayImageOptions(1));
        }else {
            // With no id, any pending load for this recycled ImageView is cancelled first, so it
            // cannot later replace the placeholder image.
            mImageLoader.cancelDisplayTask(controls.picture);
            controls.picture.setImageResource(R.drawable.noimageuser);
        }
        // FullName is parsed as HTML, so any markup in the name is rendered.
        controls.name.setText(Html.fromHtml(Item.FullName));
        // The check mark is hidden on every bind.
        controls.check.setVisibility(View.GONE);
        return view;
    }

    private class ViewHolder{
        public ImageView picture;
        public TextView name;
        public ImageView check;
    }
}
