/*
 * Runnable that replays a captured int and PagingUserModel into _lambda$null$16 on the service, so
 * a page result captured in one place is processed on whichever thread runs it.
 */
package com.elrelix.chat;

import com.elrelix.rest_api.models.responses.PagingUserModel;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$232 implements Runnable {
    private final MelrerioChatService arg$1;
    private final int arg$2;
    /**
     * Stored as received; a null model is forwarded unchanged, and the int always precedes it in
     * the call.
     */
    private final PagingUserModel arg$3;

    private MelrerioChatService$$Lambda$232(MelrerioChatService melrerioChatService, int number, PagingUserModel pagingUserModel) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = number;
        this.arg$3 = pagingUserModel;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, int number, PagingUserModel pagingUserModel) {
        return new MelrerioChatService$$Lambda$232(melrerioChatService, number, pagingUserModel);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, int number, PagingUserModel pagingUserModel) {
        return new MelrerioChatService$$Lambda$232(melrerioChatService, number, pagingUserModel);
    }

    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$null$16(this.arg$2, this.arg$3);
    }
}
