/*
 * RxJava Func1 that casts its input to a List and returns whatever
 * ChatGroupWindowFragment.mapTypingState gives for it. It keeps no state, so create() hands out
 * one lazily built shared instance.
 */
package com.melrerio.chat;

import java.util.List;

import rx.functions.Func1;

final class TypingStateMapper implements Func1 {
  private TypingStateMapper() {
  }

  private static Func1 createInstance() {
    return new TypingStateMapper();
  }

  public static Func1 create() {
    return TypingStateMapper.TypingStateMapperHolder.instance;
  }

  public Object call(Object participants) {
    return ChatGroupWindowFragment.mapTypingState((List) participants);
  }

  private static class TypingStateMapperHolder {
    private static final Func1 instance = TypingStateMapper.createInstance();
  }
}
