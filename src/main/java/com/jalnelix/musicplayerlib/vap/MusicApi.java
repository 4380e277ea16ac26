/*
 * Declares three remote calls, each bound by @Api to an endpoint name, version and scope: a
 * keyword music search, a hot-word list and a background-music list. Each result arrives through
 * an ApiCallback typed with the matching response DTO.
 */
package com.jalnelix.musicplayerlib.vap;

import com.jalnelix.vap.android.Api;
import com.jalnelix.vap.android.ApiCallback;

/**
 * api definitions for music search, hot words and background music
 *
 */

public interface MusicApi {

    @Api(name = "music.query", version = "1.0", scope = "lucille")
    void searchMusic(QueryMusicListReqDTO request, ApiCallback<QueryMusicListRespDTO> callback);

    @Api(name = "music.hotwords", version = "1.0", scope = "lucille")
    void fetchHotWords(ApiCallback<QueryMusicHotWordsRespDTO> callback);

    @Api(name = "music.backgroundMusic", version = "1.0", scope = "lucille")
    void fetchBackgroundMusic(ApiCallback<QueryBackgroundMusicListRespDTO> callback);
}
