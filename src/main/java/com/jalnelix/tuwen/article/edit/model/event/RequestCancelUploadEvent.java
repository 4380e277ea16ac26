package com.jalnelix.tuwen.article.edit.model.event;

import java.io.Serializable;

/**
 * 请求取消上传图片等操作
 */

public class RequestCancelUploadEvent implements Serializable {

}
