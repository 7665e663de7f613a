/*
 * Holds one user's counts of requests, notifications and messages; every field is boxed, so an
 * absent value stays null.
 */
package com.elrelix.models;

public class NtfCounterItem {

    public Integer IdNotificationCount;

    public Integer IdUser;

    public Integer RequestsCount;

    public Integer NotificationsCount;

    public Integer MessagesCount;

    public Integer EntityState;
}
