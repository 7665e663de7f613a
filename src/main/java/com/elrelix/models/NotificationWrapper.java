/*
 * Wraps a notification list together with a count, behind private fields and accessors. The list
 * getter returns the stored reference itself, so changes a caller makes to that list show through
 * the wrapper.
 */
package com.elrelix.models;

import java.util.List;

public class NotificationWrapper {

    private Integer CountMyNotifications;
    private List<NotificationListItem> MyNotificationList;

    public Integer getCountMyNotifications() {
        return CountMyNotifications;
    }

    public void setCountMyNotifications(Integer countMyNotifications) {
        CountMyNotifications = countMyNotifications;
    }

    public List<NotificationListItem> getMyNotificationList() {
        return MyNotificationList;
    }

    public void setMyNotificationList(List<NotificationListItem> myNotificationList) {
        MyNotificationList = myNotificationList;
    }
}
