/*
 * Receives Xiaomi push SDK callbacks and forwards them to PushRouter under the XIAOMI push type.
 * Pass-through payloads and clicked notifications go on as push data, and arrived notifications as
 * shown events; plain onReceiveMessage does nothing. Command results finish what the channel
 * started. A successful register passes the token on and subscribes the app-wide topic, and failed
 * topic calls update the router's failed-tag records. getAppTopic resolves that topic from
 * meta-data, with the package name as fallback.
 */
package com.fenvolin.lib.mipush;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.log.TagLogger;
import com.fenvolin.lib.push.PushConstants;
import com.fenvolin.lib.push.PushRouter;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaomiPushReceiver extends PushMessageReceiver {
    
    /**
     * Through the LoggerFactory cache, this is the same "mipush" logger instance the channel uses.
     */
    private static TagLogger logger = LoggerFactory.getLogger("mipush");

    @Override
    public void onReceiveMessage(Context context, MiPushMessage msg) {
        //小米这里不处理，统一在onReceivePassThroughMessage中处理。
    }

    @Override
    public void onReceivePassThroughMessage(Context context,
            MiPushMessage message) {
        logger.debug("[XM]onReceivePassThroughMessage-"+message.getContent());
        PushRouter.onReceivePushData(context, PushConstants.PushType.XIAOMI, message.getContent(),message.isNotified());
    }

    @Override
    public void onNotificationMessageClicked(Context context,
            MiPushMessage message) {
        logger.debug("[XM]onNotificationMessageClicked-"+message.getContent()+"-"+message.isNotified());
        // A click is reported as a click first and then also delivered as push data, carrying the
        // message's notified flag.
        PushRouter.onPushMessageClicked(context, PushConstants.PushType.XIAOMI, message.getContent());
        PushRouter.onReceivePushData(context, PushConstants.PushType.XIAOMI, message.getContent(), message.isNotified());
    }

    @Override
    public void onNotificationMessageArrived(Context context,
            MiPushMessage message) {
        logger.debug("[XM]onNotificationMessageArrived-"+message.getContent()+"-"+message.isNotified());
        PushRouter.onPushMessageShown(context, PushConstants.PushType.XIAOMI, message.getContent());

    }

    @Override
    public void onReceiveRegisterResult(Context context,
            MiPushCommandMessage message) {
        // Only logged here; the token is taken from onCommandResult instead.
        logger.debug("[XM]onReceiveRegisterResult-"+message.getCommand()+"-"+message.getResultCode());
       

        
    }
    
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
       
        // Commands without arguments are ignored. The first argument is the token for register and
        // the topic for topic commands.
        if (arguments!=null && arguments.size()>0){
            String cmdArg = arguments.get(0);
            if ("register".equals(command)) {
                String secret = cmdArg;
                // An empty token skips both the router call and the topic subscription, but it is
                // still logged.
                if (!TextUtils.isEmpty(secret)) {
                    PushRouter.onReceivePushToken(context, PushConstants.PushType.XIAOMI, secret);
                    // This subscription produces another callback here with the "subscribe-topic"
                    // command.
                    MiPushClient.subscribe(context, getAppTopic(context), null);
                    
                }
                logger.debug("receive new token：" + secret);
            } else if ("subscribe-topic".equals(command)) {
                // Result code 0 means success. On failure, the topic is passed to removeFailedTag
                // here and to recordFailedTag in the unsubscribe branch.
                if (message.getResultCode() == 0) {
                    logger.debug("mi-set tag success：[" + cmdArg+"]");
                } else {
                    PushRouter.removeFailedTag(context, PushConstants.PushType.XIAOMI,cmdArg);
                    logger.debug("mi-set tag fail：[" + cmdArg+"]");
                }
            } else if ("unsubscibe-topic".equals(command)) {
                if (message.getResultCode() == 0) {
                    logger.debug("mi-delete tag success：[" + cmdArg+"]");
                } else {
                    PushRouter.recordFailedTag(context, PushConstants.PushType.XIAOMI,cmdArg);
                    logger.debug("mi-delete tag fail：[" + cmdArg+"]");
                }
            }
        }
    }
    public static String getAppTopic(Context context){
    	String appTag = null;
    	try {
    		appTag = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("XIAOMI_TOPIC");
		} catch (PackageManager.NameNotFoundException e) {
			logger.error("Obtain XIAOMI_TOPIC error",e);
		}
        // An absent or empty XIAOMI_TOPIC, or a failed lookup, falls back to the package name.
        if (TextUtils.isEmpty(appTag)) {
        	appTag = context.getPackageName();
        }
        return appTag;
    }
}
