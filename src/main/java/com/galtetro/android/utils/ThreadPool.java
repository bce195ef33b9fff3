/*
 * Runs background tasks on one shared cached pool. The pool reuses idle threads, starts new ones
 * when none are free, and has no upper bound on thread count.
 */
package com.galtetro.android.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共用的后台线程池。
 */
public class ThreadPool {

    private static final ThreadPool mInstance = new ThreadPool();

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static ThreadPool getInstance() {
        return mInstance;
    }

    public void execute(Runnable task) {
        mExecutor.execute(task);
    }
}
