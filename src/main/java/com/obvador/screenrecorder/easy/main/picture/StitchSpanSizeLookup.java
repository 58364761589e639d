/*
 * Grid span rule: view type 0 rows, and every row while the adapter is null, span all three
 * columns; other types take one.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.support.v7.widget.GridLayoutManager;

class StitchSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final PictureListFragment fragment;

    StitchSpanSizeLookup(PictureListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        return this.fragment.adapter != null && this.fragment.adapter.getItemViewType(position) != 0?1:3;
    }
}
