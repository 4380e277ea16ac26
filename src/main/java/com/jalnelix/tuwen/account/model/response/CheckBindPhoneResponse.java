/*
 * Serializable response holding one flag that says whether phone binding is required.
 */
package com.jalnelix.tuwen.account.model.response;

import java.io.Serializable;

// 用于监测用户是否未绑定手机号的回应实体
public class CheckBindPhoneResponse implements Serializable {

    public boolean check;//是否应该绑定手机号，true：应绑定，false：不用绑定
}
