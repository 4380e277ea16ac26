package com.jalnelix.musicplayerlib.vap;

import com.jalnelix.vap.android.BaseRequest;

import java.io.Serializable;
import java.util.List;

/**
 * DTO to save http response data
 *
 */

public class QueryMusicHotWordsRespDTO extends BaseRequest implements Serializable {
    /**
     * Hot search words in server order; may be null.
     */
    public List<String> hotwords;
}
