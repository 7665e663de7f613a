/*
 * Renders notification rows, each with a picture, an HTML sentence describing the event and a
 * formatted time. Video-upload and motion-detection notifications use fixed drawables and their
 * own text builders. Every other type loads the acting user's picture and builds its text by
 * appending the output of a long list of Notifications helpers after the user's bolded name. Row
 * child views are cached in a ViewHolder on the view's tag, and setFadeIn decides whether loaded
 * pictures fade in on later binds.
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
import com.melrerio.utils.Notifications;
import com.elrelix.models.NotificationListItem;

import java.util.ArrayList;
import java.util.List;

public class NtfNotificationListAdapter extends ArrayAdapter<NotificationListItem> {

    /**
     * Passed only to the display options for remote pictures; the fixed drawables for types 72 and
     * 73 ignore it. Defaults to true.
     */
    private boolean fadeIn = true;

    public NtfNotificationListAdapter(Context context) {
        super(context, R.layout.listitem_ntfmessage, new ArrayList<NotificationListItem>());
    }

    public NtfNotificationListAdapter(Context context, List<NotificationListItem> objects) {
        super(context, R.layout.listitem_ntfmessage, objects);
    }

    public ImageLoader mImageLoader = ImageLoader.getInstance();

    /**
     * The flag is read only in getView, so it takes effect as rows are next bound.
     */
    public void setFadeIn(boolean b) {
        fadeIn = b;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder controls;
        final NotificationListItem notification = getItem(position);

        if (view == null) {
            // The ViewHolder made here is kept in the view's tag and read back when this view
            // returns as convertView.
            view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_ntfnotification, parent, false);
            controls = new ViewHolder();

            controls.imgProfilePhoto = (ImageView) view.findViewById(R.id.imgProfilePhoto);
            controls.txtNtfContent = (TextView) view.findViewById(R.id.txtNtfContent);
            controls.txtNtfTime = (TextView) view.findViewById(R.id.txtNtfTime);

            view.setTag(controls);
        } else {
            controls = (ViewHolder) view.getTag();
        }

        // Built up as HTML and parsed once at the end; the two fixed types start it with a single
        // space before their text.
        String notificationHtml = "";

        // A recycled row may still have a pending load from an earlier item. Cancelling it first
        // stops that late image from overwriting the drawable set below for types 72 and 73.
        mImageLoader.cancelDisplayTask(controls.imgProfilePhoto);
        switch (notification.TypeOfNotification) {
            case 72: // Video uploaded
                controls.imgProfilePhoto.setImageResource(R.drawable.ntfvideo);
                notificationHtml += " " + Notifications.videoUploadedNotification(notification);
                break;

            case 73: // Motion Detected
                controls.imgProfilePhoto.setImageResource(R.drawable.security_camera);
                notificationHtml += " " + Notifications.movementDetection(notification);
                break;

            default:
                // The picture type and URL come from NotificationInfo, so every notification other
                // than 72 and 73 needs a non-null NotificationInfo here.
                mImageLoader.displayImage(Helper.getPicture(notification.NotificationInfo.ActionUserType, notification.NotificationInfo.ActionUserProfilePicture, 1), controls.imgProfilePhoto, Helper.getDisplayImageOptions(notification.NotificationInfo.ActionUserType, fadeIn));

                // The actor's full name is wrapped in strong tags so it renders bold; the helpers
                // below add the rest of the sentence.
                notificationHtml += "<strong>" + notification.NotificationInfo.ActionUserFullName + "</strong>";
                // Every helper is called for every such notification, and all results are joined
                // in this order. The final text is whatever each one returns for this item, so a
                // new kind of text needs another call in this list.
                notificationHtml += Notifications.wallPostNotification(notification);
                notificationHtml += Notifications.likeNotification(notification);
                notificationHtml += Notifications.commentNotification(notification);
                notificationHtml += Notifications.connectivityNotification(notification);
                notificationHtml += Notifications.sharePostNotification(notification);
                notificationHtml += Notifications.tagsNotification(notification);
                notificationHtml += Notifications.companyUserListNotification(notification);
                notificationHtml += Notifications.productUserListNotification(notification);
                notificationHtml += Notifications.qAAddAnswerListNotification(notification);
                notificationHtml += Notifications.qAChangeAnswerListNotification(notification);
                notificationHtml += Notifications.qABestAnswerListNotification(notification);
                notificationHtml += Notifications.qAAddAnswerFollowersNotification(notification);
                notificationHtml += Notifications.qAChangeAnswerFollowersNotification(notification);
                notificationHtml += Notifications.qAQuestionSolvedFollowersNotification(notification);
                notificationHtml += Notifications.adminRequestCompanyNotification(notification);
                notificationHtml += Notifications.adminRequestProductNotification(notification);
                notificationHtml += Notifications.adminRequestUserGroupNotification(notification);
                notificationHtml += Notifications.addUserToEventHostNotification(notification);
                notificationHtml += Notifications.invitedUserToEventNotification(notification);
                notificationHtml += Notifications.eventCancelNotification(notification);
                notificationHtml += Notifications.eventChangeNotification(notification);
                notificationHtml += Notifications.applyForJobNotification(notification);
                notificationHtml += Notifications.jobCancelNotification(notification);
                notificationHtml += Notifications.jobChangeNotification(notification);
                notificationHtml += Notifications.jobCloseNotification(notification);
                notificationHtml += Notifications.communityDeleteNotification(notification);
                notificationHtml += Notifications.communityChangeNotification(notification);
                notificationHtml += Notifications.communityAddMemberNotification(notification);
                notificationHtml += Notifications.addCompanyToEventHostNotification(notification);
                notificationHtml += Notifications.invitedCompanyToEventNotification(notification);
                notificationHtml += Notifications.addProductToEventHostNotification(notification);
                notificationHtml += Notifications.invitedProductToEventNotification(notification);
                notificationHtml += Notifications.eventHostRequestNotification(notification);
                notificationHtml += Notifications.connectionAcceptedNotification(notification);
                notificationHtml += Notifications.livebroadcastNotification(notification);
                notificationHtml += Notifications.partnerRequestNotification(notification);
                notificationHtml += Notifications.employeeRequestNotification(notification);
                notificationHtml += Notifications.votePollNotification(notification);
                notificationHtml += Notifications.applicationChange(notification);
                break;
        }

        // Html.fromHtml turns the tags into styled text, so <strong> shows as bold instead of
        // appearing literally.
        controls.txtNtfContent.setText(Html.fromHtml(notificationHtml));
        // The creation value is converted to a string and formatted by Helper.getTime, and that
        // result is also parsed as HTML.
        controls.txtNtfTime.setText(Html.fromHtml(Helper.getTime(notification.DateCreatedI.toString())));

        return view;
    }

    /**
     * Cached child views of one row; created along with the row and reached later through the
     * view's tag.
     */
    private class ViewHolder {
        public ImageView imgProfilePhoto;
        public TextView txtNtfContent;
        public TextView txtNtfTime;
    }

    public void setSolApp(MelrerioApplication melrerioApplication) {

    }
}
