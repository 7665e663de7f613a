/*
 * Holds per-member string arrays, a group id, single-person fields and call flags for a call;
 * nothing here keeps the arrays at matching lengths.
 */
package com.elrelix.chat.models;

public class RecallUser {
    public String[] userIds;
    public String groupId;
    public String[] nameS;
    public String[] jobS;
    public String[] profileIds;
    public String[] profilePictures;
    public String[] videoIds;
    public int callType;
    public String name;
    public String job;
    public boolean withPicture;
    public String picture;
    public boolean isTv;
    public int deviceId;
    public boolean groupOwner;
}
