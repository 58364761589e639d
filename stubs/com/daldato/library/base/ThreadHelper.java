// Stand-in for the push SDK's thread helper (com.daldato.library.base.ThreadHelper): runs a task on the
// main thread.
package com.daldato.library.base;

import android.os.Handler;
import android.os.Looper;

public final class ThreadHelper {
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
