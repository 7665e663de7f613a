/*
 * Dialog button listener that hands a Cancel click to the static handler in
 * ChatListViewLongClickListener, which dismisses the dialog. It keeps no state, so create()
 * returns one shared instance.
 */
package com.melrerio.chat;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
  private CancelClickListener() {
  }

  private static DialogInterface.OnClickListener createInstance() {
    return new CancelClickListener();
  }

  public static DialogInterface.OnClickListener create() {
    return CancelClickListener.CancelClickListenerHolder.instance;
  }

  public void onClick(DialogInterface dialog, int which) {
    ChatListViewLongClickListener.onCancelClicked(dialog, which);
  }

  /**
   * The shared instance is built the first time create() reads this field, and class
   * initialization makes that happen only once.
   */
  private static class CancelClickListenerHolder {
    private static final DialogInterface.OnClickListener instance = CancelClickListener.createInstance();
  }
}
