/*
 * Stand-in for the meeting web service (not the real service), on this machine only.
 * HTTPS (JDK HttpsServer, the self-signed certificate in stubserver.p12) on host:port from
 * server.properties for the /rest/... calls the app makes; plain HTTP on host:8080 and host:8888
 * for the feedback upload (see Feedback). Meetings come from meetings.properties; every answer is
 * computed from that data and the request. Files are read from the folder named by the system
 * property "stubserver.dir" (default stubs/stubserver, relative to the working directory).
 *
 * Run: main(String[]); in tests: start() / stop(), and install trustingSocketFactory() with
 * HttpsURLConnection.setDefaultSSLSocketFactory so the app's HTTPS calls trust the certificate.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

import com.gensee.room.LaunchCode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class StubServer {
	/** The code LoginRequestParam.getErrorCodeMsg shows as an invalid password. */
	public static final String ERROR_INVALID_PASSWORD = "90001";

	private static HttpsServer https;
	private static HttpServer fileServer;
	private static HttpServer messageServer;
	private static ExecutorService executor;
	private static Meetings meetings;
	private static File logoDir;
	private static String host;
	private static int port;

	private StubServer() {
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Meeting web service stand-in: " + baseUrl() + " (feedback on http://" + host + ":"
				+ Feedback.FILE_PORT + " and :" + Feedback.MESSAGE_PORT + "); meetings:");
		for (Meetings.Meeting m : meetings.all()) {
			System.out.println("  room " + m.room + " \"" + m.get("name") + "\" attendee password "
					+ m.get("attendeePassword") + ", host password " + m.get("hostPassword"));
		}
	}

	/** Starts the three listeners (no-op when running); clears kept uploads and sign-ins. */
	public static synchronized void start() throws IOException {
		if (https != null) return;
		File dir = dir();
		Properties settings = settings(dir);
		host = settings.getProperty("host", "127.0.0.1");
		port = Integer.parseInt(settings.getProperty("port", "8443"));
		meetings = Meetings.load(new File(dir, settings.getProperty("meetings", "meetings.properties")));
		logoDir = new File(dir, settings.getProperty("logoDir", "logo"));
		Feedback.clear();
		SSLContext ssl;
		try {
			KeyStore keyStore = keyStore(dir, settings);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			kmf.init(keyStore, settings.getProperty("keystorePassword").toCharArray());
			ssl = SSLContext.getInstance("TLS", "SunJSSE");
			ssl.init(kmf.getKeyManagers(), null, null);
		} catch (Exception e) {
			throw new IOException("cannot load the stand-in's certificate", e);
		}
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		try {
			https = HttpsServer.create(new InetSocketAddress(host, port), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/rest/", guarded(StubServer::handleRest));
			https.createContext("/s/", guarded(StubServer::handleShortLink));
			https.createContext("/join/", guarded(StubServer::handleJoinPage));
			https.setExecutor(executor);
			fileServer = HttpServer.create(new InetSocketAddress(host, Feedback.FILE_PORT), 0);
			fileServer.createContext("/", guarded(Feedback::handleFile));
			fileServer.setExecutor(executor);
			messageServer = HttpServer.create(new InetSocketAddress(host, Feedback.MESSAGE_PORT), 0);
			messageServer.createContext("/", guarded(Feedback::handleMessage));
			messageServer.setExecutor(executor);
		} catch (IOException e) {
			stop();
			throw e;
		}
		https.start();
		fileServer.start();
		messageServer.start();
	}

	public static synchronized void stop() {
		if (https != null) https.stop(0);
		if (fileServer != null) fileServer.stop(0);
		if (messageServer != null) messageServer.stop(0);
		if (executor != null) executor.shutdownNow();
		https = null;
		fileServer = null;
		messageServer = null;
		executor = null;
	}

	/** A socket factory that trusts the stand-in's certificate (and nothing else). */
	public static SSLSocketFactory trustingSocketFactory() {
		try {
			File dir = dir();
			KeyStore keyStore = keyStore(dir, settings(dir));
			Certificate cert = keyStore.getCertificate(keyStore.aliases().nextElement());
			KeyStore trust = KeyStore.getInstance("PKCS12");
			trust.load(null, null);
			trust.setCertificateEntry("stubserver", cert);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
			tmf.init(trust);
			SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
			context.init(null, tmf.getTrustManagers(), null);
			return context.getSocketFactory();
		} catch (Exception e) {
			throw new IllegalStateException("cannot load the stand-in's certificate", e);
		}
	}

	/** "https://host:port" of the running stand-in. */
	public static String baseUrl() {
		return "https://" + host + ":" + port;
	}

	/** The feedback zip uploaded under fid, or null. */
	public static byte[] uploadedFile(String fid) {
		return Feedback.files.get(fid);
	}

	/** fid to zip bytes of every feedback file kept since start(). */
	public static Map<String, byte[]> uploadedFiles() {
		synchronized (Feedback.files) {
			return new LinkedHashMap<>(Feedback.files);
		}
	}

	/** The text parts (siteid, confid, userid, username, message, ..., file) of each accepted feedback message. */
	public static List<Map<String, String>> feedbackMessages() {
		synchronized (Feedback.messages) {
			return new ArrayList<>(Feedback.messages);
		}
	}

	private static File dir() {
		return new File(System.getProperty("stubserver.dir", "stubs/stubserver"));
	}

	private static Properties settings(File dir) throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(new File(dir, "server.properties"))) {
			p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		return p;
	}

	private static KeyStore keyStore(File dir, Properties settings) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(dir, settings.getProperty("keystore", "stubserver.p12")))) {
			keyStore.load(in, settings.getProperty("keystorePassword").toCharArray());
		}
		return keyStore;
	}

	private static HttpHandler guarded(HttpHandler handler) {
		return ex -> {
			try {
				handler.handle(ex);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					reply(ex, 500, "text/plain", "stand-in error".getBytes(StandardCharsets.UTF_8));
				} catch (IOException | RuntimeException alreadySent) {
					// the answer had started; closing the exchange ends it
				}
			} finally {
				ex.close();
			}
		};
	}

	static void reply(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static void replyJson(HttpExchange ex, int status, String json) throws IOException {
		reply(ex, status, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void handleRest(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			reply(ex, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
			return;
		}
		JSONObject req;
		try {
			req = new JSONObject(new String(Feedback.readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			reply(ex, 400, "text/plain", "body is not a JSON object".getBytes(StandardCharsets.UTF_8));
			return;
		}
		try {
			switch (ex.getRequestURI().getPath()) {
				case "/rest/user/quickLoginNet":
					replyJson(ex, 200, login(req).toString());
					break;
				case "/rest/confManage/getShortUrlBoning":
					replyJson(ex, 200, shortUrl(req).toString());
					break;
				case "/rest/user/getCustomerConfig":
					replyJson(ex, 200, customerConfig(req).toString());
					break;
				case "/rest/file/customLogo":
					byte[] zip = customLogo(req);
					if (zip == null) {
						reply(ex, 404, "text/plain", "no such logo".getBytes(StandardCharsets.UTF_8));
					} else {
						reply(ex, 200, "application/zip", zip);
					}
					break;
				default:
					reply(ex, 404, "text/plain", "unknown path".getBytes(StandardCharsets.UTF_8));
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** quickLoginNet {username, pCode, clientType, version}. */
	private static JSONObject login(JSONObject req) throws JSONException {
		JSONObject resp = new JSONObject();
		String pCode = req.optString("pCode");
		Meetings.Meeting m = meetings.byPassword(pCode);
		if (m == null) {
			resp.put("errorCode", ERROR_INVALID_PASSWORD);
			return resp;
		}
		boolean isHost = pCode.equals(m.get("hostPassword"));
		String nickname = req.optString("username");
		String deskey = Des.newKey();
		resp.put("errorCode", "0");
		resp.put("token", Meetings.randomHex(16));
		resp.put("userSign", meetings.signIn(m, nickname, isHost));
		resp.put("launcherCode", LaunchCode.encode(m.room, isHost, nickname));
		resp.put("confName", m.get("name"));
		resp.put("netRoomNumber", m.room);
		resp.put("hostName", m.get("hostName"));
		resp.put("pcode", isHost ? "1" : "0");
		resp.put("deskey", deskey);
		resp.put("gPcode", Des.encrypt(m.get("attendeePassword"), deskey));
		if (isHost) resp.put("hPcode", Des.encrypt(m.get("hostPassword"), deskey));
		for (String field : new String[] {"meetingType", "recordAuto", "maxVieoNumber", "maxUploadNum",
				"maxOpenDocument", "bestVideoQuality", "maxFps", "dropFrames", "accessNumber",
				"emailTempletId", "telTempletId"}) {
			resp.put(field, m.get(field));
		}
		resp.put("customerBridge", m.get("customerBridge").isEmpty() ? 0 : Integer.parseInt(m.get("customerBridge")));
		resp.put("joinWebUrl", joinUrl(m));
		resp.put("accessNumberUrl", joinUrl(m));
		// The app adds ":8080" to feedbackUrl (log file) and ":8888" to feedbackFileUrl (message).
		resp.put("feedbackUrl", "http://" + host);
		resp.put("feedbackFileUrl", "http://" + host);
		return resp;
	}

	/** getShortUrlBoning {pCode, userSign, isVersion}: the meeting's short link for a signed-in user. */
	private static JSONObject shortUrl(JSONObject req) throws JSONException {
		JSONObject resp = new JSONObject();
		Meetings.Meeting m = meetings.byPassword(req.optString("pCode"));
		Meetings.Session session = meetings.session(req.optString("userSign"));
		if (m == null || session == null || session.meeting != m) {
			resp.put("errorCode", ERROR_INVALID_PASSWORD);
			return resp;
		}
		resp.put("errorCode", "0");
		resp.put("shortUrl", baseUrl() + "/s/" + shortCode(m));
		return resp;
	}

	/** getCustomerConfig {userSign, isVersion}: whether the signed-in user's meeting has a logo. */
	private static JSONObject customerConfig(JSONObject req) throws JSONException {
		JSONObject resp = new JSONObject();
		Meetings.Session session = meetings.session(req.optString("userSign"));
		if (session == null) {
			resp.put("errorCode", ERROR_INVALID_PASSWORD);
			return resp;
		}
		String fid = session.meeting.get("logo");
		File[] images = logoFiles(fid);
		resp.put("errorCode", "0");
		if (images == null) {
			resp.put("netCustomize", "0");
			resp.put("netCustomizeFid", "");
			resp.put("netCustomizeTs", "");
		} else {
			resp.put("netCustomize", "1");
			resp.put("netCustomizeFid", fid);
			resp.put("netCustomizeTs", stamp(images));
		}
		return resp;
	}

	/** customLogo {userSign, fid}: a zip of the images of the signed-in user's meeting logo, or null. */
	private static byte[] customLogo(JSONObject req) {
		Meetings.Session session = meetings.session(req.optString("userSign"));
		String fid = req.optString("fid");
		if (session == null || !fid.equals(session.meeting.get("logo"))) return null;
		File[] images = logoFiles(fid);
		if (images == null) return null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				for (File image : images) {
					zip.putNextEntry(new ZipEntry(image.getName()));
					zip.write(Files.readAllBytes(image.toPath()));
					zip.closeEntry();
				}
			}
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The images of logo folder fid, sorted by name; null when there are none. */
	private static File[] logoFiles(String fid) {
		if (fid.isEmpty()) return null;
		File[] images = new File(logoDir, fid).listFiles(f -> f.isFile() && f.getName().endsWith(".png"));
		if (images == null || images.length == 0) return null;
		Arrays.sort(images);
		return images;
	}

	/** A stamp that changes when the logo images change. */
	private static String stamp(File[] images) {
		CRC32 crc = new CRC32();
		try {
			for (File image : images) {
				crc.update(image.getName().getBytes(StandardCharsets.UTF_8));
				crc.update(Files.readAllBytes(image.toPath()));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return Long.toHexString(crc.getValue());
	}

	private static String joinUrl(Meetings.Meeting m) {
		return baseUrl() + "/join/" + m.room;
	}

	private static String shortCode(Meetings.Meeting m) {
		return Integer.toString(m.room.hashCode() & 0x7fffffff, 36);
	}

	/** GET /s/<code>: redirects to the meeting's join page. */
	private static void handleShortLink(HttpExchange ex) throws IOException {
		String code = ex.getRequestURI().getPath().substring("/s/".length());
		for (Meetings.Meeting m : meetings.all()) {
			if (shortCode(m).equals(code)) {
				ex.getResponseHeaders().set("Location", joinUrl(m));
				reply(ex, 302, "text/plain", new byte[0]);
				return;
			}
		}
		reply(ex, 404, "text/plain", "no such link".getBytes(StandardCharsets.UTF_8));
	}

	/** GET /join/<room>: a small page naming the meeting and its dial-in number. */
	private static void handleJoinPage(HttpExchange ex) throws IOException {
		Meetings.Meeting m = meetings.byRoom(ex.getRequestURI().getPath().substring("/join/".length()));
		if (m == null) {
			reply(ex, 404, "text/plain", "no such meeting".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(m.get("name"))
				+ "</title></head><body><h1>" + html(m.get("name")) + "</h1><p>Room " + html(m.room) + "</p>"
				+ (m.get("accessNumber").isEmpty() ? "" : "<p>Dial-in " + html(m.get("accessNumber")) + "</p>")
				+ "</body></html>";
		reply(ex, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
