/*
 * Declares an empty type with no fields or methods.
 */
package com.elrelix.chat.models;

public class ActiveConversation {
}
