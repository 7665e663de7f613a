/*
 * Adapts the action bar's list-navigation callback to a PostingActivity instance. The factory
 * wraps the activity, and each selection hands the position and id straight to it. The activity's
 * answer is returned as whether the event was handled.
 */
package com.melrerio.activities;

import android.support.v7.app.ActionBar;

final class PostingActivity$$Lambda$1 implements ActionBar.OnNavigationListener {
    private final PostingActivity arg$1;

    private PostingActivity$$Lambda$1(PostingActivity postingActivity) {
        this.arg$1 = postingActivity;
    }

    private static ActionBar.OnNavigationListener get$Lambda(PostingActivity postingActivity) {
        return new PostingActivity$$Lambda$1(postingActivity);
    }

    public static ActionBar.OnNavigationListener lambdaFactory$(PostingActivity postingActivity) {
        return new PostingActivity$$Lambda$1(postingActivity);
    }

    @Override
    public boolean onNavigationItemSelected(int i, long j) {
        return this.arg$1._lambda$fillPostAsMenu$0(i, j);
    }
}
