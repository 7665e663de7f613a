/*
 * Holds one project entry of a user, with its tags in a list. Each date comes as a String and a
 * Long, and nothing here syncs the two.
 */
package com.elrelix.models.userinfo;

import com.elrelix.models.MelrerioTag;

import java.util.List;
import java.util.UUID;

public class UserProject {

    public String Name;
    public boolean Ongoing;
    public String Description;
    public String DateFrom;
    public Long DateFromL;
    public String DateTo;
    public Long DateToL;
    public UUID Id;
    public String CategoryDescriptionJson;
    public String ProjectURL;
    public List<MelrerioTag> ProjectsTags;
    public UUID UserUUID;

}
