/*
 * Abstract PushTokenReporter base that leaves reportTokens to subclasses. It also defines the user
 * scenes, each with a numeric status: Register 1, Login 2, Normal 3, Logout 4.
 */
package com.fenvolin.lib.push;

import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.log.TagLogger;
import com.qualator.framework.annotation.Export;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报Push Token的代理
 */

@Export
public abstract class WDReportTokenDelegate implements PushTokenReporter {

    private static TagLogger logger = LoggerFactory.getLogger("push");
    private static Map<String, String> extras = new HashMap<String,String>();

    public WDReportTokenDelegate(){
    }

    /**
     * 场景
     */
    @Export
    public enum UserScene {
        /**
         * 注册
         */
        Register(1),

        /**
         * 登陆
         */
        Login(2),

        /**
         * 正常上报
         */
        Normal(3),

        /**
         * 登出
         */
        Logout(4);

        /**
         * The initializer value 2 is always replaced by the constructor argument.
         */
        private int mStatus = 2;
        UserScene(int status){
            mStatus = status;
        }

        public int getStatus(){
            return mStatus;
        }

        @Override
        public String toString() {
            // The string form is the status number as text, so Logout prints as "4", not its name.
            return mStatus + "";
        }
    }
}
