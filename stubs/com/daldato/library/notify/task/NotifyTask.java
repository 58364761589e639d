// Stand-in for the push SDK's fetch task (com.daldato.library.notify.task.NotifyTask), in place of the push
// server: reads the items from the feed file notify_feed.json in the app's files folder
// ({"items": [item, ...]}, the item form is in NotifyItem), caches each item's image, then on the main
// thread stores the items in NotifyCenter and hands each to the show of the handler of its type.
package com.daldato.library.notify.task;

import android.content.Context;
import android.text.TextUtils;

import com.daldato.library.base.LibLog;
import com.daldato.library.base.ThreadHelper;
import com.daldato.library.notify.NotifyCenter;
import com.daldato.library.notify.NotifyHandler;
import com.daldato.library.notify.data.NotifyItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class NotifyTask {
    private static final String FEED_FILE = "notify_feed.json";

    public static void start() {
        final Context context = NotifyCenter.getContext();
        if (context == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<NotifyItem> items = readFeed(new File(context.getFilesDir(), FEED_FILE));
                for (NotifyItem item : items) {
                    cacheImage(item);
                }
                ThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(items);
                    }
                });
            }
        }, "NotifyTask").start();
    }

    private static void deliver(List<NotifyItem> items) {
        for (NotifyItem item : items) {
            NotifyCenter.putItem(item);
        }
        for (NotifyItem item : items) {
            NotifyHandler handler = NotifyCenter.getHandler(item.type);
            if (handler == null) {
                LibLog.debug("no handler for type " + item.type + " of item " + item.id);
            } else {
                handler.show(item.id);
            }
        }
    }

    private static List<NotifyItem> readFeed(File feed) {
        List<NotifyItem> items = new ArrayList<>();
        if (!feed.isFile()) {
            return items;
        }
        try {
            InputStream in = new FileInputStream(feed);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                copy(in, bytes);
            } finally {
                in.close();
            }
            JSONArray array = new JSONObject(bytes.toString("UTF-8")).optJSONArray("items");
            for (int i = 0; array != null && i < array.length(); i++) {
                NotifyItem item = NotifyItem.fromJson(array.getJSONObject(i));
                if (!TextUtils.isEmpty(item.id)) {
                    items.add(item);
                }
            }
        } catch (IOException | JSONException e) {
            LibLog.debug("cannot read " + feed + ": " + e);
        }
        return items;
    }

    private static void cacheImage(NotifyItem item) {
        String url = item.image.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File file = NotifyCenter.getImageCacheFile(url, item.id);
        if (file.isFile()) {
            return;
        }
        file.getParentFile().mkdirs();
        File tmp = new File(file.getPath() + ".tmp");
        try {
            InputStream in = new URL(url).openStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                copy(in, out);
            } finally {
                in.close();
                out.close();
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot move " + tmp);
            }
        } catch (IOException e) {
            tmp.delete();
            LibLog.debug("cannot cache image " + url + ": " + e);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
