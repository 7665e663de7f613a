/*
 * Android item-click listener that keeps a MelrerioChatService and a raw ArrayList. It forwards
 * the list plus all four click arguments (parent, clicked view, position, row id) to
 * _lambda$initTransferCall$139.
 */
package com.elrelix.chat;

import android.view.View;
import android.widget.AdapterView;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.ArrayList;

final class MelrerioChatService$$Lambda$114 implements AdapterView.OnItemClickListener {
  private final MelrerioChatService service;
  /**
   * The caller's list reference is kept, not copied, so later edits to that list show up on the
   * next click.
   */
  private final ArrayList list;

  private MelrerioChatService$$Lambda$114(MelrerioChatService service, ArrayList list) {
    this.service = service;
    this.list = list;
  }

  private static AdapterView.OnItemClickListener get$Lambda(MelrerioChatService service, ArrayList list) {
    return new MelrerioChatService$$Lambda$114(service, list);
  }

  public static AdapterView.OnItemClickListener lambdaFactory$(MelrerioChatService service, ArrayList list) {
    return new MelrerioChatService$$Lambda$114(service, list);
  }

  @Override
  @LambdaForm$Hidden
  public void onItemClick(AdapterView parent, View itemView, int position, long id) {
    this.service._lambda$initTransferCall$139(this.list, parent, itemView, position, id);
  }
}
