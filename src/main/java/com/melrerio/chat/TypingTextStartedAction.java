/*
 * RxJava Action1 tied to one ChatGroupWindowFragment. It casts each value it receives to
 * CharSequence and passes it to that fragment's onTypingTextStarted. Since it holds the fragment,
 * create() makes a new instance per call.
 */
package com.melrerio.chat;

import rx.functions.Action1;

final class TypingTextStartedAction implements Action1 {
  private final ChatGroupWindowFragment listener;

  private TypingTextStartedAction(ChatGroupWindowFragment listener) {
    this.listener = listener;
  }

  private static Action1 createInstance(ChatGroupWindowFragment listener) {
    return new TypingTextStartedAction(listener);
  }

  public static Action1 create(ChatGroupWindowFragment listener) {
    return createInstance(listener);
  }

  public void call(Object text) {
    listener.onTypingTextStarted((CharSequence) text);
  }
}
