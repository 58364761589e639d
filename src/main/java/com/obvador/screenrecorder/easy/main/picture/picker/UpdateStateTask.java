package com.obvador.screenrecorder.easy.main.picture.picker;

import android.content.Intent;

class UpdateStateTask implements Runnable {

    final DeleteFileTask owner;
    final String path;

    UpdateStateTask(DeleteFileTask owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run() {
        int size = owner.owner.owner.activity.pagerFragment.getPhotos().size();
        // With one photo or none left, the pager closes rather than showing an empty list.
        if (size <= 1) {
            owner.owner.owner.activity.finish();
        } else {
            // Removes the entry at the current page index, then refreshes the pager's adapter.
            owner.owner.owner.activity.pagerFragment.getPhotos().remove(
                    owner.owner.owner.activity.pagerFragment.getCurrentItem());
            owner.owner.owner.activity.pagerFragment.getViewPager().getAdapter().notifyDataSetChanged();
        }
        // Sent in both branches, carrying the deleted path under the UPDATE_BTN_STATE action.
        Intent intent = new Intent("com.obvador.screenrecorder.easy.action.UPDATE_BTN_STATE");
        intent.putExtra("path", path);
        android.support.v4.content.LocalBroadcastManager.getInstance(owner.owner.owner.activity).sendBroadcast(intent);
    }
}
