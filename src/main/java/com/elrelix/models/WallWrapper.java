/*
 * Holds a list of wall posts together with one UserLPData object.
 */
package com.elrelix.models;

import com.elrelix.models.userinfo.UserLPData;

import java.util.ArrayList;
import java.util.List;

public class WallWrapper {

    private List<WallListItem> ListPosts;
    private UserLPData userLPData;

    public WallWrapper() {
    }

    /**
     * Replaces a null list with a new empty ArrayList and stores it, so this getter never returns
     * null. For example, after setListPosts(null) it returns a fresh empty list.
     */
    public List<WallListItem> getListPosts() {
        if (ListPosts == null) {
            ListPosts = new ArrayList<>();
        }
        return ListPosts;
    }

    public void setListPosts(List<WallListItem> listPosts) {
        ListPosts = listPosts;
    }

    public UserLPData getUserLPData() {
        return userLPData;
    }

    public void setUserLPData(UserLPData userLPData) {
        this.userLPData = userLPData;
    }
}
