package com.jalnelix.tuwen.lab;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.fenvolin.lib.push.PushPrefs;
import com.jalnelix.tuwen.app.TuWenApp;
import com.jalnelix.tuwen.app.config.FeatureConfig;
import com.jalnelix.tuwen.lab.model.LabResponse;
import com.qualator.configcenter.ConfigCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The labs (trial features) offered by the "labs" config, each on or off as the user last set it
 * (kept under "lab_on_&lt;id&gt;"), else as the config says.
 */
public class LabManager {
    private static final int LAB_MUSIC_ALBUM = 5;
    /**
     * This is empty until initLabs runs. It is swapped in whole, so readers see either the old
     * list or the new one.
     */
    private static volatile List<LabResponse> labs = Collections.emptyList();

    public static void initLabs() {
        List<LabResponse> loaded = new ArrayList<>();
        String json = ConfigCenter.getInstance().getConfig("labs", String.class);
        if (!TextUtils.isEmpty(json)) {
            try {
                loaded.addAll(JSONObject.parseArray(json, LabResponse.class));
            } catch (Exception e) {
                // Any parse failure, including a null result, leaves no labs rather than a partial
                // list.
                loaded.clear();
            }
        }
        for (LabResponse lab : loaded) {
            // The user's stored choice wins. The config's on value is only the default.
            lab.setOn(PushPrefs.getBooleanWithDefault(TuWenApp.getInstance(), "lab_on_" + lab.getLabId(), lab.isOn()));
        }
        labs = loaded;
    }

    public static List<LabResponse> getLabs() {
        return labs;
    }

    /**
     * The labs shown on the function page (show level 2, or all pages).
     */
    public static List<LabResponse> getLabsShownOnFunctionPage() {
        List<LabResponse> shown = new ArrayList<>();
        for (LabResponse lab : labs) {
            if (lab.showIn(LabResponse.ShowLevel.ONLY_FUNCTION_PAGE)) {
                shown.add(lab);
            }
        }
        return shown;
    }

    public static boolean isLabOpened(LabResponse lab) {
        // A null lab counts as closed.
        return lab != null && lab.isOn();
    }

    /**
     * True when the music album lab is on or conversations are enabled, i.e. there is more than
     * one kind of article to create.
     */
    public static boolean isMusicOrConversationOn() {
        for (LabResponse lab : labs) {
            // If the music album lab is missing or off, the conversation switch decides.
            if (lab.getLabId() == LAB_MUSIC_ALBUM && lab.isOn()) {
                return true;
            }
        }
        return FeatureConfig.isConversation();
    }
}
