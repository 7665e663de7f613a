/*
 * A timer task that hands one getReferenceList call for a fixed string to the activity's handler
 * and then cancels the activity's searchTimerTask.
 */
package com.melrerio.activities;

import java.util.TimerTask;

class LiveBroadcastActivity$12 extends TimerTask {
    final LiveBroadcastActivity activity;
    final String current;

    LiveBroadcastActivity$12(LiveBroadcastActivity activity, String str) {
        this.activity = activity;
        this.current = str;
    }

    @Override
    public void run() {
        // Posting moves the work from the timer thread onto the handler's thread; the string used
        // is the one captured at construction, for example "ab" even if a newer value like "abc"
        // exists elsewhere by then.
        this.activity.handler.post(LiveBroadcastActivity$12$$Lambda$1.lambdaFactory$(this, this.current));
    }

    final void _lambda$run$0(String current) {
        this.activity.getReferenceList(current);
        // The field is read only when this runs, after getReferenceList has been called, so it
        // cancels whatever task the field holds at that moment.
        this.activity.searchTimerTask.cancel();
    }
}
