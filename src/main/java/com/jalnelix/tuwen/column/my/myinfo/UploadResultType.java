/*
 * Captures UploadResult as a fastjson generic type so the upload response can be deserialized into
 * it.
 */
package com.jalnelix.tuwen.column.my.myinfo;

import com.alibaba.fastjson.TypeReference;
import com.qualator.upload.model.UploadResult;

class UploadResultType extends TypeReference<UploadResult> {
    final MyInfoPresenter presenter;

    UploadResultType(MyInfoPresenter presenter) {
        this.presenter = presenter;
    }
}
