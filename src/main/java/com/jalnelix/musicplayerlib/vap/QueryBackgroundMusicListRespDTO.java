/*
 * Response body of fetchBackgroundMusic, holding the BackgroundMusicDO entries the server returns
 * in musicList.
 */
package com.jalnelix.musicplayerlib.vap;

import com.jalnelix.musicplayerlib.backgroundMusic.BackgroundMusicDO;
import com.jalnelix.vap.android.BaseRequest;

import java.io.Serializable;
import java.util.List;

/**
 * DTO to save http response data
 *
 */

public class QueryBackgroundMusicListRespDTO extends BaseRequest implements Serializable {
    public List<BackgroundMusicDO> musicList;
}
