package com.melrerio.utils;
import android.util.Log;

import com.google.gson.Gson;
import com.melrerio.activities.MainActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.enums.MainActivityNavigation;
import com.elrelix.models.NotificationListItem;
import java.util.UUID;

/**
 * Static dispatcher holding no state of its own. Each call works only from its arguments and the
 * shared helpers it calls.
 */
public class Notifications {
    /**
     * Routes one tapped notification to a screen chosen only by
     * NotificationInfo.TypeOfNotification. selectedItem, its NotificationInfo and activity must be
     * non-null, because most branches read them without checks. Several branches write ObjectId,
     * ObjectId1 or OwnerShortTypeInfo on the item before navigating, and those writes stay on the
     * caller's object after return. Any type not listed falls through to default and does nothing.
     */
    public static void notificationClick(NotificationListItem selectedItem, MainActivity activity, MelrerioApplication globApp) {
        Gson gson = new Gson();
        // Serializes the whole item with Gson on every click, whatever the device's log level. The
        // message appears under the tag "NotifDebug" at error level.
        Log.e("NotifDebug", gson.toJson(selectedItem).toString());
        // The switch compares strings with equals, so matching is exact and case-sensitive:
        // "addToCompanyUserList" and "adminRequestCompany" must keep their lowercase first letter.
        // A null TypeOfNotification throws NullPointerException here, after the log call above has
        // already run. Java rejects duplicate case labels at compile time, so each type string can
        // live in only one branch. To move a type, delete it from its old group first.
        switch (selectedItem.NotificationInfo.TypeOfNotification) {
            case "AddUserToEventHost":
                NavigateToEvent(selectedItem, globApp, activity);
                break;
            case "ProductPartner":
            case "ProductConsultant":
            case "ProductServiceProvider":
            case "ProductTrainingProvider":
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
                // The second argument to previewData picks the preview kind. Code 5 is shared with
                // the CommentQAAnswers cases, with LikeCommentQAAnswers, and with
                // CommentQAQuestions when ObjectId2 is set.
                activity.navigateToPreview(previewData(selectedItem, 5));
                break;
            case "QAQuestionSolvedFollowers":
                // This QA type uses code 7 with previewData. The other QA follower types above use
                // 5, and the QA question branches pass 7 to previewQA instead.
                activity.navigateToPreview(previewData(selectedItem, 7));
                break;
            case "addToCompanyUserList":
            case "RateReviewCompany":
                // Company list and company review types pass 2 to NavigateToProfile. Product types
                // pass 3, and every other profile branch passes 1.
                NavigateToProfile(selectedItem, globApp, 2, activity);
                break;
            case "addToProductUserList":
            case "RateReviewProduct":
                NavigateToProfile(selectedItem, globApp, 3, activity);
                break;
            case "RateReviewBlog":
                // Blog reviews use code 2, the same code as blog likes, comments and tags.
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
                // UUID.fromString throws IllegalArgumentException when ActionUserGuid is not in
                // UUID form, and NullPointerException when it is null. Either exception escapes
                // notificationClick and nothing is opened. On success, ObjectId and
                // OwnerShortTypeInfo are overwritten on the caller's item, so NavigateToProduct
                // gets the record named by ActionUserGuid instead of the notification's own
                // object. The source fields are not touched, so clicking the same item again gives
                // the same result.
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
                // Tagged videos reuse the tagged-photo preview, the same helper as tagged photos.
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
                // PreviewAlbum builds the value handed to navigateToPreview. The tagged-photo
                // helpers are given only the item and the activity.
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
                // The boolean is false for photo comment types and true for video comment types.
                // This is the only place that passes true.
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
                // Unlike the two other previewQA branches, ObjectId1 is not set from ObjectId
                // here. previewQA reads the item as received.
                activity.navigateToPreview(previewQA(selectedItem, 7));
                break;
            case "CommentQAQuestionsOwner":
            case "CommentQAQuestionsOther":
                // Without a second object id the comment belongs to the question itself
                if (selectedItem.NotificationInfo.ObjectId2 == null) {
                    // previewQA always gets an item whose ObjectId1 equals ObjectId. The same copy
                    // is made for LikeCommentQAQuestions. FollowQAQuestions, by contrast, passes
                    // the item to previewQA without this copy.
                    selectedItem.NotificationInfo.ObjectId1 = selectedItem.NotificationInfo.ObjectId;
                    activity.navigateToPreview(previewQA(selectedItem, 7));
                } else {
                    // When ObjectId2 is present, the item is treated like the answer cases and
                    // uses code 5. ObjectId1 is left exactly as it arrived.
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
                // openReplyCommentPost takes activity first, in a different argument order from
                // the other helpers. Its integer codes are its own: documents use 8 here but 1
                // with previewData, and blog uses 6 here but 2 there. A code should not be copied
                // from one helper to the other.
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
                // Profile-section, check-in and post replies all share code 7. A reply type for
                // any of these content kinds belongs in this group.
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
                // Event comment types use openEventComments. LikeCommentEvent calls a separate
                // helper, NavigateToEventComments.
                openEventComments(selectedItem, globApp, activity);
                break;
            case "LikeCommentPost":
                // Post comment likes go to the post preview rather than previewData.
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
                // Photo comment tags use PreviewMentionPhoto. Video comment tags and comment likes
                // go through PreviewTaggedPhoto instead.
                PreviewMentionPhoto(selectedItem, activity);
                break;
            case "LikeCommentAlbums":
                activity.navigateToPreview(PreviewAlbum(selectedItem, activity));
                break;
            case "LikeCommentEvent":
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
                // Copies in the opposite direction from the QA question branches: ObjectId takes
                // ObjectId1, so previewData works from the answer-side id. If ObjectId1 is null,
                // ObjectId becomes null as well. The original ObjectId is lost on this item.
                selectedItem.NotificationInfo.ObjectId = selectedItem.NotificationInfo.ObjectId1;
                activity.navigateToPreview(previewData(selectedItem, 5));
                break;
            case "LikeCommentQAQuestions":
                // Mirrors the CommentQAQuestions branch with no ObjectId2: ObjectId1 is set to
                // ObjectId before previewQA with code 7.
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
                // Photo and video likes share this call, and both pass false.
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
                // Company likes and event likes open a profile with code 1, not the event screen.
                NavigateToProfile(selectedItem, globApp, 1, activity);
                break;
                /*******CASES FOR POLL NAVIGATION HERE*********/
            case "LikePoll":
            // This sits under the poll heading but uses code 6, the same as every other question
            // preview.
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
                OpenPreviewPost(selectedItem, activity);
                break;
            case "TagCommentCompanyBlog":
            case "TagCommentProductBlog":
            case "TagCommentUserBlog":
                activity.navigateToPreview(previewData(selectedItem, 2));
                break;
            // A finished video upload opens as a post, the same as the Post* and Share* types.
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
                OpenPreviewPost(selectedItem, activity);
                break;
            case "ShareUserScore":
                // Ignores the item entirely and opens the profile fragment.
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
                OpenPreviewPost(selectedItem, activity);
                break;
            case "StartedLiveBroadcast":
                // Code 9 is shared by every broadcast preview branch except shares, which open the
                // post preview.
                activity.navigateToPreview(previewData(selectedItem, 9));
                break;
            case "ShareBroadcastUser":
            case "ShareBroadcastCompany":
            case "ShareBroadcastProduct":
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
            // Listed for visibility only: this type and any unlisted or misspelled type do
            // nothing. The only trace of the click is the log line written before the switch.
            case "RateReviewCaseStudy":
            default:
                break;
        }
    }

}
