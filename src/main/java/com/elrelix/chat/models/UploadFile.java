/*
 * Describes a file and, for pictures, its thumbnail and size. It is Serializable, and width and
 * height are kept as strings.
 */
package com.elrelix.chat.models;

import java.io.Serializable;

public class UploadFile extends Object implements Serializable{
    public String FileName;
    public String FileExtension;
    public String NewFileName;
    public boolean IsPicture;
    public String Url;
    public boolean IsUploaded;
    public String TumbnailUri;
    public String PictureWidth;
    public String PictureHeight;
    public Integer PicIndex;
}
