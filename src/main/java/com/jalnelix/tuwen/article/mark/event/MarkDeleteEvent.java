package com.jalnelix.tuwen.article.mark.event;

import java.io.Serializable;

/**
 * 删除标签
 */
public class MarkDeleteEvent implements Serializable {
}
