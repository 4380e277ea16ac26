/*
 * Loads, completes, caches and persists the device identity record, and starts the remote suid
 * request when needed. getKdEntity returns the static cache or loads the record from shared
 * preferences, then Settings.System, then an external storage file. It fills cuid, mac, imei and
 * machineName locally and writes the result back to all three stores. checkAndInit and requestSuid
 * hand a SuidRequestTask to BackgroundExecutor, throttled to once per 15 seconds;
 * SuidResponseHandler later stores the suid, then persists and caches the record.
 */
package com.fenvolin.lib.identity;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.fenvolin.lib.network.HashUtil;
import com.fenvolin.lib.network.Logger2;

import java.io.File;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class KdEntityManager {

    /**
     * Receives the result of the remote suid request: onSuccess with the updated entity and the
     * raw response, onFailure with a map whose type entry describes the error.
     */
    public static interface Callback {

        public void onSuccess(KdEntity entity, JSONObject json);

        public void onFailure(Map<String, String> param);

    }

    private static final Object lock = new Object();

    /**
     * Set only to complete entities, here and by SuidResponseHandler; once set, getKdEntity
     * returns it without reloading.
     */
    static KdEntity cachedEntity;

    public synchronized static KdEntity getKdEntity(Context context) {

        Logger2.debug("KD getKDEntity()");
        //不判断缓存是否完整，直接返回
        if (cachedEntity != null) {
            return cachedEntity;
        }

        // The loaded entity is never null here. While it is incomplete, for example while suid is
        // missing, it is returned uncached, so the next call reloads it.
        KdEntity entity = loadLocalEntity(context);

        if (entity != null && entity.isComplete()) {
            cachedEntity = entity;
        }

        return entity;
    }

    /**
     * Requests a suid only when the entity is incomplete and the suid field for the current mode
     * is empty; an incomplete entity that already has that suid triggers nothing. A null context
     * does nothing, and the callback is not called.
     */
    public static void checkAndInit(Context context, Callback callback) {
        Logger2.debug("KD checkAndInitK,DEntity()");
        if (context != null) {
            KdEntity entity = getKdEntity(context);
            if (!entity.isComplete()
                    && TextUtils.isEmpty(DeviceUtils.debugMode ? entity.suidDebug : entity.suid)) {

                requestSuid(context, callback);
            }
        }
    }

    /**
     * 实体完整时重新保存到本地
     */
    public static void refreshEntity(Context context) {
        KdEntity entity = getKdEntity(context);

        if (entity != null && entity.isComplete()) {
            persistEntity(context, entity);
        }
    }

    /**
     * Always returns an entity: the stored one, or a new one when nothing is stored. Missing cuid,
     * mac, imei and machineName are filled locally, and the entity is saved when any of them
     * changed; suid is left to the remote request.
     */
    private static KdEntity loadLocalEntity(Context context) {

        Logger2.debug("KD getLocalKDEntity()");

        KdEntity entity = null;

        String localEntityString = readStoredEntity(context);
        if (!TextUtils.isEmpty(localEntityString)) {

            entity = KdEntity.fromJson(localEntityString);

            // Records the process name in preferences as a diagnostic entry when a stored record
            // parsed without a cuid.
            if (TextUtils.isEmpty(entity.cuid) && context != null) {
                PrefsUtils.putString(context, "cuid_check_parseKDEntity",
                        "parseKDEntity cuid is null，process ＝" + DeviceUtils.getProcessName(context));
            }
        }

        if (entity == null) {
            entity = new KdEntity();
        }

        boolean needSave = false;
        // A complete entity is returned without any writes.
        if (!entity.isComplete()) {

            //cuid为空
            if (TextUtils.isEmpty(entity.cuid)) {

                // cuid is filled from generateSuid, a random hash made locally.
                entity.cuid = generateSuid();

                Logger2.debug("KD generatSUID cuid = " + entity.cuid);

                if (TextUtils.isEmpty(entity.cuid) && context != null) {
                    PrefsUtils.putString(context, "cuid_check_generatSUID",
                            "generatSUID() return null process = " + DeviceUtils.getProcessName(context));
                }

                needSave = true;
            }

            // mac地址为空
            if (TextUtils.isEmpty(entity.mac)) {

                entity.mac = StatsAgent.getMacAddress(context);
                needSave = true;
            }

            // imei为空
            if (TextUtils.isEmpty(entity.imei)) {
                entity.imei = StatsAgent.getImei(context);
                needSave = true;
            }

            // 机型为空
            if (TextUtils.isEmpty(entity.machineName)) {
                entity.machineName = DeviceUtils.getCpuAbi();
                needSave = true;
            }

            // Runs inside getKdEntity's class lock, so saves from here and from persistEntity do
            // not overlap.
            if (needSave) {
                saveEntity(context, entity);
            }
        }

        return entity;
    }

    /**
     * 将kdentity信息从本地存储中读出
     */
    private static String readStoredEntity(Context context) {

        // Stores are tried in order: shared preferences, Settings.System, then the external
        // storage file. The first non-empty string wins, and null comes back when none has one.
        String localEntityString = null;
        if (context == null) {
            return localEntityString;
        }
        String value_src = "unknown";
        //disk
        localEntityString = PrefsUtils.getString(context, "key_kdentity");
        if (!TextUtils.isEmpty(localEntityString)) {
            value_src = "disk";
        }

        //system
        if (TextUtils.isEmpty(localEntityString)) {
            // Reading is gated on WRITE_SETTINGS just as writing is, so without that permission
            // this store is skipped.
            if (DeviceUtils.hasPermission(context, "android.permission.WRITE_SETTINGS")) {
                try {
                    if (context.getContentResolver() != null) {
                        localEntityString = Settings.System.getString(
                                context.getContentResolver(),
                                "key_kdentity");
                    }
                } catch (Exception e) {
                    Logger2.error("get KDEntity from system error:" + e);
                }
            } else {
                Logger2.error("get KDEntity from system error: has no permission");
            }

            if (!TextUtils.isEmpty(localEntityString)) {
                value_src = "Setting.system";
            }
        }

        //sdcard
        if (TextUtils.isEmpty(localEntityString)) {
            // getEntityFilePath gives null when storage is not writable, and readFile then returns
            // null.
            String entityPath = getEntityFilePath(context);
            localEntityString = DeviceUtils.readFile(entityPath);
            if (!TextUtils.isEmpty(localEntityString)) {
                value_src = "SDCard";
            }
        }

        Logger2.debug("obtain kd entity from：[" + value_src + "]-[" + localEntityString + "]");
        return localEntityString;
    }

    /**
     * 保存kdentity相关实体
     */
    private static void saveEntity(Context context, KdEntity entity) {
        // The same JSON goes to Settings.System when WRITE_SETTINGS is granted, to shared
        // preferences, and to the external storage file, so any one of them can restore the record
        // later.
        if (context == null || entity == null) {
            return;
        }

        String jsonStr = entity.toJson();

        if (!TextUtils.isEmpty(jsonStr)) {

            try {

                if (DeviceUtils.hasPermission(context, "android.permission.WRITE_SETTINGS")) {
                    Settings.System.putString(context.getContentResolver(),
                            "key_kdentity", jsonStr);
                } else {
                    Logger2.error("Could not get permission of android.permission.WRITE_SETTINGS");
                }

            } catch (Exception ex) {
                Logger2.error("saving in system error");
            }

            // MODE_MULTI_PROCESS is used for this write only; reads go through
            // PrefsUtils.getString with MODE_PRIVATE.
            PrefsUtils.putString(context, "key_kdentity", jsonStr, Context.MODE_MULTI_PROCESS);

            String entityPath = getEntityFilePath(context);

            // A null path makes writeFile return false without touching storage.
            DeviceUtils.writeFile(entityPath, jsonStr, false);
            Logger2.debug("save kd entity：[" + jsonStr + "]");
        }
    }

    /**
     * Synchronized on the class like getKdEntity, so a save from the response thread cannot
     * interleave with a load and save in getKdEntity.
     */
    static synchronized void persistEntity(Context context, KdEntity entity) {
        saveEntity(context, entity);
    }

    private static String getEntityFilePath(Context context) {
        String rootPath = DeviceUtils.getSdcardRoot(context);
        if (TextUtils.isEmpty(rootPath)) {
            return null;
        }
        // Example: a root of /storage/emulated/0 gives /storage/emulated/0/.info.
        return rootPath + File.separator + ".info";
    }

    public static void requestSuid(Context context, Callback callback) {

        Logger2.debug("KD call doRequestSUID()");
        // A missing timestamp reads as -1, so the first request always passes the interval check.
        long lastRequestTime = PrefsUtils.getLong(context, "lastRequestTime");

        // 间隔15s
        if (System.currentTimeMillis() - lastRequestTime >= 15L * 1000L) {

            Logger2.debug("KD doRequestSUID() doing...");

            BackgroundExecutor.execute(new SuidRequestTask(context, callback));

            // Stamped when the task is queued, not when it finishes. A call 10000 ms later is
            // therefore dropped even if the first request failed, and that call's callback is not
            // invoked.
            PrefsUtils.putLong(context, "lastRequestTime", System.currentTimeMillis());
        }
    }

    /**
     * Concatenates a random UUID, an int from SecureRandom and the current milliseconds, and
     * returns HashUtil.md5Hex of that string.
     */
    private static String generateSuid() {
        Logger2.debug("KD generatSUID");
        StringBuilder suidBuilder = new StringBuilder();

        // Math.round of a value in [0, 1) is 0 or 1, and that is the seed passed to setSeed.
        long time1 = Math.round(Math.random());
        SecureRandom secureRandom = new SecureRandom();
        secureRandom.setSeed(time1);
        int secureRandomInt = secureRandom.nextInt();

        long time2 = System.currentTimeMillis();

        String uuidStr = UUID.randomUUID().toString();
        suidBuilder.append(uuidStr);
        suidBuilder.append(String.valueOf(secureRandomInt));
        suidBuilder.append(String.valueOf(time2));

        return HashUtil.md5Hex(suidBuilder.toString());
    }

}
