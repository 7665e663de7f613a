package com.melrerio.utils;
import android.text.TextUtils;
import com.elrelix.models.NotificationListItem;

/**
 * Stateless helpers; every method is static and keeps no data between calls.
 */
public class Notifications {

    // Builds the display text for tag and mention notifications.
    public static String tagsNotification(NotificationListItem notification) {
        // Each matched case appends exactly once, so the result is either empty or a single
        // fragment. Every fragment begins with a space, and names are wrapped in strong tags.
        String out = "";

        String tagged = " tagged you on ";
        String mentioncomment = " mentioned you in a comment on ";

        // This runs before the type check, so NotificationInfo must be non-null for every
        // notification, even ones that end up returning an empty string. The result is already
        // escaped, and most mention branches below reuse it.
        String mentionpostname = htmlText(parseShareReferences(notification.NotificationInfo.ContentDescription));

        // Only type 21 yields text. Every other type, and any inner type not listed below, returns
        // the empty string.
        if (notification.TypeOfNotification == 21) {
            // Switching on a null String throws NullPointerException, so a missing inner type
            // returns the empty string instead.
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

                    // This check runs before the IsReference checks, and its break leaves the
                    // switch. A community owner therefore always gets this fixed text, with no
                    // trailing period, whatever IsReference holds. OwnerShortTypeInfo must be
                    // non-null here.
                    if (notification.NotificationInfo.OwnerShortTypeInfo.equalsIgnoreCase("community")) {
                        out += tagged + "a user group";
                        break;
                    }
                    // IsReference is a Boolean and may be null here. Null falls through to the
                    // plain "tagged you on the ..." form. Most other cases unbox it directly and
                    // need it non-null.
                    if (notification.NotificationInfo.IsReference != null) {
                        if (notification.NotificationInfo.IsReference) {
                            // The mention form uses ShortComment as the noun before the bold name
                            // and does not pass it through parseShareReferences.
                            out += " mentioned you on the " + htmlText(notification.ShortComment) + " <strong>" + mentionpostname + "</strong>.";
                        } else {
                            // With a description, ShortComment is the noun before the bold content
                            // name. Without one, ShortComment itself is shown in bold.
                            if (!TextUtils.isEmpty(notification.NotificationInfo.ContentDescription)) {
                                if (!TextUtils.isEmpty(notification.ShortComment))
                                    out += tagged + "the " + htmlText(notification.ShortComment) + " <strong>" + htmlText(parseShareReferences(notification.NotificationInfo.ContentDescription)) + "</strong>.";
                                else
                                    out += tagged + "a <strong>" + htmlText(parseShareReferences(notification.ShortComment)) + "</strong>.";
                            } else
                                out += tagged + "the <strong>" + htmlText(parseShareReferences(notification.ShortComment)) + "</strong>.";
                        }
                    } else
                        out += tagged + "the " + htmlText(parseShareReferences(notification.ShortComment)) + ".";

                    break;
                case "TagQAUser":
                    out += tagged + "a Q&A";
                    break;

                case "TagJobUser":
                    // ActionUserType 2 selects the "job" wording. Every other value, including 0,
                    // gives "opportunity".
                    if (notification.NotificationInfo.ActionUserType == 2)
                        out += tagged + "the job <strong>" + htmlText(notification.NotificationInfo.ContentDescription) + "</strong>.";
                    else
                        out += tagged + "the opportunity <strong>" + htmlText(notification.NotificationInfo.ContentDescription) + "</strong>.";
                    break;

                case "TagPhotoUser":
                case "TagVideoUser":

                    // Null is checked before unboxing, so a null IsReference counts as a tag here.
                    if (notification.NotificationInfo.IsReference != null && notification.NotificationInfo.IsReference)
                        out += " mentioned you on a " + htmlText(notification.ShortComment) + ".";
                    else
                        out += tagged + "a " + htmlText(notification.ShortComment) + ".";

                    break;
                case "TagCaseStudyUser":
                    out += tagged + "a product update";
                    break;
                case "TagQuestionUser":

                    // IsReference is unboxed with no null check, so it must be non-null for this
                    // type.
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

                    // Community owners get the "user group" wording for both tags and mentions.
                    // The IsReference check is only reached for other owner types.
                    if (notification.NotificationInfo.OwnerShortTypeInfo.equalsIgnoreCase("community"))
                        out += " tagged your company <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> on a user group";
                    else {
                        // IsReference must be non-null here, because unboxing a null Boolean
                        // throws NullPointerException.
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

                    out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> in a comment on a photo.";
                    break;

                case "TagCommentCompanyVideos":
                case "TagCommentProductVideos":

                    out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> in a comment on a video.";
                    break;

                case "TagCommentCompanyBlog":
                case "TagCommentProductBlog":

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

                    out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> in a comment on the job <strong>"
                            + htmlText(notification.NotificationInfo.ContentDescription.replace("-", " ")) + "</strong>.";
                    break;

                case "TagCommentUserPost":

                    // equals is called on ObjectId1FriendlyUrl, so it must be non-null. A null
                    // OwnerFriendlyUrl just compares unequal. Equal URLs select the "your ..."
                    // wording and anything else selects "the ...". The other TagCommentUser cases
                    // below follow the same rule.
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

                    // Both forms show the parsed description. TagQuestionProduct differs: its tag
                    // form shows ContentDescription without parseShareReferences.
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

                    // Unlike the user and company groups, the reference check comes first here. A
                    // product mention on a community therefore still gets the full "mentioned ...
                    // on the ..." text, and the user group wording is used only for plain tags.
                    if (notification.NotificationInfo.IsReference)
                        out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> on the "
                                + htmlText(notification.NotificationInfo.OwnerShortTypeInfo) + " <strong>" + mentionpostname + "</strong>.";
                    else {

                        // OwnerShortTypeInfo must be non-null once IsReference is false.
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

                    // Only the mention form goes through parseShareReferences. The tag form
                    // escapes ContentDescription as-is.
                    if (notification.NotificationInfo.IsReference)
                        out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> on the poll <strong>" + mentionpostname + "</strong>.";
                    else
                        out += " tagged <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> on the poll <strong>" + htmlText(notification.NotificationInfo.ContentDescription) + "</strong>.";
                    break;

                case "TagCommentUserBroadcast":
                case "TagCommentCompanyBroadcast":
                case "TagCommentProductBroadcast":
                    // The space inside the strong tag separates the bold name from "broadcast" in
                    // the rendered text.
                    out += " mentioned you in a comment on the broadcast <strong> " + htmlText(notification.NotificationInfo.ContentDescription) + "</strong>.";
                    break;

                case "TagCommentUserCheckIn":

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

                    // The mention form shows the parsed description, while the tag form shows
                    // ContentDescription unparsed. The company and product check-in cases below
                    // split the same way.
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

                    // Reply mentions carry no item name. Every listed reply type gives the same
                    // fixed text.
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

                    // For company and product replies, only the owner's name is shown, never the
                    // item.
                    out += " mentioned <strong>" + htmlText(notification.NotificationInfo.OwnerFullName) + "</strong> on a reply.";

                    break;

                case "TagCommentUserApplication":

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

                    // Company and product comment mentions never check ownership. They always name
                    // the owner and use the "the ..." wording.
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

        return out;
    }

    private static String htmlText(String value) {
        // String.valueOf turns a null field into the literal text "null" before escaping, so a
        // missing value shows as the word null instead of throwing. htmlEncode then escapes markup
        // characters, e.g. "R&D <Lab>" becomes "R&amp;D &lt;Lab&gt;", so a value can never open or
        // close a tag in the returned HTML.
        return TextUtils.htmlEncode(String.valueOf(value));
    }
}
