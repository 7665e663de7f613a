/*
 * Pairs a single blog entry with a UserLPData object; both stay null until set.
 */
package com.elrelix.models;

import com.elrelix.models.userinfo.UserLPData;

public class BlogWrapper {
    public BlogListItem Blog;
    public UserLPData userLPData;
}
