/*
 * Flat holder for one explored job: ids, text, location, owner details, counters and per-viewer
 * flags, all public and without behavior.
 */
package com.elrelix.models;

public class ExploreJobsRet {
    public int Id;
    public String GuidId;
    public String Title;
    public String JobUrl;
    public String FriendlyUrl;
    public String DateCreated;
    public String Description;
    public String Experience;
    /**
     * Boxed, so IsClosed can be null, unlike the primitive boolean flags below, which default to
     * false.
     */
    public Boolean IsClosed;
    public double Latitude;
    public double Longitude;
    public String LocationDescription;
    public String City;
    public int JobOwnerId;
    public String JobOwner;
    public int JobOwnerType;
    /**
     * Flag-like values such as this, CanApply and IsCompanyCreator are ints and read 0 when unset.
     */
    public int IsCompanyManager;
    public String  JobOwnerFriendlyUrl;
    public String JobOwnerGuidId;
    public String  JobOwnerPicture;
    public int CanApply;
    public int CountComments;
    public int CountLikes;
    public int ShareCount;
    public int IsCompanyCreator;
    public boolean IsConnectedWithJobOwner;
    public boolean IsImported;
    public boolean IsSaved;
    public boolean IsLiked;
    /**
     * The only field with an initializer.
     */
    public boolean isFromWallpointed = false;

}
