// Part of the stand-in backend (see PortalServer): one HTTP request as the server reads it.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {

    public String method;
    public String host;
    public String path;
    public final Map<String, List<String>> query = new LinkedHashMap<>();
    public final Map<String, String> headers = new HashMap<>();
    public final Map<String, List<String>> form = new LinkedHashMap<>();
    public byte[] body = new byte[0];

    /** Reads the next request from the stream; null at its end. */
    static Request read(InputStream in, String tunnelHost) throws IOException {
        String line = readLine(in);
        while (line != null && line.isEmpty())
            line = readLine(in);
        if (line == null)
            return null;
        String[] parts = line.split(" ");
        Request r = new Request();
        r.method = parts[0];
        String target = parts.length > 1 ? parts[1] : "/";
        // A header name sent twice keeps only its last value here, while HTTP would combine the
        // values into one list; lines with no colon are dropped.
        for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
            int colon = h.indexOf(':');
            if (colon > 0)
                r.headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
        }
        if (r.method.equals("CONNECT")) {
            r.host = target.split(":")[0];
            return r;
        }
        r.host = tunnelHost != null ? tunnelHost : r.headers.get("host");
        if (target.startsWith("http://") || target.startsWith("https://")) {
            int slash = target.indexOf('/', target.indexOf("//") + 2);
            r.host = target.substring(target.indexOf("//") + 2, slash < 0 ? target.length() : slash);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int q = target.indexOf('?');
        r.path = q < 0 ? target : target.substring(0, q);
        if (q >= 0)
            parse(target.substring(q + 1), r.query);
        if ("chunked".equalsIgnoreCase(r.headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Only a bare hexadecimal size parses: chunk extensions after a semicolon, which
            // HTTP/1.1 allows, make Integer.parseInt throw NumberFormatException.
            for (int n = Integer.parseInt(readLine(in).trim(), 16); n > 0; n = Integer.parseInt(readLine(in).trim(), 16)) {
                body.write(PortalServer.readAll(in, n));
                readLine(in);
            }
            // Only the blank line after the zero-size chunk is consumed; trailer fields, which
            // HTTP/1.1 allows there, are not read.
            readLine(in);
            r.body = body.toByteArray();
        } else if (r.headers.containsKey("content-length")) {
            r.body = PortalServer.readAll(in, Integer.parseInt(r.headers.get("content-length")));
        }
        String type = r.headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded"))
            parse(new String(r.body, StandardCharsets.UTF_8), r.form);
        return r;
    }

    /** The first value of a query parameter, or null. */
    public String query(String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** The first value of a form field, else of a query parameter, or null. */
    public String param(String name) {
        List<String> values = form.get(name);
        return values == null || values.isEmpty() ? query(name) : values.get(0);
    }

    private static void parse(String text, Map<String, List<String>> into) throws UnsupportedEncodingException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n')
            line.write(c);
        if (c == -1 && line.size() == 0)
            return null;
        String s = new String(line.toByteArray(), StandardCharsets.UTF_8);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }
}
