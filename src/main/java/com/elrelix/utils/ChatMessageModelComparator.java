/*
 * Orders chat messages by TimeOfSendingI ascending; equal times compare as zero, and explicit
 * comparisons avoid subtraction overflow.
 */
package com.elrelix.utils;

import com.elrelix.chat.models.ChatMessageModel;

import java.util.Comparator;

public class ChatMessageModelComparator implements Comparator<ChatMessageModel> {
    @Override
    public int compare(ChatMessageModel o1, ChatMessageModel o2) {
        return (o1.TimeOfSendingI > o2.TimeOfSendingI ? 1 : (o1.TimeOfSendingI < o2.TimeOfSendingI ? -1 : 0));
    }
}
