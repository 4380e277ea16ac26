/*
 * Implements IPushChannel for Xiaomi push. initChannel checks whether this device should use the
 * channel, marks it supported in PushRouter, and registers with MiPushClient using an app id and
 * key read from manifest meta-data. It then installs the SDK log adapter. Adding and deleting tags
 * map to topic subscribe and unsubscribe, whose outcomes arrive later in XiaomiPushReceiver.
 * getTags reports subscribed topics minus the app-wide topic that the receiver subscribes after
 * registration.
 */
package com.fenvolin.lib.mipush;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.log.TagLogger;
import com.fenvolin.lib.push.IPushChannel;
import com.fenvolin.lib.push.PushConstants;
import com.fenvolin.lib.push.PushConstants.PushType;
import com.fenvolin.lib.push.PushRouter;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;

public class XiaomiPushChannel implements IPushChannel {
    
    /**
     * XiaomiLoggerAdapter writes SDK log output through this field.
     */
    TagLogger logger = LoggerFactory.getLogger("mipush");

    @Override
    public void initChannel(Context context) {
        if(!isXiaomiAvailable(context)){
            logger.debug("The phone has not xiaomi rom can not open xiaomi channel");
            return;
        }
        // The channel is marked supported before registration, without waiting for the register
        // result.
        PushRouter.setPushSupported(context, PushConstants.PushType.XIAOMI,true);
        logger.debug("should use xiaomi push channel");
        MiPushClient.registerPush(context, getAppId(context), getAppKey(context));
        Logger.setLogger(context, new XiaomiLoggerAdapter(this));
    }

    @Override
    public void setTags(Context context, List<String> tags) {
        // Null or empty lists return before the availability check.
        if(tags==null || tags.size()==0){
            return;
        }
        if(!isXiaomiAvailable(context)){
            return;
        }
        // Each topic is subscribed separately, and each result comes back through onCommandResult.
        for(int i=0; i<tags.size();i++){
            MiPushClient.subscribe(context, tags.get(i), null);
        }
    }

    @Override
    public void deleteTags(Context context, List<String> tags) {
        if(tags==null || tags.size()==0)return;
        if(!isXiaomiAvailable(context))return;
        for(int i=0;i<tags.size(); i++){
            MiPushClient.unsubscribe(context, tags.get(i), null);
        }
    }

    @Override
    public List<String> getTags(Context context) {
        // The app-wide topic is removed so callers see only their own tags. A null or empty list
        // is returned as is.
        List<String> results = MiPushClient.getAllTopic(context);
        String appTopic = XiaomiPushReceiver.getAppTopic(context);
        if (results != null && results.size() > 0 && !TextUtils.isEmpty(appTopic)) {
            results.remove(appTopic);
        }
        return results;
    }

    @Override
    public PushType getPushType() {
        return PushType.XIAOMI;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.TYPE_NOTIFICATION;
    }

    private boolean isXiaomiAvailable(Context context){
        List<PushType> types = PushRouter.getRegisteredChannels(context);
        // True when exactly one push channel is registered, or on MIUI when the SDK says MIUI push
        // should be used. For example, two registered channels on a non-MIUI phone give false.
        return (types!=null && types.size()==1) || (isMiuiRom() && MiPushClient.shouldUseMIUIPush(context));
    }
    
    private String getAppKey(Context context) {
        // Defaults to "0" when the key is missing.
        String appKey = "0";
          try {
              appKey = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                      PackageManager.GET_META_DATA).metaData.getString("XM_APP_KEY", "0");
          } catch (PackageManager.NameNotFoundException e) {
              logger.error("Obtain XM_APP_KEY error",e);
          }
          // Strips every "XM_" occurrence, so "XM_123" becomes "123".
          appKey = appKey.replaceAll("XM_", "");
          logger.debug("[XM]-appKey-"+appKey);
          return appKey;
    }
    
    private String getAppId(Context context) {
        // Same meta-data lookup and prefix stripping as getAppKey, for XM_APP_ID; on lookup
        // failure "0" is kept.
        String appId = "0";
        try {
            appId = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("XM_APP_ID", "0");
        } catch (PackageManager.NameNotFoundException e) {
            logger.error("Obtain XM_APP_ID error",e);
        }
        appId= appId.replaceAll("XM_", "");
        logger.debug("[XM]-appID-"+appId);
        return String.valueOf(appId);
    }

    /**
     * 通过读取build.prop中的MIUI版本名判断是否为MIUI系统，读取失败时按MIUI处理
     */
    private boolean isMiuiRom(){
        // Only a readable build.prop with an empty or absent ro.miui.ui.version.name gives false.
        boolean isMIUI = true;
        try {  
            Properties prop = new Properties();  
            prop.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
            String miuiversionname = prop.getProperty("ro.miui.ui.version.name", "");
            if(TextUtils.isEmpty(miuiversionname)){
                isMIUI = false;
            }  
        } catch (Exception e) {
        }
        return isMIUI;
    }

}
