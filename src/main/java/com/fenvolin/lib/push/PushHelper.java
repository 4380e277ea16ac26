/*
 * Static helpers for the push code. They post work to the main thread, check network state, test
 * whether this is the app's main process, and block a caller until PushManager has finished init.
 * The main-process test compares the running process name with the package name. PushManager uses
 * it to allow registration only in the main process.
 */
package com.fenvolin.lib.push;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.log.TagLogger;

import java.util.List;

class PushHelper {
    private static final TagLogger logger = LoggerFactory.getLogger("kdpush");
	/**
	 * The handler is bound to the main looper when the class loads, so posted runnables always run
	 * on the main thread.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	
	public static void post(Runnable run) {
		// A zero delay still queues the task, so it runs after the current main-thread work, not
		// inline.
		postDelayed(run, 0);
	}
	
	public static void postDelayed(Runnable run, long delay) {
		mainHandler.postDelayed(run, delay);
	}
	
	public static boolean isNetworkAvailable(Context context){
		try {
			if(context != null){
				ConnectivityManager mgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netinfo = mgr.getActiveNetworkInfo();
				if(netinfo == null){
					return false;
				}
				// The result is false only when the network is neither available nor connected;
				// either condition alone counts as available.
				if(netinfo.isAvailable() == false && netinfo.isConnected() == false){
					return false;
				}
				
				return true;
			}
		} catch (Exception e) {
		}
		// A null context, or any exception during the lookup, yields true, so callers treat
		// unknown state as online.
		return true;
	}
	
	public static boolean isMainProcess(Context ctx){
		// The result defaults to true, so a lookup that throws still counts as the main process.
		boolean reault = true;
		try {
			String currentProcess = getCurrentProcessName(ctx);
			// getCurrentProcessName returns "" when no entry matches this pid, and "" never equals
			// the package name, so an unmatched process counts as non-main.
			if(!currentProcess.equals(ctx.getPackageName())){
				reault = false;
			}
		} catch (Exception e) {
		}
		return reault;
	}

	/**
	 * 阻塞当前线程直到push channel初始化完成
	 */
	public static void waitForPushInit(Context context){
		// Blocks the caller by polling every 10 ms until PushManager reports registration, or init
		// has run without it; never call it on the thread that runs registration or it never returns.
		long a = System.currentTimeMillis();
		PushManager pushManager = PushManager.getInstance(context);
		if(!pushManager.isRegistered()){
			// The monitor is the current thread's name string. wait(10) releases it and wakes
			// after 10 ms so the loop re-reads both flags.
			Object sync = Thread.currentThread().getName();
			synchronized (sync) {
				// The loop ends once registration succeeded, or once init has finished even though
				// registration was skipped. If init is never called, the loop does not end.
				while(!pushManager.isRegistered() && !PushManager.initialized){ //没有注册
					try {
						logger.verbose("wait push init:" + Thread.currentThread().getName());
						sync.wait(10L);
					} catch (Throwable e) {
					}
				}
			}
		}
		// Only logs when the wait exceeds one second; it sets no time limit.
		long time = System.currentTimeMillis() - a;
		if(time > 1000L){
			logger.error("wait push init spent too much time:" + time);
		}
	}

	public static String getCurrentProcessName(Context context){
		String processName = "";
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// A missing ActivityManager or process list returns "" without scanning.
		if (manager == null)
			return processName;
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes == null)
			return processName;
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// A null entry ends the scan, leaving the name empty unless an earlier entry already
			// matched.
			if (process == null)
				break;
			if (process.pid == pid) {
				processName = process.processName;
				break;
			}

		}
		return processName;
	}
}
