/*
 * Runnable that keeps one String and, when run, passes it to the service's _lambda$showToast$136.
 * The text is fixed when lambdaFactory$ is called, so running the same object twice delivers the
 * same message.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$111 implements Runnable {
  private final MelrerioChatService service;
  private final String message;

  private MelrerioChatService$$Lambda$111(MelrerioChatService service, String message) {
    this.service = service;
    this.message = message;
  }

  private static Runnable get$Lambda(MelrerioChatService service, String message) {
    return new MelrerioChatService$$Lambda$111(service, message);
  }

  public static Runnable lambdaFactory$(MelrerioChatService service, String message) {
    return new MelrerioChatService$$Lambda$111(service, message);
  }

  @Override
  @LambdaForm$Hidden
  public void run() {
    this.service._lambda$showToast$136(this.message);
  }
}
