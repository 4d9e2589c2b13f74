// Part of the stand-in backend (see PortalServer): the fields and files of a multipart/form-data
// body; for an url-encoded form, its fields.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Multipart {

    private static final Pattern NAME = Pattern.compile("(?<![\\w])name=\"([^\"]*)\"");

    final Map<String, String> fields = new LinkedHashMap<>();
    /** The files in their order, whatever their part names, and by their part names. */
    final List<byte[]> files = new ArrayList<>();
    final Map<String, byte[]> named = new LinkedHashMap<>();
    /** Each file's content type, in the same order. */
    final List<String> types = new ArrayList<>();

    String field(String name) {
        return fields.getOrDefault(name, "");
    }

    static Multipart read(Request r) {
        Multipart m = new Multipart();
        String type = r.headers.getOrDefault("content-type", "");
        int at = type.indexOf("boundary=");
        if (at < 0) {
            for (Map.Entry<String, List<String>> e : r.form.entrySet())
                m.fields.put(e.getKey(), e.getValue().get(0));
            return m;
        }
        byte[] body = r.body;
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headStart = start + boundary.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, boundary, headStart);
            if (headEnd < 0 || next < 0 || headEnd > next)
                break;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = NAME.matcher(head);
            String field = name.find() ? name.group(1) : "";
            if (head.contains("filename=")) {
                start = next;
                if (value.length == 0)
                    continue;
                m.files.add(value);
                m.named.put(field, value);
                String partType = head.replaceAll("(?si).*content-type:\\s*([^\\r\\n]*).*", "$1");
                m.types.add(partType.equals(head) ? "application/octet-stream" : partType.trim());
            } else {
                m.fields.put(field, new String(value, StandardCharsets.UTF_8));
                start = next;
            }
        }
        return m;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++)
                if (data[i + j] != part[j])
                    continue outer;
            return i;
        }
        return -1;
    }
}
