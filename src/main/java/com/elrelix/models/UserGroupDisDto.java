/*
 * Plain data for a user group, covering its owner, join and follow flags, member count and index.
 * Every field is a reference type, so any value left unset stays null.
 */
package com.elrelix.models;

import java.util.UUID;

public class UserGroupDisDto {

    public UUID Id;
    public Integer OwnerType;
    public UUID OwnerGuid;
    public String OwnerName;
    public String OwnerFriendlyUrl;
    public Boolean IsJoined;
    public Boolean IsFollowing;
    public String UserGroupPicture;
    public String FriendlyUrl;
    public Integer IdUserGroup;
    public String UserGroupName;
    public Integer nMembers;
    public Integer ITIndex;
}
