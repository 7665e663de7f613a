/*
 * RxJava Action1 tied to one ChatGroupWindowFragment. It casts each value it receives to
 * CharSequence and passes it to that fragment's onTypingTextStopped. It holds the fragment, so
 * create() builds a separate instance per call.
 */
package com.melrerio.chat;

import rx.functions.Action1;

final class TypingTextStoppedAction implements Action1 {
  private final ChatGroupWindowFragment listener;

  private TypingTextStoppedAction(ChatGroupWindowFragment listener) {
    this.listener = listener;
  }

  private static Action1 createInstance(ChatGroupWindowFragment listener) {
    return new TypingTextStoppedAction(listener);
  }

  public static Action1 create(ChatGroupWindowFragment listener) {
    return createInstance(listener);
  }

  public void call(Object text) {
    listener.onTypingTextStopped((CharSequence) text);
  }
}
