/*
 * Reacts to changes of the imageConfig entry by parsing its JSON into ImgConfigDO. It compiles
 * android.pattern into ImageUrlConfig.pattern, which ImageUrl.rewriteToSiHost reads.
 */
package com.qualator.wdimage.imagelib.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.qualator.configcenter.ConfigCenter;
import com.qualator.wdimage.imagelib.config.ImgConfigDO;

import java.util.regex.Pattern;

final class ImageConfigListener implements ConfigCenter.ConfigListener {
    @Override
    public void onChanged(String name, Object o) {
        try {
            // A non-String value throws ClassCastException and a bad regex throws
            // PatternSyntaxException; both are logged, and the previous pattern stays.
            String config = (String)o;
            ImgConfigDO imgConfigDO = JSONObject.parseObject(config, ImgConfigDO.class);
            if (imgConfigDO != null && imgConfigDO.android != null && !TextUtils.isEmpty(imgConfigDO.android.pattern)) {
                ImageUrlConfig.pattern = Pattern.compile(imgConfigDO.android.pattern);
            } else {
                // Unlike ImageUrlConfig.refresh, an absent or empty pattern clears the current
                // one, turning host rewriting off.
                ImageUrlConfig.pattern = null;
            }
        } catch (Exception e) {
            ImageLog.error(e.getMessage());
        }
    }
}
