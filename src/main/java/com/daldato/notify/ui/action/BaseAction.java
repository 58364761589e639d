package com.daldato.notify.ui.action;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.daldato.library.notify.NotifyCenter;
import com.daldato.library.notify.NotifyConstants;
import com.daldato.library.notify.NotifyHandler;
import com.daldato.library.notify.data.NotifyAction;
import com.daldato.library.notify.data.NotifyBehavior;
import com.daldato.library.notify.data.NotifyItem;
import com.daldato.library.notify.record.NotifyRecords;
import com.daldato.library.notify.stats.NotifyStats;
import com.daldato.notify.ui.DrawableRes;
import com.daldato.notify.ui.IdRes;
import com.daldato.notify.ui.LayoutRes;
import com.daldato.notify.ui.view.NotifySimplePushActivity;

import java.util.Iterator;

/**
 * Shared base for the push handlers. Subclasses supply only getType(); showing an item and running
 * its selected action are common to all of them.
 */
abstract class BaseAction implements NotifyHandler {
    /**
     * Static, so every handler draws request codes from one sequence.
     */
    private static int REQUEST_COUNTER = 1;

    @Override
    public boolean execute(String id, String behaviour) {
        NotifyItem item = NotifyCenter.getItem(id);
        if (item != null) {
            NotifyAction action = item.action;
            // Resolves the given behaviour (null lets the action pick), then maps it to a
            // selector. An empty selector means nothing runs.
            String resolved = action.resolveBehaviour(behaviour);
            String selector = action.getSelector(resolved);
            if (!TextUtils.isEmpty(selector)) {
                if ("download".equals(selector)) {
                    // A download is reported under its selector and gets a status-bar progress
                    // listener.
                    NotifyStats.reportAction(id, selector);
                    return NotifyCenter.doAction(id, selector, resolved,
                            new DownloadNotifier(NotifyCenter.getContext(), action.getDownloadUrl()));
                } else {
                    // Other selectors are reported under their button name, and only when one
                    // exists.
                    String button = action.getButton(resolved);
                    if (!TextUtils.isEmpty(button)) {
                        NotifyStats.reportAction(id, button);
                    }

                    return NotifyCenter.doAction(id, selector, resolved, null);
                }
            }
        }

        // False when the item is unknown or it has no selector.
        return false;
    }

    @Override
    public abstract String getType();

    /**
     * 根据id来显示相应的item信息,只处理类型与当前处理器相同的item,内部会根据item的behavior类型来进行不同的处理<br/>
     * 比如,dialog会产生dialog显示在屏幕而notf(notification)则会产生一个状态栏的显示
     * 
     * @param itemId 待显示的ID
     * @return 是否成功
     */
    @Override
    public boolean show(final String itemId) {
        NotifyItem item = NotifyCenter.getItem(itemId);
        // Items of another type belong to a different handler.
        if (item == null || !item.type.equals(getType())) {
            return false;
        }

        return showNotifyItem(item);
    }

    /**
     * 根据behaviour类型(dialog/none/notf/notfdialog)显示一个项:
     * <ol>
     * <li>dialog: 打开对话框页面</li>
     * <li>none: 交给该类型的处理器直接执行</li>
     * <li>notf: 显示在状态栏,点击后执行</li>
     * <li>notfdialog: 显示在状态栏,点击后打开对话框页面</li>
     * </ol>
     */
    private boolean showNotifyItem(NotifyItem item) {
        boolean showResult = false;
        NotifyBehavior behavior = item.behavior;
        String type = behavior.type;
        String id = item.id;

        if (type.equals("dialog")) {
            Intent intent = buildDialogIntent(id);
            try {
                NotifyCenter.getContext().startActivity(intent);
                showResult = true;
            } catch (Exception e) {
                // A failed start, for example when the activity cannot be resolved, counts as not
                // shown.
                showResult = false;
            }
        } else if (type.equals("none")) {
            // The item's own handler is looked up by type, which need not be this instance.
            NotifyHandler handler = NotifyCenter.getHandler(item.type);
            if (handler != null) {
                NotifyStats.reportShow(id, type);

                showResult = handler.execute(item.id, null);
            }
        } else {
            boolean sound = behavior.alert.sound;
            boolean vibrate = behavior.alert.vibrate;

            String title = behavior.display.title;
            String content = behavior.display.content;
            int icon = behavior.display.icon;

            String channel = item.type;

            if (type.equals("notf")) {
                // 状态栏提示，点击才触发下一步操作
                Intent clickIntent = buildFirstWorkIntent(id);
                // The request code comes from the id's hash, so the same id reuses one
                // PendingIntent and FLAG_UPDATE_CURRENT refreshes its extras. Click and delete
                // differ by action, so they remain separate intents.
                PendingIntent onClick = PendingIntent.getBroadcast(NotifyCenter.getContext(), item.id.hashCode(),
                        clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Intent deleteIntent = buildDeleteIntent(id);
                PendingIntent onDelete = PendingIntent.getBroadcast(NotifyCenter.getContext(), item.id.hashCode(),
                        deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotifyStats.reportShow(id, type);

                // For pandoraapk and pandorajar the show is reported but no notification is
                // posted, so the result stays false.
                if (!"pandoraapk".equals(channel) && !"pandorajar".equals(channel)) {
                    showResult = showNotification(item.id, title, content, icon, sound, vibrate,
                            onClick, onDelete, NotifyCenter.getContext());
                }
            } else if (type.equals("notfdialog")) {
                // 状态栏提示，点击打开对话框页面
                Intent intent = buildDialogIntent(id);
                // Dialog intents use a rotating request code instead of the id hash. The codes run
                // 2, 3, …, 99, then 1, and repeat after 99 calls.
                PendingIntent onClick = PendingIntent.getActivity(NotifyCenter.getContext(),
                        nextRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                Intent deleteIntent = buildDeleteIntent(id);
                PendingIntent onDelete = PendingIntent.getBroadcast(NotifyCenter.getContext(), item.id.hashCode(),
                        deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotifyStats.reportShow(id, type);

                if (!"pandoraapk".equals(channel) && !"pandorajar".equals(channel)) {
                    showResult = showNotification(item.id, title, content, icon, sound, vibrate,
                            onClick, onDelete, NotifyCenter.getContext());
                }
            }
        }

        return showResult;
    }

    /**
     * Returns the next value in 2..99, then 1; reaching 100 resets the counter to 1.
     */
    private int nextRequestCode() {
        REQUEST_COUNTER++;
        if (REQUEST_COUNTER == 100) {
            REQUEST_COUNTER = 1;
        }

        return REQUEST_COUNTER;
    }

    private Intent buildDeleteIntent(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        Intent intent = new Intent();
        intent.putExtra("extra_notify_id", id);
        intent.setAction("com.daldato.library.notify.ACTION_DELETE_NOTIFICATION");
        // Limited to this app's package, so only this app's receiver gets the broadcast.
        intent.setPackage(NotifyCenter.getContext().getPackageName());

        return intent;
    }

    private Intent buildDialogIntent(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        Intent intent = new Intent();
        intent.putExtra("extra_notify_id", id);
        intent.setComponent(new ComponentName(NotifyCenter.getContext(), NotifySimplePushActivity.class));
        // NEW_TASK is needed to start an activity from a non-activity context. MULTIPLE_TASK is
        // set together with it.
        intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    private Intent buildFirstWorkIntent(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        Intent intent = new Intent();
        intent.putExtra("extra_notify_id", id);
        intent.setAction("com.daldato.library.notify.DO_FIRST_WORK");
        intent.setPackage(NotifyCenter.getContext().getPackageName());

        return intent;
    }

    /**
     * Needs title, content, context and a click intent, or returns false without posting. Every
     * tip uses NotifyConstants.NOTIFICATION_ID, so a new one replaces the one on screen.
     */
    private static boolean showNotification(String itemId, String title, String content, int icon,
            boolean sound, boolean vibrator, PendingIntent clickIntent, PendingIntent deleteIntent,
            Context context) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content) || context == null
                || clickIntent == null) {
            return false;
        }

        // Clear old
        removeCompletedItems();

        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.icon = DrawableRes.notify_notifycationbar_tips_icon;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        int defaults = 0;
        // For example, sound only gives DEFAULT_SOUND and neither gives 0, meaning a silent
        // notification.
        if (sound && vibrator) {
            defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        } else if (sound) {
            defaults = Notification.DEFAULT_SOUND;
        } else if (vibrator) {
            defaults = Notification.DEFAULT_VIBRATE;
        }
        notification.defaults = defaults;

        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                LayoutRes.notify_notifycationbar_tips_layout);
        contentView.setTextViewText(IdRes.notify_notifycationbar_tips_title, title);
        contentView.setTextViewText(IdRes.notify_notifycationbar_tips_content, content);
        notification.contentView = contentView;

        notification.contentIntent = clickIntent;
        notification.deleteIntent = deleteIntent;

        manager.notify(NotifyConstants.NOTIFICATION_ID, notification);

        // Recorded only after the notification is posted.
        NotifyRecords.addShown(itemId);

        return true;
    }

    /**
     * Removes ids whose items are completed or gone from the collection returned by getShownIds.
     * It is synchronized so concurrent shows do not iterate it together.
     */
    private static synchronized void removeCompletedItems() {
        Iterator iterator = NotifyRecords.getShownIds().iterator();
        while (iterator.hasNext()) {
            NotifyItem item = NotifyCenter.getItem((String) iterator.next());
            if (item == null || item.isCompleted()) {
                iterator.remove();
            }
        }
    }
}
