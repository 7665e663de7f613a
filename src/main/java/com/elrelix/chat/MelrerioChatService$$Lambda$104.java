/*
 * SignalR Action callback bound to one MelrerioChatService. Its run forwards only the result, with
 * no other captured value, to _lambda$leaveGroupChat$126.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$104 implements Action {
  private final MelrerioChatService service;

  private MelrerioChatService$$Lambda$104(MelrerioChatService service) {
    this.service = service;
  }

  private static Action get$Lambda(MelrerioChatService service) {
    return new MelrerioChatService$$Lambda$104(service);
  }

  public static Action lambdaFactory$(MelrerioChatService service) {
    return new MelrerioChatService$$Lambda$104(service);
  }

  @Override
  @LambdaForm$Hidden
  public void run(Object result) {
    try {
      // Any non-null result that is not a Void fails this cast with ClassCastException, which the
      // catch rethrows unchanged.
      this.service._lambda$leaveGroupChat$126((Void) result);
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  // Rethrows any throwable without having to declare it.
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    // Erasure makes this cast a no-op, so checked exceptions pass out of run unwrapped.
    throw (T) thrown;
  }
}
