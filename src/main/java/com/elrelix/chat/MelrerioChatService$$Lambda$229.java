/*
 * Carries an ArrayList, three strings and a GroupChatClientView for a later call of
 * _lambda$null$41 on the captured service. Run forwards them in the order list, first text, group
 * view, second text, third text, so the field order must follow the constructor exactly.
 */
package com.elrelix.chat;

import com.elrelix.chat.models.GroupChatClientView;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.ArrayList;

final class MelrerioChatService$$Lambda$229 implements Runnable {
    private final MelrerioChatService arg$1;
    /**
     * Raw ArrayList, passed on without any check of its elements.
     */
    private final ArrayList arg$2;
    private final String arg$3;
    private final GroupChatClientView arg$4;
    private final String arg$5;
    private final String arg$6;

    /**
     * The three String parameters sit in separate positions; a misplaced string still type-checks
     * but reaches the wrong parameter of _lambda$null$41.
     */
    private MelrerioChatService$$Lambda$229(MelrerioChatService melrerioChatService, ArrayList arrayList, String firstText, GroupChatClientView groupChatClientView, String secondText, String thirdText) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = arrayList;
        this.arg$3 = firstText;
        this.arg$4 = groupChatClientView;
        this.arg$5 = secondText;
        this.arg$6 = thirdText;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, ArrayList arrayList, String firstText, GroupChatClientView groupChatClientView, String secondText, String thirdText) {
        return new MelrerioChatService$$Lambda$229(melrerioChatService, arrayList, firstText, groupChatClientView, secondText, thirdText);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, ArrayList arrayList, String firstText, GroupChatClientView groupChatClientView, String secondText, String thirdText) {
        return new MelrerioChatService$$Lambda$229(melrerioChatService, arrayList, firstText, groupChatClientView, secondText, thirdText);
    }

    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$null$41(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6);
    }
}
