package com.melrerio.utils;

/**
 * Comment and share take the change in the post's comment or share count; like takes none.
 */
public interface iCFLCallback {
    void doComment(int comments);
    void doShare(int shares);
    void doLike();
}
