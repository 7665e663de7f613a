/*
 * Action that carries the context of one offline message into its result handler. It binds the
 * service, the message item, a DatabaseHelper, a String, a list and a Gson instance. When run gets
 * a String result, it calls _lambda$takeActionForOfflineMessage$78 with the five captured values
 * in field order, followed by that result. Failures, including a result that is not a String,
 * leave run unchanged through rethrow$.
 */
package com.elrelix.chat;

import com.google.gson.Gson;
import com.elrelix.chat.models.ChatOfflineMessageItem;
import com.elrelix.sqllite.helpers.DatabaseHelper;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.ArrayList;

import microsoft.aspnet.signalr.client.Action;

final /* synthetic */ class MelrerioChatService$$Lambda$73
implements Action {
    private final MelrerioChatService arg$1;
    private final ChatOfflineMessageItem arg$2;
    private final DatabaseHelper arg$3;
    private final String arg$4;
    /**
     * Only the reference is final. The constructor stores the list without copying it, so items
     * added or removed elsewhere after creation are seen by the handler.
     */
    private final ArrayList arg$5;
    private final Gson arg$6;

    private MelrerioChatService$$Lambda$73(MelrerioChatService melrerioChatService, ChatOfflineMessageItem chatOfflineMessageItem, DatabaseHelper databaseHelper, String string, ArrayList arrayList, Gson gson) {
        this.arg$1 = melrerioChatService;
        this.arg$2 = chatOfflineMessageItem;
        this.arg$3 = databaseHelper;
        this.arg$4 = string;
        this.arg$5 = arrayList;
        this.arg$6 = gson;
    }

    private static Action get$Lambda(MelrerioChatService melrerioChatService, ChatOfflineMessageItem chatOfflineMessageItem, DatabaseHelper databaseHelper, String string, ArrayList arrayList, Gson gson) {
        return new MelrerioChatService$$Lambda$73(melrerioChatService, chatOfflineMessageItem, databaseHelper, string, arrayList, gson);
    }

    public static Action lambdaFactory$(MelrerioChatService melrerioChatService, ChatOfflineMessageItem chatOfflineMessageItem, DatabaseHelper databaseHelper, String string, ArrayList arrayList, Gson gson) {
        return new MelrerioChatService$$Lambda$73(melrerioChatService, chatOfflineMessageItem, databaseHelper, string, arrayList, gson);
    }

    @Override
    @LambdaForm$Hidden
    public void run(Object object) {
        try {
            // The order of arguments matters here: the captured values go first in field order and
            // the cast result goes last. A null result passes the cast.
            this.arg$1._lambda$takeActionForOfflineMessage$78(this.arg$2, this.arg$3, this.arg$4, this.arg$5, this.arg$6, (String)object);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
