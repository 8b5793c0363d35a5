package com.telmezo.lib.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * Runs background work on a pool of daemon threads, so pending work never keeps the process alive.
 */
public class AsyncManager {
	
	private final ExecutorService _executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable task) {
			Thread thread = new Thread(task, "AsyncManager");
			thread.setDaemon(true);
			return thread;
		}
	});
	
	public Future<?> submit(Runnable task) {
		return _executor.submit(task);
	}
}
