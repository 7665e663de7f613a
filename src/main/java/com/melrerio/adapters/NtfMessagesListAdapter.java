/*
 * Binds message previews to list rows, each showing the sender's picture and name, an unread
 * highlight, and either a "to:" recipient line with the body below it or the body alone. getView
 * inflates the row layout only when no recycled view is given, caches its child views in a
 * ViewHolder stored as the view's tag, and then refills every field for the current item.
 * markAsRead changes the item in the backing list and asks the list to redraw, so the next getView
 * paints that row as read.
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
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;
import com.elrelix.models.NtfMessagesListItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class NtfMessagesListAdapter extends ArrayAdapter<NtfMessagesListItem> {

    private ArrayList<NtfMessagesListItem> messages;

    public void setSolApp(MelrerioApplication melrerioApplication) {

    }

    /**
     * Process-wide image loader singleton, used to fetch sender pictures asynchronously into each
     * row's ImageView.
     */
    public ImageLoader mImageLoader = ImageLoader.getInstance();

    public NtfMessagesListAdapter(Context context) {
        super(context, R.layout.listitem_ntfmessage, new ArrayList<NtfMessagesListItem>());
    }

    public NtfMessagesListAdapter(Context context, List<NtfMessagesListItem> objects) {
        super(context, R.layout.listitem_ntfmessage, objects);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder controls;
        final NtfMessagesListItem message = getItem(position);

        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_ntfmessage, parent, false);
            controls = new ViewHolder();

            controls.imgProfilePhoto = (ImageView) view.findViewById(R.id.imgProfilePhoto);
            controls.txtMessageFrom = (TextView) view.findViewById(R.id.txtMessageFrom);
            controls.txtMessageTo = (TextView) view.findViewById(R.id.txtMessageTo);
            controls.txtMessageContent = (TextView) view.findViewById(R.id.txtMessageContent);

            view.setTag(controls);
        } else {
            controls = (ViewHolder) view.getTag();
        }

        // The switch has only a default branch, so every OwnerType takes the same path.
        switch (message.OwnerType) {
            default:
                mImageLoader.displayImage(Helper.getPicture(message.OwnerType, message.OwnerPicture, 1), controls.imgProfilePhoto, Helper.getDisplayImageOptions(message.OwnerType));

                // Both colors are set explicitly because a recycled row keeps the background of
                // the item it showed before.
                if (message.IsUnread) {
                    view.setBackgroundColor(view.getResources().getColor(R.color.xlight_blue));
                }
                else{
                    view.setBackgroundColor(view.getResources().getColor(R.color.white));
                }

                controls.txtMessageFrom.setText(StringEscapeUtils.unescapeHtml4(message.OwnerName));

                // The recipient form needs a non-empty name and a non-null type; for example, a
                // message with a name but a null ReciverType still goes to the else branch.
                if (message.ReciverName != null && message.ReciverName.length() > 0 && message.ReciverType != null) {
                    List<Helper.TagsFormatList> tags = new ArrayList<Helper.TagsFormatList>();
                    tags.add(new Helper.TagsFormatList(message.ReciverType, StringEscapeUtils.unescapeHtml4(message.ReciverName), null));

                    controls.txtMessageTo.setText(Html.fromHtml("to: " + Helper.setTagsHtml(tags)));
                    controls.txtMessageTo.setMaxLines(1);
                    // An empty body is shown as the literal "sent a file" instead of blank HTML.
                    controls.txtMessageContent.setText(message.MessageContents.equals("") ? "sent a file" : Html.fromHtml(message.MessageContents));
                    controls.txtMessageContent.setVisibility(View.VISIBLE);
                } else {
                    // Without a recipient, the body moves into the "to" view, which gets two
                    // lines, and the separate content view is hidden; the other branch sets the
                    // "to" view back to one line and makes the content view visible.
                    controls.txtMessageTo.setText(message.MessageContents.equals("") ? "sent a file" : Html.fromHtml(message.MessageContents));
                    controls.txtMessageTo.setMaxLines(2);
                    controls.txtMessageContent.setVisibility(View.GONE);
                }
                break;
        }
        return view;
    }

    private class ViewHolder {
        public ImageView imgProfilePhoto;
        public TextView txtMessageFrom;
        public TextView txtMessageTo;
        public TextView txtMessageContent;
    }

    public void markAsRead(int position) {
        // The flag is changed on the adapter's own item, so later binds of this position read it
        // as false.
        getItem(position).IsUnread = false;
        this.notifyDataSetChanged();
    }

}
