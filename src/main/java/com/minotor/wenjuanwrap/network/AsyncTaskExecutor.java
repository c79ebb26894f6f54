package com.minotor.wenjuanwrap.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs request work on a pool of background threads and hands results back on the looper given to
 * startup (the main looper, from MyApplication). Before startup, results go to the main looper.
 */
public class AsyncTaskExecutor {

    private static volatile Handler sCallbackHandler;

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "request-" + mCount.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void startup(Looper looper) {
        sCallbackHandler = new Handler(looper);
    }

    /**
     * Runs work off the calling thread.
     */
    static void execute(Runnable work) {
        sExecutor.execute(work);
    }

    /**
     * Runs a callback on the callback looper, always later, never inline.
     */
    static void post(Runnable callback) {
        Handler handler = sCallbackHandler;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(callback);
    }
}
