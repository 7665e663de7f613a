/*
 * Pairs a UserLPData object with a list of album pictures; both stay null until assigned.
 */
package com.elrelix.models;

import com.elrelix.models.userinfo.UserLPData;

import java.util.List;

public class AlbumPhotosWrapper {
    public UserLPData userLPData;
    public List<AlbumPicture> Photos;
}
