/*
 * Routes the Xiaomi push SDK's internal log output into the channel's "mipush" logger. Messages
 * with a throwable go to error and plain ones to debug; SDK tag changes are ignored.
 */
package com.fenvolin.lib.mipush;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

class XiaomiLoggerAdapter implements LoggerInterface {

    final XiaomiPushChannel channel;
    
    XiaomiLoggerAdapter(XiaomiPushChannel channel){
        this.channel = channel;
    }
    
    @Override
    public void setTag(String tag) {
        // ignore
    }

    @Override
    public void log(String content, Throwable t) {
        channel.logger.error(content,t);
    }

    @Override
    public void log(String content) {
        channel.logger.debug(content);
    
    }
}
