/*
 * RxJava Func1 that casts its input to a CharSequence and returns the result of
 * ChatGroupWindowFragment.mapTypingText for it. It is stateless, so one shared instance is reused.
 */
package com.melrerio.chat;

import rx.functions.Func1;

final class TypingTextMapper implements Func1 {
  private TypingTextMapper() {
  }

  private static Func1 createInstance() {
    return new TypingTextMapper();
  }

  public static Func1 create() {
    return TypingTextMapper.TypingTextMapperHolder.instance;
  }

  public Object call(Object text) {
    return ChatGroupWindowFragment.mapTypingText((CharSequence) text);
  }

  private static class TypingTextMapperHolder {
    private static final Func1 instance = TypingTextMapper.createInstance();
  }
}
