/*
 * Runnable holding a MelrerioChatService whose run calls _lambda$updateVideoView$142 with no
 * arguments. A new wrapper is built per lambdaFactory$ call, and it may be run any number of
 * times.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$117 implements Runnable {
  private final MelrerioChatService service;

  private MelrerioChatService$$Lambda$117(MelrerioChatService service) {
    this.service = service;
  }

  private static Runnable get$Lambda(MelrerioChatService service) {
    return new MelrerioChatService$$Lambda$117(service);
  }

  public static Runnable lambdaFactory$(MelrerioChatService service) {
    return new MelrerioChatService$$Lambda$117(service);
  }

  @Override
  @LambdaForm$Hidden
  public void run() {
    this.service._lambda$updateVideoView$142();
  }
}
