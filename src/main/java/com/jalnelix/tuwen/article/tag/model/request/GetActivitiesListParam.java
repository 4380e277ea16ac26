package com.jalnelix.tuwen.article.tag.model.request;

import java.io.Serializable;

/**
 * 获取列表入参
 */

public class GetActivitiesListParam implements Serializable {
}
