/*
 * Declares the HTTP endpoints of one backend for Retrofit 1, which builds an implementation of
 * this interface at runtime and turns each annotated call into a request against the adapter's
 * base URL. Methods that return void and end with a Callback run asynchronously and hand either
 * the converted reply or a RetrofitError to that callback. Methods that return a model type run
 * synchronously, block the calling thread and throw RetrofitError on failure. Methods that return
 * Observable send their request when subscribed and emit one result. Most reads pass a
 * caller-built map as the query string, most writes send a request model as the body through the
 * adapter's converter, and the interface holds no state between calls.
 */
package com.elrelix.rest_api.services;

import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.PostChatPhoto;
import com.elrelix.chat.models.UploadFile;
import com.elrelix.models.AlbumModel;
import com.elrelix.models.AlbumPhotosWrapper;
import com.elrelix.models.AlbumWrapper;
import com.elrelix.models.BlogListItem;
import com.elrelix.models.BlogWrapper;
import com.elrelix.models.BlogsWrapper;
import com.elrelix.models.BroadcastWrapper;
import com.elrelix.models.ChangePassResponse;
import com.elrelix.models.ChangePassValues;
import com.elrelix.models.ChatUserTvDevicesModel;
import com.elrelix.models.CommentPgWraper;
import com.elrelix.models.CommentRemovePostValues;
import com.elrelix.models.CommentsWithLikeStates;
import com.elrelix.models.CommonCommunitiesUserList;
import com.elrelix.models.CompanyWrapper;
import com.elrelix.models.ConnectionWrapper;
import com.elrelix.models.DocumentWrapper;
import com.elrelix.models.DocumentsWrapper;
import com.elrelix.models.DraftMessage;
import com.elrelix.models.ElementMessages;
import com.elrelix.models.ElementTags;
import com.elrelix.models.ElementTagsReference;
import com.elrelix.models.EmployeeWrapper;
import com.elrelix.models.EventHostWrapper;
import com.elrelix.models.EventUserList;
import com.elrelix.models.EventUserListWrapper;
import com.elrelix.models.EventWrapper;
import com.elrelix.models.EventguestWrapper;
import com.elrelix.models.ExpertWrapper;
import com.elrelix.models.FollowerWrapper;
import com.elrelix.models.FollowersForUser;
import com.elrelix.models.GShareWrapper;
import com.elrelix.models.GlobalSearchResultWrapper;
import com.elrelix.models.HelloModel;
import com.elrelix.models.InsertFeedbackReportResponse;
import com.elrelix.models.InsertFeedbackReportValues;
import com.elrelix.models.JobDisDto;
import com.elrelix.models.JobWrapper;
import com.elrelix.models.JobsWrapper;
import com.elrelix.models.LikesPgWrapper;
import com.elrelix.models.Login;
import com.elrelix.models.LoginWrapper;
import com.elrelix.models.ManageUseFollow;
import com.elrelix.models.MediaPhotoTag;
import com.elrelix.models.MediaPhotosTag;
import com.elrelix.models.MessagesWrapperPublic;
import com.elrelix.models.NotificationWrapper;
import com.elrelix.models.NtfCounterWrapper;
import com.elrelix.models.NtfMessagesWrapper;
import com.elrelix.models.NtfRequestsWrapper;
import com.elrelix.models.PhotoPopUp;
import com.elrelix.models.PollWrapper;
import com.elrelix.models.PollsWrapper;
import com.elrelix.models.PostAsWrapper;
import com.elrelix.models.PostRegisterDeviceValues;
import com.elrelix.models.PostRemovePostValues;
import com.elrelix.models.PostShareValues;
import com.elrelix.models.PostUpdateComment;
import com.elrelix.models.PostValues;
import com.elrelix.models.PostValuesComment;
import com.elrelix.models.PostValuesNewMessage;
import com.elrelix.models.PostValuesPhoto;
import com.elrelix.models.PostValuesPhoto1;
import com.elrelix.models.PostValuesReply;
import com.elrelix.models.PostValuesSaveAttachments;
import com.elrelix.models.PostValuesSocialShare;
import com.elrelix.models.ProductWrapper;
import com.elrelix.models.QACommentPgWraper;
import com.elrelix.models.QAVotesWrapper;
import com.elrelix.models.QuestionAnswersWrapper;
import com.elrelix.models.QuestionWrapper;
import com.elrelix.models.QuestionsWrapper;
import com.elrelix.models.SharePostRet;
import com.elrelix.models.ShareWrapper;
import com.elrelix.models.SuggestionToConnectWrapperModel;
import com.elrelix.models.TagsForObject;
import com.elrelix.models.UpdateShareValues;
import com.elrelix.models.UpdateVisibility;
import com.elrelix.models.UsergroupMemberWrapper;
import com.elrelix.models.UsergroupWrapper;
import com.elrelix.models.VotesPerson;
import com.elrelix.models.WallListItem;
import com.elrelix.models.WallNewsList;
import com.elrelix.models.WallWrapper;
import com.elrelix.models.userinfo.UserLPData;
import com.elrelix.rest_api.models.requests.ContactRequestResult;
import com.elrelix.rest_api.models.requests.EmailModel;
import com.elrelix.rest_api.models.requests.PollVoteSend;
import com.elrelix.rest_api.models.requests.PostValuesAcceptQARequest;
import com.elrelix.rest_api.models.requests.PostValuesAttendanceResponse;
import com.elrelix.rest_api.models.requests.PostValuesCountNewPosts;
import com.elrelix.rest_api.models.requests.PostValuesEventAdminRequestResponse;
import com.elrelix.rest_api.models.requests.PostValuesEventRequestInvitation;
import com.elrelix.rest_api.models.requests.PostValuesForRequests;
import com.elrelix.rest_api.models.requests.PostValuesProcessContactRequest;
import com.elrelix.rest_api.models.requests.PostValuesProcessContactRequest_RequestController;
import com.elrelix.rest_api.models.requests.PostValuesProcessDemoRequest;
import com.elrelix.rest_api.models.requests.PostValuesProcessSuggestionRequest;
import com.elrelix.rest_api.models.requests.PostValuesProcessUserGroupRequestToJoin;
import com.elrelix.rest_api.models.requests.ResendActivationEmailRequest;
import com.elrelix.rest_api.models.requests.SendInviteList;
import com.elrelix.rest_api.models.responses.ResultJson;
import com.elrelix.rest_api.models.responses.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import rx.Observable;

/**
 * Retrofit 1 checks each method's shape when that method is first invoked, not at compile time. A
 * void method must take a Callback as its last argument, a method with a return type must not take
 * one, and a form-encoded method needs at least one field. Same-named overloads below, one with a
 * callback and one without, are told apart only by their parameter lists, so each synchronous and
 * asynchronous pair can share a path.
 */
public interface ServiceCalls {
    /**
     * The address travels as the userEmail query value of a GET, so it is part of the request URL;
     * the reply is converted to a Boolean before it reaches the callback.
     */
    @GET("/login/GetForgottenPassword")
    void GetForgottenPassword(@Query("userEmail") String email, Callback<Boolean> callback);

    /**
     * The email argument is sent under the query key username; the key is what the server reads,
     * whatever the Java parameter is called.
     */
    @GET("/login/GetApprovementForUser")
    void checkAccountActivationStatus(@Query("username") String email, Callback<Boolean> callback);

    /**
     * The path already carries a fixed query string, so Retrofit appends currPage, take,
     * filterString, orderType and ticket after it with ampersands, each int rendered by
     * String.valueOf. For example, currPage 2 and take 10 produce
     * ...IdCompany=null&currPage=2&take=10&... with the remaining keys after them. Retrofit 1
     * leaves out a query parameter whose value is null, so a null filterString drops that key
     * instead of sending an empty value.
     */
    @GET("/blogs/GetPublicBlogs/?IdUser=null&IdProduct=null&IdCompany=null")
    void exploreBlogs(@Query("currPage") int currPage, @Query("take") int take, @Query("filterString") String filterString, @Query("orderType") int orderType, @Query("ticket") String ticket, Callback<List<BlogListItem>> callback);

    /**
     * ticket and idBlog go in the URL, while the blog content is the body. Because a String is not
     * a TypedOutput, it passes through the adapter's converter rather than being sent as raw text,
     * so the server receives it in whatever form that converter gives a Java String.
     */
    @POST("/blogs/SaveBlog")
    void saveBlog(@Query("ticket") String ticket, @Query("idBlog") String idBlog, @Body String body, Callback<Boolean> callback);

    /**
     * Each map entry becomes one query parameter; an empty map sends the bare path.
     */
    @GET("/login/GetInitNewUserWall")
    void getInitNewUserWall(@QueryMap Map<String, String> params, Callback<Boolean> callback);

    /**
     * Shares its path with GetDW below. This form delivers the model to the callback, while GetDW
     * returns it directly and must run on a thread that is allowed to wait for the network.
     */
    @GET("/common/GetDW")
    void getSuggestionsToConnect(@QueryMap Map<String, String> params, Callback<SuggestionToConnectWrapperModel> callback);

    /**
     * A failure here is thrown as a RetrofitError to the caller rather than reported to a
     * callback.
     */
    @GET("/common/GetDW")
    SuggestionToConnectWrapperModel GetDW(@QueryMap Map<String, String> params);

    //TV devices

    @GET("/tvdevice/GetTvDevicesForUser")
    Observable<List<ChatUserTvDevicesModel>> getTvDevicesForUser(@Query("userId") String userId);

    /**
     * Reads a device's state into HelloModel, the same type updateDeviceDetails posts back, so a
     * change to HelloModel's fields alters both the parsed reply and the body sent.
     */
    @GET("/tvdevice/GetDeviceState")
    void getAndroidTVDeviceState(@QueryMap Map<String, String> params, Callback<HelloModel> callback);

    @POST("/tvdevice/UpdateDeviceDetails")
    void updateDeviceDetails(@Body HelloModel model, Callback<Boolean> callback);


    /**
     * Paging is only whatever keys the caller puts in the map; this method adds no page or size
     * parameters of its own.
     */
    @GET("/common/GetUseFollowListWithPaging")
    void GetUseFollowList(@QueryMap Map<String, String> params, Callback<List<FollowersForUser>> callback);
    /**
     * The follow-management model is serialized as the body, and the server's reply is converted
     * to an Integer for the callback.
     */
    @POST("/common/PostManageUseFollow")
    void PostManageUseFollow(@Body ManageUseFollow manageUseFollow, Callback<Integer> callback);


    /**
     * deviceUId and userid go in the query, while the ticket string is serialized as the body. A
     * 2xx reply reaches the subscriber as the unconverted Response, so the subscriber reads the
     * body itself; a non-2xx reply arrives as an error. Nothing is sent until the Observable is
     * subscribed.
     */
    @POST("/tvdevice/RemoveDevice")
    Observable<Response> removeDevice(@Query("deviceUId") String deviceUId, @Query("userid") int userId, @Body String ticket);
    /**
     * The whole report is carried as query parameters of a GET, so its size is bound by the URL
     * length limits along the way; the converted body comes back as a String.
     */
    @GET("/InsertReport.aspx/insert_report")
    void insert_report(@QueryMap Map<String, String> params, Callback<String> callback);

    /**
     * Unlike insert_report, this sends a structured model as the body and gets back a typed
     * response model.
     */
    @POST("/common/InsertFeedbackReport")
    void InsertFeedbackReport(@Body InsertFeedbackReportValues values, Callback<InsertFeedbackReportResponse> callback);


    /**
     * FormUrlEncoded requires at least one Field, and password is the only one. The password is
     * therefore the only value in the form body, while names, email and gender are appended to the
     * URL after the fixed win8app flag. Turning password into a Query would make Retrofit reject
     * the method on first use.
     */
    @FormUrlEncoded
    @POST("/login/GetNewUser/?win8app=false")
    void signUpUser(
            @Query("firstname") String firstName,
            @Query("lastname") String lastName,
            @Query("email") String userEmail,
            @Field("password") String password,
            @Query("gender") int Gender,
            Callback<Login> callback);

    /**
     * Both fixed flags stay in the path, and the email and code are appended after them. The reply
     * uses the same LoginWrapper type that the sign-in methods return.
     */
    @GET("/login/ValidateUserAccount/?win8app=false&applicationType=1")
    void validateUserAccount(
            @Query("userEmailQS") String userEmail,
            @Query("code") String code,
            Callback<LoginWrapper> callback);

    /**
     * Takes a request model body and returns the generic ResultJson, unlike the Boolean callbacks
     * of the neighbouring login endpoints.
     */
    @POST("/account/activationemail")
    void resendActivationEmail(@Body ResendActivationEmailRequest requestAccount, Callback<ResultJson> responseCallback);

    /**
     * Each map entry becomes a form field in the POST body, which FieldMap allows only together
     * with FormUrlEncoded. The map's entries therefore never appear in the URL.
     */
    @FormUrlEncoded
    @POST("/login/Signin_1_1")
    void Login(@FieldMap Map<String, String> params, Callback<LoginWrapper> callback);

    /**
     * The Facebook and LinkedIn logins send their map as query parameters of a GET, but
     * LoginWithGP sends the same map type as a converted POST body. The same keys therefore reach
     * the server through different transports.
     */
    @GET("/login/GetLoginWithFacebook_1_1")
    void LoginWithFB(@QueryMap Map<String, String> params, Callback<LoginWrapper> callback);

    /**
     * A Map passed as Body is serialized by the converter as one object, not expanded into fields
     * or query values.
     */
    @POST("/login/PostLoginWithGoogleP_1_1")
    void LoginWithGP(@Body Map<String, String> params, Callback<LoginWrapper> callback);

    @GET("/login/GetLoginWithLinkedIn_1_1")
    void LoginWithLN(@QueryMap Map<String, String> params, Callback<LoginWrapper> callback);

    /**
     * Takes only the ticket and returns the same LoginWrapper shape as the credential-based
     * logins.
     */
    @GET("/login/LoginFromToken")
    void getUserDataFromToken(@Query("ticket") String token, Callback<LoginWrapper> callback);

    /**
     * The email list is the body and the ticket goes in the query. The returned list is whatever
     * the server matches, and nothing here pairs each result with its input.
     */
    @POST("/users/GetUserInfoByEmail")
    void getUserInfoByEmail(@Query("ticket") String token, @Body List<EmailModel> emails, Callback<List<UserInfo>> callback);

    @GET("/wall/GetListPostsForAndroidPreviewPost")
    void GetListPostsForAndroidPreviewPost(@QueryMap Map<String, String> params, Callback<WallWrapper> callback);

    @GET("/blogs/GetBlog_1_1")
    void GetBlog(@QueryMap Map<String, String> params, Callback<BlogWrapper> callback);

    @GET("/users/GetUserLPData")
    void GetUserLPData(@QueryMap Map<String, String> params, Callback<UserLPData> callback);

    @GET("/techNews/GetWallNews")
    void GetWallNews(@QueryMap Map<String, String> params, Callback<WallNewsList> callback);

    @GET("/broadcast/GetBroadcastList")
    void GetBroadcastList(@QueryMap Map<String, String> params, Callback<List<BroadcastWrapper>> callback);

    @GET("/wall/GetSuggestions")
    void GetRandomSuggestions(@QueryMap Map<String, String> params, Callback<SuggestionToConnectWrapperModel> callback);

    @GET("/wall/GetRandomNews")
    void GetRandomNews(@QueryMap Map<String, String> params, Callback<WallNewsList> callback);

    @GET("/users/GetConnectionInfo")
    void GetConnectionInfo(@QueryMap Map<String, String> params, Callback<ChatUserViewModel> callback);

    @GET("/wall/GetRandomJobs")
    void GetRandomJobs(@QueryMap Map<String, String> params, Callback<List<JobDisDto>> callback);

    @GET("/jobs/GetJob_1_1")
    void GetJob(@QueryMap Map<String, String> params, Callback<JobWrapper> callback);

    /**
     * The versioned path returns a WallWrapper, while GetListPosts below uses the unversioned path
     * and parses a bare list. The two reply shapes are independent, so changing one model does not
     * affect the other call.
     */
    @GET("/wall/GetListPosts_1_5")
    void GetWallItems(@QueryMap Map<String, String> params, Callback<WallWrapper> callback);

    /**
     * Synchronous: it blocks until the list is parsed and throws RetrofitError on network or
     * non-2xx failure.
     */
    @GET("/wall/GetListPosts")
    List<WallListItem> GetListPosts(@QueryMap Map<String, String> params);

    @GET("/common/GetNewCommentsJsonByDate")
    void GetNewCommentsLiveStream(@QueryMap Map<String, String> params, Callback<CommentsWithLikeStates> callback);
    /**
     * GetInfoOnReply and GetTagsReference are both synchronous and share the ElementTagsReference
     * reply type.
     */
    @GET("/tags/GetInfoOnReply")
    ElementTagsReference GetInfoOnReply(@QueryMap Map<String, String> params);

    @GET("/tags/GetTagsReference")
    ElementTagsReference GetTagsReference(@QueryMap Map<String, String> params);

    @GET("/media/GetMediaListAlbums")
    void GetMediaAlbums(@QueryMap Map<String, String> params, Callback<AlbumWrapper> callback);

    @GET("/media/GetLoadMediaPhotosList")
    void GetLoadMediaPhotosList(@QueryMap Map<String, String> params, Callback<AlbumPhotosWrapper> callback);

    @GET("/companies/GetUserCompanies")
    void GetCompanies(@QueryMap Map<String, String> params, Callback<CompanyWrapper> callback);

    @GET("/users/GetUserGroupById")
    void GetConnections(@QueryMap Map<String, String> params, Callback<ConnectionWrapper> callback);

    @GET("/common/GetLikesForDialog")
    void GetLikesForDialog(@QueryMap Map<String, String> params, Callback<LikesPgWrapper> callback);

    @GET("/common/GetRepliesForComment")
    void GetRepliesForComment(@QueryMap Map<String, String> params, Callback<CommentPgWraper> callback);

    @GET("/common/GetCommentsJson")
    void GetCommentsJson(@QueryMap Map<String, String> params, Callback<CommentPgWraper> callback);

    @GET("/employees/GetEmployees")
    void GetEmployees(@QueryMap Map<String, String> params, Callback<EmployeeWrapper> callback);

    @GET("/partners/GetPartners")
    void GetListExperts(@QueryMap Map<String, String> params, Callback<ExpertWrapper> callback);

    @GET("/products/GetListProducts")
    void GetListProducts(@QueryMap Map<String, String> params, Callback<ProductWrapper> callback);

    @GET("/products/GetAllProducts")
    void GetAllProducts(@QueryMap Map<String, String> params, Callback<ProductWrapper> callback);

    @GET("/products/GetListProductsFollow")
    void GetListProductsFollow(@QueryMap Map<String, String> params, Callback<ProductWrapper> callback);

    @GET("/companies/GetAllCompanies")
    void GetAllCompanies(@QueryMap Map<String, String> params, Callback<CompanyWrapper> callback);

    /**
     * Although the path reads as both get and set, everything the caller passes goes into the
     * query of a GET, and the reply is a plain String.
     */
    @GET("/event/GetSetAttending")
    void GetSetAttending(@QueryMap Map<String, String> params, Callback<String> callback);

    @GET("/event/GetListEvents")
    void GetListEvents(@QueryMap Map<String, String> params, Callback<EventWrapper> callback);

    @GET("/event/GetEventGuests")
    void GetEventGuests(@QueryMap Map<String, String> params, Callback<EventguestWrapper> callback);

    @GET("/event/GetEventMaybeAttending")
    void GetEventMaybeAttending(@QueryMap Map<String, String> params, Callback<EventguestWrapper> callback);

    @GET("/event/GetEventHosts")
    void GetEventHosts(@QueryMap Map<String, String> params, Callback<EventHostWrapper> callback);

    @GET("/event/GetLiveStreamEvents")
    void GetLiveStreamEvents(@QueryMap Map<String, String> params, Callback<EventWrapper> callback);

    /**
     * Only this attendance call returns a bare list; GetEventAttending on the next endpoint
     * returns a wrapper type for a different path.
     */
    @GET("/event/GetEventAttendingListWithPaging")
    void GetEventAttendingList(@QueryMap Map<String, String> params, Callback<List<EventUserList>> callback);

    @GET("/event/GetEventAttending")
    void GetEventAttending(@QueryMap Map<String, String> params, Callback<EventUserListWrapper> callback);

    @GET("/polls/GetPolls")
    void GetPolls(@QueryMap Map<String, String> params, Callback<PollsWrapper> callback);

    /**
     * Synchronous POST whose converted body comes back as a String. Callers need their own
     * background thread and must catch RetrofitError.
     */
    @POST("/polls/PostVote")
    String PollVote(@Body PollVoteSend pollVoteSend);

    @GET("/polls/GetPoll_1_1")
    void GetPoll(@QueryMap Map<String, String> params, Callback<PollWrapper> callback);

    @GET("/blogs/GetBlogs_1")
    void GetBlogs(@QueryMap Map<String, String> params, Callback<BlogsWrapper> callback);

    @GET("/documents/GetDocuments")
    void GetDocuments(@QueryMap Map<String, String> params, Callback<DocumentsWrapper> callback);

    @GET("/documents/GetDocument_1_1")
    void GetDocument(@QueryMap Map<String, String> params, Callback<DocumentWrapper> callback);

    @GET("/jobs/GetJobs")
    void GetJobs(@QueryMap Map<String, String> params, Callback<JobsWrapper> callback);

    @GET("/followers/GetFollowers")
    void GetFollowers(@QueryMap Map<String, String> params, Callback<FollowerWrapper> callback);

    @GET("/common/GetPostLink")
    void GetPostLink(@QueryMap Map<String, String> params, Callback<String> callback);

    @GET("/communities/GetListCommunities")
    void GetUsergroups(@QueryMap Map<String, String> params, Callback<UsergroupWrapper> callback);

    @GET("/common/GetPostForShare")
    void GetPostForShare(@QueryMap Map<String, String> params, Callback<GShareWrapper> callback);

    @GET("/common/GetTagsForObject")
    void GetTagsForObject(@QueryMap Map<String, String> params, Callback<TagsForObject> callback);

    @GET("/common/GetManageLikes")
    void GetManageLikesB(@QueryMap Map<String, String> params, Callback<String> callback);

    /**
     * Issued as a GET despite its name, so the vote parameters in the map travel in the URL.
     */
    @GET("/questions/PostVoteQa")
    void PostVoteQa(@QueryMap Map<String, String> params, Callback<QAVotesWrapper> callback);

    /**
     * Declares ArrayList instead of List, so the converter must build that concrete type.
     */
    @GET("/polls/GetVoteUsers")
    void GetVoteUsers(@QueryMap Map<String, String> params, Callback<ArrayList<VotesPerson>> callback);

    @GET("/questions/GetQuestions")
    void GetQuestions(@QueryMap Map<String, String> params, Callback<QuestionsWrapper> callback);

    @GET("/questions/GetQaAnswersForQuestion")
    void GetAnswers(@QueryMap Map<String, String> params, Callback<QuestionAnswersWrapper> callback);

    @GET("/questions/GetQAView_1_1")
    void GetQuestionView(@QueryMap Map<String, String> params, Callback<QuestionWrapper> callback);

    /**
     * GetTagsContactList_1, GetTagsContactList and GetTagsList are all synchronous and parse into
     * the same ElementTags type, differing only by path.
     */
    @GET("/tags/GetTagsContactList_1")
    ElementTags GetTagsContactList_1(@QueryMap Map<String, String> params);

    @GET("/tags/GetTagsContactList")
    ElementTags GetTagsContactList(@QueryMap Map<String, String> params);

    @GET("/tags/GetTagsList")
    ElementTags GetTagsList(@QueryMap Map<String, String> params);

    @GET("/common/GetObjectShareListWithPaging")
    void GetObjectShareList(@QueryMap Map<String, String> params, Callback<List<ShareWrapper>> callback);

    @GET("/messages/GetConversation")
    void GetConversation(@QueryMap Map<String, String> params, Callback<ElementMessages> callback);

    @GET("/communities/GetCommunityMembersForPopup")
    void GetCommunityMembersForPopup(@QueryMap Map<String, String> params, Callback<List<CommonCommunitiesUserList>> callback);

    /**
     * Asynchronous twin of the synchronous GetTimeDiff below, on the same path with the same map.
     */
    @GET("/common/GetTimeDiff")
    void GetTimeDiff(@QueryMap Map<String, String> params, Callback<String> callback);

    @GET("/common/GetTimeDiff")
    String GetTimeDiff(@QueryMap Map<String, String> params);

    @POST("/common/PostSSToken")
    void PostSSToken(@Body PostValuesSocialShare params, Callback<Boolean> callback);

    @GET("/common/GetIdByBlogId")
    void GetIdByBlogId(@QueryMap Map<String, String> params, Callback<String> callback);

    @GET("/common/GetPostAsMenuForUser")
    void GetPostAsMenuForUser(@QueryMap Map<String, String> params, Callback<ArrayList<PostAsWrapper>> callback);

    @GET("/media/GetPhotoData")
    void GetPhotoData(@QueryMap Map<String, String> params, Callback<PhotoPopUp> callback);

    @GET("/communities/GetListCommunitiesMembers")
    void GetListCommunitiesMembers(@QueryMap Map<String, String> params, Callback<UsergroupMemberWrapper> callback);

    /**
     * Posting exists in callback and blocking forms on one path, and both parse a SharePostRet.
     */
    @POST("/wall/Posting")
    void Posting(@Body PostValues post, Callback<SharePostRet> callback);

    @POST("/wall/Posting")
    SharePostRet Posting(@Body PostValues post);

    @POST("/wall/PostComment")
    void PostComment(@Body PostValuesComment post, Callback<QACommentPgWraper> callback);


    @POST("/wall/UpdateComment_1")
    void UpdateComment(@Body PostUpdateComment comment, Callback<QACommentPgWraper> callback);

    /**
     * PostForShare follows the same pattern: a callback form here and a blocking form on the next
     * endpoint.
     */
    @POST("/common/PostForShare")
    void PostForShare(@Body PostShareValues post, Callback<SharePostRet> callback);

    @POST("/common/PostForShare")
    SharePostRet PostForShare(@Body PostShareValues post);

    /**
     * The reply is a list because the server may return more than one UploadFile for a single
     * posted photo model.
     */
    @POST("/media/PostUploadPhotoToso")
    void PostUploadPhotoToso(@Body PostChatPhoto photo, Callback<ArrayList<UploadFile>> callback);

    /**
     * Callback<Object> leaves the reply shape to whatever the converter produces for an untyped
     * target. The blocking overload below behaves the same way.
     */
    @POST("/media/PostPhoto_1")
    void PostPhoto(@Body PostValuesPhoto1 photo, Callback<Object> callback);

    @POST("/media/PostPhoto_1")
    Object PostPhoto(@Body PostValuesPhoto1 photo);

    /**
     * Uses the unversioned /media/PostPhoto path with PostValuesPhoto, while PostPhoto uses
     * PostPhoto_1 with PostValuesPhoto1. The two body types are not interchangeable between these
     * paths.
     */
    @POST("/media/PostPhoto")
    void PostVideo(@Body PostValuesPhoto photo, Callback<Object> callback);

    /**
     * IdPhoto and ticket go in the URL, and ss is serialized as the POST body.
     */
    @POST("/media/DeletePhoto")
    void DeletePhoto(@Query("IdPhoto") String id, @Query("ticket") String ticket, @Body String ss, Callback<Boolean> callback);
    /**
     * Synchronous. Retrofit 1 sends a TypedOutput body as-is with its own MIME type and passes any
     * other object through the converter, so the Object parameter leaves that choice to the
     * caller. The reply is converted to a primitive boolean.
     */
    @POST("/media/UploadFileDevice")
    boolean UploadFileDevice(@QueryMap Map<String, String> params, @Body Object TypedData);
    /**
     * Sends the whole list as one body in a single request; an empty list still makes the call.
     */
    @POST("/media/InsertMediaPhotos")
    void InsertMediaPhotos(@Body ArrayList<PostValuesPhoto1> photos, Callback<Object> callback);

    /**
     * With Callback<Void>, success delivers null, so the callback learns only that a 2xx reply
     * arrived.
     */
    @POST("/wall/UpdateVisibilityCustom")
    void UpdateVisibilityCustom(@Body UpdateVisibility visibility, Callback<Void> callback);

    /**
     * The reply body must be convertible to a UUID; a body the converter cannot parse as one is
     * reported as a conversion failure.
     */
    @POST("/messages/PostSendMessage")
    void PostSendMessage(@Body PostValuesNewMessage newMessage, Callback<UUID> callback);

    @POST("/wall/UpdateSharePost")
    void UpdateSharePost(@Body UpdateShareValues post, Callback<SharePostRet> callback);

    @POST("/notifications/PostRegisterDevice")
    void RegisterDevice(@Body PostRegisterDeviceValues device, Callback<String> callback);

    @GET("/messages/GetMessages")
    void GetMessages(@QueryMap Map<String, String> params, Callback<ElementMessages> callback);

    @GET("/messages/GetSent")
    void GetSent(@QueryMap Map<String, String> params, Callback<ElementMessages> callback);

    @GET("/messages/GetDraftMessages")
    void GetDraftMessages(@QueryMap Map<String, String> params, Callback<ElementMessages> callback);

    @GET("/messages/GetDraftConversation")
    void GetDraftConversation(@QueryMap Map<String, String> params, Callback<DraftMessage> callback);

    /**
     * Issued as a GET, so all draft data the caller puts in the map travels in the URL.
     */
    @GET("/messages/SaveDraftMessage")
    void SaveDraftMessage(@QueryMap Map<String, String> params, Callback<Boolean> callback);

    /**
     * A POST that has only query parameters and no Body parameter.
     */
    @POST("/messages/SendDraftMessage")
    void SendDraftMessage(@QueryMap Map<String, String> params, Callback<Boolean> callback);

    /**
     * Takes no parameters, so no ticket or other query value is sent.
     */
    @GET("/messages/GetDateTimeUtc")
    void GetDateTimeUtc(Callback<String> callback);

    @POST("/common/PostDeleteComment")
    void PostDeleteComment(@Body CommentRemovePostValues remove, Callback<Void> callback);

    @POST("/wall/PostRemovePost")
    void PostRemovePost(@Body PostRemovePostValues remove, Callback<Boolean> callback);

    @POST("/media/CreateNewMediaAlbum")
    void CreateNewMediaAlbum(@Body AlbumModel newAlbum, Callback<Object> callback);

    /**
     * The tag list is the body, while ticket and the photo id go in the query, with the UUID
     * rendered through its string form.
     */
    @POST("/media/InsertMediaPhotoTags")
    void InsertMediaPhotoTag(@Body List<MediaPhotosTag> tags, @Query("ticket") String ticket, @Query("IdPhoto") UUID IdPhoto, Callback<List<MediaPhotoTag>> callback);

    @POST("/notifications/CountNewPosts")
    void CountNewPosts(@Body PostValuesCountNewPosts values, Callback<Integer> callback);

    @POST("/messages/PostReplyToAll")
    void PostReplyToAll(@Body PostValuesReply reply, Callback<MessagesWrapperPublic> callback);

    @POST("/messages/PostMessageAttachments")
    void PostMessageAttachments(@Body PostValuesSaveAttachments values, Callback<Boolean> callback);

    @GET("/search/GetMakeSearchT")
    void GetMakeSearchT(@QueryMap Map<String, String> params, Callback<GlobalSearchResultWrapper> callback);

    @GET("/notifications/GetNotifications")
    void GetNotifications(@QueryMap Map<String, String> params, Callback<NotificationWrapper> callback);

    @GET("/notifications/GetUserRequests_1_1")
    void GetUserRequests(@QueryMap Map<String, String> params, Callback<NtfRequestsWrapper> callback);

    @POST("/requests/PostProcessDemoRequest")
    void PostProcessDemoRequest(@Body PostValuesProcessDemoRequest params, Callback<Integer> callback);

    /**
     * This endpoint and the next share a method name, and the body's static type picks the path at
     * compile time. A PostValuesProcessContactRequest reaches /common, while the
     * _RequestController variant reaches /requests; both parse ContactRequestResult.
     */
    @POST("/common/PostProcessContactRequest")
    void PostProcessContactRequest(@Body PostValuesProcessContactRequest params, Callback<ContactRequestResult> callback);

    @POST("/requests/PostProcessContactRequest")
    void PostProcessContactRequest(@Body PostValuesProcessContactRequest_RequestController params, Callback<ContactRequestResult> callback);


    @POST("/requests/PostProcessSuggestionRequest")
    void PostProcessSuggestionRequest(@Body PostValuesProcessSuggestionRequest params, Callback<Integer> callback);

    @POST("/requests/PostProcessUserGroupRequestToJoin")
    void PostProcessUserGroupRequestToJoin(@Body PostValuesProcessUserGroupRequestToJoin params, Callback<Integer> callback);

    /**
     * Issued as a GET despite the Post prefix, as is PostApplyForJob, so joining sends its
     * parameters in the URL.
     */
    @GET("/communities/PostJoinCommunity")
    void PostJoinCommunity(@QueryMap Map<String, String> params, Callback<String> callback);

    /**
     * Both values are form fields in the POST body; neither appears in the query.
     */
    @FormUrlEncoded
    @POST("/communities/PostLeaveGroup")
    void PostLeaveGroup(@Field("idCommunities") String id, @Field("ticket") String ticket, Callback<String> callback);

    @GET("/jobs/PostApplyForJob")
    void PostApplyForJob(@QueryMap Map<String, String> params, Callback<String> callback);

    /**
     * Accept and reject share one body type and differ only by path, so calling the wrong one
     * sends the same data with the opposite effect.
     */
    @POST("/requests/PostAcceptQARequest2")
    void PostAcceptQARequest2(@Body PostValuesAcceptQARequest params, Callback<Boolean> callback);

    @POST("/requests/PostRejectQARequest2")
    void PostRejectQARequest2(@Body PostValuesAcceptQARequest params, Callback<Boolean> callback);


    /**
     * Every accept and reject pair through PostRejectUserGroupMemberRequest takes
     * PostValuesForRequests and returns an Integer. Only the path decides the action and the kind
     * of request it applies to, so the choice of method alone determines what the server does.
     */
    @POST("/requests/PostAcceptCompanyAdminRequest")
    void PostAcceptCompanyAdminRequest(@Body PostValuesForRequests params, Callback<Integer> callback);

    @POST("/requests/PostRejectCompanyAdminRequest")
    void PostRejectCompanyAdminRequest(@Body PostValuesForRequests params, Callback<Integer> callback);

    @POST("/requests/PostAcceptEmployeeRequest")
    void PostAcceptEmployeeRequest(@Body PostValuesForRequests params, Callback<Integer> callback);

    @POST("/requests/PostRejectEmployeeRequest")
    void PostRejectEmployeeRequest(@Body PostValuesForRequests params, Callback<Integer> callback);

    @POST("/requests/PostAcceptProductAdminRequest")
    void PostAcceptProductAdminRequest(@Body PostValuesForRequests params, Callback<Integer> callback);

    @POST("/requests/PostRejectProductAdminRequest")
    void PostRejectProductAdminRequest(@Body PostValuesForRequests params, Callback<Integer> callback);

    @POST("/requests/PostAcceptExpertRequest")
    void PostAcceptExpertRequest(@Body PostValuesForRequests params, Callback<Integer> callback);

    @POST("/requests/PostRejectExpertRequest")
    void PostRejectExpertRequest(@Body PostValuesForRequests params, Callback<Integer> callback);

    @POST("/requests/PostAcceptUserGroupAdminRequest")
    void PostAcceptUserGroupAdminRequest(@Body PostValuesForRequests params, Callback<Integer> callback);

    @POST("/requests/PostRejectUserGroupAdminRequest")
    void PostRejectUserGroupAdminRequest(@Body PostValuesForRequests params, Callback<Integer> callback);

    @POST("/requests/PostAcceptUserGroupMemberRequest")
    void PostAcceptUserGroupMemberRequest(@Body PostValuesForRequests params, Callback<Integer> callback);

    @POST("/requests/PostRejectUserGroupMemberRequest")
    void PostRejectUserGroupMemberRequest(@Body PostValuesForRequests params, Callback<Integer> callback);

    /**
     * These three event responses each have their own body model and return a Boolean, unlike the
     * Integer replies of the request pairs above.
     */
    @POST("/requests/PostEventRequestInvitation2")
    void PostEventRequestInvitation2(@Body PostValuesEventRequestInvitation params, Callback<Boolean> callback);

    @POST("/requests/PostEventAdminRequestResponse2")
    void PostEventAdminRequestResponse2(@Body PostValuesEventAdminRequestResponse params, Callback<Boolean> callback);

    @POST("/requests/PostAttendanceResponse2")
    void PostAttendanceResponse2(@Body PostValuesAttendanceResponse params, Callback<Boolean> callback);

    @GET("/notifications/GetAllUnreadedMessages_1_1")
    void GetNtfMessages(@QueryMap Map<String, String> params, Callback<NtfMessagesWrapper> callback);

    /**
     * The caller's map is the only input; the counts come back parsed into NtfCounterWrapper.
     */
    @GET("/notifications/GetNotificationCounter")
    void GetNotificationCounter(@QueryMap Map<String, String> params, Callback<NtfCounterWrapper> callback);

    /**
     * The method name has a 2 suffix but the path does not. The same SendInviteList body type is
     * used by PostInvitedRequest2, which returns a Boolean instead of a String.
     */
    @POST("/importcontacts/PostGetContacts")
    void PostGetContacts2(@Body SendInviteList params, Callback<String> callback);

    @POST("/importcontacts/PostInvitedRequest2")
    void PostInvitedRequest2(@Body SendInviteList params, Callback<Boolean> callback);

    /**
     * The path ends in 2 and the method name does not; all inputs go as query parameters of a GET.
     */
    @GET("/importcontacts/SendBatchContactRequest2")
    void SendBatchContactRequest(@QueryMap Map<String, String> params, Callback<Boolean> callback);

    /**
     * The fixed initSearch=-1 is always sent, and value, pageNumber, ticket and type are appended
     * after it. A null query string is left out rather than sent empty. GetMakeSearchT covers a
     * different path with a caller-built map and a callback.
     */
    @GET("/search/MakeSearch?initSearch=-1")
    Observable<GlobalSearchResultWrapper> search(@Query("value") String query, @Query("pageNumber") int pageNumber, @Query("ticket") String ticket, @Query("type") int searchType);

    /**
     * The password change values are the request body, and the outcome comes back parsed as
     * ChangePassResponse.
     */
    @POST("/login/PostChangePassword")
    void PostChangePassword(@Body ChangePassValues changePassValues, Callback<ChangePassResponse> callback);

    //OnBoarding
    @POST("/Users/UserGuideMobileSkip")
    void skipOnboardingProcessNextTime(@Query("ticket") String ticket, @Query("skip") boolean skip, @Body String ss, Callback<Boolean> callback);
    //end OnBoarding

}
