// Stand-in for the push SDK's centre (com.daldato.library.notify.NotifyCenter): keeps the registered
// handlers, the items NotifyTask delivered and their cached images, and runs an item's action: "download"
// fetches the action's URL into the app's files folder, reporting DownloadResult progress to the listeners
// of that URL; "web" opens the URL.
package com.daldato.library.notify;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.daldato.library.base.LibConfig;
import com.daldato.library.base.LibLog;
import com.daldato.library.notify.data.NotifyItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NotifyCenter {
    private static volatile Context context;
    private static final Map<String, NotifyHandler> handlers = new ConcurrentHashMap<>();
    private static final Map<String, NotifyItem> items = new ConcurrentHashMap<>();
    /** The listeners of each running download, by URL. */
    private static final Map<String, List<DownloadListener>> downloads = new HashMap<>();

    public static void registerHandler(String type, NotifyHandler handler) {
        handlers.put(type, handler);
    }

    public static NotifyHandler getHandler(String type) {
        return type == null ? null : handlers.get(type);
    }

    public static void init(NotifyConfig config) {
        context = config.context.getApplicationContext();
        LibConfig.DEBUG = config.debug;
    }

    public static Context getContext() {
        return context;
    }

    public static NotifyItem getItem(String id) {
        return id == null ? null : items.get(id);
    }

    /** Called by NotifyTask for each item it delivers; an item with the same id is replaced. */
    public static void putItem(NotifyItem item) {
        items.put(item.id, item);
    }

    /** Where the image of an item is cached; NotifyTask fills it. */
    public static File getImageCacheFile(String url, String id) {
        return new File(new File(context.getFilesDir(), "notify/images"),
                id + "_" + Integer.toHexString(url.hashCode()));
    }

    /** The cached image of the item, or null while it is not cached. */
    public static String getCachedImagePath(String url, String id) {
        if (TextUtils.isEmpty(url) || context == null) {
            return null;
        }
        File file = getImageCacheFile(url, id);
        return file.isFile() ? file.getPath() : null;
    }

    public static boolean doAction(String id, String selector, String behaviour, DownloadListener listener) {
        NotifyItem item = getItem(id);
        if (item == null || context == null) {
            return false;
        }
        String url = item.action.getDownloadUrl();
        if (LibConfig.DEBUG) {
            LibLog.debug("doAction id: " + id + ", selector: " + selector + ", behaviour: " + behaviour + ", url: " + url);
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if ("download".equals(selector)) {
            startDownload(item, url, listener);
            return true;
        } else if ("web".equals(selector)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                return false;
            }
            item.setCompleted();
            return true;
        }
        return false;
    }

    public static void removeDownloadListener(String url, DownloadListener listener) {
        synchronized (downloads) {
            List<DownloadListener> listeners = downloads.get(url);
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    /** A URL already downloading only gains the listener. */
    private static void startDownload(final NotifyItem item, final String url, DownloadListener listener) {
        boolean running;
        synchronized (downloads) {
            List<DownloadListener> listeners = downloads.get(url);
            running = listeners != null;
            if (!running) {
                listeners = new CopyOnWriteArrayList<>();
                downloads.put(url, listeners);
            }
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        if (!running) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(item, url);
                }
            }, "NotifyDownload").start();
        }
    }

    private static void download(NotifyItem item, String url) {
        File dir = new File(context.getFilesDir(), "notify/downloads");
        dir.mkdirs();
        String name = Uri.parse(url).getLastPathSegment();
        File complete = new File(dir, TextUtils.isEmpty(name) ? item.id : name);
        File cache = new File(dir, complete.getName() + ".tmp");

        DownloadResult result = new DownloadResult();
        result.notifyId = item.id;
        result.url = url;
        result.cacheFile = cache.getPath();
        result.completeFile = complete.getPath();
        result.status = 192;
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection instanceof HttpURLConnection
                    ? ((HttpURLConnection) connection).getResponseCode() : HttpURLConnection.HTTP_OK;
            if (code / 100 != 2) {
                result.status = code;
            } else {
                result.totalBytes = connection.getContentLengthLong();
                publish(result);
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(cache);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    long lastPercent = 0;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        result.currentBytes += n;
                        long percent = result.totalBytes > 0 ? result.currentBytes * 100 / result.totalBytes : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            publish(result);
                        }
                    }
                } finally {
                    in.close();
                    out.close();
                }
                complete.delete();
                if (!cache.renameTo(complete)) {
                    throw new IOException("cannot move " + cache + " to " + complete);
                }
                result.status = 200;
                item.setCompleted();
            }
        } catch (IOException e) {
            LibLog.debug("download failed: " + url + ": " + e);
            result.status = 491;
        }
        publish(result);
        synchronized (downloads) {
            downloads.remove(url);
        }
    }

    private static void publish(DownloadResult result) {
        List<DownloadListener> listeners;
        synchronized (downloads) {
            listeners = downloads.get(result.url);
        }
        if (listeners != null) {
            for (DownloadListener listener : listeners) {
                listener.onDownloadUpdate(result);
            }
        }
    }
}
