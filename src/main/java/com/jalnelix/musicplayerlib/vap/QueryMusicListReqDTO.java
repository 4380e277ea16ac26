/*
 * Request parameters for searchMusic; fastjson writes keyWord under the JSON key "musicKeyWord".
 */
package com.jalnelix.musicplayerlib.vap;

import com.alibaba.fastjson.annotation.JSONField;
import com.jalnelix.vap.android.BaseRequest;

import java.io.Serializable;

/**
 * DTO to create http request params
 *
 */

public class QueryMusicListReqDTO extends BaseRequest implements Serializable {

    @JSONField(name = "musicKeyWord")
    public String keyWord;
}
