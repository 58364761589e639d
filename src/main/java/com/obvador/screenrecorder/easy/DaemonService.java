/*
 * Service that keeps itself in the foreground under notification id 2000; tapping the notification
 * opens HomeActivity. Every start also sends an alive report and, on API 18 and above, launches
 * GrayService. START_STICKY asks the system to recreate the service after it is killed, and
 * onDestroy starts it again.
 */
package com.obvador.screenrecorder.easy;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.obvador.screenrecorder.easy.main.HomeActivity;
import com.obvador.screenrecorder.easy.report.EventReporter;

public class DaemonService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on every start command, not just the first, so the notification is rebuilt and
        // posted again each time.
        startForeground(2000, buildNotification(getApplicationContext()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startService(new Intent(getApplicationContext(), GrayService.class));
        }
        EventReporter.getInstance(getApplicationContext()).reportAlive();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        startService(new Intent(getApplicationContext(), DaemonService.class));
    }

    public static void start(Context context) {
        context.startService(new Intent(context, DaemonService.class));
    }

    static Notification buildNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.durec_gray_service_noti_icon);
        builder.setContentTitle(context.getString(R.string.app_name));
        Intent intent = new Intent(context, HomeActivity.class);
        // NEW_TASK lets the PendingIntent open HomeActivity from outside an activity. CLEAR_TOP
        // drops any activities above an existing HomeActivity instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        return builder.build();
    }

    public static class GrayService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Posts the same notification id 2000 as DaemonService. It then removes it with
            // stopForeground(true) and stops itself, all within this one call.
            startForeground(2000, buildNotification(getApplicationContext()));
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
