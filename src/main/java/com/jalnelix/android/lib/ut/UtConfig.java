/*
 * Holds the remote configuration that drives collection. register subscribes to the config center
 * key utConfig, and applyConfig parses both the initial string and later changes into a Config.
 * The getters read that Config to answer event priority, crash collection, batch size, session
 * reset time and sample rates, and each falls back to fixed defaults while no config has been
 * parsed. A parsed config with utEnabled off closes WDUT.
 */
package com.jalnelix.android.lib.ut;

import android.content.Context;

import com.jalnelix.android.lib.ut.bean.FlagUtil;
import com.jalnelix.android.lib.ut.bean.config.Config;
import com.jalnelix.android.lib.ut.bean.config.Priority;
import com.jalnelix.android.lib.ut.bean.config.Sampling;
import com.jalnelix.android.lib.ut.bean.config.Tactics;
import com.jalnelix.android.lib.ut.listener.ListenerHolder;
import com.jalnelix.android.lib.ut.util.JsonUtil;
import com.jalnelix.android.lib.ut.util.NetworkUtils;
import com.qualator.configcenter.ConfigCenter;
import com.qualator.network.vap.core.VapCore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * Remote Config
 * 远程配置
 */
final class UtConfig {

    private static volatile UtConfig instance = null;

    private ConfigCenter.ChangeListener configListener;
    private Config config;
    /**
     * Null until it is read from WDUT.debug on the first getUploadBatchSize call that has a
     * context.
     */
    private Boolean debugFlag;
    private final ListenerHolder sessionSource = new ListenerHolder();


    private UtConfig() {
    }

    static UtConfig getInstance() {
        if (instance == null) {
            synchronized (UtConfig.class) {
                if (instance == null) {
                    instance = new UtConfig();
                }
            }
        }
        return instance;
    }

    void register() {
        VapCore.getInstance().sendRequest("vdash", "vdash.utCollector", "0.2", new HeaderProvider(UtConfig.this));
        ConfigCenter center = ConfigCenter.getInstance();
        // The stored config string arrives through ConfigStringListener as offline; later edits
        // arrive through ConfigChangeListener as online.
        center.getConfig("utConfig", String.class, new ConfigStringListener(UtConfig.this));
        configListener = new ConfigChangeListener(UtConfig.this);
        center.addChangeListener("utConfig", configListener);
    }

    void applyConfig(final Object value, boolean online) {
        WDUT.logger.info("[ONLIEN :" + online + "]" + value);
        if (null != value) {
            String content = value.toString();
            // An offline value is applied only while nothing has been parsed, so it cannot
            // overwrite a config received online; an online value always replaces the config.
            if (null == config || online) {
                synchronized (UtConfig.instance) {
                    config = JsonUtil.parseJson(content, Config.class);
                }
            }
            if (null != config) {
                // Checked on every call, so a config already loaded with utEnabled off closes WDUT
                // again each time a value arrives.
                if (!config.utEnabled) {
                    WDUT.close();
                }
            }
        }
    }

    void unregister() {
        if (configListener != null) {
            ConfigCenter.getInstance().removeChangeListener(configListener);
        }
        configListener = null;
    }

    /**
     * 获取事件对应的优先级
     *
     * @param eventId 事件id
     * @return 优先级
     */
    public int getEventPriority(int eventId) {
        if (null == config) {
            return 0;
        }
        if (null != config.utEventPriorityList) {
            ArrayList<Priority> priorityList = config.utEventPriorityList;
            int size = priorityList.size();
            // The first entry with a matching eventid wins; no config, no list or no match gives
            // 0.
            for (int i = 0; i < size; i++) {
                Priority priority = priorityList.get(i);
                if (priority.eventid == eventId) {
                    return priority.p;
                }
            }
        }

        return 0;
    }

    /**
     * 是否收集 Crash
     *
     * @return true 收集， false：不收集
     */
    public boolean isCrashEnabled() {
        // Without a remote config the local StatConfiguration decides, and collection is enabled
        // when there is none; a remote config needs both crash collection and overall collection
        // on.
        if (null == config) {
            StatConfiguration statConfiguration = WDUT.getStatConfiguration();
            return statConfiguration == null || statConfiguration.traceCrash;
        } else {
            return config.utCrashEnabled && config.utEnabled;
        }
    }

    /**
     * 获取批量上传大小
     */
    public int getUploadBatchSize(Context context) {
        int defaultBatchSize = 1;

        // No context, or debug mode, means each record is uploaded on its own.
        if (context == null || (null != debugFlag && debugFlag)) {
            return defaultBatchSize;
        }
        if (null == debugFlag) {
            debugFlag = WDUT.debug();
        }
        boolean wifi = NetworkUtils.isWifi(context);
        int utUploadStrategy;

        if (null == config) {
            // Without a config the size comes from FlagUtil.bitsFor for the current network type.
            defaultBatchSize = FlagUtil.bitsFor(wifi);
        } else {
            utUploadStrategy = config.utUploadStrategy;
            if (Tactics.INSTANT.ordinal() == utUploadStrategy) {
                // 即时上传，保持默认大小
            } else if (null != config.utBatchNumOfUpload && !config.utBatchNumOfUpload.isEmpty()) {
                HashMap<String, Integer> sample = config.utBatchNumOfUpload;
                // The key for the current network wins; if that key is missing, a fixed 16 on
                // Wi-Fi or 8 on mobile is used, so wifi:20 on mobile gives 8.
                if (wifi && sample.containsKey("wifi")) {
                    defaultBatchSize = sample.get("wifi");
                } else if (!wifi && sample.containsKey("mobile")) {
                    defaultBatchSize = sample.get("mobile");
                } else {
                    defaultBatchSize = wifi ? 16 : 8;
                }
            } else {
                int bitsFor = FlagUtil.bitsFor(wifi);
                defaultBatchSize = bitsFor;
            }
        }
        return defaultBatchSize;
    }

    /**
     * 重置 Session 时间
     *
     * @return 重置 Session 的时长（毫秒）
     */
    public int getResetSessionMillis() {
        // The config value is in seconds, so 60 gives 60000 ms; no config or 0 gives 30000.
        if (null == config || config.utDurationOfResetSession == 0) {
            return 30000;
        }
        return 1000 * config.utDurationOfResetSession;
    }

    /**
     * 获取指定事件的采样比例
     *
     * @param eventId 事件ID
     * @param max     为 true 时取失败事件的采样比例
     * @return 事件采样比例
     */
    public int getSampleRate(int eventId, boolean max) {
        // Defaults to 100 when there is no config, no list or no matching event; the first
        // matching entry gives its failed rate when max is true and its success rate otherwise.
        if (null == config || null == config.utSampleRateList || config.utSampleRateList.size() == 0) {
            return 100;
        }
        ArrayList<Sampling> array = config.utSampleRateList;
        int size = array.size();
        for (int i = 0; i < size; i++) {
            Sampling sampling = array.get(i);
            if (sampling.eventid == eventId) {
                return max ? sampling.rateOfFailed : sampling.rateOfSuccess;
            }
        }
        return 100;
    }

    /**
     * 获取埋点 SDK 本身的采样比例
     *
     * @return 事件采样比例
     */
    public int getSelfSampleRate(){
        // Falls back to 10 only when no config was parsed; a parsed config's value is used as it
        // is, even 0.
        return null == config ? 10 : config.utSelfSampleRate;
    }


}
