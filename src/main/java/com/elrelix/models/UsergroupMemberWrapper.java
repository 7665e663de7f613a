/*
 * Pairs a total member count with one list of member records.
 */
package com.elrelix.models;

import java.util.List;

public class UsergroupMemberWrapper {
    public int CountMembers;
    public List<UsergroupMemberItem> ListCommunityMembers;
}
