/*
 * Dismiss listener tied to one ChatListViewLongClickListener that reports each dismissal of its
 * options dialog so the shown flag can be cleared. Because it holds that target, create() makes a
 * new instance per call.
 */
package com.melrerio.chat;

import android.content.DialogInterface;

final class OptionsDismissListener implements DialogInterface.OnDismissListener {
  private final ChatListViewLongClickListener listener;

  private OptionsDismissListener(ChatListViewLongClickListener listener) {
    this.listener = listener;
  }

  private static DialogInterface.OnDismissListener createInstance(ChatListViewLongClickListener listener) {
    return new OptionsDismissListener(listener);
  }

  public static DialogInterface.OnDismissListener create(ChatListViewLongClickListener listener) {
    return createInstance(listener);
  }

  public void onDismiss(DialogInterface dialog) {
    listener.onOptionsDismissed(dialog);
  }
}
