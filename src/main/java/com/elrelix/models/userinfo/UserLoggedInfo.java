/*
 * Holds the logged-in user's profile and account flags as public fields with no logic. Gson, whose
 * SerializedName annotation the class uses once, matches JSON keys to field names, and it leaves
 * GroupCallData out of the JSON.
 */
package com.elrelix.models.userinfo;

import com.google.gson.annotations.SerializedName;
import com.elrelix.models.MelrerioCallData;

import java.util.UUID;

public class UserLoggedInfo {

    /**
     * Boxed Integer fields such as this stay null when a value is absent, so callers must check
     * for null before unboxing. Primitive boolean and int fields fall back to false and 0 instead.
     */
    public Integer Id;
    public String FriendlyUrl;
    public UUID GuidId;
    public Integer ITIndex;
    public String PieIndex;
    public String Mail;
    public Integer ProductID;
    public UUID ProductGuid;
    public Integer CompanyID;
    public UUID CompanyGuid;
    public Expirience Expirience;
    public String EducationTitle;
    public String FirstName;
    public String MiddleName;
    public String LastName;
    public String Birthdate;
    public Integer IdGender;
    public String FullName;
    public String ProfilePicture;
    public String CoverImage;
    public Integer Type;
    public PointedObjectInfo PointedObjectInfo;
    public boolean Facebook;
    public boolean IsPageFB;
    public boolean IsPageTW;
    public boolean IsPageLINK;
    public boolean Linkedin;
    public boolean Twitter;
    public boolean IsProfile;
    public Integer ConnectionsCount;
    public boolean IsRecordValid;
    public String TypeOfEducation;
    public Integer Step;
    public int melrerioVersionCode;
    public String PersonalIntegererests;
    public Integer DefaultPostPrivacy;
    public boolean PasswordChanged;
    public String SkillsSummary;

    /**
     * The JSON key SkipGuides fills skipOnboardingProcess. The Java field can be renamed freely,
     * but the annotation value must keep matching the key.
     */
    @SerializedName("SkipGuides")
    public boolean skipOnboardingProcess;
    public boolean ConWithObj;
    public boolean HideInviteOnWall;
    // Data of the user's ongoing group call, handed to the call screen's mute event. Runtime state,
    // not part of the saved JSON, so Gson skips it.
    public transient MelrerioCallData GroupCallData;

}
