/*
 * Lets code reach the hosting chat screen's contact and connection toggle.
 */
package com.elrelix.interfaces;

import com.elrelix.chat.models.ChatUserViewModel;

public interface ChatActivityI {
    void toggleInternetConnection();
    ChatUserViewModel getContact();
}
