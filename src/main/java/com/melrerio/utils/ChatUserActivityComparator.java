/*
 * Sorts chat entries in descending order of LastActivityInt.
 */
package com.melrerio.utils;

import com.elrelix.chat.models.ChatUserViewModel;

import java.util.Comparator;

/**
 * Orders chats by last activity, most recent first.
 */
public class ChatUserActivityComparator implements Comparator<ChatUserViewModel> {
    @Override
    public int compare(ChatUserViewModel o1, ChatUserViewModel o2) {
        // Example: 50 against 80 gives 1, so 80 sorts first. Comparing avoids subtraction
        // overflow.
        return (o1.LastActivityInt < o2.LastActivityInt ? 1 : (o1.LastActivityInt > o2.LastActivityInt ? -1 : 0));
    }
}
