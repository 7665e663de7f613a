package com.melrerio.utils;
import com.elrelix.models.NotificationListItem;

public class Notifications {

    public static String likeNotification(NotificationListItem Model) {
        String Message = "";
        String likecomment = " likes your comment on ";
        if (Model.TypeOfNotification == 15) {
            if (Model.NotificationInfo.TypeOfNotification == null) {
                return "";
            }
            switch (Model.NotificationInfo.TypeOfNotification) {
                case "LikePostUser":
                case "LikePost":
                    Message += " likes your post <strong>" + Model.ShortComment + "</strong>";
                    break;
                case "LikePostProduct":
                case "LikePostCompany":
                    Message += " likes <strong>" + Model.NotificationInfo.OwnerFullName + "</strong>'s post <strong>" + Model.ShortComment + "</strong>";
                    break;
                case "LikePostSharedUser":
                    Message += " likes your post";
                    break;
                case "LikePostSharedProduct":
                case "LikePostSharedCompany":
                    Message += " likes <strong>" + Model.NotificationInfo.OwnerFullName + "</strong>'s shared post";
                    break;
                case "LikeCommentPost":
                    if (Model.NotificationInfo.ObjectIdType.intValue() == 2) {
                        Message += " likes your company's comment on the post <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                    } else if (Model.NotificationInfo.ObjectIdType.intValue() == 3) {
                        Message += " likes your product's comment on the post <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                    } else {
                        if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                            Message += likecomment + "your post <strong>" + Model.NotificationInfo.ContentDescription + "</strong>: \"" + Model.ShortComment + "\"";
                        } else {
                            Message += likecomment + "the post <strong>" + Model.NotificationInfo.ContentDescription + "</strong>: \"" + Model.ShortComment + "\"";
                        }
                    }
                    break;
                case "LikeCommentAlbums":
                    if (Model.NotificationInfo.ObjectIdType.intValue() == 1) {
                        if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                            Message += likecomment + "your album <strong>" + Model.NotificationInfo.ContentDescription + "</strong>: \"" + Model.ShortComment + "\"";
                        } else {
                            Message += likecomment + "the album <strong>" + Model.NotificationInfo.ContentDescription + "</strong>: \"" + Model.ShortComment + "\"";
                        }
                    } else if (Model.NotificationInfo.ObjectIdType.intValue() == 2) {
                        Message += " likes your company's comment on the album <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                    } else {
                        Message += " likes your product's comment on the album <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                    }
                    break;
                case "LikeCommentPhotos":
                    if (Model.NotificationInfo.ObjectIdType.intValue() == 1) {
                        if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                            Message += likecomment + "your photo: \"" + Model.ShortComment + "\"";
                        } else {
                            Message += likecomment + "a photo: \"" + Model.ShortComment + "\"";
                        }
                    } else if (Model.NotificationInfo.ObjectIdType.intValue() == 2) {
                        Message += " likes your company's comment on a photo";
                    } else {
                        Message += " likes your product's comment on a photo";
                    }
                    break;
                case "LikeCommentVideos":
                    if (Model.NotificationInfo.ObjectIdType.intValue() == 1) {
                        if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                            Message += likecomment + "your video: \"" + Model.ShortComment + "\"";
                        } else {
                            Message += likecomment + "a video: \"" + Model.ShortComment + "\"";
                        }
                    } else if (Model.NotificationInfo.ObjectIdType.intValue() == 2) {
                        Message += " likes your company's comment on a video";
                    } else {
                        Message += " likes your product's comment on a video";
                    }
                    break;
                case "LikeCommentBroadcast":
                    if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                        Message += likecomment + "your broadcast: \"" + Model.ShortComment + "\"";
                    } else {
                        Message += likecomment + "the broadcast: \"" + Model.ShortComment + "\"";
                    }
                    break;
                case "LikeCommentCaseStudies":
                    Message += likecomment + "a product update: \"" + Model.ShortComment + "\"";
                    break;
                case "LikeCommentBlog":
                    if (Model.NotificationInfo.ObjectIdType.intValue() == 1) {
                        if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                            Message += likecomment + "your blog <strong>" + Model.NotificationInfo.ContentDescription + "</strong>: \"" + Model.ShortComment + "\"";
                        } else {
                            Message += likecomment + "the blog <strong>" + Model.NotificationInfo.ContentDescription + "</strong>: \"" + Model.ShortComment + "\"";
                        }
                    } else if (Model.NotificationInfo.ObjectIdType.intValue() == 2) {
                        Message += " likes your company's comment on the blog <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                    } else {
                        Message += " likes your product's comment on the blog <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                    }
                    break;
                case "LikeCommentDocuments":
                    if (Model.NotificationInfo.ObjectIdType.intValue() == 1) {
                        if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                            Message += likecomment + "your document <strong>" + Model.NotificationInfo.ContentDescription + "</strong>: \"" + Model.ShortComment + "\"";
                        } else {
                            Message += likecomment + "the document <strong>" + Model.NotificationInfo.ContentDescription + "</strong>: \"" + Model.ShortComment + "\"";
                        }
                    } else if (Model.NotificationInfo.ObjectIdType.intValue() == 2) {
                        Message += " likes your company's comment on the document <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                    } else {
                        Message += " likes your product's comment on the document <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                    }
                    break;
                case "LikeCommentRateReview":
                    Message += likecomment + "a review: \"" + Model.ShortComment + "\"";
                    break;
                case "LikeCommentJobs":
                    if (Model.NotificationInfo.ObjectId1Type.intValue() == 1) {
                        if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                            Message += likecomment + "your opportunity <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                        } else {
                            Message += likecomment + "the opportunity <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                        }
                    } else {
                        Message += " likes <strong>" + Model.NotificationInfo.ObjectId1FriendlyUrl + "</strong>'s comment on the job <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                    }
                    break;
                case "LikeCommentQuestions":
                    if (Model.NotificationInfo.ObjectId1Type.intValue() == 1) {
                        if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                            Message += likecomment + "your poll <strong>" + parseShareReferences(Model.NotificationInfo.ContentDescription) + "</strong>: \"" + Model.ShortComment + "\"";
                        } else {
                            Message += "2".equals(Model.NotificationInfo.ObjectIdType.toString()) ? " like your company's " : " like your product's comment on the poll <strong>" + parseShareReferences(Model.NotificationInfo.ContentDescription) + "</strong>";
                        }
                    } else {
                        String companyname = Model.NotificationInfo.ObjectId1FriendlyUrl.replace("-", " ");
                        Message += " likes <strong>" + companyname + "</strong> comment on the poll <strong>" + parseShareReferences(Model.NotificationInfo.ContentDescription) + "</strong>";
                    }
                    break;
                case "LikeCommentEvent":
                    Message += likecomment + "an event: \"" + Model.ShortComment + "\"";
                    break;
                case "LikeCommentQAQuestions":
                    Message += likecomment + "an question: \"" + Model.ShortComment + "\"";
                    break;
                case "LikeCommentQAAnswers":
                    Message += likecomment + "an question answer: \"" + Model.ShortComment + "\"";
                    break;
                case "LikeAlbumsUser":
                    Message += " likes your album <strong>" + Model.ShortComment + "</strong>";
                    break;
                case "LikeAlbumsProduct":
                case "LikeAlbumsCompany":
                    Message += " likes <strong>" + Model.NotificationInfo.OwnerFullName + "</strong>'s album <strong>" + Model.ShortComment + "</strong>";
                    break;
                case "LikePhotosUser":
                    Message += " likes your photo";
                    break;
                case "LikePhotosProduct":
                case "LikePhotosCompany":
                    Message += " likes <strong>" + Model.NotificationInfo.OwnerFullName + "</strong>'s photo";
                    break;
                case "LikeVideosCompany":
                case "LikeVideosProduct":
                    Message += " likes <strong>" + Model.NotificationInfo.OwnerFullName + "</strong>'s video";
                    break;
                case "LikeVideos":
                case "LikeVideosUser":
                    Message += " likes your video";
                    break;
                case "LikeDemo":
                    Message += " likes your demo";
                    break;
                case "LikeCaseStudies":
                    Message += " likes your product update";
                    break;
                case "LikeBlog":
                    Message += " likes your blog <strong>" + Model.ShortComment + "</strong>";
                    break;
                case "LikeCompanyBlog":
                case "LikeProductBlog":
                    Message += " likes <strong>" + Model.NotificationInfo.OwnerFullName + "</strong>'s blog <strong>" + Model.ShortComment + "</strong>";
                    break;
                case "LikeDocumentsUser":
                    Message += " likes your document <strong>" + Model.ShortComment + "</strong>";
                    break;
                case "LikeDocumentsProduct":
                case "LikeDocumentsCompany":
                    Message += " likes <strong>" + Model.NotificationInfo.OwnerFullName + "</strong>'s document <strong>" + Model.ShortComment + "</strong>";
                    break;
                case "LikeRateReviewProduct":
                case "LikeRateReviewCompany":
                    Message += " likes <strong>" + Model.NotificationInfo.OwnerFullName + "</strong>'s review";
                    break;
                case "LikeJobUser":
                    Message += " likes your opportunity <strong>" + Model.ShortComment + "</strong>";
                    break;
                case "LikeJobProduct":
                case "LikeJobCompany":
                    Message += " likes <strong>" + Model.NotificationInfo.OwnerFullName + "</strong>'s job <strong>" + Model.ShortComment + "</strong>";
                    break;
                case "LikeQuestionsUser":
                    Message += " likes your poll <strong>" + Model.ShortComment + "</strong>";
                    break;
                case "LikeQuestionsProduct":
                case "LikeQuestionsCompany":
                    Message += " likes <strong>" + Model.NotificationInfo.OwnerFullName + "</strong>'s poll <strong>" + Model.ShortComment + "</strong>";
                    break;
                case "LikeCompany":
                    Message += " likes your company";
                    break;
                case "LikeProduct":
                    Message += " likes <strong>" + Model.NotificationInfo.OwnerFullName + "</strong>'s product";
                    break;
                case "LikeEventsUser":
                    Message += " likes your event";
                    break;
                case "LikeEventsProduct":
                case "LikeEventsCompany":
                    Message += " likes <strong>" + Model.NotificationInfo.OwnerFullName + "</strong>'s event";
                    break;
                case "LikePoll":
                    Message += " likes your poll <strong>" + Model.ShortComment + "</strong>";
                    break;
                case "LikeBroadcastUser":
                case "LikeBroadcastCompany":
                case "LikeBroadcastProduct":
                    Message += " likes your broadcast <strong>" + Model.ShortComment + "</strong>";
                    break;
                case "LikeCheckInUser":
                    Message += " likes your check-in at <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                    break;
                case "LikeCheckInCompany":
                case "LikeCheckInProduct":
                    Message += " likes <strong>" + Model.NotificationInfo.OwnerFullName + "</strong>'s check-in at <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                    break;
                case "LikeCommentCheckIn":
                    if (Model.NotificationInfo.ObjectIdType.intValue() == 1) {
                        if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                            Message += likecomment + "your check-in at <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                        } else {
                            Message += likecomment + "the check-in at <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                        }
                    } else {
                        Message += " likes <strong>" + Model.NotificationInfo.ObjectId1FriendlyUrl.replace("-", " ") + "</strong>'s comment on the check-in at <strong>" + parseShareReferences(Model.NotificationInfo.ContentDescription) + "</strong>";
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
                    Message += " likes your reply: \"" + Model.ShortComment + "\"";
                    break;
                case "LikeCommentApplication":
                    if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                        Message += likecomment + "your application <strong>" + Model.NotificationInfo.ContentDescription + "</strong>: \"" + Model.ShortComment + "\"";
                    } else {
                        Message += likecomment + "the application <strong>" + Model.NotificationInfo.ContentDescription + "</strong>: \"" + Model.ShortComment + "\"";
                    }
                    break;
                case "LikeCommentEducation":
                    if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                        Message += likecomment + "your education <strong>" + Model.NotificationInfo.ContentDescription + "</strong>: \"" + Model.ShortComment + "\"";
                    } else {
                        Message += likecomment + "the education <strong>" + Model.NotificationInfo.ContentDescription + "</strong>: \"" + Model.ShortComment + "\"";
                    }
                    break;
                case "LikeCommentAchievement":
                    if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                        Message += likecomment + "your award <strong>" + Model.NotificationInfo.ContentDescription + "</strong>: \"" + Model.ShortComment + "\"";
                    } else {
                        Message += likecomment + "the award <strong>" + Model.NotificationInfo.ContentDescription + "</strong>: \"" + Model.ShortComment + "\"";
                    }
                    break;
                case "LikeCommentCertificate":
                    if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                        Message += likecomment + "your certification <strong>" + Model.NotificationInfo.ContentDescription + "</strong>: \"" + Model.ShortComment + "\"";
                    } else {
                        Message += likecomment + "the certification <strong>" + Model.NotificationInfo.ContentDescription + "</strong>: \"" + Model.ShortComment + "\"";
                    }
                    break;
                case "LikeCommentProject":
                    if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                        Message += likecomment + "your project <strong>" + Model.NotificationInfo.ContentDescription + "</strong>: \"" + Model.ShortComment + "\"";
                    } else {
                        Message += likecomment + "the project <strong>" + Model.NotificationInfo.ContentDescription + "</strong>: \"" + Model.ShortComment + "\"";
                    }
                    break;
                case "LikeCommentPublication":
                    if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                        Message += likecomment + "your publication <strong>" + Model.NotificationInfo.ContentDescription + "</strong>: \"" + Model.ShortComment + "\"";
                    } else {
                        Message += likecomment + "the publication <strong>" + Model.NotificationInfo.ContentDescription + "</strong>: \"" + Model.ShortComment + "\"";
                    }
                    break;
                case "LikeCommentPatent":
                    if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                        Message += likecomment + "your patent <strong>" + Model.NotificationInfo.ContentDescription + "</strong>: \"" + Model.ShortComment + "\"";
                    } else {
                        Message += likecomment + "the patent <strong>" + Model.NotificationInfo.ContentDescription + "</strong>: \"" + Model.ShortComment + "\"";
                    }
                    break;
                case "LikeCommentWorkExperience":
                    if (Model.NotificationInfo.ObjectId1FriendlyUrl.equals(Model.NotificationInfo.OwnerFriendlyUrl)) {
                        Message += likecomment + "your work experience <strong>" + Model.NotificationInfo.ContentDescription + "</strong>: \"" + Model.ShortComment + "\"";
                    } else {
                        Message += likecomment + "the work experience <strong>" + Model.NotificationInfo.ContentDescription + "</strong>: \"" + Model.ShortComment + "\"";
                    }
                    break;
                case "LikeApplicationUser":
                    Message += " likes your application <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                    break;
                case "LikeEducationUser":
                    Message += " likes your education <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                    break;
                case "LikeAchievementUser":
                    Message += " likes your award <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                    break;
                case "LikePublicationUser":
                    Message += " likes your publication <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                    break;
                case "LikeCertificateUser":
                    Message += " likes your certification <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                    break;
                case "LikeProjectUser":
                    Message += " likes your project <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                    break;
                case "LikePatentUser":
                    Message += " likes your patent <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                    break;
                case "LikeWorkExperienceUser":
                    Message += " likes your work experience <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                    break;
                case "LikeApplicationCompany":
                case "LikeApplicationProduct":
                    Message += " likes <strong>" + Model.NotificationInfo.OwnerFullName + "</strong>'s application <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                    break;
                case "LikeEducationCompany":
                case "LikeEducationProduct":
                    Message += " likes <strong>" + Model.NotificationInfo.OwnerFullName + "</strong>'s education <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                    break;
                case "LikeAchievementCompany":
                case "LikeAchievementProduct":
                    Message += " likes <strong>" + Model.NotificationInfo.OwnerFullName + "</strong>'s award <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                    break;
                case "LikePublicationCompany":
                case "LikePublicationProduct":
                    Message += " likes <strong>" + Model.NotificationInfo.OwnerFullName + "</strong>'s publication <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                    break;
                case "LikeCertificateCompany":
                case "LikeCertificateProduct":
                    Message += " likes <strong>" + Model.NotificationInfo.OwnerFullName + "</strong>'s certification <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                    break;
                case "LikeProjectCompany":
                case "LikeProjectProduct":
                    Message += " likes <strong>" + Model.NotificationInfo.OwnerFullName + "</strong>'s project <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                    break;
                case "LikePatentCompany":
                case "LikePatentProduct":
                    Message += " likes <strong>" + Model.NotificationInfo.OwnerFullName + "</strong>'s patent <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                    break;
                case "LikeWorkExperienceCompany":
                case "LikeWorkExperienceProduct":
                    Message += " likes <strong>" + Model.NotificationInfo.OwnerFullName + "</strong>'s work experience <strong>" + Model.NotificationInfo.ContentDescription + "</strong>";
                    break;
            }

            Message += ".";
        } else {
            return "";
        }
        return Message;
    }
}
