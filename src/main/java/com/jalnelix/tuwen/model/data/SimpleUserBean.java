/*
 * Holds a user's id, nickname and avatar with default-value flags; allDefault and anyDefault are
 * stored fields, not derived.
 */
package com.jalnelix.tuwen.model.data;

import java.io.Serializable;

public class SimpleUserBean implements Serializable{
    public String userId;
    public String nickName;
    public String headImg;
    public boolean isDefaultHead;//是否为系统默认头像
    public boolean isDefaultNick;//是否为系统默认昵称
    public boolean allDefault;
    public boolean anyDefault;
}
