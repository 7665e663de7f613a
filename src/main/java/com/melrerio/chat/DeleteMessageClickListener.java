/*
 * Dialog button listener tied to one ChatListViewLongClickListener that forwards a click to that
 * listener's delete handler. Each instance holds its own target, so create() returns a fresh
 * object per call rather than a shared one.
 */
package com.melrerio.chat;

import android.content.DialogInterface;

final class DeleteMessageClickListener implements DialogInterface.OnClickListener {
  private final ChatListViewLongClickListener listener;

  private DeleteMessageClickListener(ChatListViewLongClickListener listener) {
    this.listener = listener;
  }

  private static DialogInterface.OnClickListener createInstance(ChatListViewLongClickListener listener) {
    return new DeleteMessageClickListener(listener);
  }

  public static DialogInterface.OnClickListener create(ChatListViewLongClickListener listener) {
    return createInstance(listener);
  }

  public void onClick(DialogInterface dialog, int which) {
    listener.onDeleteMessageClicked(dialog, which);
  }
}
