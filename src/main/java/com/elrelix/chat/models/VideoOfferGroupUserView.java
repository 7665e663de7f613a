package com.elrelix.chat.models;

import java.util.UUID;

/**
 * Holds one group member's profile id as both UUID and int, with names, job and picture.
 */
public class VideoOfferGroupUserView {
    public UUID ProfileId;
    public int ProfileIdInt;
    public String FirstName;
    public String FullName;
    public String CurrentJob;
    public String ProfilePicture;
}
