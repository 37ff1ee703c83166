/*
 * Shared fixed pool of three threads for network work, with queue helpers that affect only tasks
 * still waiting.
 */
package com.project.purse.https;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 網路請求執行緒池
 */
public class ThreadPoolManager
{
	/**
	 * Core and maximum sizes are both 3 and the queue is unbounded, so a fourth task waits instead
	 * of starting a thread or being rejected.
	 */
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 60L, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());

	public static void execute(Runnable runnable)
	{
		executor.execute(runnable);
	}

	/**
	 * 移除尚未執行的工作
	 */
	public static boolean removeQueue(Runnable runnable)
	{
		// Returns false once the task has started or finished.
		return executor.remove(runnable);
	}

	/**
	 * 清除所有尚未執行的工作
	 */
	public static void clearQueue()
	{
		executor.getQueue().clear();
	}
}
