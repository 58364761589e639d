package com.obvador.screenrecorder.easy.main.picture.picker;

import android.support.v4.view.ViewPager;

class PagePositionListener implements ViewPager.OnPageChangeListener {

    final PhotoPreviewFragment fragment;

    PagePositionListener(PhotoPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Refreshes the activity title on each call. Skipped once the activity is finishing.
        if (!fragment.getActivity().isFinishing())
            ((PhotoPagerActivity) fragment.getActivity()).updateTitle();
    }

    @Override
    public void onPageSelected(int position) {
        // selected is true only when the given position equals currentPosition; then the new page
        // becomes the current one.
        fragment.selected = fragment.currentPosition == position;
        fragment.currentPosition = position;
    }
}
