/*
 * Bundles social state for one object, namely its ids and type, like and follow flags, counters,
 * community membership and shared-post link, and carries it between Android components as a
 * Parcelable. Two post constructors turn a null int id into -1 and null flags and counters into
 * false and 0, while a third builds a comment reply. writeToParcel and the private Parcel
 * constructor must keep the same field order, because Parcel values are read back by position.
 * jobUrl, the location fields, idComment and isReply are not parceled, so a rebuilt copy has them
 * null or false.
 */
package com.elrelix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * Information about likes, follows, shares, comments
 */
public class CflDto implements Parcelable {
    public UUID idObjectGuid;
    public Integer idObjectInt;
    public Integer objectType;
    public String objectTypeComment;
    public String ObjectGuidComment;
    public Integer typeOfPost;
    public String ticket;
    public String Note;
    public Boolean LikeState;
    public Boolean FollowState;
    public Integer FollowCount;
    public Integer LikeCount;
    public Integer ShareCount;
    public Integer CommentCount;

    //Community list of users
    public String IdCommunitiesUserList;
    public Integer HasInvitation;
    public Integer HasRequestToJoin;
    public Boolean IsMember;
    public Integer MembersCount;
    public Boolean IsCreatorUg;

    public String jobUrl;
    public String locationCity;
    public String locationX;
    public String locationY;
    public String companyPhoto;
    public String companyLocation;
    public UUID idComment;

    //field to hold the id of the parent post that was shared
    public UUID SharedObjectGuid;

    /**
     * Only the reply constructor sets this to true; since it is not parceled, an unparceled copy
     * reads false.
     */
    public boolean isReply = false;

    /**
     * Example: passing idI null, like null, follow true, LCount 5 and the other counts null gives
     * idObjectInt -1, LikeState false, FollowState true, LikeCount 5, and FollowCount, ShareCount
     * and CommentCount 0.
     */
    public CflDto(UUID idO, Integer idI, int type, String ticket, Boolean like, Boolean follow,
                  Integer FCount, Integer LCount, Integer SCount, Integer CCount, String companyPhoto,
                  String companyLocation, UUID SharedObjectGuid) {
        idObjectGuid = idO;
        idObjectInt = idI == null ? -1 : idI;
        objectType = type;
        this.ticket = ticket;
        LikeState = like == null ? false : like;
        FollowState = follow == null ? false : follow;
        FollowCount = FCount == null ? 0 : FCount;
        LikeCount = LCount == null ? 0 : LCount;
        ShareCount = SCount == null ? 0 : SCount;
        CommentCount = CCount == null ? 0 : CCount;
        this.companyPhoto = companyPhoto;
        this.companyLocation = companyLocation;
        this.SharedObjectGuid = SharedObjectGuid;
        // The comment strings start empty rather than null, so they are written to the Parcel as
        // empty strings.
        objectTypeComment = "";
        ObjectGuidComment = "";
    }

    /**
     * Applies the same defaulting as the first constructor, but leaves companyPhoto and
     * companyLocation null.
     */
    public CflDto(UUID idO, Integer idI, int type, String ticket, Boolean like, Boolean follow,
                  Integer FCount, Integer LCount, Integer SCount, Integer CCount, UUID SharedObjectGuid) {
        idObjectGuid = idO;
        idObjectInt = idI == null ? -1 : idI;
        objectType = type;
        this.ticket = ticket;
        LikeState = like == null ? false : like;
        FollowState = follow == null ? false : follow;
        FollowCount = FCount == null ? 0 : FCount;
        LikeCount = LCount == null ? 0 : LCount;
        ShareCount = SCount == null ? 0 : SCount;
        CommentCount = CCount == null ? 0 : CCount;
        this.SharedObjectGuid = SharedObjectGuid;
        objectTypeComment = "";
        ObjectGuidComment = "";
    }

    /**
     * Builds a comment reply: the comment id serves as both idObjectGuid and idComment, the int id
     * is -1, and all flags and counts start at false or 0.
     */
    public CflDto(UUID idComment, int commentObjectType){
        idObjectGuid = idComment; //same as idComment
        this.idComment = idComment;
        idObjectInt = -1;
        objectType = commentObjectType; // comment type
        LikeState = false;
        FollowState = false;
        FollowCount = 0;
        LikeCount = 0;
        ShareCount = 0;
        CommentCount = 0;
        objectTypeComment = "";
        ObjectGuidComment = "";
        SharedObjectGuid = null;
        isReply = true;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(idObjectGuid.toString());
        out.writeInt(idObjectInt);
        out.writeInt(objectType);
        out.writeString(objectTypeComment);
        out.writeString(ObjectGuidComment);
        // A null typeOfPost is written as -1 and read back as -1, not as null.
        out.writeInt(typeOfPost == null ? -1 : typeOfPost);
        out.writeString(ticket);
        out.writeString(Note);
        out.writeByte((byte) (LikeState ? 1 : 0));     //if myBoolean == true, byte == 1
        out.writeByte((byte) (FollowState ? 1 : 0));     //if myBoolean == true, byte == 1
        out.writeInt(FollowCount);
        out.writeInt(LikeCount);
        out.writeInt(ShareCount);
        out.writeInt(CommentCount);
        out.writeString(IdCommunitiesUserList);
        // -1 stands in for null in HasInvitation, HasRequestToJoin and MembersCount, and the
        // reader keeps the -1.
        out.writeInt(HasInvitation == null ? -1 : HasInvitation);
        out.writeInt(HasRequestToJoin == null ? -1 : HasRequestToJoin);
        // Packs three states into one byte: -1 for null, 1 for true and 0 for false. The reader
        // maps -1 back to null.
        out.writeByte((byte) (IsMember == null ? -1 : IsMember ? 1 : 0));
        out.writeByte((byte) (IsCreatorUg == null ? -1 : IsCreatorUg ? 1 : 0));
        out.writeInt(MembersCount == null ? -1 : MembersCount);
        // A null guid is written as a null string, which the reader checks before calling
        // UUID.fromString.
        out.writeString(SharedObjectGuid == null ? null : SharedObjectGuid.toString());
        out.writeString(companyPhoto);
        out.writeString(companyLocation);
    }

    /**
     * Android looks up this static CREATOR to rebuild CflDto instances, and it delegates to the
     * private Parcel constructor.
     */
    public static final Creator<CflDto> CREATOR = new Creator<CflDto>() {
        @Override
        public CflDto createFromParcel(Parcel in) {
            return new CflDto(in);
        }

        @Override
        public CflDto[] newArray(int size) {
            return new CflDto[size];
        }
    };

    /**
     * Reads values in exactly the order writeToParcel wrote them; reordering either side shifts
     * every later field.
     */
    private CflDto(Parcel in) {
        idObjectGuid = UUID.fromString(in.readString());
        idObjectInt = in.readInt();
        objectType = in.readInt();
        objectTypeComment = in.readString();
        ObjectGuidComment = in.readString();
        typeOfPost = in.readInt();
        ticket = in.readString();
        Note = in.readString();
        LikeState = in.readByte() != 0;     //myBoolean == true if byte != 0
        FollowState = in.readByte() != 0;
        FollowCount = in.readInt();
        LikeCount = in.readInt();
        ShareCount = in.readInt();
        CommentCount = in.readInt();
        IdCommunitiesUserList = in.readString();
        HasInvitation = in.readInt();
        HasRequestToJoin = in.readInt();
        byte isMember = in.readByte();
        IsMember = isMember == -1 ? null : isMember != 0;
        IsCreatorUg = in.readByte() != 0;
        MembersCount = in.readInt();
        String sharedObjectGuid = in.readString();
        SharedObjectGuid = sharedObjectGuid == null ? null : UUID.fromString(sharedObjectGuid);
        companyPhoto = in.readString();
        companyLocation = in.readString();
    }
}
