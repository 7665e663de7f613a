/*
 * Pairs a UserDetailed with a UserLoggedInfo, both public and null until set.
 */
package com.elrelix.models.userinfo;

public class UserLPData
    {
        public UserDetailed Details;
        public UserLoggedInfo UserLoggedInfo;
    }  //END Class UserLPData
