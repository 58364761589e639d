package com.obvador.screenrecorder.easy.main.picture.picker;

import android.support.v4.view.dm;

class PagePositionListener implements dm {

    final PhotoPreviewFragment fragment;

    PagePositionListener(PhotoPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(int state) {
        // do nothing
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
        // Refreshes the activity title on each call. Skipped once the activity is finishing.
        if (!fragment.i().isFinishing())
            ((PhotoPagerActivity) fragment.i()).checkPageName();
    }

    @Override
    public void b(int position) {
        // selected is true only when the given position equals currentPosition.
        fragment.selected = fragment.currentPosition == position;
    }
}
