/*
 * One entry in a list of post actions, binding an action name and a RemoveHide code to the wall
 * item it applies to.
 */
package com.elrelix.models;

public class PostActionsListItem {

    public String name;

    public int RemoveHide;

    public WallListItem Wallitem;

    public PostActionsListItem(String name, int RemoveHide, WallListItem Wallitem) {
        this.name = name;
        this.RemoveHide = RemoveHide;
        this.Wallitem = Wallitem;
    }
}
