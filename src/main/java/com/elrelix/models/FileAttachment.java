/*
 * Describes one message attachment by URL, names, message UUIDs and picture flags, keeping picture
 * height and width as strings.
 */
package com.elrelix.models;

import java.util.UUID;

public class FileAttachment {
    public String Url;
    public String FileName;

    public UUID IdMessage;
    public String FileExtension;
    public UUID IdMessageAttachements;

    public String PictureHeight;
    public String PictureWidth;
    public boolean IsPicture;
    public boolean Completed;
    public String NewFileName;


}
