package com.melrerio.utils;

import android.content.Context;
import android.text.Spannable;

import com.melrerio.chat.ChatWindowAdapter;

/**
 * Emoticon rendering for text outside the chat windows. The emoticon table and the span logic
 * live in ChatWindowAdapter; this only hands text on to it.
 */
public class EmoticonUtils {

    /**
     * Returns a new Spannable with every emoticon code in text replaced by its image span.
     */
    public static Spannable getSmiledText(Context context, Spannable text) {
        return ChatWindowAdapter.getSmiledText(context, text);
    }
}
