package com.obvador.screenrecorder.easy.main.picture.picker;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final PhotoPickerFragment gridFragment;

    PopupDismissListener(PhotoPickerFragment fragment) {
        gridFragment = fragment;
    }

    @Override
    public void onDismiss() {
        // Hides the cover whenever the popup is dismissed, however that happens.
        gridFragment.setCoverVisible(false);
    }
}
