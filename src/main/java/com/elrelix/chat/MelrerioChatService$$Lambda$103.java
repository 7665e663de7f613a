/*
 * ErrorCallback with no captured state, so lambdaFactory$ always returns the single instance
 * below. Each error goes to the static MelrerioChatService._lambda$replaceGroupChatPicture$124.
 */
package com.elrelix.chat;

import java.lang.invoke.LambdaForm$Hidden;

import microsoft.aspnet.signalr.client.ErrorCallback;

final class MelrerioChatService$$Lambda$103 implements ErrorCallback {
  /**
   * Built once when the class initialises, because there is nothing per call to capture.
   */
  private static final MelrerioChatService$$Lambda$103 instance = new MelrerioChatService$$Lambda$103();

  private MelrerioChatService$$Lambda$103() {
  }

  public static ErrorCallback lambdaFactory$() {
    return instance;
  }

  @Override
  @LambdaForm$Hidden
  public void onError(Throwable error) {
    MelrerioChatService._lambda$replaceGroupChatPicture$124(error);
  }
}
