/*
 * Gives the upload call the fastjson type token used to parse the upload response into
 * UploadResult.
 */
package com.jalnelix.tuwen.imageselector.cloud;

import com.alibaba.fastjson.TypeReference;
import com.qualator.upload.model.UploadResult;

class UploadResultType extends TypeReference<UploadResult> {

  final CloudPhotoPresenter presenter;

  UploadResultType(CloudPhotoPresenter presenter) {
    this.presenter = presenter;
  }
}
