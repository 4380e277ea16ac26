/*
 * Serializable event object that carries one code string, assigned by its constructor.
 */
package com.jalnelix.tuwen.usercenter.model.event;

import java.io.Serializable;

public class BuildFriendSuccessEvent implements Serializable {

    public String code;

    public BuildFriendSuccessEvent(String code) {
        this.code = code;
    }
}
