/*
 * Empty marker event posted on EventBus after an article is restored.
 */
package com.jalnelix.tuwen.column.my.recyclebin;

import java.io.Serializable;

public class RestoreArticleSuccessEvent implements Serializable {

}
