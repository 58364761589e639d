/*
 * Handles a tap on one share cell: it sends the share to the cell's target by the method that
 * shareType selects, then closes the activity.
 */
package com.obvador.screenrecorder.easy.main.share;

import android.view.View;

class ShareItemClickListener implements View.OnClickListener {

    final ShareAdapter adapter;
    final ShareTarget target;

    ShareItemClickListener(ShareAdapter adapter, ShareTarget target) {
        this.adapter = adapter;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        if (adapter.activity.shareType == 1) {
            adapter.activity.shareImagesTo(target);
        } else {
            adapter.activity.shareVideoTo(target);
        }
        // Runs even when the share could not start, so one tap always closes the screen.
        adapter.activity.finish();
    }
}
