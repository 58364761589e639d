package com.obvador.screenrecorder.easy.media.info;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

/**
 * Metadata kept with a recorded video: the recording date and the game that was recorded. It is
 * stored inside the mp4 itself, as a top-level box of type "duvi" (JSON payload) after the boxes
 * the muxer wrote, so it stays with the file when the file is renamed or moved. Players skip
 * boxes of unknown type.
 */
public class DuVideoFileInfo {

    private static final int BOX_TYPE = 0x64757669; // "duvi"
    private static final int FREE_TYPE = 0x66726565; // "free"
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private long date;
    private String gamePkg = "";
    private String gameName = "";

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getGamePkg() {
        return gamePkg;
    }

    public String getGameName() {
        return gameName;
    }

    /**
     * @return the info stored in the file, or null when the file has none or cannot be read
     */
    public static DuVideoFileInfo readFromFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long[] box = findInfoBox(raf);
            if (box == null) {
                return null;
            }
            byte[] payload = new byte[(int) (box[1] - 8)];
            raf.seek(box[0] + 8);
            raf.readFully(payload);
            JSONObject json = new JSONObject(new String(payload, UTF8));
            DuVideoFileInfo info = new DuVideoFileInfo();
            info.date = json.optLong("date", 0L);
            info.gamePkg = json.optString("pkg", "");
            info.gameName = json.optString("name", "");
            return info;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /**
     * Stores info in the file. An info already in the file is replaced only when overwrite is
     * true; otherwise the file is left as it is.
     */
    public static void writeToFile(File file, DuVideoFileInfo info, boolean overwrite) throws IOException {
        if (file == null || !file.isFile()) {
            throw new IOException("no such file: " + file);
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            long[] box = findInfoBox(raf);
            if (box != null) {
                if (!overwrite) {
                    return;
                }
                if (box[0] + box[1] == raf.length()) {
                    raf.setLength(box[0]);
                } else {
                    // not the last box: turn it into free space
                    raf.seek(box[0] + 4);
                    raf.writeInt(FREE_TYPE);
                }
            }
            JSONObject json = new JSONObject();
            try {
                json.put("date", info.date);
                json.put("pkg", info.gamePkg);
                json.put("name", info.gameName);
            } catch (JSONException e) {
                throw new IOException(e);
            }
            byte[] payload = json.toString().getBytes(UTF8);
            raf.seek(raf.length());
            raf.writeInt(payload.length + 8);
            raf.writeInt(BOX_TYPE);
            raf.write(payload);
        }
    }

    /**
     * Walks the top-level boxes. Returns {offset, size} of the info box, or null.
     */
    private static long[] findInfoBox(RandomAccessFile raf) throws IOException {
        long length = raf.length();
        long pos = 0;
        while (pos + 8 <= length) {
            raf.seek(pos);
            long size = raf.readInt() & 0xffffffffL;
            int type = raf.readInt();
            if (size == 1) {
                if (pos + 16 > length) {
                    return null;
                }
                size = raf.readLong();
            } else if (size == 0) {
                size = length - pos;
            }
            if (size < 8 || pos + size > length) {
                return null;
            }
            if (type == BOX_TYPE) {
                return new long[]{pos, size};
            }
            pos += size;
        }
        return null;
    }
}
