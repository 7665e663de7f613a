/*
 * Scroll listener that holds one WallListItem. On each scroll change it passes that item, the
 * scrolled view, and the new and old x and y offsets to the static
 * WallListAdapter._lambda$fillViewSuggestions$14.
 */
package com.melrerio.adapters;

import com.melrerio.widgets.ObservableHorizontalScrollView;
import com.melrerio.widgets.ScrollViewListener;
import com.elrelix.models.WallListItem;

import java.lang.invoke.LambdaForm$Hidden;

final class WallListAdapter$$Lambda$15 implements ScrollViewListener {
    private final WallListItem arg$1;

    private WallListAdapter$$Lambda$15(WallListItem wallListItem) {
        this.arg$1 = wallListItem;
    }

    private static ScrollViewListener get$Lambda(WallListItem item) {
        return new WallListAdapter$$Lambda$15(item);
    }

    /**
     * Returns a new listener on each call; each one keeps only the item it was given.
     */
    public static ScrollViewListener lambdaFactory$(WallListItem item) {
        return new WallListAdapter$$Lambda$15(item);
    }

    @Override
    @LambdaForm$Hidden
    public void onScrollChanged(ObservableHorizontalScrollView view, int x, int y, int oldX, int oldY) {
        // No adapter is held, because the target method is static and takes the item as its first
        // argument.
        WallListAdapter._lambda$fillViewSuggestions$14(this.arg$1, view, x, y, oldX, oldY);
    }
}
