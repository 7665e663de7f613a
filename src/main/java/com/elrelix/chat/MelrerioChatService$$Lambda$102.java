/*
 * SignalR Action callback holding a MelrerioChatService and two Strings. On run it passes first,
 * second and the result, in that order, to _lambda$replaceGroupChatPicture$123.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$102 implements Action {
  private final MelrerioChatService service;
  private final String first;
  private final String second;

  private MelrerioChatService$$Lambda$102(MelrerioChatService service, String first, String second) {
    this.service = service;
    this.first = first;
    this.second = second;
  }

  private static Action get$Lambda(MelrerioChatService service, String first, String second) {
    return new MelrerioChatService$$Lambda$102(service, first, second);
  }

  public static Action lambdaFactory$(MelrerioChatService service, String first, String second) {
    return new MelrerioChatService$$Lambda$102(service, first, second);
  }

  @Override
  @LambdaForm$Hidden
  public void run(Object result) {
    try {
      // A null result or a Void passes the cast; anything else throws ClassCastException, caught
      // below and rethrown as the same object.
      this.service._lambda$replaceGroupChatPicture$123(this.first, this.second, (Void) result);
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  // Rethrows any throwable without having to declare it.
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    // Erasure makes this cast a no-op, so checked exceptions escape run without being wrapped or
    // declared.
    throw (T) thrown;
  }
}
