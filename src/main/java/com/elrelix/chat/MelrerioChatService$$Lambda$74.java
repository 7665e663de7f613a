/*
 * Error callback tied to one offline message. It holds the service and the ChatOfflineMessageItem
 * captured at creation, and on failure passes both the item and the Throwable to
 * _lambda$takeActionForOfflineMessage$79, so the handler knows which message failed.
 */
package com.elrelix.chat;

import com.elrelix.chat.models.ChatOfflineMessageItem;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final /* synthetic */ class MelrerioChatService$$Lambda$74
implements ErrorCallback {
    private final MelrerioChatService arg$1;
    private final ChatOfflineMessageItem arg$2;

    private MelrerioChatService$$Lambda$74(MelrerioChatService melrerioChatService, ChatOfflineMessageItem chatOfflineMessageItem) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = chatOfflineMessageItem;
    }

    private static ErrorCallback get$Lambda(MelrerioChatService melrerioChatService, ChatOfflineMessageItem chatOfflineMessageItem) {
        return new MelrerioChatService$$Lambda$74(melrerioChatService, chatOfflineMessageItem);
    }

    /**
     * A new object is needed on every call, since each callback carries its own message item.
     */
    public static ErrorCallback lambdaFactory$(MelrerioChatService melrerioChatService, ChatOfflineMessageItem chatOfflineMessageItem) {
        return new MelrerioChatService$$Lambda$74(melrerioChatService, chatOfflineMessageItem);
    }

    @Override
    @LambdaForm$Hidden
    public void onError(Throwable throwable) {
        this.arg$1._lambda$takeActionForOfflineMessage$79(this.arg$2, throwable);
    }
}
