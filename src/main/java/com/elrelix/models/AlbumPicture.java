/*
 * Holds one album photo or video item as public fields and implements Serializable. IdUser,
 * IdCompany and IdProduct are boxed and may be null, while the counts and VideoState default to 0.
 * ItemOrder is a double, so order values can be fractional.
 */
package com.elrelix.models;

import java.io.Serializable;
import java.util.UUID;

public class AlbumPicture implements Serializable {
    public UUID IdPhotos;
    public UUID IdAlbums;
    public int IdTypeOfVisibility;
    public String FileExtension;
    public String Description;
    public double ItemOrder;
    public boolean IsDeletedField;
    public int CommentCount;
    public int LikeCount;
    public boolean LikeState;
    public String PhotoUrl;
    public String FriendlyUrl;
    public UUID UserId;
    public Integer IdUser;
    public String BroadcastInfoJson;
    public int VideoState;
    public String VideoUrl;
    public boolean AlbumCover;
    public String IdBroadcast;
    public Integer IdCompany;
    public Integer IdProduct;
    public int ShareCount;
}
