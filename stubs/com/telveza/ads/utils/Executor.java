// Stand-in for the ad SDK's Executor: not the real SDK; runs ThreadTasks on a background thread pool.
package com.telveza.ads.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Executor {
    private static final Executor instance = new Executor();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static Executor getInstance() {
        return instance;
    }

    public void execute(ThreadTask<?> task) {
        pool.execute(task);
    }
}
