/*
 * Receives callbacks from the Getui push SDK and passes two of them to the shared push router,
 * both tagged as the GETUI channel: pass-through payloads become push data, and a non-empty client
 * id becomes the push token. The process id, the online state and command results are only logged.
 * Among command results, only the tag-setting receipt is decoded further, into a readable status
 * text.
 */
package com.fenvolin.lib.gtpush;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.log.TagLogger;
import com.fenvolin.lib.push.PushConstants;
import com.fenvolin.lib.push.PushRouter;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class GeTuiIntentService extends GTIntentService {

    private static final TagLogger log = LoggerFactory.getLogger("Getui");

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        log.debug("onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] body = msg.getPayload();
        // A null payload is logged and dropped, so the router never receives a missing message.
        if (body != null) {
            // The bytes are decoded with the platform default charset before the text goes to the
            // router.
            String payload = new String(body);
            PushRouter.onReceivePushData(context, PushConstants.PushType.GETUI, payload, false);
        } else {
            log.error("receiver payload = null");
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        log.debug("onReceiveClientId -> " + "clientid = " + clientid);
        // A null or empty client id is not forwarded, so the router only receives a usable token.
        if (!TextUtils.isEmpty(clientid)) {
            PushRouter.onReceivePushToken(context, PushConstants.PushType.GETUI, clientid);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        log.debug("onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        log.debug("onReceiveCommandResult -> " + cmdMessage);
        int action = cmdMessage.getAction();
        // 设置标签的回执
        if (action == 10009) {
            onSetTagResult((SetTagCmdMessage) cmdMessage);
        }
    }

    /**
     * Maps the receipt's code to a message and logs it together with the serial number; no state
     * changes. A null or non-numeric code makes Integer.valueOf throw NumberFormatException, which
     * is not caught here.
     */
    private void onSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        // This initial text is what codes missing from the switch end with; for example, code
        // "20007" falls to default and logs the unknown-error text.
        String text = "设置标签失败, 未知异常";
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }

        log.debug("setTag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

}
