/*
 * Holds one list of FollowerListItem rows and two integer counts behind plain getters and setters.
 * The setter stores the list reference it is given, so later changes to that list show through
 * getListFollowersForUser.
 */
package com.elrelix.models;

import java.util.List;

public class FollowerWrapper {
    private List<FollowerListItem> ListFollowersForUser;
    private int CountNo;
    private int CountNoOtherTab;

    public List<FollowerListItem> getListFollowersForUser() {
        return ListFollowersForUser;
    }

    public void setListFollowersForUser(List<FollowerListItem> listFollowersForUser) {
        ListFollowersForUser = listFollowersForUser;
    }

    public int getCountNo() {
        return CountNo;
    }

    public void setCountNo(int countNo) {
        CountNo = countNo;
    }

    public int getCountNoOtherTab() {
        return CountNoOtherTab;
    }

    public void setCountNoOtherTab(int countNoOtherTab) {
        CountNoOtherTab = countNoOtherTab;
    }
}
