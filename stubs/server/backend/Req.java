package backend;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request's parameters: the query's, then the POST form's (URL-encoded or multipart); files
 * of a multipart form by field name.
 */
class Req {

    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();

    /** The value, or "" when it is missing. */
    String get(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** The value as a number, 0 when it is missing or not a number. */
    int num(String name) {
        try {
            return Integer.parseInt(get(name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    void addQuery(String query) throws UnsupportedEncodingException {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    void addBody(String contentType, byte[] body) throws UnsupportedEncodingException {
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            String boundary = contentType.replaceFirst(".*boundary=", "").replace("\"", "");
            addMultipart(("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), body);
        } else {
            addQuery(new String(body, StandardCharsets.UTF_8));
        }
    }

    /**
     * Splits the body at each boundary line; each part is headers, a blank line, then its bytes
     * up to the CRLF before the next boundary. A part with a filename is a file.
     */
    void addMultipart(byte[] boundary, byte[] body) {
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            String name = headers.replaceFirst("(?s).*?name=\"([^\"]*)\".*", "$1");
            byte[] value = new byte[next - 2 - (headersEnd + 4)];
            System.arraycopy(body, headersEnd + 4, value, 0, value.length);
            if (headers.contains("filename=")) {
                files.put(name, value);
            } else {
                params.put(name, new String(value, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }
}
