package com.melrerio.utils;
import android.text.TextUtils;
import com.elrelix.models.NotificationListItem;

/**
 * Builds display text for notifications from NotificationListItem fields.
 */
public class Notifications {

/**
 * Builds the HTML sentence fragment for a comment notification. The result is empty unless the
 * outer TypeOfNotification is 9 and the inner type string is non-null. Otherwise it begins with a
 * space and always ends with a period. Names, titles and comments are HTML-encoded before being
 * placed inside strong tags.
 */
public static String commentNotification(NotificationListItem item) {
	String nType = "";

	// When set, the short comment is never appended and the sentence just gets a closing period.
	// It takes priority over ShortComment in the tail below.
	boolean addDot = false;

	// The null check is needed because a string switch throws on a null selector. The && also
	// means NotificationInfo is only read once the outer type is 9, and from then on it must be
	// non-null.
	if (item.TypeOfNotification == 9
			&& item.NotificationInfo.TypeOfNotification != null) {

		switch (item.NotificationInfo.TypeOfNotification) {

		case "CommentPostProductOwner":
		case "CommentPostCompanyOwner":
			addDot = true;
			// parseShareReferences runs on text that is already escaped, so any markup it adds is
			// kept as is. Escaping after it would encode that markup as well.
			nType += " commented on <strong>"
					+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s post <strong>"
					+ Notifications.parseShareReferences(escapeHtml(item.NotificationInfo.ContentDescription)) + "</strong>";
			break;

		case "CommentPostProductOther":
		case "CommentPostCompanyOther":
			// ObjectId1FriendlyUrl must be non-null in every branch like this one, because equals
			// is called on it. When it matches OwnerFriendlyUrl, the owner's full name is shown.
			// Otherwise the friendly URL is shown with hyphens turned into spaces, e.g.
			// "some-page" becomes "some page".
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
			// Unlike the other "Other" cases, this one sets addDot, so the short comment is never
			// shown for these two types.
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
			// The trailing space keeps "job" apart from the bold title appended after the switch.
			nType += " commented on <strong>"
					+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s job ";
			break;
		case "CommentBlogLike":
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
			nType += " commented on your document <strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong> ";
			break;
		case "CommentDocumentsProductOwner":
		case "CommentDocumentsCompanyOwner":
			// The trailing space keeps "document" apart from the bold title appended after the
			// switch. This applies to both owner types listed here.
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
			// ContentDescription must be non-null here because trim is called on it before
			// encoding.
			nType += " commented on <strong>"
					+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s poll <strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription.trim()) + "</strong>";
			addDot = true;
			break;
		case "CommentQuestionsProductOther":
		case "CommentQuestionsCompanyOther":
			if (item.NotificationInfo.ObjectId1FriendlyUrl
					.equals(item.NotificationInfo.OwnerFriendlyUrl)) {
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
			// A null ObjectId2 selects the wording for the Q&A itself. Any value selects the
			// answer wording.
			if (item.NotificationInfo.ObjectId2 == null)
				nType += " commented on <strong>"
						+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s Q&A";
			else
				nType += " commented on <strong>"
						+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s Q&A answer";
			break;

		case "CommentEventsProductOwner":
			nType += " commented on <strong>"
					+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s event";

			break;
		case "CommentEventsProductOther":
		case "CommentEventsCompanyOther":
			nType += " also commented on an event";

			break;
		case "CommentEventsCompanyOwner":
			nType += " commented on <strong>"
					+ escapeHtml(item.NotificationInfo.OwnerFullName) + "</strong>'s event";

			break;
		case "CommentCheckInProductOwner":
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

		// All product and company reply types share the body below. The blank line inside the list
		// is only spacing, and the cases still fall through.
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
			nType += " replied on <strong>"
					+ escapeHtml(item.NotificationInfo.OwnerFriendlyUrl) + "</strong>'s comment";

			break;
		// All user-level reply types share one body. The blank line does not end the group.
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
			// OwnerUserId is unboxed here, so it must be non-null. If the comment owner differs
			// from the content owner, item.FullName is named. If they match, the text reads "your
			// comment".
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
			if (item.NotificationInfo.ObjectId2 == null)
				nType += " also commented on a Q&A";
			else
				nType += " also commented on a Q&A answers";
			break;
		case "CommentBlogOwner":
			// An ObjectId1Type of 1 gives the "your blog" wording, and the short comment is
			// appended after the switch. Any other value names the owner from the friendly URL and
			// sets addDot, so the short comment is dropped.
			if (item.NotificationInfo.ObjectId1Type == 1) {
				nType += " commented on your blog <strong>"
						+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			} else {
				nType += " commented on <strong>"
						+ escapeHtml(item.NotificationInfo.ObjectId1FriendlyUrl.replace("-", " "))
						+ "'s</strong> blog <strong>"
						+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
				addDot = true;
			}
			break;
		case "CommentBlogOther":
			if (item.NotificationInfo.ObjectId1Type == 1) {
				// ActionUserFullName must be non-null here, because equals is called on it.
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
			nType += " commented on your event";
			break;

		case "CommentAchievementUserOwner":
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
			// Same split as the poll case: ObjectId1Type 1 compares friendly URLs, and any other
			// value uses "the document" and sets addDot.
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
			nType += " commented on a album you liked";
			break;

		case "CommentAlbumsUserOwner":
			nType += " commented on your album <strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>";
			break;

		case "CommentPostUserOwner":
			// TextUtils.isEmpty treats null and "" alike. An absent post title therefore gives the
			// shorter wording rather than an empty strong tag.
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
			// The empty-title check runs first. The friendly URL comparison then only picks
			// between "the opportunity you posted" and "the opportunity", with or without the bold
			// title.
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
			// Both branches build the same text. An ObjectId1Type of 2 or 3 only decides, through
			// addDot, that the short comment is left off.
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
			nType += " commented on your poll <strong>"
					+ Notifications
							.parseShareReferences(escapeHtml(item.NotificationInfo.ContentDescription))
					+ "</strong>";
			break;
		case "CommentQuestionsUserOther":
			// Only when ObjectId1Type is 1 does the friendly URL comparison choose between "your
			// poll" and "the poll". Any other value always says "the poll" and drops the short
			// comment.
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
				addDot = true;
				nType += " also commented on the poll <strong>"
						+ Notifications
								.parseShareReferences(escapeHtml(item.NotificationInfo.ContentDescription))
						+ "</strong>";
			}
			break;
		// Any type string not listed, including one that differs only in letter case, gets the
		// generic wording. The switch compares case-sensitively.
		default:
			nType += " commented";
		}
		// Company job and document notifications end with the content title instead of the comment
		if (item.NotificationInfo.TypeOfNotification
				.equalsIgnoreCase("CommentJobsCompanyOwner")
				|| item.NotificationInfo.TypeOfNotification
						.equalsIgnoreCase("CommentDocumentsProductOwner")
				|| item.NotificationInfo.TypeOfNotification
						.equalsIgnoreCase("CommentDocumentsCompanyOwner")) {
			// These three types are matched case-insensitively here. Instead of the short comment,
			// they get the content title in bold. Their switch text ends in "job " or "document ",
			// so the title follows after a space, e.g. "'s job <strong>Designer</strong>.".
			nType = nType + "<strong>"
					+ escapeHtml(item.NotificationInfo.ContentDescription) + "</strong>" + ".";
		} else if (addDot) {
			nType += ".";
		} else {

			// With a non-empty short comment, most types end as ": "text".", e.g. " commented on
			// your video: "Nice".". The two poll "Other" types instead put the comment in bold
			// right after "'s poll ", without quotes or a colon.
			if (TextUtils.isEmpty(item.ShortComment) == false) {
				if (item.NotificationInfo.TypeOfNotification
						.equalsIgnoreCase("CommentQuestionsProductOther")
						|| item.NotificationInfo.TypeOfNotification
								.equalsIgnoreCase("CommentQuestionsCompanyOther"))
					nType += "<strong>" + escapeHtml(item.ShortComment) + "</strong>.";
				else {
					nType += ":" + " \"" + escapeHtml(item.ShortComment) + "\".";
				}
			} else
				nType += ".";
		}
	}
	return nType;
}

private static String escapeHtml(String text) {
	// Returns null for null input. Once concatenated into the fragment, that appears as the four
	// characters null. TextUtils.htmlEncode turns characters such as <, >, & and quotes into
	// entities, so the values show as text inside the strong tags.
	return text == null ? null : TextUtils.htmlEncode(text);
}
}
