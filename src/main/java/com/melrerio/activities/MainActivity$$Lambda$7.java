/*
 * Wraps the activity's chat-list database load as a Callable, so the load runs only when call is
 * invoked and its result is returned as is.
 */
package com.melrerio.activities;

import java.util.concurrent.Callable;

final /* synthetic */ class MainActivity$$Lambda$7 implements Callable {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$7(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    private static Callable get$Lambda(MainActivity mainActivity) {
        return new MainActivity$$Lambda$7(mainActivity);
    }

    public static Callable lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$7(mainActivity);
    }

    public Object call() {
        try {
            return this.arg$1._lambda$loadChatListsFromDatabase$6();
        } catch (Throwable thrown) {
            // The helper always throws and never returns; writing throw here only satisfies the
            // compiler that call does not fall through.
            throw rethrow$(thrown);
        }
    }

    // Rethrows any throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so checked exceptions need no
        // declaration, and the erased cast can never fail, so the original throwable escapes
        // unwrapped.
        throw (T) thrown;
    }
}
