// Stand-in for the legacy WeChat SDK (com.tencent.mm.sdk.modelmsg.WXAppExtendObject).
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject {
    public String extInfo;
}
