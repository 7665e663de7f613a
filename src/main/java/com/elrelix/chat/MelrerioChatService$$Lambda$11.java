/*
 * ErrorCallback bound to one MelrerioChatService that passes every reported Throwable to the
 * instance method _lambda$startChat$0. Since it captures the service, lambdaFactory$ returns a
 * fresh object each time.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$11 implements ErrorCallback {
  private final MelrerioChatService service;

  private MelrerioChatService$$Lambda$11(MelrerioChatService service) {
    this.service = service;
  }

  private static ErrorCallback get$Lambda(MelrerioChatService service) {
    return new MelrerioChatService$$Lambda$11(service);
  }

  public static ErrorCallback lambdaFactory$(MelrerioChatService service) {
    return new MelrerioChatService$$Lambda$11(service);
  }

  @Override
  @LambdaForm$Hidden
  public void onError(Throwable error) {
    this.service._lambda$startChat$0(error);
  }
}
