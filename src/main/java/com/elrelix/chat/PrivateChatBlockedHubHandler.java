/*
 * Applies a hub notice that a private chat's block state changed. Gson turns the two JSON
 * arguments into a UUID group id and a Boolean flag. Work posted to the service's handler then
 * reloads the offline chat user list, sets HisBlock on the first user whose GroupId matches,
 * caches the list and tells the app's chat listener.
 */
package com.elrelix.chat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.sqllite.helpers.DatabaseHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.UUID;

class PrivateChatBlockedHubHandler {
	final MelrerioChatService service;

	PrivateChatBlockedHubHandler(MelrerioChatService service) {
		this.service = service;
	}

	public void privateChatBlocked(JsonElement groupId, JsonElement block) {
		Gson gson = new Gson();
		Type type = new TypeToken<UUID>() {
		}.getType();
		UUID group = (UUID) gson.fromJson(groupId, type);
		type = new TypeToken<Boolean>() {
		}.getType();
		final Boolean HisBlock = (Boolean) gson.fromJson(block, type);
		// Update the cached user of this group with the new block state and notify the listener
		this.service.handler.post(() -> {
			ArrayList<ChatUserViewModel> chatUserList = DatabaseHelper.getInstance(service.context)
					.loadChatUserlistOffline(service.context);
			ChatUserViewModel model = null;
			for (int i = 0; i < chatUserList.size(); i++) {
				// Compares against the UUID's lowercase hyphenated string, so stored GroupId
				// values must use that form.
				if (chatUserList.get(i).GroupId.equals(group.toString())) {
					model = chatUserList.get(i);
					model.HisBlock = HisBlock;
					break;
				}
			}
			// If no user matches, nothing is cached and no listener is told.
			if (model != null) {
				service.cacheChatUserList(chatUserList);
				if (service.globApp.getChatHelperListener() != null) {
					service.globApp.getChatHelperListener().notifyChatUserUpdated(model);
					service.globApp.getChatHelperListener().updateChatConversationBlock(group, null, HisBlock);
				}
			}
		});
	}
}
