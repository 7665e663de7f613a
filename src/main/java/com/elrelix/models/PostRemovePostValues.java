/*
 * Request body naming the wall post to remove through idWall, along with a ticket.
 */
package com.elrelix.models;

public class PostRemovePostValues {

    public String ticket;

    public String idWall;

}
