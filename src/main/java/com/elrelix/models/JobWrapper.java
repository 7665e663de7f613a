/*
 * Pairs one JobListItem with a UserLPData, and both stay null until set.
 */
package com.elrelix.models;

import com.elrelix.models.userinfo.UserLPData;

public class JobWrapper {
    public JobListItem Job;
    public UserLPData userLPData;

}
