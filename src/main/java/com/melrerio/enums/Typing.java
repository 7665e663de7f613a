/*
 * Two-state flag telling whether someone is currently typing.
 */
package com.melrerio.enums;

public enum Typing {
    isTyping,
    isNotTyping
}
