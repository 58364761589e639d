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

    public GridSpacingDecoration(PictureListFragment pictureListFragment, int i, int i2) {
        this.fragment = pictureListFragment;
        this.spacing = i;
        this.spanCount = i2;
        // Integer division: a spacing of 12 over 3 columns gives 4.
        this.spacingPerColumn = this.spacing / this.spanCount;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int i = 1;
        int i2 = 0;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int e = layoutParams.getViewLayoutPosition();
        if (layoutParams instanceof GridLayoutManager.LayoutParams) {
            GridLayoutManager.LayoutParams cxVar = (GridLayoutManager.LayoutParams) layoutParams;
            i = cxVar.getSpanSize();
            i2 = cxVar.getSpanIndex();
        }
        // Nothing is added when e is 0, or when i or i2 fall outside the span count.
        if (i >= 1 && i2 >= 0 && i <= this.spanCount && e != 0) {
            // With spacing 12 and 3 columns, i = 1 with i2 = 0, 1, 2 gives left/right of 12/4, 8/8
            // and 4/12. Each gap totals 12 and each cell loses 16, matching the four margins taken
            // off in loadDimens.
            rect.left = this.spacing - (this.spacingPerColumn * i2);
            rect.right = this.spacingPerColumn + (((i + i2) - 1) * this.spacingPerColumn);
            // Since e = 0 is skipped, only e values 1 to 3 get top spacing.
            if (e < this.firstRowLimit) {
                rect.top = this.spacing;
            }
            rect.bottom = this.spacing;
        }
    }
}
