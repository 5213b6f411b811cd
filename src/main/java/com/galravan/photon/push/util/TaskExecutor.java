package com.galravan.photon.push.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One background thread for the push SDK's commands and writes, so they run in the order given.
 */
public final class TaskExecutor {
	private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "Push:Task");
			thread.setDaemon(true);
			return thread;
		}
	});

	public static void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
