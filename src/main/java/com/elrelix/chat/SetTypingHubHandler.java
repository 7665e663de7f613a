/*
 * Relays a typing indicator (sender id, target user) to the chat helper listener on the service's
 * handler, doing nothing when no listener is set.
 */
package com.elrelix.chat;

class SetTypingHubHandler {
    final MelrerioChatService service;


    SetTypingHubHandler(MelrerioChatService service) {
        this.service = service;
    }

    public void setTyping(int frm_id,String touser)
    {
        service.handler.post(() ->
        {
            if(service.globApp.getChatHelperListener()!=null)
                service.globApp.getChatHelperListener().setTyping(frm_id, touser);
        });
    }

}
