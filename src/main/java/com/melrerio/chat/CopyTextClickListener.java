/*
 * Dialog button listener tied to one ChatListViewLongClickListener that forwards a click to that
 * listener's copy-text handler. It holds its own target, so create() builds a new instance on
 * every call instead of sharing one.
 */
package com.melrerio.chat;

import android.content.DialogInterface;

final class CopyTextClickListener implements DialogInterface.OnClickListener {
  private final ChatListViewLongClickListener listener;

  private CopyTextClickListener(ChatListViewLongClickListener listener) {
    this.listener = listener;
  }

  private static DialogInterface.OnClickListener createInstance(ChatListViewLongClickListener listener) {
    return new CopyTextClickListener(listener);
  }

  public static DialogInterface.OnClickListener create(ChatListViewLongClickListener listener) {
    return createInstance(listener);
  }

  public void onClick(DialogInterface dialog, int which) {
    listener.onCopyTextClicked(dialog, which);
  }
}
