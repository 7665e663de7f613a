/*
 * Wraps a Twitter SDK User for an invite list, reading its id, name, screen name and photo through
 * to the user and keeping a separate selection flag that starts false.
 */
package com.melrerio.models;

import com.twitter.sdk.android.core.models.User;

public class InviteTwitterFollowersModel {
    private final User user;
    boolean isSelected = false;

    public InviteTwitterFollowersModel(User user) {
        this.user = user;
    }

    public void toggleSelected() {
        isSelected = !isSelected;
    }

    public long getId() {
        return user.getId();
    }

    public String getName() {
        return user.name;
    }

    public String getScreenName() {
        return user.screenName;
    }

    public String getPhoto() {
        // Removes every "_normal" substring from the HTTPS profile image URL, so
        // ".../abc_normal.jpg" becomes ".../abc.jpg".
        return user.profileImageUrlHttps.replace("_normal", "");
    }

    public boolean isSelected() {
        return isSelected;
    }
}
