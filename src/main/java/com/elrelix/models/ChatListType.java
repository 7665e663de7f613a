/*
 * Lists four chat list modes; declaration order fixes each constant's ordinal.
 */
package com.elrelix.models;

public enum ChatListType {
    Recents,
    Groups,
    Contacts,
    Search
}
