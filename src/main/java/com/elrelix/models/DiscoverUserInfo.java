/*
 * Describes one user candidate for discovery.
 */
package com.elrelix.models;

public class DiscoverUserInfo {
    public String Email;
    public Integer IdUser;
    public Integer Id;
    public String Name;
    public String GuidUser;
    public String ContactPhoto_ID;
    public Integer IsContact;
    public Boolean IsOnMelrerio;
    /**
     * Selected and Used start as false instead of null when the object is built with the no-arg
     * constructor.
     */
    public Boolean Selected = false;
    public Boolean Used = false;
    public Boolean FollowStatus;
}
