/*
 * Keeps three lazily made, process-wide executors in static fields: a Handler on the main looper,
 * a cached thread pool for background work, and a single-thread scheduler that only times delayed
 * background tasks. Every getter is synchronized, so callers on different threads share one
 * instance. A delayed background task first waits on the scheduler, then BackgroundHandOff passes
 * it to the pool, which frees the scheduler thread at once.
 */
package com.obvador.screenrecorder.easy.utils.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the app's tasks: post/postDelayed/runOnUiThread/runOnMain/postToMainThread/runDelayed/
 * schedule on the main thread, execute/runInBackground/executeDelayed/postDelayedInBackground on a
 * background pool. DuRecorderApplication calls init() at start.
 */
public class TaskExecutor {

    private static Handler mainHandler;

    private static ExecutorService background;

    /** Only holds background tasks until their delay is over, then hands them to the pool. */
    private static ScheduledExecutorService delayer;

    public static synchronized void init() {
        getMainHandler();
        getBackground();
    }

    private static synchronized Handler getMainHandler() {
        Looper mainLooper = Looper.getMainLooper();
        // The handler is rebuilt whenever Looper.getMainLooper() returns a looper other than the
        // one it was made with, so posts always reach the current main looper.
        if (mainHandler == null || mainHandler.getLooper() != mainLooper) {
            mainHandler = new Handler(mainLooper);
        }
        return mainHandler;
    }

    private static synchronized ExecutorService getBackground() {
        if (background == null) {
            // A cached pool starts a new thread when none is idle and reuses idle ones, so tasks
            // do not queue behind each other here.
            background = Executors.newCachedThreadPool(new BackgroundThreadFactory());
        }
        return background;
    }

    private static synchronized ScheduledExecutorService getDelayer() {
        if (delayer == null) {
            delayer = Executors.newSingleThreadScheduledExecutor(new BackgroundThreadFactory());
        }
        return delayer;
    }

    // main thread

    public static void post(Runnable task) {
        getMainHandler().post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        getMainHandler().postDelayed(task, delayMillis);
    }

    public static void runOnUiThread(Runnable task) {
        post(task);
    }

    public static void runOnMain(Runnable task) {
        post(task);
    }

    public static void postToMainThread(Runnable task) {
        post(task);
    }

    public static void runDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    public static void schedule(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    // background

    public static void execute(Runnable task) {
        getBackground().execute(task);
    }

    public static void runInBackground(Runnable task) {
        execute(task);
    }

    public static void executeDelayed(Runnable task, long delayMillis) {
        getDelayer().schedule(new BackgroundHandOff(task), delayMillis, TimeUnit.MILLISECONDS);
    }

    public static void postDelayedInBackground(Runnable task, long delayMillis) {
        executeDelayed(task, delayMillis);
    }

    private static class BackgroundHandOff implements Runnable {
        private final Runnable task;

        BackgroundHandOff(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            // Running the task on the pool rather than on the scheduler thread keeps a slow task
            // from holding back the next delayed one.
            execute(task);
        }
    }

    private static class BackgroundThreadFactory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // Each factory has its own counter, and the pool and the scheduler use separate
            // factories, so both can have a thread named TaskExecutor-1.
            Thread thread = new Thread(r, "TaskExecutor-" + count.incrementAndGet());
            // Daemon threads do not keep the process alive after the other threads end.
            thread.setDaemon(true);
            return thread;
        }
    }
}
