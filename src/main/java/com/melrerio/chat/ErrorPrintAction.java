/*
 * RxJava Action1 that prints the stack trace of the Throwable it receives. The cast throws for any
 * other value. It is stateless, so create() returns one lazily built shared instance.
 */
package com.melrerio.chat;

import rx.functions.Action1;

final class ErrorPrintAction implements Action1 {
  private ErrorPrintAction() {
  }

  private static Action1 createInstance() {
    return new ErrorPrintAction();
  }

  public static Action1 create() {
    return ErrorPrintAction.ErrorPrintActionHolder.instance;
  }

  public void call(Object throwable) {
    ((Throwable) throwable).printStackTrace();
  }

  private static class ErrorPrintActionHolder {
    private static final Action1 instance = ErrorPrintAction.createInstance();
  }
}
