/*
 * SignalR Action callback that pairs a captured String with the result given to run, and hands
 * both, text first, to the service's _lambda$renameGroupChat$120.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$100 implements Action {
  private final MelrerioChatService service;
  private final String text;

  private MelrerioChatService$$Lambda$100(MelrerioChatService service, String text) {
    this.service = service;
    this.text = text;
  }

  private static Action get$Lambda(MelrerioChatService service, String text) {
    return new MelrerioChatService$$Lambda$100(service, text);
  }

  public static Action lambdaFactory$(MelrerioChatService service, String text) {
    return new MelrerioChatService$$Lambda$100(service, text);
  }

  @Override
  @LambdaForm$Hidden
  public void run(Object result) {
    try {
      // Only null or a Void passes this cast; any other result throws ClassCastException, which
      // the catch below rethrows unchanged.
      this.service._lambda$renameGroupChat$120(this.text, (Void) result);
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  // Rethrows any throwable without having to declare it.
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    // The cast to T is erased, so the original throwable leaves untouched; the caller writes throw
    // rethrow$(...) only so its body type-checks, since this never returns.
    throw (T) thrown;
  }
}
