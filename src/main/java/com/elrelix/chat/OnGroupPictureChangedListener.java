/*
 * Forwards a group picture change to the chat helper listener, if one is set, without touching the
 * cached chat user list.
 */
package com.elrelix.chat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.utils.Helper;

import java.lang.reflect.Type;
import java.util.UUID;

class OnGroupPictureChangedListener {
    final MelrerioChatService service;

    OnGroupPictureChangedListener(MelrerioChatService service) {
        this.service = service;
    }

    public void onGroupPictureChanged(final JsonElement groupId, final JsonElement notifyView, final JsonElement groupName) {
        Gson gson = new Gson();
        Type type = new TypeToken<ChatMessageModel>() {
        }.getType();
        final ChatMessageModel model = gson.fromJson(notifyView, type);
        type = new TypeToken<String>() {
        }.getType();
        final String newGroupName = gson.fromJson(groupName, type);
        type = new TypeToken<UUID>() {
        }.getType();
        final UUID group = gson.fromJson(groupId, type);

        // The picture reference is built on the handler's thread from the group id plus ".jpg",
        // passed to Helper.getPicture with the fixed arguments 7 and 5; when no listener is set,
        // the block does nothing.
        service.handler.post(() -> {
            if (service.globApp.getChatHelperListener() != null)
                service.globApp.getChatHelperListener().updateGroupPicture(group, Helper.getPicture(7, group.toString() + ".jpg", 5));
        });
    }
}
