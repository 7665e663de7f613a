/*
 * Binds the inbox list, one row per message, each showing the sender name (plus a count of other
 * recipients), the text, the time, the sender picture, an unread background and an attachment
 * icon. Rows are recycled through outputView with a ViewHolder kept in the view tag. markAsRead
 * clears an item's unread flag and refreshes the list.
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
import com.elrelix.models.MessagesWrapperPublic;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class MessagesListAdapter extends ArrayAdapter<MessagesWrapperPublic>{

	/**
	 * Passed into the image display options for every row bound after setFadeIn changes it; rows
	 * already on screen keep their last load.
	 */
	private boolean fadeIn = true;
	public ImageLoader mImageLoader;

	public void setFadeIn(boolean fadeIn)
	{
		this.fadeIn = fadeIn;
	}

	public MessagesListAdapter(Context context) {
		super(context, R.layout.listitem_messages, new ArrayList<MessagesWrapperPublic>());
		mImageLoader  = ImageLoader.getInstance();
	}

	public MessagesListAdapter(Context context, List<MessagesWrapperPublic> messages) {
		super(context, R.layout.listitem_messages, messages);
		mImageLoader  = ImageLoader.getInstance();
	}

	@Override
    public View getView(int position, View outputView, ViewGroup parent) 
    {
        View messageRow = outputView;
        final MessagesWrapperPublic message = getItem(position);
        ViewHolder holder = null;

        // Only a new row is inflated and gets its holder; a recycled row reuses the holder stored
        // in its tag.
        if(messageRow == null) 
        {
            messageRow = LayoutInflater.
                    from(getContext()).
                    inflate(R.layout.listitem_messages, parent, false);
            holder = new ViewHolder();
            holder.userPhoto = (ImageView) messageRow.findViewById(R.id.userPhoto);	
            holder.txtSender = (TextView) messageRow.findViewById(R.id.txtSender);
            holder.txtMsgDate = (TextView) messageRow.findViewById(R.id.txtMsgDate);
            holder.txtMsgContent = (TextView) messageRow.findViewById(R.id.txtMsgContent);
            holder.imgAttach = (ImageView) messageRow.findViewById(R.id.imgAttach);            

            messageRow.setTag(holder);
        } 
        else 
        {
            holder = (ViewHolder) messageRow.getTag();
        }
        
        String time = Helper.getFormattedChatTime(message.DateCreatedLong);
        String Recepients = "";
        // Example: a RecepientsList of 3 gives " and 3 others", while null, empty or a single
        // recipient adds nothing.
        if ((message.RecepientsList != null) && (message.RecepientsList.size() > 1))
        	Recepients = " and " + String.valueOf(message.RecepientsList.size()) + " others";
        // The name is unescaped first, then parsed as HTML, so escaped markup in names is
        // rendered.
        holder.txtSender.setText(Html.fromHtml(StringEscapeUtils.unescapeHtml4(message.SenderName + Recepients)));
        // An empty MessageContents shows "sent a file"; the field must not be null.
        holder.txtMsgContent.setText(StringEscapeUtils.unescapeHtml4(message.MessageContents.equals("") ? "sent a file" : message.MessageContents));
        holder.txtMsgDate.setText(time);
        
        mImageLoader.displayImage(
				Helper.getPicture(message.SenderType, message.SenderPicture, 1),
					holder.userPhoto, Helper.getDisplayImageOptions(message.SenderType, fadeIn));
        
        // Both colours are set because recycled rows would otherwise keep the previous message's
        // background.
        if(message.IsUnread)
        {
        	messageRow.setBackgroundColor(messageRow.getResources().getColor(R.color.xlight_blue));
        }
        else
        	messageRow.setBackgroundColor(messageRow.getResources().getColor(R.color.white));
        
        // Visibility is set both ways for the same reason: recycled rows keep their old state.
        if (message.MessageAttachmentsCount > 0)
        	holder.imgAttach.setVisibility(View.VISIBLE);
        else
        	holder.imgAttach.setVisibility(View.GONE);
        
        return messageRow;
    }
	
	/**
	 * Changes the item in place and refreshes, so the row gets the white background on its next
	 * bind.
	 */
	public void markAsRead(int position)
	{
		MessagesWrapperPublic msg = getItem(position);
		msg.IsUnread = false;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		public ImageView userPhoto;
		public TextView txtSender;
		public TextView txtMsgContent;
		public TextView txtMsgDate;

		public ImageView imgAttach;
	}

}
