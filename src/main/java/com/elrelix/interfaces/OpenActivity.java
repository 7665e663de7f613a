/*
 * Opens a screen for a chosen single user or group.
 */
package com.elrelix.interfaces;

import com.elrelix.chat.models.ChatUserViewModel;

public interface OpenActivity {
    void onStartActivity(ChatUserViewModel user);
    void onStartGroupActivity(ChatUserViewModel user);
}
