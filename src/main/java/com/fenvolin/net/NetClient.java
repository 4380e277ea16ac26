package com.fenvolin.net;

import android.os.Build;

import com.fenvolin.lib.log.TagLogger;
import com.fenvolin.net.handler.Callback;
import com.fenvolin.net.handler.DefaultCallback;
import com.fenvolin.net.request.Request;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Network Client which uses asynchronous model.
 * 
 */
public final class NetClient {
	private static TagLogger log = LogProvider.getLogger();
	/**
	 * Queue up the request and receive data through the callback.
	 */
	public static TaskHandle enqueue(Request req, Callback callback,
			int threadPoolType) {
		// Any type other than 0 or 1 falls back to the IO executor.
		Executor executor = executorFor(threadPoolType);
		return enqueueOn(req, callback, executor);
	}

	/**
	 * Queue up the request and receive data through the callback.
	 * 
	 * @param req
	 * @param callback
	 * @param executor
	 *            the executor to perform the request.
	 * 
	 * @return A handle to cancel the request.
	 * @throws RuntimeException
	 *             if the request object is null.
	 */
	public static TaskHandle enqueueOn(Request req, Callback callback,
			Executor executor) {
		if (req == null) {
			throw new RuntimeException("reuqest is null");
		}

		if (callback == null) {
			/*
			 * If there is no callback, create a default one to avoid NPE.
			 */
			callback = new DefaultCallback();
		}

		Task task = new Task(req, callback);
		// TaskQueue instances are cheap to create, because the pending map and context state are
		// static.
		TaskQueue queue = new TaskQueue(executor);
		queue.submit(task);
		return new TaskHandle(task);
	}

	private static Executor executorFor(int type) {
		ExecutorService executor;
		switch (type) {
		case 0: // IO
			executor = ExecutorPool.ioExecutor;
			break;
		case 1: // compute
			executor = ExecutorPool.computeExecutor;
			break;
		default:
			executor = ExecutorPool.ioExecutor;
		}
		return executor;
	}

	static HttpStack createStack() {
		// API level 9 is Android 2.3, so from there on HttpURLConnection is used.
		if (Build.VERSION.SDK_INT >= 9) {
			return new UrlConnectionStack();
		} else {
			return new HttpClientStack();
		}
	}
}
