package com.daldato.notify.ui.action;

import android.widget.Toast;

import com.daldato.library.notify.NotifyCenter;

class DownloadFailedToast implements Runnable {

    final DownloadNotifier notifier;

    DownloadFailedToast(DownloadNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void run() {
        // Shows a fixed message through the library context.
        Toast.makeText(NotifyCenter.getContext(), "下载失败", Toast.LENGTH_SHORT).show();
    }
}
