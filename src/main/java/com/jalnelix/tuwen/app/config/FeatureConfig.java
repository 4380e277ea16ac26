/*
 * Reads feature switches and settings from ConfigCenter into static fields, so each value is
 * fetched on first use and then served from memory. Most getters also register a config listener
 * that overwrites the cached field when a new value is pushed. The appFuncSwitch flags share one
 * cached AppFuncModel: each flag getter first calls loadAppFuncSwitch, then reads the android
 * section behind the hasAppFunc null check, treating only the value 1 as on. When a value is
 * absent, boolean getters return false.
 */
package com.jalnelix.tuwen.app.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.jalnelix.tuwen.app.config.model.AppFuncModel;
import com.jalnelix.tuwen.app.config.model.LongBitmapConfig;
import com.jalnelix.tuwen.app.config.model.NewEditFunc;
import com.jalnelix.tuwen.lab.LabManager;
import com.qualator.configcenter.ConfigCenter;

import java.util.List;

public class FeatureConfig {
    /**
     * Null means not loaded yet; once set, getAuditWhiteList returns it without asking
     * ConfigCenter again.
     */
    private static String[] auditWhiteList;
    private static List<NewEditFunc> newEditFuncs;
    private static AppFuncModel appFuncModel;
    private static Boolean invite;
    private static Boolean bindPhone;
    private static Boolean useDownsamplingRatio;
    private static Boolean useRegionDecode;
    private static Boolean showH5Together;

    public static String[] getAuditWhiteList() {
        if (auditWhiteList != null) {
            return auditWhiteList;
        }
        if (ConfigCenter.getInstance().getConfig("auditWhiteList", String[].class) != null) {
            auditWhiteList = ConfigCenter.getInstance().getConfig("auditWhiteList", String[].class);
        }
        // Pushed updates arrive as a comma-separated String, so "a,b" becomes a two-element array;
        // a pushed value of any other type is ignored and the old list stays.
        ConfigCenter.getInstance().addConfigListener("auditWhiteList", (key, value) -> {
            if (value instanceof String) {
                auditWhiteList = ((String) value).split(",");
            }
        });
        return auditWhiteList;
    }

    public static boolean isShowH5Together() {
        if (showH5Together != null) {
            return showH5Together;
        }
        if (ConfigCenter.getInstance().getConfig("showH5Together", Boolean.class) != null) {
            showH5Together = ConfigCenter.getInstance().getConfig("showH5Together", Boolean.class);
        }
        ConfigCenter.getInstance().addConfigListener("showH5Together", (key, value) -> {
            // The pushed value is cast to String and parsed, so only "true" in any letter case
            // turns the flag on and any other text turns it off.
            showH5Together = Boolean.parseBoolean((String) value);
        });
        // A missing config leaves the field null, which reads as false here.
        return showH5Together == null ? false : showH5Together;
    }

    /**
     * Not cached, so ConfigCenter is queried on every call. A read failure or a missing key yields
     * a fresh LongBitmapConfig holding its defaults of 17000 and 8000.
     */
    public static LongBitmapConfig getLongBitmapConfig() {
        LongBitmapConfig longBitmapConfig = null;
        try {
            longBitmapConfig = ConfigCenter.getInstance().getConfig("longImageThreshold4Android", LongBitmapConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return longBitmapConfig == null ? new LongBitmapConfig() : longBitmapConfig;
    }

    /**
     * Replaces the cached list directly; setting null makes the next getNewEditFuncs reload from
     * ConfigCenter and register a listener again.
     */
    public static void setNewEditFuncs(List<NewEditFunc> newEditFuncs) {
        FeatureConfig.newEditFuncs = newEditFuncs;
    }

    /**
     * Can return null when the newEditFunc config is empty.
     */
    public static List<NewEditFunc> getNewEditFuncs() {
        loadNewEditFuncs();
        return newEditFuncs;
    }

    /**
     * Loads only while the list is null. The config is a JSON array string, e.g.
     * [{"funcId":1,"funcName":"x"}] gives one NewEditFunc with funcId 1. The first parse is not
     * wrapped, so a malformed value throws to the caller.
     */
    private static void loadNewEditFuncs() {
        if (newEditFuncs == null) {
            String newEdit = ConfigCenter.getInstance().getConfig("newEditFunc", String.class);
            if (!TextUtils.isEmpty(newEdit)) {
                newEditFuncs = JSONObject.parseArray(newEdit, NewEditFunc.class);
            }
            ConfigCenter.getInstance().addConfigListener("newEditFunc", (key, value) -> {
                try {
                    // A malformed pushed value throws before the assignment, so the previous list
                    // is kept.
                    newEditFuncs = JSONObject.parseArray((String) value, NewEditFunc.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    public static boolean isPcInput() {
        loadAppFuncSwitch();
        // pcInput is read only after hasAppFunc confirms the model and its android section exist.
        return hasAppFunc() && appFuncModel.androidFunc.pcInput == 1;
    }

    public static boolean isConversation() {
         loadAppFuncSwitch();
         return hasAppFunc() && appFuncModel.androidFunc.conversation==1;
    }

    public static boolean isInvite() {
        if (invite != null) {
            return invite;
        }
        if (ConfigCenter.getInstance().getConfig("invite", Boolean.class) != null) {
            invite = ConfigCenter.getInstance().getConfig("invite", Boolean.class);
        }
        ConfigCenter.getInstance().addConfigListener("invite", (key, value) -> {
            // Same String parsing as showH5Together: anything but "true" sets invite to false.
            invite = Boolean.parseBoolean((String) value);
        });
        return invite == null ? false : invite;
    }

    public static boolean isBindPhone() {
        if (bindPhone != null) {
            return bindPhone;
        }
        if (ConfigCenter.getInstance().getConfig("bindPhone", Boolean.class) != null) {
            bindPhone = ConfigCenter.getInstance().getConfig("bindPhone", Boolean.class);
        }
        ConfigCenter.getInstance().addConfigListener("bindPhone", (key, value) -> {
            bindPhone = Boolean.parseBoolean((String) value);
        });
        return bindPhone == null ? false : bindPhone;
    }

    public static boolean isUseDownsamplingRatio() {
        if (useDownsamplingRatio != null) {
            return useDownsamplingRatio;
        }
        // No listener is registered, so once a non-null value is cached it stays for the process;
        // a null result is retried on the next call.
        useDownsamplingRatio = ConfigCenter.getInstance().getConfig("useDownsamplingRatio", Boolean.class);
        return useDownsamplingRatio == null ? false : useDownsamplingRatio;
    }

    public static boolean isUseRegionDecode() {
        if (useRegionDecode != null) {
            return useRegionDecode;
        }
        useRegionDecode = ConfigCenter.getInstance().getConfig("useRegionDecode", Boolean.class);
        return useRegionDecode == null ? false : useRegionDecode;
    }

    public static boolean isTogether() {
        loadAppFuncSwitch();
        return hasAppFunc()&&appFuncModel.androidFunc.together==1;
    }

    /**
     * Loads the model only while it is null and registers the listener then. A pushed JSON string
     * replaces the model and then LabManager.initLabs runs; if parsing fails, the old model is
     * kept and initLabs is skipped.
     */
    public static void loadAppFuncSwitch() {
        if (appFuncModel == null) {
            appFuncModel = ConfigCenter.getInstance().getConfig("appFuncSwitch", AppFuncModel.class);
            ConfigCenter.getInstance().addConfigListener("appFuncSwitch", (key, value) -> {
                try {
                    appFuncModel = JSONObject.parseObject((String) value, AppFuncModel.class);
                    LabManager.initLabs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    public static boolean isWatermarkMap(){
        loadAppFuncSwitch();
        return hasAppFunc()&&appFuncModel.androidFunc.watermarkMap==1;
    }

    public static boolean isFuncMusic(){
        loadAppFuncSwitch();
        return hasAppFunc()&& appFuncModel.androidFunc.funcMusic ==1;
    }

    public static boolean isFuncMap(){
        loadAppFuncSwitch();
        return hasAppFunc()&& appFuncModel.androidFunc.funcMap ==1;
    }

    public static boolean isNewVideoMap(){
        loadAppFuncSwitch();
        return hasAppFunc()&& appFuncModel.androidFunc.newVideoMap ==1;
    }

    /**
     * Both the model and its android section must exist; if either is missing, every appFuncSwitch
     * flag reads false.
     */
    private static boolean hasAppFunc(){
        return appFuncModel!=null&&appFuncModel.androidFunc!=null;
    }
}
