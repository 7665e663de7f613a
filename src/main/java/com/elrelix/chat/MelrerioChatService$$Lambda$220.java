/*
 * Defers work on one offline message: a ChatOfflineMessageItem, two strings, a DatabaseHelper, an
 * ArrayList and a Gson instance are captured together with the service and, when run executes,
 * passed unchanged and in that order to _lambda$null$77. Because run takes no arguments,
 * everything that work needs must be supplied to lambdaFactory$ up front.
 */
package com.elrelix.chat;

import com.google.gson.Gson;
import com.elrelix.chat.models.ChatOfflineMessageItem;
import com.elrelix.sqllite.helpers.DatabaseHelper;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.ArrayList;

final class MelrerioChatService$$Lambda$220 implements Runnable {
    private final MelrerioChatService arg$1;
    private final ChatOfflineMessageItem arg$2;
    private final String arg$3;
    private final DatabaseHelper arg$4;
    private final String arg$5;
    /**
     * Raw ArrayList; its element type is not checked here, so whatever the list holds reaches
     * _lambda$null$77 as it is.
     */
    private final ArrayList arg$6;
    private final Gson arg$7;

    /**
     * Argument order matters: firstText and secondText are both String, so swapping them at the
     * factory call still type-checks but lands them in the wrong positions of _lambda$null$77.
     */
    private MelrerioChatService$$Lambda$220(MelrerioChatService melrerioChatService, ChatOfflineMessageItem chatOfflineMessageItem, String firstText, DatabaseHelper databaseHelper, String secondText, ArrayList arrayList, Gson gson) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = chatOfflineMessageItem;
        this.arg$3 = firstText;
        this.arg$4 = databaseHelper;
        this.arg$5 = secondText;
        this.arg$6 = arrayList;
        this.arg$7 = gson;
    }

    private static Runnable get$Lambda(MelrerioChatService melrerioChatService, ChatOfflineMessageItem chatOfflineMessageItem, String firstText, DatabaseHelper databaseHelper, String secondText, ArrayList arrayList, Gson gson) {
        return new MelrerioChatService$$Lambda$220(melrerioChatService, chatOfflineMessageItem, firstText, databaseHelper, secondText, arrayList, gson);
    }

    public static Runnable lambdaFactory$(MelrerioChatService melrerioChatService, ChatOfflineMessageItem chatOfflineMessageItem, String firstText, DatabaseHelper databaseHelper, String secondText, ArrayList arrayList, Gson gson) {
        return new MelrerioChatService$$Lambda$220(melrerioChatService, chatOfflineMessageItem, firstText, databaseHelper, secondText, arrayList, gson);
    }

    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$null$77(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, this.arg$7);
    }
}
