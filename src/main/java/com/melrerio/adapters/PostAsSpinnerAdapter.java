/*
 * Backs a spinner of PostAsWrapper choices. The closed spinner shows one text line, the fixed
 * message followed by the selected item's name. The open drop-down shows a row with a photo, the
 * name and a check mark, and the check mark's visibility and the row background follow each item's
 * check flag. Both views reuse recycled rows through a ViewHolder kept in the view's tag. The
 * adapter starts with an empty list, so items must be added through the ArrayAdapter methods
 * before anything shows.
 */
package com.melrerio.adapters;

import android.content.Context;
import android.provider.Settings;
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

public class PostAsSpinnerAdapter extends ArrayAdapter<PostAsWrapper> {

    public ImageLoader mImageLoader;
    /**
     * Text put before every item name in the closed view; set once in the constructor.
     */
    private String mMessage;

    public PostAsSpinnerAdapter(Context context, final String message) {
        // The layout given to the superclass is not inflated here, because both getView and
        // getDropDownView are overridden and inflate their own layouts.
        super(context, R.layout.listitem_taging, new ArrayList<PostAsWrapper>());
        mMessage = message;
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder controls;
        // The inflate and findViewById lookups run only for a fresh row; a recycled row gets its
        // cached holder back from the tag.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.listitem_postas,
                    parent, false);
            controls = new ViewHolder();
            controls.userPhoto = (ImageView) view.findViewById(R.id.userPhoto);
            controls.txtUserName = (TextView) view.findViewById(R.id.txtUserName);
            controls.imgTagSelected = (ImageView) view.findViewById(R.id.imgTagSelected);
            view.setTag(controls);
        } else {
            controls = (ViewHolder) view.getTag();
        }

        final PostAsWrapper item = getItem(position);

        // The helper builds the picture address from the item's object type and photo, and the
        // display options also depend on that type.
        mImageLoader.displayImage(Helper.getPicture(item.ObjectType, item.ObjectPhoto, 1), controls.userPhoto, Helper.getDisplayImageOptions(item.ObjectType));
        controls.txtUserName.setText(Html.fromHtml(item.ObjectName));

        // Both branches set visibility and background, because a recycled row may still carry the
        // previous item's check state.
        if(!item.check){
            controls.imgTagSelected.setVisibility(View.GONE);
            view.setBackgroundResource(R.drawable.selector_listitem);
        } else {
            controls.imgTagSelected.setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.color.xlight_blue);
        }

        return view;
    }

    /**
     * Written by getView from the system font-scale setting; it stays 0.0f until a read succeeds.
     */
    protected float scale = 0.0f;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder controls;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.textview, parent, false);
            controls = new ViewHolder();
            controls.txtUserName = (TextView) view.findViewById(R.id.txtView);
            view.setTag(controls);
        } else {
            controls = (ViewHolder)  view.getTag();
        }

        try {
            // If the setting is missing, the exception is printed and scale keeps its earlier
            // value.
            scale  = Settings.System.getFloat(getContext().getContentResolver(), Settings.System.FONT_SCALE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // Clears the parent's left and right padding, and copies top and bottom padding from this
        // row view.
        parent.setPadding(0, view.getPaddingTop(), 0, view.getPaddingBottom());

        // Joining the Spanned with a String calls toString, so the text shown is plain and keeps
        // no HTML styling.
        controls.txtUserName.setText(mMessage + Html.fromHtml(getItem(position).ObjectName));

        return view;
    }

    /**
     * Caches row lookups; the closed-view layout fills only txtUserName, so the two image fields
     * stay null in holders created by getView.
     */
    private class ViewHolder {
        public ImageView userPhoto;
        public TextView txtUserName;
        public ImageView imgTagSelected;
    }
}
