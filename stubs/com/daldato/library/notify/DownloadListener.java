// Stand-in for the push SDK's download callback (com.daldato.library.notify.DownloadListener).
package com.daldato.library.notify;

public interface DownloadListener {
    void onDownloadUpdate(DownloadResult result);
}
