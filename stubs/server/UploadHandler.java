/*
 * Each upload is stored under a random name of 16 hex digits, which is 8 bytes from token(8), and
 * the reply is a URL on the caller's base address; the files route and find later turn that name
 * back into the stored bytes.
 */
package server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in server part: file uploads (multipart part "file"), kept in memory and served back under
 * /files/, and the token of the log uploader.
 */
final class UploadHandler extends Handler {
    static final String FILES = "/files/";
    static final int NO_FILE = 1301;

    UploadHandler(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Route> routes) {
        routes.put("/upload/image", this::upload);
        routes.put("/upload/video", this::upload);
        routes.put(FILES, this::file);
        routes.put("/api/upload/token", this::token);
    }

    private void upload(Call call) throws IOException {
        Store.Upload upload = filePart(call);
        if (upload == null || upload.bytes.length == 0) {
            call.fail(NO_FILE, "没有文件");
            return;
        }
        String name = store.token(8);
        store.uploads.put(name, upload);
        JsonObject reply = new JsonObject();
        reply.addProperty("url", call.baseUrl() + FILES + name);
        call.okFlat(reply);
    }

    private void file(Call call) throws IOException {
        Store.Upload upload = store.uploads.get(call.path.substring(FILES.length()));
        if (upload == null) {
            call.sendBytes(404, "text/plain", new byte[0]);
        } else {
            call.sendBytes(200, upload.contentType, upload.bytes);
        }
    }

    private void token(Call call) throws IOException {
        Store.User me = caller(call);
        if (me == null) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", store.token(16));
        data.addProperty("expire", store.now() / 1000 + 3600);
        call.ok(data);
    }

    /** The upload a URL handed out by this server points at, or null. */
    static Store.Upload find(Store store, String url) {
        int at = url.lastIndexOf(FILES);
        return at < 0 ? null : store.uploads.get(url.substring(at + FILES.length()));
    }

    static boolean isImage(byte[] b) {
        return startsWith(b, 0xFF, 0xD8, 0xFF)
                || startsWith(b, 0x89, 'P', 'N', 'G')
                || startsWith(b, 'G', 'I', 'F', '8')
                || (startsWith(b, 'R', 'I', 'F', 'F') && b.length > 12 && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P');
    }

    private static boolean startsWith(byte[] b, int... head) {
        if (b.length < head.length) {
            return false;
        }
        for (int i = 0; i < head.length; i++) {
            if ((b[i] & 0xFF) != head[i]) {
                return false;
            }
        }
        return true;
    }

    /** The part named "file" of a multipart/form-data body. */
    private static Store.Upload filePart(Call call) {
        String type = call.header("Content-Type");
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/form-data") || at < 0) {
            return null;
        }
        String boundary = type.substring(at + "boundary=".length()).replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = call.body;
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            if (headers.contains("name=\"file\"")) {
                String contentType = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        contentType = line.substring("content-type:".length()).trim();
                    }
                }
                byte[] bytes = new byte[next - headersEnd - 4];
                System.arraycopy(body, headersEnd + 4, bytes, 0, bytes.length);
                return new Store.Upload(contentType, bytes);
            }
            start = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
