/*
 * Hides the header divider again when the directory popup closes, undoing the full alpha that
 * DirectoryToggleListener sets when the popup opens.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.widget.PopupWindow;

class DirectoryDismissListener implements PopupWindow.OnDismissListener {
    final DirectoryHeaderHolder holder;

    DirectoryDismissListener(DirectoryHeaderHolder directoryHeaderHolder) {
        this.holder = directoryHeaderHolder;
    }

    @Override
    public void onDismiss() {
        this.holder.dividerView.setAlpha(0.0f);
    }
}
