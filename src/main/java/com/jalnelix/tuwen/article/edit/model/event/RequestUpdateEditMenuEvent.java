package com.jalnelix.tuwen.article.edit.model.event;

import java.io.Serializable;

/**
 * 请求更新编辑菜单
 */

public class RequestUpdateEditMenuEvent implements Serializable {
}
