package com.melrerio.utils;

/**
 * Comment and share take the post id; like takes none.
 */
public interface iCFLCallback {
    void doComment(int postId);
    void doShare(int postId);
    void doLike();
}
