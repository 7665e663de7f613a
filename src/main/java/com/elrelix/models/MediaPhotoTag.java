/*
 * Extends MelrerioTag with photo or video ids, size, position and owner ids, whose owner ids are
 * ints defaulting to 0, unlike MediaPhotosTag.
 */
package com.elrelix.models;

import java.util.UUID;

public class MediaPhotoTag extends MelrerioTag{
    public UUID IdPhotos;
    public UUID IdVideos;
    public Double Width;
    public Double Height;
    public Double X;
    public Double Y;
    public int UpdateType;
    public int IdUser;
    public int IdProduct;
    public int IdCompany;
    public Integer PhotoWidth;
    public Integer PhotoHeight;
}
