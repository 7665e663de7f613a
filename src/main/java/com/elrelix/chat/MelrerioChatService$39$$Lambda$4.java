package com.elrelix.chat;

import com.elrelix.models.MemberBusyModel;


/**
 * Runnable that holds one MemberBusyModel reference. Running it passes that same object to the
 * owner's _lambda$null$2, so any changes made to it before run are visible there.
 */
final class MelrerioChatService$39$$Lambda$4 implements Runnable {
    private final RecieveMessageFromTvHubHandler owner;
    private final MemberBusyModel memberBusyModel;

    private MelrerioChatService$39$$Lambda$4(RecieveMessageFromTvHubHandler owner, MemberBusyModel memberBusyModel) {
        this.owner = owner;
        this.memberBusyModel = memberBusyModel;
    }

    private static Runnable get$Lambda(RecieveMessageFromTvHubHandler owner, MemberBusyModel memberBusyModel) {
        return new MelrerioChatService$39$$Lambda$4(owner, memberBusyModel);
    }

    public static Runnable lambdaFactory$(RecieveMessageFromTvHubHandler owner, MemberBusyModel memberBusyModel) {
        return new MelrerioChatService$39$$Lambda$4(owner, memberBusyModel);
    }

    @Override
    public void run() {
        this.owner._lambda$null$2(this.memberBusyModel);
    }
}
