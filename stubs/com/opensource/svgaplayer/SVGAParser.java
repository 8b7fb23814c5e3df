// Stand-in for SVGAPlayer's SVGAParser: reads an SVGA asset's movie header (fps, frame count), not its vector frames, and calls back on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final ExecutorService threadPool = Executors.newCachedThreadPool();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                SVGAVideoEntity entity;
                try (InputStream in = context.getAssets().open(name)) {
                    entity = decode(readAll(in));
                } catch (Exception e) {
                    entity = null;
                }
                deliver(entity, callback);
            }
        });
    }

    public void decodeFromURL(final java.net.URL url, final ParseCompletion callback) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                SVGAVideoEntity entity;
                // The stream is read straight from the URL with no cache, unlike SVGAPlayer, which
                // keeps downloaded files in a cache keyed by the URL and reuses them.
                try (InputStream in = url.openStream()) {
                    entity = decode(readAll(in));
                } catch (Exception e) {
                    entity = null;
                }
                deliver(entity, callback);
            }
        });
    }

    public void parse(String assetsName, ParseCompletion callback) {
        decodeFromAssets(assetsName, callback);
    }

    private void deliver(final SVGAVideoEntity entity, final ParseCompletion callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (entity != null) {
                    callback.onComplete(entity);
                } else {
                    callback.onError();
                }
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static SVGAVideoEntity decode(byte[] bytes) throws Exception {
        if (bytes.length > 4 && bytes[0] == 'P' && bytes[1] == 'K' && bytes[2] == 3 && bytes[3] == 4) {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    // Only the movie entry is read and the archive's image files are skipped, so
                    // no layer bitmap is loaded, whereas SVGAPlayer also loads those images for
                    // the animation.
                    if (entry.getName().equals("movie.binary")) {
                        return decodeMovieEntity(readAll(zip));
                    }
                    if (entry.getName().equals("movie.spec")) {
                        return decodeSpec(new String(readAll(zip), StandardCharsets.UTF_8));
                    }
                }
            }
            return null;
        }
        return decodeMovieEntity(inflate(bytes));
    }

    private static byte[] inflate(byte[] bytes) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(bytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    private static SVGAVideoEntity decodeSpec(String json) throws Exception {
        JSONObject movie = new JSONObject(json).getJSONObject("movie");
        return new SVGAVideoEntity(movie.optInt("fps", 20), movie.optInt("frames", 0));
    }

    // MovieEntity field 2 is MovieParams: fps is field 3 and frames field 4.
    private static SVGAVideoEntity decodeMovieEntity(byte[] bytes) {
        ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        while (buf.hasRemaining()) {
            long key = readVarint(buf);
            int field = (int) (key >>> 3);
            int wire = (int) (key & 7);
            if (field == 2 && wire == 2) {
                int len = (int) readVarint(buf);
                ByteBuffer params = buf.slice().order(ByteOrder.LITTLE_ENDIAN);
                params.limit(len);
                return decodeParams(params);
            }
            skip(buf, wire);
        }
        return null;
    }

    private static SVGAVideoEntity decodeParams(ByteBuffer buf) {
        int fps = 20;
        int frames = 0;
        while (buf.hasRemaining()) {
            long key = readVarint(buf);
            int field = (int) (key >>> 3);
            int wire = (int) (key & 7);
            if (field == 3 && wire == 0) {
                fps = (int) readVarint(buf);
            } else if (field == 4 && wire == 0) {
                frames = (int) readVarint(buf);
            } else {
                skip(buf, wire);
            }
        }
        return new SVGAVideoEntity(fps, frames);
    }

    private static long readVarint(ByteBuffer buf) {
        long result = 0;
        int shift = 0;
        while (true) {
            byte b = buf.get();
            result |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
            shift += 7;
        }
    }

    private static void skip(ByteBuffer buf, int wire) {
        switch (wire) {
            case 0:
                readVarint(buf);
                break;
            case 1:
                buf.position(buf.position() + 8);
                break;
            case 2:
                int len = (int) readVarint(buf);
                buf.position(buf.position() + len);
                break;
            case 5:
                buf.position(buf.position() + 4);
                break;
            default:
                throw new IllegalArgumentException("wire type " + wire);
        }
    }
}
