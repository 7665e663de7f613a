package com.elrelix.chat.models;

import android.text.Html;

public class ListTvsItem {
    public String DeviceName;
    public boolean isOnline;
    public int DeviceId;
    public boolean showStatus; // used by the UI to know if it should display if a TV is online or not

    public ListTvsItem(int DeviceId, String DeviceName, boolean isOnline, boolean showStatus)
    {
        this.DeviceId = DeviceId;
        // The name is stored as plain text: markup is parsed out, so a name given as "A&amp;B" is
        // kept as "A&B".
        this.DeviceName = Html.fromHtml(DeviceName).toString();
        this.isOnline = isOnline;
        this.showStatus = showStatus;
    }

    @Override
    public String toString() {
        return "ListTvsItem{" +
                "DeviceName='" + DeviceName + '\'' +
                ", isOnline=" + isOnline +
                ", DeviceId=" + DeviceId +
                ", showStatus=" + showStatus +
                '}';
    }
}
