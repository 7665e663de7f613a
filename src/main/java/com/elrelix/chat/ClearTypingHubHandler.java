/*
 * Relays a clear-typing event for a sender id and target user to the chat helper listener, posted
 * to the service's handler and skipped when no listener is registered.
 */
package com.elrelix.chat;

class ClearTypingHubHandler {
    final MelrerioChatService service;


    ClearTypingHubHandler(MelrerioChatService service) {
        this.service = service;
    }

    public void clearTyping(int frm_id,String touser)
    {
        service.handler.post(() ->
        {
            if(service.globApp.getChatHelperListener()!=null)
                service.globApp.getChatHelperListener().clearTyping(frm_id, touser);
        });
    }

}
