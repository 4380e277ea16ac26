// Stand-in for the GeTui push SDK (com.igexin.sdk.message.SetTagCmdMessage): the setTag result.
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {
    public static final int ACTION = 10009;
    private final String sn;
    private final String code;

    public SetTagCmdMessage(String sn, String code) {
        super(ACTION);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "SetTagCmdMessage(sn=" + sn + ", code=" + code + ")";
    }
}
