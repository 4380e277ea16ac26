/*
 * Gives fastjson the generic type UploadResult to deserialize into. The plugin reference is stored
 * but not read here.
 */
package com.jalnelix.tuwen.article.edit.plugin.img;

import com.alibaba.fastjson.TypeReference;
import com.qualator.upload.model.UploadResult;

class UploadResultTypeRef extends TypeReference<UploadResult> {
    final ArticleImgItemPluginImpl plugin;

    UploadResultTypeRef(ArticleImgItemPluginImpl plugin) {
        this.plugin = plugin;
    }
}
