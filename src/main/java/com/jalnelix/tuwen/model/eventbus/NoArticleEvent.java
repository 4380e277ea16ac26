package com.jalnelix.tuwen.model.eventbus;

import java.io.Serializable;

/**
 * 激活界面没有文章
 */
public class NoArticleEvent implements Serializable {
}
