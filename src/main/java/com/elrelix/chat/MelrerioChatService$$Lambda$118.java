/*
 * Runnable that holds a service and an int, and passes that int to _lambda$startRinging$143 on
 * each run.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$118 implements Runnable {
  private final MelrerioChatService service;
  /**
   * Copied as a primitive when lambdaFactory$ runs, so later changes to the caller's variable
   * never reach this Runnable; every run passes the same number.
   */
  private final int value;

  private MelrerioChatService$$Lambda$118(MelrerioChatService service, int value) {
    this.service = service;
    this.value = value;
  }

  private static Runnable get$Lambda(MelrerioChatService service, int value) {
    return new MelrerioChatService$$Lambda$118(service, value);
  }

  public static Runnable lambdaFactory$(MelrerioChatService service, int value) {
    return new MelrerioChatService$$Lambda$118(service, value);
  }

  @Override
  @LambdaForm$Hidden
  public void run() {
    this.service._lambda$startRinging$143(this.value);
  }
}
