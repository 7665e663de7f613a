/*
 * Wraps one message-attachment UUID, set by the constructor but left public and mutable.
 */
package com.elrelix.models;

import java.util.UUID;

public class AttachmentId {
    public UUID IdMessageAttachment;

    public AttachmentId(UUID idMessageAttachment) {
        IdMessageAttachment = idMessageAttachment;
    }
}
