/*
 * Process-wide singleton that owns the push config, the registered channels and event dispatch.
 * init stores the config, appends a LoggingPushListener, registers channels under a lock, then
 * sets initialized. Every dispatch method first blocks in PushHelper.waitForPushInit. It then
 * calls each config callback in list order, so events raised before init wait until init runs.
 * getCallbacks and the other config getters read the static config, which is null until init;
 * calling them earlier throws. setTags sends tags only to channels that have a stored token and
 * deletes their stale tags.
 */
package com.fenvolin.lib.push;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.log.TagLogger;
import com.qualator.framework.annotation.Export;

import java.util.List;
import java.util.Map;

/**
 * 推送管理类
 */

@Export
public class PushManager {
    private static final TagLogger logger = LoggerFactory.getLogger("kdpush");
    /**
     * The config and channels are static, while registered and lock belong to the single instance.
     */
    private static PushManager instance;
    private static PushConfig config;
    /**
     * Volatile because PushHelper polls it from other threads while waiting for init.
     */
    static volatile boolean initialized = false;
    private Context appContext;
    private Object lock = new Object();
    private boolean registered = false;
    private static List<IPushChannel> channels;

    /**
     * Synchronized on the class so only one instance is made. Only the first caller's context is
     * used; later contexts are ignored.
     */
    public synchronized static PushManager getInstance(Context context){
        if(instance == null){
            instance = new PushManager(context);
        }
        return instance;
    }

    private PushManager(Context context){
        // The application context is kept, so the singleton does not hold on to an activity.
        this.appContext = context.getApplicationContext();
    }

    /**
     * 通过配置来初始化推送
     *
     * @param pushChannels 推送通道列表
     * @param config       配置
     */
    public void init(List<IPushChannel> pushChannels, PushConfig config) {
        if (config == null) {
            throw new RuntimeException("You must provider a push configuration");
        }
        // This assigns the static field, so each init call replaces the config for the whole
        // process.
        this.config = config;
        // Each init call appends another LoggingPushListener; calling init twice logs every event
        // twice.
        this.config.addCallback(new LoggingPushListener());
        registerChannels(pushChannels);
        // Set even when registration was skipped, so threads blocked in waitForPushInit are
        // released on every path through init.
        initialized = true;
    }

    /**
     * Runs once per process under lock; it returns without marking registered when called outside
     * the main process or with no channels, and waitForPushInit then stops waiting once init is done.
     */
    private void registerChannels(List<IPushChannel> pushChannels) {
        synchronized (lock) {
            if (registered) {
                logger.debug("has registered push channel");
                return;
            }
            if (!PushHelper.isMainProcess(appContext)) {
                logger.error("register push channel should in main process[" + PushHelper.getCurrentProcessName(appContext) + "]");
                return;
            }
            //初始化推送通道
            if (pushChannels == null || pushChannels.size() == 0) {
                logger.error("Did not register any push channel");
                return;
            } else {
                for (int i = 0; i < pushChannels.size(); i++) {
                    IPushChannel channel = pushChannels.get(i);
                    if (channel != null) {
                        try {
                            // A channel that throws is logged, and the loop moves on to the
                            // remaining channels.
                            channel.initChannel(appContext);
                        } catch (Throwable t) {
                            logger.error("open push channel[" + channel.getPushType().getPushName() + "] error", t);
                        }
                        logger.debug("init push channel[" + channel.getPushType().getPushName() + "] ");
                    }
                }
            }
            //注册推送通道
            PushManager.channels = pushChannels;
            // Marked before the PushRouter calls, so anything they trigger that waits on init sees
            // registration as done.
            this.registered = true;

            PushRouter.reportToken(appContext, false);
            PushRouter.obtainPushTags(appContext);

            PushRouter.saveRegisteredChannels(appContext, pushChannels);
        }
    }

    /**
     * 设置推送标签，主要用于筛选推送目标
     * @param tagList 标签列表
     */
    public void setTags(List<String> tagList){
        // Only the registration check holds the lock; the channel loop below runs outside it.
        synchronized (lock) {
            if (!registered) {
                logger.error("push channel has not init");
                return;
            }
        }
        if(channels == null || channels.size() == 0){
            return;
        }
        if (tagList == null || tagList.size() == 0) {
            return;
        }
        for(int i=0; i<channels.size(); i++){
            IPushChannel pushChannel = channels.get(i);
            // A channel with no stored token for its type gets neither set nor delete calls.
            if (pushChannel == null || TextUtils.isEmpty(PushTokenStore.loadToken(appContext, pushChannel.getPushType()))) {
                logger.debug("Because not get the token, so delay settings tag");
                continue;
            }
            pushChannel.setTags(appContext, tagList);
            // The merged tags minus the new list leave only stale tags to delete. For example,
            // merged [a, b, c] with new [b, d] deletes [a, c].
            List<String> deleteTags = PushTagStore.getMergedTags(appContext, pushChannel);
            if(deleteTags != null && deleteTags.size() > 0){
                deleteTags.removeAll(tagList);
            }
            pushChannel.deleteTags(appContext, deleteTags);
            logger.debug("delete tags-" + deleteTags.toString());
        }
        // The new tags are saved even if every channel was skipped for lacking a token.
        PushTagStore.saveLastTags(appContext, tagList);
        logger.debug("set tags-" + tagList.toString());
    }

    /**
     * 刷新Push Token
     */
    public void refreshTokens(){
        // No extras and no callback are passed, so the caller is not told the outcome.
        refreshTokensWith(null, null);
    }

    /**
     * 刷新Push Token
     * @param extras 额外信息
     * @param callback 刷新后的回调
     */
    public void refreshTokensWith(Map<String, String> extras, PushTokenCallback callback){
        // It delegates straight to PushRouter without checking registration.
        PushRouter.startTokenReport(appContext, extras, callback, true);
    }

    public List<PushToken> getTokens(){
        // Tokens come from preferences, not from the live channels, so tokens saved in an earlier
        // run are included.
        return PushTokenStore.loadAllTokens(appContext);
    }

    /**
     * 是否完成初始化
     */
    public boolean isRegistered(){
        // This is true only after registerChannels has completed in the main process with a
        // non-empty list.
        return registered;
    }

    /**
     * 查找指定推送类型PushType的通道
     */
    static IPushChannel getChannel(PushConstants.PushType pushType){
        // The search is linear and returns the first channel of that type. It returns null when no
        // channels are registered or none match.
        if(channels == null || channels.size() == 0){
            return null;
        }

        for(int i=0; i<channels.size(); i++){
            IPushChannel channel = channels.get(i);
            if(channel.getPushType() == pushType){
                return channel;
            }
        }
        return null;
    }

    public void dispatchTokenReceived(PushConstants.PushType pushType, String token, boolean isUpdate) {
        // Blocks until init has run, then notifies listeners in list order. Builder-supplied
        // callbacks come first, then the LoggingPushListener added by init. A listener that throws
        // stops the rest from being called.
        PushHelper.waitForPushInit(appContext);
        if(getCallbacks() != null){
            for(PushEventListener listener : getCallbacks()){
                listener.onReceivePushToken(appContext, pushType, token, isUpdate);
            }
        }
    }

    public void dispatchTokenError(List<PushToken> pushTokenList, String errorMsg) {
        PushHelper.waitForPushInit(appContext);
        if (getCallbacks() != null) {
            for (PushEventListener listener : getCallbacks()) {
                listener.onReportPushTokenError(appContext, pushTokenList, errorMsg);
            }
        }
    }

    public void dispatchMessageArrived(PushConstants.PushType pushType, String pushData, boolean notifyMessage) {
        PushHelper.waitForPushInit(appContext);
        if (getCallbacks() != null) {
            for (PushEventListener listener : getCallbacks()) {
                listener.onPushMessageArrived(appContext, pushType, pushData, notifyMessage);
            }
        }
    }

    public void dispatchMessageShown(PushConstants.PushType pushType, String pushData) {
        PushHelper.waitForPushInit(appContext);
        if (getCallbacks() != null) {
            for (PushEventListener listener : getCallbacks()) {
                listener.onPushMessageShown(appContext, pushType, pushData);
            }
        }
    }

    public void dispatchMessageIgnored(Context context, PushConstants.PushType pushType, String pushData) {
        PushHelper.waitForPushInit(appContext);
        if (getCallbacks() != null) {
            for (PushEventListener listener : getCallbacks()) {
                listener.onPushMessageIgnored(appContext, pushType, pushData);
            }
        }
    }

    public void dispatchNoToken(Context context) {
        PushHelper.waitForPushInit(appContext);
        if (getCallbacks() != null) {
            for (PushEventListener listener : getCallbacks()) {
                listener.onReportNoTokenError(appContext);
            }
        }
    }

    public void dispatchParseError(Context context, PushConstants.PushType pushType, String pushData, String errorMsg) {
        PushHelper.waitForPushInit(appContext);
        if (getCallbacks() != null) {
            for (PushEventListener listener : getCallbacks()) {
                listener.onParsePushMessageError(appContext, pushType, pushData, errorMsg);
            }
        }
    }

    List<PushEventListener> getCallbacks(){
        // Reads the static config, so it must not be called before init.
        return config.getCallbacks();
    }

    PushMessageListener getMessageListener(){
        return config.getMessageListener();
    }

    InitCallback getInitCallback(){
        return config.getInitCallback();
    }

    public PushTokenReporter getTokenReporter(){
        return config.getTokenReporter();
    }

    public PushInitListener getInitListener(){
        return config.getInitListener();
    }

    List<IPushChannel> getChannels(){
        return channels;
    }

    /**
     * 推送整体初始化结果回调
     */
    @Export
    public interface InitCallback{
        /**
         * 推送初始化完成
         */
        void onInitialized();
    }
}
