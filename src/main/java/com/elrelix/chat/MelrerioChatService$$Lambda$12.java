/*
 * Runnable bound to one MelrerioChatService: each run calls that service's _lambda$startChat$2
 * with no arguments. Every lambdaFactory$ call returns a new wrapper, so two callers never share
 * one object.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$12 implements Runnable {
  private final MelrerioChatService service;

  private MelrerioChatService$$Lambda$12(MelrerioChatService service) {
    this.service = service;
  }

  private static Runnable get$Lambda(MelrerioChatService service) {
    return new MelrerioChatService$$Lambda$12(service);
  }

  public static Runnable lambdaFactory$(MelrerioChatService service) {
    return new MelrerioChatService$$Lambda$12(service);
  }

  @Override
  @LambdaForm$Hidden
  public void run() {
    this.service._lambda$startChat$2();
  }
}
