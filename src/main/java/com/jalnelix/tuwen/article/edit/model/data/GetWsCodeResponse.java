/*
 * Plain serializable holder pairing a code string with an input URL.
 */
package com.jalnelix.tuwen.article.edit.model.data;

import java.io.Serializable;

public class GetWsCodeResponse implements Serializable {
    public String code;
    public String inputUrl;
}
