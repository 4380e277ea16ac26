/*
 * Public entry point of the tracking library. init checks its preconditions and stores the
 * configuration in memory and in StatStorage. It then starts page tracking, crash reporting,
 * device id, diagnostics and device info, and broadcasts WDUT_INITED. Most public calls first pass
 * isEnabled, which loads the saved configuration when needed, and then delegate to PageTracker,
 * UtEventReporter, UserSession, CrashReporter or DiagnosticsManager. close unregisters tracking,
 * stops diagnostics and persists enable as false.
 */
package com.jalnelix.android.lib.ut;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.fenvolin.lib.identity.KdEntity;
import com.fenvolin.lib.identity.KdEntityManager;
import com.fenvolin.lib.log.TagLogger;
import com.jalnelix.android.lib.lifecycle.app.LifecycleManager;
import com.jalnelix.android.lib.ut.bean.PageEvent.Builder;
import com.jalnelix.android.lib.ut.storage.StatStorage;
import com.jalnelix.android.lib.ut.util.ApplicationHolder;
import com.jalnelix.android.lib.ut.util.DeviceInfo;
import com.jalnelix.android.lib.ut.util.ProcessUtil;
import com.qualator.configcenter.ConfigCenter;
import com.qualator.network.vap.core.VapCore;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * 对外接口
 */
public final class WDUT {

	public static final TagLogger logger = TagLogger.getLogger("WDUT");

	/**
	 * One Timer created at class load and shared in the package. java.util.Timer runs its tasks
	 * one after another on a single background thread.
	 */
	static final Timer timer = new Timer();

	/**
	 * Set by init or restored lazily from storage; null until one of them succeeds.
	 */
	private static StatConfiguration statConfiguration;

	public interface UdidCallback {
		void onUdid(String udid);
	}

	/**
	 * Synchronized like init, so the lazy storage load and init run one at a time. The load is
	 * retried on each call while it yields null.
	 */
	@SuppressWarnings("ConstantConditions")
	public static synchronized StatConfiguration getStatConfiguration() {
		if (statConfiguration == null) {
			statConfiguration = StatStorage.loadConfiguration(
					ApplicationHolder.getApplication());
		}
		return statConfiguration;
	}

	public static boolean debug() {
		return isDebugConfig(getStatConfiguration());
	}

	/**
	 * Debug needs all three: a debuggable application, a configuration, and its debug flag. A
	 * non-debuggable app never reports debug.
	 */
	private static boolean isDebugConfig(StatConfiguration configuration) {
		return ApplicationHolder.isDebuggable() && configuration != null
				&& configuration.debug;
	}

	/**
	 * ut组件初始化接口
	 */
	public static synchronized boolean init(StatConfiguration configuration) {
		// Checks run in this order: a missing configuration or application, a non-main process,
		// then uninitialized VapCore or ConfigCenter. Each failure logs and returns false before
		// any state changes.
		if (configuration == null || configuration.application == null) {
			logger.error(
					"StatConfiguration param should not null in StatHelper'inited method");
			return false;
		}
		if (!ProcessUtil.isMainProcess(configuration.application)) {
			logger.error("init method must action in main process");
			return false;
		}
		if (!VapCore.getInstance().isInitialized()) {
			logger.error("init method must action after VapCore' init");
			return false;
		}
		if (!ConfigCenter.getInstance().isInitialized()) {
			logger.error("init method must action after ConfigCenter' init");
			return false;
		}

		// Stored and saved even when enable is false, so later isEnabled calls see the disabled
		// setting and return false.
		statConfiguration = configuration;

		ApplicationHolder.setApplication(configuration.application);

		StatStorage.saveConfiguration(configuration);
		if (configuration.enable) {
			UtConfig.getInstance().register();
			// The device id manager gets the debug flag only when the app is also debuggable.
			boolean isDebugConfig = isDebugConfig(configuration);
			PageTracker.getInstance().init(configuration.application);
			CrashReporter.getInstance().install(configuration.application);
			DeviceIdManager.getInstance().init(configuration.application,
					configuration.appKey, isDebugConfig);
			DiagnosticsManager.getInstance()
					.onStart(configuration.appKey, configuration.application);
			DeviceInfo.initAsync(configuration.application);
			// A local broadcast tells in-process listeners that tracking has started; nothing is
			// sent when enable is false.
			Intent intent = new Intent("WDUT_INITED");
			LocalBroadcastManager.getInstance(configuration.application)
					.sendBroadcast(intent);
			return true;
		}
		return false;
	}

	/**
	 * 更新页面属性
	 */
	public static void updatePageProperties(Map<String, String> properties) {
		if (isEnabled()) {
			PageTracker.getInstance().putExtraParams(properties);
		}
	}

	/**
	 * With no configuration, a debuggable app fails fast with a RuntimeException, while other apps
	 * log and treat tracking as off.
	 */
	private static boolean isEnabled() {
		StatConfiguration configuration = getStatConfiguration();
		if (configuration == null) {
			if (ApplicationHolder.isDebuggable()) {
				throw new RuntimeException("WDUT‘init method must action before");
			} else {
				logger.error("WDUT‘init method must action before");
				return false;
			}
		} else {
			return configuration.enable;
		}
	}

	/**
	 * 用于控件(按钮等等)点击
	 */
	public static void commitClickEvent(String controlNumber) {
		commitClickEvent(controlNumber, null);
	}

	/**
	 * 用于控件(按钮等)点击
	 */
	public static void commitClickEvent(String controlNumber, Map<String, String> properties) {
		if (isEnabled() == false) {
			return;
		}
		PageTracker.getInstance().trackEvent(controlNumber, properties);
	}

	/**
	 * 页面事件上报
	 *
	 * @param builder 通过PageEvent.Builder构造
	 */
	public static void commitEvent(Builder builder) {
		// Sampled path: UtEventReporter may drop this event according to its rate.
		if (builder == null || isEnabled() == false) {
			return;
		}
		Context context = ApplicationHolder.getApplication();
		UtEventReporter.getInstance().sendEvent(context, builder.build());
	}

	/**
	 * 立刻发送页面事件.
	 *
	 * @param builder 通过PageEvent.Builder构造
	 */
	public static void fastCommitEvent(Builder builder) {
		// Unlike commitEvent, no sampling is applied and the record goes to the immediate-send
		// callback.
		if (builder == null || isEnabled() == false) {
			return;
		}
		Context context = ApplicationHolder.getApplication();
		UtEventReporter.getInstance().sendEventFast(context, builder.build());
	}

	/**
	 * 提交用户登录
	 *
	 * @param userId    用户名
	 * @param cellphone 用户手机
	 */
	public static void userLogin(String userId, String cellphone) {
		if (isEnabled() == false) {
			return;
		}
		Context context = ApplicationHolder.getApplication();
		UserSession.getInstance(context).login(userId, cellphone);
	}

	/**
	 * 提交用户注册
	 *
	 * @param userId    用户名
	 * @param cellphone 用户手机
	 */
	public static void userRegister(String userId, String cellphone) {
		if (isEnabled() == false) {
			return;
		}
		Context context = ApplicationHolder.getApplication();
		UserSession.getInstance(context).register(userId, cellphone);
	}

	/**
	 * 用户登出
	 */
	public static void userLogout() {
		if (isEnabled() == false) {
			return;
		}
		Context context = ApplicationHolder.getApplication();
		UserSession.getInstance(context).logout();
	}

	/**
	 * 异步获取设备CUID
	 */
	public static void getUDID(Context context, UdidCallback callback) {
		// The callback is wrapped so a ResultListener result becomes its cuid string, or null
		// without an entity.
		if (context == null || callback == null) {
			return;
		}
		UtFacade.setListener(context, new UdidCallbackAdapter(callback));
	}

	/**
	 * 同步获取设备CUID(有可能是空的)
	 */
	public static String fastGetUDID(Context context) {
		// Reads the entity on the calling thread; returns null when the context or the entity is
		// missing.
		if (context != null) {
			KdEntity kdEntity = KdEntityManager.getKdEntity(context);
			if (kdEntity != null) {
				return kdEntity.cuid;
			}
		}
		return null;
	}

	/**
	 * 上报GPS
	 */
	public static void commitGPS(Context context, String latitude, String longitude) {
		// Empty coordinates are dropped before the enabled check, so they never reach diagnostics.
		if (context == null || TextUtils.isEmpty(latitude) || TextUtils
				.isEmpty(longitude) || isEnabled() == false) {
			return;
		}
		DiagnosticsManager.getInstance().commitEvent(latitude, longitude);
	}

	/**
	 * Runs only in the main process. The configuration is kept but flagged disabled and saved
	 * again, so isEnabled-guarded calls then return early.
	 */
	static void close() {
		Application application = ApplicationHolder.getApplication();
		if (application != null) {
			if (!ProcessUtil.isMainProcess(application)) {
				logger.error("close method must action in main process");
			} else {
				PageTracker.getInstance().unregister(application);
				UtConfig.getInstance().unregister();
				LifecycleManager.getInstance(application).destroy();
				DiagnosticsManager.getInstance().stop(application);

				StatConfiguration configuration = getStatConfiguration();
				if (configuration != null) {
					configuration.enable = false;
					StatStorage.saveConfiguration(configuration);
					LocalBroadcastManager.getInstance(application).
							sendBroadcast(new Intent("WDUT_CLOSED"));
				}
			}
		}
	}


	/**
	 * 相关附加数据上报
	 */
	public static void addExtDataOnCrash(HashMap<String, String> map) {
		if (isEnabled() == false) {
			return;
		}
		CrashReporter.getInstance().addExtras(map);
	}

	/**
	 * 补丁包机制
	 */
	public static void addPatchVersion(String version) {
		// Not gated by isEnabled, so the version can be set before init or while tracking is off.
		UtEventReporter.getInstance().setPatchVersion(version);
	}


	/**
	 * 获取当前页面
	 */
	public static String getCurPage() {
		// Returns an empty string rather than null when tracking is off.
		return isEnabled() ? PageTracker.getInstance().getCurrentPage() : "";
	}

	/**
	 * 页面切换事件监听
	 */
	public static void addPageSwitchListener(ParamsBuilder listener) {
		if (isEnabled() == false) {
			return;
		}
		PageTracker.getInstance().addListener(listener);
	}

	/**
	 * 页面切换事件监听
	 */
	public static void removePageSwitchListener(ParamsBuilder listener) {
		if (isEnabled() == false) {
			return;
		}
		PageTracker.getInstance().removeListener(listener);
	}

}
