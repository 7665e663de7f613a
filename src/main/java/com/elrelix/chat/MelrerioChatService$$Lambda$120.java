/*
 * Runnable that holds a service and a boolean, and passes that boolean to
 * _lambda$onMyConnectionDisconnected$145 on each run.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$120 implements Runnable {
  private final MelrerioChatService service;
  /**
   * Copied as a primitive when lambdaFactory$ runs, so every run passes the value the caller had
   * at that moment, even if the caller's variable changes afterwards.
   */
  private final boolean flag;

  private MelrerioChatService$$Lambda$120(MelrerioChatService service, boolean flag) {
    this.service = service;
    this.flag = flag;
  }

  private static Runnable get$Lambda(MelrerioChatService service, boolean flag) {
    return new MelrerioChatService$$Lambda$120(service, flag);
  }

  public static Runnable lambdaFactory$(MelrerioChatService service, boolean flag) {
    return new MelrerioChatService$$Lambda$120(service, flag);
  }

  @Override
  @LambdaForm$Hidden
  public void run() {
    this.service._lambda$onMyConnectionDisconnected$145(this.flag);
  }
}
