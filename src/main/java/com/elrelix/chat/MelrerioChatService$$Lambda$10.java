/*
 * Socket.IO Emitter.Listener bound to one MelrerioChatService. Every event it receives is passed
 * to the service's _lambda$new$221 as the same argument array, which may be empty when the event
 * carries no payload.
 */
package com.elrelix.chat;

import io.socket.emitter.Emitter;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$10 implements Emitter.Listener {
  private final MelrerioChatService service;

  private MelrerioChatService$$Lambda$10(MelrerioChatService service) {
    this.service = service;
  }

  private static Emitter.Listener get$Lambda(MelrerioChatService service) {
    return new MelrerioChatService$$Lambda$10(service);
  }

  public static Emitter.Listener lambdaFactory$(MelrerioChatService service) {
    return new MelrerioChatService$$Lambda$10(service);
  }

  @Override
  @LambdaForm$Hidden
  public void call(Object... args) {
    this.service._lambda$new$221(args);
  }
}
