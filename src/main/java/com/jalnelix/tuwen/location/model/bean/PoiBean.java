package com.jalnelix.tuwen.location.model.bean;

import java.io.Serializable;

/**
 * One place result; fields are public so the JSON parser fills them by name.
 */
public class PoiBean implements Serializable {
    /**
     * Values for the type field; the numbers are not in declaration order, so match on the
     * constant, not on position.
     */
    public static class Type implements Serializable {
        public static final int NORMAL          = 0 ; // 普通
        public static final int BUS_ROUTES      = 3 ; // 公交线路
        public static final int BUS_STATION     = 1 ; // 公交站
        public static final int SUBWAY_STATION  = 2 ; // 地铁站
        public static final int AD              = 4 ; // 广告门店
    }

    public int type;

    public String id;  // 结果ID
    public String title;  // POI 名称
    public String address;  // POI 的地址。
    public String category;  // POI 的类型
    public LatLngBean location;  // POI 的坐标
    public AdInfoBean ad_info;  // 行政区划信息

    // 距离
    public float _distance;

    // 方位描述
    public String _dir_desc;
}
