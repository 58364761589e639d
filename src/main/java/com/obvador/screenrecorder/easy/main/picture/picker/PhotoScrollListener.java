package com.obvador.screenrecorder.easy.main.picture.picker;

import android.support.v7.widget.RecyclerView;

class PhotoScrollListener extends RecyclerView.OnScrollListener {

    final PhotoPickerFragment gridFragment;

    PhotoScrollListener(PhotoPickerFragment fragment) {
        gridFragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // 快速滑动时暂停图片加载
        if (Math.abs(dy) > 30)
            gridFragment.glideManager.pauseRequests();
        else
            gridFragment.glideManager.resumeRequests();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Loading always resumes once scrolling stops, even if the last delta was large.
        if (newState == RecyclerView.SCROLL_STATE_IDLE)
            gridFragment.glideManager.resumeRequests();
    }
}
