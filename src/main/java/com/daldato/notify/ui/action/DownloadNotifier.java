package com.daldato.notify.ui.action;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.daldato.library.base.LibConfig;
import com.daldato.library.base.LibLog;
import com.daldato.library.base.ThreadHelper;
import com.daldato.library.notify.DownloadListener;
import com.daldato.library.notify.DownloadResult;
import com.daldato.library.notify.NotifyCenter;
import com.daldato.library.notify.data.NotifyItem;
import com.daldato.notify.ui.DrawableRes;
import com.daldato.notify.ui.IdRes;
import com.daldato.notify.ui.LayoutRes;
import com.daldato.notify.ui.StringRes;

import java.io.File;
import java.util.Random;

/**
 * 下载监听器,在状态栏显示下载状态的变化,下载结束后取消通知并移除自身
 * 
 * @see DownloadListener
 */
public class DownloadNotifier implements DownloadListener {
    /**
     * nextInt(10000) + 10000 gives an id from 10000 to 19999 for each instance, so parallel
     * downloads get separate notifications.
     */
    private final int notifyId = new Random().nextInt(10000) + 10000;
    
    private Context context;
    /**
     * 通知管理器
     */
    private NotificationManager notificationManager;
    /**
     * 当前实例对应的下载通知栏
     */
    private Notification notification;

    public String url;

    public DownloadNotifier(Context context, String url) {
        // Keeps the application context, so the listener does not hold on to the caller's context.
        this.context = context.getApplicationContext();
        this.notificationManager = (NotificationManager)
                this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.url = url;
    }

    @Override
    public void onDownloadUpdate(DownloadResult info) {
        if (info == null) {
            if (LibConfig.DEBUG) {
                LibLog.debug("Download Result is empty");
            }
            return;
        }

        NotifyItem item = NotifyCenter.getItem(info.notifyId);
        if (item == null) {
            if (LibConfig.DEBUG) {
                LibLog.debug("Cannot find notify item " + info.notifyId);
            }

            return;
        }

        if (LibConfig.DEBUG) {
            LibLog.debug("notify id: " + info.notifyId
                    + ", status: " + info.status
                    + ", total bytes: " + info.totalBytes
                    + ", current bytes: " + info.currentBytes
                    + ", cache file: " + info.cacheFile
                    + ", complete file: " + info.completeFile);
        }

        buildNotification(info, item);

        // Posted on every update, including the final one, before it is cancelled.
        notificationManager.notify(notifyId, notification);

        // 192/190 表示仍在下载或等待中
        if (info.status != 192
                && info.status != 190) {
            // 已经完成下载，不需要继续这个了，去除监听
            if (LibConfig.DEBUG) {
                LibLog.debug("download complete, status: " + info.status + ", unregist download listener");
            }
            // The notification is removed and the listener unregistered once the status is neither
            // 192 nor 190.
            notificationManager.cancel(notifyId);
            NotifyCenter.removeDownloadListener(info.url, this);

            // 200 表示下载成功
            if (info.status != 200) {
                // A failure toast is shown only for final statuses other than 200.
                ThreadHelper.post(new DownloadFailedToast(this));
            }
        }
    }

    /**
     * 构建下载过程中的通知显示信息
     * 
     * @param info 下载结果
     * @param item 对应的通知项
     * @return 表述相应下载进度通知的实例
     */
    private Notification buildNotification(DownloadResult info, NotifyItem item) {
        // Built once and reused, so later updates only change the views and flags.
        if (notification == null) {
            notification = new Notification();
            notification.icon = DrawableRes.notify_notifycationbar_download_icon;
            notification.contentIntent = PendingIntent.getActivity(context, 0,
                    new Intent(), PendingIntent.FLAG_IMMUTABLE);

            RemoteViews contentView = new RemoteViews(context.getPackageName(),
                    LayoutRes.notify_notifycationbar_download_progress_layout);
            notification.contentView = contentView;
        }

        // Flags are only OR-ed in, so once ONGOING is set it stays set, even when AUTO_CANCEL is
        // added later.
        if (info.status == 192
                || info.status == 190) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        } else {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }

        notification.contentView.setTextViewText(IdRes.notify_notifycationbar_download_progress_title,
                resolveTitle(info, item));

        int percent = 0;
        try {
            // Multiplying by 100L before dividing keeps small fractions from truncating to 0. For
            // example, 5,000,000 of 20,000,000 bytes gives 25. Any exception, such as a zero
            // total, leaves percent at 0.
            percent = (int) (info.currentBytes * 100L / info.totalBytes);
        } catch (Exception e) {
        }

        notification.contentView.setProgressBar(
                IdRes.notify_notifycationbar_download_progressbar, 100, percent, false);
        
        if (info.status == 192
                || info.status == 190) {
            String progressTips = percent + "%";
            notification.contentView.setTextViewText(
                    IdRes.notify_notifycationbar_download_progress_tips, progressTips);
        } else {
            // Reaching 100% counts as complete even when the status is not 200.
            if (info.status == 200 || percent == 100) {
                notification.contentView.setTextViewText(
                        IdRes.notify_notifycationbar_download_progress_tips,
                        context.getString(StringRes.download_complete));
            } else {
                notification.contentView.setTextViewText(
                        IdRes.notify_notifycationbar_download_progress_tips,
                        context.getString(StringRes.download_failed));
            }
        }

        return notification;
    }

    /**
     * Title fallback order: the action's title, then the cache file's name, then the complete
     * file's name.
     */
    private String resolveTitle(DownloadResult info, NotifyItem item) {
        String title = item.action.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = getFileName(info.cacheFile);
            if (TextUtils.isEmpty(title)) {
                title = getFileName(info.completeFile);
            }
        }
        return title;
    }

    private String getFileName(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            // Keeps the text after the last separator, so "/sdcard/a.apk" becomes "a.apk". With no
            // separator, lastIndexOf gives -1 and the whole string is kept.
            fileName = fileName.substring(fileName.lastIndexOf(File.separator)
                    + File.separator.length());
        }

        return fileName;
    }

    @Override
    public boolean equals(Object o) {
        // Two notifiers are equal when their urls are equal, regardless of context or notification
        // id.
        if (o instanceof DownloadNotifier) {
            return url.equals(((DownloadNotifier) o).url);
        }
        return false;
    }
}
