package com.jalnelix.tuwen.article.edit.model.event;

import java.io.Serializable;

/**
 * 请求更新文章字数
 */

public class RequestUpdateArticleTextLengthEvent implements Serializable {
}
