package com.elrelix.chat;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Holds no service reference. The click goes to a static method of MelrerioChatService with the
 * layout captured at creation.
 */
final class IncomingCallLayoutClickListener implements View.OnClickListener {

    private final RelativeLayout relativeLayout;

    private IncomingCallLayoutClickListener(RelativeLayout relativeLayout) {
        this.relativeLayout = relativeLayout;
    }

    public static View.OnClickListener create(RelativeLayout relativeLayout) {
        IncomingCallLayoutClickListener listener = new IncomingCallLayoutClickListener(relativeLayout);
        return listener;
    }

    @Override
    public void onClick(View view) {
        MelrerioChatService.onIncomingCallLayoutClick(relativeLayout, view);
    }
}
