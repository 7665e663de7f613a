package com.elrelix.chat;

import com.elrelix.models.MemberBusyModel;


/**
 * Runnable that holds one MemberBusyModel reference. Running it passes that same object to the
 * owner's markMemberBusy, so any changes made to it before run are visible there.
 */
final class MarkMemberBusyRunnable implements Runnable {
    private final RecieveMessageFromTvHubHandler owner;
    private final MemberBusyModel memberBusyModel;

    private MarkMemberBusyRunnable(RecieveMessageFromTvHubHandler owner, MemberBusyModel memberBusyModel) {
        this.owner = owner;
        this.memberBusyModel = memberBusyModel;
    }

    public static Runnable create(RecieveMessageFromTvHubHandler owner, MemberBusyModel memberBusyModel) {
        return new MarkMemberBusyRunnable(owner, memberBusyModel);
    }

    @Override
    public void run() {
        this.owner.markMemberBusy(this.memberBusyModel);
    }
}
