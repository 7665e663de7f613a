/*
 * Pairs one DocumentListItem with the UserLPData that goes with it.
 */
package com.elrelix.models;

import com.elrelix.models.userinfo.UserLPData;

public class DocumentWrapper {
    public DocumentListItem Document;
    public UserLPData userLPData;
}
