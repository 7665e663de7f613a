/*
 * Runnable that holds only a ListOfTvsAdapter, with no reference to the service. On each run it
 * calls that adapter's notifyDataSetChanged; wrapping the call lets it be handed to whatever
 * executes Runnables.
 */
package com.elrelix.chat;

import com.elrelix.chat.adapters.ListOfTvsAdapter;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$113 implements Runnable {
  private final ListOfTvsAdapter adapter;

  private MelrerioChatService$$Lambda$113(ListOfTvsAdapter adapter) {
    this.adapter = adapter;
  }

  private static Runnable get$Lambda(ListOfTvsAdapter adapter) {
    return new MelrerioChatService$$Lambda$113(adapter);
  }

  public static Runnable lambdaFactory$(ListOfTvsAdapter adapter) {
    return new MelrerioChatService$$Lambda$113(adapter);
  }

  @Override
  @LambdaForm$Hidden
  public void run() {
    this.adapter.notifyDataSetChanged();
  }
}
