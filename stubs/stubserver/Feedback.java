/*
 * Stand-in for the meeting web service (not the real service): its feedback upload, as the app's
 * service.UploadServices uses it. The log zip comes as multipart part "file" to the log URL
 * (port 8080) with query ver, check, fid, fsize, range; check must be the hex MD5 of
 * fid + "CHECK_SALT_PLACEHOLDER" (the text the app sends). The message comes as multipart text
 * parts to the message URL (port 8888); its "file" part is the log URL naming the fid, and it is
 * accepted (errorCode "0") only once that fid's zip has arrived. Both are kept in memory.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

final class Feedback {
	static final int FILE_PORT = 8080;
	static final int MESSAGE_PORT = 8888;
	private static final String CHECK_SALT = "CHECK_SALT_PLACEHOLDER";

	static final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<>());
	static final List<Map<String, String>> messages = Collections.synchronizedList(new ArrayList<>());

	private Feedback() {
	}

	static void clear() {
		files.clear();
		messages.clear();
	}

	/** POST on the log URL: stores the zip under its fid. */
	static void handleFile(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			StubServer.reply(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, String> query = query(ex.getRequestURI().getRawQuery());
		String fid = query.get("fid");
		List<Part> parts = parse(ex);
		Part file = null;
		for (Part p : parts) {
			if ("file".equals(p.name) && p.filename != null) file = p;
		}
		if (fid == null || fid.isEmpty() || file == null || !md5Hex(fid + CHECK_SALT).equalsIgnoreCase(query.get("check"))) {
			StubServer.replyJson(ex, 400, "{\"errorCode\":\"1\"}");
			return;
		}
		files.put(fid, file.body);
		System.out.println("stubserver: feedback file " + fid + " (" + file.body.length + " bytes)");
		StubServer.replyJson(ex, 200, "{\"errorCode\":\"0\"}");
	}

	/** POST on the message URL: keeps the text parts when their zip has arrived. */
	static void handleMessage(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			StubServer.reply(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Map<String, String> message = new LinkedHashMap<>();
		for (Part p : parse(ex)) {
			message.put(p.name, new String(p.body, StandardCharsets.UTF_8));
		}
		String fid = null;
		String fileUrl = message.get("file");
		if (fileUrl != null) {
			try {
				fid = query(URI.create(fileUrl).getRawQuery()).get("fid");
			} catch (IllegalArgumentException e) {
				fid = null;
			}
		}
		if (fid == null || !files.containsKey(fid)) {
			StubServer.replyJson(ex, 200, "{\"errorCode\":\"1\"}");
			return;
		}
		messages.add(Collections.unmodifiableMap(message));
		System.out.println("stubserver: feedback message for " + fid + ": " + message.get("message"));
		StubServer.replyJson(ex, 200, "{\"errorCode\":\"0\"}");
	}

	static Map<String, String> query(String rawQuery) {
		Map<String, String> map = new LinkedHashMap<>();
		if (rawQuery == null) return map;
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) continue;
			map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	private static String md5Hex(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder s = new StringBuilder();
			for (byte b : d) s.append(String.format("%02x", b));
			return s.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static final class Part {
		String name;
		String filename;
		byte[] body;
	}

	/** The parts of a multipart/form-data body; an empty list for any other body. */
	private static List<Part> parse(HttpExchange ex) throws IOException {
		List<Part> parts = new ArrayList<>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readAll(ex.getRequestBody());
		if (type == null || !type.toLowerCase().startsWith("multipart/form-data")) return parts;
		String boundary = null;
		for (String param : type.split(";")) {
			param = param.trim();
			if (param.startsWith("boundary=")) boundary = param.substring(9).replace("\"", "");
		}
		if (boundary == null) return parts;
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			start += 2; // CRLF after the delimiter
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd < 0 || next < 0 || headerEnd > next) break;
			Part part = new Part();
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			for (String line : headers.split("\r\n")) {
				if (!line.toLowerCase().startsWith("content-disposition:")) continue;
				part.name = attribute(line, "name");
				part.filename = attribute(line, "filename");
			}
			part.body = Arrays.copyOfRange(body, headerEnd + 4, next);
			if (part.name != null) parts.add(part);
			pos = next + 2;
		}
		return parts;
	}

	private static String attribute(String header, String name) {
		for (String param : header.split(";")) {
			param = param.trim();
			if (param.startsWith(name + "=")) return param.substring(name.length() + 1).replace("\"", "");
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) out.write(buffer, 0, len);
		return out.toByteArray();
	}
}
