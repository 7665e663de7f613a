package com.melrerio.utils;

import android.text.TextUtils;
import android.util.Log;
import com.elrelix.models.NotificationListItem;

/*
 * Builds the HTML text for connectivity, rate/review and share-post notifications.
 */
public class Notifications {

    /**
     * Returns an HTML fragment with no subject that begins with a space, for example " is now
     * following you." Returns "" when the outer code is not 17, when the inner type is null, or
     * when the inner type is unlisted. NotificationInfo must be non-null whenever the code is 17.
     */
    public static String connectivityNotification(NotificationListItem notificationItem) {
        String notificationText = "";

        Log.i("sol-not", "tip: " + notificationItem.TypeOfNotification);

        // Both conditions are needed. The outer code check comes first, so NotificationInfo is
        // only read for code 17. The null check stops the string switch below from throwing
        // NullPointerException.
        if (notificationItem.TypeOfNotification == 17
                && notificationItem.NotificationInfo.TypeOfNotification != null) {
            String firstPartText = " is now following ";

            // There is no default case. An unlisted inner type leaves the result as "".
            switch (notificationItem.NotificationInfo.TypeOfNotification) {
                case "FollowUser":
                    notificationText += firstPartText + "you.";
                    break;
                // Only FollowCompany and FollowProduct end with a period. The other follow cases
                // end at the closing tag.
                case "FollowCompany":
                    notificationText += firstPartText + "<strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong>.";
                    break;
                case "FollowProduct":
                    notificationText += firstPartText + "<strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong>.";
                    break;
                case "FollowBlog":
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
                    Log.i("sol-not", "text na follow na event");

                    notificationText += firstPartText + "your event: <strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
                    break;
                case "UseProduct":
                    // This case does not use the " is now following " prefix.
                    notificationText += " is now using your product: <strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
                    break;
            }

        }

        return notificationText;
    }

    /**
     * Returns a review fragment such as " reviewed your blog : <strong>Title</strong>". Returns ""
     * when the outer code is not 18 or the inner type is null. NotificationInfo must be non-null
     * whenever the code is 18.
     */
    public static String rateReviewNotification(NotificationListItem notificationItem) {
        String notificationText = "";

        if (notificationItem.TypeOfNotification == 18
                && notificationItem.NotificationInfo.TypeOfNotification != null) {
            String firstPartText = " reviewed your";

            // There is no default case. An unlisted inner type adds no wording, but the owner-info
            // suffix below can still be added.
            switch (notificationItem.NotificationInfo.TypeOfNotification) {
                case "RateReviewCompany":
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
                // This is the only review wording that names the owner instead of saying "your".
                case "RateReviewDemo":
                    notificationText += " reviewed <strong>" + htmlText(notificationItem.NotificationInfo.OwnerFullName) + "</strong>'s demo";
                    break;
            }

            // This suffix is added after whichever case ran, and also when no case matched. In
            // that situation the result is only " : <strong>…</strong>".
            if (notificationItem.NotificationInfo.OwnerShortTypeInfo != null) {
                // Only values longer than four characters are appended: "abcd" adds nothing, while
                // "abcde" adds " : <strong>abcde</strong>". Null is also skipped by the check
                // above.
                if (notificationItem.NotificationInfo.OwnerShortTypeInfo.length() > 4) {
                    notificationText += " : <strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
                }
            }

        }

        return notificationText;
    }

    /**
     * Returns a share fragment that always ends with "." when the outer code is 19 and the inner
     * type is non-null. Otherwise it returns "". NotificationInfo must be non-null whenever the
     * code is 19.
     */
    public static String sharePostNotification(NotificationListItem notificationItem) {
        String notificationText = "";

        // The outer code is tested first, so NotificationInfo is not read for other codes. The
        // null check protects the string switch.
        if (notificationItem.TypeOfNotification == 19
                && notificationItem.NotificationInfo.TypeOfNotification != null) {

            switch (notificationItem.NotificationInfo.TypeOfNotification) {
                case "SharePost":
                    // ObjectId1Type == 1 selects the "your …" wording. Any other value selects the
                    // "<owner>'s …" wording, which uses OwnerFullName.
                    if (notificationItem.NotificationInfo.ObjectId1Type == 1) {
                        // An empty or null description drops the <strong> part completely, so no
                        // empty tag pair is written.
                        if (!TextUtils.isEmpty(notificationItem.NotificationInfo.ContentDescription)) {
                            notificationText += " shared your post <strong>" + parseShareReferences(notificationItem.NotificationInfo.ContentDescription) + "</strong>";
                        } else {
                            notificationText += " shared your post";
                        }
                    } else {
                        notificationText += " shared <strong>" + htmlText(notificationItem.NotificationInfo.OwnerFullName) + "</strong>'s post <strong>" + parseShareReferences(notificationItem.NotificationInfo.ContentDescription) + "</strong>";
                    }
                    break;
                case "SharePhoto":
                    if (notificationItem.NotificationInfo.ObjectId1Type == 1) {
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
                // These two types share one text and always use the owner-name form, whatever
                // ObjectId1Type holds.
                case "ShareDocumentsProduct":
                case "ShareDocumentsCompany":
                    notificationText += " shared <strong>" + htmlText(notificationItem.NotificationInfo.OwnerFullName) + "</strong>'s document <strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
                    break;
                case "ShareDocumentsUser":
                    notificationText += " shared your document <strong>" + htmlText(notificationItem.NotificationInfo.OwnerShortTypeInfo) + "</strong>";
                    break;
                case "ShareEvent":
                    if (notificationItem.NotificationInfo.ObjectId1Type == 1) {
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
                        notificationText += " shared your opportunity <strong>" + htmlText(notificationItem.NotificationInfo.ContentDescription) + "</strong>";
                    } else {
                        notificationText += " shared <strong>" + htmlText(notificationItem.NotificationInfo.OwnerFullName) + "</strong>'s job <strong>" + htmlText(notificationItem.NotificationInfo.ContentDescription) + "</strong>";
                    }
                    break;
                case "ShareQuestions":
                    if (notificationItem.NotificationInfo.ObjectId1Type == 1) {
                        if (!TextUtils.isEmpty(notificationItem.NotificationInfo.ContentDescription)) {
                            notificationText += " shared your poll <strong>" + parseShareReferences(notificationItem.NotificationInfo.ContentDescription) + "</strong>";
                        } else {
                            notificationText += " shared your poll";
                        }
                    } else {
                        notificationText += " shared <strong>" + htmlText(notificationItem.NotificationInfo.OwnerFullName) + "</strong>'s poll <strong>" + htmlText(notificationItem.NotificationInfo.ContentDescription) + "</strong>";

                    }
                    break;
                // All three broadcast types use the "your" wording without checking ObjectId1Type.
                case "ShareBroadcastUser":
                case "ShareBroadcastCompany":
                case "ShareBroadcastProduct":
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
                    // The group name shown here comes from OwnerFullName, not from
                    // OwnerShortTypeInfo.
                    notificationText += " shared your user group: <strong>" + htmlText(notificationItem.NotificationInfo.OwnerFullName) + "</strong>";
                    break;
                case "ShareCompany":
                case "ShareProduct":
                    notificationText += " shared <strong>" + htmlText(notificationItem.NotificationInfo.OwnerFullName) + "</strong>'s profile";
                    break;
                case "ShareDemo":
                    if (notificationItem.NotificationInfo.ObjectId1Type == 1) {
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
                // Unknown inner types still produce text here. Unknown types in the other two
                // methods produce nothing.
                default:
                    notificationText += " shared: " + htmlText(notificationItem.NotificationInfo.ContentDescription);
                    break;
            }

            // The period is appended for every inner type, including the default case. Cases whose
            // text ends in a space therefore end in " .".
            notificationText += ".";
        }


        return notificationText;
    }

    /**
     * Null input gives null, and string concatenation then writes the four characters "null" into
     * the HTML. Any other value is converted with toString() and HTML-encoded, so characters such
     * as <, > and & inside it cannot open or close the surrounding <strong> tags.
     */
    private static String htmlText(Object value) {
        return value == null ? null : TextUtils.htmlEncode(value.toString());
    }

}
