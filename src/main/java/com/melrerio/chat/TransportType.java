/*
 * Enumerates three transport options: ServerSentEvents, LongPolling and Auto.
 */
package com.melrerio.chat;

public enum TransportType {
    ServerSentEvents,
    LongPolling,
    Auto
}
