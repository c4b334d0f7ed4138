// Part of the backend stand-in: reads a multipart/form-data body. Text parts become parameters;
// a file part becomes a parameter whose value is the file's name and size.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Multipart {
	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

	static void parse(byte[] body, String contentType, Map<String, String> into) {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			Matcher m = NAME.matcher(part.substring(0, split));
			if (!m.find()) {
				continue;
			}
			String value = part.substring(split + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			if (m.group(2) != null) {
				// File parts keep only their file name and byte count joined by a colon, never the
				// bytes that a multipart/form-data reader normally hands on.
				into.put(m.group(1), m.group(2) + ":" + value.length());
			} else {
				into.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}
}
