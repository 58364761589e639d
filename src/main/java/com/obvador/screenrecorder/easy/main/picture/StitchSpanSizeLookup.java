package com.obvador.screenrecorder.easy.main.picture;

import android.support.v7.widget.GridLayoutManager;

/**
 * Span lookup for the picture grid.
 */
class StitchSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final PictureListFragment adapter;

    StitchSpanSizeLookup(PictureListFragment fragment) {
        this.adapter = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        // Items of type 0, and every item while no adapter exists, take 3 spans; all others take
        // 1.
        return this.adapter.adapter != null && this.adapter.adapter.getItemViewType(position) != 0?1:3;
    }
}
