package com.melrerio.wallpointed;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewParent;
import android.widget.ListView;

/**
 * Ends a pull-to-refresh of a wall list: stops the spinner of the refresh layout around the list.
 */
class WallPointedRefresh {

	static void stopRefreshing(ListView wallListView) {
		ViewParent parent = wallListView.getParent();
		while (parent != null && !(parent instanceof SwipeRefreshLayout))
			parent = parent.getParent();
		if (parent != null)
			((SwipeRefreshLayout) parent).setRefreshing(false);
	}
}
