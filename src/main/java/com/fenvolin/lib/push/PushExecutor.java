/*
 * Runs submitted tasks one at a time, in submission order, on one background thread shared by the
 * whole process.
 */
package com.fenvolin.lib.push;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class PushExecutor {
	private static ExecutorService executor = Executors.newSingleThreadExecutor();
	
	public static void execute(Runnable run) {
		executor.execute(run);
	}
}
