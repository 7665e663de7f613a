/*
 * Maps one event to and from JSON through Gson, with each field bound to the short key in its
 * @SerializedName. Gson refuses a class in which two fields share a serialized name, so any new
 * key must differ from every key already here. Boxed numeric fields stay null when their key is
 * absent, while the primitive booleans fall back to false.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.UUID;

public class EventListItem {
    @SerializedName("id")
    public String id;
    /**
     * The ids are boxed Integers, so a missing wall or object id stays null rather than reading 0
     * as it does in DocumentListItem.
     */
    @SerializedName("cowid")
    public Integer IdCommunitiesWall;
    @SerializedName("idpro")
    public Integer IdProduct;
    /**
     * Several objects carry both an Integer id and a UUID form under separate keys, and nothing
     * here keeps the two in step.
     */
    @SerializedName("idprog")
    public UUID IdProductUUID;
    @SerializedName("pwid")
    public Integer IdProductWall;
    @SerializedName("idcomp")
    public Integer IdCompany;
    @SerializedName("idcompg")
    public UUID IdCompanyUUID;
    @SerializedName("cwid")
    public Integer IdCompanyWall;
    @SerializedName("iduser")
    public Integer IdUser;
    @SerializedName("uwid")
    public Integer IdUserWall;
    @SerializedName("ewid")
    public Integer IdEventsWall;
    /**
     * The event's UUID and its Integer id come from the separate keys idevg and idev.
     */
    @SerializedName("idevg")
    public UUID IdEventUUID;
    @SerializedName("idev")
    public Integer IdEvents;
    @SerializedName("evt")
    public String EventTitle;
    @SerializedName("evd")
    public String Description;
    @SerializedName("evfu")
    public String EventFriendlyUrl;
    /**
     * The object reference comes both as an Integer, evoid, and as a UUID, og.
     */
    @SerializedName("evoid")
    public Integer IdObjectInt;
    @SerializedName("og")
    public UUID IdObject;
    @SerializedName("evot")
    public Integer OwnerType;
    @SerializedName("evog")
    public UUID OwnerUUID;
    @SerializedName("evon")
    public String OwnerName;
    @SerializedName("evofu")
    public String OwnerFriendlyUrl;
    @SerializedName("evhfu")
    public String HostFriendlyUrl;
    @SerializedName("evgfu")
    public String GuestFriendlyUrl;
    @SerializedName("elsr")
    public boolean LiveStreamIsRecorded;
    @SerializedName("eviet")
    public Integer IdEventType;
    @SerializedName("evtd")
    public String EventTypeDescription;
    /**
     * Date values come as preformatted strings in several variants, plus the two Long fields
     * below. This class converts none of them.
     */
    @SerializedName("evdffs")
    public String DateFromFullStr;
    @SerializedName("evdffos")
    public String DateFromFullOrgStr;
    @SerializedName("evdfozs")
    public String DateFromZoneStr;
    @SerializedName("evdtfs")
    public String DateToFullStr;
    @SerializedName("evdtfos")
    public String DateToFullOrgStr;
    /**
     * Boxed Long, so it is null when evdfl is absent.
     */
    @SerializedName("evdfl")
    public Long DateFromL;
    @SerializedName("evdtl")
    public Long DateToL;
    /**
     * The location coordinates X and Y are strings and are not parsed as numbers here.
     */
    @SerializedName("evlx")
    public String X;
    @SerializedName("evly")
    public String Y;
    @SerializedName("evlc")
    public Integer LikeCount;
    @SerializedName("evfc")
    public Integer FollowCount;
    @SerializedName("eac")
    public Integer AttendCount;
    @SerializedName("eacc")
    public Integer CountAttendingType;
    @SerializedName("evuas")
    public Integer AttendingStatusType;
    @SerializedName("evp")
    public String EventPicture;
    @SerializedName("up")
    public String Picture;
    @SerializedName("ot")
    public Integer ObjectType;
    @SerializedName("ucn")
    public String CompanyName;
    @SerializedName("cc")
    public Integer CountComments;
    /**
     * Primitive flags like this one read false when their key is missing.
     */
    @SerializedName("likst")
    public boolean LikeState;
    @SerializedName("evs")
    public String Selected;
    @SerializedName("evlcn")
    public String City;
    @SerializedName("evlcon")
    public String Country;
    @SerializedName("uo")
    public Integer UserOwner;
    @SerializedName("ucid")
    public Integer IdUserCreator;
    @SerializedName("ugg")
    public UUID GroupUUID;
    @SerializedName("ugt")
    public Integer GuestType;
    @SerializedName("evfs")
    public boolean FollowState;
    /**
     * IsAttending, NotAttending and MaybeAttending are separate booleans, and nothing here makes
     * them exclusive.
     */
    @SerializedName("isat")
    public boolean IsAttending;
    @SerializedName("evpl")
    public String Place;
    @SerializedName("evld")
    public String LocationDescription;
    /**
     * Price is free text, so callers must parse it before comparing amounts.
     */
    @SerializedName("evpri")
    public String Price;
    @SerializedName("evgrid")
    public Integer IdGroup;
    @SerializedName("evdc")
    public String DateCreated;
    @SerializedName("evpriv")
    public String Privacy;
    @SerializedName("evifoc")
    public boolean IsFreeOfCharge;
    @SerializedName("evit")
    public boolean IsTraining;
    @SerializedName("cldi")
    public String LastDateItem;
    @SerializedName("isa")
    public boolean IsActive;
    @SerializedName("isc")
    public boolean IsCreator;
    @SerializedName("evvis")
    public Integer IdTypeOfVisibility;
    /**
     * Several keys here, such as ul, fd, evltid, isc, evsb, ufn, jot, jcd and ugid, match those in
     * EventHostItem.
     */
    @SerializedName("ul")
    public String UserLocation;
    @SerializedName("fd")
    public String FromDate;
    @SerializedName("evltid")
    public Integer IdEventsTrainers;
    @SerializedName("evglid")
    public Integer IdEventsGuestList;
    @SerializedName("idt")
    public Integer IdTable;
    @SerializedName("evuinv")
    public boolean HasInvitation;


    /**
     * Read from ugid, which is the same key that EventHostItem maps to OwnerGuid.
     */
    @SerializedName("ugid")
    public UUID IdUserUUID;
    @SerializedName("isp")
    public boolean IsPublic;
    @SerializedName("isn")
    public boolean NotAttending;


    @SerializedName("ism")
    public boolean MaybeAttending;
    @SerializedName("ugd")
    public String UserGroupDescription;
    @SerializedName("evure")
    public boolean UserHasRequest;
    @SerializedName("scou")
    public Integer ShareCount;
    @SerializedName("evcv")
    public boolean ControlVisibility;
    @SerializedName("evsb")
    public boolean ShowButton;
    @SerializedName("ufn")
    public String UserFullName;
    @SerializedName("jot")
    public String JobTitle;
    @SerializedName("jcd")
    public String JobDescription;

    @SerializedName("ufu")
    public String UserFriendlyUrl;
    @SerializedName("evahte")
    public boolean AllowHostToEdit;
    @SerializedName("evamti")
    public boolean AllowMembersToInvite;
    @SerializedName("evsgl")
    public boolean ShowGuestList;

    /**
     * Paging values are boxed Integers and stay null unless the payload sends them.
     */
    @SerializedName("evcpn")
    public Integer CommentPageNumber;
    @SerializedName("evcpp")
    public Integer CommentPerPage;
    @SerializedName("cpr")
    public Integer PagedRows;

    /**
     * Null when evltags is absent, not an empty list.
     */
    @SerializedName("evltags")
    public List<MelrerioTag> EventTags;

    /**
     * Nested stream data is kept as a raw JSON string and is not parsed into objects here.
     */
    @SerializedName("elsij")
    public String LiveStreamInfoJson;
    @SerializedName("elss")
    public Integer LiveStreamState;
}
