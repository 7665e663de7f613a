/*
 * Shows product search results in the user-search row layout, with the product name, its score and
 * a photo loaded through Picasso. The job-description line of that layout is hidden. Rows are
 * recycled through a ViewHolder kept in the view's tag.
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
import com.elrelix.models.ProductViewResult;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductSearchAdapter extends ArrayAdapter<ProductViewResult> {
    public ProductSearchAdapter(Context context) {
        super(context, R.layout.user_search_list_item, new ArrayList<ProductViewResult>());
    }


    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.user_search_list_item, parent, false);
            holder = new ViewHolder();
            holder.productPhoto = (ImageView) view.findViewById(R.id.userPhoto);
            holder.txtProductName = (TextView) view.findViewById(R.id.txtUserName);
            holder.txtScore = (TextView) view.findViewById(R.id.txtScore);
            // Hidden only when the row is first inflated; a recycled row keeps GONE, since nothing
            // here makes it visible again.
            view.findViewById(R.id.txtJobDescription).setVisibility(View.GONE);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)  view.getTag();
        }

        final ProductViewResult product = getItem(position);

        // Decoded twice. The inner pass turns entities into characters and toString drops the
        // spans, then the outer pass parses what is left. Example: "&lt;b&gt;X&lt;/b&gt;" becomes
        // "<b>X</b>" and then a bold X.
        holder.txtProductName.setText(Html.fromHtml(Html.fromHtml(product.ProductName).toString()));
        // Score must be non-null, or toString throws NullPointerException.
        holder.txtScore.setText (Html.fromHtml(product.Score.toString()));
        String photoUrl = Helper.getPicture(3, product.ProductPicture, 1);
        // fit waits until the ImageView is measured and scales to that size, centerCrop fills it
        // by cropping, and the placeholder shows until the load ends.
        Picasso.with(view.getContext())
                .load(Uri.parse(photoUrl))
                .fit()
                .centerCrop()
                .placeholder(R.drawable.noimageproduct)
                .into(holder.productPhoto);

        return view;
    }

    private class ViewHolder {
        public ImageView productPhoto;
        public TextView txtProductName, txtScore;
    }
}
