// Stand-in for voiddog ffmpeg (org.voiddog.ffmpeg.FFmpegNativeBridge): the native ffmpeg is absent.
package org.voiddog.ffmpeg;

public final class FFmpegNativeBridge {
    private FFmpegNativeBridge() {
    }

    /** Runs an ffmpeg command; without the native library every run fails with code 1. */
    public static int runCommand(String[] command) {
        return 1;
    }
}
