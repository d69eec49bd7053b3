/*
 * Stand-in for the app's servers (the alarm/user service on :8181, the media server on :8282, the
 * property "WebMine", promotion "AlarmWeb" and rescue sites on :80, the report service
 * "ylt-v2" and the camera-device API "vihiManager" on :443), which can't be had. One JDK
 * com.sun.net.httpserver process answers every host name the app uses (stubs/hosts maps them
 * to 127.0.0.1); all data lives in memory (see Api) and every reply is worked out from it.
 *
 * Tests: StubServer.start() / StubServer.reset() / StubServer.stop().
 * Manual: java -cp <test classpath> -Djdk.net.hosts.file=stubs/hosts stubs.server.StubServer
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
	public static final int[] HTTP_PORTS = {8181, 8282, 80};
	public static final int HTTPS_PORT = 443;
	static final String PASSWORD = "changeit";
	/** Where keystore.p12 and ylt-private-key.b64 are (run from the project root, or set -Dstubserver.dir). */
	static final String DIR = System.getProperty("stubserver.dir", "stubs/server");

	private static final List<HttpServer> servers = new ArrayList<>();
	private static ExecutorService pool;

	private StubServer() {}

	/** Binds every port (idempotent); the data starts fresh. */
	public static synchronized void start() throws Exception {
		if (!servers.isEmpty()) return;
		Api.reset();
		pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
		try {
			InetAddress here = InetAddress.getByName("www.service.example"); // where the hosts file points the app's names
			for (int port : HTTP_PORTS) bind(HttpServer.create(new InetSocketAddress(here, port), 50));
			HttpsServer https = HttpsServer.create(new InetSocketAddress(here, HTTPS_PORT), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			bind(https);
		} catch (Exception e) {
			stop();
			throw e;
		}
	}

	public static synchronized void stop() {
		for (HttpServer s : servers) s.stop(0);
		servers.clear();
		if (pool != null) pool.shutdownNow();
		pool = null;
	}

	/** Forgets everything stored; the reference data (ads, versions, numbers…) comes back. */
	public static void reset() { Api.reset(); }

	// What the servers' staff and outside parties do, for tests to call:
	/** The SMS gateway: the code /getsms last sent to this phone (null when none is pending). */
	public static String lastSms(String ts) { return Api.lastSms(ts); }
	/** The payment side confirms a payment from ts; the app's /alipaycallback then opens the VIP service. */
	public static void confirmPayment(String ts) { Api.confirmPayment(ts); }
	/** The card issuer makes a member card worth some months of VIP service type ct (e.g. "1"). */
	public static void issueMemberCard(String cn, String ce, String ct, int months) { Api.issueMemberCard(cn, ce, ct, months); }
	/** A reviewer decides a real-name check: cr 2 = failed, 3 = passed. */
	public static void setCertification(String ts, String cr) { Api.setCertification(ts, cr); }
	/** The volunteer office approves an application made with /addvolunteers. */
	public static void approveVolunteer(String ts) { Api.approveVolunteer(ts); }
	/** The property office issues a door key to a resident; returns its pid. */
	public static String addPropertyKey(String tel, String community, String keyName) { return Api.addPropertyKey(tel, community, keyName); }
	/** How often the app reported opening the door with key pid (WebMine/open.do). */
	public static int doorOpens(String pid) { return Api.doorOpens(pid); }
	/** The report centre (ylt-v2) reads the decrypted reports a phone sent, oldest first. */
	public static List<String> reports(String phone) { return Api.reports(phone); }
	/** The camera maker registers an accessory (sensor) that initbyid/bindcam can then find. */
	public static void addAccessory(String aid, String type, String name) { Api.addAccessory(aid, type, name); }

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stub server on http :8181 :8282 :80, https :443 (Ctrl-C stops it)");
		Thread.currentThread().join();
	}

	private static void bind(HttpServer s) {
		s.createContext("/", StubServer::serve);
		s.setExecutor(pool);
		s.start();
		servers.add(s);
	}

	private static SSLContext sslContext() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(DIR, "keystore.p12"))) {
			ks.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	// ---- one request ----

	/** What a handler gets: the path, headers and the parameters from the query, a JSON body or a form body. */
	static final class Req {
		final String method, path, query;
		final HttpExchange ex;
		final JSONObject p = new JSONObject(true);
		final String body;

		Req(HttpExchange ex) throws IOException {
			this.ex = ex;
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getPath();
			query = ex.getRequestURI().getRawQuery();
			body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
			form(query);
			String b = body.trim();
			if (b.startsWith("{")) p.putAll(JSON.parseObject(b));
			else if (b.contains("=") && !b.startsWith("[")) form(b);
		}

		private void form(String s) {
			if (s == null) return;
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
			}
		}

		private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

		/** The parameter as text, "" when absent. */
		String s(String k) { Object v = p.get(k); return v == null ? "" : String.valueOf(v).trim(); }

		/** A parameter the app sends Base64-encoded, as plain text. */
		String b64(String k) { return Api.unb64(s(k)); }

		String header(String k) { String v = ex.getRequestHeaders().getFirst(k); return v == null ? "" : v; }
	}

	/** A reply other than JSON (pages, media). */
	static final class Raw {
		final int code; final String type; final byte[] body;
		Raw(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
		static Raw html(String html) { return new Raw(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8)); }
	}

	interface Handler { Object handle(Req r) throws Exception; }

	private static void serve(HttpExchange ex) throws IOException {
		Raw out;
		try {
			Req r = new Req(ex);
			Handler h = Api.ROUTES.get(r.path);
			Object res;
			synchronized (Api.class) {
				res = h != null ? h.handle(r) : Api.media(r);
			}
			if (res instanceof Raw) out = (Raw) res;
			else if (res == null) out = new Raw(404, "application/json;charset=UTF-8", Api.res("0", "no such path: " + r.path).toJSONString().getBytes(StandardCharsets.UTF_8));
			else out = new Raw(200, "application/json;charset=UTF-8", JSON.toJSONString(res).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			out = new Raw(500, "application/json;charset=UTF-8", Api.res("0", String.valueOf(e)).toJSONString().getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", out.type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(out.code, head ? -1 : out.body.length);
		if (!head) ex.getResponseBody().write(out.body);
		ex.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}
}
