/*
 * Pairs an UploadFile with its owner id, a creation date string and an isHeader flag. All four are
 * set through one constructor and stay publicly writable afterwards.
 */
package com.elrelix.models.userinfo;

import com.elrelix.chat.models.UploadFile;

public class ChatDocumentsModel
{
    public ChatDocumentsModel(UploadFile fileProperties, int owner, String dateCreated, boolean isHeader)
    {
        this.FileProperties = fileProperties;
        this.Owner = owner;
        this.DateCreated = dateCreated;
        this.isHeader = isHeader;
    }

    public int Owner;
    public UploadFile FileProperties;
    public String DateCreated;
    public boolean isHeader;
}
