package com.melrerio.utils;
import com.elrelix.models.NotificationListItem;

public class Notifications {
	public static String wallPostNotification(NotificationListItem the_notification) {

		String notifcation_message;
		notifcation_message = "";
		String docpost = " posted a document on";

		// Only type 7 produces text. Any other type, or an unlisted subtype, returns an empty
		// string.
		if (the_notification.TypeOfNotification == 7) {

			// A switch on a null String throws NullPointerException, so this check must stay ahead
			// of the switch.
			if (the_notification.NotificationInfo.TypeOfNotification != null) {

				switch (the_notification.NotificationInfo.TypeOfNotification) {

					case "PostPostCommunity":
						notifcation_message = notifcation_message + " posted on your user group's wall: " + "<strong>" + escapeHtml(the_notification.NotificationInfo.OwnerShortTypeInfo) + "</strong>" + ".";
						break;

					case "PostPostEvent":
						notifcation_message = notifcation_message + " posted on your event's wall: " + "<strong>" + escapeHtml(the_notification.NotificationInfo.OwnerShortTypeInfo) + "</strong> ";
						break;

					case "PostPostProduct":
					case "PostPostCompany": {
						// The friendly URL must be non-null. Hyphens become spaces before
						// escaping, so "blue-sky-labs" shows as "blue sky labs".
						notifcation_message = notifcation_message + " posted on " + "<strong>" + escapeHtml(the_notification.NotificationInfo.ObjectId1FriendlyUrl.replace("-", " ")) + "</strong>" + "'s news feed.";
						break;
					}

					case "PostPostUser": {
						notifcation_message = notifcation_message + " posted on your news feed - " + "<strong>" + escapeHtml(the_notification.NotificationInfo.OwnerShortTypeInfo) + "</strong>.";
						break;
					}

					case "PostPhotosCommunity": {
						notifcation_message = notifcation_message + " posted a photo on your user group's wall: " + "<strong>" + escapeHtml(the_notification.NotificationInfo.OwnerShortTypeInfo) + "</strong>" + ".";
						break;
					}
					case "PostPhotosEvent": {
						notifcation_message = notifcation_message + " posted a photo on your event's wall: " + "<strong>" + escapeHtml(the_notification.NotificationInfo.OwnerShortTypeInfo) + "</strong>.";
						break;
					}

					case "PostPhotosProduct":
					case "PostPhotosCompany": {

						// Type 1 names the owner by full name; any other type uses the friendly
						// URL instead.
						if(the_notification.NotificationInfo.ObjectId1Type == 1)
						{
							// The match is case-sensitive: only "Video" picks the video wording,
							// and "video" falls back to photo. ShortComment must be non-null.
							if(the_notification.ShortComment.contains("Video"))
							{
								notifcation_message = notifcation_message + " posted a video on " + "<strong>" + escapeHtml(the_notification.NotificationInfo.OwnerFullName) + "</strong>" + "'s news feed.";
							}else
							{
								notifcation_message = notifcation_message + " posted a photo on " + "<strong>" + escapeHtml(the_notification.NotificationInfo.OwnerFullName) + "</strong>" + "'s news feed.";
							}

						}else
						{
							String companyname = escapeHtml(the_notification.NotificationInfo.ObjectId1FriendlyUrl.replace("-", " "));
							if(the_notification.ShortComment.contains("Video"))
							{
								notifcation_message = notifcation_message + " posted a video on " + "<strong>" + companyname + "</strong>" + "'s news feed.";
							}else
							{
								notifcation_message = notifcation_message + " posted a photo on " + "<strong>" + companyname + "</strong>" + "'s news feed.";
							}
						}

						break;
					}

					case "PostPhotosUser": {
						if(the_notification.ShortComment.contains("Video"))
						{
							notifcation_message = notifcation_message + " posted a video on your news feed.";
						}else
						{
							notifcation_message = notifcation_message + " posted a photo on your news feed.";
						}
						break;
					}
					case "PostVideoUser": {
						notifcation_message = notifcation_message + " posted a video on your news feed.";
						break;
					}

					case "PostDocumentsCommunity": {
						notifcation_message = notifcation_message + docpost + " your user group's wall: " + "<strong>" + escapeHtml(the_notification.NotificationInfo.OwnerShortTypeInfo) + "</strong>" + ".";
						break;
					}
					case "PostDocumentsEvent": {
						notifcation_message = notifcation_message + docpost + " your event's wall: " + "<strong>" + escapeHtml(the_notification.NotificationInfo.OwnerShortTypeInfo) + "</strong>.";
						break;
					}

					case "PostDocumentsProduct":
					case "PostDocumentsCompany": {
						notifcation_message = notifcation_message + docpost + " " + "<strong>" + escapeHtml(the_notification.NotificationInfo.ObjectId1FriendlyUrl.replace("-", " ")) + "</strong>" + "'s news feed.";
						break;
					}

					case "PostDocumentsUser": {
						notifcation_message = notifcation_message + docpost + " your news feed.";
						break;
					}

					case "PostOwnWall": {
						// Normalizing null to empty makes the post render as empty bold text;
						// escapeHtml passes null through, and string concatenation would print the
						// word "null".
						if (the_notification.NotificationInfo.OwnerShortTypeInfo == null || the_notification.NotificationInfo.OwnerShortTypeInfo.isEmpty()) {
							the_notification.NotificationInfo.OwnerShortTypeInfo = "";
						}

						notifcation_message = notifcation_message + " posted: " + "<strong>" + escapeHtml(the_notification.NotificationInfo.OwnerShortTypeInfo) + "</strong>" + ".";

						break;
					}

				}
			}

		}

		return notifcation_message;
	}

	/**
	 * Escapes the five HTML-special characters in text placed between strong tags, so user content
	 * cannot add markup. Each character is replaced once, so "a&lt;" becomes "a&amp;lt;". Null is
	 * returned unchanged.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
