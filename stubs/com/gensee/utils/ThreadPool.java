/*
 * Stand-in for the room/media SDK: runs tasks off the calling thread. One worker runs them in the
 * order given, so a task sees the work of the tasks handed in before it.
 */
package com.gensee.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
	private static final ThreadPool instance = new ThreadPool();
	private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "ThreadPool");
		t.setDaemon(true);
		return t;
	});

	private ThreadPool() {
	}

	public static ThreadPool getInstance() {
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
