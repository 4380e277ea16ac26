// Stand-in for ijkplayer-java (tv.danmaku.ijk.media.player.ISurfaceTextureHolder).
package tv.danmaku.ijk.media.player;

import android.graphics.SurfaceTexture;

public interface ISurfaceTextureHolder {
    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    SurfaceTexture getSurfaceTexture();
}
