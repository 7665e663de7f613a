/*
 * Orders chat messages by TimeOfSendingI, earliest first, with equal times returning 0. Comparing
 * with < and > rather than subtracting the values cannot overflow.
 */
package com.melrerio.chat;

import com.elrelix.chat.models.ChatMessageModel;

import java.util.Comparator;

public class ChatMessageModelComparator implements Comparator<ChatMessageModel> {

    @Override
    public int compare(ChatMessageModel lhs, ChatMessageModel rhs) {
        if (lhs.TimeOfSendingI > rhs.TimeOfSendingI)
            return 1;
        else if (lhs.TimeOfSendingI < rhs.TimeOfSendingI)
            return -1;
        else return 0;

    }
}
