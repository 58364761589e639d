// Stand-in for the push SDK's download state (com.daldato.library.notify.DownloadResult). status follows
// the download statuses: 192 running, 200 done, anything else failed (an HTTP error code, or 491).
package com.daldato.library.notify;

public class DownloadResult {
    public String notifyId;
    public String url;
    public String cacheFile;
    public String completeFile;
    public int status;
    public long totalBytes;
    public long currentBytes;
}
