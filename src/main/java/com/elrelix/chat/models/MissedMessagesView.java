/*
 * Carries a list of messages and a separate list of client UUIDs.
 */
package com.elrelix.chat.models;

import java.util.ArrayList;
import java.util.UUID;

public class MissedMessagesView {
    public ArrayList<SendMessageModel> Messages;
    public ArrayList<UUID> ClientIds;
}
