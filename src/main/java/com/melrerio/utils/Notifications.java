package com.melrerio.utils;
import com.elrelix.models.NotificationListItem;
import android.text.TextUtils;
import android.util.Log;
import com.google.gson.Gson;
import com.melrerio.activities.MainActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import java.util.UUID;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import com.melrerio.activities.CommentsActivity;
import com.melrerio.activities.GalleryActivity;
import com.melrerio.fragments.WallFragment;
import com.melrerio.fragments.WallPointedFragment;
import com.melrerio.mobile.R;
import com.elrelix.models.CflDto;
import com.elrelix.models.EnumObjectTypes;
import com.elrelix.models.PreviewPageData;
import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds display text for notifications from NotificationListItem fields.
 * Builds the HTML text for connectivity, rate/review and share-post notifications.
 * Stateless helpers; every method is static and keeps no data between calls.
 * Static helpers that build the HTML message text for individual notification types,
 * each checked against its type code.
 * Static dispatcher holding no state of its own. Each call works only from its arguments and the
 * shared helpers it calls.
 * Turns notification items into preview data, or opens the screen a notification points to. Every
 * method expects NotificationInfo to be set.
 */
public class Notifications {
	/**
	 * Handles code 7, where the message describes something posted on a wall or feed. The subtype
	 * string picks the sentence and the place named in it. Groups, events and the user's own wall
	 * take OwnerShortTypeInfo. Companies and products take ObjectId1FriendlyUrl with hyphens
	 * turned into spaces. Photo posts take OwnerFullName or that slug, depending on ObjectId1Type.
	 * A subtype that no case lists leaves the message empty, and so does any other numeric code.
	 */
	public static String wallPostNotification(NotificationListItem the_notification) {

		// Starts empty, so each case's concatenation is in effect the whole result; only one case
		// runs per call, so nothing builds up across branches.
		String notifcation_message;
		notifcation_message = "";
		// Shared opening for the four document cases, which then add either a place phrase or the
		// escaped company or product name.
		String docpost = " posted a document on";

		// For any code other than 7 the method returns the empty string without reading
		// NotificationInfo at all.
		if (the_notification.TypeOfNotification == 7) {

			// Switching on a null String throws NullPointerException, so a missing subtype is
			// screened out here and then yields the empty string.
			if (the_notification.NotificationInfo.TypeOfNotification != null) {

				switch (the_notification.NotificationInfo.TypeOfNotification) {

					case "PostPostCommunity":
						// Worked example: OwnerShortTypeInfo "R&D Club" gives " posted on your
						// user group's wall: " followed by "R&amp;D Club" in bold tags and a full
						// stop. The poster's own name is not part of this text.
						notifcation_message = notifcation_message + " posted on your user group's wall: " + "<strong>" + escapeHtml(the_notification.NotificationInfo.OwnerShortTypeInfo) + "</strong>" + ".";
						break;

					case "PostPostEvent":
						// Unlike the group case, this sentence ends with a space after the closing
						// tag and has no full stop.
						notifcation_message = notifcation_message + " posted on your event's wall: " + "<strong>" + escapeHtml(the_notification.NotificationInfo.OwnerShortTypeInfo) + "</strong> ";
						break;

					case "PostPostProduct":
					case "PostPostCompany": {
						// The slug's hyphens become spaces before escaping, so "acme-tools" is
						// shown as "acme tools". The slug is expected to be non-null, because
						// replace is called on it directly.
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

						// ObjectId1Type 1 names the feed's owner by OwnerFullName. Any other value
						// falls back to the slug with hyphens turned into spaces, as in the
						// company post case above.
						if(the_notification.NotificationInfo.ObjectId1Type == 1)
						{
							// The media kind is read from the comment text, and the test is
							// case-sensitive. A ShortComment of "Video clip" gives the video
							// wording, while "video clip" or "Photo" gives the photo wording.
							// ShortComment is expected to be non-null here.
							if(the_notification.ShortComment.contains("Video"))
							{
								notifcation_message = notifcation_message + " posted a video on " + "<strong>" + escapeHtml(the_notification.NotificationInfo.OwnerFullName) + "</strong>" + "'s news feed.";
							}else
							{
								notifcation_message = notifcation_message + " posted a photo on " + "<strong>" + escapeHtml(the_notification.NotificationInfo.OwnerFullName) + "</strong>" + "'s news feed.";
							}

						}else
						{
							// Computed once, so the video and photo sentences below show the same
							// escaped, de-hyphenated name.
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

					// The user's own feed is named as "your news feed", so no owner field is read;
					// only ShortComment decides between the video and photo wording.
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
					// Always uses the video wording and never looks at ShortComment, unlike
					// PostPhotosUser just above.
					case "PostVideoUser": {
						notifcation_message = notifcation_message + " posted a video on your news feed.";
						break;
					}

					// Built from docpost, so the text reads " posted a document on your user
					// group's wall: " followed by the escaped group name in bold and a full stop.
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
						// docpost ends with "on" and no trailing space, so an explicit space is
						// inserted before the bold, de-hyphenated slug.
						notifcation_message = notifcation_message + docpost + " " + "<strong>" + escapeHtml(the_notification.NotificationInfo.ObjectId1FriendlyUrl.replace("-", " ")) + "</strong>" + "'s news feed.";
						break;
					}

					case "PostDocumentsUser": {
						// The user's own feed needs no name, so this is the only document case
						// that reads no field.
						notifcation_message = notifcation_message + docpost + " your news feed.";
						break;
					}

					case "PostOwnWall": {
						// A null OwnerShortTypeInfo is replaced with "" on the item itself, so
						// later readers of that item see the empty string too. Without this,
						// escapeHtml would return null and the concatenation would print the four
						// letters null between the bold tags.
						if (the_notification.NotificationInfo.OwnerShortTypeInfo == null || the_notification.NotificationInfo.OwnerShortTypeInfo.isEmpty()) {
							the_notification.NotificationInfo.OwnerShortTypeInfo = "";
						}

						notifcation_message = notifcation_message + " posted: " + "<strong>" + escapeHtml(the_notification.NotificationInfo.OwnerShortTypeInfo) + "</strong>" + ".";

						break;
					}

				}
			}

		}

		// Returns "" for a wrong code, a null subtype or an unlisted subtype; otherwise it returns
		// a fragment that begins with a space.
		return notifcation_message;
	}

	/**
	 * Escapes the five HTML-special characters in text placed between strong tags, so user content
	 * cannot add markup. Each character is replaced once, so "a&lt;" becomes "a&amp;lt;". Null is
	 * returned unchanged.
	 * Escaping is a single pass, so the ampersands inside the entities it writes are never escaped
	 * again. For example, "a<b & c" becomes "a&lt;b &amp; c". The builder starts at the input
	 * length and grows as entities are added.
	 */
	private static String escapeHtml(String text) {
		// Callers concatenate the result directly, so a null returned here appears in their
		// message as the text null.
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		// Works one char at a time, so each half of a surrogate pair is copied unchanged by the
		// default branch.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				// Every other character passes through unchanged, including '@', '[' and ']'.
				// Mention markup therefore still matches when parseShareReferences runs on text
				// this method has already escaped.
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

    /**
     * Handles code 15, the likes. A null subtype returns "" at once. A listed subtype appends one
     * phrase, and a single full stop is added after the switch, so an unlisted subtype returns
     * just ".". Many comment-like cases choose their wording by ObjectIdType (2 and 3 select
     * company and product wording), and by whether ObjectId1FriendlyUrl equals OwnerFriendlyUrl
     * ("your" versus "the"). Fields passed to intValue, equals or replace are expected to be
     * non-null in the cases that use them.
     */
    public static String likeNotification(NotificationListItem Model) {
        String Message = "";
        // Shared prefix for most comment-like cases. It ends with a space, so the object phrase,
        // such as "your post", can follow directly.
        String likecomment = " likes your comment on ";
        if (Model.TypeOfNotification == 15) {
            if (Model.NotificationInfo.TypeOfNotification == null) {
                return "";
            }
            // Reached only with a non-null subtype, since switching on a null String would throw.
            switch (Model.NotificationInfo.TypeOfNotification) {
                case "LikePostUser":
                case "LikePost":
                    // For post likes, ShortComment holds the bold text. Example: ShortComment
                    // "Launch day" gives " likes your post " followed by "Launch day" in bold, and
                    // the full stop is added after the switch.
                    Message += " likes your post <strong>" + escapeHtml(Model.ShortComment) + "</strong>";
                    break;
                case "LikePostProduct":
                case "LikePostCompany":
                    Message += " likes <strong>" + escapeHtml(Model.NotificationInfo.OwnerFullName) + "</strong>'s post <strong>" + escapeHtml(Model.ShortComment) + "</strong>";
                    break;
                // The shared-post variants show no post text. The company and product shares name
                // the owner from OwnerFullName instead.
                case "LikePostSharedUser":
                    Message += " likes your post";
                    break;
                case "LikePostSharedProduct":
                case "LikePostSharedCompany":
                    Message += " likes <strong>" + escapeHtml(Model.NotificationInfo.OwnerFullName) + "</strong>'s shared post";
                    break;
                case "LikeCommentPost":
                    // ObjectIdType is unboxed with intValue, so it must be set for this case. 2
                    // gives the company wording, 3 the product wording, and any other value falls
                    // through to the personal wording below, which also quotes the comment.
                    if (Model.NotificationInfo.ObjectIdType.intValue() == 2) {
                        Message += " likes your company's comment on the post <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                    } else if (Model.NotificationInfo.ObjectIdType.intValue() == 3) {
                        Message += " likes your product's comment on the post <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                    } else {
                        // Matching slugs mean the post is the recipient's. ObjectId1FriendlyUrl
                        // "jane-doe" against OwnerFriendlyUrl "jane-doe" gives "your post", while
                        // "acme" against "jane-doe" gives "the post". equals is called on
                        // ObjectId1FriendlyUrl, so that field must be non-null.
                        if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                            Message += likecomment + "your post <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>: \"" + escapeHtml(Model.ShortComment) + "\"";
                        } else {
                            Message += likecomment + "the post <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>: \"" + escapeHtml(Model.ShortComment) + "\"";
                        }
                    }
                    break;
                case "LikeCommentAlbums":
                    // The order here differs from the post case: 1 takes the personal wording, 2
                    // the company wording, and every other value, not only 3, ends in the product
                    // wording.
                    if (Model.NotificationInfo.ObjectIdType.intValue() == 1) {
                        if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                            Message += likecomment + "your album <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>: \"" + escapeHtml(Model.ShortComment) + "\"";
                        } else {
                            Message += likecomment + "the album <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>: \"" + escapeHtml(Model.ShortComment) + "\"";
                        }
                    } else if (Model.NotificationInfo.ObjectIdType.intValue() == 2) {
                        Message += " likes your company's comment on the album <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                    } else {
                        Message += " likes your product's comment on the album <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                    }
                    break;
                case "LikeCommentPhotos":
                    // Photo comment likes quote ShortComment but show no title, so
                    // ContentDescription is not read for the personal wording.
                    if (Model.NotificationInfo.ObjectIdType.intValue() == 1) {
                        if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                            Message += likecomment + "your photo: \"" + escapeHtml(Model.ShortComment) + "\"";
                        } else {
                            Message += likecomment + "a photo: \"" + escapeHtml(Model.ShortComment) + "\"";
                        }
                    } else if (Model.NotificationInfo.ObjectIdType.intValue() == 2) {
                        Message += " likes your company's comment on a photo";
                    } else {
                        Message += " likes your product's comment on a photo";
                    }
                    break;
                case "LikeCommentVideos":
                    // Same three-way split as photos; any value other than 1 or 2 gives the
                    // product wording.
                    if (Model.NotificationInfo.ObjectIdType.intValue() == 1) {
                        if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                            Message += likecomment + "your video: \"" + escapeHtml(Model.ShortComment) + "\"";
                        } else {
                            Message += likecomment + "a video: \"" + escapeHtml(Model.ShortComment) + "\"";
                        }
                    } else if (Model.NotificationInfo.ObjectIdType.intValue() == 2) {
                        Message += " likes your company's comment on a video";
                    } else {
                        Message += " likes your product's comment on a video";
                    }
                    break;
                // Broadcasts skip the ObjectIdType split and only compare the two slugs to choose
                // between "your" and "the".
                case "LikeCommentBroadcast":
                    if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                        Message += likecomment + "your broadcast: \"" + escapeHtml(Model.ShortComment) + "\"";
                    } else {
                        Message += likecomment + "the broadcast: \"" + escapeHtml(Model.ShortComment) + "\"";
                    }
                    break;
                // No field checks: every liked product update comment gives the same sentence
                // apart from the quoted ShortComment.
                case "LikeCommentCaseStudies":
                    Message += likecomment + "a product update: \"" + escapeHtml(Model.ShortComment) + "\"";
                    break;
                case "LikeCommentBlog":
                    // Blog comment likes follow the album pattern. Type 1 gives the personal
                    // wording with title and quote, type 2 the company wording, and anything else
                    // the product wording; the last two have no quote.
                    if (Model.NotificationInfo.ObjectIdType.intValue() == 1) {
                        if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                            Message += likecomment + "your blog <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>: \"" + escapeHtml(Model.ShortComment) + "\"";
                        } else {
                            Message += likecomment + "the blog <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>: \"" + escapeHtml(Model.ShortComment) + "\"";
                        }
                    } else if (Model.NotificationInfo.ObjectIdType.intValue() == 2) {
                        Message += " likes your company's comment on the blog <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                    } else {
                        Message += " likes your product's comment on the blog <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                    }
                    break;
                case "LikeCommentDocuments":
                    // Documents repeat the blog pattern, with ContentDescription as the bold
                    // document title.
                    if (Model.NotificationInfo.ObjectIdType.intValue() == 1) {
                        if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                            Message += likecomment + "your document <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>: \"" + escapeHtml(Model.ShortComment) + "\"";
                        } else {
                            Message += likecomment + "the document <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>: \"" + escapeHtml(Model.ShortComment) + "\"";
                        }
                    } else if (Model.NotificationInfo.ObjectIdType.intValue() == 2) {
                        Message += " likes your company's comment on the document <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                    } else {
                        Message += " likes your product's comment on the document <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                    }
                    break;
                case "LikeCommentRateReview":
                    Message += likecomment + "a review: \"" + escapeHtml(Model.ShortComment) + "\"";
                    break;
                case "LikeCommentJobs":
                    // This case branches on ObjectId1Type rather than ObjectIdType, and the
                    // personal wording shows only the opportunity title, with no quoted comment.
                    if (Model.NotificationInfo.ObjectId1Type.intValue() == 1) {
                        if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                            Message += likecomment + "your opportunity <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                        } else {
                            Message += likecomment + "the opportunity <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                        }
                    } else {
                        // Here the raw ObjectId1FriendlyUrl is bolded with its hyphens kept, so
                        // "acme-tools" stays "acme-tools". The poll and check-in cases below
                        // replace the hyphens instead.
                        Message += " likes <strong>" + escapeHtml(Model.NotificationInfo.ObjectId1FriendlyUrl) + "</strong>'s comment on the job <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                    }
                    break;
                case "LikeCommentQuestions":
                    if (Model.NotificationInfo.ObjectId1Type.intValue() == 1) {
                        if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                            // The poll title goes through escapeHtml first and then
                            // parseShareReferences, so a mention in the title such as
                            // "@[[guid][@Ann]]" is shown as "@Ann".
                            Message += likecomment + "your poll <strong>" + parseShareReferences(escapeHtml(Model.NotificationInfo.ContentDescription)) + "</strong>: \"" + escapeHtml(Model.ShortComment) + "\"";
                        } else {
                            // When ObjectId1Type is 1 but the slugs differ, the wording depends on
                            // ObjectIdType rendered as text. "2" selects the company wording, and
                            // any other value, including 1, selects the product wording. No
                            // comment is quoted on this path.
                            Message += ("2".equals(Model.NotificationInfo.ObjectIdType.toString()) ? " like your company's " : " like your product's ") + "comment on the poll <strong>" + parseShareReferences(escapeHtml(Model.NotificationInfo.ContentDescription)) + "</strong>";
                        }
                    } else {
                        // For non-personal polls, the slug loses its hyphens before escaping, so
                        // "acme-tools" becomes "acme tools". Unlike the job case, no apostrophe
                        // follows the name.
                        String companyname = escapeHtml(Model.NotificationInfo.ObjectId1FriendlyUrl.replace("-", " "));
                        Message += " likes <strong>" + companyname + "</strong> comment on the poll <strong>" + parseShareReferences(escapeHtml(Model.NotificationInfo.ContentDescription)) + "</strong>";
                    }
                    break;
                case "LikeCommentEvent":
                    // Event comment likes, like the Q&A ones below, carry no title, only the
                    // quoted ShortComment.
                    Message += likecomment + "an event: \"" + escapeHtml(Model.ShortComment) + "\"";
                    break;
                case "LikeCommentQAQuestions":
                    Message += likecomment + "an question: \"" + escapeHtml(Model.ShortComment) + "\"";
                    break;
                case "LikeCommentQAAnswers":
                    Message += likecomment + "an question answer: \"" + escapeHtml(Model.ShortComment) + "\"";
                    break;
                case "LikeAlbumsUser":
                    // Likes on whole items read the bold title from ShortComment for albums,
                    // blogs, documents, jobs and polls. Check-ins and profile sections further
                    // down read it from ContentDescription.
                    Message += " likes your album <strong>" + escapeHtml(Model.ShortComment) + "</strong>";
                    break;
                case "LikeAlbumsProduct":
                case "LikeAlbumsCompany":
                    Message += " likes <strong>" + escapeHtml(Model.NotificationInfo.OwnerFullName) + "</strong>'s album <strong>" + escapeHtml(Model.ShortComment) + "</strong>";
                    break;
                case "LikePhotosUser":
                    // Plain personal photo and video likes carry no title and no owner name.
                    Message += " likes your photo";
                    break;
                case "LikePhotosProduct":
                case "LikePhotosCompany":
                    // Company and product photo likes name the owner from OwnerFullName and show
                    // no title.
                    Message += " likes <strong>" + escapeHtml(Model.NotificationInfo.OwnerFullName) + "</strong>'s photo";
                    break;
                case "LikeVideosCompany":
                case "LikeVideosProduct":
                    Message += " likes <strong>" + escapeHtml(Model.NotificationInfo.OwnerFullName) + "</strong>'s video";
                    break;
                case "LikeVideos":
                case "LikeVideosUser":
                    Message += " likes your video";
                    break;
                case "LikeDemo":
                    Message += " likes your demo";
                    break;
                case "LikeCaseStudies":
                    // The demo and product update likes are fixed sentences that read no fields.
                    Message += " likes your product update";
                    break;
                case "LikeBlog":
                    Message += " likes your blog <strong>" + escapeHtml(Model.ShortComment) + "</strong>";
                    break;
                case "LikeCompanyBlog":
                case "LikeProductBlog":
                    Message += " likes <strong>" + escapeHtml(Model.NotificationInfo.OwnerFullName) + "</strong>'s blog <strong>" + escapeHtml(Model.ShortComment) + "</strong>";
                    break;
                case "LikeDocumentsUser":
                    Message += " likes your document <strong>" + escapeHtml(Model.ShortComment) + "</strong>";
                    break;
                case "LikeDocumentsProduct":
                case "LikeDocumentsCompany":
                    Message += " likes <strong>" + escapeHtml(Model.NotificationInfo.OwnerFullName) + "</strong>'s document <strong>" + escapeHtml(Model.ShortComment) + "</strong>";
                    break;
                case "LikeRateReviewProduct":
                case "LikeRateReviewCompany":
                    Message += " likes <strong>" + escapeHtml(Model.NotificationInfo.OwnerFullName) + "</strong>'s review";
                    break;
                case "LikeJobUser":
                    // User job likes say "opportunity", while the company and product job likes
                    // below say "job" and name the owner.
                    Message += " likes your opportunity <strong>" + escapeHtml(Model.ShortComment) + "</strong>";
                    break;
                case "LikeJobProduct":
                case "LikeJobCompany":
                    Message += " likes <strong>" + escapeHtml(Model.NotificationInfo.OwnerFullName) + "</strong>'s job <strong>" + escapeHtml(Model.ShortComment) + "</strong>";
                    break;
                case "LikeQuestionsUser":
                    Message += " likes your poll <strong>" + escapeHtml(Model.ShortComment) + "</strong>";
                    break;
                case "LikeQuestionsProduct":
                case "LikeQuestionsCompany":
                    Message += " likes <strong>" + escapeHtml(Model.NotificationInfo.OwnerFullName) + "</strong>'s poll <strong>" + escapeHtml(Model.ShortComment) + "</strong>";
                    break;
                case "LikeCompany":
                    // Company likes say "your company", while product likes name OwnerFullName, so
                    // the two read differently.
                    Message += " likes your company";
                    break;
                case "LikeProduct":
                    Message += " likes <strong>" + escapeHtml(Model.NotificationInfo.OwnerFullName) + "</strong>'s product";
                    break;
                case "LikeEventsUser":
                    Message += " likes your event";
                    break;
                case "LikeEventsProduct":
                case "LikeEventsCompany":
                    // Company and product event likes name the owner but no event title.
                    Message += " likes <strong>" + escapeHtml(Model.NotificationInfo.OwnerFullName) + "</strong>'s event";
                    break;
                case "LikePoll":
                    Message += " likes your poll <strong>" + escapeHtml(Model.ShortComment) + "</strong>";
                    break;
                case "LikeBroadcastUser":
                case "LikeBroadcastCompany":
                case "LikeBroadcastProduct":
                    // All three broadcast owner kinds share the "your broadcast" wording, with
                    // ShortComment as the bold title.
                    Message += " likes your broadcast <strong>" + escapeHtml(Model.ShortComment) + "</strong>";
                    break;
                case "LikeCheckInUser":
                    // Check-in likes take the place name from ContentDescription, not from
                    // ShortComment.
                    Message += " likes your check-in at <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                    break;
                case "LikeCheckInCompany":
                case "LikeCheckInProduct":
                    Message += " likes <strong>" + escapeHtml(Model.NotificationInfo.OwnerFullName) + "</strong>'s check-in at <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                    break;
                case "LikeCommentCheckIn":
                    // Check-in comment likes split on ObjectIdType. 1 compares the slugs for
                    // "your" versus "the"; any other value names the commenter's page by its
                    // de-hyphenated slug.
                    if (Model.NotificationInfo.ObjectIdType.intValue() == 1) {
                        if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                            Message += likecomment + "your check-in at <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                        } else {
                            Message += likecomment + "the check-in at <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                        }
                    } else {
                        // Only this branch runs the check-in place through parseShareReferences.
                        // The personal branches above show ContentDescription escaped but
                        // otherwise as stored.
                        Message += " likes <strong>" + escapeHtml(Model.NotificationInfo.ObjectId1FriendlyUrl.replace("-", " ")) + "</strong>'s comment on the check-in at <strong>" + parseShareReferences(escapeHtml(Model.NotificationInfo.ContentDescription)) + "</strong>";
                    }
                    break;
                case "ReplyLikeCommentCheckIn":
                case "ReplyLikeCommentPhotos":
                case "ReplyLikeCommentVideo":
                case "ReplyLikeCommentAlbum":
                case "ReplyLikeCommentPost":
                case "ReplyLikeCommentQuestions":
                case "ReplyLikeCommentBlog":
                case "ReplyLikeCommentJobs":
                case "ReplyLikeCommentDocuments":
                case "ReplyLikeCommentPatent":
                case "ReplyLikeCommentApplication":
                case "ReplyLikeCommentEducation":
                case "ReplyLikeCommentAchievement":
                case "ReplyLikeCommentCertificate":
                case "ReplyLikeCommentWorkExperience":
                case "ReplyLikeCommentPublication":
                case "ReplyLikeCommentProject":
                    // Every reply-like subtype, whatever object it sits on, produces the same
                    // sentence quoting ShortComment.
                    Message += " likes your reply: \"" + escapeHtml(Model.ShortComment) + "\"";
                    break;
                case "LikeCommentApplication":
                    // Profile-section comment likes (application through work experience) have no
                    // ObjectIdType split. Only the slug comparison picks "your" or "the", and both
                    // wordings quote ShortComment after the bold title.
                    if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                        Message += likecomment + "your application <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>: \"" + escapeHtml(Model.ShortComment) + "\"";
                    } else {
                        Message += likecomment + "the application <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>: \"" + escapeHtml(Model.ShortComment) + "\"";
                    }
                    break;
                case "LikeCommentEducation":
                    if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                        Message += likecomment + "your education <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>: \"" + escapeHtml(Model.ShortComment) + "\"";
                    } else {
                        Message += likecomment + "the education <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>: \"" + escapeHtml(Model.ShortComment) + "\"";
                    }
                    break;
                case "LikeCommentAchievement":
                    if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                        Message += likecomment + "your award <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>: \"" + escapeHtml(Model.ShortComment) + "\"";
                    } else {
                        Message += likecomment + "the award <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>: \"" + escapeHtml(Model.ShortComment) + "\"";
                    }
                    break;
                case "LikeCommentCertificate":
                    if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                        Message += likecomment + "your certification <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>: \"" + escapeHtml(Model.ShortComment) + "\"";
                    } else {
                        Message += likecomment + "the certification <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>: \"" + escapeHtml(Model.ShortComment) + "\"";
                    }
                    break;
                case "LikeCommentProject":
                    if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                        Message += likecomment + "your project <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>: \"" + escapeHtml(Model.ShortComment) + "\"";
                    } else {
                        Message += likecomment + "the project <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>: \"" + escapeHtml(Model.ShortComment) + "\"";
                    }
                    break;
                case "LikeCommentPublication":
                    if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                        Message += likecomment + "your publication <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>: \"" + escapeHtml(Model.ShortComment) + "\"";
                    } else {
                        Message += likecomment + "the publication <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>: \"" + escapeHtml(Model.ShortComment) + "\"";
                    }
                    break;
                case "LikeCommentPatent":
                    if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                        Message += likecomment + "your patent <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>: \"" + escapeHtml(Model.ShortComment) + "\"";
                    } else {
                        Message += likecomment + "the patent <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>: \"" + escapeHtml(Model.ShortComment) + "\"";
                    }
                    break;
                case "LikeCommentWorkExperience":
                    if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                        Message += likecomment + "your work experience <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>: \"" + escapeHtml(Model.ShortComment) + "\"";
                    } else {
                        Message += likecomment + "the work experience <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>: \"" + escapeHtml(Model.ShortComment) + "\"";
                    }
                    break;
                case "LikeApplicationUser":
                    // Profile-section likes take their bold title from ContentDescription rather
                    // than ShortComment.
                    Message += " likes your application <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                    break;
                case "LikeEducationUser":
                    Message += " likes your education <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                    break;
                case "LikeAchievementUser":
                    Message += " likes your award <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                    break;
                case "LikePublicationUser":
                    Message += " likes your publication <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                    break;
                case "LikeCertificateUser":
                    Message += " likes your certification <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                    break;
                case "LikeProjectUser":
                    Message += " likes your project <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                    break;
                case "LikePatentUser":
                    Message += " likes your patent <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                    break;
                case "LikeWorkExperienceUser":
                    Message += " likes your work experience <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                    break;
                case "LikeApplicationCompany":
                case "LikeApplicationProduct":
                    // Company and product variants add OwnerFullName as the owner before the
                    // section title.
                    Message += " likes <strong>" + escapeHtml(Model.NotificationInfo.OwnerFullName) + "</strong>'s application <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                    break;
                case "LikeEducationCompany":
                case "LikeEducationProduct":
                    Message += " likes <strong>" + escapeHtml(Model.NotificationInfo.OwnerFullName) + "</strong>'s education <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                    break;
                case "LikeAchievementCompany":
                case "LikeAchievementProduct":
                    Message += " likes <strong>" + escapeHtml(Model.NotificationInfo.OwnerFullName) + "</strong>'s award <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                    break;
                case "LikePublicationCompany":
                case "LikePublicationProduct":
                    Message += " likes <strong>" + escapeHtml(Model.NotificationInfo.OwnerFullName) + "</strong>'s publication <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                    break;
                case "LikeCertificateCompany":
                case "LikeCertificateProduct":
                    Message += " likes <strong>" + escapeHtml(Model.NotificationInfo.OwnerFullName) + "</strong>'s certification <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                    break;
                case "LikeProjectCompany":
                case "LikeProjectProduct":
                    Message += " likes <strong>" + escapeHtml(Model.NotificationInfo.OwnerFullName) + "</strong>'s project <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                    break;
                case "LikePatentCompany":
                case "LikePatentProduct":
                    Message += " likes <strong>" + escapeHtml(Model.NotificationInfo.OwnerFullName) + "</strong>'s patent <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                    break;
                case "LikeWorkExperienceCompany":
                case "LikeWorkExperienceProduct":
                    Message += " likes <strong>" + escapeHtml(Model.NotificationInfo.OwnerFullName) + "</strong>'s work experience <strong>" + escapeHtml(Model.NotificationInfo.ContentDescription) + "</strong>";
                    break;
            }

            // The full stop is added once for every subtype that reached the switch, so the case
            // texts are written without end punctuation. A subtype that no case matches leaves
            // just ".".
            Message += ".";
        } else {
            // Any code other than 15 returns the empty string.
            return "";
        }
        return Message;
    }

/**
 * Handles code 9, the comments and replies. The switch writes the action phrase into nType and may
 * set addDot; the block after the switch then picks the ending. Three company job and document
 * owner subtypes end with the bold ContentDescription, addDot ends with a bare full stop, and
 * every other subtype ends with the quoted ShortComment, or a full stop when that is empty.
 * Example: CommentPhotosUserOwner with ShortComment "Nice" gives: commented on your photo: "Nice".
 */
public static String commentNotification(NotificationListItem item) {
	String nType = "";

	// When true, the ending is a plain full stop and ShortComment is not shown. Cases set it when
	// their phrase already ends with a bold title or when the comment should not be quoted.
	boolean addDot = false;

	// Both conditions matter: other codes return "", and a null subtype would make the string
	// switch throw.
	if (item.TypeOfNotification == 9
			&& item.NotificationInfo.TypeOfNotification != null) {

		switch (item.NotificationInfo.TypeOfNotification) {

		case "CommentPostProductOwner":
		case "CommentPostCompanyOwner":
			addDot = true;
			// The post text goes through escapeHtml and then parseShareReferences, so mention
			// markup inside the bold title is shown as "@Name".
			nType += " commented on <strong>"
					+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s post <strong>"
					+ Notifications.parseShareReferences(escapeHtml(item.NotificationInfo.ContentDescription)) + "</strong>";
			break;

		case "CommentPostProductOther":
		case "CommentPostCompanyOther":
			// The Other variants name whose post it is. When ObjectId1FriendlyUrl equals
			// OwnerFriendlyUrl, the owner's full name is shown; otherwise the slug is shown with
			// hyphens turned into spaces. These cases leave addDot false, so the quoted comment
			// follows.
			if (item.NotificationInfo.ObjectId1FriendlyUrl
					.equals(item.NotificationInfo.OwnerFriendlyUrl)) {
				nType += " also commented on <strong>"
						+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s post";
			} else {
				nType += " also commented on <strong>"
						+ escapeHtml(item.NotificationInfo.ObjectId1FriendlyUrl.replace("-",
								" ")) + "</strong>'s post";
			}

			break;

		case "CommentAlbumsProductOwner":
		case "CommentAlbumsCompanyOwner":
			// Owner album comments show both the owner's name and the album title, and so end with
			// a bare full stop.
			nType += " commented on <strong>"
					+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s album <strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			addDot = true;
			break;
		case "CommentAlbumsProductOther":
		case "CommentAlbumsCompanyOther":
			if (item.NotificationInfo.ObjectId1FriendlyUrl
					.equals(item.NotificationInfo.OwnerFriendlyUrl)) {
				nType += " also commented on <strong>"
						+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s album";
			} else {
				nType += " also commented on <strong>"
						+ escapeHtml(item.NotificationInfo.ObjectId1FriendlyUrl.replace("-",
								" ")) + "</strong>'s album";
			}

			break;

		case "CommentPhotosProductOwner":
		case "CommentPhotosCompanyOwner":
			addDot = true;
			// Owner photo comments name the owner but no title, yet still set addDot, so no
			// comment is quoted.
			nType += " commented on <strong>"
					+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s photo";
			break;
		case "CommentPhotosProductOther":
		case "CommentPhotosCompanyOther":
			if (item.NotificationInfo.ObjectId1FriendlyUrl
					.equals(item.NotificationInfo.OwnerFriendlyUrl)) {
				nType += " also commented on <strong>"
						+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s photo";
			} else {
				nType += " also commented on <strong>"
						+ escapeHtml(item.NotificationInfo.ObjectId1FriendlyUrl.replace("-",
								" ")) + "</strong>'s photo";
			}

			break;

		case "CommentVideosProductOwner":
		case "CommentVideosCompanyOwner":
			addDot = true;
			nType += " commented on <strong>"
					+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s video";
			break;

		case "CommentVideosProductOther":
		case "CommentVideosCompanyOther":
			// Unlike the photo and album Other cases, this one sets addDot, so a video Other
			// notification never shows the quoted comment.
			addDot = true;
			if (item.NotificationInfo.ObjectId1FriendlyUrl
					.equals(item.NotificationInfo.OwnerFriendlyUrl)) {
				nType += " also commented on <strong>"
						+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s video";
			} else {
				nType += " also commented on <strong>"
						+ escapeHtml(item.NotificationInfo.ObjectId1FriendlyUrl.replace("-",
								" ")) + "</strong>'s video";
			}
			break;

		// The job phrases end with a space, which the ending block follows directly with either a
		// title or the quoted comment.
		case "CommentJobsCompanyOther":
			if (item.NotificationInfo.ObjectId1FriendlyUrl
					.equals(item.NotificationInfo.OwnerFriendlyUrl)) {
				nType += " also commented on <strong>"
						+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s job ";
			} else {
				nType += " also commented on <strong>"
						+ escapeHtml(item.NotificationInfo.ObjectId1FriendlyUrl.replace("-",
								" ")) + "</strong>'s job ";
			}

			break;

		case "CommentJobsCompanyOwner":
			// The job title is not added here; the ending block recognises this subtype and
			// appends the escaped ContentDescription in bold, followed by a full stop.
			nType += " commented on <strong>"
					+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s job ";
			break;
		case "CommentBlogLike":
			// A fixed sentence with no names; the quoted comment or a full stop follows from the
			// ending block.
			nType += " commented on a blog you liked";
			break;
		case "CommentBlogProductOwner":
		case "CommentBlogCompanyOwner":
			nType += " commented on <strong>"
					+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s blog ";
			break;
		case "CommentBlogProductOther":
		case "CommentBlogCompanyOther":
			if (item.NotificationInfo.ObjectId1FriendlyUrl
					.equals(item.NotificationInfo.OwnerFriendlyUrl)) {
				nType += " also commented on <strong>"
						+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s blog ";
			} else {
				nType += " also commented on <strong>"
						+ escapeHtml(item.NotificationInfo.ObjectId1FriendlyUrl.replace("-",
								" ")) + "</strong>'s blog ";
			}

			break;
		case "CommentDocumentsUserOwner":
			// The user document owner case names the document itself, so it is not one of the
			// three subtypes that get the title appended after the switch.
			nType += " commented on your document <strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong> ";
			break;
		case "CommentDocumentsProductOwner":
		case "CommentDocumentsCompanyOwner":
			// The document title for these two subtypes is appended by the ending block, right
			// after the trailing space here.
			nType += " commented on <strong>"
					+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s document ";
			break;
		case "CommentDocumentsProductOther":
		case "CommentDocumentsCompanyOther":
			if (item.NotificationInfo.ObjectId1FriendlyUrl
					.equals(item.NotificationInfo.OwnerFriendlyUrl)) {
				nType += " also commented on <strong>"
						+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s document ";
			} else {
				nType += " also commented on <strong>"
						+ escapeHtml(item.NotificationInfo.ObjectId1FriendlyUrl.replace("-",
								" ")) + "</strong>'s document ";
			}

			break;
		case "CommentQuestionsProductOwner":
		case "CommentQuestionsCompanyOwner":
			// ContentDescription is trimmed before escaping, so leading or trailing whitespace in
			// the poll title does not appear inside the bold tags.
			nType += " commented on <strong>"
					+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s poll <strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription.trim()) + "</strong>";
			addDot = true;
			break;
		case "CommentQuestionsProductOther":
		case "CommentQuestionsCompanyOther":
			if (item.NotificationInfo.ObjectId1FriendlyUrl
					.equals(item.NotificationInfo.OwnerFriendlyUrl)) {
				// These two subtypes are special-cased in the ending block: ShortComment is
				// appended in bold, followed by a full stop, instead of in quotes, right after the
				// trailing space.
				nType += " also commented on <strong>"
						+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s poll ";
			} else {
				nType += " also commented on <strong>"
						+ escapeHtml(item.NotificationInfo.ObjectId1FriendlyUrl.replace("-",
								" ")) + "</strong>'s poll ";
			}

			break;

		case "CommentQAAnswersProductOwner":
		case "CommentQAAnswersCompanyOwner":
			// ObjectId2 tells the two wordings apart: null names the Q&A itself, and any value
			// names a Q&A answer.
			if (item.NotificationInfo.ObjectId2 == null)
				nType += " commented on <strong>"
						+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s Q&A";
			else
				nType += " commented on <strong>"
						+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s Q&A answer";
			break;

		case "CommentEventsProductOwner":
			// Event comments name the owner but no event title and leave addDot false, so the
			// quoted comment ends the text.
			nType += " commented on <strong>"
					+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s event";

			break;
		case "CommentEventsProductOther":
		case "CommentEventsCompanyOther":
			// Event Other comments name no one, for both the product and the company variant.
			nType += " also commented on an event";

			break;
		case "CommentEventsCompanyOwner":
			nType += " commented on <strong>"
					+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s event";

			break;
		case "CommentCheckInProductOwner":
			// Every check-in case sets addDot, because the phrase already ends with the bold place
			// taken from ContentDescription.
			nType += " commented on <strong>"
					+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s check-in at <strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			addDot = true;
			break;
		case "CommentCheckInProductOther":
			nType += " also commented on <strong>"
					+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s check-in at <strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			addDot = true;
			break;

		case "CommentCheckInCompanyOwner":
			nType += " commented on <strong>"
					+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s check-in at <strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			addDot = true;
			break;
		case "CommentCheckInCompanyOther":
			nType += " also commented on <strong>"
					+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s check-in at <strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			addDot = true;
			break;

		case "ReplyCommentCheckInProductOwner":
		case "ReplyCommentCheckInProductOther":
		case "ReplyCommentPhotosProductOwner":
		case "ReplyCommentPhotosProductOther":
		case "ReplyCommentVideosProductOwner":
		case "ReplyCommentVideosProductOther":
		case "ReplyCommentAlbumsProductOwner":
		case "ReplyCommentAlbumsProductOther":
		case "ReplyCommentJobsProductOwner":
		case "ReplyCommentJobsProductOther":
		case "ReplyCommentPostProductOwner":
		case "ReplyCommentPostProductOther":
		case "ReplyCommentQuestionsProductOwner":
		case "ReplyCommentQuestionsProductOther":
		case "ReplyCommentDocumentsProductOwner":
		case "ReplyCommentDocumentsProductOther":

		case "ReplyCommentCheckInCompanyOwner":
		case "ReplyCommentCheckInCompanyOther":
		case "ReplyCommentPhotosCompanyOwner":
		case "ReplyCommentPhotosCompanyOther":
		case "ReplyCommentVideosCompanyOwner":
		case "ReplyCommentVideosCompanyOther":
		case "ReplyCommentAlbumsCompanyOwner":
		case "ReplyCommentAlbumsCompanyOther":
		case "ReplyCommentJobsCompanyOwner":
		case "ReplyCommentJobsCompanyOther":
		case "ReplyCommentPostCompanyOwner":
		case "ReplyCommentPostCompanyOther":
		case "ReplyCommentQuestionsCompanyOwner":
		case "ReplyCommentQuestionsCompanyOther":
		case "ReplyCommentDocumentsCompanyOwner":
		case "ReplyCommentDocumentsCompanyOther":
			// Company and product reply subtypes all name the commenter by OwnerFriendlyUrl,
			// escaped but with its hyphens kept.
			nType += " replied on <strong>"
					+ escapeHtml(item.NotificationInfo.OwnerFriendlyUrl) + "</strong>'s comment";

			break;
		case "ReplyCommentCheckInUserOwner":
		case "ReplyCommentCheckInUserOther":
		case "ReplyCommentPhotosUserOwner":
		case "ReplyCommentPhotosUserOther":
		case "ReplyCommentPhotosUserLike":
		case "ReplyCommentVideosUserOwner":
		case "ReplyCommentVideosUserOther":
		case "ReplyCommentAlbumsUserOwner":
		case "ReplyCommentAlbumsUserOther":
		case "ReplyCommentPostUserOwner":
		case "ReplyCommentPostUserOther":
		case "ReplyCommentQuestionsUserOwner":
		case "ReplyCommentQuestionsUserOther":

		case "ReplyCommentBlogOwner":
		case "ReplyCommentBlogOther":
		case "ReplyCommentJobsUserOwner":
		case "ReplyCommentJobsUserOther":
		case "ReplyCommentDocumentsUserOwner":
		case "ReplyCommentDocumentsUserOther":
		case "ReplyCommentPatentUserOther":
		case "ReplyCommentPatentUserOwner":
		case "ReplyCommentApplicationUserOther":
		case "ReplyCommentApplicationUserOwner":
		case "ReplyCommentEducationUserOther":
		case "ReplyCommentEducationUserOwner":
		case "ReplyCommentAchievementUserOther":
		case "ReplyCommentAchievementUserOwner":
		case "ReplyCommentCertificateUserOther":
		case "ReplyCommentCertificateUserOwner":
		case "ReplyCommentProjectUserOther":
		case "ReplyCommentProjectUserOwner":
		case "ReplyCommentWorkExperienceUserOther":
		case "ReplyCommentWorkExperienceUserOwner":
		case "ReplyCommentPublicationUserOther":
		case "ReplyCommentPublicationUserOwner":
			// User reply subtypes compare the comment owner id with OwnerUserId. When they differ,
			// the replier is named by the item's FullName with "also replied"; when they are
			// equal, the text is "replied on your comment". OwnerUserId is unboxed with intValue,
			// so it must be set.
			if (item.CmtOwnerId != item.NotificationInfo.OwnerUserId.intValue()) {
				nType += " also replied on <strong>" + escapeHtml(item.FullName)
						+ "</strong>'s comment";
			} else {
				nType += " replied on your comment";
			}

			break;
		case "CommentQuestionsProductLike":
		case "CommentQuestionsCompanyLike":
		case "CommentQuestionsUserLike":
			// The Like variants describe comments on items the recipient liked. They carry no
			// names and take the quoted comment ending.
			nType += " commented on a poll you liked";
			break;

		case "CommentDocumentsProductLike":
		case "CommentDocumentsCompanyLike":
		case "CommentDocumentsUserLike":
			nType += " commented on a document you liked: ";
			break;

		case "CommentVideosCompanyLike":
			nType += " also commented on a video: ";
			break;

		case "CommentCheckInUserOther":
			addDot = true;
			// Check-in Other compares the two slugs for "your" versus "the", and, like the other
			// check-in cases, ends with a bare full stop.
			if (item.NotificationInfo.ObjectId1FriendlyUrl
					.equals(item.NotificationInfo.OwnerFriendlyUrl))
				nType += " also commented on your check-in at <strong>"
						+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			else
				nType += " also commented on the check-in at <strong>"
						+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			break;
		case "CommentCheckInUserOwner":
			addDot = true;
			nType += " commented on your check-in at <strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			break;

		case "CommentJobsProductLike":
		case "CommentJobsCompanyLike":
			// Job Like variants for companies and products say "job post", while the user variant
			// below says "opportunity post".
			nType += " commented on a job post you liked";
			break;
		case "CommentEventsProductLike":
		case "CommentEventsCompanyLike":
			nType += " commented on an event you liked";
			break;
		case "CommentJobsUserLike":
			nType += " commented on a opportunity post you liked";
			break;
		case "CommentQAQuestionsOther":
		case "CommentQAAnswersUserOther":
		case "CommentQAAnswersProductOther":
		case "CommentQAAnswersCompanyOther":
			// Q&A Other comments use the same ObjectId2 test as the owner cases: null for the
			// question, any value for the answers.
			if (item.NotificationInfo.ObjectId2 == null)
				nType += " also commented on a Q&A";
			else
				nType += " also commented on a Q&A answers";
			break;
		case "CommentBlogOwner":
			// ObjectId1Type 1 takes the personal wording and leaves addDot false, so the comment
			// is quoted. Any other type names the blog's page by its de-hyphenated slug and sets
			// addDot.
			if (item.NotificationInfo.ObjectId1Type == 1) {
				nType += " commented on your blog <strong>"
						+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			} else {
				// Here the possessive "'s" sits inside the bold tags, unlike most other cases.
				nType += " commented on <strong>"
						+ escapeHtml(item.NotificationInfo.ObjectId1FriendlyUrl.replace("-", " "))
						+ "'s</strong> blog <strong>"
						+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
				addDot = true;
			}
			break;
		case "CommentBlogOther":
			if (item.NotificationInfo.ObjectId1Type == 1) {
				// This comparison uses ActionUserFullName against OwnerFriendlyUrl, rather than
				// the two slugs that the other Other cases compare, to choose between "your blog"
				// and "the blog".
				if (item.NotificationInfo.ActionUserFullName
						.equals(item.NotificationInfo.OwnerFriendlyUrl)) {
					nType += " also commented on your blog <strong>"
							+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
				} else {
					nType += " also commented on the blog <strong>"
							+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
				}
			} else {
				nType += " also commented on the blog <strong>"
						+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
				addDot = true;
			}
			break;
		case "CommentQAQuestionsOwner":
		case "CommentQAAnswersUserOwner":
			if (item.NotificationInfo.ObjectId2 == null)
				nType += " commented on your Q&A";
			else
				nType += " commented on your Q&A answers";
			break;
		case "CommentEventsUserOwner":
			// The user event owner case names no title, so the quoted comment carries the detail.
			nType += " commented on your event";
			break;

		case "CommentAchievementUserOwner":
			// Profile-section owner comments (award, certification, project and the rest) take the
			// section title from ContentDescription and use the quoted comment ending.
			nType += " commented on your award <strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			break;

		case "CommentCertificateUserOwner":
			nType += " commented on your certification <strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			break;
		case "CommentProjectUserOwner":
			nType += " commented on your project <strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			break;
		case "CommentWorkExperienceUserOwner":
			nType += " commented on your work experience <strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			break;

		case "CommentEducationUserOwner":
			nType += " commented on your education <strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			break;

		case "CommentPublicationUserOwner":
			nType += " commented on your publication <strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			break;
		case "CommentEventsUserOther":

			nType += " also commented on an event";
			break;
		case "CommentAlbumsUserOther":
			// Album Other compares the slugs for "your album" versus "the album". It does not set
			// addDot, so the comment is quoted.
			if (item.NotificationInfo.ObjectId1FriendlyUrl
					.equals(item.NotificationInfo.OwnerFriendlyUrl)) {
				nType += " also commented on your album <strong>"
						+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			} else {
				nType += " also commented on the album <strong>"
						+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			}
			break;
		case "CommentDocumentsUserOther":
			// Document Other: type 1 picks "your" or "the" by slug and quotes the comment; other
			// types always say "the document" and end with a bare full stop.
			if (item.NotificationInfo.ObjectId1Type == 1) {
				if (item.NotificationInfo.ObjectId1FriendlyUrl
						.equals(item.NotificationInfo.OwnerFriendlyUrl)) {
					nType += " also commented on your document <strong>"
							+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
				} else {
					nType += " also commented on the document <strong>"
							+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
				}
			} else {
				nType += " also commented on the document <strong>"
						+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
				addDot = true;
			}
			break;

		case "CommentAchievementUserOther":
			// Profile-section Other comments always say "the", with no slug comparison.
			nType += " also commented on the award <strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			break;
		case "CommentCertificateUserOther":
			nType += " also commented on the certification <strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			break;
		case "CommentProjectUserOther":
			nType += " also commented on the project <strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			break;
		case "CommentWorkExperienceUserOther":
			nType += " also commented on the work experience <strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			break;
		case "CommentEducationUserOther":
			nType += " also commented on the education <strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			break;

		case "CommentPublicationUserOther":
			nType += " also commented on the publication <strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			break;

		case "CommentApplicationUserOwner":
			nType += " commented on your application <strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			break;

		case "CommentPatentUserOwner":
			nType += " commented on your patent <strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			break;
		case "CommentApplicationUserOther":
			nType += " also commented on the application <strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			break;
		case "CommentPatentUserOther":
			nType += " also commented on the patent <strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			break;

		case "CommentAlbumsProductLike":
		case "CommentAlbumsCompanyLike":
		case "CommentAlbumsUserLike":
			// Album Like variants for all three owner kinds share one sentence.
			nType += " commented on a album you liked";
			break;

		case "CommentAlbumsUserOwner":
			nType += " commented on your album <strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			break;

		case "CommentPostUserOwner":
			// TextUtils.isEmpty treats null and "" alike, so either gives the shorter sentence
			// without a bold title.
			if (!TextUtils.isEmpty(item.NotificationInfo.ContentDescription))
				nType += " commented on your post <strong>"
						+ Notifications.parseShareReferences(escapeHtml(item.NotificationInfo.ContentDescription)) + "</strong>";
			else
				nType += " commented on your post";
			break;
		case "CommentJobsUserOwner":
			if (!TextUtils.isEmpty(item.NotificationInfo.ContentDescription))
				nType += " commented on your opportunity <strong>"
						+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			else
				nType += " commented on your opportunity";

			break;

		case "CommentJobsUserOther":
			// Two tests give four outcomes: a title present or not, and slugs matching or not.
			// Matching slugs give "the opportunity you posted".
			if (!TextUtils.isEmpty(item.NotificationInfo.ContentDescription)) {
				if (item.NotificationInfo.ObjectId1FriendlyUrl
						.equals(item.NotificationInfo.OwnerFriendlyUrl))
					nType += " also commented on the opportunity you posted <strong>"
							+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
				else
					nType += " also commented on the opportunity <strong>"
							+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			} else {
				if (item.NotificationInfo.ObjectId1FriendlyUrl
						.equals(item.NotificationInfo.OwnerFriendlyUrl))
					nType += " also commented on the opportunity you posted";
				else
					nType += " also commented on the opportunity";
			}
			break;

		case "CommentPostUserOther":
			// Both branches build identical phrases; the type test only decides the ending.
			// Company and product posts (types 2 and 3) end with a full stop, while other posts
			// quote the comment.
			if ((item.NotificationInfo.ObjectId1Type == 2)
					|| (item.NotificationInfo.ObjectId1Type == 3)) {
				if (item.NotificationInfo.ObjectId1FriendlyUrl
						.equals(item.NotificationInfo.OwnerFriendlyUrl)) {
					nType += " also commented on your post <strong>"
							+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
				} else {
					nType += " also commented on the post <strong>"
							+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
				}
				addDot = true;
			} else {
				if (item.NotificationInfo.ObjectId1FriendlyUrl
						.equals(item.NotificationInfo.OwnerFriendlyUrl)) {
					nType += " also commented on your post <strong>"
							+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
				} else {
					nType += " also commented on the post <strong>"
							+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
				}
			}

			break;
		case "CommentPostProductLike":
		case "CommentPostCompanyLike":
		case "CommentPostUserLike":
			nType += " commented on a post you liked";
			break;

		case "CommentPhotosProductLike":
		case "CommentPhotosCompanyLike":
		case "CommentPhotosUserLike":
			nType += " commented on a photo you liked";
			break;

		case "CommentPhotosUserOther":
			if (item.NotificationInfo.ObjectId1FriendlyUrl
					.equals(item.NotificationInfo.OwnerFriendlyUrl)) {
				// Photo and video Other cases compare the slugs only to choose between "your" and
				// "a". They never set addDot, so the comment is quoted.
				nType += " also commented on your photo";
			} else {
				nType += " also commented on a photo";
			}
			break;

		case "CommentPhotosUserOwner":
			nType += " commented on your photo";
			break;

		case "CommentVideosUserOther":
			if (item.NotificationInfo.ObjectId1FriendlyUrl
					.equals(item.NotificationInfo.OwnerFriendlyUrl)) {
				nType += " also commented on your video";
			} else {
				nType += " also commented on a video";
			}
			break;

		case "CommentVideosUserOwner":
			nType += " commented on your video";
			break;

		case "CommentVideosProductLike":
		case "CommentVideosUserLike":

			nType += " commented on a video you liked";
			break;

		case "CommentQuestionsUserOwner":
			// The poll title is escaped and then passed through parseShareReferences, so mentions
			// show as "@Name".
			nType += " commented on your poll <strong>"
					+ Notifications
							.parseShareReferences(escapeHtml(item.NotificationInfo.ContentDescription))
					+ "</strong>";
			break;
		case "CommentQuestionsUserOther":
			if (item.NotificationInfo.ObjectId1Type == 1) {
				if (item.NotificationInfo.ObjectId1FriendlyUrl
						.equals(item.NotificationInfo.OwnerFriendlyUrl)) {
					nType += " also commented on your poll <strong>"
							+ Notifications
									.parseShareReferences(escapeHtml(item.NotificationInfo.ContentDescription))
							+ "</strong>";
				} else {
					nType += " also commented on the poll <strong>"
							+ Notifications
									.parseShareReferences(escapeHtml(item.NotificationInfo.ContentDescription))
							+ "</strong>";
				}
			} else {
				// Non-personal poll Others end with a bare full stop instead of the quoted
				// comment.
				addDot = true;
				nType += " also commented on the poll <strong>"
						+ Notifications
								.parseShareReferences(escapeHtml(item.NotificationInfo.ContentDescription))
						+ "</strong>";
			}
			break;
		default:
			// An unlisted subtype still produces text: " commented" followed by the ending block,
			// for example: commented: "Hi".
			nType += " commented";
		}
		// Company job and document notifications end with the content title instead of the comment
		if (item.NotificationInfo.TypeOfNotification
				.equalsIgnoreCase("CommentJobsCompanyOwner")
				|| item.NotificationInfo.TypeOfNotification
						.equalsIgnoreCase("CommentDocumentsProductOwner")
				|| item.NotificationInfo.TypeOfNotification
						.equalsIgnoreCase("CommentDocumentsCompanyOwner")) {
			// The title is escaped and bolded. No quoted comment is shown for these three
			// subtypes, even when ShortComment has text.
			nType = nType + "<strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>" + ".";
		} else if (addDot) {
			nType += ".";
		} else {

			// A null or empty ShortComment gives just a full stop, so the text never contains an
			// empty pair of quotes.
			if (TextUtils.isEmpty(item.ShortComment) == false) {
				if (item.NotificationInfo.TypeOfNotification
						.equalsIgnoreCase("CommentQuestionsProductOther")
						|| item.NotificationInfo.TypeOfNotification
								.equalsIgnoreCase("CommentQuestionsCompanyOther"))
					nType += "<strong>" + escapeHtml(item.ShortComment) + "</strong>.";
				else {
					// Example: ShortComment She said "hi" is escaped to She said &quot;hi&quot;
					// inside the added quotes, so the outer quote marks stay balanced.
					nType += ":" + " \"" + escapeHtml(item.ShortComment) + "\".";
				}
			} else
				nType += ".";
		}
	}
	// Returns "" when the code is not 9 or the subtype is null.
	return nType;
}

    /**
     * Handles code 17, follow and use notifications. Values pass through htmlText, which escapes
     * them with TextUtils.htmlEncode. Only the person, company and product follows end with a full
     * stop; the others end at the closing tag. An unlisted subtype returns the empty string.
     */
    public static String connectivityNotification(NotificationListItem notificationItem) {
        String notificationText = "";

        // Logs the numeric code on every call, before the code check, so the line appears even for
        // items that return "".
        Log.i("sol-not", "tip: " + notificationItem.TypeOfNotification);

        if (notificationItem.TypeOfNotification == 17
                && notificationItem.NotificationInfo.TypeOfNotification != null) {
            // Shared opening for all follow cases; UseProduct writes its own verb instead.
            String firstPartText = " is now following ";

            switch (notificationItem.NotificationInfo.TypeOfNotification) {
                case "FollowUser":
                    notificationText += firstPartText + "you.";
                    break;
                case "FollowCompany":
                    // OwnerShortTypeInfo is a String argument, so it binds to the String overload
                    // of htmlText, which turns null into the text null before encoding.
                    notificationText += firstPartText + "<strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong>.";
                    break;
                case "FollowProduct":
                    notificationText += firstPartText + "<strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong>.";
                    break;
                case "FollowBlog":
                    // Blog, product update, group, Q&A and event follows end at the closing tag,
                    // with no full stop.
                    notificationText += firstPartText + "your blog: <strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
                    break;
                case "FollowCaseStudies":
                    notificationText += firstPartText + "your product update: <strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
                    break;
                case "FollowCommunities":
                    notificationText += firstPartText + "your user group: <strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
                    break;
                case "FollowQAQuestions":
                    notificationText += firstPartText + "your Q&A <strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
                    break;
                case "FollowEvents":
                    // An extra log line is written for event follows only; it does not change the
                    // text.
                    Log.i("sol-not", "text na follow na event");

                    notificationText += firstPartText + "your event: <strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
                    break;
                case "UseProduct":
                    notificationText += " is now using your product: <strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
                    break;
            }

        }

        return notificationText;
    }

    /**
     * Handles code 18. The switch names the rated object. After it, for any subtype including
     * unlisted ones, an OwnerShortTypeInfo longer than four characters is appended in bold after "
     * : ". An unlisted subtype with a long enough OwnerShortTypeInfo therefore returns only that
     * appended part.
     */
    public static String rateReviewNotification(NotificationListItem notificationItem) {
        String notificationText = "";

        if (notificationItem.TypeOfNotification == 18
                && notificationItem.NotificationInfo.TypeOfNotification != null) {
            String firstPartText = " reviewed your";

            switch (notificationItem.NotificationInfo.TypeOfNotification) {
                case "RateReviewCompany":
                    // Each object case only names the kind; the title, if any, is added after the
                    // switch.
                    notificationText += firstPartText + " company";
                    break;
                case "RateReviewProduct":
                    notificationText += firstPartText + " product";
                    break;
                case "RateReviewBlog":
                    notificationText += firstPartText + " blog";
                    break;
                case "RateReviewCaseStudy":
                    notificationText += firstPartText + " product update";
                    break;
                case "RateReviewEvents":
                    notificationText += firstPartText + " event";
                    break;
                case "RateReviewDemo":
                    // The demo wording names the owner by OwnerFullName instead of saying "your".
                    notificationText += " reviewed <strong>" + htmlText(notificationItem.NotificationInfo.OwnerFullName) + "</strong>'s demo";
                    break;
            }

            if (notificationItem.NotificationInfo.OwnerShortTypeInfo != null) {
                // Length is measured before encoding: "Great" (five characters) is appended,
                // "Good" (four) is not, and a null value skips the block.
                if (notificationItem.NotificationInfo.OwnerShortTypeInfo.length() > 4) {
                    notificationText += " : <strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
                }
            }

        }

        return notificationText;
    }

    /**
     * Handles code 19, shares. The switch writes the phrase, and one full stop is appended
     * afterwards. Where a case checks ObjectId1Type, 1 selects the "your" wording and any other
     * value names the owner by OwnerFullName. The default case still produces text: " shared: "
     * plus the encoded ContentDescription, without bold tags.
     */
    public static String sharePostNotification(NotificationListItem notificationItem) {
        String notificationText = "";

        if (notificationItem.TypeOfNotification == 19
                && notificationItem.NotificationInfo.TypeOfNotification != null) {

            switch (notificationItem.NotificationInfo.TypeOfNotification) {
                case "SharePost":
                    if (notificationItem.NotificationInfo.ObjectId1Type == 1) {
                        if (!TextUtils.isEmpty(notificationItem.NotificationInfo.ContentDescription)) {
                            // Here the text is run through parseShareReferences first and then
                            // encoded, the reverse of the order used by the like and comment
                            // builders. Encoding leaves '@' alone, so a mention reads "@Ann"
                            // either way.
                            notificationText += " shared your post <strong>" + htmlText(parseShareReferences(notificationItem.NotificationInfo.ContentDescription)) + "</strong>";
                        } else {
                            notificationText += " shared your post";
                        }
                    } else {
                        notificationText += " shared <strong>" + htmlText(notificationItem.NotificationInfo.OwnerFullName) + "</strong>'s post <strong>" + htmlText(parseShareReferences(notificationItem.NotificationInfo.ContentDescription)) + "</strong>";
                    }
                    break;
                case "SharePhoto":
                    if (notificationItem.NotificationInfo.ObjectId1Type == 1) {
                        // Photo and video shares never show a title, only whose item it was.
                        notificationText += " shared your photo";
                    } else {
                        notificationText += " shared <strong>" + htmlText(notificationItem.NotificationInfo.OwnerFullName) + "</strong>'s photo";
                    }
                    break;
                case "ShareVideo":
                    if (notificationItem.NotificationInfo.ObjectId1Type == 1) {
                        notificationText += " shared your video";
                    } else {
                        notificationText += " shared <strong>" + htmlText(notificationItem.NotificationInfo.OwnerFullName) + "</strong>'s video";
                    }
                    break;
                case "ShareDocumentsProduct":
                case "ShareDocumentsCompany":
                    // Document shares take the document title from OwnerShortTypeInfo, not from
                    // ContentDescription.
                    notificationText += " shared <strong>" + htmlText(notificationItem.NotificationInfo.OwnerFullName) + "</strong>'s document <strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
                    break;
                case "ShareDocumentsUser":
                    notificationText += " shared your document <strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
                    break;
                case "ShareEvent":
                    if (notificationItem.NotificationInfo.ObjectId1Type == 1) {
                        // Event shares put the event name after a colon, from OwnerShortTypeInfo.
                        notificationText += " shared your event: <strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
                    } else {
                        notificationText += " shared <strong>" + htmlText(notificationItem.NotificationInfo.OwnerFullName) + "</strong>'s event: <strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
                    }
                    break;
                case "ShareCaseStudies":
                    notificationText += " shared your product update ";
                    break;
                case "ShareJobs":
                    if (notificationItem.NotificationInfo.ObjectId1Type == 1) {
                        // Job shares say "opportunity" for type 1 and "job" with the owner's name
                        // otherwise, with ContentDescription as the title.
                        notificationText += " shared your opportunity <strong>" + htmlText(notificationItem.NotificationInfo.ContentDescription) + "</strong>";
                    } else {
                        notificationText += " shared <strong>" + htmlText(notificationItem.NotificationInfo.OwnerFullName) + "</strong>'s job <strong>" + htmlText(notificationItem.NotificationInfo.ContentDescription) + "</strong>";
                    }
                    break;
                case "ShareQuestions":
                    if (notificationItem.NotificationInfo.ObjectId1Type == 1) {
                        if (!TextUtils.isEmpty(notificationItem.NotificationInfo.ContentDescription)) {
                            notificationText += " shared your poll <strong>" + htmlText(parseShareReferences(notificationItem.NotificationInfo.ContentDescription)) + "</strong>";
                        } else {
                            notificationText += " shared your poll";
                        }
                    } else {
                        notificationText += " shared <strong>" + htmlText(notificationItem.NotificationInfo.OwnerFullName) + "</strong>'s poll <strong>" + htmlText(notificationItem.NotificationInfo.ContentDescription) + "</strong>";

                    }
                    break;
                case "ShareBroadcastUser":
                case "ShareBroadcastCompany":
                case "ShareBroadcastProduct":
                    // All three broadcast variants say "your live broadcast", with
                    // ContentDescription as the title.
                    notificationText += " shared your live broadcast <strong>" + htmlText(notificationItem.NotificationInfo.ContentDescription) + "</strong>";
                    break;
                case "ShareAlbums":
                    if (notificationItem.NotificationInfo.ObjectId1Type == 1) {
                        notificationText += " shared your album <strong>" + htmlText(notificationItem.NotificationInfo.ContentDescription) + "</strong>";
                    } else {
                        notificationText += " shared <strong>" + htmlText(notificationItem.NotificationInfo.OwnerFullName) + "</strong>'s album <strong>" + htmlText(notificationItem.NotificationInfo.ContentDescription) + "</strong>";
                    }
                    break;
                case "ShareCommunity":
                    // The user group name comes from OwnerFullName here, while the follow builder
                    // takes group names from OwnerShortTypeInfo.
                    notificationText += " shared your user group: <strong>" + htmlText(notificationItem.NotificationInfo.OwnerFullName) + "</strong>";
                    break;
                case "ShareCompany":
                case "ShareProduct":
                    notificationText += " shared <strong>" + htmlText(notificationItem.NotificationInfo.OwnerFullName) + "</strong>'s profile";
                    break;
                case "ShareDemo":
                    if (notificationItem.NotificationInfo.ObjectId1Type == 1) {
                        // Demo shares, like a few others, end with spaces, which stay in place
                        // before the appended full stop.
                        notificationText += " shared your demo ";
                    } else {
                        notificationText += " shared <strong>" + htmlText(notificationItem.NotificationInfo.OwnerFullName) + "</strong>'s demo  ";
                    }
                    break;
                case "ShareQAQuestions":
                    notificationText += " shared your Q&A ";
                    break;
                case "ShareSurvey":
                    notificationText += " shared your survey ";
                    break;
                case "ShareBlog":
                    if (notificationItem.NotificationInfo.ObjectId1Type == 1) {
                        notificationText += " shared your blog <strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
                    } else {
                        notificationText += " shared <strong>" + htmlText(notificationItem.NotificationInfo.OwnerFullName) + "</strong>'s blog <strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
                    }
                    break;
                case "ShareRateReviewBlog":
                    // Shared rating cases take the text from OwnerShortTypeInfo, and each ends
                    // with a space after the closing tag, before the appended full stop.
                    notificationText += " shared your blog review: <strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong> ";
                    break;
                case "ShareRateReviewDemo":
                    notificationText += " shared your demo review: <strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong> ";
                    break;
                case "ShareRateReviewEvents":
                    notificationText += " shared your event review: <strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong> ";
                    break;
                case "ShareRateReviewCaseStudy":
                    notificationText += " shared your product update review: <strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong> ";
                    break;
                case "ShareRateReviewCompany":
                    notificationText += " shared your company review: <strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong> ";
                    break;
                case "ShareRateReviewProduct":
                    notificationText += " shared your product review: <strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong> ";
                    break;
                case "ShareRateReviewCommunity":
                    notificationText += " shared your community review: <strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong> ";
                    break;
                case "ShareUserProfile":
                    notificationText += " shared your profile";
                    break;
                case "ShareUserScore":
                    notificationText += " shared your score";
                    break;
                case "SharePostEducation":
                    // Profile-section shares take the title from ContentDescription.
                    notificationText += " shared your education <strong>" + htmlText(notificationItem.NotificationInfo.ContentDescription) + "</strong>";
                    break;
                case "SharePostPublication":
                    notificationText += " shared your publication <strong>" + htmlText(notificationItem.NotificationInfo.ContentDescription) + "</strong>";
                    break;
                case "SharePostAchievements":
                    notificationText += " shared your award <strong>" + htmlText(notificationItem.NotificationInfo.ContentDescription) + "</strong>";
                    break;
                case "SharePostCertifications":
                    notificationText += " shared your certification <strong>" + htmlText(notificationItem.NotificationInfo.ContentDescription) + "</strong>";
                    break;
                case "SharePostProjectExperience":
                    notificationText += " shared your project <strong>" + htmlText(notificationItem.NotificationInfo.ContentDescription) + "</strong>";
                    break;
                case "SharePostApplications":
                    notificationText += " shared your application <strong>" + htmlText(notificationItem.NotificationInfo.ContentDescription) + "</strong>";
                    break;
                case "SharePostPatents":
                    notificationText += " shared your patent <strong>" + htmlText(notificationItem.NotificationInfo.ContentDescription) + "</strong>";
                    break;
                case "ShareWorkExperience":
                    notificationText += " shared your work experience <strong>" + htmlText(notificationItem.NotificationInfo.ContentDescription) + "</strong>";
                    break;
                default:
                    // Unlisted subtypes are not dropped: the fallback shows ContentDescription
                    // after "shared: " with no bold tags.
                    notificationText += " shared: " + htmlText(notificationItem.NotificationInfo.ContentDescription);
                    break;
            }

            // Added for every subtype that reached the switch, the default case included.
            notificationText += ".";
        }


        return notificationText;
    }

    /**
     * Unlike the String overload below, this one keeps null as null. Java picks an overload by the
     * argument's declared type at compile time, so every call in this class that passes a String
     * expression goes to the String overload; this one serves arguments of any other declared
     * type.
     */
    private static String htmlText(Object value) {
        return value == null ? null : TextUtils.htmlEncode(value.toString());
    }

    // Builds the display text for tag and mention notifications.
    public static String tagsNotification(NotificationListItem notification) {
        // Stays empty for any code other than 21, for a null subtype and for unlisted subtypes.
        String out = "";

        // Prefixes shared by many cases; both end with a space so the object phrase follows
        // directly.
        String tagged = " tagged you on ";
        String mentioncomment = " mentioned you in a comment on ";

        // Computed on every call before the code check, so NotificationInfo must be non-null even
        // for other codes. The text is parsed first and then encoded: "Hi
        // @[[12345678-aaaa-bbbb-cccc-123456789abc][@Ann]]" becomes "Hi @Ann" before encoding.
        String mentionpostname = htmlText(parseShareReferences(notification.NotificationInfo.ContentDescription));

        if (notification.TypeOfNotification == 21) {
            // A null subtype returns the empty text before the switch, which would otherwise
            // throw.
            if (notification.NotificationInfo.TypeOfNotification == null) return out;
            switch (notification.NotificationInfo.TypeOfNotification) {

                case "TagPostUserUser":
                case "TagPostUserProduct":
                case "TagPostUserCompany":
                case "TagBlogUser":
                case "TagSurveyUser":
                case "TagEventUser":
                case "TagDocumentUser":
                case "TagAlbumUser":
                case "TagDemoUser":
                case "TagCommunityUser":

                    // The user group test runs first and ends the case with break, so IsReference
                    // is never read for groups. OwnerShortTypeInfo must be non-null here, and the
                    // match ignores case, so "Community" counts.
                    if (notification.NotificationInfo.OwnerShortTypeInfo.equalsIgnoreCase("community")) {
                        out += tagged + "a user group";
                        break;
                    }
                    // IsReference is a boxed flag with three outcomes here: true gives the mention
                    // wording, false gives the tag wording with title checks, and null gives the
                    // short tag wording built from ShortComment alone.
                    if (notification.NotificationInfo.IsReference != null) {
                        if (notification.NotificationInfo.IsReference) {
                            // ShortComment serves as the item's kind word. Example: ShortComment
                            // "post" with a parsed title "Hi @Ann" gives " mentioned you on the
                            // post " followed by "Hi @Ann" in bold and a full stop.
                            out += " mentioned you on the " + htmlText(notification.ShortComment) + " <strong>" + mentionpostname + "</strong>.";
                        } else {
                            // With a title and a kind word the text reads "the", the kind word,
                            // then the bold title. Without the kind word it reads "a" and the bold
                            // title. Without a title, ShortComment itself becomes the bold part.
                            if (!TextUtils.isEmpty(notification.NotificationInfo.ContentDescription)) {
                                if (!TextUtils.isEmpty(notification.ShortComment))
                                    out += tagged + "the " + htmlText(notification.ShortComment) + " <strong>" + htmlText(parseShareReferences(notification.NotificationInfo.ContentDescription)) + "</strong>.";
                                else
                                    out += tagged + "a <strong>" + htmlText(parseShareReferences(notification.NotificationInfo.ContentDescription)) + "</strong>.";
                            } else
                                out += tagged + "the <strong>" + htmlText(parseShareReferences(notification.ShortComment)) + "</strong>.";
                        }
                    } else
                        out += tagged + "the " + htmlText(parseShareReferences(notification.ShortComment)) + ".";

                    break;
                case "TagQAUser":
                    // Q&A and product update tags end without a full stop, unlike most tag texts.
                    out += tagged + "a Q&A";
                    break;

                case "TagJobUser":
                    // ActionUserType 2 gives the job wording and any other value the opportunity
                    // wording. The value is compared with ==, so it must be set.
                    if (notification.NotificationInfo.ActionUserType == 2)
                        out += tagged + "the job <strong>" + htmlText(notification.NotificationInfo.ContentDescription) + "</strong>.";
                    else
                        out += tagged + "the opportunity <strong>" + htmlText(notification.NotificationInfo.ContentDescription) + "</strong>.";
                    break;

                case "TagPhotoUser":
                case "TagVideoUser":

                    // This test is null-safe: a null IsReference counts as false and gives the tag
                    // wording.
                    if (notification.NotificationInfo.IsReference != null && notification.NotificationInfo.IsReference)
                        out += " mentioned you on a " + htmlText(notification.ShortComment) + ".";
                    else
                        out += tagged + "a " + htmlText(notification.ShortComment) + ".";

                    break;
                case "TagCaseStudyUser":
                    out += tagged + "a product update";
                    break;
                case "TagQuestionUser":

                    // Here IsReference is unboxed without a null check, so it must be set. A
                    // mention with an empty ContentDescription drops the bold title.
                    if (notification.NotificationInfo.IsReference) {
                        if (!TextUtils.isEmpty(notification.NotificationInfo.ContentDescription))
                            out += " mentioned you on the poll <strong>" + mentionpostname + "</strong>.";
                        else
                            out += " mentioned you on the poll.";
                    } else
                        out += tagged + "the poll <strong>" + htmlText(notification.NotificationInfo.ContentDescription) + "</strong>.";
                    break;

                case "TagPostCompanyUser":
                case "TagPostCompanyProduct":
                case "TagPostCompanyCompany":
                case "TagBlogCompany":
                case "TagSurveyCompany":
                case "TagJobCompany":
                case "TagEventCompany":
                case "TagDocumentCompany":
                case "TagAlbumCompany":
                case "TagDemoCompany":
                case "TagCommunityCompany":

                    // Company tags on user groups use OwnerFullName as the company name. All other
                    // kinds show OwnerShortTypeInfo as the kind word and, for mentions, the parsed
                    // title.
                    if (notification.NotificationInfo.OwnerShortTypeInfo.equalsIgnoreCase("community"))
                        out += " tagged your company <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> on a user group";
                    else {
                        // The mention branch shows the parsed title from mentionpostname, while
                        // the tag branch shows ContentDescription encoded without parsing.
                        if (notification.NotificationInfo.IsReference)
                            out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> on the "
                                    + htmlText(notification.NotificationInfo.OwnerShortTypeInfo) + " <strong>" + mentionpostname + "</strong>.";
                        else
                            out += " tagged <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> on the "
                                    + htmlText(notification.NotificationInfo.OwnerShortTypeInfo) + " <strong>" + htmlText(notification.NotificationInfo.ContentDescription) + "</strong>.";
                    }

                    break;

                case "TagQACompany":
                    out += " tagged your company <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> on a Q&A";
                    break;

                case "TagVideoCompany":
                case "TagVideoProduct":

                    // Video tags and mentions show OwnerShortTypeInfo as the kind word after "on
                    // a", with no title.
                    if (notification.NotificationInfo.IsReference)
                        out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> on a " + htmlText(notification.NotificationInfo.OwnerShortTypeInfo) + ".";
                    else
                        out += " tagged <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> on a " + htmlText(notification.NotificationInfo.OwnerShortTypeInfo) + ".";

                    break;

                case "TagCaseStudyCompany":
                    out += " tagged your company <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> on a product update";
                    break;

                case "TagCommentCompanyPost":
                case "TagCommentProductPost":
                    // Company and product post comment mentions show ContentDescription encoded
                    // but not parsed, unlike the user variants further down, which use
                    // mentionpostname.
                    out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> in a comment on the post <strong>"
                            + htmlText(notification.NotificationInfo.ContentDescription) + "</strong>.";
                    break;

                case "TagPhotoCompany":
                case "TagPhotoProduct":

                    if (notification.NotificationInfo.IsReference)
                        out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> on a photo.";
                    else
                        out += " tagged <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> on a photo.";

                    break;

                case "TagCommentCompanyPhotos":
                case "TagCommentProductPhotos":

                    // Photo and video comment mentions for companies and products carry only the
                    // page name.
                    out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> in a comment on a photo.";
                    break;

                case "TagCommentCompanyVideos":
                case "TagCommentProductVideos":

                    out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> in a comment on a video.";
                    break;

                case "TagCommentCompanyBlog":
                case "TagCommentProductBlog":

                    // Blog, poll and album comment mentions for companies and products take the
                    // bold name from ObjectIdFriendlyUrl with hyphens turned into spaces, so
                    // "spring-launch" shows as "spring launch".
                    out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> in a comment on the blog <strong>"
                            + htmlText(notification.NotificationInfo.ObjectIdFriendlyUrl.replace("-", " ")) + "</strong>.";
                    break;
                case "TagCommentCompanyQuestions":
                case "TagCommentProductQuestions":

                    out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> in a comment on the poll <strong>"
                            + htmlText(notification.NotificationInfo.ObjectIdFriendlyUrl.replace("-", " ")) + "</strong>.";
                    break;

                case "TagCommentCompanyAlbums":
                case "TagCommentProductAlbums":

                    out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> in a comment on the album <strong>"
                            + htmlText(notification.NotificationInfo.ObjectIdFriendlyUrl.replace("-", " ")) + "</strong>.";
                    break;

                case "TagCommentCompanyJobs":
                case "TagCommentProductJobs":

                    // Job comment mentions instead de-hyphenate ContentDescription itself.
                    out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> in a comment on the job <strong>"
                            + htmlText(notification.NotificationInfo.ContentDescription.replace("-", " ")) + "</strong>.";
                    break;

                case "TagCommentUserPost":

                    // User comment mentions pick "your" or "the" by comparing the two slugs, and
                    // show the parsed title from mentionpostname.
                    if (notification.NotificationInfo.ObjectId1FriendlyUrl.equals(notification.NotificationInfo.OwnerFriendlyUrl))
                        out += mentioncomment + "your post <strong>" + mentionpostname + "</strong>.";
                    else
                        out += mentioncomment + "the post <strong>" + mentionpostname + "</strong>.";
                    break;

                case "TagCommentUserQuestions":
                    if (notification.NotificationInfo.ObjectId1FriendlyUrl.equals(notification.NotificationInfo.OwnerFriendlyUrl))
                        out += mentioncomment + "your poll <strong>" + mentionpostname + "</strong>.";
                    else
                        out += mentioncomment + "the poll <strong>" + mentionpostname + "</strong>.";
                    break;
                case "TagCommentUserAlbums":
                    if (notification.NotificationInfo.ObjectId1FriendlyUrl.equals(notification.NotificationInfo.OwnerFriendlyUrl))
                        out += mentioncomment + "your album <strong>" + mentionpostname + "</strong>.";
                    else
                        out += mentioncomment + "the album <strong>" + mentionpostname + "</strong>.";
                    break;
                case "TagCommentUserPhotos":
                    if (notification.NotificationInfo.ObjectId1FriendlyUrl.equals(notification.NotificationInfo.OwnerFriendlyUrl))
                        out += mentioncomment + "your photo.";
                    else
                        out += mentioncomment + "a photo.";
                    break;
                case "TagCommentUserVideos":
                    if (notification.NotificationInfo.ObjectId1FriendlyUrl.equals(notification.NotificationInfo.OwnerFriendlyUrl))
                        out += mentioncomment + "your video.";
                    else
                        out += mentioncomment + "a video.";
                    break;

                case "TagCommentUserDocuments":

                    if (notification.NotificationInfo.ObjectId1FriendlyUrl.equals(notification.NotificationInfo.OwnerFriendlyUrl))
                        out += mentioncomment + "your document <strong>" + mentionpostname + "</strong>.";
                    else
                        out += mentioncomment + "the document <strong>" + mentionpostname + "</strong>.";
                    break;
                case "TagCommentCompanyDocuments":
                case "TagCommentProductDocuments":

                    // Company and product document mentions say "on the document" rather than "in
                    // a comment on", with the title encoded but not parsed.
                    out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> on the document <strong>" + htmlText(notification.NotificationInfo.ContentDescription) + "</strong>.";
                    break;

                case "TagCommentUserJobs":
                    if (notification.NotificationInfo.ObjectId1FriendlyUrl.equals(notification.NotificationInfo.OwnerFriendlyUrl))
                        out += mentioncomment + "the opportunity you posted <strong>" + mentionpostname + "</strong>.";
                    else
                        out += mentioncomment + "the opportunity <strong>" + mentionpostname + "</strong>.";
                    break;

                case "TagCommentUserBlog":
                    if (notification.NotificationInfo.ObjectId1FriendlyUrl.equals(notification.NotificationInfo.OwnerFriendlyUrl))
                        out += mentioncomment + "your blog <strong>" + mentionpostname + "</strong>.";
                    else
                        out += mentioncomment + "the blog <strong>" + mentionpostname + "</strong>.";
                    break;

                case "TagQuestionCompany":

                    if (notification.NotificationInfo.IsReference)
                        out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> on the poll <strong>" + mentionpostname + "</strong>.";
                    else
                        out += " tagged <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> on the poll <strong>" + mentionpostname + "</strong>.";
                    break;

                case "TagPostProductUser":
                case "TagPostProductProduct":
                case "TagPostProductCompany":
                case "TagBlogProduct":
                case "TagSurveyProduct":
                case "TagJobProduct":
                case "TagEventProduct":
                case "TagDocumentProduct":
                case "TagAlbumProduct":
                case "TagDemoProduct":
                case "TagCommunityProduct":

                    // Product tags test IsReference before the user group test, the reverse of the
                    // company cases above, so a product mention on a group still gets the mention
                    // wording.
                    if (notification.NotificationInfo.IsReference)
                        out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> on the "
                                + htmlText(notification.NotificationInfo.OwnerShortTypeInfo) + " <strong>" + mentionpostname + "</strong>.";
                    else {

                        if (notification.NotificationInfo.OwnerShortTypeInfo.equalsIgnoreCase("community"))
                            out += " tagged <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> on a user group.";

                        else
                            out += " tagged <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> on the " + htmlText(notification.NotificationInfo.OwnerShortTypeInfo) + " <strong>" + htmlText(notification.NotificationInfo.ContentDescription) + "</strong>.";
                    }

                    break;

                case "TagQAProduct":

                    out += " tagged your product <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> on a Q&A.";
                    break;
                case "TagCaseStudyProduct":
                    out += " tagged your product <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> on a product update.";
                    break;

                case "TagQuestionProduct":

                    if (notification.NotificationInfo.IsReference)
                        out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> on the poll <strong>" + mentionpostname + "</strong>.";
                    else
                        out += " tagged <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> on the poll <strong>" + htmlText(notification.NotificationInfo.ContentDescription) + "</strong>.";
                    break;

                case "TagCommentUserBroadcast":
                case "TagCommentCompanyBroadcast":
                case "TagCommentProductBroadcast":
                    // The space after the opening tag is part of the output, so the bold text
                    // starts with a space.
                    out += " mentioned you in a comment on the broadcast <strong> " + htmlText(notification.NotificationInfo.ContentDescription) + "</strong>.";
                    break;

                case "TagCommentUserCheckIn":

                    // The tag opens directly after "at" and the space sits inside it, so the
                    // rendered text still reads "at" followed by the bold place.
                    if (notification.NotificationInfo.ObjectId1FriendlyUrl.equals(notification.NotificationInfo.OwnerFriendlyUrl))
                        out += " mentioned you in a comment on your check-in at<strong> " + mentionpostname + "</strong>.";
                    else
                        out += " mentioned you in a comment on the check-in at<strong> " + mentionpostname + "</strong>.";

                    break;

                case "TagCommentCompanyCheckIn":
                case "TagCommentProductCheckIn":

                    out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> in a comment on the check-in at<strong> " + mentionpostname + "</strong>.";

                    break;

                case "TagCheckInUser":

                    // Mentions show the parsed place from mentionpostname; tags show
                    // ContentDescription as stored, only encoded.
                    if (notification.NotificationInfo.IsReference)
                        out += " mentioned you on a check-in at <strong> " + mentionpostname + "</strong>.";
                    else {
                        out += " tagged you on a check-in at <strong> " + htmlText(notification.NotificationInfo.ContentDescription) + "</strong>.";
                    }

                    break;

                case "TagCheckInCompany":
                case "TagCheckInProduct":

                    if (notification.NotificationInfo.IsReference)
                        out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> on a check-in at <strong> " + mentionpostname + "</strong>.";
                    else
                        out += " tagged <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> on a check-in at <strong> " + htmlText(notification.NotificationInfo.ContentDescription) + "</strong>.";
                    break;

                case "ReplyTagCommentUserPost":
                case "ReplyTagCommentUserCheckIn":
                case "ReplyTagCommentUserPhotos":
                case "ReplyTagCommentUserVideos":
                case "ReplyTagCommentUserAlbums":
                case "ReplyTagCommentUserDocuments":
                case "ReplyTagCommentUserJobs":
                case "ReplyTagCommentUserBlog":
                case "ReplyTagCommentUserQuestions":
                case "ReplyTagCommentUserApplication":
                case "ReplyTagCommentUserEducation":
                case "ReplyTagCommentUserAchievement":
                case "ReplyTagCommentUserCertificate":
                case "ReplyTagCommentUserProject":
                case "ReplyTagCommentUserPublication":
                case "ReplyTagCommentUserPatent":
                case "ReplyTagCommentUserWorkExperience":

                    // Every user reply mention subtype yields the same sentence with no names.
                    out += " mentioned you on a reply.";
                    break;

                case "ReplyTagCommentCompanyPost":
                case "ReplyTagCommentProductPost":
                case "ReplyTagCommentCompanyCheckIn":
                case "ReplyTagCommentProductCheckIn":
                case "ReplyTagCommentCompanyPhotos":
                case "ReplyTagCommentProductPhotos":
                case "ReplyTagCommentCompanyVideos":
                case "ReplyTagCommentProductVideos":
                case "ReplyTagCommentCompanyAlbums":
                case "ReplyTagCommentProductAlbums":
                case "ReplyTagCommentCompanyDocuments":
                case "ReplyTagCommentProductDocuments":
                case "ReplyTagCommentCompanyJobs":
                case "ReplyTagCommentProductJobs":
                case "ReplyTagCommentCompanyBlog":
                case "ReplyTagCommentProductBlog":
                case "ReplyTagCommentCompanyQuestions":
                case "ReplyTagCommentProductQuestions":
                case "ReplyTagCommentCompanyApplication":
                case "ReplyTagCommentProductApplication":
                case "ReplyTagCommentCompanyEducation":
                case "ReplyTagCommentProductEducation":
                case "ReplyTagCommentCompanyAchievement":
                case "ReplyTagCommentProductAchievement":
                case "ReplyTagCommentCompanyCertificate":
                case "ReplyTagCommentProductCertificate":
                case "ReplyTagCommentCompanyProject":
                case "ReplyTagCommentProductProject":
                case "ReplyTagCommentCompanyPublication":
                case "ReplyTagCommentProductPublication":
                case "ReplyTagCommentCompanyPatent":
                case "ReplyTagCommentProductPatent":
                case "ReplyTagCommentCompanyWorkExperience":
                case "ReplyTagCommentProductWorkExperience":

                    // Company and product reply mentions name the page by OwnerFullName and
                    // nothing else.
                    out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> on a reply.";

                    break;

                case "TagCommentUserApplication":

                    // Profile-section comment mentions follow the post pattern: the slug
                    // comparison chooses "your" or "the", and the title is the parsed
                    // mentionpostname.
                    if (notification.NotificationInfo.ObjectId1FriendlyUrl.equals(notification.NotificationInfo.OwnerFriendlyUrl))
                        out += " mentioned you in a comment on your application <strong>" + mentionpostname + "</strong>.";
                    else
                        out += " mentioned you in a comment on the application <strong>" + mentionpostname + "</strong>.";

                    break;

                case "TagCommentUserEducation":

                    if (notification.NotificationInfo.ObjectId1FriendlyUrl.equals(notification.NotificationInfo.OwnerFriendlyUrl))
                        out += " mentioned you in a comment on your education <strong>" + mentionpostname + "</strong>.";
                    else
                        out += " mentioned you in a comment on the education <strong>" + mentionpostname + "</strong>.";
                    break;

                case "TagCommentUserAchievement":
                    if (notification.NotificationInfo.ObjectId1FriendlyUrl.equals(notification.NotificationInfo.OwnerFriendlyUrl))
                        out += " mentioned you in a comment on your award <strong>" + mentionpostname + "</strong>.";
                    else
                        out += " mentioned you in a comment on the award <strong>" + mentionpostname + "</strong>.";
                    break;

                case "TagCommentUserCertificate":
                    if (notification.NotificationInfo.ObjectId1FriendlyUrl.equals(notification.NotificationInfo.OwnerFriendlyUrl))
                        out += " mentioned you in a comment on your certification <strong>" + mentionpostname + "</strong>.";
                    else
                        out += " mentioned you in a comment on the certification <strong>" + mentionpostname + "</strong>.";
                    break;

                case "TagCommentUserProject":
                    if (notification.NotificationInfo.ObjectId1FriendlyUrl.equals(notification.NotificationInfo.OwnerFriendlyUrl))
                        out += " mentioned you in a comment on your project <strong>" + mentionpostname + "</strong>.";
                    else
                        out += " mentioned you in a comment on the project <strong>" + mentionpostname + "</strong>.";
                    break;

                case "TagCommentUserPublication":
                    if (notification.NotificationInfo.ObjectId1FriendlyUrl.equals(notification.NotificationInfo.OwnerFriendlyUrl))
                        out += " mentioned you in a comment on your publication <strong>" + mentionpostname + "</strong>.";
                    else
                        out += " mentioned you in a comment on the publication <strong>" + mentionpostname + "</strong>.";
                    break;

                case "TagCommentUserPatent":
                    if (notification.NotificationInfo.ObjectId1FriendlyUrl.equals(notification.NotificationInfo.OwnerFriendlyUrl))
                        out += " mentioned you in a comment on your patent <strong>" + mentionpostname + "</strong>.";
                    else
                        out += " mentioned you in a comment on the patent <strong>" + mentionpostname + "</strong>.";
                    break;

                case "TagCommentUserWorkExperience":
                    if (notification.NotificationInfo.ObjectId1FriendlyUrl.equals(notification.NotificationInfo.OwnerFriendlyUrl))
                        out += " mentioned you in a comment on your work experience <strong>" + mentionpostname + "</strong>.";
                    else
                        out += " mentioned you in a comment on the work experience <strong>" + mentionpostname + "</strong>.";
                    break;

                case "TagCommentCompanyApplication":
                case "TagCommentProductApplication":

                    // Company and product variants name the page by OwnerFullName and always say
                    // "the".
                    out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> in a comment on the application <strong>" + mentionpostname + "</strong>.";
                    break;
                case "TagCommentCompanyEducation":
                case "TagCommentProductEducation":

                    out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> in a comment on the education <strong>" + mentionpostname + "</strong>.";
                    break;

                case "TagCommentCompanyAchievement":
                case "TagCommentProductAchievement":
                    out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> in a comment on the award <strong>" + mentionpostname + "</strong>.";
                    break;

                case "TagCommentCompanyCertificate":
                case "TagCommentProductCertificate":

                    out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> in a comment on the certification <strong>" + mentionpostname + "</strong>.";
                    break;

                case "TagCommentCompanyProject":
                case "TagCommentProductProject":

                    out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> in a comment on the project <strong>" + mentionpostname + "</strong>.";
                    break;

                case "TagCommentCompanyPublication":
                case "TagCommentProductPublication":

                    out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> in a comment on the publication <strong>" + mentionpostname + "</strong>.";
                    break;

                case "TagCommentCompanyPatent":
                case "TagCommentProductPatent":

                    out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> in a comment on the patent <strong>" + mentionpostname + "</strong>.";
                    break;

                case "TagCommentCompanyWorkExperience":
                case "TagCommentProductWorkExperience":

                    out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> in a comment on the work experience <strong>" + mentionpostname + "</strong>.";
                    break;

            }
        }

        // Returns "" for a wrong code or a null subtype; each listed case ends its own sentence,
        // some without a full stop.
        return out;
    }

    private static String htmlText(String value) {
        // String.valueOf turns a null field into the literal text "null" before escaping, so a
        // missing value shows as the word null instead of throwing. htmlEncode then escapes markup
        // characters, e.g. "R&D <Lab>" becomes "R&amp;D &lt;Lab&gt;", so a value can never open or
        // close a tag in the returned HTML.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

	/*Users - start*/
	public static String companyUserListNotification(NotificationListItem n) {
		// Code 22 yields only the bolded, escaped OwnerShortTypeInfo and a full stop, with no
		// verb; any other code yields "".
		String notification = "";
		if (n.TypeOfNotification == 22) {
			notification += " <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>.";
		}
		return notification;
	}
	
	/**
	 * Same shape as the company list builder above, for code 23.
	 */
	public static String productUserListNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 23) {
			notification += " <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>.";
		}
		return notification;
	}

	
	/**
	 * Code 24. The question title is bold, and the sentence has no final full stop.
	 */
	public static String qAAddAnswerListNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 24) {
			notification += " added an answer to your question: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
		}
		return notification;
	}
	
	/**
	 * Code 25. This sentence ends with a comma after the closing tag rather than a full stop.
	 */
	public static String qAChangeAnswerListNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 25) {
			notification += " changed the answer to your question: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>,";
		}
		return notification;
	}

	/**
	 * Code 26. ActionUserGender 1 adds " his", 0 adds " her", and any other value adds nothing, so
	 * the text then runs straight from "on" into " question:".
	 */
	public static String qABestAnswerListNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 26) {
			notification += " marked your answer as \"Best\" on";
			if (n.NotificationInfo.ActionUserGender == 1) {
				notification += " his";
			} else if (n.NotificationInfo.ActionUserGender == 0) {
				notification += " her";
			}
			notification += " question: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>.";
		}
		return notification;
	}

	/**
	 * Code 27. Unlike the code 24 text, this one says "the question" and ends with a full stop.
	 */
	public static String qAAddAnswerFollowersNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 27) {
			notification += " added an answer to the question: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>.";
		}
		return notification;
	}

	/**
	 * Code 28. No final full stop.
	 */
	public static String qAChangeAnswerFollowersNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 28) {
			notification += " changed the answer to the question: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
		}
		return notification;
	}

	/**
	 * Code 29 uses the same gender switch. With any value other than 0 or 1, the text starts
	 * directly with " question resolved:".
	 */
	public static String qAQuestionSolvedFollowersNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 29) {
			if (n.NotificationInfo.ActionUserGender == 1) {
				notification += " had his";
			} else if (n.NotificationInfo.ActionUserGender == 0) {
				notification += " had her";
			}
			notification += " question resolved: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
		}
		return notification;
	}
	
	/**
	 * Code 30 reuses ActionUserGender as the outcome flag: 1 gives the accepted sentence and every
	 * other value the rejected one. The product and user group builders below follow the same
	 * rule.
	 */
	public static String adminRequestCompanyNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 30) {
			if (n.NotificationInfo.ActionUserGender == 1) {
				notification += " accepted your admin request for the company <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo)  + "</strong>.";
			} else {
				notification += " rejected your admin request for the company <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo)  + "</strong>.";
			}
		}
		return notification;
	}

	public static String adminRequestProductNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 31) {
			if (n.NotificationInfo.ActionUserGender == 1) {
				notification += " accepted your admin request for the product <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo)  + "</strong>.";
			} else {
				notification += " rejected your admin request for the product <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo)  + "</strong>.";
			}
		}
		return notification;
	}

	public static String adminRequestUserGroupNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 32) {
			if (n.NotificationInfo.ActionUserGender == 1) {
				notification += " accepted your admin request for the user group <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo)  + "</strong>.";
			} else {
				notification += " rejected your admin request for the user group <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo)  + "</strong>.";
			}
		}
		return notification;
	}

	/**
	 * Code 33. The event name comes from OwnerShortTypeInfo, and there is no final full stop; code
	 * 34 below has the same shape.
	 */
	public static String addUserToEventHostNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 33) {
			notification += " has made you admin of the event: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
		}
		return notification;
	}
	
	public static String invitedUserToEventNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 34) {
			notification += " has invited you to the event: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
		}
		return notification;
	}

	public static String eventCancelNotification(NotificationListItem n) {
		String notification = "";
		// Seven codes (35, 50, 51, 53, 54, 59 and 60) share this cancellation text; any other code
		// returns "".
		if (n.TypeOfNotification == 35 || n.TypeOfNotification == 50 || n.TypeOfNotification == 51 || n.TypeOfNotification == 53 || n.TypeOfNotification == 54 || n.TypeOfNotification == 59 || n.TypeOfNotification == 60) {
			notification += " has cancelled the event: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
		}
		return notification;
	}

	public static String eventChangeNotification(NotificationListItem n) {
		String notification = "";
		// Seven codes (36, 48, 49 and 55 to 58) share this change text.
		if (n.TypeOfNotification == 36 || n.TypeOfNotification == 48 || n.TypeOfNotification == 49 || n.TypeOfNotification == 55 || n.TypeOfNotification == 56 || n.TypeOfNotification == 57 || n.TypeOfNotification == 58) {
			notification += " has changed the event: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
		}
		return notification;
	}

	/**
	 * Code 37 also needs a subtype. The test ignores case, so "applyforjobuser" matches; any other
	 * subtype, ApplyForJobProduct among them, returns "".
	 */
	public static String applyForJobNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 37) {
            if (n.NotificationInfo.TypeOfNotification != null) {
                if (n.NotificationInfo.TypeOfNotification.equalsIgnoreCase("ApplyForJobUser")) {
                    notification += " applied for the opportunity you posted <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>.";
                } else if (n.NotificationInfo.TypeOfNotification.equalsIgnoreCase("ApplyForJobCompany")) {
                    // The owner's name follows a space inside the second bold tag.
                    notification += " applied for the job <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong> posted by <strong> " + escapeHtml(n.NotificationInfo.OwnerFullName) + "</strong>.";
                }
            }
		}
		return notification;
	}
	
	public static String jobCancelNotification(NotificationListItem n) {
		String notification = "";
		// Codes 38 to 40 each give one fixed sentence around the escaped OwnerShortTypeInfo,
		// ending with a full stop.
		if (n.TypeOfNotification == 38) {
			notification += " has cancelled the opportunity you applied for: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>.";
		}
		return notification;
	}
	
	public static String jobChangeNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 39) {
			notification += " has changed the opportunity details on job: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>.";
		}
		return notification;
	}
	
	public static String jobCloseNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 40) {
			notification += " has closed the opportunity you applied for: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>.";
		}
		return notification;
	}
	
	public static String communityDeleteNotification(NotificationListItem n) {
		String notification = "";
		// Codes 41 to 43 name the user group from OwnerShortTypeInfo and end without a full stop.
		if (n.TypeOfNotification == 41) {
			notification += " has deleted the user group: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
		}
		return notification;
	}
	
	public static String communityChangeNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 42) {
			notification += " has changed the user group: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
		}
		return notification;
	}
	
	public static String communityAddMemberNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 43) {
			notification += " accepted your user group invite for: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
		}
		return notification;
	}
	
	public static String addCompanyToEventHostNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 44) {
			// Codes 44 to 47 name both the recipient's company or product (OwnerFullName) and the
			// event (OwnerShortTypeInfo). The admin variants have two spaces before "admin".
			notification += " has made your company <strong>" + escapeHtml(n.NotificationInfo.OwnerFullName) + "</strong>  admin of the event: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
		}
		return notification;
	}
	
	public static String invitedCompanyToEventNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 45) {
			notification += " has invited your company <strong>" + escapeHtml(n.NotificationInfo.OwnerFullName) + "</strong> to the event: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
		}
		return notification;
	}
	
	public static String addProductToEventHostNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 46) {
			notification += " has made your product <strong>" + escapeHtml(n.NotificationInfo.OwnerFullName) + "</strong>  admin of the event: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
		}
		return notification;
	}
	
	public static String invitedProductToEventNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 47) {
			notification += " has invited your product <strong>" + escapeHtml(n.NotificationInfo.OwnerFullName) + "</strong> to the event: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
		}
		return notification;
	}
	
	public static String eventHostRequestNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 61) {
			// Code 61 follows the same gender-as-outcome rule: 1 means accepted, anything else
			// rejected.
			if (n.NotificationInfo.ActionUserGender == 1) {
				notification += " accepted your event host request for: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
			} else {
				notification += " rejected your event host request for: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
			}
		}
		return notification;
	}
	
	public static String connectionAcceptedNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 62) {
			// Code 62 is a fixed sentence; no item fields are read.
			notification += " accepted your connection request.";
		}
		return notification;
	}
	
	/**
	 * Code 63. The subtype chooses the role word, and OwnerShortTypeInfo equal to "1" (case
	 * ignored) means accepted; any other text means rejected. The product and company variants of
	 * a role produce identical text, and an unlisted subtype gives "".
	 */
	public static String partnerRequestNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 63) {
            if (n.NotificationInfo.TypeOfNotification != null) {
                switch (n.NotificationInfo.TypeOfNotification) {
                    case "ProductPartner":
                        // equalsIgnoreCase is called on OwnerShortTypeInfo, so that field must be
                        // non-null for every case in this switch.
                        if (n.NotificationInfo.OwnerShortTypeInfo.equalsIgnoreCase("1")) {
                            notification += " accepted your partner request.";
                        } else {
                            notification += " rejected your partner request.";
                        }
                        break;
                    case "ProductConsultant":
                        if (n.NotificationInfo.OwnerShortTypeInfo.equalsIgnoreCase("1")) {
                            notification += " accepted your consultant request.";
                        } else {
                            notification += " rejected your consultant request.";
                        }
                        break;
                    case "ProductServiceProvider":
                        if (n.NotificationInfo.OwnerShortTypeInfo.equalsIgnoreCase("1")) {
                            notification += " accepted your service provider request.";
                        } else {
                            notification += " rejected your service provider request.";
                        }
                        break;
                    case "ProductTrainingProvider":
                        if (n.NotificationInfo.OwnerShortTypeInfo.equalsIgnoreCase("1")) {
                            notification += " accepted your training provider request.";
                        } else {
                            notification += " rejected your training provider request.";
                        }
                        break;
                    case "CompanyPartner":
                        if (n.NotificationInfo.OwnerShortTypeInfo.equalsIgnoreCase("1")) {
                            notification += " accepted your partner request.";
                        } else {
                            notification += " rejected your partner request.";
                        }
                        break;
                    case "CompanyConsultant":
                        if (n.NotificationInfo.OwnerShortTypeInfo.equalsIgnoreCase("1")) {
                            notification += " accepted your consultant request.";
                        } else {
                            notification += " rejected your consultant request.";
                        }
                        break;
                    case "CompanyServiceProvider":
                        if (n.NotificationInfo.OwnerShortTypeInfo.equalsIgnoreCase("1")) {
                            notification += " accepted your service provider request.";
                        } else {
                            notification += " rejected your service provider request.";
                        }
                        break;
                    case "CompanyTrainingProvider":
                        if (n.NotificationInfo.OwnerShortTypeInfo.equalsIgnoreCase("1")) {
                            notification += " accepted your training provider request.";
                        } else {
                            notification += " rejected your training provider request.";
                        }
                        break;
                }
            }
		}
		return notification;
	}
	
	public static String employeeRequestNotification(NotificationListItem n) {
		String notification = "";
		if (n.TypeOfNotification == 64) {
			// Code 64 takes the outcome from ActionUserType: 1 means accepted, any other value
			// rejected.
			if (n.NotificationInfo.ActionUserType == 1) {
				notification += " accepted your request to be listed as <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>'s employee.";
			} else {
				notification += " rejected your request to be listed as <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>'s employee.";
			}
		}
		return notification;
	}
	
	/**
	 * Handles codes 66 (vote) and 67 (changed vote). For 66, ObjectId1Type 1 names the recipient's
	 * poll from OwnerShortTypeInfo, while 2 or 3 name the owner and show ObjectIdFriendlyUrl
	 * trimmed, with hyphens kept. For 67, the type picks the personal, company or product wording
	 * and the gender picks his or her; with ObjectId1Type 3, the his wording has no poll title
	 * while the her wording has one. Any combination not listed returns "".
	 */
	public static String votePollNotification(NotificationListItem n) {
		String notification = "";
		if ((n.TypeOfNotification == 66) || (n.TypeOfNotification == 67)) {
			if (n.TypeOfNotification == 66) {
				if (n.NotificationInfo.ObjectId1Type == 1) {
					notification += " voted on your poll <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo.trim()) + "</strong>.";
				}
				// A separate if rather than else-if; the type values exclude each other, so at
				// most one sentence is added.
				if ((n.NotificationInfo.ObjectId1Type == 2) || (n.NotificationInfo.ObjectId1Type == 3)) {
					notification += " voted on <strong>" + escapeHtml(n.NotificationInfo.OwnerFullName) + "</strong>'s poll <strong>" + escapeHtml(n.NotificationInfo.ObjectIdFriendlyUrl.trim()) + "</strong>.";
				}
			} else if (n.TypeOfNotification == 67) {
				if (n.NotificationInfo.ObjectId1Type == 1) {
					if (n.NotificationInfo.ActionUserGender == 1) {
						notification += " changed his vote on your poll: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo.trim()) + "</strong>.";
					} else if (n.NotificationInfo.ActionUserGender == 0) {
						notification += " changed her vote on your poll: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo.trim()) + "</strong>.";
					}
				}
				if (n.NotificationInfo.ObjectId1Type == 2) {
					if (n.NotificationInfo.ActionUserGender == 1) {
						notification += " changed his vote on your company's poll: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo.trim()) + "</strong>.";
					} else if (n.NotificationInfo.ActionUserGender == 0) {
						notification += " changed her vote on your company's poll: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo.trim()) + "</strong>.";
					}
				}
				if (n.NotificationInfo.ObjectId1Type == 3) {
					if (n.NotificationInfo.ActionUserGender == 1) {
						notification += " changed his vote on your product's poll.";
					} else if (n.NotificationInfo.ActionUserGender == 0) {
						notification += " changed her vote on your product's poll: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo.trim()) + "</strong>.";
					}
				}
			}
		}
		return notification;
	}
	
	
	public static String livebroadcastNotification(NotificationListItem n) {
		String notification = "";
		// Code 71 also needs the subtype StartedLiveBroadcast, matched ignoring case.
		if ((n.TypeOfNotification == 71 && n.NotificationInfo.TypeOfNotification != null && n.NotificationInfo.TypeOfNotification.equalsIgnoreCase("StartedLiveBroadcast"))) {
			// Blankness is judged on the trimmed text, but the untrimmed OwnerShortTypeInfo is
			// shown: "  Q&A " gives " went live: " with "  Q&amp;A " in bold, while "   " gives "
			// went live.".
			if (n.NotificationInfo.OwnerShortTypeInfo.trim().length() > 0) {
				notification += " went live: <strong>" + escapeHtml(n.NotificationInfo.OwnerShortTypeInfo) + "</strong>.";
			} else {
				notification += " went live.";
			}
		}
		return notification;
	}


	public static String videoUploadedNotification(NotificationListItem n) {
		String notification = "";
		if ((n.TypeOfNotification == 72 && n.NotificationInfo.TypeOfNotification != null) && n.NotificationInfo.TypeOfNotification.equalsIgnoreCase("VideoUploaded")) {
			// Code 72 with subtype VideoUploaded gives a fixed two-sentence text; no item fields
			// are shown.
			notification += " Your video has been posted on your News Feed. You can watch it now.";
		}
		return notification;
	}
	
	public static String movementDetection(NotificationListItem n) {
		String notification = "";
		if ((n.TypeOfNotification == 73 && n.NotificationInfo.TypeOfNotification != null) && n.NotificationInfo.TypeOfNotification.equalsIgnoreCase("HelloReportMovement")) {
			// Code 73 with subtype HelloReportMovement. The source name from ShortComment is
			// escaped and shown in quotes and bold.
			notification += " Movement detected from your \"<strong>" + escapeHtml(n.ShortComment) + "</strong>\".";
		}
		return notification;
	}


	public static String applicationChange(NotificationListItem n) {
		String notification = "";
		if ((n.TypeOfNotification == 74 && n.NotificationInfo.TypeOfNotification != null) && n.NotificationInfo.TypeOfNotification.equalsIgnoreCase("ApplicantChangedApplicationCompany")) {
			// Code 74 with subtype ApplicantChangedApplicationCompany names the application's
			// owner from OwnerFullName.
			notification += " changed <strong>" + escapeHtml(n.NotificationInfo.OwnerFullName) + "</strong> application.";
		}
		return notification;
	}
    /**
     * Routes a tapped notification by its subtype string alone; the numeric code is not read. Each
     * group of subtypes goes to one destination helper, and a few groups first copy one
     * NotificationInfo field into another on the item, so the helper reads the intended id. The
     * subtype must be non-null, because a switch on a null String throws NullPointerException.
     * Unlisted subtypes do nothing.
     */
    public static void notificationClick(NotificationListItem selectedItem, MainActivity activity, MelrerioApplication globApp) {
        Gson gson = new Gson();
        // Serialises the whole item with Gson and logs it at error level on every tap, before
        // routing.
        Log.e("NotifDebug", gson.toJson(selectedItem).toString());
        switch (selectedItem.NotificationInfo.TypeOfNotification) {
            case "AddUserToEventHost":
                NavigateToEvent(selectedItem, globApp, activity);
                break;
            case "ProductPartner":
            case "ProductConsultant":
            case "ProductServiceProvider":
            case "ProductTrainingProvider":
                // Partner-type subtypes go to NavigateToProduct or NavigateToCompany, which point
                // the application at ObjectId with the action user's name.
                NavigateToProduct(selectedItem, globApp, activity);
                break;
                /* CASES FOR COMPANY NAVIGATION HERE */
            case "CompanyPartner":
            case "CompanyConsultant":
            case "CompanyServiceProvider":
            case "CompanyTrainingProvider":
                NavigateToCompany(selectedItem, globApp, activity);
                break;
                /** CASES FOR QA NAVIGATION HERE **/
            case "QAAddAnswerFollowers":
            case "QAChangeAnswerFollowers":
            case "QABestAnswer":
            case "QAAddAnswer":
                // previewData puts ObjectId into the preview's IdGuid, so these cases are keyed by
                // ObjectId; the number passed becomes the preview's Type.
                activity.navigateToPreview(previewData(selectedItem, 5));
                break;
            case "QAQuestionSolvedFollowers":
                // The solved-question case passes 7, the same number the Q&A tag cases below pass.
                activity.navigateToPreview(previewData(selectedItem, 7));
                break;
            case "addToCompanyUserList":
            case "RateReviewCompany":
                // NavigateToProfile points the application at the action user, with 2 here and 3
                // for the product cases as the pointed type; the follow and like cases further
                // down pass 1.
                NavigateToProfile(selectedItem, globApp, 2, activity);
                break;
            case "addToProductUserList":
            case "RateReviewProduct":
                NavigateToProfile(selectedItem, globApp, 3, activity);
                break;
            case "RateReviewBlog":
                // Across this switch, the blog subtypes pass 2, documents 1, jobs 3, polls 6 and
                // broadcasts 9 to previewData.
                activity.navigateToPreview(previewData(selectedItem, 2));
                break;
            case "RateReviewEvents":
                NavigateToEvent(selectedItem, globApp, activity);
                break;
            case "TagQAUser":
            case "TagQACompany":
            case "TagQAProduct":
                activity.navigateToPreview(previewData(selectedItem, 7));
                break;
            case "TagBlogUser":
            case "TagBlogCompany":
            case "TagBlogProduct":
                activity.navigateToPreview(previewData(selectedItem, 2));
                break;
            case "TagCaseStudyUser":
            case "TagCaseStudyCompany":
            case "TagCaseStudyProduct":
                // These cases overwrite ObjectId with the action user's guid, and
                // OwnerShortTypeInfo with the action user's name, on the item itself, because
                // NavigateToProduct reads ObjectId. UUID.fromString throws
                // IllegalArgumentException when ActionUserGuid is not valid UUID text.
                selectedItem.NotificationInfo.ObjectId = UUID.fromString(selectedItem.NotificationInfo.ActionUserGuid);
                selectedItem.NotificationInfo.OwnerShortTypeInfo = selectedItem.NotificationInfo.ActionUserFullName;
                NavigateToProduct(selectedItem, globApp, activity);
                break;
            case "TagQuestionUser":
            case "TagQuestionCompany":
            case "TagQuestionProduct":
            case "TagCommentProductQuestions":
            case "TagCommentCompanyQuestions":
                activity.navigateToPreview(previewData(selectedItem, 6));
                break;
            case "TagJobUser":
            case "TagJobCompany":
            case "TagCommentCompanyJobs":
            case "TagJobProduct":
                activity.navigateToPreview(previewData(selectedItem, 3));
                break;
            case "TagEventUser":
            case "TagEventCompany":
            case "TagEventProduct":
                NavigateToEvent(selectedItem, globApp, activity);
                break;
            case "TagDocumentUser":
            case "TagDocumentCompany":
            case "TagDocumentProduct":
                activity.navigateToPreview(previewData(selectedItem, 1));
                break;
            case "TagPhotoUser":
            case "TagPhotoCompany":
            case "TagPhotoProduct":
                // PreviewTaggedPhoto inspects the subtype itself, so photo and video tags can
                // share the same call; the video subtypes switch it into video mode.
                PreviewTaggedPhoto(selectedItem, activity);
                break;
            case "TagVideoUser":
            case "TagVideoCompany":
            case "TagVideoProduct":
                PreviewTaggedPhoto(selectedItem, activity);
                break;
            case "TagAlbumUser":
            case "TagAlbumCompany":
            case "TagAlbumProduct":
                // PreviewAlbum only builds and returns the data; the activity call receives it.
                activity.navigateToPreview(PreviewAlbum(selectedItem, activity));
                break;
            case "TagCommunityUser":
            case "TagCommunityCompany":
            case "TagCommunityProduct":
                NavigateToUsergroup(selectedItem, globApp, activity);
                break;
                /*******CASES FOR AlBUM NAVIGATION HERE*********/
            case "CommentAlbumsUserOwner":
            case "CommentAlbumsUserOther":
            case "CommentAlbumsUserLike":
            case "CommentAlbumsProductOwner":
            case "CommentAlbumsProductOther":
            case "CommentAlbumsProductLike":
            case "CommentAlbumsCompanyOwner":
            case "CommentAlbumsCompanyOther":
            case "CommentAlbumsCompanyLike":
                // Album comment cases share PreviewAlbum with the album tag and like cases.
                activity.navigateToPreview(PreviewAlbum(selectedItem, activity));
                break;
            case "CommentPhotosUserOwner":
            case "CommentPhotosUserOther":
            case "CommentPhotosUserLike":
            case "CommentPhotosProductOwner":
            case "CommentPhotosProductOther":
            case "CommentPhotosProductLike":
            case "CommentPhotosCompanyOwner":
            case "CommentPhotosCompanyOther":
            case "CommentPhotosCompanyLike":
                // The flag chooses whether the media path goes into the images or the videos
                // extra: photo comments pass false, video comments true.
                PreviewLikedPhoto(selectedItem, activity, false);
                break;
            case "CommentVideosUserOwner":
            case "CommentVideosUserOther":
            case "CommentVideosUserLike":
            case "CommentVideosProductOwner":
            case "CommentVideosProductOther":
            case "CommentVideosProductLike":
            case "CommentVideosCompanyOwner":
            case "CommentVideosCompanyOther":
            case "CommentVideosCompanyLike":
                PreviewLikedPhoto(selectedItem, activity, true);
                break;
                /**** CASES FOR BLOG NAVIGATION **********/
            case "CommentBlogOwner":
            case "CommentBlogOther":
            case "CommentBlogLike":
            case "LikeCommentBlog":
                // LikeCommentBlog sits with the blog comment cases here rather than with the like
                // cases further down.
                activity.navigateToPreview(previewData(selectedItem, 2));
                break;
                /*******CASES FOR DOCUMENTS NAVIGATION HERE************/
            case "CommentDocumentsUserOwner":
            case "CommentDocumentsUserOther":
            case "CommentDocumentsUserLike":
            case "CommentDocumentsProductOwner":
            case "CommentDocumentsProductOther":
            case "CommentDocumentsProductLike":
            case "CommentDocumentsCompanyOwner":
            case "CommentDocumentsCompanyOther":
            case "CommentDocumentsCompanyLike":
            case "TagCommentUserDocuments":
            case "TagCommentCompanyDocuments":
            case "TagCommentProductDocuments":
                // Document comment mentions share this route with the document comment cases.
                activity.navigateToPreview(previewData(selectedItem, 1));
                break;
                /**********CASES FOR JOBS NAVIGATION HERE*************/
            case "CommentJobsUserOwner":
            case "CommentJobsUserOther":
            case "CommentJobsUserLike":
            case "CommentJobsProductOwner":
            case "CommentJobsProductOther":
            case "CommentJobsProductLike":
            case "CommentJobsCompanyOwner":
            case "CommentJobsCompanyOther":
            case "CommentJobsCompanyLike":
                activity.navigateToPreview(previewData(selectedItem, 3));
                break;
                /*******CASES FOR QUESTION NAVIGATION HERE**********/
            case "CommentQuestionsUserOwner":
            case "CommentQuestionsUserOther":
            case "CommentQuestionsUserLike":
            case "CommentQuestionsProductOwner":
            case "CommentQuestionsProductOther":
            case "CommentQuestionsProductLike":
            case "CommentQuestionsCompanyOwner":
            case "CommentQuestionsCompanyOther":
            case "CommentQuestionsCompanyLike":
                activity.navigateToPreview(previewData(selectedItem, 6));
                break;
            case "FollowQAQuestions":
                // previewQA takes both ids from ObjectId1, so a followed Q&A is keyed by
                // ObjectId1.
                activity.navigateToPreview(previewQA(selectedItem, 7));
                break;
            case "CommentQAQuestionsOwner":
            case "CommentQAQuestionsOther":
                // Without a second object id the comment belongs to the question itself
                if (selectedItem.NotificationInfo.ObjectId2 == null) {
                    // previewQA reads ObjectId1, so ObjectId is copied into it first; the item
                    // keeps the changed value afterwards.
                    selectedItem.NotificationInfo.ObjectId1 = selectedItem.NotificationInfo.ObjectId;
                    activity.navigateToPreview(previewQA(selectedItem, 7));
                } else {
                    // When ObjectId2 is present, the preview goes through previewData instead,
                    // keyed by ObjectId.
                    activity.navigateToPreview(previewData(selectedItem, 5));
                }
                break;
            case "CommentQAAnswersUserOwner":
            case "CommentQAAnswersUserOther":
            case "CommentQAAnswersProductOwner":
            case "CommentQAAnswersProductOther":
            case "CommentQAAnswersCompanyOwner":
            case "CommentQAAnswersCompanyOther":
                activity.navigateToPreview(previewData(selectedItem, 5));
                break;

            /**** REPLIES NOTIFICATIONS *****/
            case "ReplyCommentAlbumsUserOwner":
            case "ReplyCommentAlbumsUserOther":
            case "ReplyTagCommentUserAlbums":
            case "ReplyTagCommentCompanyAlbums":
            case "ReplyTagCommentProductAlbums":
            case "ReplyCommentAlbumsCompanyOwner":
            case "ReplyCommentAlbumsCompanyOther":
            case "ReplyCommentAlbumsProductOwner":
            case "ReplyCommentAlbumsProductOther":
            case "ReplyLikeCommentAlbum":
                // openReplyCommentPost starts CommentsActivity for ReplyToIdCmt on ObjectId. The
                // number is the object type passed through: 1 for albums, 2 for photos, 3 for
                // videos, 6 for blogs, 8 for documents, 7 for posts, check-ins and profile
                // sections, 10 for jobs and 11 for polls.
                openReplyCommentPost(activity, selectedItem, 1);
                break;
            case "ReplyCommentPhotosUserOwner":
            case "ReplyCommentPhotosUserOther":
            case "ReplyCommentPhotosUserLike":
            case "ReplyTagCommentUserPhotos":
            case "ReplyTagCommentCompanyPhotos":
            case "ReplyTagCommentProductPhotos":
            case "ReplyCommentPhotosCompanyOwner":
            case "ReplyCommentPhotosCompanyOther":
            case "ReplyCommentPhotosProductOwner":
            case "ReplyCommentPhotosProductOther":
            case "ReplyLikeCommentPhotos":
                openReplyCommentPost(activity, selectedItem, 2);
                break;
            case "ReplyCommentVideosUserOwner":
            case "ReplyCommentVideosUserOther":
            case "ReplyCommentVideosCompanyOwner":
            case "ReplyCommentVideosCompanyOther":
            case "ReplyCommentVideosProductOwner":
            case "ReplyCommentVideosProductOther":
            case "ReplyTagCommentUserVideos":
            case "ReplyTagCommentCompanyVideos":
            case "ReplyTagCommentProductVideos":
            case "ReplyLikeCommentVideo":
                openReplyCommentPost(activity, selectedItem, 3);
                break;
            case "ReplyTagCommentUserBlog":
            case "ReplyTagCommentCompanyBlog":
            case "ReplyTagCommentProductBlog":
            case "ReplyCommentBlogOwner":
            case "ReplyCommentBlogOther":
            case "ReplyLikeCommentBlog":
                openReplyCommentPost(activity, selectedItem, 6);
                break;
            case "ReplyCommentDocumentsUserOwner":
            case "ReplyCommentDocumentsUserOther":
            case "ReplyTagCommentUserDocuments":
            case "ReplyTagCommentCompanyDocuments":
            case "ReplyTagCommentProductDocuments":
            case "ReplyCommentDocumentsCompanyOwner":
            case "ReplyCommentDocumentsCompanyOther":
            case "ReplyCommentDocumentsProductOwner":
            case "ReplyCommentDocumentsProductOther":
            case "ReplyLikeCommentDocuments":
                openReplyCommentPost(activity, selectedItem, 8);
                break;
            case "ReplyCommentPatentUserOther":
            case "ReplyCommentPatentUserOwner":
            case "ReplyCommentApplicationUserOther":
            case "ReplyCommentApplicationUserOwner":
            case "ReplyCommentEducationUserOther":
            case "ReplyCommentEducationUserOwner":
            case "ReplyCommentAchievementUserOther":
            case "ReplyCommentAchievementUserOwner":
            case "ReplyCommentCertificateUserOther":
            case "ReplyCommentCertificateUserOwner":
            case "ReplyCommentProjectUserOther":
            case "ReplyCommentProjectUserOwner":
            case "ReplyCommentWorkExperienceUserOther":
            case "ReplyCommentWorkExperienceUserOwner":
            case "ReplyCommentPublicationUserOther":
            case "ReplyCommentPublicationUserOwner":
            case "ReplyLikeCommentPatent":
            case "ReplyLikeCommentApplication":
            case "ReplyLikeCommentEducation":
            case "ReplyLikeCommentAchievement":
            case "ReplyLikeCommentCertificate":
            case "ReplyLikeCommentWorkExperience":
            case "ReplyLikeCommentPublication":
            case "ReplyLikeCommentProject":
            case "ReplyCommentCheckInUserOwner":
            case "ReplyCommentCheckInUserOther":
            case "ReplyCommentCheckInCompanyOwner":
            case "ReplyCommentCheckInCompanyOther":
            case "ReplyCommentCheckInProductOwner":
            case "ReplyCommentCheckInProductOther":
            case "ReplyCommentPostUserOwner":
            case "ReplyCommentPostUserOther":
            case "ReplyCommentPostCompanyOwner":
            case "ReplyCommentPostCompanyOther":
            case "ReplyCommentPostProductOwner":
            case "ReplyCommentPostProductOther":
            case "ReplyLikeCommentCheckIn":
            case "ReplyLikeCommentPost":
            case "ReplyTagCommentUserPost":
            case "ReplyTagCommentUserCheckIn":
            case "ReplyTagCommentCompanyPost":
            case "ReplyTagCommentProductPost":
            case "ReplyTagCommentCompanyCheckIn":
            case "ReplyTagCommentProductCheckIn":
            case "ReplyTagCommentUserApplication":
            case "ReplyTagCommentUserEducation":
            case "ReplyTagCommentUserAchievement":
            case "ReplyTagCommentUserCertificate":
            case "ReplyTagCommentUserProject":
            case "ReplyTagCommentUserPublication":
            case "ReplyTagCommentUserPatent":
            case "ReplyTagCommentUserWorkExperience":
            case "ReplyTagCommentCompanyApplication":
            case "ReplyTagCommentProductApplication":
            case "ReplyTagCommentCompanyEducation":
            case "ReplyTagCommentProductEducation":
            case "ReplyTagCommentCompanyAchievement":
            case "ReplyTagCommentProductAchievement":
            case "ReplyTagCommentCompanyCertificate":
            case "ReplyTagCommentProductCertificate":
            case "ReplyTagCommentCompanyProject":
            case "ReplyTagCommentProductProject":
            case "ReplyTagCommentCompanyPublication":
            case "ReplyTagCommentProductPublication":
            case "ReplyTagCommentCompanyPatent":
            case "ReplyTagCommentProductPatent":
            case "ReplyTagCommentCompanyWorkExperience":
            case "ReplyTagCommentProductWorkExperience":
                openReplyCommentPost(activity, selectedItem, 7);
                break;
            case "ReplyCommentJobsUserOwner":
            case "ReplyCommentJobsUserOther":
            case "ReplyTagCommentUserJobs":
            case "ReplyTagCommentCompanyJobs":
            case "ReplyTagCommentProductJobs":
            case "ReplyCommentJobsCompanyOwner":
            case "ReplyCommentJobsCompanyOther":
            case "ReplyCommentJobsProductOwner":
            case "ReplyCommentJobsProductOther":
            case "ReplyLikeCommentJobs":
                openReplyCommentPost(activity, selectedItem, 10);
                break;
            case "ReplyCommentQuestionsUserOwner":
            case "ReplyCommentQuestionsUserOther":
            case "ReplyTagCommentUserQuestions":
            case "ReplyTagCommentCompanyQuestions":
            case "ReplyTagCommentProductQuestions":
            case "ReplyCommentQuestionsCompanyOwner":
            case "ReplyCommentQuestionsCompanyOther":
            case "ReplyCommentQuestionsProductOwner":
            case "ReplyCommentQuestionsProductOther":
            case "ReplyLikeCommentQuestions":
                openReplyCommentPost(activity, selectedItem, 11);
                break;
                /***************CASES FOR EVENT NAVIGATION HERE***********/
            case "CommentEventsUserOwner":
            case "CommentEventsUserOther":
            case "CommentEventsUserLike":
            case "CommentEventsProductOwner":
            case "CommentEventsProductOther":
            case "CommentEventsProductLike":
            case "CommentEventsCompanyOwner":
            case "CommentEventsCompanyOther":
            case "CommentEventsCompanyLike":
                // Event comments start CommentsActivity directly, unlike LikeCommentEvent below,
                // which builds the pointed event fragment with its comments flag.
                openEventComments(selectedItem, globApp, activity);
                break;
            case "LikeCommentPost":
                // LikeCommentPost opens the post view, while the photo and video comment likes
                // below open the gallery.
                OpenPreviewPost(selectedItem, activity);
                break;
            case "LikeCommentVideos":
            case "LikeCommentPhotos":
            case "TagCommentCompanyVideos":
            case "TagCommentProductVideos":
            case "TagCommentUserVideos":
                PreviewTaggedPhoto(selectedItem, activity);
                break;
            case "TagCommentUserPhotos":
            case "TagCommentCompanyPhotos":
            case "TagCommentProductPhotos":
                // Mention photos use PreviewMentionPhoto, which passes only the guid and no media
                // path.
                PreviewMentionPhoto(selectedItem, activity);
                break;
            case "LikeCommentAlbums":
                activity.navigateToPreview(PreviewAlbum(selectedItem, activity));
                break;
            case "LikeCommentEvent":
                // Uses NavigateToEventComments, which replaces the container itself instead of
                // calling activity.navigate.
                NavigateToEventComments(selectedItem, globApp, activity);
                break;
            case "LikeCommentDocuments":
                activity.navigateToPreview(previewData(selectedItem, 1));
                break;
            case "LikeCommentJobs":
                activity.navigateToPreview(previewData(selectedItem, 3));
                break;
            case "LikeCommentQuestions":
                activity.navigateToPreview(previewData(selectedItem, 6));
                break;
            case "LikeCommentQAAnswers":
                // previewData uses ObjectId as the preview id, so ObjectId1 is copied into it
                // first; the change stays on the item.
                selectedItem.NotificationInfo.ObjectId = selectedItem.NotificationInfo.ObjectId1;
                activity.navigateToPreview(previewData(selectedItem, 5));
                break;
            case "LikeCommentQAQuestions":
                selectedItem.NotificationInfo.ObjectId1 = selectedItem.NotificationInfo.ObjectId;
                activity.navigateToPreview(previewQA(selectedItem, 7));
                break;
            case "LikeAlbumsUser":
            case "LikeAlbumsProduct":
            case "LikeAlbumsCompany":
            case "TagCommentUserAlbums":
            case "TagCommentCompanyAlbums":
            case "TagCommentProductAlbums":
                activity.navigateToPreview(PreviewAlbum(selectedItem, activity));
                break;
            case "LikePhotosUser":
            case "LikePhotosProduct":
            case "LikePhotosCompany":
            case "LikeVideosUser":
            case "LikeVideosCompany":
            case "LikeVideosProduct":
                // Liked videos also pass false here; PreviewLikedPhoto turns on video mode itself
                // for the three video subtypes.
                PreviewLikedPhoto(selectedItem, activity, false);
                break;
            case "LikeDocumentsUser":
            case "LikeDocumentsProduct":
            case "LikeDocumentsCompany":
                activity.navigateToPreview(previewData(selectedItem, 1));
                break;
            case "LikeBlog":
            case "LikeCompanyBlog":
            case "LikeProductBlog":
                activity.navigateToPreview(previewData(selectedItem, 2));
                break;
            case "LikeJobUser":
            case "LikeJobProduct":
            case "LikeJobCompany":
            case "TagCommentUserJobs":
                activity.navigateToPreview(previewData(selectedItem, 3));
                break;
            case "LikeQuestionsUser":
            case "LikeQuestionsProduct":
            case "LikeQuestionsCompany":
                activity.navigateToPreview(previewData(selectedItem, 6));
                break;
            case "LikeCompany":
            case "LikeEventsUser":
            case "LikeEventsProduct":
            case "LikeEventsCompany":
                // These likes point the application at the action user (ActionUserGuid) with
                // pointed type 1.
                NavigateToProfile(selectedItem, globApp, 1, activity);
                break;
                /*******CASES FOR POLL NAVIGATION HERE*********/
            case "LikePoll":
            case "TagCommentUserQuestions":
                activity.navigateToPreview(previewData(selectedItem, 6));
                break;
            case "adminRequestCompany":
                NavigateToCompany(selectedItem, globApp, activity);
                break;
            case "adminRequestProduct":
                NavigateToProduct(selectedItem, globApp, activity);
                break;
            case "adminRequestUserGroup":
                NavigateToUsergroup(selectedItem, globApp, activity);
                break;
            case "HostForEvent":
                NavigateToEvent(selectedItem, globApp, activity);
                break;
            case "ApplyForJobUser":
            case "ApplyForJobProduct":
            case "ApplyForJobCompany":
            case "JobChange":
            case "JobClose":
                activity.navigateToPreview(previewData(selectedItem, 3));
                break;
            case "CommunityChange":
            case "CommunityAddMember":
                NavigateToUsergroup(selectedItem, globApp, activity);
                break;
            case "EventChangeCompanyGuest":
            case "EventChangeCompanyHost":
            case "EventChangeProductGuest":
            case "EventChangeProductHost":
            case "EventChangeUserGuest":
            case "EventChangeUserHost":
            case "InvitedCompanyToEvent":
            case "InvitationForEvent":
            case "EventHostRequest":
                NavigateToEvent(selectedItem, globApp, activity);
                break;
            /* CASES FOR PROFILE NAVIGATION */
            case "UseProduct":
            case "FollowUser":
            case "FollowCompany":
            case "FollowProduct":
            case "FollowBlog":
            case "FollowCaseStudies":
            case "ConnectionAccepted":
            case "EmployeeRequest":
            case "FollowCommunities":
            case "FollowEvents":
                // Follow, connection and employee subtypes all point at the action user with type
                // 1.
                NavigateToProfile(selectedItem, globApp, 1, activity);
                break;
            case "EventCancelCompanyGuest":
            case "EventCancelCompanyHost":
            case "EventCancelProductGuest":
            case "EventCancelProductHost":
            case "EventCancelUserGuest":
            case "EventCancelUserHost":
            case "CommunityDelete":
            case "JobCancel":
                // Cancellations and deletions take the same route to the action user's page with
                // type 1.
                NavigateToProfile(selectedItem, globApp, 1, activity);
                break;
            case "VoteQuestion":
                activity.navigateToPreview(previewData(selectedItem, 6));
                break;
            case "CommentPostUserOwner":
            case "CommentPostUserOther":
            case "CommentPostUserLike":
            case "CommentPostProductOwner":
            case "CommentPostProductOther":
            case "CommentPostProductLike":
            case "CommentPostCompanyOwner":
            case "CommentPostCompanyOther":
            case "CommentPostCompanyLike":
            case "LikePostUser":
            case "PostPostCommunity":
            case "PostPostEvent":
            case "PostPostProduct":
            case "PostPostCompany":
            case "PostPostUser":
            case "LikePost":
            case "LikePostProduct":
            case "LikePostCompany":
            case "LikePostSharedUser":
            case "LikePostSharedProduct":
            case "LikePostSharedCompany":
            case "SharePost":
            case "TagPostUserUser":
            case "TagPostUserProduct":
            case "TagPostUserCompany":
            case "TagPostCompanyUser":
            case "TagPostCompanyProduct":
            case "TagPostCompanyCompany":
            case "TagPostProductUser":
            case "TagCommentUserPost":
            case "TagPostProductProduct":
            case "TagPostProductCompany":
            case "TagCommentCompanyPost":
            case "TagCommentProductPost":
            case "TagCommentProductJobs":
            case "CommentCheckInUserOwner":
            case "CommentCheckInUserOther":
            case "LikeCommentCheckIn":
            case "TagCommentProductCheckIn":
            case "TagCheckInProduct":
            case "TagCommentUserCheckIn":
            case "TagCheckInUser":
            case "LikeCheckInUser":
            case "LikeCheckInCompany":
            case "TagCommentCompanyCheckIn":
            case "TagCheckInCompany":
            case "CommentCheckInCompanyOwner":
            case "CommentCheckInCompanyOther":
                // OpenPreviewPost shows the post named by ObjectId in a WallFragment, flagged as a
                // comment when the subtype contains "comment".
                OpenPreviewPost(selectedItem, activity);
                break;
            case "LikeCommentApplication":
            case "LikeCommentEducation":
            case "LikeCommentAchievement":
            case "LikeCommentCertificate":
            case "LikeCommentProject":
            case "LikeCommentPublication":
            case "LikeCommentPatent":
            case "LikeCommentWorkExperience":
            case "LikeApplicationUser":
            case "LikeEducationUser":
            case "LikeAchievementUser":
            case "LikePublicationUser":
            case "LikeCertificateUser":
            case "LikeProjectUser":
            case "LikePatentUser":
            case "LikeWorkExperienceUser":
            case "LikeApplicationCompany":
            case "LikeApplicationProduct":
            case "LikeEducationCompany":
            case "LikeEducationProduct":
            case "LikeAchievementCompany":
            case "LikeAchievementProduct":
            case "LikePublicationCompany":
            case "LikePublicationProduct":
            case "LikeCertificateCompany":
            case "LikeCertificateProduct":
            case "LikeProjectCompany":
            case "LikeProjectProduct":
            case "LikePatentCompany":
            case "LikePatentProduct":
            case "LikeWorkExperienceCompany":
            case "LikeWorkExperienceProduct":
            case "CommentApplicationUserOwner":
            case "CommentEducationUserOwner":
            case "CommentAchievementUserOwner":
            case "CommentCertificateUserOwner":
            case "CommentProjectUserOwner":
            case "CommentPatentUserOwner":
            case "CommentWorkExperienceUserOwner":
            case "CommentPublicationUserOwner":
            case "CommentApplicationUserOther":
            case "CommentEducationUserOther":
            case "CommentPublicationUserOther":
            case "CommentAchievementUserOther":
            case "CommentCertificateUserOther":
            case "CommentProjectUserOther":
            case "CommentPatentUserOther":
            case "CommentWorkExperienceUserOther":
            case "TagCommentUserApplication":
            case "TagCommentUserEducation":
            case "TagCommentUserAchievement":
            case "TagCommentUserCertificate":
            case "TagCommentUserProject":
            case "TagCommentUserPublication":
            case "TagCommentUserPatent":
            case "TagCommentUserWorkExperience":
            case "TagCommentCompanyApplication":
            case "TagCommentProductApplication":
            case "TagCommentCompanyEducation":
            case "TagCommentProductEducation":
            case "TagCommentCompanyAchievement":
            case "TagCommentProductAchievement":
            case "TagCommentCompanyCertificate":
            case "TagCommentProductCertificate":
            case "TagCommentCompanyProject":
            case "TagCommentProductProject":
            case "TagCommentCompanyPublication":
            case "TagCommentProductPublication":
            case "TagCommentCompanyPatent":
            case "TagCommentProductPatent":
            case "TagCommentCompanyWorkExperience":
            case "TagCommentProductWorkExperience":
                // Profile-section likes, comments and mentions all open the post view.
                OpenPreviewPost(selectedItem, activity);
                break;
            case "TagCommentCompanyBlog":
            case "TagCommentProductBlog":
            case "TagCommentUserBlog":
                activity.navigateToPreview(previewData(selectedItem, 2));
                break;
            case "VideoUploaded":
                OpenPreviewPost(selectedItem, activity);
                break;
            case "ShareDocumentsUser":
            case "ShareDocumentsCompany":
            case "ShareDocumentsProduct":
            case "ShareEvent":
            case "ShareQuestions":
            case "ShareBlog":
            case "ShareJobs":
            case "ShareCommunity":
            case "ShareCompany":
            case "ShareProduct":
            case "ShareAlbums":
            case "ShareQAQuestions":
            case "ShareUserProfile":
            case "ShareVideo":
            case "SharePhoto":
            case "SharePostEducation":
            case "SharePostPublication":
            case "SharePostAchievements":
            case "SharePostCertifications":
            case "SharePostProjectExperience":
            case "SharePostApplications":
            case "SharePostPatents":
            case "ShareWorkExperience":
                // Most shares open the post view; only the score share below goes elsewhere.
                OpenPreviewPost(selectedItem, activity);
                break;
            case "ShareUserScore":
                // The score share opens the profile screen and reads no item data.
                activity.navigate(MainActivityNavigation.profile_fragment);
                break;
            case "PostPhotosCommunity":
            case "PostPhotosEvent":
            case "PostPhotosProduct":
            case "PostPhotosCompany":
            case "PostPhotosUser":
            case "PostDocumentsCommunity":
            case "PostDocumentsEvent":
            case "PostDocumentsProduct":
            case "PostDocumentsCompany":
            case "PostDocumentsUser":
            case "PostEventCommunity":
            case "PostEventEvent":
            case "PostEventProduct":
            case "PostEventCompany":
            case "PostEventUser":
            case "PostQuestionsCommunity":
            case "PostQuestionsEvent":
            case "PostQuestionsProduct":
            case "PostQuestionsCompany":
            case "PostQuestionsUser":
            case "PostBlogCommunity":
            case "PostBlogEvent":
            case "PostBlogProduct":
            case "PostBlogCompany":
            case "PostBlogUser":
            case "PostCaseStudiesCommunity":
            case "PostCaseStudiesEvent":
            case "PostCaseStudiesProduct":
            case "PostCaseStudiesCompany":
            case "PostCaseStudiesUser":
            case "PostJobsCommunity":
            case "PostJobsEvent":
            case "PostJobsProduct":
            case "PostJobsCompany":
            case "PostJobsUser":
            case "PostCommunityCommunity":
            case "PostCommunityEvent":
            case "PostCommunityProduct":
            case "PostCommunityCompany":
            case "PostCommunityUser":
            case "PostCompanyCommunity":
            case "PostCompanyEvent":
            case "PostCompanyCompany":
            case "PostCompanyUser":
            case "PostProductCommunity":
            case "PostProductEvent":
            case "PostProductProduct":
            case "PostProductCompany":
            case "PostProductUser":
            case "PostDemoCommunity":
            case "PostDemoEvent":
            case "PostDemoProduct":
            case "PostDemoCompany":
            case "PostDemoUser":
            case "PostSurveyCommunity":
            case "PostSurveyEvent":
            case "PostSurveyProduct":
            case "PostSurveyCompany":
            case "PostSurveyUser":
            case "PostAlbumsCommunity":
            case "PostAlbumsEvent":
            case "PostAlbumsProduct":
            case "PostAlbumsCompany":
            case "PostAlbumsUser":
            case "PostQAQuestionsCommunity":
            case "PostQAQuestionsEvent":
            case "PostQAQuestionsProduct":
            case "PostQAQuestionsCompany":
            case "PostQAQuestionsUser":
            case "PostRateReviewCommunity":
            case "PostRateReviewEvent":
            case "PostRateReviewProduct":
            case "PostRateReviewCompany":
            case "PostRateReviewUser":
            case "PostOwnWall":
                // Every listed Post subtype, including PostOwnWall, opens the post view for
                // ObjectId.
                OpenPreviewPost(selectedItem, activity);
                break;
            case "StartedLiveBroadcast":
                activity.navigateToPreview(previewData(selectedItem, 9));
                break;
            case "ShareBroadcastUser":
            case "ShareBroadcastCompany":
            case "ShareBroadcastProduct":
                // Broadcast shares open the post view, while broadcast likes and comment mentions
                // open a preview of type 9.
                OpenPreviewPost(selectedItem, activity);
                break;
            case "LikeCommentBroadcast":
                activity.navigateToPreview(previewData(selectedItem, 9));
                break;
            case "LikeBroadcastUser":
            case "LikeBroadcastCompany":
            case "LikeBroadcastProduct":
                activity.navigateToPreview(previewData(selectedItem, 9));
                break;
            case "TagCommentUserBroadcast":
            case "TagCommentCompanyBroadcast":
            case "TagCommentProductBroadcast":
                activity.navigateToPreview(previewData(selectedItem, 9));
                break;
            case "RateReviewCaseStudy":
            // RateReviewCaseStudy is listed alongside default and, like every unlisted subtype,
            // does nothing.
            default:
                break;
        }
    }

	public static PreviewPageData previewData(NotificationListItem notification, int type) {
		// Delegates with no change; the type number becomes PreviewPageData.Type.
		return previewDataOwner(notification, type);
	}

	/**
	 * Builds preview data from the item. IdGuid always comes from ObjectId, and ObjectGuid comes
	 * from ObjectId1 or, failing that, from the profile picture name or ActionUserGuid. ObjectType
	 * comes from ActionUserType or ObjectId1Type, defaulting to 1, and isComment comes from the
	 * subtype name.
	 */
	public static PreviewPageData previewDataOwner(NotificationListItem notification, int type) {
		PreviewPageData dataDoc = new PreviewPageData();
		dataDoc.IdGuid = notification.NotificationInfo.ObjectId;
		dataDoc.Type = type;
		// SetShortInfo is set on every preview built here, as it is in previewQA and PreviewAlbum.
		dataDoc.SetShortInfo = true;

		//If its ObjectId1 has guid value then we will consider that
		//otherwise we will consider the profile guid as ObjectGuid
		if(notification.NotificationInfo.ObjectId1 != null) {
			dataDoc.ObjectGuid = notification.NotificationInfo.ObjectId1;
		} else {
			// Only the part before the first dot is used, so "name.jpg" gives "name". A part of
			// 30 characters or more is parsed as a UUID; anything shorter falls back to ActionUserGuid.
			// UUID.fromString throws if the chosen text is not five hyphen-separated hex groups.
			String id = notification.NotificationInfo.ActionUserProfilePicture.split("\\.")[0];
			if(id.length() >= 30) {
				dataDoc.ObjectGuid = UUID.fromString(id);
			} else {
				dataDoc.ObjectGuid = UUID.fromString(notification.NotificationInfo.ActionUserGuid);
			}
		}

		//For these notification types we will consider the ActionUserType
		//otherwise we will consider the ObjectId1Type
		if(!TextUtils.isEmpty(notification.NotificationInfo.TypeOfNotification)
				&& (notification.NotificationInfo.TypeOfNotification.equalsIgnoreCase("ActionUserType")
				|| notification.NotificationInfo.TypeOfNotification.equalsIgnoreCase("CommentBlogOther"))) {
			// Example: a CommentBlogOther item with ActionUserType 2 gets ObjectType 2; with
			// ActionUserType null it gets 1.
			dataDoc.ObjectType = notification.NotificationInfo.ActionUserType != null ?
					notification.NotificationInfo.ActionUserType.intValue() : 1;
		} else {
			// For all other subtypes, ObjectId1Type 3 gives ObjectType 3 and a null gives 1.
			dataDoc.ObjectType = notification.NotificationInfo.ObjectId1Type != null ?
					notification.NotificationInfo.ObjectId1Type.intValue() : 1;
		}

		// A missing type (a blog opened from a link) counts as not a comment.
		if(!TextUtils.isEmpty(notification.NotificationInfo.TypeOfNotification) && notification.NotificationInfo.TypeOfNotification.toLowerCase().contains("comment")) {
			// The subtype is lowercased before the test, so CommentBlogOwner and LikeCommentBlog
			// both set isComment, while LikeBlog does not.
			dataDoc.isComment = true;
		}

		return dataDoc;
	}

	/**
	 * Builds Q&A preview data keyed entirely on ObjectId1, which is both IdGuid and ObjectGuid.
	 * ObjectType falls back to 1, and isComment is never set.
	 */
	public static PreviewPageData previewQA(NotificationListItem notification, int type) {
		PreviewPageData dataDoc = new PreviewPageData();
		dataDoc.IdGuid = notification.NotificationInfo.ObjectId1;
		dataDoc.Type = type;
		dataDoc.SetShortInfo = true;

		dataDoc.ObjectGuid = notification.NotificationInfo.ObjectId1;
		dataDoc.ObjectType = notification.NotificationInfo.ObjectId1Type != null ?
				notification.NotificationInfo.ObjectId1Type.intValue() : 1;

		return dataDoc;
	}

	/**
	 * Stores the action user's id, a picture name made of the guid plus ".jpg", and the action
	 * user's full name under the given type, then navigates to the pointed wall fragment.
	 * UUID.fromString throws IllegalArgumentException for a malformed ActionUserGuid.
	 */
	public static void NavigateToProfile(NotificationListItem notification, MelrerioApplication globApp, int type, MainActivity activity) {
		globApp.setPointedShortInfo(type, UUID.fromString(notification.NotificationInfo.ActionUserGuid),
				notification.NotificationInfo.ActionUserGuid.toString() + ".jpg", notification.NotificationInfo.ActionUserFullName);
		activity.navigate(MainActivityNavigation.wall_pointed_fragment);
	}

	public static void NavigateToCompany(NotificationListItem notification, MelrerioApplication globApp, MainActivity activity) {
		// adminRequestCompany takes the company name from OwnerShortTypeInfo; any other subtype
		// takes ActionUserFullName. The match is case-sensitive, and pointed type 2 with ObjectId
		// as the id is used either way.
		if(notification.NotificationInfo.TypeOfNotification.equals("adminRequestCompany")) {
			globApp.setPointedShortInfo(2, notification.NotificationInfo.ObjectId,
					notification.NotificationInfo.ObjectId.toString() + ".jpg", notification.NotificationInfo.OwnerShortTypeInfo);
		} else {
			globApp.setPointedShortInfo(2, notification.NotificationInfo.ObjectId,
					notification.NotificationInfo.ObjectId.toString() + ".jpg", notification.NotificationInfo.ActionUserFullName);
		}
		activity.navigate(MainActivityNavigation.wall_pointed_fragment);
	}

	public static void NavigateToProduct(NotificationListItem notification, MelrerioApplication globApp, MainActivity activity) {
		// Same rule for products, with pointed type 3.
		if(notification.NotificationInfo.TypeOfNotification.equals("adminRequestProduct")) {
			globApp.setPointedShortInfo(3, notification.NotificationInfo.ObjectId,
					notification.NotificationInfo.ObjectId.toString() + ".jpg", notification.NotificationInfo.OwnerShortTypeInfo);
		} else {
			globApp.setPointedShortInfo(3, notification.NotificationInfo.ObjectId,
					notification.NotificationInfo.ObjectId.toString() + ".jpg", notification.NotificationInfo.ActionUserFullName);
		}
		activity.navigate(MainActivityNavigation.wall_pointed_fragment);
	}

	/**
	 * Events are pointed with type 4 and an empty name; ObjectId supplies both the id and the
	 * ".jpg" picture name.
	 */
	public static void NavigateToEvent(NotificationListItem notification, MelrerioApplication globApp, MainActivity activity) {
		globApp.setPointedShortInfo(4, notification.NotificationInfo.ObjectId,
				notification.NotificationInfo.ObjectId.toString() + ".jpg", "");
		activity.navigate(MainActivityNavigation.wall_pointed_fragment);
	}

	/**
	 * Points the application at the event as NavigateToEvent does. Instead of a plain navigation,
	 * it builds a WallPointedFragment whose arguments ask it not to open the wall and to open the
	 * event comments.
	 */
	public static void NavigateToEventComments(NotificationListItem notification, MelrerioApplication globApp, MainActivity activity) {
		globApp.setPointedShortInfo(4, notification.NotificationInfo.ObjectId,
				notification.NotificationInfo.ObjectId.toString() + ".jpg", "");

		WallPointedFragment wallPointedFragmentAbout = new WallPointedFragment();
		Bundle argsAbout = new Bundle();
		argsAbout.putBoolean("wallOpened", false);
		argsAbout.putBoolean("wallOpenEventComments", true);
		wallPointedFragmentAbout.setArguments(argsAbout);
		// The fragment instance is retained across configuration changes.
		wallPointedFragmentAbout.setRetainInstance(true);

		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction wallPointedTransactionAbout = fragmentManager.beginTransaction();
		// Replaces whatever is in the container and records the step on the back stack under
		// "wallPointed", so Back returns to the previous screen.
		wallPointedTransactionAbout.replace(R.id.container, wallPointedFragmentAbout, "wallPointed");
		wallPointedTransactionAbout.addToBackStack("wallPointed");
		// commitAllowingStateLoss lets the commit run even after the activity has saved its state,
		// where a plain commit throws IllegalStateException; the change can then be lost if that
		// saved state is restored.
		wallPointedTransactionAbout.commitAllowingStateLoss();
	}

	/**
	 * User groups are pointed with type 5 and an empty name.
	 */
	public static void NavigateToUsergroup(NotificationListItem notification, MelrerioApplication globApp, MainActivity activity) {
		globApp.setPointedShortInfo(5, notification.NotificationInfo.ObjectId,
				notification.NotificationInfo.ObjectId.toString() + ".jpg", "");
		activity.navigate(MainActivityNavigation.wall_pointed_fragment);
	}

	/**
	 * Starts GalleryActivity at position 0 with a single entry. The media path is the ObjectId1
	 * guid followed directly by ObjectId1FriendlyUrl. It goes into the images extra or the videos
	 * extra, and the other extra gets a one-element array holding null.
	 */
	public static void PreviewLikedPhoto(NotificationListItem notification, MainActivity activity, boolean isVideo) {
		PreviewPageData dataDoc = new PreviewPageData();
		dataDoc.IdGuid = notification.NotificationInfo.ObjectId;
		dataDoc.IdGuid = notification.NotificationInfo.ObjectId;

		// These types force video mode; for all other types the caller's flag stands.
		if(notification.NotificationInfo.TypeOfNotification.equalsIgnoreCase("LikeVideosUser")
				|| notification.NotificationInfo.TypeOfNotification.equalsIgnoreCase("LikeVideosCompany")
				|| notification.NotificationInfo.TypeOfNotification.equalsIgnoreCase("LikeVideosProduct"))
			isVideo = true;

		Intent intentPhoto = new Intent(activity, GalleryActivity.class);
		intentPhoto.putExtra("hasData", true);
		intentPhoto.putExtra("position", 0);
		// Round-trips ObjectId1 through its text form, which gives the canonical lowercase UUID
		// text; UUID.fromString throws if that text is not a UUID.
		String imageGuid = UUID.fromString(notification.NotificationInfo.ObjectId1.toString()).toString();
		String extension = notification.NotificationInfo.ObjectId1FriendlyUrl;
		Serializable serializable = new String[] {null};
		// The conditional mixes a String and a Serializable array, so its type is Serializable,
		// and putExtra stores whichever value is chosen through its Serializable overload.
		intentPhoto.putExtra("images", !isVideo ? imageGuid + extension : serializable);
		intentPhoto.putExtra("imageGuids", imageGuid);
		intentPhoto.putExtra("videos", isVideo ? imageGuid + extension : serializable);

		// isComment is put only when the subtype contains "comment"; otherwise the extra is absent
		// rather than false.
		if(notification.NotificationInfo.TypeOfNotification.toLowerCase().contains("comment")) {
			intentPhoto.putExtra("isComment", true);
		}

		activity.startActivity(intentPhoto);
	}

	/**
	 * Works like PreviewLikedPhoto, but the guid comes from ObjectId, and video mode is chosen
	 * here from seven subtypes instead of by the caller.
	 */
	public static void PreviewTaggedPhoto(NotificationListItem notification, MainActivity activity) {
		PreviewPageData dataDoc = new PreviewPageData();
		dataDoc.IdGuid = notification.NotificationInfo.ObjectId;

		boolean isVideo = false;
		if(notification.NotificationInfo.TypeOfNotification.equalsIgnoreCase("TagCommentCompanyVideos")
				|| notification.NotificationInfo.TypeOfNotification.equalsIgnoreCase("TagCommentProductVideos")
				|| notification.NotificationInfo.TypeOfNotification.equalsIgnoreCase("LikeCommentVideos")
				|| notification.NotificationInfo.TypeOfNotification.equalsIgnoreCase("TagVideoUser")
				|| notification.NotificationInfo.TypeOfNotification.equalsIgnoreCase("TagVideoCompany")
				|| notification.NotificationInfo.TypeOfNotification.equalsIgnoreCase("TagVideoProduct")
				|| notification.NotificationInfo.TypeOfNotification.equalsIgnoreCase("TagCommentUserVideos"))
			isVideo = true;

		Intent intentPhoto = new Intent(activity, GalleryActivity.class);
		intentPhoto.putExtra("hasData", true);
		intentPhoto.putExtra("position", 0);
		String imageGuid = UUID.fromString(notification.NotificationInfo.ObjectId.toString()).toString();
		Serializable serializable = new String[] {null};
		String extension;
		// LikeCommentPhotos reads the suffix from ObjectIdFriendlyUrl; every other subtype reads
		// ObjectId1FriendlyUrl.
		if(notification.NotificationInfo.TypeOfNotification.equalsIgnoreCase("LikeCommentPhotos"))
			extension = notification.NotificationInfo.ObjectIdFriendlyUrl;
		else
			extension = notification.NotificationInfo.ObjectId1FriendlyUrl;
		intentPhoto.putExtra("images", !isVideo ? imageGuid + extension : serializable);
		intentPhoto.putExtra("imageGuids", imageGuid);
		intentPhoto.putExtra("videos", isVideo ? imageGuid + extension : serializable);

		if(notification.NotificationInfo.TypeOfNotification.toLowerCase().contains("comment")) {
			intentPhoto.putExtra("isComment", true);
		}

		activity.startActivity(intentPhoto);
	}

	/**
	 * Opens the gallery with only the ObjectId guid in imageGuids. images and videos are both
	 * one-element arrays holding null, so no media path is passed.
	 */
	public static void PreviewMentionPhoto(NotificationListItem notification, MainActivity activity) {
		PreviewPageData dataDoc = new PreviewPageData();
		dataDoc.IdGuid = notification.NotificationInfo.ObjectId;

		Intent intentPhoto = new Intent(activity, GalleryActivity.class);
		intentPhoto.putExtra("hasData", true);
		intentPhoto.putExtra("position", 0);
		String imageGuid = UUID.fromString(notification.NotificationInfo.ObjectId.toString()).toString();
		intentPhoto.putExtra("images", new String[] {null});
		intentPhoto.putExtra("imageGuids", imageGuid);
		intentPhoto.putExtra("videos", new String[] {null});

		if(notification.NotificationInfo.TypeOfNotification.toLowerCase().contains("comment")) {
			intentPhoto.putExtra("isComment", true);
		}

		activity.startActivity(intentPhoto);
	}

	/**
	 * Builds album preview data: Type 4, Extra "Album", and ObjectGuid parsed from ObjectId's
	 * text. ObjectType is copied from ObjectId1Type as it is, without the default of 1 that
	 * previewDataOwner applies.
	 */
	public static PreviewPageData PreviewAlbum(NotificationListItem notification, MainActivity activity) {
		PreviewPageData dataAlbum = new PreviewPageData();
		dataAlbum.IdGuid = notification.NotificationInfo.ObjectId;
		dataAlbum.Type = 4;
		dataAlbum.Extra = "Album";
		dataAlbum.SetShortInfo = true;

		dataAlbum.ObjectGuid = UUID.fromString(notification.NotificationInfo.ObjectId.toString());
		dataAlbum.ObjectType = notification.NotificationInfo.ObjectId1Type;

		// isComment follows the same lowercase "comment" test as previewDataOwner.
		if(notification.NotificationInfo.TypeOfNotification.toLowerCase().contains("comment")) {
			dataAlbum.isComment = true;
		}
		return dataAlbum;
	}

	/**
	 * Shows the post in a WallFragment. The CflDto carries ObjectId and ObjectId1Type, with every
	 * other slot null. The arguments add isComment, the reply comment id (or "" when there is
	 * none), and ObjectId as text.
	 */
	public static void OpenPreviewPost(NotificationListItem notification, MainActivity activity){
		CflDto cflData = new CflDto(notification.NotificationInfo.ObjectId , null,
				notification.NotificationInfo.ObjectId1Type, null,null, null, null, null,
				null, null, null);
		WallFragment wallFragment = new WallFragment();
		Bundle args = new Bundle();
		args.putParcelable("DataForPPCflDto", cflData);
		// Null-safe: a missing subtype gives false.
		args.putBoolean("isComment", notification.NotificationInfo.TypeOfNotification != null ?
				notification.NotificationInfo.TypeOfNotification.toLowerCase().contains("comment") : false);
		args.putString("isReplyNotification", notification.ReplyToIdCmt != null ? notification.ReplyToIdCmt : "");
		args.putString("idObject", notification.NotificationInfo.ObjectId.toString());
		wallFragment.setArguments(args);
		wallFragment.setRetainInstance(true);

		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction wallTransaction = fragmentManager.beginTransaction();
		// Replaces the container's content and pushes an unnamed back stack entry; the commit
		// allows state loss, as in NavigateToEventComments.
		wallTransaction.replace(R.id.container, wallFragment);
		wallTransaction.addToBackStack(null);
		wallTransaction.commitAllowingStateLoss();
	}

	/**
	 * Starts CommentsActivity for the comment ReplyToIdCmt on the object ObjectId, with the
	 * caller's objectType and an item position of -1.
	 */
	public static void openReplyCommentPost(MainActivity activity, NotificationListItem notification, int objectType){
		Intent intent = new Intent(activity, CommentsActivity.class);
		intent.putExtra("IdComment", notification.ReplyToIdCmt);
		intent.putExtra("IdObjectGuid", notification.NotificationInfo.ObjectId.toString());
		intent.putExtra("ObjectType", objectType);
		intent.putExtra("itemPosition", -1);
		// Results come back to MainActivity under REQUEST_CODE_OPEN_WITH_NAVIGATION_RESULT.
		activity.startActivityForResult(intent, MainActivity.REQUEST_CODE_OPEN_WITH_NAVIGATION_RESULT);
	}

	/**
	 * Starts CommentsActivity with a CflDto built from ObjectId and the events object type. The
	 * activity's cfl_events is cleared before the start, and the result comes back under request
	 * code 1001.
	 */
	public static void openEventComments(NotificationListItem notification, MelrerioApplication globApp, MainActivity activity){
		CflDto cfl = new CflDto(notification.NotificationInfo.ObjectId, null, EnumObjectTypes.events.getValue(), null, null, null, null, null, null, null, null);

		Intent intent = new Intent(activity, CommentsActivity.class);
		intent.putExtra("DataForComments", cfl);
		activity.cfl_events = null;
		activity.startActivityForResult(intent, 1001);
	}

	public static String parseShareReferences(String text) {
		// The contains check skips the regex work for text that has no mentions.
		if(text != null && text.contains("@[[")) {
			// StringBuffer is the type the appendReplacement and appendTail calls below write
			// into.
			StringBuffer result = new StringBuffer();

			// Compiled on every call. Uppercase hex in the guid does not match, so such a
			// reference is left as written.
			Pattern pattern = Pattern.compile("@\\[\\[[a-z0-9]{8}(?:-[a-z0-9]{4}){3}-[a-z0-9]{12}\\]\\[[^\\]]*\\]\\]");
			Matcher matcher = pattern.matcher(text);

			while (matcher.find()) {
				String word = matcher.group(0);
				// Strips every square bracket from the match, leaving the guid and the name joined
				// by '@'.
				word = word.replaceAll("[\\]\\[]","");

				// The display part must itself contain an "@". For example,
				// "@[[12345678-aaaa-bbbb-cccc-123456789abc][@Team]]" loses its brackets to become
				// "@12345678-...abc@Team", and index 2 of the split is "Team". Without a second
				// "@" the reference stays in the text as written.
				String[] wordParts = word.split("@");
				String refName = wordParts.length > 2 ? "@" + wordParts[2] : matcher.group(0);

				// refName is quoted, so a "$" or "\" in a name is copied literally.
				matcher.appendReplacement(result, Matcher.quoteReplacement(refName));
			}

			// Copies the text after the last match, or the whole text when nothing matched.
			matcher.appendTail(result);
			// Trimming happens whenever "@[[" was present, matched or not: "  Hi @[[x]]  " comes
			// back as "Hi @[[x]]".
			text = result.toString().trim();
		}

		// Returns the input unchanged when no rewrite took place.
		return text;
	}
}
