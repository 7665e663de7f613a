/*
 * SignalR Action callback that hands the result of run, typed as a Gson JsonArray, to the
 * service's _lambda$loadChatDocuments$129.
 */
package com.elrelix.chat;

import com.google.gson.JsonArray;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$106 implements Action {
  private final MelrerioChatService service;

  private MelrerioChatService$$Lambda$106(MelrerioChatService service) {
    this.service = service;
  }

  private static Action get$Lambda(MelrerioChatService service) {
    return new MelrerioChatService$$Lambda$106(service);
  }

  public static Action lambdaFactory$(MelrerioChatService service) {
    return new MelrerioChatService$$Lambda$106(service);
  }

  @Override
  @LambdaForm$Hidden
  public void run(Object result) {
    try {
      // A null result passes this cast and reaches the service as null. A JsonObject or any other
      // non-array type throws ClassCastException, which the catch rethrows.
      this.service._lambda$loadChatDocuments$129((JsonArray) result);
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  // Rethrows any throwable without having to declare it.
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    // Erasure makes this cast a no-op, so the original exception escapes unwrapped.
    throw (T) thrown;
  }
}
