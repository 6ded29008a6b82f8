/*
 * Runs submitted tasks on one shared pool of 15 threads; further tasks wait in the pool's queue
 * until a thread is free.
 */
package com.welvivel.bangmamatao.cutpicture;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GLRequestExecutor {
    private static final int THREAD_NUMBER = 15;

    private static ExecutorService threadPool = Executors.newFixedThreadPool(THREAD_NUMBER);


    /**
     * 在线程池中异步执行任务
     */
    public static void doAsync(Runnable command) {
        threadPool.execute(command);
    }

}
