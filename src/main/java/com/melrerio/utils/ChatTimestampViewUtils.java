package com.melrerio.utils;

import android.view.View;
import android.widget.TextView;

import com.elrelix.chat.models.ChatMessageModel;

/**
 * Tapping a message shows or hides its time. The last message of a group always shows its time,
 * so tapping it changes nothing.
 */
public class ChatTimestampViewUtils {

    private static final long ANIMATION_DURATION = 200;

    public static void animateChatTimestamp(ChatMessageModel item, final TextView chatTime) {
        if (item.shouldShowChatTime())
            return;
        if (chatTime.getVisibility() == View.VISIBLE) {
            chatTime.animate().alpha(0f).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    chatTime.setVisibility(View.GONE);
                }
            });
        } else {
            chatTime.setAlpha(0f);
            chatTime.setVisibility(View.VISIBLE);
            chatTime.animate().alpha(1f).setDuration(ANIMATION_DURATION);
        }
    }
}
