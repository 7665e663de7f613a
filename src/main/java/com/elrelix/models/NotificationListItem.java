/*
 * One entry of a notification list, with its detail nested in NotificationInfo. The creation time
 * arrives both as text in DateCreated and as a Long in DateCreatedI.
 */
package com.elrelix.models;

import java.util.UUID;

public class NotificationListItem {

    public UUID IdNotifications;

    public int IdTypeOfNotification;

    public UUID ActionUserProfileid;

    public int TypeOfNotification;

    public String ReplyToIdCmt;

    public String ShortComment;

    public String DateCreated;

    public Long DateCreatedI;

    public int CmtOwnerId;

    public String FullName;

    public UUID OrigObjectId;

    public NotificationActionInfo NotificationInfo;

    public Boolean IsPreview;
}
