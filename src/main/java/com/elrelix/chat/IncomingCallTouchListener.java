/*
 * Touch listener that captures a MelrerioChatService, five ImageViews, a boolean, a
 * ChatUserViewModel and a RelativeLayout, and on each touch passes all of them plus the touched
 * View and MotionEvent to onIncomingCallTouch.
 */
package com.elrelix.chat;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrelix.chat.models.ChatUserViewModel;

final class IncomingCallTouchListener implements View.OnTouchListener {

    private final MelrerioChatService service;
    private final ImageView imageView;
    private final ImageView imageView1;
    private final ImageView imageView2;
    private final ImageView imageView3;
    private final ImageView imageView4;
    /**
     * Fixed at creation and passed through unchanged; this class never reads it itself.
     */
    private final boolean flag;
    private final ChatUserViewModel chatUserViewModel;
    private final RelativeLayout relativeLayout;

    /**
     * Argument order matters: the five ImageViews share one type, so swapping two still compiles
     * but hands the service the wrong views.
     */
    private IncomingCallTouchListener(MelrerioChatService service, ImageView imageView, ImageView imageView1, ImageView imageView2, ImageView imageView3, ImageView imageView4, boolean flag, ChatUserViewModel chatUserViewModel, RelativeLayout relativeLayout) {
        this.service = service;
        this.imageView = imageView;
        this.imageView1 = imageView1;
        this.imageView2 = imageView2;
        this.imageView3 = imageView3;
        this.imageView4 = imageView4;
        this.flag = flag;
        this.chatUserViewModel = chatUserViewModel;
        this.relativeLayout = relativeLayout;
    }

    public static View.OnTouchListener create(MelrerioChatService service, ImageView imageView, ImageView imageView1, ImageView imageView2, ImageView imageView3, ImageView imageView4, boolean flag, ChatUserViewModel chatUserViewModel, RelativeLayout relativeLayout) {
        IncomingCallTouchListener listener = new IncomingCallTouchListener(service, imageView, imageView1, imageView2, imageView3, imageView4, flag, chatUserViewModel, relativeLayout);
        return listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The service's result is returned as is; under Android's touch contract, true means the
        // event is consumed and the view's own onTouchEvent is not called, while false lets the
        // view handle it.
        boolean handled = service.onIncomingCallTouch(imageView, imageView1, imageView2, imageView3, imageView4, flag, chatUserViewModel, relativeLayout, view, motionEvent);
        return handled;
    }
}
