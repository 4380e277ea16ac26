package com.jalnelix.tuwen.article.edit.model.event;

import java.io.Serializable;

/**
 * 请求更新插件列表
 */

public class RequestUpdatePluginListEvent implements Serializable {
}
