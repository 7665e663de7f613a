/*
 * Vertical gaps for a grid RecyclerView. Each item's row is position / columnSpan, and each inner
 * row edge gets half of spacing, so neighbouring rows end up spacing apart while the grid's outer
 * top and bottom get none.
 */
package com.melrerio.widgets;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridVerticalSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int columnSpan;

    public GridVerticalSpacingItemDecoration(int spacing, int columnSpan)
    {
        this.spacing = spacing;
        this.columnSpan = columnSpan;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int childCount = parent.getAdapter().getItemCount();
        // For example, 7 items over 3 columns give 3 rows: positions 0-2 get only a bottom half,
        // position 6 only a top half, and 3-5 get both.
        int numberOfRows = (int)Math.ceil((double)childCount/(double)columnSpan);

        boolean isFistRow = position/columnSpan == 0;
        boolean isLastRow = (position/columnSpan == numberOfRows - 1) ;

        if (isFistRow) {
            outRect.bottom = spacing / 2;
            outRect.top = 0;

        } else if(isLastRow){
            outRect.bottom = 0;
            outRect.top = spacing / 2;

        } else {
            outRect.bottom = spacing / 2;
            outRect.top = spacing/2;
        }

        outRect.left = 0;
        outRect.right = 0;
    }
}
