/*
 * Click listener that pairs a WallListAdapter with one PollAnswers object. On each click it hands
 * that object and the clicked View to the adapter's _lambda$fillViewPolls$15.
 */
package com.melrerio.adapters;

import android.view.View;

import com.elrelix.models.PollAnswers;

import java.lang.invoke.LambdaForm$Hidden;

final class WallListAdapter$$Lambda$16 implements View.OnClickListener {
    private final WallListAdapter arg$1;
    private final PollAnswers arg$2;

    private WallListAdapter$$Lambda$16(WallListAdapter wallListAdapter, PollAnswers pollAnswers) {
        this.arg$1 = wallListAdapter;
        this.arg$2 = pollAnswers;
    }

    private static View.OnClickListener get$Lambda(WallListAdapter adapter, PollAnswers answers) {
        return new WallListAdapter$$Lambda$16(adapter, answers);
    }

    /**
     * Returns a new listener per call, so each one keeps its own answers object.
     */
    public static View.OnClickListener lambdaFactory$(WallListAdapter adapter, PollAnswers answers) {
        return new WallListAdapter$$Lambda$16(adapter, answers);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        // The captured answers come first and the View second, matching the target's parameter
        // order.
        this.arg$1._lambda$fillViewPolls$15(this.arg$2, view);
    }
}
