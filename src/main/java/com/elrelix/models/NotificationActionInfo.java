/*
 * Describes the objects and the acting user behind one notification: a primary object and two
 * more, each with a UUID and friendly URL, plus the owner and the action user. Without
 * @SerializedName, a name-based JSON mapping binds these fields by their exact capitalized names.
 */
package com.elrelix.models;

import java.util.UUID;

public class NotificationActionInfo {

    public UUID ObjectId;

    public Integer ObjectIdType;

    public String ObjectIdFriendlyUrl;

    public UUID ObjectId1;

    public Integer ObjectId1Type;

    public String ObjectId1FriendlyUrl;

    public UUID ObjectId2;

    public String ObjectId2FriendlyUrl;

    public String OwnerProfilePicture;

    public String OwnerFullName;

    public String OwnerFriendlyUrl;

    public Integer OwnerUserId;

    public String OwnerShortTypeInfo;

    public String ContentDescription;

    public Boolean IsReference;

    public String TypeOfNotification;

    /**
     * Held as a String, unlike the ObjectId fields, which are UUIDs.
     */
    public String ActionUserGuid;

    public String ActionUserProfilePicture;

    public String ActionUserFullName;

    public Integer ActionUserUserId;

    public String ActionUserFriendlyUrl;

    public Integer ActionUserType;

    public Integer ActionUserGender;
}
