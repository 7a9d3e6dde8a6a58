// Stands in for the wire format of the app's content, community and face-processing servers:
// how their request bodies come in and how their answers go out (see HttpSuit2, ByteEncoder,
// StreamUtils2 and SyncApiClient.uploadFile on the app's side).
package appserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.json.JSONObject;

/**
 * Request bodies: HttpSuit2 (request type 1) sends the JSON text raw-deflated behind a two-byte
 * length; a multipart form (SyncApiClient.uploadFile) carries one field per top-level key and the
 * uploaded file as "file". Answers: the JSON envelope {code, message, logId, data}, raw-deflated,
 * because both clients read every answer through an Inflater without a zlib header.
 */
final class Codec {
    private Codec() {
    }

    /** The request's JSON: length-prefixed raw deflate, plain raw deflate, or plain text. */
    static JSONObject readJson(byte[] body) {
        if (body == null || body.length == 0) {
            return new JSONObject();
        }
        String text = null;
        if (body.length >= 2) {
            int prefix = ((body[0] & 0xFF) << 8) | (body[1] & 0xFF);
            if (prefix == ((body.length - 2) & 0xFFFF)) {
                text = inflate(body, 2);
            }
        }
        if (text == null) {
            text = inflate(body, 0);
        }
        if (text == null) {
            text = new String(body, StandardCharsets.UTF_8);
        }
        try {
            return new JSONObject(text.trim());
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** Inflates raw deflate data from offset; null when it is not raw deflate. */
    static String inflate(byte[] data, int offset) {
        Inflater inflater = new Inflater(true);
        try {
            inflater.setInput(data, offset, data.length - offset);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
            if (!inflater.finished()) {
                return null;
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        } finally {
            inflater.end();
        }
    }

    /** Raw deflate, as StreamUtils2.readInflated expects it. */
    static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
        try {
            deflater.setInput(data);
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while (!deflater.finished()) {
                int n = deflater.deflate(buffer);
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            deflater.end();
        }
    }

    /** The answer envelope with code 1 (success) around data. */
    static JSONObject ok(Object data, long logId) {
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("code", 1);
            envelope.put("message", "ok");
            envelope.put("logId", logId);
            envelope.put("data", data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return envelope;
    }

    /** The answer envelope for a failure with the server's own code. */
    static JSONObject fail(int code, String message, long logId) {
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("code", code);
            envelope.put("message", message);
            envelope.put("logId", logId);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return envelope;
    }

    /** A multipart/form-data body split into its parts. */
    static final class Form {
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();

        /** The fields as one JSON object; values that are JSON text stay JSON. */
        JSONObject toJson() {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                try {
                    String value = e.getValue();
                    Object parsed = value;
                    String trimmed = value.trim();
                    if (trimmed.startsWith("{")) {
                        parsed = new JSONObject(trimmed);
                    } else if (trimmed.startsWith("[")) {
                        parsed = new org.json.JSONArray(trimmed);
                    }
                    json.put(e.getKey(), parsed);
                } catch (Exception ex) {
                    try {
                        json.put(e.getKey(), e.getValue());
                    } catch (Exception ignored) {
                    }
                }
            }
            return json;
        }
    }

    /** Splits a multipart body on the boundary named in the content type. */
    static Form readForm(String contentType, byte[] body) {
        Form form = new Form();
        if (contentType == null || body == null) {
            return form;
        }
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return form;
        }
        String boundary = contentType.substring(at + 9).trim();
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int next = indexOf(body, delimiter, contentStart);
            if (next < 0) {
                break;
            }
            int contentEnd = next - 2; // CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    form.files.put(name, content);
                    form.fileNames.put(name, fileName);
                } else {
                    form.fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
        return form;
    }

    private static String headerParam(String headers, String param) {
        String key = " " + param + "=\"";
        int at = headers.indexOf(key);
        if (at < 0) {
            key = ";" + param + "=\"";
            at = headers.indexOf(key);
        }
        if (at < 0) {
            return null;
        }
        int from = at + key.length();
        int end = headers.indexOf('"', from);
        return end < 0 ? null : headers.substring(from, end);
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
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
