/*
 * Holds one photo or video item with its album, location, author, like state and a page of
 * comments. Only the comment fields carry @SerializedName short keys; all others bind by their own
 * names. Primitive fields such as Width, Height, LikeCount and AlbumPhotoCount read 0 when
 * missing, while boxed ones read null.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.UUID;

public class PhotoPopUp {

    public UUID IdPhotos;

    /**
     * A Double that can be null, unlike Width and Height, which default to 0.
     */
    public Double Ratio;

    public UUID IdAlbums;

    public UUID IdLocations;

    public Integer IdTypeOfVisibility;


    public String PhotoUrl;

    public String VideoUrl;

    public String Description;

    public String AlbumTitle;

    public int AlbumPhotoCount;

    public boolean LikeState;

    public String AuthorUUID;

    public int AuthorId;

    public int AuthorType;

    public String AuthorPicture;

    public String LocationsDescription;

    public String LocationsCountryName;

    public String LocationsCityName;

    public Double LocationsX;

    public Double LocationsY;

    public int LikeCount;

    @SerializedName("lco")
    public List<WallComment> Comments;

    @SerializedName("cc")
    public int CountComments;

    /**
     * Kept as a String under cldi, the same key PollListItem uses for its LastDateItem.
     */
    @SerializedName("cldi")
    public String LastDateItem;

    @SerializedName("cpp")
    public int CommentPerPage;

    @SerializedName("cpr")
    public int PagedRows;

    @SerializedName("cpn")
    public int CommentPageNumber;

    /**
     * Each wall id is a boxed Integer, so an absent one reads null.
     */
    public Integer IdUserWall;

    public boolean AlbumCover;

    public Integer IdCompanyWall;

    public Integer IdProductWall;

    public Integer IdEventsWall;

    public Integer IdCommunitiesWall;

    public String DateCreated;

    public List<MelrerioTag> ReferenceTagsList;

    public List<MediaPhotoTag> Tags;

    public int Width;

    public int Height;

    public String AuthorFullname;

    public int ShareCount;
}
