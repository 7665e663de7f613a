/*
 * Forwards a quick text reply for the current call to the service that ChatApplication holds, as a
 * Message carrying the text, the call's group id and whether it is a group call.
 */
package com.elrelix.calls_implementation.utils;

import android.os.Message;
import android.os.RemoteException;

import com.elrelix.ChatApplication;
import com.elrelix.calls_implementation.models.CallModelInteractor;
import com.elrelix.chat.MelrerioChatHelper;

public class QuickMessageInteractor {

    public static void sendMessage(String text){
        // When there is no service the text is dropped without notice, and a RemoteException from
        // send is ignored in the same way.
        if (ChatApplication.getInstance().getService() != null){
            try {
                Message message = Message.obtain(null, MelrerioChatHelper.SEND_QUICK_MESSAAGE);
                message.getData().putString("message", text);
                // The group id and group flag come from the shared current call model, so that
                // model must be set before a message is sent.
                message.getData().putString("groupId", CallModelInteractor.getInstance().getCallModel().getGroupId());
                message.getData().putBoolean("isGroup", CallModelInteractor.getInstance().getCallModel().isGroup());
                ChatApplication.getInstance().getService().send(message);
            } catch (RemoteException e) {
                //DO NOTHING........NO PARTICULAR FALLBACK MECHANISM
            }
        }
    }
}
