/*
 * Stand-in for net.majorkernelpanic.streaming.mp4.MP4Config (missing library core, see Session): reads the
 * H.264 decoder configuration (avcC box) of an MP4 file the device recorded and gives its profile
 * level and its SPS and PPS in base64.
 */
package net.majorkernelpanic.streaming.mp4;

import android.util.Base64;

import java.io.IOException;
import java.io.RandomAccessFile;

public class MP4Config {

    private byte[] sps;
    private byte[] pps;

    public MP4Config(String path) throws IOException {
        RandomAccessFile file = new RandomAccessFile(path, "r");
        try {
            parse(file, 0, file.length());
        } finally {
            file.close();
        }
        if (sps == null || pps == null) {
            throw new IOException("No avcC box in " + path);
        }
    }

    /** Walks the boxes between start and end, going into the ones that lead to the avcC box. */
    private void parse(RandomAccessFile file, long start, long end) throws IOException {
        long pos = start;
        while (sps == null && pos + 8 <= end) {
            file.seek(pos);
            long size = file.readInt() & 0xFFFFFFFFL;
            byte[] type = new byte[4];
            file.readFully(type);
            String name = new String(type, "US-ASCII");
            long header = 8;
            if (size == 1) {
                size = file.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header) {
                break;
            }
            long body = pos + header;
            if (name.equals("moov") || name.equals("trak") || name.equals("mdia") || name.equals("minf")
                    || name.equals("stbl")) {
                parse(file, body, pos + size);
            } else if (name.equals("stsd")) {
                parse(file, body + 8, pos + size); // version, flags and entry count
            } else if (name.equals("avc1")) {
                parse(file, body + 78, pos + size); // visual sample entry fields
            } else if (name.equals("avcC")) {
                file.seek(body + 5);
                file.readUnsignedByte(); // number of SPS (one is read)
                sps = new byte[file.readUnsignedShort()];
                file.readFully(sps);
                file.readUnsignedByte(); // number of PPS
                pps = new byte[file.readUnsignedShort()];
                file.readFully(pps);
            }
            pos += size;
        }
    }

    /** Profile, constraint flags and level from the SPS, as six hex digits (e.g. "42c01e"). */
    public String getProfileLevel() {
        return String.format("%02x%02x%02x", sps[1] & 0xFF, sps[2] & 0xFF, sps[3] & 0xFF);
    }

    public String getB64SPS() {
        return Base64.encodeToString(sps, Base64.NO_WRAP);
    }

    public String getB64PPS() {
        return Base64.encodeToString(pps, Base64.NO_WRAP);
    }
}
