/*
 * Gson turns one JSON object into a WallListItem, matching each annotated field to the short key
 * in its @SerializedName and, under Gson's default naming, each unannotated field to its own name.
 * The class holds no logic. It is a flat union of fields for many kinds of entry, and Gson fills
 * only the keys that are present in a given object, leaving the rest at their Java defaults.
 * Nested lists, including GroupPostsMobile of this same type, use the same mapping, so one parse
 * call builds the whole tree.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.UUID;

/**
 * Holds only public fields and a no-arg constructor, with no setters, validation, equals or
 * hashCode. Any code can write any field directly, and two items holding the same values are still
 * unequal under equals, which here compares identity.
 */
public class WallListItem
{

	/**
	 * Gson builds instances through this no-arg constructor, so field initializers such as
	 * AlbumScrollPosition = 0 run before any key is read. If only constructors with parameters
	 * were left, Gson would allocate instances without running a constructor, and those
	 * initializers would be skipped.
	 */
	public WallListItem()
	{

	}


	@SerializedName("comn") public String CommunityName;
	@SerializedName("pc") public String PostContents;
	@SerializedName("pd") public String PostDescription;
	@SerializedName("evt") public String EventTitle;
	@SerializedName("evp") public String EventPicture;
	/**
	 * Boxed Integer, Boolean, Long and Double fields stay null when their key is absent, so a
	 * missing value can be told apart from zero or false. Unboxing one without a null check throws
	 * NullPointerException; for example, item.CommunityWall > 0 fails on an item sent without cw.
	 */
	@SerializedName("cw") public Integer CommunityWall;
	@SerializedName("comci") public String CommunityCoverImage;
	@SerializedName("comd") public String CommunityDescription;
	@SerializedName("comhrjoin") public Boolean CommunityHasRequestToJoin;
	@SerializedName("comhinv") public Boolean CommunityHasInvitation;
	@SerializedName("comvis") public Integer CommunityIdTypeOfVisibility;
	@SerializedName("comiid") public Integer CommunityInt;
	/**
	 * Gson's built-in UUID adapter reads the JSON string with UUID.fromString. A string that
	 * UUID.fromString cannot read makes the whole parse fail rather than leaving only this field
	 * null.
	 */
	@SerializedName("comgid") public UUID CommunityGuid;
	@SerializedName("comogid") public UUID CommunityOwnerGuid;
	@SerializedName("comot") public Integer CommunityOwnerType;
	@SerializedName("comism") public Boolean CommunityIsMember;
	@SerializedName("comfs") public Boolean CommunityFollowState;
	@SerializedName("comfc") public Integer CommunityFollowCount;
	@SerializedName("compp") public String CommunityProfilePicture;
	@SerializedName("commc") public Integer CommunitiesMembersCount;
	/**
	 * For a JSON array, Gson builds a list and parses each element as a WallComment. An empty
	 * array gives an empty list, but an absent lco leaves the field null, so loops over Comments
	 * need a null check first.
	 */
	@SerializedName("lco") public List<WallComment> Comments;

	@SerializedName("rwc") public String RateReviewReviewContents;
	@SerializedName("rwg") public Integer RateReviewRatingGrade;
	@SerializedName("rspam") public Boolean ReportSpam;

	@SerializedName("plcn") public String LocationsCityName;
	@SerializedName("plcon") public String LocationsCountryName;
	@SerializedName("evd") public String EventDescription;
	@SerializedName("evtf") public String EventTimeFrom;
	@SerializedName("evtt") public String EventTimeTo;
	@SerializedName("evdfos") public String EventDateFromOrgStr;
	@SerializedName("evdtoozs") public String EventDateToOrgStr;
	@SerializedName("uw") public Integer UserWall;
	@SerializedName("ucompn") public String UserCompaniesCompanyName;
	@SerializedName("ucompjt") public String UserCompaniesJobTitle;
	@SerializedName("sucs") public Integer SharedUserContactStatus;
	@SerializedName("sucn") public String SharedUserCompanyName;
	@SerializedName("sufd") public String SharedUserFromDate;
	@SerializedName("sufp") public String SharedUserPhoto;
	@SerializedName("sufn") public String SharedUserFullName;
	@SerializedName("suid") public Integer SharedUserId;
	/**
	 * SharedCompanyIsUserAdmin is a Boolean, but SharedProductIsUserAdmin below is a primitive
	 * boolean. When neither scisadm nor spisadm is in the JSON, the first reads null and the
	 * second reads false.
	 */
	@SerializedName("scisadm") public Boolean SharedCompanyIsUserAdmin;
	@SerializedName("scp") public String SharedCompanyPhoto;
	@SerializedName("scn") public String SharedCompanyName;
	@SerializedName("scid") public Integer SharedCompanyId;
	@SerializedName("scgid") public UUID SharedCompanyGuid;
	@SerializedName("scfs") public Boolean SharedCompanyFollowState;
	@SerializedName("spisadm") public boolean SharedProductIsUserAdmin;

	@SerializedName("spp") public String SharedProductPhoto;

	@SerializedName("spn") public String SharedProductName;

	@SerializedName("spid") public Integer SharedProductId;

	@SerializedName("spgid")  public UUID SharedProductGuid;

	@SerializedName("spfs") public Boolean SharedProductFollowState;

	@SerializedName("spfur") public String SharedProductFriendlyUrl;

	@SerializedName("pltags") public List<MelrerioTag> ListOfTags;

	@SerializedName("tpost") public String TypeOfPost;

	/**
	 * The broadcast flags and counter here are primitives. An item without bcrec, bcst, bcdel or
	 * bcvis reads false, false, false and 0, exactly like an item that sent those values, and
	 * nothing records whether the keys were present.
	 */
	@SerializedName("bcrec") public boolean LiveBroadcastRecorded;

	@SerializedName("bcst") public boolean LiveBroadcastStart;

	@SerializedName("bcvis") public int LiveBroadcastVisitors;

	@SerializedName("bcdel") public boolean LiveBroadcastDeleted;

	/**
	 * Held as a plain String, so Gson hands back the text as sent and never parses its contents. A
	 * JSON object or array under bcjsn makes the parse fail instead of being stored.
	 */
	@SerializedName("bcjsn") public String LiveBroadcastJson;

	@SerializedName("bcsdt") public String LiveBroadcastTime;

	@SerializedName("bclcx") public String LiveBroadcastLocationX;

	@SerializedName("bclcy") public String LiveBroadcastLocationY;

	/**
	 * Typed as String rather than UUID, so Gson accepts any text here, without the format check
	 * that the UUID fields get.
	 */
	@SerializedName("bcid") public String LiveBroadcastUserGuidId;

	/**
	 * idbc is a primitive int, so a missing key reads 0. A JSON number outside the int range, or
	 * one with a fractional part such as 3.5, makes the parse fail.
	 */
	@SerializedName("idbc") public int LiveBroadcastUserId;
	
	@SerializedName("pnd") public String PostNewsDate;
	
	@SerializedName("psend") public String PostSender;
	
	@SerializedName("pspic") public String PostSenderPicture;
	
	@SerializedName("sgst") public SuggestionToConnectWrapperModel Suggestions;
	
	/**
	 * The value= form names the same single key as the plain string form used elsewhere. With no
	 * alternate names listed, only hassgst fills HasSuggestions.
	 */
	@SerializedName(value="hassgst") public boolean HasSuggestions;
	
	@SerializedName("isow") public Boolean isOrgWall;
	
	@SerializedName("ismw") public Boolean isMyWall;
	
	@SerializedName("pdcd") public String DateCreatedDescription;


	@SerializedName("evdf") public String EventDateFrom;

	@SerializedName("evdt") public String EventDateTo;

	@SerializedName("evpri") public String EventPrice;

	@SerializedName("evlcn") public String EventLocationsCityName;

	@SerializedName("evlcon") public String EventLocationsCountryName;

	@SerializedName("evld") public String EventLocationsDescription;

	@SerializedName("evlx") public String EventLocationsX;
	
	@SerializedName("evly") public String EventLocationsY;
	
	@SerializedName("uped") public String UserProjectExperienceDescription;

	@SerializedName("doctd") public String DocumentsTypeDescription;
	
	@SerializedName("ismp") public Boolean isMyPost;
	
	@SerializedName("phourl") public String PhotoUrl;

	@SerializedName("bct") public String LiveBroadcastDescription;
	
	@SerializedName("bci") public String BlogCoverImage;
	
	@SerializedName("bt") public String BlogTitle;
	
	@SerializedName("bd") public String BlogDescription;
	
	/**
	 * Width and height are Integers, so an absent pvidw or pvidh stays null. An aspect ratio needs
	 * both values and a cast to double first, because integer division truncates: 1920 / 1080
	 * gives 1.
	 */
	@SerializedName("pvidw") public Integer PhotoVideoWidth;
	
	@SerializedName("pvidh") public Integer PhotoVideoHeight;

	@SerializedName("pvidd") public String PhotoVideoDescription;
	
	@SerializedName("psty") public int PostSenderType;
	
	@SerializedName("idw") public UUID IdWall;
	
	@SerializedName("psid") public String PostSenderID;
	
	@SerializedName("evuas") public Integer UserAttendingStatus;
	
	@SerializedName("rid") public UUID IdRateReview;
	
	@SerializedName("rwdc") public Integer RateReviewDemoRatingCount;
	
	@SerializedName("rwbc") public Integer RateReviewBlogRatingCount;
	
	@SerializedName("rwec") public Integer RateReviewEventsRatingCount;
	
	@SerializedName("rwbid") public UUID RateReviewBlogGuid;
	
	@SerializedName("reid") public UUID RateReviewEventsGuid;
	
	@SerializedName("issh") public Boolean IsShare;
	
	@SerializedName("pidev") public Integer PostIdEvents;
	
	@SerializedName("psiid") public int PostSenderIntID;
	
	@SerializedName("psgen") public int PostSenderGender;
	
	@SerializedName("sowgid") public String ShareOwnerId;
	
	@SerializedName("sowiid") public String ShareOwnerIdUser;
	
	@SerializedName("scou") public Integer ShareCount;
	
	/**
	 * CountComments and CountLikes are primitives that read 0 when cc or cl is missing.
	 * CounterPostLikes (pclike) is an Integer that stays null in that case, and the two like
	 * counts come from different keys with nothing here keeping them in step.
	 */
	@SerializedName("cc") public int CountComments;
	
	@SerializedName("cl") public int CountLikes;
	
	@SerializedName("idpro") public Integer IdProduct;
	
	@SerializedName("pudc") public String DateCreatedUTC;
	
	@SerializedName("evuinv") public Boolean UserHasInvitation;
	
	@SerializedName("evure") public Boolean UserHasRequest;
	
	@SerializedName("evgid") public UUID EventIdGuid;
	
	@SerializedName("evvis") public Integer EventIdTypeOfVisibility;
	
	@SerializedName("procd") public String ProductCategoryDescription;
	
	@SerializedName("pw") public Integer ProductWall;
	
	@SerializedName("pwn") public String ProductWallName;
	
	@SerializedName("pwp") public String ProductWallPicture;
	
	@SerializedName("pdc") public String DateCreated;

	@SerializedName("vurl") public String VideoUrl;

	@SerializedName("sobgid") public UUID SharedObjectGuid;
	
	@SerializedName("evtd") public String TypeOfEventDescription;

	@SerializedName("cpr") public Integer PagedRows;
	
	@SerializedName("lqansw") public List<PollAnswers> ListOfQuestionsAnswers;
	
	@SerializedName("lwn") public List<WallNews> WallNewsList;
	
	@SerializedName("caspid") public UUID CaseStudyProductGuid;

	@SerializedName("ewfu") public String EventWallFriendlyUrl;

	@SerializedName("sown") public String ShareOwnerFullName;
	
	@SerializedName("sowpp") public String ShareOwnerProfilePicture;
	
	// Demo Detail
	@SerializedName("dn") public String DemoName;
	@SerializedName("dd") public String DemoDescription;
	@SerializedName("down") public String DemoOwnerName;
	@SerializedName("dowt") public Integer DemoOwnerType;
	@SerializedName("dowgid") public UUID DemoOwnerGuid;

	@SerializedName("bid") public UUID IdBlog;
	
	/**
	 * Double takes both whole and fractional JSON numbers, so 4 arrives as 4.0 and 3.5 as 3.5. A
	 * missing brg stays null.
	 */
	@SerializedName("brg") public Double BlogRatingGrade;
	
	@SerializedName("brc") public Integer BlogRatingCount;
	
	@SerializedName("bfu") public String BlogFriendlyUrl;
	
	@SerializedName("did") public UUID IdDemo;
	
	/**
	 * IdTypeOfPost is a primitive int, so an item without pt reads 0, the same as one that sent 0.
	 * The text field TypeOfPost (tpost) stays null in that case.
	 */
	@SerializedName("pt") public int IdTypeOfPost;

	@SerializedName("scoogid") public UUID CommentOnObjectGuid;

	@SerializedName("casid") public UUID IdCaseStudies;

	@SerializedName("cast") public String CaseStudyTitle;

	@SerializedName("casc") public String CaseStudyContents;

	@SerializedName("casurl") public String CaseStudyUrl;

	@SerializedName("hpost") public Boolean HidePost;

	@SerializedName("psfu") public String PostSenderFriendlyUrl;
	
	@SerializedName("ucedd") public String UserCertificationsDescription;
	
	@SerializedName("ucet") public String UserCertificationsTitle;
	
	@SerializedName("ucede") public Boolean UserCertificationsExpires;
	
	@SerializedName("idsur") public Integer IdSurvey;

	// Communities Wall Data Model

	@SerializedName("cwp") public String CommunityWallPicture;
	
	@SerializedName("cwn") public String CommunityWallName;
	
	@SerializedName("cwfu") public String CommunityWallFriendlyUrl;
	
	@SerializedName("cwot") public int CommunityWallOwnerType;

	@SerializedName("cwwo") public String CommunityWallOwner;

	@SerializedName("cwgid") public UUID CommunityWallGuid;
	
	// Company Wall Data Model
	
	@SerializedName("compwp") public String CompanyWallPicture;
	
	@SerializedName("compwn") public String CompanyWallName;
	
	@SerializedName("compwfu") public String CompanyWallFriendlyUrl;
	
	@SerializedName("compwid") public UUID CompanyWallGuid;

	@SerializedName("compcd") public String CompanyCategoryDescription;
	
	// Product Wall Data Model
	@SerializedName("pwur") public String ProductWallFriendlyUrl;
	
	// Event Wall Data Model
	@SerializedName("evwp") public String EventsWallPicture;
	
	@SerializedName("evwn") public String EventsWallName;
	
	@SerializedName("ewot") public int EventsWallOwnerType;

	@SerializedName("ewofu") public String EventsWallOwnerFriendlyUrl;

	@SerializedName("ewwo") public String EventsWallOwner;
	
	@SerializedName("evwgid") public UUID EventsWallGuid;
	
	// User Wall Data Model
	@SerializedName("uwp") public String UserWallPicture;
	
	@SerializedName("uwn") public String UserWallName;
	
	@SerializedName("uwur") public String UserWallFriendlyUrl;
	
	@SerializedName("uwgid") public UUID UserWallGuid;

	@SerializedName("prm") public String PostRichMedia;

	@SerializedName("pitumb") public String PostImageTumbnail;

	/**
	 * Like PhotoVideoWidth and PhotoVideoHeight, these thumbnail sizes are Integers that stay null
	 * when pitumbw or pitumbh is absent. Check both before doing arithmetic.
	 */
	@SerializedName("pitumbw") public Integer PostImageTumbnailWidth;

	@SerializedName("pitumbh") public Integer PostImageTumbnailHeight;

	@SerializedName("pltit") public String PostLinkTitle;

	@SerializedName("pold") public String PostLinkDescription;

	@SerializedName("plu") public String PostLinkUrl;

	@SerializedName("alpic") public List<WallAlbumPicture> AlbumPictures;


	@SerializedName("ueduid") public Integer IdUserEducation;

	@SerializedName("uedted") public String UserEducationTypeOfEducation;

	@SerializedName("uedfos") public String UserEducationFieldOfStudy;

	@SerializedName("uedsy") public String UserEducationStartYear;

	@SerializedName("uedfy") public String UserEducationFinishYear;

	@SerializedName("uedun") public String UserEducationName;

	@SerializedName("iduser") public int IdUser;

	@SerializedName("jiid") public Integer IdJobs;

	@SerializedName("jidex") public Integer JobIdExperience;

    /**
     * The element type is this same class, so each item in the lgpm array is parsed with this
     * whole mapping, including its own lgpm key. Nesting depth is set only by the JSON, so code
     * that walks GroupPostsMobile must recurse and expect null at any level.
     */
    @SerializedName(value = "lgpm")
    public List<WallListItem> GroupPostsMobile;

	@SerializedName("lagp") public List<WallActivityGroupPostsWrapper> ActivityGroupPosts;
	@SerializedName("jot") public String JobTitle;
	@SerializedName("jcd") public String JobDescription;
	@SerializedName("jcn") public String JobCityName;
	@SerializedName("jcounn") public String JobCountryName;
	@SerializedName("jitj") public Integer JobIdTypeOfJob;
	@SerializedName("jugid") public UUID JobUserGuid;
	@SerializedName("jpgid") public UUID JobProductGuid;
	@SerializedName("jcgid") public UUID JobCompanyGuid;
	@SerializedName("jgid") public UUID JobIdGuid;
	@SerializedName("jufurl") public String JobUserFriendlyUrl;
	@SerializedName("jpfurl") public String JobProductFriendlyUrl;
	@SerializedName("jcfurl") public String JobCompanyFriendlyUrl;
	@SerializedName("jismy") public Boolean IsMyJob;
	@SerializedName("jclo") public Boolean JobClosed;

	@SerializedName("comon") public String CommunityOwnerName;

	@SerializedName("cotyp") public int CommentObjectType;
	@SerializedName("rwdid") public UUID RateReviewDemoGuid;

	public boolean isPostPreview;

	@SerializedName("doctit") public String DocumentsTitle;
	@SerializedName("dociurl") public String DocumentsImageUrl;
	@SerializedName("docurl") public String DocumentsUrl;
	@SerializedName("docd") public String DocumentsDescription;

	@SerializedName("plid") public UUID IdLocations;

	@SerializedName("alt") public String AlbumsTitle;

	@SerializedName("agid") public UUID AlbumsGuid;

	/**
	 * Filled from its own key alpicl and not computed from AlbumPictures, so the two can disagree.
	 * AlbumPictures.size() reflects the list that was actually parsed, once AlbumPictures is
	 * checked for null.
	 */
	@SerializedName("alpicl") public Integer AlbumPicturesLength;


	@SerializedName("likst") public Boolean LikeState;


	@SerializedName("pidpho") public UUID PostIdPhotos;

	@SerializedName("idobjg") public UUID IdObjectGuid;

	@SerializedName("bisp") public Boolean BlogIsPublished;

	@SerializedName("pidque") public Integer PostIdQuestions;

	@SerializedName("qaso") public Boolean IsSolved;

	@SerializedName("qati") public String QaTitle;

	@SerializedName("qasol") public String QASolver;

	@SerializedName("qad") public String QADescription;

	@SerializedName("sucou") public String SharedUserCountry;

	@SerializedName("idp") public UUID IdPost;

	@SerializedName("pvilcnn") public String PhotoLocationsCountryName;

	@SerializedName("pvild") public String PhotoLocationsDescription;

	@SerializedName("pvilcn") public String PhotoLocationsCityName;

	@SerializedName("pvilx") public String PhotoLocationsX;
	
	@SerializedName("pvily") public String PhotoLocationsY;

	@SerializedName("piddoc") public UUID PostIdDocuments;

	@SerializedName("ulogid") public UUID LoggedUserGuid;

	@SerializedName("ewog") public UUID EventsWallOwnerGuid;

	@SerializedName("idcommu") public Integer IdCommunities;


	@SerializedName("qnfc") public Integer QAQuestionFollowCounts;


	@SerializedName("upn") public String UserPatentsNumber;

	@SerializedName("upupuri") public String UserPublicationsPublicationUrl;

	@SerializedName("qfs") public Boolean QAFollowStatus;

	@SerializedName("sowty") public Integer IdShareOwnerType;

	@SerializedName("qnac") public Integer QAAnswerCounts;

	@SerializedName("isac") public Boolean IsActivity;

	@SerializedName("qsfu") public String QASolverFriendlyUrl;

	@SerializedName("idque") public Integer IdQuestions;
	@SerializedName("idcomp") public Integer IdCompany;

	@SerializedName("qsgt") public Integer QASolverType;

	@SerializedName("qsu") public String QASolverUrl;


	@SerializedName("pclike") public Integer CounterPostLikes;


	@SerializedName("qsgid") public UUID QASolverGuid;

	@SerializedName("ucompid") public Integer IdUserCompanies;

	@SerializedName("pogid")
	public UUID PollGuid;

	@SerializedName("cwofu") public String CommunityWallOwnerFriendlyUrl;

	/**
	 * Gson's string adapter also accepts a JSON number or boolean under eac and keeps its text, so
	 * 12 arrives as "12". Integer.parseInt is needed before any arithmetic, and it throws on text
	 * that is not a number.
	 */
	@SerializedName("eac") public String AttendingCount;
	@SerializedName("cwog") public UUID CommunityWallOwnerGuid;
	@SerializedName("compw") public Integer CompanyWall;
	@SerializedName("evdfozs") public String DateFromZoneStr;
	@SerializedName("dowfu") public String DemoOwnerFriendlyUrl;
	/**
	 * Gson stores the whole JSON number here with no conversion. A value beyond the long range
	 * makes the parse fail, and an absent evdfl or evdtl stays null.
	 */
	@SerializedName("evdfl") public Long EventDateFromL;
	@SerializedName("evdfs") public String EventDateFromStr;
	@SerializedName("evdtl") public Long EventDateToL;
	@SerializedName("evdtozs") public String EventDateToStr;
	@SerializedName("evfc") public Integer EventFollowCount;
	@SerializedName("evfs") public Boolean EventFollowState;
	@SerializedName("evisadm") public Boolean EventIsUserAdmin;
	@SerializedName("evpl") public String EventPlace;
	@SerializedName("evw") public Integer EventsWall;
	@SerializedName("cilog") public Integer IdCompanyLogged;
	@SerializedName("idev") public Integer IdEvents;
	@SerializedName("pilog") public Integer IdProductLogged;
	@SerializedName("qaid") public UUID IdQAQuestions;
	/**
	 * pvis is a primitive int, so a missing key reads 0. EventIdTypeOfVisibility (evvis) and
	 * CommunityIdTypeOfVisibility (comvis) are Integers and read null in the same case.
	 */
	@SerializedName("pvis") public int IdTypeOfVisibility;
	@SerializedName("uilog") public Integer IdUserLogged;
	@SerializedName("wngid") public UUID IdWallNews;
	@SerializedName("bcpic") public String LiveBroadcastImage;
	@SerializedName("bclccn") public String LiveBroadcastLocationCountryName;
	@SerializedName("bclcdc") public String LiveBroadcastLocationDescription;
	@SerializedName("pld") public String LocationsDescription;
	@SerializedName("plx") public String LocationsX;
	@SerializedName("ply") public String LocationsY;
	@SerializedName("pvidald") public String PhotoVideoAlbumsDescription;
	@SerializedName("pvidalid") public UUID PhotoVideoAlbumsId;
	@SerializedName("pvidalt") public String PhotoVideoAlbumsTitle;
	@SerializedName("pod") public String PollDescription;
	@SerializedName("pwgid") public UUID ProductWallGuid;
	@SerializedName("qnvd") public Integer QANumberOfVotesDown;
	@SerializedName("qnvu") public Integer QANumberOfVotesUp;
	@SerializedName("qisown") public Boolean QaIsOwner;
	@SerializedName("rwt") public String RateReviewReviewTitle;
	/**
	 * ShareObjectIndexJson keeps soij as raw text, as do the other String fields named with Json
	 * such as the category fields below. A caller that needs what is inside has to parse it
	 * separately, for example with a second Gson call.
	 */
	@SerializedName("soij") public String ShareObjectIndexJson;
	@SerializedName("soiv") public Double ShareObjectIndexValue;
	@SerializedName("sowfu") public String ShareOwnerFriendlyUrl;
	@SerializedName("sopc") public String SharePostContent;
	@SerializedName("spit") public String SharePostImageTumbnail;
	@SerializedName("spitumbh") public Integer SharePostImageTumbnailHeight;
	@SerializedName("spitumbw") public Integer SharePostImageTumbnailWidth;
	@SerializedName("spld") public String SharePostLinkDescription;
	@SerializedName("splt") public String SharePostLinkTitle;
	@SerializedName("splu") public String SharePostLinkUrl;
	@SerializedName("spnd") public String SharePostNewsDate;
	@SerializedName("scd") public String SharedCompanyDescription;
	@SerializedName("scfu") public String SharedCompanyFriendlyUrl;
	@SerializedName("spd") public String SharedProductDescription;
	@SerializedName("sucit") public String SharedUserCity;
	@SerializedName("sufs") public Boolean SharedUserFollowState;
	@SerializedName("sufurl") public String SharedUserFriendlyUrl;
	@SerializedName("sugid") public UUID SharedUserGuid;
	@SerializedName("sujt") public String SharedUserJobTitle;

	@SerializedName("uadcd") public String UserAchievementsDateCategoryDescriptionJson;
	/**
	 * These Long values are stored exactly as the JSON numbers sent. Nothing here converts them,
	 * and any that are absent stay null.
	 */
	@SerializedName("uadai") public Long UserAchievementsDateOfAchievementsI;
	@SerializedName("uad") public String UserAchievementsDescription;
	@SerializedName("uagid") public UUID UserAchievementsGuid;
	@SerializedName("uaid") public Integer UserAchievementsId;
	@SerializedName("uaib") public String UserAchievementsIssueBy;
	@SerializedName("uao") public String UserAchievementsOccupation;
	@SerializedName("uagt") public String UserAchievementsTitle;

	@SerializedName("uapau") public String UserApplicationsAppUrl;
	@SerializedName("uapcdj") public String UserApplicationsCategoryDescriptionJson;
	@SerializedName("uapci") public String UserApplicationsCoverImage;
	@SerializedName("uapdri") public Long UserApplicationsDateRealeaseI;
	@SerializedName("uapd") public String UserApplicationsDescription;
	@SerializedName("uapgid") public UUID UserApplicationsGuid;
	@SerializedName("uapid") public Integer UserApplicationsId;
	@SerializedName("uapn") public String UserApplicationsName;
	@SerializedName("uapp") public String UserApplicationsPlatform;
	@SerializedName("uappr") public String UserApplicationsPrice;

	@SerializedName("uceab") public String UserCertificationsAuthorityBy;
	@SerializedName("ucecdj") public String UserCertificationsCategoryDescriptionJson;
	@SerializedName("ucedfi") public Long UserCertificationsDateFromI;
	@SerializedName("ucedti") public Long UserCertificationsDateToI;
	@SerializedName("ucegid") public UUID UserCertificationsGuid;
	@SerializedName("uceid") public Integer UserCertificationsId;
	@SerializedName("uceln") public String UserCertificationsLicenseNr;

	@SerializedName("ucompfdi") public Long UserCompaniesFromDateI;
	@SerializedName("ucompgid") public UUID UserCompaniesGuid;
	@SerializedName("ucompisc") public Boolean UserCompaniesIsCurrent;
	@SerializedName("ucompjd") public String UserCompaniesJobDescription;
	@SerializedName("ucomptdi") public Long UserCompaniesToDateI;

	@SerializedName("uedud") public String UserEducationDescription;
	@SerializedName("uedugid") public UUID UserEducationGuid;

	@SerializedName("upd") public String UserPatentsDescription;
	@SerializedName("upfdi") public Long UserPatentsFillingDateI;
	@SerializedName("upgid") public UUID UserPatentsGuid;
	@SerializedName("upid") public Integer UserPatentsId;
	@SerializedName("upo") public String UserPatentsOffice;
	@SerializedName("uprdi") public Long UserPatentsReleasedDateI;
	@SerializedName("ups") public Boolean UserPatentsStatus;
	@SerializedName("upt") public String UserPatentsTitle;
	@SerializedName("upur") public String UserPatentsUrl;

	@SerializedName("upepcdj") public String UserProjectExperienceCategoryDescriptionJson;
	@SerializedName("upepdfi") public Long UserProjectExperienceDateFromI;
	@SerializedName("upepdti") public Long UserProjectExperienceDateToI;
	@SerializedName("upegid") public UUID UserProjectExperienceGuid;
	@SerializedName("upeid") public Integer UserProjectExperienceId;
	@SerializedName("upen") public String UserProjectExperienceName;
	@SerializedName("upepog") public Boolean UserProjectExperienceOngoing;
	@SerializedName("upepu") public String UserProjectExperienceProjectUrl;

	@SerializedName("upucim") public String UserPublicationsCoverImage;
	@SerializedName("upud") public String UserPublicationsDescription;
	@SerializedName("upugid") public UUID UserPublicationsGuid;
	@SerializedName("upuid") public Integer UserPublicationsId;
	@SerializedName("upupdi") public Long UserPublicationsPublicationDateI;
	@SerializedName("upupb") public String UserPublicationsPublisher;
	@SerializedName("uput") public String UserPublicationsTitle;

	public String VisibilityText;

	/**
	 * Starts at 0 because Gson's use of the no-arg constructor runs this initializer. A JSON key
	 * named AlbumScrollPosition would overwrite it, and serializing an item writes its current
	 * value under that name.
	 */
	public int AlbumScrollPosition = 0;
}
