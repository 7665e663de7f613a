/*
 * Public-field holder for one follower row whose short field names match the keys in
 * FollowersForUser, though cn is an int here and a String there.
 */
package com.elrelix.models;

import java.util.UUID;

public class FollowerListItem {
    public int iduser;
    public String fd;
    public boolean fs;
    public String jot;
    public String jcd;
    public String cid;
    public String ul;
    public String up;
    public int cn;
    public int isf;
    public int cst;
    public String ufn;
    public int ucid;
    public int ulid;
    public String ucn;
    public UUID pid;
}
