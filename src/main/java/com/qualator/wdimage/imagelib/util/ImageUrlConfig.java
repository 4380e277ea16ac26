/*
 * Holds the host-rewrite regex taken from the config centre under the imageConfig key. init stores
 * the context, loads the current value once, and then registers ImageConfigListener so later
 * changes replace or clear the pattern.
 */
package com.qualator.wdimage.imagelib.util;

import android.content.Context;
import android.text.TextUtils;

import com.qualator.configcenter.ConfigCenter;
import com.qualator.wdimage.imagelib.config.ImgConfigDO;

import java.util.regex.Pattern;

public class ImageUrlConfig {
    public static Context context;
    /**
     * Null until a valid pattern is loaded; written by refresh and ImageConfigListener.
     */
    static Pattern pattern = null;

    /**
     * 初始化图片URL配置
     * @param ctx context
     */
    public static void init(Context ctx){
        context = ctx;
        // Loading before registering gives a pattern even if no change event ever fires.
        refresh();
        registerListener();
    }

    /**
     * 更新图片Url配置
     */
    public static void refresh(){
        ImgConfigDO config = ConfigCenter.getInstance().get("imageConfig", ImgConfigDO.class);
        // An absent or empty pattern leaves the previous value in place; an invalid regex throws
        // PatternSyntaxException to the caller.
        if(config != null && config.android != null && !TextUtils.isEmpty(config.android.pattern)){
            pattern = Pattern.compile(config.android.pattern);
        }
    }

    /**
     * 设置ConfigCenter 监听器
     */
    private static void registerListener(){
        ConfigCenter.getInstance().addListener("imageConfig", new ImageConfigListener());
    }

    /**
     * 获取图片URL所匹配的pattern
     * @return
     */
    public static Pattern getPattern(){
        return pattern;
    }
}
