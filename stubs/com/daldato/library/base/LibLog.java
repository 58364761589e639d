// Stand-in for the push SDK's logger (com.daldato.library.base.LibLog): writes to logcat.
package com.daldato.library.base;

import android.util.Log;

public final class LibLog {
    private static final String TAG = "NotifySdk";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
