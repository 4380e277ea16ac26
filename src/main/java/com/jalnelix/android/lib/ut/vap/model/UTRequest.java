/*
 * Request body for the log collection call, adding two string fields, ak and s, to the base
 * request, and marked Serializable.
 */
package com.jalnelix.android.lib.ut.vap.model;

import com.jalnelix.vap.android.BaseRequest;

import java.io.Serializable;

public class UTRequest extends BaseRequest implements Serializable {

    String ak;

    String s;

    public String getAk() {
        return ak;
    }

    public void setAk(String appKey) {
        this.ak = appKey;
    }

    public String getS() {
        return s;
    }

    public void setS(String sign) {
        this.s = sign;
    }
}
