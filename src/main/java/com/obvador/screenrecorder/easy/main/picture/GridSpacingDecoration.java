package com.obvador.screenrecorder.easy.main.picture;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid insets chosen so every column carries the same total horizontal inset.
 */
class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    final PictureListFragment fragment;
    private int firstRowLimit = 4;
    private int spacing;
    private int spacingPerColumn;
    private int spanCount;

    public GridSpacingDecoration(PictureListFragment pictureListFragment, int spacing, int spanCount) {
        this.fragment = pictureListFragment;
        this.spacing = spacing;
        this.spanCount = spanCount;
        // Integer division: a spacing of 12 over 3 columns gives 4.
        this.spacingPerColumn = this.spacing / this.spanCount;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int spanSize = 1;
        int spanIndex = 0;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = layoutParams.getViewLayoutPosition();
        if (layoutParams instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams gridParams = (GridLayoutManager.LayoutParams) layoutParams;
            spanSize = gridParams.getSpanSize();
            spanIndex = gridParams.getSpanIndex();
        }
        // Nothing is added at position 0, or when spanSize or spanIndex fall outside the span count.
        if (spanSize >= 1 && spanIndex >= 0 && spanSize <= this.spanCount && position != 0) {
            // With spacing 12 and 3 columns, spanSize 1 at spanIndex 0, 1, 2 gives left/right of 12/4, 8/8
            // and 4/12. Each gap totals 12 and each cell loses 16, matching the four margins taken
            // off in loadDimens.
            rect.left = this.spacing - (this.spacingPerColumn * spanIndex);
            rect.right = this.spacingPerColumn + (((spanSize + spanIndex) - 1) * this.spacingPerColumn);
            // Since position 0 is skipped, only positions 1 to 3 get top spacing.
            if (position < this.firstRowLimit) {
                rect.top = this.spacing;
            }
            rect.bottom = this.spacing;
        }
    }
}
