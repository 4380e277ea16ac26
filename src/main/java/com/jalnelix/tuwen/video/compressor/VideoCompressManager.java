/*
 * Singleton that transcodes a video with FFmpeg into an H.264/AAC file sized by one of three
 * presets. The preset index is read from shared preferences on every call to
 * getCurrentCompressConfig. compressVideo checks the paths, creates the output directory, reads
 * metadata, computes even output dimensions and a video bitrate capped both by the preset and by a
 * duration-based limit, then runs ffmpeg. It returns true only when ffmpeg exits with 0; failures
 * are tracked through TrackUtils.
 */
package com.jalnelix.tuwen.video.compressor;

import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.fenvolin.lib.log.TagLogger;
import com.jalnelix.tuwen.app.TuWenApp;
import com.fenvolin.lib.push.PushPrefs;
import com.jalnelix.tuwen.utils.TrackUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.voiddog.ffmpeg.FFmpegNativeBridge;

public enum VideoCompressManager {

    INSTANCE;

    /**
     * Index 0 is 720x720 at 2200, index 1 is 640x640 at 2000 and index 2 is 480x480 at 1800; the
     * bitrate is in the same unit as the "k" value passed to -b:v.
     */
    private List<CompressConfig> defaultConfigList = new ArrayList<>();
    private TagLogger logger = new TagLogger(VideoCompressManager.class.getSimpleName());
    private static final int DEFAULT_FPS = 27; // 27fps
    public static final String PREFERENCE_COMPRESS_CONFIG_INDEX = "compress_config_index";
    private SharedPreferences sp;
    /**
     * Starts as the 640 preset and is also the fallback for an out-of-range stored index.
     */
    private int currentConfigIndex = 1;

    VideoCompressManager() {
        defaultConfigList.add(new CompressConfig(720, 720, 2200));
        defaultConfigList.add(new CompressConfig(640, 640, 2000));
        defaultConfigList.add(new CompressConfig(480, 480, 1800));
    }

    public CompressConfig getCurrentCompressConfig() {
        if (sp == null) {
            sp = PushPrefs.getPreferences(TuWenApp.getInstance());
        }
        // A stored index wins; with none stored, the last value is kept, and a stored 5 resets to
        // 1.
        currentConfigIndex = sp.getInt(PREFERENCE_COMPRESS_CONFIG_INDEX, currentConfigIndex);
        if (currentConfigIndex < 0 || currentConfigIndex >= defaultConfigList.size()) {
            currentConfigIndex = 1;
        }
        return defaultConfigList.get(currentConfigIndex);
    }

    /**
     * @param srcPath 原视频路径
     * @param dstPath 转码后视频路径
     */
    public boolean compressVideo(String srcPath, String dstPath, CompressConfig config) {
        if (srcPath == null || TextUtils.isEmpty(srcPath) || dstPath == null || TextUtils.isEmpty
                (dstPath)) {
            logger.error("compress video inPath is null or outPath is null");
            return false;
        }
        File srcFile = new File(srcPath);
        // isFile also rejects directories.
        if (!srcFile.isFile() || !srcFile.exists()) {
            logger.error(String.format(Locale.getDefault(), "compress file %s not found", srcPath));
            return false;
        }
        // 创建一下父文件夹
        File outputFile = new File(dstPath);
        File parent = outputFile.getParentFile();
        if (parent != null && !parent.exists()) {
            if (!parent.mkdirs()) {
                logger.error(String.format(Locale.getDefault(), "create parent dir %s " +
                        "failure", parent.getAbsolutePath()));
                return false;
            }
        }

        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(srcPath);
            String heightStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever
                    .METADATA_KEY_VIDEO_HEIGHT);
            String widthStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever
                    .METADATA_KEY_VIDEO_WIDTH);
            String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever
                    .METADATA_KEY_DURATION);
            String bitrateStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever
                    .METADATA_KEY_BITRATE);
            String rotateStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever
                    .METADATA_KEY_VIDEO_ROTATION);
            // A missing width or height makes parseInt throw, which the catch below turns into
            // false.
            int srcVideoWidth = Integer.parseInt(widthStr);
            int srcVideoHeight = Integer.parseInt(heightStr);
            int srcRotate = 0;
            if (!TextUtils.isEmpty(rotateStr)) {
                srcRotate = Integer.parseInt(rotateStr);
            }
            float srcDuration = Float.parseFloat(durationStr);

            // Used when bitrate metadata is missing: 5,120,000, which becomes 5000 after the
            // division below, so the preset bitrate wins.
            int srcBitrate = 5 * 1024 * 1000;
            if (!TextUtils.isEmpty(bitrateStr)) {
                srcBitrate = Integer.parseInt(bitrateStr);
            }
            // 码率选取源码率与目标码率中最低的
            srcBitrate = Math.min(srcBitrate / 1024, config.getBitrate());
            srcDuration = srcDuration / 1000f; // 转换为秒

            // Rotation 90 or 270 gives an odd quotient and swaps, so metadata 1920x1080 at 90
            // becomes 1080 wide and 1920 high; 0 and 180 keep the order.
            if (1 == ((srcRotate / 90) & 0x1)) { // 判断是否需要宽跟高互换
                int tmp = srcVideoWidth;
                srcVideoWidth = srcVideoHeight;
                srcVideoHeight = tmp;
            }

            // The larger dimension-to-preset ratio wins and is clamped to at least 1, so videos
            // are never upscaled; 1080x1920 with the 640 preset gives a ratio of 3 and 360x640.
            float scaleRatio = Math.max(srcVideoHeight * 1.0f / config.getHeight(), srcVideoWidth *
                    1.0f / config.getWidth());
            scaleRatio = scaleRatio < 1.0f ? 1.0f : scaleRatio;
            srcVideoHeight = (int) (srcVideoHeight / scaleRatio);
            srcVideoWidth = (int) (srcVideoWidth / scaleRatio);
            // 宽高在编码前必须为偶数
            if ((srcVideoHeight & 0x1) == 1) {
                srcVideoHeight -= 1;
            }
            if ((srcVideoWidth & 0x1) == 1) {
                srcVideoWidth -= 1;
            }
            // 根据视频时长计算出视频码率限制
            int maxBitrate = (int) (3.145728E07F / (96.0F * srcDuration) - 96.0F); // 96为音频码率
            srcBitrate = srcBitrate > maxBitrate ? maxBitrate : srcBitrate;

            // "-y" lets an existing output file be overwritten, and the scale filter uses the even
            // dimensions computed above.
            String[] ffmpegArgs = new String[]{
                    "ffmpeg",
                    "-i", srcPath, // 输入文件
                    "-y", // 覆盖输出文件
                    "-c:v", "libx264", // 输出用h264编码
                    "-c:a", "aac",
                    "-vf",
                    String.format(Locale.US, "scale=%d:%d", srcVideoWidth, srcVideoHeight),
                    "-preset", "ultrafast",
                    "-frames:d", String.valueOf(DEFAULT_FPS),  //固定帧率
                    "-b:v", String.format(Locale.US, "%dk", srcBitrate),
                    "-b:a", "96k", // 固定音频码率
                    dstPath
            };
            // 开始转码
            int ret = FFmpegNativeBridge.runCommand(ffmpegArgs);
            // Only exit code 0 counts as success; any other code is tracked with its value.
            if (0 == ret) {
                return true;
            } else { // 非0为转码失败
                TrackUtils.trackEvent("compress_video_error",
                        "FFmpeg compress return: " + ret);
                return false;
            }
        } catch (Exception e) {
            // Any exception, including number parsing of missing metadata, is tracked and falls
            // through to return false.
            TrackUtils.trackEvent("compress_video_error",
                    "exception:" + e.getMessage());
            e.printStackTrace();
        }

        return false;
    }
}
