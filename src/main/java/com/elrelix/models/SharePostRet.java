/*
 * Result of sharing a post: the post id and a share link.
 */
package com.elrelix.models;

import java.util.UUID;

public class SharePostRet {
    public UUID IdPost;
    public String shareLink;
}
