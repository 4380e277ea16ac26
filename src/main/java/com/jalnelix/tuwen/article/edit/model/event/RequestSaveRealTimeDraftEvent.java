package com.jalnelix.tuwen.article.edit.model.event;

import java.io.Serializable;

/**
 * 请求保存实时草稿事件
 */

public class RequestSaveRealTimeDraftEvent implements Serializable {
}
