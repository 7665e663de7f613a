package com.melrerio.utils;

import com.elrelix.chat.models.ChatUserViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the cached chat list into the three chat tabs. Each call returns a new list in cache
 * order, so callers may change it.
 */
public class ChatListUtils {

    public static List<ChatUserViewModel> getItemsForRecentsTab(ArrayList<ChatUserViewModel> chatUsers) {
        List<ChatUserViewModel> items = new ArrayList<>();
        for (ChatUserViewModel user : chatUsers) {
            if (user.showInRecentsTab)
                items.add(user);
        }
        return items;
    }

    /**
     * Paged entries only: the groups of the groups pages.
     */
    public static List<ChatUserViewModel> getItemsForGroupsTab(ArrayList<ChatUserViewModel> chatUsers) {
        List<ChatUserViewModel> items = new ArrayList<>();
        for (ChatUserViewModel user : chatUsers) {
            if (user.showInPaginatedTab && user.IsGroup)
                items.add(user);
        }
        return items;
    }

    /**
     * Paged entries only: the one-to-one contacts of the contacts pages.
     */
    public static List<ChatUserViewModel> getItemsForContactsTab(ArrayList<ChatUserViewModel> chatUsers) {
        List<ChatUserViewModel> items = new ArrayList<>();
        for (ChatUserViewModel user : chatUsers) {
            if (user.showInPaginatedTab && !user.IsGroup)
                items.add(user);
        }
        return items;
    }
}
