/*
 * Stand-in for the app's server (see StubServer): one request as the endpoints see it.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** Path, parameters (query and body, percent-decoded as UTF-8), host, session cookie, upload. */
final class Req {

	static final String COOKIE = "sid";

	String method;
	String path;
	String host;
	String session;
	final Map<String, String> params = new LinkedHashMap<>();
	byte[] fileBytes;
	String fileType;
	String fileName;
	/** Set-Cookie header value of the reply, if any. */
	String setCookie;

	/** The parameter, "" when absent. */
	String get(String key) {
		String value = params.get(key);
		return value == null ? "" : value;
	}

	boolean has(String key) {
		return params.containsKey(key);
	}

	/** The parameter as a page number, 1 when absent or unreadable. */
	int page() {
		try {
			return Math.max(1, Integer.parseInt(get("page").trim()));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/** "k=v&k2=v2" or a bare "flag"; the first value of a repeated key wins. */
	void addQuery(String raw) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = decode(eq < 0 ? pair : pair.substring(0, eq), true);
			String value = eq < 0 ? "" : decode(pair.substring(eq + 1), true);
			params.putIfAbsent(key, value);
		}
	}

	/**
	 * Percent-decoding as UTF-8 that never throws: a '%' not followed by two hex digits stays as it
	 * is; characters up to 0xFF are taken as the bytes they were read from (raw UTF-8 in a request
	 * line or body), others as their UTF-8 bytes.
	 */
	static String decode(String raw, boolean plusIsSpace) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < raw.length(); i++) {
			char c = raw.charAt(i);
			if (c == '%' && i + 2 < raw.length()
					&& Character.digit(raw.charAt(i + 1), 16) >= 0 && Character.digit(raw.charAt(i + 2), 16) >= 0) {
				out.write(Character.digit(raw.charAt(i + 1), 16) * 16 + Character.digit(raw.charAt(i + 2), 16));
				i += 2;
			} else if (c == '+' && plusIsSpace) {
				out.write(' ');
			} else if (c <= 0xFF) {
				out.write(c);
			} else {
				byte[] bytes = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				out.write(bytes, 0, bytes.length);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** multipart/form-data: text parts become parameters, the first part with a file name the upload. */
	void addMultipart(byte[] body, String contentType) {
		String boundary = null;
		for (String part : contentType.split(";")) {
			String p = part.trim();
			if (p.toLowerCase().startsWith("boundary=")) {
				boundary = p.substring(9).replace("\"", "");
			}
		}
		if (boundary == null) {
			fileBytes = body;
			return;
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd < 0 || headerEnd > next) {
				pos = next;
				continue;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			int dataStart = headerEnd + 4;
			int dataEnd = Math.max(dataStart, next - 2); // CRLF before the next delimiter
			String name = attribute(headers, "name");
			String filename = attribute(headers, "filename");
			if (filename != null) {
				if (fileBytes == null) {
					fileBytes = Arrays.copyOfRange(body, dataStart, dataEnd);
					fileName = filename;
					for (String line : headers.split("\r\n")) {
						if (line.toLowerCase().startsWith("content-type:")) {
							fileType = line.substring(13).trim();
						}
					}
				}
			} else if (name != null) {
				params.putIfAbsent(name, new String(body, dataStart, dataEnd - dataStart, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attribute(String headers, String key) {
		for (String line : headers.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition:")) {
				continue;
			}
			for (String part : line.split(";")) {
				String p = part.trim();
				if (p.startsWith(key + "=")) {
					return p.substring(key.length() + 1).replace("\"", "");
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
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
