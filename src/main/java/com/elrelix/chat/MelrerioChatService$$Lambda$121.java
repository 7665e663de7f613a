/*
 * Runnable that captures a MelrerioChatService, a VideoCallView and a boolean. On run it passes
 * the view and the flag, in that order, to _lambda$onGroupMemberDisconnected$147.
 */
package com.elrelix.chat;

import com.elrelix.chat.models.VideoCallView;

import java.lang.invoke.LambdaForm$Hidden;

final class MelrerioChatService$$Lambda$121 implements Runnable {
  private final MelrerioChatService service;
  /**
   * Stored by reference, so the service receives the same VideoCallView object, with whatever
   * state it has at run time rather than at capture.
   */
  private final VideoCallView view;
  /**
   * Copied as a primitive at creation, so it stays fixed for every run.
   */
  private final boolean flag;

  private MelrerioChatService$$Lambda$121(MelrerioChatService service, VideoCallView view, boolean flag) {
    this.service = service;
    this.view = view;
    this.flag = flag;
  }

  private static Runnable get$Lambda(MelrerioChatService service, VideoCallView view, boolean flag) {
    return new MelrerioChatService$$Lambda$121(service, view, flag);
  }

  public static Runnable lambdaFactory$(MelrerioChatService service, VideoCallView view, boolean flag) {
    return new MelrerioChatService$$Lambda$121(service, view, flag);
  }

  @Override
  @LambdaForm$Hidden
  public void run() {
    this.service._lambda$onGroupMemberDisconnected$147(this.view, this.flag);
  }
}
