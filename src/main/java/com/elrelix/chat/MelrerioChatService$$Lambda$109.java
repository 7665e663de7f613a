/*
 * SignalR Action callback holding a MelrerioChatService and a raw ArrayList. Its run passes the
 * list and the Void-cast result to _lambda$handleMessage$134.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.ArrayList;

import microsoft.aspnet.signalr.client.Action;

final class MelrerioChatService$$Lambda$109 implements Action {
  private final MelrerioChatService service;
  /**
   * The constructor stores the caller's list reference, not a copy, so items added or removed
   * before run are what the service sees.
   */
  private final ArrayList list;

  private MelrerioChatService$$Lambda$109(MelrerioChatService service, ArrayList list) {
    this.service = service;
    this.list = list;
  }

  private static Action get$Lambda(MelrerioChatService service, ArrayList list) {
    return new MelrerioChatService$$Lambda$109(service, list);
  }

  public static Action lambdaFactory$(MelrerioChatService service, ArrayList list) {
    return new MelrerioChatService$$Lambda$109(service, list);
  }

  @Override
  @LambdaForm$Hidden
  public void run(Object result) {
    try {
      // Non-null results that are not Void fail here with ClassCastException, rethrown unchanged.
      this.service._lambda$handleMessage$134(this.list, (Void) result);
    } catch (Throwable thrown) {
      throw rethrow$(thrown);
    }
  }

  // Rethrows any throwable without having to declare it.
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
