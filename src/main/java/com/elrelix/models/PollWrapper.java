/*
 * Pairs one poll with the UserLPData sent alongside it.
 */
package com.elrelix.models;

import com.elrelix.models.userinfo.UserLPData;

public class PollWrapper {

    public PollListItem Poll;

    public UserLPData userLPData;
}
