/*
 * Serializable tag holding photo and video ids, size, position and owner ids, where the owner ids
 * are boxed and can be null.
 */
package com.elrelix.models;

import java.io.Serializable;
import java.util.UUID;

public class MediaPhotosTag implements Serializable {
    public UUID IdPhotos;
    public UUID IdVideos;
    public Double Width;
    public Double Height;
    public int UpdateType;
    public Integer IdUser;
    public Integer IdCompany;
    public Integer IdProduct;
    public Double X;
    public Double Y;
    public Integer PhotoHeight;
    public Integer PhotoWidth;
}
