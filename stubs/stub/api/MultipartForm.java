// Stand-in for the cloud API, for tests and local runs: parses the multipart/form-data bodies of the upload calls.
package stub.api;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The parts of one multipart/form-data body: text fields by name, plus the file part named "file". */
final class MultipartForm {

    private static final Pattern NAME = Pattern.compile("(?i);\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");

    final Map<String, String> fields = new LinkedHashMap<>();
    String fileName;
    byte[] fileBytes;

    /** Returns null when the content type has no boundary or the body does not hold one part. */
    static MultipartForm parse(String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        MultipartForm form = new MultipartForm();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                return form.fields.isEmpty() && form.fileBytes == null ? null : form;
            }
            // Exactly two bytes are skipped after each delimiter, where the multipart standard
            // also allows whitespace padding between a delimiter and its CRLF.
            partStart += 2; // CRLF after the delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                return null;
            }
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = new byte[next - headersEnd - 4];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            form.add(headers, content);
            start = next + 2;
        }
        return null;
    }

    private void add(String headers, byte[] content) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) {
                continue;
            }
            Matcher name = NAME.matcher(line);
            Matcher file = FILENAME.matcher(line);
            // Any part whose disposition has a filename becomes the file, whatever its field name,
            // and a later one replaces an earlier, though a multipart form may carry several
            // files.
            if (file.find()) {
                fileName = file.group(1);
                fileBytes = content;
            } else if (name.find()) {
                fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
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
