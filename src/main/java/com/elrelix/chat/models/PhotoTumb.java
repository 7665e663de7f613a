/*
 * Holds a photo's URL, file name, success flag and integer height and width.
 */
package com.elrelix.chat.models;

public class PhotoTumb {
    public String fileUrl;
    public String FileName;
    public boolean IsOk;
    public int Height;
    public int Width;
}
