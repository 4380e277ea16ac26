/*
 * Persists push tags in PushPrefs. Tags that failed to apply are kept per type as a JSON array
 * string under key_fail_tag_ plus the type name. The last tag list is kept as one ';'-separated
 * string under key_last_tags. Readers return empty lists when nothing is stored, and failures are
 * caught and logged instead of thrown.
 */
package com.fenvolin.lib.push;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.log.TagLogger;
import com.fenvolin.lib.push.PushConstants.PushType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

class PushTagStore {

    private static final TagLogger logger = LoggerFactory.getLogger("kdpush");

    static void saveFailTag(Context context, PushType pushType, String failedTag) {
        if (TextUtils.isEmpty(failedTag)) {
            return;
        }

        try {
            String failedTags = PushPrefs.getString(context, "key_fail_tag_" + pushType.getPushName());
            JSONArray failArray;
            if (TextUtils.isEmpty(failedTags)) {
                failArray = new JSONArray();
            } else {
                failArray = new JSONArray(failedTags);
            }

            // Keeps the array free of duplicates; a tag already recorded returns early, before the
            // error log below, so only newly recorded or unsaved failures are logged.
            for (int i = 0; i < failArray.length(); i++) {
                if (failArray.get(i).equals(failedTag)) {
                    return;
                }
            }

            failArray.put(failedTag);
            PushPrefs.putString(context, "key_fail_tag_" + pushType.getPushName(), failArray.toString());
        } catch (Exception e) {
            logger.debug("save tag error", e);
        }
        logger.error("set tag fail，pushtype[" + pushType.getPushName() + "]" + "-[" + failedTag + "]");
    }

    static List<String> getFailTags(Context context, PushType pushType) {
        // Returns a new list, empty when nothing is stored or the text fails to parse; entries
        // read before a mid-loop failure are kept.
        List<String> failedTags = new ArrayList<>();
        try {
            String tags = PushPrefs.getString(context, "key_fail_tag_" + pushType.getPushName());
            JSONArray tagArray;
            if (TextUtils.isEmpty(tags)) {
                tagArray = new JSONArray();
            } else {
                tagArray = new JSONArray(tags);
            }

            for (int i = 0; i < tagArray.length(); i++) {
                failedTags.add(tagArray.getString(i));
            }
        } catch (Exception e) {
            logger.debug("get tag error", e);
        }

        return failedTags;
    }


    static void removeFailTag(Context context, PushType pushType, String tagName) {
        if (TextUtils.isEmpty(tagName)) {
            return;
        }

        try {
            String tags = PushPrefs.getString(context, "key_fail_tag_" + pushType.getPushName());
            JSONArray oldTagArray;
            if (TextUtils.isEmpty(tags)) {
                oldTagArray = new JSONArray();
            } else {
                oldTagArray = new JSONArray(tags);
            }

            // 生成新的标示
            JSONArray newTagArray = new JSONArray();
            // Copies every entry not equal to tagName, so all duplicates of it go, and writes the
            // result back even when nothing was removed.
            for (int i = 0; i < oldTagArray.length(); i++) {
                String item = oldTagArray.getString(i);
                if (!tagName.equals(item)) {
                    newTagArray.put(item);
                }
            }

            PushPrefs.putString(context, "key_fail_tag_" + pushType.getPushName(), newTagArray.toString());
        } catch (Exception e) {
            logger.debug("get tag error", e);
        }
    }

    static void saveLastTags(Context context, List<String> tagList) {
        StringBuffer sb = new StringBuffer();
        // Joins with ';' and drops the last separator, e.g. [a, b] becomes "a;b"; an empty list
        // writes nothing, so the previous value stays.
        for (int i = 0; i < tagList.size(); i++) {
            sb.append(tagList.get(i) + ";");
        }
        if (sb.length() > 0) {
            String tagStr = sb.toString().substring(0, sb.toString().length() - 1);
            PushPrefs.putString(context, "key_last_tags", tagStr);
        }
    }

    static List<String> getMergedTags(Context context, IPushChannel pushChannel) {
        // Saved last tags come first, then each channel tag not already present is appended; the
        // list returned is the new one built by getLastTags, so callers may change it.
        List<String> result = getLastTags(context);
        List<String> channelTags = null;
        if (pushChannel != null) {
            channelTags = pushChannel.getTags(context);
            if (channelTags != null && channelTags.size() > 0) {
                for (int i = 0; i < channelTags.size(); i++) {
                    if (!result.contains(channelTags.get(i))) {
                        result.add(channelTags.get(i));
                    }
                }
            }
        }

        return result;
    }

    static List<String> getLastTags(Context context) {
        List<String> result = new ArrayList<>();
        String tags = PushPrefs.getString(context, "key_last_tags");
        if (!TextUtils.isEmpty(tags)) {
            // Splitting on ';' means a tag that contains ';' comes back as separate tags.
            String[] items = tags.split(";");
            for (int i = 0; i < items.length; i++) {
                result.add(items[i]);
            }
        }
        return result;
    }
}
