/*
 * Groups a community list with its counts; only CountCommunities is numeric, and the other counts
 * are held as Strings.
 */
package com.elrelix.models;

import java.util.List;

public class UsergroupWrapper {
    public int CountCommunities;
    public String CountCommunitiesByTabCreated;
    public String CountCommunitiesByTabMembership;
    public String CountFollowCommunities;
    public String CustomPrivacy;
    public List<UsergroupItem> ListCommunities;
}
