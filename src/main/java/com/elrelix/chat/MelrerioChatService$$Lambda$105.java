/*
 * ErrorCallback with no captured state, so lambdaFactory$ always returns the single instance
 * below. Each error goes to the static MelrerioChatService._lambda$leaveGroupChat$127.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$105 implements ErrorCallback {
  /**
   * Built once when the class initialises, because there is nothing per call to capture.
   */
  private static final MelrerioChatService$$Lambda$105 instance = new MelrerioChatService$$Lambda$105();

  private MelrerioChatService$$Lambda$105() {
  }

  public static ErrorCallback lambdaFactory$() {
    return instance;
  }

  @Override
  @LambdaForm$Hidden
  public void onError(Throwable error) {
    MelrerioChatService._lambda$leaveGroupChat$127(error);
  }
}
