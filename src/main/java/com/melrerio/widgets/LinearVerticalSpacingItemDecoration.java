/*
 * Vertical spacing for a single-column RecyclerView, read in pixels from a dimension resource.
 * Inner edges get half the spacing, so items sit spacing apart, while the list's first top and
 * last bottom get the full spacing.
 */
package com.melrerio.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

public class LinearVerticalSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public LinearVerticalSpacingItemDecoration(Context context, @DimenRes int distanceBetweenItems)
    {
        spacing = context.getResources().getDimensionPixelSize(distanceBetweenItems);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        int childCount = parent.getAdapter().getItemCount();

        Log.d("ItemDecoration", "position: " + position + ", childCount: " + childCount);
        boolean isFistRow = position == 0;
        boolean isLastRow = position == childCount - 1;

        // A single item is both first and last; the first case wins, so it gets the full gap on
        // top and a half gap below.
        if (isFistRow) {
            outRect.bottom = spacing / 2;
            outRect.top = spacing;

        } else if(isLastRow){
            outRect.bottom = spacing;
            outRect.top = spacing / 2;

        } else {
            outRect.bottom = spacing / 2;
            outRect.top = spacing/2;
        }

        outRect.left = 0;
        outRect.right = 0;
    }
}
