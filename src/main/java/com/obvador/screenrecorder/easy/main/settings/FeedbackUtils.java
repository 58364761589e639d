/*
 * Stores and resends feedback. saveFeedback passes the details to com.daldato.dxservice.core.a_2.a
 * and keeps a copy in DetailsDatabase when that call returns false. resendPendingFeedback replays
 * each stored record through the same call and deletes those for which it returns true.
 * submitPendingFeedback runs that replay as a TaskExecutor task.
 */
package com.obvador.screenrecorder.easy.main.settings;

import android.content.Context;

import com.obvador.screenrecorder.easy.utils.Logger;
import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;

import java.util.ArrayList;

public class FeedbackUtils {

    /**
     * FeedbackDialog passes its package name as channel and "versionName_versionCode" as version.
     */
    public static boolean saveFeedback(Context context, String channel, String version, String details) {
        boolean hasSubmitted = com.daldato.dxservice.core.a_2.a(context, channel, version, details, null);
        // keep failed submissions so they can be resent later
        if (!hasSubmitted) {
            DetailsDatabase.getInstance(context).addRecord(channel, version, details);
        }
        return hasSubmitted;
    }

    public static void submitPendingFeedback(Context context) {
        TaskExecutor.execute(new FeedbackFlushTask(context));
    }

    static void resendPendingFeedback(Context context) {
        DetailsDatabase database = DetailsDatabase.getInstance(context);
        ArrayList<FeedbackRecord> records = database.getRecords();
        // A null or empty list means there is nothing to resend.
        if (records != null && records.size() != 0) {
            Logger.log("FeedBackUtils","FeedBack record size:"+records.size());
            // An exception on any record stops the loop; records not yet reached stay stored for
            // the next flush.
            try {
                for (FeedbackRecord record : records) {
                    boolean isSended = com.daldato.dxservice.core.a_2.a(context, record.packageName, record.versionName, record.body, null);
                    if (isSended) {
                        database.deleteRecord(record.recordId);
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
