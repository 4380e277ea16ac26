// Stand-in for ijkplayer-java: tv.danmaku.ijk.media.player.IjkMediaPlayer.
package tv.danmaku.ijk.media.player;

/**
 * Without the native ijk libraries it plays through android.media.MediaPlayer, like AndroidMediaPlayer.
 */
public final class IjkMediaPlayer extends AndroidMediaPlayer {
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int IJK_LOG_SILENT = 8;
    /** Pixel format fourcc 'RV32'. */
    public static final int SDL_FCC_RV32 = 0x32335652;

    public IjkMediaPlayer(IjkLibLoader libLoader) {
        libLoader.loadLibrary("ijkffmpeg");
        libLoader.loadLibrary("ijksdl");
        libLoader.loadLibrary("ijkplayer");
    }

    /** The native log has nothing to log here. */
    public static void native_setLogLevel(int level) {
    }

    /** Options tune the native decoder, which the framework player replaces here. */
    public void setOption(int category, String name, long value) {
    }
}
