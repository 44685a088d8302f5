package com.melrovel.library.io.kit;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolKit {

    /**
     * A pool that runs up to maximumPoolSize tasks at once and queues the rest, so no task is
     * rejected. Threads are named "name-1", "name-2", ... When corePoolSize is below the maximum,
     * every thread that stays idle for keepAliveTime ends.
     */
    public static ExecutorService createThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
                                                           long keepAliveTime, TimeUnit unit, final String name) {
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, name + "-" + count.incrementAndGet());
            }
        };
        ThreadPoolExecutor executor = new ThreadPoolExecutor(maximumPoolSize, maximumPoolSize,
                keepAliveTime, unit, new LinkedBlockingQueue<Runnable>(), factory);
        if (corePoolSize < maximumPoolSize && keepAliveTime > 0) {
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }
}
