package com.daldato.notify.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daldato.library.notify.BaseNotifyReceiver;
import com.daldato.library.notify.NotifyCenter;
import com.daldato.library.notify.data.NotifyAction;
import com.daldato.library.notify.data.NotifyItem;
import com.daldato.library.notify.record.NotifyRecords;
import com.daldato.library.notify.stats.NotifyStats;
import com.daldato.notify.ui.action.DownloadNotifier;

/**
 * 处理通知栏通知的点击与删除广播
 */
public class NotifyUIReceiver extends BaseNotifyReceiver {

    /**
     * Handles the broadcasts sent by BaseAction when a status-bar tip is clicked (DO_FIRST_WORK)
     * or swiped away (ACTION_DELETE_NOTIFICATION).
     */
    @Override
    protected void onReceiveIntent(Context context, Intent intent) {
        if ("com.daldato.library.notify.DO_FIRST_WORK".equals(intent.getAction())) {
            String notifyId = intent.getStringExtra("extra_notify_id");
            // The click is reported and the shown record dropped before the id is checked, so both
            // calls also run for an empty id.
            NotifyStats.reportClick(notifyId);
            NotifyRecords.removeShown(notifyId);

            if (!TextUtils.isEmpty(notifyId)) {
                NotifyItem item = NotifyCenter.getItem(notifyId);
                if (item != null) {
                    NotifyAction action = item.action;
                    // A null argument lets the action choose its own behaviour, because a click
                    // carries none.
                    String behaviour = action.resolveBehaviour(null);
                    String selector = action.getSelector(behaviour);
                    if (!TextUtils.isEmpty(selector)) {
                        // Only a download gets a listener, so its progress shows in the status
                        // bar.
                        if ("download".equals(selector)) {
                            NotifyCenter.doAction(notifyId, selector, behaviour,
                                    new DownloadNotifier(context, action.getDownloadUrl()));
                        } else {
                            NotifyCenter.doAction(notifyId, selector, behaviour, null);
                        }
                    }
                }
            }
        } else if ("com.daldato.library.notify.ACTION_DELETE_NOTIFICATION".equals(intent.getAction())) {
            String notifyId = intent.getStringExtra("extra_notify_id");
            if (!TextUtils.isEmpty(notifyId)) {
                // A dismissed tip is only dropped from the shown records and its action is not
                // run.
                NotifyRecords.removeShown(notifyId);
            }
        }
    }
}
