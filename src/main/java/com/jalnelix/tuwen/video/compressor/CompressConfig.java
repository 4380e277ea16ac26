package com.jalnelix.tuwen.video.compressor;

/**
 * A target for video transcoding: the width and height to fit in, and the bitrate in kbit/s.
 */
public class CompressConfig {
    private final int width;
    private final int height;
    private final int bitrate;

    /**
     * Values are stored unchecked. bitrate is in kbit/s, so 1500 means 1.5 Mbit/s.
     */
    public CompressConfig(int width, int height, int bitrate) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBitrate() {
        return bitrate;
    }
}
