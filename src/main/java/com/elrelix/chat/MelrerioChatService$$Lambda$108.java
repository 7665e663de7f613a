/*
 * ErrorCallback that, unlike the shared static ones, keeps a MelrerioChatService and calls its
 * instance method _lambda$deleteChatGroup$132 with each error. Because of that captured service,
 * lambdaFactory$ builds a new object on every call.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$108 implements ErrorCallback {
  private final MelrerioChatService service;

  private MelrerioChatService$$Lambda$108(MelrerioChatService service) {
    this.service = service;
  }

  private static ErrorCallback get$Lambda(MelrerioChatService service) {
    return new MelrerioChatService$$Lambda$108(service);
  }

  public static ErrorCallback lambdaFactory$(MelrerioChatService service) {
    return new MelrerioChatService$$Lambda$108(service);
  }

  @Override
  @LambdaForm$Hidden
  public void onError(Throwable error) {
    this.service._lambda$deleteChatGroup$132(error);
  }
}
