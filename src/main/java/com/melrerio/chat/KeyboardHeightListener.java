/*
 * Runs fragment logic on every global layout pass of a view tree by keeping the fragment, a View
 * and the application object given at creation and passing the View and the application to the
 * fragment's _lambda$checkKeyboardHeight$9 each time layout completes.
 */
package com.melrerio.chat;

import android.view.View;
import android.view.ViewTreeObserver;

import com.melrerio.application.MelrerioApplication;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class KeyboardHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final MelrerioApplication application;
    private final ChatGroupWindowFragment fragment;
    private final View view;

    /**
     * Parameters come in fragment, view, application order, matching the factory methods; the
     * fields are assigned in a different order, which makes no difference.
     */
    private KeyboardHeightListener(ChatGroupWindowFragment chatGroupWindowFragment, View view, MelrerioApplication melrerioApplication) {
        this.application = melrerioApplication;
        this.fragment = chatGroupWindowFragment;
        this.view = view;
    }

    private static ViewTreeObserver.OnGlobalLayoutListener $create$(ChatGroupWindowFragment chatGroupWindowFragment, View view, MelrerioApplication melrerioApplication) {
        return new KeyboardHeightListener(chatGroupWindowFragment, view, melrerioApplication);
    }

    /**
     * Each call creates a new listener; the same View and application are then reused on every
     * layout pass.
     */
    public static ViewTreeObserver.OnGlobalLayoutListener lambdaFactory$(ChatGroupWindowFragment fragment, View view, MelrerioApplication application) {
        return $create$(fragment, view, application);
    }

    /**
     * Android may call this many times, once per layout pass, so the fragment method receives the
     * same View and application repeatedly until the listener is removed.
     */
    @LambdaForm$Hidden
    public void onGlobalLayout() {
        this.fragment._lambda$checkKeyboardHeight$9(this.view, this.application);
    }
}
