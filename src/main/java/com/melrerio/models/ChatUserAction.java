/*
 * Lists three chat actions: audio call, video call and message.
 */
package com.melrerio.models;

public enum ChatUserAction {
    AudioCall,
    VideoCall,
    Message
}
