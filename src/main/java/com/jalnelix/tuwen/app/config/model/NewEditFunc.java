/*
 * One element of the newEditFunc JSON array, pairing a numeric id with a name.
 */
package com.jalnelix.tuwen.app.config.model;

import java.io.Serializable;

/**
 * Desc: 新功能{@link NewEditFunc}
 */

public class NewEditFunc implements Serializable {
    public int funcId;
    public String funcName;
}
