/*
 * Blog entry summary with title, publish flag and date, a MelrerioTag list, comment and like
 * counts and a like flag, keyed by IdBlog.
 */
package com.elrelix.models.userinfo;

import com.elrelix.models.MelrerioTag;

import java.util.List;
import java.util.UUID;

public class UserBlog
    {
       public String BlogTitle;
       public boolean IsPublished;
       public String PublishedDate;
       public List<MelrerioTag> BlogsTags;
       public int CountComments;
       public int CountLikes;
       public boolean IsLiked;
       public UUID IdBlog;
    }
