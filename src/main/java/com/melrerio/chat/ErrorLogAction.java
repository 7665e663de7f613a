/*
 * Rx error handler that prints the stack trace of each Throwable it receives.
 */
package com.melrerio.chat;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final /* synthetic */ class ErrorLogAction implements Action1 {
    /**
     * Holds no state, so one instance is shared by every caller of lambdaFactory$.
     */
    private static final ErrorLogAction instance = new ErrorLogAction();

    private ErrorLogAction() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    /**
     * Casts the argument to Throwable; passing any other type throws ClassCastException.
     */
    @LambdaForm$Hidden
    public void call(Object obj) {
        ((Throwable) obj).printStackTrace();
    }
}
