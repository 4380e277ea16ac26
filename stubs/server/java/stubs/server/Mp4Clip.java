// Stand-in for the video files the app's video links name: a short MP4 (H.264) made on request.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * One second of a 16x16 H.264 picture (ten frames, each one raw macroblock) in an MP4 file; the colour
 * follows the asset's name, as the stand-in's images do.
 */
final class Mp4Clip {
    private static final int FRAMES = 10;
    private static final int SIDE = 16;

    private Mp4Clip() {
    }

    static byte[] of(String path) throws IOException {
        int hash = path.hashCode();
        int y = 40 + (hash & 0x7f);
        int cb = 64 + (hash >>> 8 & 0x7f);
        int cr = 64 + (hash >>> 16 & 0x7f);
        byte[] sps = nal(0x67, new Bits().u(8, 66).u(8, 0xc0).u(8, 10).ue(0).ue(0).ue(2).ue(1).u(1, 0)
                .ue(SIDE / 16 - 1).ue(SIDE / 16 - 1).u(1, 1).u(1, 1).u(1, 0).u(1, 0).trailing());
        byte[] pps = nal(0x68, new Bits().ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0)
                .se(0).se(0).se(0).u(1, 1).u(1, 0).u(1, 0).trailing());
        ByteArrayOutputStream samples = new ByteArrayOutputStream();
        int[] sizes = new int[FRAMES];
        for (int f = 0; f < FRAMES; f++) {
            // an IDR picture: slice header, then the one macroblock as I_PCM samples
            Bits slice = new Bits().ue(0).ue(7).ue(0).u(4, 0).ue(f % 2).u(1, 0).u(1, 0).se(0).ue(1).ue(25).align();
            for (int i = 0; i < 256; i++) {
                slice.u(8, y);
            }
            for (int i = 0; i < 64; i++) {
                slice.u(8, cb);
            }
            for (int i = 0; i < 64; i++) {
                slice.u(8, cr);
            }
            byte[] nal = nal(0x65, slice.trailing());
            new DataOutputStream(samples).writeInt(nal.length);
            samples.write(nal);
            sizes[f] = nal.length + 4;
        }
        byte[] ftyp = box("ftyp", out -> {
            out.write("isom".getBytes(StandardCharsets.US_ASCII));
            out.writeInt(0x200);
            out.write("isomiso2avc1mp41".getBytes(StandardCharsets.US_ASCII));
        });
        // the moov box's size does not depend on the offset written in it
        byte[] moov = moov(sps, pps, sizes, 0);
        moov = moov(sps, pps, sizes, ftyp.length + moov.length + 8);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(ftyp);
        file.write(moov);
        file.write(box("mdat", out -> out.write(samples.toByteArray())));
        return file.toByteArray();
    }

    private static byte[] moov(byte[] sps, byte[] pps, int[] sizes, int dataOffset) throws IOException {
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        byte[] mvhd = full("mvhd", 0, 0, out -> {
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(1000);
            out.writeInt(1000);
            out.writeInt(0x10000);
            out.writeShort(0x100);
            out.write(new byte[10]);
            for (int m : matrix) {
                out.writeInt(m);
            }
            out.write(new byte[24]);
            out.writeInt(2);
        });
        byte[] tkhd = full("tkhd", 0, 3, out -> {
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(1);
            out.writeInt(0);
            out.writeInt(1000);
            out.write(new byte[8]);
            out.writeShort(0);
            out.writeShort(0);
            out.writeShort(0);
            out.writeShort(0);
            for (int m : matrix) {
                out.writeInt(m);
            }
            out.writeInt(SIDE << 16);
            out.writeInt(SIDE << 16);
        });
        byte[] mdhd = full("mdhd", 0, 0, out -> {
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(1000);
            out.writeInt(1000);
            out.writeShort(0x55c4);
            out.writeShort(0);
        });
        byte[] hdlr = full("hdlr", 0, 0, out -> {
            out.writeInt(0);
            out.write("vide".getBytes(StandardCharsets.US_ASCII));
            out.write(new byte[12]);
            out.write("VideoHandler\0".getBytes(StandardCharsets.US_ASCII));
        });
        byte[] avcC = box("avcC", out -> {
            out.write(new byte[]{1, 66, (byte) 0xc0, 10, (byte) 0xff, (byte) 0xe1});
            out.writeShort(sps.length);
            out.write(sps);
            out.write(1);
            out.writeShort(pps.length);
            out.write(pps);
        });
        byte[] avc1 = box("avc1", out -> {
            out.write(new byte[6]);
            out.writeShort(1);
            out.write(new byte[16]);
            out.writeShort(SIDE);
            out.writeShort(SIDE);
            out.writeInt(0x480000);
            out.writeInt(0x480000);
            out.writeInt(0);
            out.writeShort(1);
            out.write(new byte[32]);
            out.writeShort(0x18);
            out.writeShort(-1);
            out.write(avcC);
        });
        byte[] stbl = box("stbl", out -> {
            out.write(full("stsd", 0, 0, o -> {
                o.writeInt(1);
                o.write(avc1);
            }));
            out.write(full("stts", 0, 0, o -> {
                o.writeInt(1);
                o.writeInt(sizes.length);
                o.writeInt(1000 / sizes.length);
            }));
            out.write(full("stsc", 0, 0, o -> {
                o.writeInt(1);
                o.writeInt(1);
                o.writeInt(sizes.length);
                o.writeInt(1);
            }));
            out.write(full("stsz", 0, 0, o -> {
                o.writeInt(0);
                o.writeInt(sizes.length);
                for (int size : sizes) {
                    o.writeInt(size);
                }
            }));
            out.write(full("stco", 0, 0, o -> {
                o.writeInt(1);
                o.writeInt(dataOffset);
            }));
        });
        byte[] minf = box("minf", out -> {
            out.write(full("vmhd", 0, 1, o -> o.write(new byte[8])));
            out.write(box("dinf", o -> o.write(full("dref", 0, 0, d -> {
                d.writeInt(1);
                d.write(full("url ", 0, 1, u -> { }));
            }))));
            out.write(stbl);
        });
        byte[] mdia = box("mdia", out -> {
            out.write(mdhd);
            out.write(hdlr);
            out.write(minf);
        });
        byte[] trak = box("trak", out -> {
            out.write(tkhd);
            out.write(mdia);
        });
        return box("moov", out -> {
            out.write(mvhd);
            out.write(trak);
        });
    }

    private interface Content {
        void write(DataOutputStream out) throws IOException;
    }

    private static byte[] box(String type, Content content) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        content.write(new DataOutputStream(body));
        ByteArrayOutputStream box = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(box);
        out.writeInt(8 + body.size());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        body.writeTo(out);
        return box.toByteArray();
    }

    private static byte[] full(String type, int version, int flags, Content content) throws IOException {
        return box(type, out -> {
            out.writeInt(version << 24 | flags);
            content.write(out);
        });
    }

    /** A NAL unit: its header byte and payload, with emulation prevention bytes put in. */
    private static byte[] nal(int header, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        int zeros = 0;
        for (byte b : payload) {
            if (zeros == 2 && (b & 0xff) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(b);
            zeros = b == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    /** An H.264 bit string: fixed-width fields, Exp-Golomb codes, byte alignment. */
    private static final class Bits {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private int current;
        private int count;

        Bits u(int width, int value) {
            for (int i = width - 1; i >= 0; i--) {
                current = current << 1 | (value >>> i & 1);
                if (++count == 8) {
                    bytes.write(current);
                    current = 0;
                    count = 0;
                }
            }
            return this;
        }

        Bits ue(int value) {
            int width = 32 - Integer.numberOfLeadingZeros(value + 1);
            return u(width - 1, 0).u(width, value + 1);
        }

        Bits se(int value) {
            return ue(value > 0 ? 2 * value - 1 : -2 * value);
        }

        Bits align() {
            while (count != 0) {
                u(1, 0);
            }
            return this;
        }

        byte[] trailing() {
            u(1, 1);
            align();
            return bytes.toByteArray();
        }
    }
}
