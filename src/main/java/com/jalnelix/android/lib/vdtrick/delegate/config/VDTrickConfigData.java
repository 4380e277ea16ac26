/*
 * Holds one page's easter-egg configuration as fastjson fills it: a page name or pattern,
 * keyword-bound actions and an optional version limit. Actions are found by keyword, and the
 * version string is checked against a fixed library version before the delegate accepts the entry.
 * getActionId mixes the page with an action's content hash so display counters can be kept per
 * action across reloads.
 */
package com.jalnelix.android.lib.vdtrick.delegate.config;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.facebook.common.internal.Objects;

import java.io.Serializable;
import java.util.List;

public class VDTrickConfigData implements Serializable {

    /**
     * When true, the delegate treats page as a regular expression for page names that have no
     * exact entry.
     */
    private boolean enableRegex;
    /**
     * 绑定页面的名称
     */
    private String page;

    /**
     * 彩蛋内容
     */
    private List<Action> action;

    /**
     * 彩蛋版本
     */
    private String version;

    @JSONField(name = "enableRegex")
    public boolean isEnableRegex() {
        return enableRegex;
    }

    @JSONField(name = "enableRegex")
    public void setEnableRegex(boolean enableRegex) {
        this.enableRegex = enableRegex;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public List<Action> getAction() {
        return action;
    }

    public void setAction(List<Action> action) {
        this.action = action;
    }

    public String getActionUrl() {
        return getActionUrl(null);
    }

    /**
     * Returns the URL of the first action whose keyword equals the given one; null and empty
     * keywords count as the same, so getActionUrl() finds the keyword-less action. Returns null
     * when nothing matches.
     */
    public String getActionUrl(String keyword) {
        for (Action action : this.action) {
            if ((TextUtils.isEmpty(action.getKeyword()) && TextUtils.isEmpty(keyword)) ||
                    Objects.equal(action.getKeyword(), keyword)) {
                return action.getUrl();
            }
        }
        return null;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * 判断版本号是否合法
     * 配置的版本号逐段与当前版本 0.1.3 的对应段比较，首个不相等的段大于对应段或含非法字符则不合法
     *
     * @return 是否合法
     */
    public boolean isVersionValid() {
        if (TextUtils.isEmpty(version)) {
            return true;
        }

        String jalnelixVersionName = "0.1.3";
        int versionCode = 0;
        int libIndex = 0;
        boolean lower = false;
        // Runs one step past the end with a '\0' sentinel so the last section is closed like the
        // others. Example: "0.2" compares 0 with 0, then 2 with 1 and returns false; "0.0.9" turns
        // lower at 0 < 1, so 9 > 3 no longer matters and it returns true; "1.a" fails on the 'a'.
        for (int i = 0; i <= version.length(); i++) {
            char c = (i == version.length()) ? '\0' : version.charAt(i);

            if (c < '0' || c > '9') {
                if (c != '.' && c != '\0') {
                    return false;
                }

                //取出当前版本号对应的section
                int tempVerCode = 0;
                for (; libIndex <= jalnelixVersionName.length(); libIndex++) {
                    char libChar = (libIndex == jalnelixVersionName.length()) ? '\0' : jalnelixVersionName.charAt(libIndex);
                    if (libChar < '0' || libChar > '9') {
                        libIndex++;
                        break;
                    }
                    tempVerCode = tempVerCode * 10 + (libChar - '0');
                }

                //配置的section版本号大于当前版本号的section
                if (!lower && versionCode > tempVerCode) {
                    return false;
                }
                if (versionCode < tempVerCode) {
                    lower = true;
                }

                versionCode = 0;
            } else {
                versionCode = versionCode * 10 + (c - '0');
            }
        }

        return true;
    }

    /**
     * Depends on Action.hashCode, which covers keyword, URL, start and end time but not showTimes
     * or touchType, so changing the URL or time window starts a fresh display count while changing
     * only the limit keeps it.
     */
    public int getActionId(Action action) {
        return Objects.hashCode(page, action);
    }

    public static class Action implements Serializable {

        public final static int TOUCH_TYPE_INTERCEPT = 0;
        public final static int TOUCH_TYPE_UN_INTERCEPT = 1;
        public final static int TOUCH_TYPE_AUTO = 2;

        /**
         * Default for both times: a start of -1 is already past, and the delegate treats an end of
         * -1 as no end.
         */
        public final static long NO_TIME = -1;

        /**
         * 关键词
         */
        private String keyword;

        /**
         * 彩蛋Url
         */
        private String url;

        /**
         * 彩蛋开始时间(不填为立即生效)
         */
        private long startTime = NO_TIME;

        /**
         * 彩蛋结束时间(不填为一直有效)
         */
        private long endTime = NO_TIME;

        /**
         * 展现次数(不填为无限次)
         */
        private int showTimes;

        /**
         * the way that touch rule
         * 0：默认的拦截方式 （默认）
         * 1: 不拦截 （point点击无效）
         * 2: 自动，对可点击区域（透明区域以外）拦截，对不可点击区域（透明区域）不拦截
         */
        private int touchType = TOUCH_TYPE_INTERCEPT;


        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public int getShowTimes() {
            return showTimes;
        }

        public void setShowTimes(int showTimes) {
            this.showTimes = showTimes;
        }

        public int getTouchType() {
            return touchType;
        }

        public void setTouchType(int touchType) {
            this.touchType = touchType;
        }

        @Override
        public int hashCode() {
            // Content-based, so an action parsed again from the same JSON on a reload gets the
            // same hash and therefore the same action id.
            return Objects.hashCode(keyword, url, startTime, endTime);
        }
    }
}
