/*
 * Lazily creates one shared instance, under a synchronized getter, whose cached thread pool runs
 * each added task.
 */
package com.example.bsksporthealth.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局线程池
 */
public class ThreadPoolManager {

	private static ThreadPoolManager instance;
	private ExecutorService service;

	private ThreadPoolManager() {
		// A cached pool reuses idle threads and starts new ones with no upper bound when all are
		// busy.
		service = Executors.newCachedThreadPool();
	}

	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public void addTask(Runnable runnable) {
		service.execute(runnable);
	}
}
