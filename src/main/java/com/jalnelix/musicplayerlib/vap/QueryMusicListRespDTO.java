/*
 * Response body of searchMusic, holding the matching tracks as MusicDO entries in musicList.
 */
package com.jalnelix.musicplayerlib.vap;

import com.jalnelix.musicplayerlib.search.MusicDO;
import com.jalnelix.vap.android.BaseRequest;

import java.io.Serializable;
import java.util.List;

/**
 * DTO to save http response data
 *
 */

public class QueryMusicListRespDTO extends BaseRequest implements Serializable {
    public List<MusicDO> musicList;
}
