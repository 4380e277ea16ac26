// Stand-in for Walle: com.meituan.android.walle.WalleChannelReader.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the channel JSON that Walle stores in the APK Signing Block under id 0x71777777.
 */
public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    private WalleChannelReader() {
    }

    /** Returns null when the APK has no channel block or cannot be read. */
    public static ChannelInfo getChannelInfo(Context context) {
        try {
            String json = readChannelBlock(new File(context.getApplicationInfo().sourceDir));
            if (json == null) {
                return null;
            }
            JSONObject object = new JSONObject(json);
            Map<String, String> extras = new HashMap<>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                if (!"channel".equals(key)) {
                    extras.put(key, object.getString(key));
                }
            }
            return new ChannelInfo(object.optString("channel", null), extras);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readChannelBlock(File apk) throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long length = file.length();
            // The End of Central Directory record (22 bytes, comment up to 64 KiB) gives the
            // central directory offset; the signing block sits right before it.
            for (long eocd = length - 22; eocd >= Math.max(0, length - 22 - 0xffff); eocd--) {
                file.seek(eocd);
                if (Integer.reverseBytes(file.readInt()) != 0x06054b50) {
                    continue;
                }
                ByteBuffer record = read(file, eocd + 16, 4);
                long cdOffset = record.getInt() & 0xffffffffL;
                ByteBuffer footer = read(file, cdOffset - 24, 24);
                long blockSize = footer.getLong();
                if (footer.getLong() != 0x20676953204b5041L || footer.getLong() != 0x3234206b636f6c42L) {
                    return null;
                }
                // Layout: size, id-value pairs, size, magic; the pairs start blockSize bytes before the
                // central directory and end where the trailing size and magic (24 bytes) begin.
                ByteBuffer pairs = read(file, cdOffset - blockSize, (int) (blockSize - 24));
                while (pairs.remaining() >= 12) {
                    long pairLength = pairs.getLong();
                    int id = pairs.getInt();
                    int valueLength = (int) (pairLength - 4);
                    if (id == CHANNEL_BLOCK_ID) {
                        byte[] value = new byte[valueLength];
                        pairs.get(value);
                        return new String(value, StandardCharsets.UTF_8);
                    }
                    pairs.position(pairs.position() + valueLength);
                }
                return null;
            }
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws Exception {
        byte[] data = new byte[size];
        file.seek(offset);
        file.readFully(data);
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }
}
