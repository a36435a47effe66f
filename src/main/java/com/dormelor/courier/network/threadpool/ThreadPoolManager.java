/*
 * Hands out one lazily created thread pool for background work, reached through a lazily created
 * manager instance.
 */
package com.dormelor.courier.network.threadpool;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
	
	// 核心线程池的数量
	private final static int THREADPOOL_CORE_SIZE = 2;
	// 最大线程池数量
	private final static int THREADPOOL_MAX_SIZE = 20;
	// 空闲线程存活时间（秒）
	private final static int THREADPOOL_KEEP_ALIVE_TIME = 3;
	/**
	 * Static, so every manager instance hands out the same pool.
	 */
	private static ThreadPoolExecutor mThreadPool;
	private static ThreadPoolManager mInstance;
	
	public static ThreadPoolManager getInstance() {
		if(mInstance == null){
			mInstance = new ThreadPoolManager();
		}
		return mInstance;
	}
	
	public ThreadPoolExecutor getThreadPool() {
		if (mThreadPool == null){
			// While the two core threads are busy, new tasks wait in the three-slot queue. Once it
			// is full, extra threads start, up to twenty, and each extra thread exits after three
			// idle seconds. With twenty threads running and three tasks queued, AbortPolicy
			// rejects the 24th task with RejectedExecutionException.
			mThreadPool = new ThreadPoolExecutor(THREADPOOL_CORE_SIZE, THREADPOOL_MAX_SIZE, THREADPOOL_KEEP_ALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(3), new ThreadPoolExecutor.AbortPolicy());
		}
		return mThreadPool;
	}
}
